/*
 * Lists notices, each row showing the title, the description and the creation time formatted by
 * Utils.getDate. A tap on a row switches the same master ListView to a NoticeActionAdapter for
 * that notice. getView binds the row and stores the notice and two child views as tags on the
 * row's clickable layout. The holder's click listener reads the notice back from the tapped view
 * and replaces the master list's adapter, which then shows the tabbed notice view.
 */
package application.adapters.notice;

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
import application.resources.Notice;
import application.resources.Utils;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeStatusAdapter extends CustomAdapter {
    public BaseActivity activity;
    /**
     * The ListView whose adapter is replaced when a row is tapped.
     */
    ListView master_listview;
    /**
     * Reassigned on every getView call; each row's own holder lives in its view tag.
     */
    ViewHolder viewHolder;

    public NoticeStatusAdapter(final BaseActivity context, List<BaseResource> listViewItems, ListView master_listview) {
        super(context, listViewItems, null);
        this.activity = context;
        this.master_listview = master_listview;
    }

    protected boolean _filter(BaseResource c4t_object, String s) {
        if (((C4tObject) c4t_object).getName().toLowerCase().contains(s))
            return true;
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        // Every item must be a Notice, or this cast throws.
        Notice notice = (Notice) getItem(position);

        if (view == null) {
            viewHolder = new ViewHolder(activity);
            LayoutInflater vi = LayoutInflater.from(activity);

            view = vi.inflate(R.layout.notice_board_row, parent, false);

            viewHolder.n_title = view.findViewById(R.id.notice_title);

            viewHolder.n_decs = view.findViewById(R.id.notice_description);

            viewHolder.n_creation_time = view.findViewById(R.id.creation_time);

            viewHolder.mrl = view.findViewById(R.id.mrl);

            viewHolder.status_row_ll = view.findViewById(R.id.status_row_ll);
            viewHolder.dependent_ui = view.findViewById(R.id.dependent_ui);
            view.setTag(viewHolder);
        } else {

            final ViewHolder vh = (ViewHolder) view.getTag();
            // A recycled view without a holder tag is replaced by a new inflation, not patched.
            if (vh == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.notice_board_row, parent, false);
                viewHolder = new ViewHolder(activity);


                viewHolder.n_title = view.findViewById(R.id.notice_title);

                viewHolder.n_decs = view.findViewById(R.id.notice_description);

                viewHolder.n_creation_time = view.findViewById(R.id.creation_time);

                viewHolder.mrl = view.findViewById(R.id.mrl);

                viewHolder.status_row_ll = view.findViewById(R.id.status_row_ll);
                viewHolder.dependent_ui = view.findViewById(R.id.dependent_ui);
                view.setTag(viewHolder);
            } else {
                viewHolder = vh;
            }
        }


        // A null title or description is shown as empty text.
        viewHolder.n_title.setText((notice.getNotice_title() == null) ? ("") : notice.getNotice_title());
        viewHolder.n_decs.setText((notice.getNotice_description() == null) ? ("") : notice.getNotice_description());

        viewHolder.n_creation_time.setText(Utils.getDate(notice.getCreation_time()));


        // Tags keyed by resource ids let the click listener recover the notice and related views
        // from the tapped view alone, without relying on the shared viewHolder field.
        viewHolder.mrl.setTag(R.string.object, notice);
        viewHolder.mrl.setTag(R.string.dependent_ui, viewHolder.dependent_ui);
        viewHolder.mrl.setTag(R.string.status_row_ll, viewHolder.status_row_ll);

        // The listener is set again on every bind, so a recycled row always points at its holder's
        // listener.
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);
        return view;

    }

    void edit(C4tObject object) {

    }


    class ViewHolder {

        RelativeLayout mrl;
        TextView n_title;
        TextView n_decs;
        TextView n_creation_time;
        ListView dependent_ui;
        LinearLayout status_row_ll;
        private BaseActivity activity;

        public ViewHolder(BaseActivity context) {
            this.activity = context;
        }
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notice notice=(Notice)v.getTag(R.string.object);
                ArrayList<BaseResource> list=new ArrayList<>();
                // The tapped notice becomes the only content: NoticeActionAdapter always reports
                // one row, so an empty item list is enough.
                master_listview.setAdapter(new NoticeActionAdapter(activity,list,notice));
            }
        };
    }



}
