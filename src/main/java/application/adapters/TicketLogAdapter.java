/*
 * Shows a list of ticket log entries in a RecyclerView, one ticket_log_row per entry.
 * onCreateViewHolder inflates a row, and ViewHolder looks up its text views once. onBindViewHolder
 * then fills those views from the entry at the given position. The adapter keeps the list
 * reference it was given, and its item count is that list's size.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.TicketLog;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class TicketLogAdapter extends RecyclerView.Adapter<TicketLogAdapter.ViewHolder> {

    private List<TicketLog> ticketLog;
    public BaseActivity activity;
    Context context;

    public TicketLogAdapter(Context context, List<TicketLog> ticketLog) {
        this.ticketLog = ticketLog;
        this.context = context;
    }


    /**
     * Matches when the entry's lowercased name contains filter as given, so the filter must
     * already be lowercase: "Boiler" matches "boi" but not "Boi". The entry must be a C4tObject,
     * or the cast throws.
     */
    protected boolean _filter(BaseResource entry, String filter) {
        C4tObject c4tObject = (C4tObject) entry;
        if (c4tObject.getName().toLowerCase().contains(filter)) {
            return true;
        }

        return false;
    }

    @Override
    public TicketLogAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ticket_log_row, viewGroup, false);

        return new TicketLogAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TicketLogAdapter.ViewHolder viewHolder, int pos) {


        TicketLog tl = ticketLog.get(pos);

        // Every field is set on each bind, so a reused holder keeps no text from its earlier row.
        // Null strings become "".
        viewHolder.log_type.setText((tl.getLog_type() == null) ? "" : tl.getLog_type());
        viewHolder.log_description.setText((tl.getLog_description() == null) ? "" : tl.getLog_description());
        viewHolder.user_name.setText((tl.getUser_name() == null) ? "" : tl.getUser_name());
        // The time goes to Utils.getDate with no null check, so that method decides what a missing
        // time shows.
        viewHolder.log_time.setText(Utils.getDate(tl.getLog_time()));
        viewHolder.action.setText((tl.getAction() == null) ? "" : tl.getAction());

    }

    @Override
    public int getItemCount() {
        return ticketLog.size();
    }

    @Override
    public long getItemId(int pos) {
        // The position serves as the id, so an id follows its entry only while the list order
        // stays the same.
        return pos;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;
        TextView log_type, action, tlt_label, log_description, user_name, tldec_label, log_time;

        public ViewHolder(View view) {
            super(view);

            log_type = view.findViewById(R.id.tltype);

            tlt_label = view.findViewById(R.id.tlt_label);
            tldec_label = view.findViewById(R.id.tldec_label);
            log_description = view.findViewById(R.id.tldec);
            user_name = view.findViewById(R.id.tluser);
            log_time = view.findViewById(R.id.tlt);
            action = view.findViewById(R.id.tlaction);

        }
    }
}
