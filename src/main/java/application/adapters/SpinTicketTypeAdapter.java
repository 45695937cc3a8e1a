/*
 * Spinner adapter over ticket types that uses a trailing "Select" entry as a placeholder, added by
 * updateList. The drop-down hides the last entry, while the collapsed view shows each entry's own
 * name. getItem casts entries to TicketType.
 */
package application.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.TicketType;

import com.torlalin.R;

import java.util.List;

public class SpinTicketTypeAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinTicketTypeAdapter(Context context, int resource, List<BaseResource> list) {
        super(context, resource, list);
        this.context = context;
        this.values = list;
    }

    /**
     * The argument is only checked for content: if it is non-null and not empty by Util.isEmpty,
     * the entry appended is a placeholder with an empty id and the name "Select". Each qualifying
     * call appends one more placeholder.
     */
    public void updateList(List<BaseResource> list) {
        if (list != null && !Util.isEmpty(list)) {

            TicketType ticketType = new TicketType();
            ticketType.setId("");
            ticketType.setName("Select");
            values.add(ticketType);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return values.size();
    }

    /**
     * A position equal to the count returns null; any other position is cast to TicketType.
     */
    @Override
    public TicketType getItem(int position) {
        if (position == getCount()) {
            return null;
        }
        return (TicketType) values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows show the entry's name and carry its id as the tag. For example, values [A, B] after
     * updateList become [A, B, Select] with a count of 3, and position 2 shows the placeholder's
     * own name "Select".
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView textView = view.findViewById(R.id.st);
        textView.setTextColor(Color.BLACK);

        if (position == getCount()) {
            textView.setText(context.getString(R.string.select));
            textView.setTag("select");
            textView.setVisibility(View.GONE);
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
