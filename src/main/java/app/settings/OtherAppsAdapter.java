/*
 * Fills list rows from the app_list layout and reuses recycled views through a ViewHolder that
 * keeps each row's root view. Row content comes from the static MyOtherAppsActivity.apps by
 * position, not from the list given to the constructor. Both lists must therefore hold the same
 * apps in the same order. Tapping a row opens that app's store listing through
 * ActionClickListener.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.hugeanalogclock.MyOtherAppsActivity;
import com.pelteria.hugeanalogclock.R;

import java.util.ArrayList;

/**
 * Displays the list of other apps.
 */
public class OtherAppsAdapter extends ArrayAdapter<OtherApp> {

    /**
     * Constructor
     *
     * @param context the parent context
     * @param apps    the apps to be listed
     */
    public OtherAppsAdapter(Context context, ArrayList<OtherApp> apps) {
        // The resource id 0 is harmless because getView inflates every row itself.
        super(context, 0, apps);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the holder saved in
        // the view's tag is reused, which skips the row lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_list, parent, false);
            holder = new ViewHolder();
            holder.rowView = convertView.findViewById(R.id.row);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexes the static list; a position beyond its size throws here.
        final  OtherApp app = MyOtherAppsActivity.apps.get(position);
        final TextView title = (TextView) holder.rowView.findViewById(R.id.AppTitle);
        final TextView summary = (TextView) holder.rowView.findViewById(R.id.AppDescription);
        final ImageView img = (ImageView) holder.rowView.findViewById(R.id.AppImage);
        img.setImageDrawable(getContext().getResources().getDrawable(app.iconRes));
        title.setText(app.title);
        summary.setText(app.description);

        // A new listener is attached each time the row is bound, so a recycled row opens the app
        // now shown in it rather than the one shown before.
        holder.rowView.setOnClickListener(new ActionClickListener(this,app));

        return convertView;
    }

    public static class ViewHolder {
        public View rowView;
    }
}
