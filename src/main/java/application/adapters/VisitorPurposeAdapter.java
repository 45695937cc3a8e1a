/*
 * Spinner adapter over a list of Purpose entries shared with its caller, whose last entry is a
 * "Select" placeholder. getCount follows the list's current size, so entries added to the list
 * show after notifyDataSetChanged. The drop-down hides the last entry, while the closed spinner
 * still shows whichever entry is selected, the placeholder included.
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
import application.resources.Purpose;

import com.torlalin.R;

import java.util.List;

public class VisitorPurposeAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public VisitorPurposeAdapter(Context context, int res_id, List<BaseResource> values) {
        super(context, res_id, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    /**
     * A position one past the end yields null. Other positions are cast to Purpose, so the list
     * must hold only Purpose objects.
     */
    public Purpose getItem(int position) {
        if (position == getCount()) {
            return null;
        }
        return (Purpose) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView label = v.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        if (position == getCount()) {
            label.setText(context.getString(R.string.select));

        } else {
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }

        return label;
    }

    @Override
    public View getDropDownView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView label = v.findViewById(R.id.st);
        label.setTextColor(Color.BLACK);
        // the last entry is the "Select" placeholder and is hidden in the drop-down
        if (position == getCount() - 1) {
            label.setText(context.getString(R.string.select));
            label.setVisibility(View.GONE);
        } else {
            label.setText((values.get(position).getName()));
            label.setTag((values.get(position).getId()));
        }
        return label;
    }

    public void updateList(List<BaseResource> list){};
}
