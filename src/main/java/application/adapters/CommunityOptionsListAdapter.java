package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.CommunityOptions;

import com.torlalin.R;

import java.util.ArrayList;

/**
 * Starts with an empty list. Items are added later through ArrayAdapter's own methods, which call
 * the overridden getView.
 */
public class CommunityOptionsListAdapter extends ArrayAdapter<CommunityOptions> {
    public CommunityOptionsListAdapter(Context context) {
        // Resource id 0 is passed because getView inflates community_options_list itself.
        // ArrayAdapter uses that id only in its default getView.
        super(context, 0, new ArrayList<CommunityOptions>());
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        CommunityOptions option = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);
        }
        // Lookup view for data population

        TextView title = convertView.findViewById(R.id.title);

        // Populate the data into the template view using the data object
        title.setText(option.getName());

        // Return the completed view to render on screen
        return convertView;
    }
}
