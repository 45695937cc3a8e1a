/*
 * Spinner adapter over a list of resources that are read as TicketCategory, where the last entry
 * is treated as a "Select" placeholder. The collapsed view shows the select string for that entry,
 * and the drop-down hides it.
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
import application.resources.TicketCategory;

import com.torlalin.R;

import java.util.List;

public class SpinAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinAdapter(Context context, int resource, List<BaseResource> list) {
        super(context, resource, list);
        this.context = context;
        this.values = list;
    }

    public void updateList(List<BaseResource> list) {

    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * Casts every entry to TicketCategory, so a list holding any other resource type fails here. A
     * position equal to the count returns null instead of reading past the end.
     */
    @Override
    public TicketCategory getItem(int position) {
        if (position == getCount()) {
            return null;
        }
        return (TicketCategory) values.get(position);
    }

    /**
     * The id is the position itself, not the resource id; the resource id travels in the row's
     * tag.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * The last position shows the select string whatever that entry's own name is. Other rows show
     * the name and carry the id as their tag. For example, with three entries, positions 0 and 1
     * show names and position 2 shows the select string.
     */
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView textView = view.findViewById(R.id.st);
        textView.setTextColor(Color.BLACK);

        if (position == getCount() - 1) {
            textView.setText(context.getString(R.string.select));
        } else {
            textView.setText(values.get(position).getName());
            textView.setTag(values.get(position).getId());
        }

        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView textView = view.findViewById(R.id.st);
        textView.setTextColor(Color.BLACK);

        // The last entry is the "Select" placeholder and stays hidden in the drop-down
        if (position == getCount() - 1) {
            textView.setText(context.getString(R.string.select));
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(values.get(position).getName());
            textView.setTag(values.get(position).getId());
        }

        return textView;
    }
}
