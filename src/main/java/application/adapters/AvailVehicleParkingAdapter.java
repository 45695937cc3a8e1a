/*
 * Spinner adapter over parking resources that shows each entry's name and tags the row with the
 * entry's id. In the drop-down, the last list entry is labelled with the select string and hidden.
 * That entry can therefore stay the default selection without being offered as a choice.
 */
package application.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.Parking;

import com.torlalin.R;

import java.util.List;

public class AvailVehicleParkingAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public int getCount() {
        // With this count, position getCount() is one past the last index; getItem answers it with
        // null and getView with the select label.
        return this.values.size();
    }

    public AvailVehicleParkingAdapter(Context context, int dropdownId, List<BaseResource> values) {
        super(context, dropdownId, values);
        this.context = context;
        this.values = values;

    }

    @Override
    public Parking getItem(int position) {
        // Casts every entry to Parking, so the list must hold only Parking objects.
        return position == getCount() ? null : (Parking) this.values.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call, ignoring convertView, and returns the inner TextView
        // rather than the inflated root.
        View view = LayoutInflater.from(this.context).inflate(R.layout.spinner_row, parent, false);
        TextView label = view.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        if (position == getCount()) {
            label.setText(this.context.getString(R.string.select));
        } else {
            label.setText(this.values.get(position).getName());
            // The tag carries the resource id, so code holding only the view can recover which
            // entry it shows.
            label.setTag(this.values.get(position).getId());
        }
        return label;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.spinner_row, parent, false);
        TextView label = view.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        // Example: with four values, position 3 is the placeholder and is hidden from the open
        // list.
        if (position == getCount() - 1) {
            label.setText(this.context.getString(R.string.select));
            label.setVisibility(View.GONE);
        } else {
            label.setText(this.values.get(position).getName());
            label.setTag(this.values.get(position).getId());
        }
        return label;
    }

    public void updateList(List<BaseResource> list) {
    }
}
