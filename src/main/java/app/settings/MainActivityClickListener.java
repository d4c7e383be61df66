/*
 * Click handler for MainActivity buttons, with the action chosen by kind. Kind 0 stops the clock
 * thread, stores the settings intent and spins the settings button; AnimationEndListener handles
 * the end of the spin. Kind 1 opens the system alarm list, or explains in a dialog that none is
 * available. Kind 2 toggles the flashlight, using CameraManager on API 23 and later and the Camera
 * API below that, with torciaOn recording the state. Kind 3 and any other kind call
 * openAlarmSettings.
 */
package app.settings;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.provider.AlarmClock;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AlertDialog;

import com.pelteria.hugeanalogclock.MainActivity;
import com.pelteria.hugeanalogclock.R;
import com.pelteria.hugeanalogclock.SettingsActivity;

public final class MainActivityClickListener implements View.OnClickListener
{

    public final com.pelteria.hugeanalogclock.MainActivity activity;
    public final int kind;
    public MainActivityClickListener(com.pelteria.hugeanalogclock.MainActivity activity, int kind) { this.kind=kind; this.activity=activity; }
    @Override
    public void onClick(View view){
        switch (kind) {
            case 0: {
            {
                // launchIntent is only stored here; this method does not start it.
                MainActivity.clockThread.interrupt();
                activity.launchIntent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
                // Turns 60 degrees about the view's own centre (0.5, 0.5 relative to itself) over
                // 300 ms at constant speed.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0.0f, 60.0f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setDuration(300);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // The flag is set before the spin starts, and the end listener is attached right
                // after startAnimation, before any frame can run on this thread.
                activity.settingsLaunchPending = true;
                activity.prefButton.startAnimation(rotateAnimation); //start animating the image
                rotateAnimation.setAnimationListener(new com.pelteria.hugeanalogclock.AnimationEndListener(activity)); //handle after animation has ended
            }
            break;
        }
            case 1: {
            {
                Intent showAlarms = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                // Any exception, not only a missing app, leads to the fallback dialog.
                try {
                    activity.startActivity(showAlarms);
                } catch (Exception e) {
                    System.out.println("non c'è un'app per l'allarme " + e);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.PreferencesTheme);


                    alertDialog.setTitle(activity.getResources().getString(android.R.string.dialog_alert_title));
                    alertDialog.setMessage(activity.getResources().getString(R.string.no_alarm_system));


                    // OK hands off to DialogActionListener with kind 1; Cancel only dismisses.
                    alertDialog.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DialogActionListener(activity, 1));
                    alertDialog.setNegativeButton(activity.getResources().getString(android.R.string.cancel), DismissDialogListener.INSTANCE);


                    alertDialog.show();
                }
            }
            break;
        }
            case 2: {
            {
                try {
                    // setTorchMode exists from API 23 (M); on this path torciaOn is the only
                    // record of whether the torch is on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.prefs.getBoolean("torciaOn", false)) {
                            activity.cameraManager.setTorchMode(activity.cameraId, false);
                            activity.prefs.edit().putBoolean("torciaOn", false).apply();
                        } else {
                            activity.cameraManager.setTorchMode(activity.cameraId, true);
                            activity.prefs.edit().putBoolean("torciaOn", true).apply();
                        }
                    } else {
                        // With no camera held (a new process), the torch is off whatever
                        // torciaOn says, so the tap turns it on.
                        if (activity.prefs.getBoolean("torciaOn", false) && MainActivity.camera != null) {
                            // Preview is stopped before release, and the static reference is
                            // cleared so the next tap opens a fresh camera.
                            MainActivity.camera.stopPreview();
                            MainActivity.camera.release();
                            MainActivity.camera = null;
                            activity.prefs.edit().putBoolean("torciaOn", false).apply();
                        } else {
                            // Camera.open() with no id opens the first back-facing camera; the
                            // static MainActivity.camera keeps the handle so a later tap can
                            // release it.
                            MainActivity.camera = Camera.open();
                            Camera.Parameters p = MainActivity.camera.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            MainActivity.camera.setParameters(p);
                            MainActivity.camera.startPreview();
                            activity.prefs.edit().putBoolean("torciaOn", true).apply();
                        }
                    }
                } catch (Exception e) {
                    // torciaOn keeps its old value when a call fails.
                    System.out.println("errore torcia " + e);
                    // A camera left open by a failed call is released, so the next tap can open
                    // it again.
                    if (MainActivity.camera != null) {
                        MainActivity.camera.release();
                        MainActivity.camera = null;
                    }
                }
            }
            break;
        }
            case 3: {
                // Kind 3 and the default branch run the same call.
                com.pelteria.hugeanalogclock.MainActivity owner = this.activity;
            {
                owner.openAlarmSettings();
            }
            break;
        }
            default: {
                com.pelteria.hugeanalogclock.MainActivity owner = this.activity;
            {
                owner.openAlarmSettings();
            }
            break;
        }
        }
    }
}
