/*
 * Sets a TextView's text color from a color resource resolved through the settings activity.
 */
package app.settings;

import android.widget.TextView;

import com.pelteria.hugeanalogclock.SettingsActivity;

public final class TextColorHelper
{
	public static void setTextColorFromResource(SettingsActivity activity, int colorResId, TextView view)
	{
		view.setTextColor(activity.getResources().getColor(colorResId));
	}
}
