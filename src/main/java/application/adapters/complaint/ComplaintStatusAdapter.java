/*
 * Lists complaints in a ListView and, when a row is tapped, switches that same ListView over to a
 * ComplaintActionAdapter for the tapped complaint. getView inflates complaint_status_list_row, or
 * reuses a recycled row through its tagged ViewHolder, fills the text fields, then tags the
 * clickable mrl layout with the complaint and two child views. The holder's listener reads the
 * complaint back from that tag when tapped, so a click acts on whatever complaint the row showed
 * last. The complaint list itself is held by CustomAdapter and read back through getItem.
 */
package application.adapters.complaint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Complaint;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ComplaintStatusAdapter extends CustomAdapter{
    public BaseActivity activity;
    List<BaseResource> c4t_complaint;
    ViewHolder viewHolder;
    ListView master_listview;

    /**
     * The list is handed to CustomAdapter and read back in getView through getItem;
     * master_listview is kept so a row tap can put a different adapter on it.
     */
    public ComplaintStatusAdapter(BaseActivity activity,String search_value, List<BaseResource> c4t_complaint,ListView master_listview) {
        super(activity, c4t_complaint,null);
        this.activity = activity;
        this.master_listview = master_listview;
    }
    /**
     * Matches when the lower-cased name contains query exactly as passed, so a query with capitals
     * does not match; a non-C4tObject throws ClassCastException.
     */
    protected boolean _filter(BaseResource object, String query) {
        if (((C4tObject) object).getName().toLowerCase().contains(query)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Without an activity there is nothing to inflate from or hand to the holder, so null is
        // returned instead of a row.
        if (this.activity == null) {
            return null;
        }
        // Each item from getItem must be a Complaint, or this cast throws.
        Complaint c4tObject = (Complaint)getItem(position);
        // viewHolder is a field shared by all rows and overwritten on every call, so it refers to
        // the current row only for the rest of this call.
        if (row == null) {
            viewHolder = new ViewHolder(activity);
            LayoutInflater inflater = LayoutInflater
                    .from(activity);
            row = inflater.inflate(R.layout.complaint_status_list_row, parent,
                    false);
            viewHolder.unit = row.findViewById(R.id.unit_id);
            viewHolder.cat = row.findViewById(R.id.comp_cat);
            viewHolder.type =row.findViewById(R.id.comp_type);
            viewHolder.status=row.findViewById(R.id.comp_status);
            viewHolder.priority=row.findViewById(R.id.comp_priority);
            viewHolder.dec=row.findViewById(R.id.comp_dec);
            viewHolder.close_comment=row.findViewById(R.id.comp_close_comment);
            viewHolder.service_staff=row.findViewById(R.id.comp_service_staff);
            viewHolder.service_staff_mob =row.findViewById(R.id.comp_service_staff_mob);
            viewHolder.mrl=row.findViewById(R.id.mrl);
            viewHolder.status_row_ll=row.findViewById(R.id.status_row_ll);
            viewHolder.dependent_ui=row.findViewById(R.id.dependent_ui);
            row.setTag(viewHolder);
        } else {
            // A recycled row that carries no holder tag is discarded and a fresh one inflated,
            // with the same lookups as the branch above.
            viewHolder = (ViewHolder) row.getTag();
            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(activity);
                row = inflater.inflate(R.layout.complaint_status_list_row, parent,
                        false);
                viewHolder = new ViewHolder(activity);
                viewHolder.unit = row.findViewById(R.id.unit_id);
                viewHolder.cat = row.findViewById(R.id.comp_cat);
                viewHolder.type =row.findViewById(R.id.comp_type);
                viewHolder.status=row.findViewById(R.id.comp_status);
                viewHolder.priority=row.findViewById(R.id.comp_priority);
                viewHolder.dec=row.findViewById(R.id.comp_dec);
                viewHolder.close_comment=row.findViewById(R.id.comp_close_comment);
                viewHolder.service_staff=row.findViewById(R.id.comp_service_staff);
                viewHolder.service_staff_mob =row.findViewById(R.id.comp_service_staff_mob);
                viewHolder.mrl=row.findViewById(R.id.mrl);
                viewHolder.status_row_ll=row.findViewById(R.id.status_row_ll);
                viewHolder.dependent_ui=row.findViewById(R.id.dependent_ui);

                row.setTag(viewHolder);
            }
        }

        // Every null text becomes an empty string so a recycled row never keeps a previous
        // complaint's values.
        String service_men  = c4tObject.getAssign_to_name() == null ? "" : c4tObject.getAssign_to_name();
        viewHolder.unit.setText(c4tObject.getUnit_name()  == null ? "" : c4tObject.getUnit_name() );
        viewHolder.cat.setText(c4tObject.getComplaint_category_name() == null ? "" : c4tObject.getComplaint_category_name());
        viewHolder.type.setText(c4tObject.getComplaint_type_name() == null ? "" : c4tObject.getComplaint_type_name());
        viewHolder.status.setText(c4tObject.getStatus()  == null ? "" : c4tObject.getStatus());
        viewHolder.priority.setText(c4tObject.getPriority() == null ? "" : c4tObject.getPriority());
        viewHolder.dec.setText(c4tObject.getDescription() == null ? "" :c4tObject.getDescription());
        viewHolder.close_comment.setText(c4tObject.getClose_comment() == null ? "" : c4tObject.getClose_comment());
        viewHolder.service_staff.setText(service_men);
        viewHolder.service_staff_mob.setText(c4tObject.getService_men_mobile_no() == null ? "" : c4tObject.getService_men_mobile_no());

        // The keys are resource ids, as View.setTag(int, Object) requires; the click listener
        // reads the complaint back under R.string.object, while dependent_ui and status_row_ll are
        // only attached here.
        viewHolder.mrl.setTag(R.string.object, c4tObject);
        viewHolder.mrl.setTag(R.string.dependent_ui,viewHolder.dependent_ui);
        viewHolder.mrl.setTag(R.string.status_row_ll,viewHolder.status_row_ll);
        // Each holder owns one listener that is reused on every bind, so the row's current tag,
        // not the complaint at the time the listener was made, decides what a tap opens.
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);

        return row;
    }
    /**
     * Holds one row's looked-up views; as a non-static inner class its listener can reach the
     * adapter's master_listview.
     */
    class ViewHolder {
        TextView unit,cat, type, status, priority, dec,close_comment,service_staff,service_staff_mob;
        BaseActivity activity;
        LinearLayout status_row_ll;
        ListView dependent_ui;
        RelativeLayout mrl;
        // Replaces the master list with the action list for the tapped complaint
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action adapter starts from an empty list, and setting it replaces this
                // adapter on master_listview, so the complaint list stops being shown there.
                Complaint c = (Complaint)v.getTag(R.string.object);
                List<BaseResource> l = new ArrayList<>();
                ComplaintActionAdapter complainActionAdapter = new ComplaintActionAdapter(activity,l,c);
                master_listview.setAdapter(complainActionAdapter);
            }
        };

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }

    void edit(C4tObject object){

    }
}
