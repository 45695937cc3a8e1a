/*
 * Renders each item as a community_list row that shows only the item's name as its title, reusing
 * recycled rows when the list provides them.
 */
package application.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

/**
 * No module is given, so CustomAdapter's filter has no module field to match on.
 */
public class CommunityListAdapter extends CustomAdapter {

    public CommunityListAdapter(BaseActivity activity, List<BaseResource> services) {
        super(activity, services, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        C4tObject c4tObject = (C4tObject) getItem(position);

        if(convertView == null)
            convertView = getLayoutInflater().inflate(R.layout.community_list, parent, false);

        ((TextView) convertView.findViewById(R.id.title)).setText(c4tObject.getName());
        // The summary line is hidden on every bind, so recycled rows show only the title.
        convertView.findViewById(R.id.summary).setVisibility(View.GONE);


        return convertView;
    }

}
