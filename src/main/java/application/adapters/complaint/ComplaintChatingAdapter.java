/*
 * Lists the chat messages of a complaint in a RecyclerView, one chat_row per message showing its
 * text, the user's name and the creation time formatted by Utils.getDate. The adapter keeps the
 * list passed to its constructor and shows it directly. updateList refills that same list object
 * in place. updateList does not notify the RecyclerView, so the caller has to call a notify method
 * afterwards before new rows appear.
 */
package application.adapters.complaint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.ComplaintChat;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class ComplaintChatingAdapter extends RecyclerView.Adapter<ComplaintChatingAdapter.ViewHolder> {

    public BaseActivity activity;
    List<ComplaintChat> c4t_complaint_chat_list;
    Context context;


    public ComplaintChatingAdapter(Context context, List<ComplaintChat> c4t_complaint_chat_list) {
        this.c4t_complaint_chat_list = c4t_complaint_chat_list;
        this.context = context;
    }

    /**
     * Clears and refills the stored list, so the list object the constructor got is changed too.
     * If the argument is that same list, clear empties it first and addAll then adds nothing,
     * leaving it empty.
     */
    public void updateList(List<ComplaintChat> c4t_complaint_chat_list) {
        this.c4t_complaint_chat_list.clear();
        this.c4t_complaint_chat_list.addAll(c4t_complaint_chat_list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // position comes from the RecyclerView and stays below getItemCount, so get does not go
        // past the end of the list.
        ComplaintChat complaintChat = c4t_complaint_chat_list.get(position);
        holder.chat_text.setText(complaintChat.getMessage());
        holder.user.setText(complaintChat.getUser_name());
        // The creation time is formatted by Utils.getDate and not shown raw.
        holder.chat_time.setText(Utils.getDate(complaintChat.getCreation_time()));


    }

    @Override
    public int getItemCount() {
        // A null list throws when its size is read; the catch turns that into 0 rows, so an
        // adapter built with null shows nothing.
        try {
            return c4t_complaint_chat_list.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView chat_text, chat_time, user;
        BaseActivity activity;


        public ViewHolder(View itemView) {
            super(itemView);
            chat_text = itemView.findViewById(R.id.chat_text);
            user = itemView.findViewById(R.id.user);
            chat_time = itemView.findViewById(R.id.chat_time);
        }
    }
}
