/*
 * Shows complaint log entries in a RecyclerView, one complaint_log_row per ComplaintLog in the
 * list given to the constructor. RecyclerView calls onCreateViewHolder to inflate a row and look
 * up its text views once in ViewHolder, then onBindViewHolder to copy one entry's fields into
 * them. The constructor keeps a reference to the caller's list, so its current size drives
 * getItemCount.
 */
package application.adapters.complaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.ComplaintLog;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class ComplaintLogAdapter extends RecyclerView.Adapter<ComplaintLogAdapter.ViewHolder>  {
    public BaseActivity activity;
    private List<ComplaintLog> complaintLog;
    Context context;

    public ComplaintLogAdapter(Context context, List<ComplaintLog> complaintLog) {
        this.complaintLog = complaintLog;
        this.context = context;
    }
    /**
     * Matches when the lower-cased name contains query exactly as passed; query is not lower-cased
     * here, so "gate" matches a name "Main Gate" but "Gate" does not. The object must be a
     * C4tObject or the cast throws ClassCastException.
     */
    protected boolean _filter(BaseResource object, String query) {
        if (((C4tObject) object).getName().toLowerCase().contains(query)) {
            return true;
        }
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaint_log_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null text fields become empty strings so a recycled row never keeps text from the entry
        // it showed before; log_time has no null check and goes straight to Utils.getDate.
        ComplaintLog c = complaintLog.get(position);
        holder.log_type.setText(c.getLog_type() == null ? "" : c.getLog_type());
        holder.log_description.setText(c.getLog_description() == null ? "" : c.getLog_description());
        holder.user_name.setText(c.getUser_name() == null ? "" : c.getUser_name());
        holder.log_time.setText(Utils.getDate(c.getLog_time()));
        holder.action.setText(c.getAction() == null ? "" : c.getAction());
    }

    @Override
    public int getItemCount() {
        return complaintLog.size();
    }

    /**
     * Ids are just positions, so an id follows a row's place in the list, not the entry it shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are looked up once per inflated row; the two label views are found but
     * onBindViewHolder never writes to them, and log_description is bound to the view with id
     * log_dec.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;
        TextView log_type,log_type_label, log_dec_label,log_description, user_name, log_time, action;

        public ViewHolder(View itemView) {
            super(itemView);
            log_type = itemView.findViewById(R.id.log_type);
            log_type_label = itemView.findViewById(R.id.log_type_label);
            log_dec_label = itemView.findViewById(R.id.log_dec_label);
            log_description = itemView.findViewById(R.id.log_dec);
            user_name = itemView.findViewById(R.id.log_user);
            log_time = itemView.findViewById(R.id.log_time);
            action =  itemView.findViewById(R.id.action);

        }
    }
}
