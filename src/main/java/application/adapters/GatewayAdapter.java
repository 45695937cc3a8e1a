/*
 * Lists gateways in an AdapterView, one row per C4tObject showing its name and status, and
 * supplies the name test that the CustomAdapter base uses for filtering. getView reuses rows
 * through a ViewHolder stored as the view's tag and colours the status by whether it reads UP.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class GatewayAdapter extends CustomAdapter {
    private BaseActivity activity;


    public GatewayAdapter(BaseActivity activity, List<BaseResource> list) {
        super(activity, list, null);


        this.activity = activity;
    }


    /**
     * Matches when the lowercased name contains the constraint as given; for a name of "Gate A",
     * "gate" matches but "Gate" does not, so the constraint must arrive in lowercase.
     */
    protected boolean _filter(BaseResource baseResource, String constraint) {
        C4tObject object = (C4tObject) baseResource;
        if (object.getName().toLowerCase().contains(constraint))
            return true;
        return false;
    }

    void edit(C4tObject object) {
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without an activity there is no context to inflate with, so no row is produced.
        if (activity == null)
            return null;

        final C4tObject object = (C4tObject) getItem(position);
        object.setName(object.getName());

        ViewHolder h = null;
        if (convertView == null) {
            // Create a new ViewHolder and inflate a new view
            h = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.gateway_row, parent, false);

            h.nameTextView = convertView.findViewById(R.id.name);
            h.statusTextView = convertView.findViewById(R.id.status);


            convertView.setTag(h);
        } else {
            // Reuse the cached ViewHolder, inflating a new view if none is attached
            h = (ViewHolder) convertView.getTag();

            // A recycled view with no holder tag is discarded and a new row is inflated in its
            // place.
            if (h == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.gateway_row, parent, false);
                h = new ViewHolder();

                h.nameTextView = convertView.findViewById(R.id.name);
                h.statusTextView = convertView.findViewById(R.id.status);

                convertView.setTag(h);
            }

        }


        h.nameTextView.setText(object.getName());

        h.statusTextView.setText(object.getStatus());

        // Case is ignored, so "up" and "Up" also get theme_color; every other status, including
        // null, gets light_theme_color.
        if ("UP".equalsIgnoreCase(object.getStatus())) {
            h.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));

        } else {
            h.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
        }

        return convertView;
    }


    static class ViewHolder {
        TextView nameTextView;
        TextView statusTextView;

    }
}
