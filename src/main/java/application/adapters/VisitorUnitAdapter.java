package application.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;

import com.torlalin.R;

import java.util.List;

/**
 * Spinner adapter over a list of BaseResource. Items are read back as the BaseResource they are,
 * so callers cast the choice to the type they filled it with.
 */
public class VisitorUnitAdapter extends ArrayAdapter<BaseResource> {

    // Your sent context
    private Context context;
    // Your custom values for the spinner
    private List<BaseResource> values;

    public VisitorUnitAdapter(Context context, int textViewResourceId,
                       List<BaseResource> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public void updateList(List<BaseResource> lst) {
    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public BaseResource getItem(int position){
        // A position equal to the count is treated as the slot past the end, and null is returned
        // instead of reading out of range.
        if(position == getCount()){
            return null;
        }
        return values.get(position);
    }

    @Override
    public long getItemId(int position){
        // The ID is the position, so it stays stable only while the list is not changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater= LayoutInflater.from(context);
        View v = inflater.inflate( R.layout.spinner_row,parent, false);
        TextView label=  v.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);

        // The same past-the-end position shows the select prompt in the closed spinner.
        if (position == getCount()) {
            label.setText(context.getString(R.string.select));
        } else {
            label.setText(values.get(position).getName());
            // The tag keeps the item's id on the label so the selected id can be read from the
            // view.
            label.setTag(values.get(position).getId());
        }

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        LayoutInflater inflater= LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.spinner_row,parent, false);
        TextView label =v.findViewById(R.id.st);

        label.setTextColor(Color.BLACK);

        // In the drop-down, the last entry is the "Select" placeholder that every caller appends
        // after the units; it is labelled as the prompt and hidden.
        if (position == getCount()-1) {
            label.setText(context.getString(R.string.select));
            label.setVisibility(View.GONE);
        } else {
            label.setText(values.get(position).getName());
            label.setTag(values.get(position).getId());
        }

        return label;
    }
}
