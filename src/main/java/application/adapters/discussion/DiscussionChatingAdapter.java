/*
 * A RecyclerView adapter for the chat messages of a discussion. Each row shows the message text,
 * the sender's user name and the creation time formatted by Utils.getDate. updateList replaces the
 * contents of the list the adapter already holds, and does not notify the RecyclerView, so a
 * notify call has to follow it before the rows change.
 */
package application.adapters.discussion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.DiscussionChat;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class DiscussionChatingAdapter extends RecyclerView.Adapter<DiscussionChatingAdapter.ViewHolder> {

    List<DiscussionChat> c4t_dis_chat_list;
    Context context;
    public BaseActivity activity;

    public DiscussionChatingAdapter(Context context, List<DiscussionChat> c4t_dis_chat_list) {
        this.c4t_dis_chat_list = c4t_dis_chat_list;
        this.context = context;
    }

    public void updateList(List<DiscussionChat> result)
    {
        // Works on the caller's list object. If result is that same list, clear empties it first
        // and nothing is added back.
        c4t_dis_chat_list.clear();
        c4t_dis_chat_list.addAll(result);
    }

    @Override
    public DiscussionChatingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row, parent, false);
        return new DiscussionChatingAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DiscussionChatingAdapter.ViewHolder viewHolder, final int position) {

        final DiscussionChat item = c4t_dis_chat_list.get(position);
        viewHolder.chat_text.setText(item.getMessage());
        viewHolder.user.setText(item.getUser_name());
        // The raw creation time is turned into display text by Utils.getDate.
        viewHolder.chat_time.setText(Utils.getDate(item.getCreation_time()));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView chat_text;
        BaseActivity activity;
        TextView user;
        TextView chat_time;
        public ViewHolder(View itemView) {
            super(itemView);

            chat_text = itemView.findViewById(R.id.chat_text);
            user = itemView.findViewById(R.id.user);
            chat_time = itemView.findViewById(R.id.chat_time);
        }

    }

    /**
     * The id is the row position, so ids move when messages are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list throws here, is caught, and the count becomes 0.
        try {
            return c4t_dis_chat_list.size();
        } catch (Exception e) {
        }
        return 0;
    }
}
