/*
 * Backs a spinner of service staff, one spinner_row text view per entry in the list given to the
 * constructor. The same list object is held here and in ArrayAdapter, and updateList appends a
 * "Select" placeholder with an empty id to it. getView draws the collapsed spinner and
 * getDropDownView the open list; the drop-down hides its last row, the placeholder once updateList
 * has run, so it can show as the current value without being a choice.
 */
package application.adapters.complaint;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.ServiceStaff;

import com.torlalin.R;

import java.util.List;

public class SpinServiceAdapter extends ArrayAdapter<BaseResource> {
    private Context context;
    private List<BaseResource> values;

    public SpinServiceAdapter(Context context, int textViewResourceId,
                              List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }
    // Appends a "Select" placeholder entry to the end of the list
    public void updateList(List<BaseResource> values) {
        // The argument is checked only for null and emptiness via Util.isEmpty; its entries are
        // not added. Each call that passes appends one more placeholder, e.g. [A, B] becomes [A,
        // B, Select].
        if(values != null && !Util.isEmpty(values)) {
            ServiceStaff staff = new ServiceStaff();
            staff.setId("");
            staff.setName("Select");
            this.values.add(staff);
            notifyDataSetChanged();
        }
    }
    public int getCount() {
        return values.size();
    }

    public ServiceStaff getItem(int position) {
        // Positions normally end at getCount()-1, so the null result is only for one past the end;
        // a non-ServiceStaff entry makes the cast throw ClassCastException.
        if(position == getCount()) return null;
        return (ServiceStaff) values.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row and returns its TextView,
        // whose tag holds the entry's id.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView tv = view.findViewById(R.id.st);
        tv.setTextColor(Color.BLACK);
        if (position == getCount()) {
            tv.setText(context.getString(R.string.select));
            tv.setTag("select");
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(values.get(position).getName());
            tv.setTag(values.get(position).getId());
        }

        return tv;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);

        TextView tv = view.findViewById(R.id.st);
        tv.setTextColor(Color.BLACK);
        // The last position shows the select string and is GONE: with [A, B, Select], A and B
        // appear and the placeholder is hidden. If updateList never appended one, the last real
        // staff entry is hidden.
        if (position == getCount()-1) {
            tv.setText(context.getString(R.string.select));
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(values.get(position).getName());
            tv.setTag(values.get(position).getId());
        }

        return tv;
    }



}
