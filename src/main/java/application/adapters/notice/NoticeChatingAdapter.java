/*
 * RecyclerView adapter for a notice's chat, one chat_row per NoticeChat showing its message, user
 * name and creation time formatted by Utils.getDate. The list passed to the constructor is kept by
 * reference, and updateList replaces its contents in place.
 */
package application.adapters.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.resources.NoticeChat;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class NoticeChatingAdapter extends RecyclerView.Adapter<NoticeChatingAdapter.ViewHolder> {

    List<NoticeChat> c4t_notice_chat_list;
    Context context;
    public BaseActivity activity;



    public NoticeChatingAdapter(Context context, List<NoticeChat> c4t_chating_list) {
        this.c4t_notice_chat_list = c4t_chating_list;
        this.context=context;
    }
    /**
     * Clears and refills the same list object, so the caller's original list changes too. Passing
     * the adapter's own list empties it, because clear runs before addAll. The RecyclerView is not
     * notified here.
     */
    public void updateList(List<NoticeChat> list){
        c4t_notice_chat_list.clear();
        c4t_notice_chat_list.addAll(list);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private BaseActivity activity;

        TextView chat_text;
        TextView chat_time;
        TextView user;

        public ViewHolder(View v) {
            super(v);
            chat_text=v.findViewById(R.id.chat_text);
            user=v.findViewById(R.id.user);
            chat_time=v.findViewById(R.id.chat_time);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_row,parent,false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NoticeChat noticeChat=c4t_notice_chat_list.get(position);

        holder.chat_text.setText(noticeChat.getMessage());
        holder.user.setText(noticeChat.getUser_name());
        holder.chat_time.setText(Utils.getDate(noticeChat.getCreation_time()));
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids are not stable when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // If the list is null, size() throws and the catch reports zero rows instead.
        try {
            return c4t_notice_chat_list.size();
        } catch (Exception e) {
            return 0;
        }
    }

}
