/*
 * Lists SettingParam rows, inflating a label/value row for name-value entries and a heading row
 * for every other type. It starts with an empty list, so items are added later through
 * ArrayAdapter's methods.
 */
package application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.SettingParam;

import com.torlalin.R;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<SettingParam> {

    private Activity activity;

    public SettingAdapter(Activity activity) {
        super(activity, 0, new ArrayList<SettingParam>());

        this.activity = activity;
    }

    /**
     * A new row is inflated on every call and convertView is never reused, because the two layouts
     * have different child ids.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (activity == null) {
            return null;
        }

        SettingParam data = getItem(position);

        if (SettingParam.TYPE_NAME_VALUE.equals(data.getType())) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.setting_row, parent, false);
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.setting_row_heading, parent, false);
        }

        // Name-value rows call toString on the value, so these entries need a non-null value.
        // Heading rows show only the label.
        if (SettingParam.TYPE_NAME_VALUE.equals(data.getType())) {
            ((TextView) convertView.findViewById(R.id.label)).setText(data.getLabel());
            ((TextView) convertView.findViewById(R.id.value)).setText(data.getValue().toString());
        } else {
            ((TextView) convertView.findViewById(R.id.heading)).setText(data.getLabel());
        }

        return convertView;
    }
}
