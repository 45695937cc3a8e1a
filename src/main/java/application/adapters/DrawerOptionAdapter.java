package application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import application.resources.CommunityOptions;

import com.torlalin.R;

import java.util.ArrayList;

/**
 * Drawer list showing one CommunityOptions name per row. Resource 0 is passed because getView
 * inflates community_options_list itself.
 */
public class DrawerOptionAdapter extends ArrayAdapter<CommunityOptions> {
	public DrawerOptionAdapter(Activity activity) {
		super(activity, 0, new ArrayList<CommunityOptions>());
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// Get the data item for this position
		CommunityOptions options = getItem(position);
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			// Inflates only when there is no recycled view. A reused row just gets its title text
			// replaced.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);
		}
		// Lookup view for data population
		TextView title = convertView.findViewById(R.id.title);
		// Populate the data into the template view using the data object
		title.setText(options.getName());
		// Return the completed view to render on screen
		return convertView;
	}
}
