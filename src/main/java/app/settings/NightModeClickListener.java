/*
 * Handles clicks for the clock screen's night-mode toggle, or dismisses a Dialog, depending on
 * which constructor ran. The toggle flips the "nightSaver" preference, swaps the icon, sets
 * brightnessFactor, and calls postUpdate.
 */
package app.settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.pelteria.hugeanalogclock.ClockSaver;
import com.pelteria.hugeanalogclock.R;

public final class NightModeClickListener implements View.OnClickListener
{

	public final Object target;

	public final int kind;

	public NightModeClickListener(Dialog target)
	{
		this.kind = 1;
		this.target = target;
	}

	public NightModeClickListener(ClockSaver target)
	{
		this.kind = 0;
		this.target = target;
	}


	@Override
	public final void onClick(View view)
	{
		switch (this.kind)
		{
			case 0:
			{
				ClockSaver a = (ClockSaver) target;

				// A manual toggle switches the scheduled night mode off, so the schedule does not
				// override the user's choice.
				if (a.preferences.getBoolean("scheduleNightMode", false))
					a.preferences.edit().putBoolean("scheduleNightMode", false).apply();

				if (a.preferences.getBoolean("nightSaver", false))
				{
					a.brightnessFactor = 1f;
					a.nightSaverView.setImageDrawable(a.getResources().getDrawable(R.drawable.sun2));
					a.preferences.edit().putBoolean("nightSaver", false).apply();
				}
				else
				{
					// The stored percentage becomes a factor; the default 35 gives 0.35.
					a.brightnessFactor = a.preferences.getInt("notteLum", 35) / 100f;
					a.nightSaverView.setImageDrawable(a.getResources().getDrawable(R.drawable.moon2));
					a.preferences.edit().putBoolean("nightSaver", true).apply();
				}

				a.postUpdate();
			}
			break;
			case 1:
			{
				Dialog d = (Dialog) target;
				d.dismiss();
			}
			break;
		}
	}
}
