/*
 * One click listener type that does one of three things, picked by which constructor ran. Given an
 * AudioManager, it re-applies the alarm volume. Given a Dialog, it dismisses the dialog. Given the
 * widget settings activity, it flips the "secondWidget" preference.
 */
package app.settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;

import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

public final class MultiClickListener implements View.OnClickListener
{

	public final Object target;

	public final int kind;

	public MultiClickListener(Dialog target)
	{
		this.kind = 1;
		this.target = target;
	}
	public MultiClickListener(AudioManager target)
	{
		this.kind = 0;
		this.target = target;
	}
	public MultiClickListener(SettingsWidgetActivity target)
	{
		this.kind = 2;
		this.target = target;
	}


	@Override
	public final void onClick(View view)
	{
		switch (this.kind)
		{
			case 0:
			{
				AudioManager a = (AudioManager) target;
				// Re-applies the current alarm volume so the system volume UI is shown
				a.setStreamVolume(AudioManager.STREAM_ALARM, a.getStreamVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_SHOW_UI);
			}
			break;
			case 1:
			{
				Dialog d = (Dialog) target;
				d.dismiss();
			}
			break;
			case 2:
			{
				SettingsWidgetActivity a = (SettingsWidgetActivity) target;
				// The flag defaults to true when unset, so the first click stores false. apply()
				// updates the in-memory preferences at once, so the read on the checkbox line
				// already sees the new value.
				SharedPreferences.Editor w = a.prefs.getBoolean("secondWidget", true) ? a.prefs.edit().putBoolean("secondWidget", false) : a.prefs.edit().putBoolean("secondWidget", true);
				w.apply();
				a.secondWidgetCheck.setChecked(a.prefs.getBoolean("secondWidget", true));
			}
			break;
		}}
}
