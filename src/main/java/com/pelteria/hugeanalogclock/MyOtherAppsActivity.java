/*
 * Screen that lists related apps in a ListView. onCreate sets the action bar title, inflates the
 * layout, rebuilds the static apps list and passes it to OtherAppsAdapter. Each entry pairs a
 * title, icon and description from resources with an identifier string. The first five entries are
 * added only on Android M and later, so older devices see a shorter list.
 */
package com.pelteria.hugeanalogclock;

import app.settings.OtherApp;
import app.settings.OtherAppsAdapter;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.Objects;

public class MyOtherAppsActivity extends  AppCompatActivity{


    /**
     * Replaced with a new ArrayList on every onCreate, so recreating the activity never duplicates
     * entries.
     */
    public static ArrayList<OtherApp> apps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleColor(getResources().getColor(R.color.colorAccent));


            ActionBar ab = getSupportActionBar();
            // requireNonNull throws if the theme provides no action bar, ending onCreate here.
            Objects.requireNonNull(ab).setTitle(getResources().getText(R.string.myOtherApps));
            // Must come before findViewById below, which looks up listApp in this layout.
            setContentView(R.layout.activity_myotherapps);
            apps = new ArrayList<>();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                apps.add(new OtherApp(getResources().getString(R.string.ClockTitle), R.drawable.clock_eng, getResources().getString(R.string.ClockDesc), "app.huge80sclock"));
                apps.add(new OtherApp(getResources().getString(R.string.timerTitle), R.drawable.timer, getResources().getString(R.string.timerDesc), "hugetimerandstopwatch"));
                apps.add(new OtherApp(getResources().getString(R.string.LockTitle), R.drawable.lockicon, getResources().getString(R.string.LockDesc), "app.hugelockscreenclock"));
                apps.add(new OtherApp(getResources().getString(R.string.meteoTitle), R.drawable.meteo, getResources().getString(R.string.meteDesc), "app.hugedigitalmeteowidget"));
                            apps.add(new OtherApp(getResources().getString(R.string.tachyTitle), R.drawable.tachy, getResources().getString(R.string.tachyDesc), "app.digispeedometer"));

            }
            // These entries are added on every API level, after any M-only ones, and appear in
            // insertion order.
            apps.add(new OtherApp(getResources().getString(R.string.formularioTitle), R.drawable.formulario, getResources().getString(R.string.formularioDesc), "app.formulario"));
            apps.add(new OtherApp(getResources().getString(R.string.formularioProTitle), R.drawable.formulario_pro, getResources().getString(R.string.formularioProDesc), "app.formulariopro"));
            apps.add(new OtherApp(getResources().getString(R.string.PuzzleKTitle), R.drawable.puzzlek, getResources().getString(R.string.PuzzleKDesc), "app.misterkthetile"));
            apps.add(new OtherApp(getResources().getString(R.string.kkTitle), R.drawable.kk, getResources().getString(R.string.kkDesc), "app.plus2k48"));
            apps.add(new OtherApp(getResources().getString(R.string.teamsTitle), R.drawable.team, getResources().getString(R.string.teamsDesc), "app.TeamMaker"));
            apps.add(new OtherApp(getResources().getString(R.string.VibrationTitle), R.drawable.vib, getResources().getString(R.string.VibrationDesc), "app.vibratebutton"));
            apps.add(new OtherApp(getResources().getString(R.string.UselessTitle), R.drawable.useless, getResources().getString(R.string.UselessDesc), "app.ultimateuselessbutton"));
            apps.add(new OtherApp(getResources().getString(R.string.TalkingTitle), R.drawable.talk, getResources().getString(R.string.TalkingDesk), "talkingbutton"));


            final ListView list = (ListView) findViewById(R.id.listApp);
            // The adapter receives the same list object that the static field holds.
            list.setAdapter(new OtherAppsAdapter(this, apps));

       }




}
