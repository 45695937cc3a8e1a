/*
 * Lists discussion forums, showing each forum's topic in a row. The forum is stored as a tag on
 * the row's clickable layout under R.string.object. The click listener reads it back and replaces
 * the adapter of the master ListView with a DiscussionActionAdapter for that forum, which turns
 * the list into the discussion/chat tab view. _filter matches resources by lower-cased name.
 */
package application.adapters.discussion;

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
import application.resources.DiscussionForum;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscussionStatusAdapter extends CustomAdapter {

    public BaseActivity activity;
    ViewHolder viewHolder;
    /**
     * The list whose adapter is swapped when a forum row is tapped.
     */
    ListView master_listview;

    public DiscussionStatusAdapter(BaseActivity activity, List<BaseResource> tsis,ListView lv) {
        super(activity, tsis, "DISCUSSION-STATUS");
        this.activity = activity;
        this.master_listview = lv;
    }

    /**
     * Only the name is lower-cased, not the filter, so "park" matches "Parking Issues" but "Park"
     * does not.
     */
    protected boolean _filter(BaseResource resource, String filter) {
        // The cast requires every resource in the list to be a C4tObject.
        C4tObject tsi = (C4tObject) resource;
        if (tsi.getName().toLowerCase().contains(filter))
            return true;
        else
            return false;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (this.activity == null) {
            return null;
        }

        // Every item must be a DiscussionForum, or this cast throws.
        DiscussionForum item = (DiscussionForum) getItem(position);

        if (view == null) {
            viewHolder = new ViewHolder(this.activity);
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.discussion_row, parent, false);
            viewHolder.dis_topic = view.findViewById(R.id.topic);
            viewHolder.dis_posts = view.findViewById(R.id.posts);
            viewHolder.dis_last_discussion = view.findViewById(R.id.last_discussion);
            viewHolder.dis_c_time = view.findViewById(R.id.creation_time);
            viewHolder.mrl = view.findViewById(R.id.mrl);
            viewHolder.status_row_ll = view.findViewById(R.id.status_row_ll);
            viewHolder.dependent_ui = view.findViewById(R.id.dependent_ui);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // A recycled view without a holder is replaced by a newly inflated row.
            if (viewHolder == null) {
                viewHolder = new ViewHolder(this.activity);
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                view = inflater.inflate(R.layout.discussion_row, parent, false);
                viewHolder.dis_topic = view.findViewById(R.id.topic);
                viewHolder.dis_posts = view.findViewById(R.id.posts);
                viewHolder.dis_last_discussion = view.findViewById(R.id.last_discussion);
                viewHolder.dis_c_time = view.findViewById(R.id.creation_time);
                viewHolder.mrl = view.findViewById(R.id.mrl);
                viewHolder.status_row_ll = view.findViewById(R.id.status_row_ll);
                viewHolder.dependent_ui = view.findViewById(R.id.dependent_ui);
                view.setTag(viewHolder);
            }
        }

        // A null topic is shown as an empty string, not as "null".
        viewHolder.dis_topic.setText(item.getTopic() == null ? "" : item.getTopic() );
        // The tag is set on every bind, so a recycled row carries the forum for its current
        // position.
        viewHolder.mrl.setTag(R.string.object, item);
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);
        return view;
    }

    void edit(C4tObject object) {
    }

    class ViewHolder {

        BaseActivity activity;
        TextView dis_topic, dis_posts, dis_last_discussion, dis_c_time;
        RelativeLayout mrl;
        LinearLayout status_row_ll;
        ListView dependent_ui;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads back the forum stored by getView for the row that was tapped.
                DiscussionForum item = (DiscussionForum) v.getTag(R.string.object);
                // An empty list is enough, because DiscussionActionAdapter always reports one row.
                List<BaseResource> tsis = new ArrayList<>();
                // Replaces the forum list with the single tab row; the previous adapter is no
                // longer attached to master_listview.
                master_listview.setAdapter(new DiscussionActionAdapter(activity,tsis,item));

            }
        };
    }
}
