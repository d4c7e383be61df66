/*
 * Builds and shows a color-picker dialog for one color preference, from either the app settings
 * screen or the widget settings screen. The constructor used sets kind to 0 or 1, and onClick
 * branches on it. Both branches inflate dialog_colors and check the radio button matching the int
 * stored under prefKey. They hand the same keys and summary view to a ColorRadioListener, then
 * wire the problemColor text and the OK button. The branches differ only in the activity type and
 * in which listeners those last two views receive.
 */
package app.settings;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;
import com.pelteria.hugeanalogclock.SettingsWidgetActivity;

public final class ColorDialogClickListener implements View.OnClickListener
{

	/**
	 * Held as Object so one field can carry either activity type; onClick casts it back according
	 * to kind, so kind and the runtime type must match.
	 */
	public final Object target;

	/**
	 * visibilityResId is never inflated or looked up; it is only compared with R.id.coloreLayout
	 * to decide whether the problemColor text is shown.
	 */
	public final int kind, titleResId, visibilityResId;

	/**
	 * prefKey is read to preselect a button; all three keys go unchanged to ColorRadioListener.
	 */
	public final String prefKey, secondaryKey, tertiaryKey;

	public final TextView summaryView;

	public ColorDialogClickListener(
			SettingsActivity target,
			int titleResId,
			String prefKey,
			String secondaryKey,
			String tertiaryKey,
			TextView summaryView,
			int visibilityResId)
	{
		// Kind 0 marks a SettingsActivity target and selects the first branch of onClick.
		this.kind = 0;
		this.target = target;
		this.titleResId = titleResId;
		this.prefKey = prefKey;
		this.secondaryKey = secondaryKey;
		this.tertiaryKey = tertiaryKey;
		this.summaryView = summaryView;
		this.visibilityResId = visibilityResId;
	}

	public ColorDialogClickListener(
			SettingsWidgetActivity target,
			int titleResId,
			String prefKey,
			String secondaryKey,
			String tertiaryKey,
			TextView summaryView,
			int visibilityResId)
	{
		// Kind 1 marks a SettingsWidgetActivity target and selects the second branch of onClick.
		this.kind = 1;
		this.target = target;
		this.titleResId = titleResId;
		this.prefKey = prefKey;
		this.secondaryKey = secondaryKey;
		this.tertiaryKey = tertiaryKey;
		this.summaryView = summaryView;
		this.visibilityResId = visibilityResId;
	}


	@Override
	public final void onClick(View ignored)
	{
		switch (this.kind)
		{
			case 0:
				final SettingsActivity act = (SettingsActivity) target;
				final String second = this.secondaryKey;
				final String third = this.tertiaryKey;
				final TextView summ = this.summaryView;
				final int layoutResId = this.visibilityResId;
				// A new dialog is built on every click, so no state carries over from an earlier
				// opening.
				final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(act, R.style.PreferencesTheme);
				// Tapping outside the dialog closes it without pressing OK.
				dialog.setCanceledOnTouchOutside(true);
				dialog.setContentView(R.layout.dialog_colors);
				final TextView title = (TextView) dialog.findViewById(R.id.titleTextView);
				title.setText(act.getResources().getString(titleResId));

				final RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioColorsGroup);
				final RadioButton defaultColor = (RadioButton) dialog.findViewById(R.id.defaultColor);
				final RadioButton red = (RadioButton) dialog.findViewById(R.id.red);
				final RadioButton green = (RadioButton) dialog.findViewById(R.id.green);
				final RadioButton yellow = (RadioButton) dialog.findViewById(R.id.yellow);
				final RadioButton blue = (RadioButton) dialog.findViewById(R.id.blue);
				final RadioButton fuchsia = (RadioButton) dialog.findViewById(R.id.fuchsia);
				final RadioButton white = (RadioButton) dialog.findViewById(R.id.white);
				final RadioButton lightBlue = (RadioButton) dialog.findViewById(R.id.lightBlue);
				final RadioButton custom = (RadioButton) dialog.findViewById(R.id.customColor);
				final RadioButton manualColor = (RadioButton) dialog.findViewById(R.id.manualColor);

				// The stored int maps by position to the ten buttons: 0 is the default and is also
				// used when the key is absent, and 4 checks blue, for example. A value outside 0
				// to 9 leaves no button checked.
				switch (act.prefs.getInt(prefKey, 0))
				{
					case 0:
						defaultColor.setChecked(true);
						break;
					case 1:
						red.setChecked(true);
						break;
					case 2:
						green.setChecked(true);
						break;
					case 3:
						yellow.setChecked(true);
						break;
					case 4:
						blue.setChecked(true);
						break;
					case 5:
						fuchsia.setChecked(true);
						break;
					case 6:
						white.setChecked(true);
						break;
					case 7:
						lightBlue.setChecked(true);
						break;
					case 8:
						custom.setChecked(true);
						break;
					case 9:
						manualColor.setChecked(true);
						break;
				}
				// The listener is attached only after the initial check, so preselecting the saved
				// color is not reported to ColorRadioListener as a user change.
				group.setOnCheckedChangeListener(new ColorRadioListener(act, prefKey, second, third, summ));
				final TextView problemColor = (TextView) dialog.findViewById(R.id.problemColor);

				problemColor.setOnClickListener(new SettingsClickListener3(act, 15));
				// For example, if the caller passed R.id.coloreLayout the text shows; for any
				// other id it is GONE and takes no space.
				problemColor.setVisibility(layoutResId == R.id.coloreLayout ? View.VISIBLE : View.GONE);
				final Button okDialog = (Button) dialog.findViewById(R.id.okDialog);
				okDialog.setOnClickListener(new SimpleDismissListener(dialog, 4));
				dialog.show();
				break;
			case 1:
				// The widget branch repeats the steps above against the widget activity and its
				// prefs.
				final SettingsWidgetActivity actw = (SettingsWidgetActivity) target;
				final String prefKeyw = this.prefKey;
				final String secondw = this.secondaryKey;
				final String thirdw = this.tertiaryKey;
				final TextView summw = this.summaryView;
				final int layoutResIdw = this.visibilityResId;
				final androidx.appcompat.app.AppCompatDialog dialogw = new androidx.appcompat.app.AppCompatDialog(actw, R.style.PreferencesTheme);
				dialogw.setCanceledOnTouchOutside(true);
				dialogw.setContentView(R.layout.dialog_colors);
				final TextView titlew = (TextView) dialogw.findViewById(R.id.titleTextView);
				titlew.setText(actw.getResources().getString(titleResId));

				final RadioGroup groupw = (RadioGroup) dialogw.findViewById(R.id.radioColorsGroup);
				final RadioButton defaultColorw = (RadioButton) dialogw.findViewById(R.id.defaultColor);
				final RadioButton redw = (RadioButton) dialogw.findViewById(R.id.red);
				final RadioButton greenw = (RadioButton) dialogw.findViewById(R.id.green);
				final RadioButton yelloww = (RadioButton) dialogw.findViewById(R.id.yellow);
				final RadioButton bluew = (RadioButton) dialogw.findViewById(R.id.blue);
				final RadioButton fuchsiaw = (RadioButton) dialogw.findViewById(R.id.fuchsia);
				final RadioButton whitew = (RadioButton) dialogw.findViewById(R.id.white);
				final RadioButton lightBluew = (RadioButton) dialogw.findViewById(R.id.lightBlue);
				final RadioButton customw = (RadioButton) dialogw.findViewById(R.id.customColor);
				final RadioButton manualColorw = (RadioButton) dialogw.findViewById(R.id.manualColor);

				switch (actw.prefs.getInt(prefKeyw, 0))
				{
					case 0:
						defaultColorw.setChecked(true);
						break;
					case 1:
						redw.setChecked(true);
						break;
					case 2:
						greenw.setChecked(true);
						break;
					case 3:
						yelloww.setChecked(true);
						break;
					case 4:
						bluew.setChecked(true);
						break;
					case 5:
						fuchsiaw.setChecked(true);
						break;
					case 6:
						whitew.setChecked(true);
						break;
					case 7:
						lightBluew.setChecked(true);
						break;
					case 8:
						customw.setChecked(true);
						break;
					case 9:
						manualColorw.setChecked(true);
						break;
				}
				groupw.setOnCheckedChangeListener(new ColorRadioListener(actw, prefKeyw, secondw, thirdw, summw));
				final TextView problemColorw = (TextView) dialogw.findViewById(R.id.problemColor);

				// Here the problem text gets a WidgetDialogClickListener, where the settings
				// branch uses SettingsClickListener3.
				problemColorw.setOnClickListener(new WidgetDialogClickListener(actw, 1));
				if (layoutResIdw == R.id.coloreLayout)
					problemColorw.setVisibility(View.VISIBLE);
				else problemColorw.setVisibility(View.GONE);
				final Button okDialogw = (Button) dialogw.findViewById(R.id.okDialog);
				// The OK button gets DismissDialogListener2 in this branch, where the settings
				// branch uses SimpleDismissListener.
				okDialogw.setOnClickListener(new DismissDialogListener2(dialogw, 8));
				dialogw.show();
			break;
		}
	}
}
