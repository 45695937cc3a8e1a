/*
 * Binds chat messages to recycler rows, one chat_row per TicketChat showing the message, the user
 * name and the time passed through Utils.getDate. The adapter owns its list, which starts empty
 * and changes only through updateList.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.TicketChat;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TicketChatingAdapter extends RecyclerView.Adapter<TicketChatingAdapter.ViewHolder> {
    public BaseActivity activity;
    List<TicketChat> c4t_ticket_chat_list = new ArrayList<>();
    Context context;
    /**
     * The list argument is not stored; rows appear only after updateList.
     */
    public TicketChatingAdapter(Context context, List<TicketChat> c4t_ticket_chat_list) {
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;
        TextView chat_text;
        TextView user;
        TextView chat_time;
        public ViewHolder(View v) {
            super(v);
            chat_text = v.findViewById(R.id.chat_text);
            user = v.findViewById(R.id.user);
            chat_time = v.findViewById(R.id.chat_time);
        }
    }

    /**
     * Copies the given entries into the adapter's own list and redraws every row, so later changes
     * to the caller's list are not shown until the next call.
     */
    public void updateList(List<TicketChat> c4t_ticket_chat_list) {
        this.c4t_ticket_chat_list.clear();
        this.c4t_ticket_chat_list.addAll(c4t_ticket_chat_list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       TicketChat c4tTicketChat_result = c4t_ticket_chat_list.get(position);
       holder.chat_text.setText(c4tTicketChat_result.getMessage());
       holder.user.setText(c4tTicketChat_result.getUser_name());
       holder.chat_time.setText(Utils.getDate(c4tTicketChat_result.getCreation_time()));
    }

    @Override
    public int getItemCount() {
        // Any exception while reading the size reports zero rows.
        try {
            return c4t_ticket_chat_list.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever entries shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
