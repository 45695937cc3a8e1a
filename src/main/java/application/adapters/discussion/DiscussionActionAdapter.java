/*
 * Turns a list into a single row that holds a two-tab view for one discussion forum: a
 * "Discussion" page built by DiscussionForumModifyFragment and a "Chat" page built by
 * DiscussionForumChatFragment. getView inflates the tab layout, adds both tabs and gives the
 * ViewPager a Pager that uses the activity's support fragment manager. It then links the two
 * widgets both ways, so a tapped tab moves the pager and a swiped page moves the tab. The forum,
 * holder, pager adapter and pager view are fields, so every getView call on this instance works on
 * the same objects.
 */
package application.adapters.discussion;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.DiscussionForum;
import application.resources.EventMessage;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.DiscussionForumChatFragment;
import fragments.DiscussionForumModifyFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscussionActionAdapter extends CustomAdapter {
    /**
     * Used for inflating and for the fragment manager; when it is null, getView returns no view at
     * all.
     */
    private BaseActivity activity;
    ViewHolder viewHolder;
    /**
     * Public flag that getView sets to true each time it builds the tab row.
     */
    public boolean check = false;
    Pager adapter;
    ViewPager view_pager;
    /**
     * The forum handed to both pages through Pager.
     */
    DiscussionForum c4t_dis;

    /**
     * The list passed to the superclass does not decide how many rows there are, because getCount
     * always returns 1.
     */
    public DiscussionActionAdapter(BaseActivity activity, List<BaseResource> tsis,DiscussionForum c4t_dis) {
        super(activity, tsis, "DISCUSSION-ACTION");
        this.activity = activity;
        this.c4t_dis = c4t_dis;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (this.activity == null) {
            return null;
        }
        // viewHolder is a field, not a local, so the tabs, pager adapter and tab listener are
        // built on the first getView call of this adapter instance, and again whenever no
        // recycled view is passed.
        if (viewHolder == null || view == null) {
            check = true;
            viewHolder = new ViewHolder(this.activity);
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            // attachToRoot is false because the list adds the returned row to the parent itself.
            view = inflater.inflate(R.layout.activity_tab_layout, parent, false);
            viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
            view_pager = view.findViewById(R.id.view_pager);
            view.setTag(viewHolder);
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Discussion"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Chat"));
            viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Selects tab 0 so the highlighted tab matches the pager's starting page, 0.
            viewHolder.tabLayout.getTabAt(0).select();
            // The tab count is 2 at this point, so Pager serves positions 0 and 1.
            adapter = new Pager(this.activity.getSupportFragmentManager(),viewHolder.tabLayout.getTabCount(),c4t_dis);
            view_pager.setAdapter(adapter);
            // Keeps the tab indicator in step while the user swipes between pages.
            view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewHolder.tabLayout));


            // A tab moves the pager, and a swiped page moves the selected tab.
            viewHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    view_pager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            // A recycled row that still carries a holder is returned as it is, with the tabs and
            // pager it already has.
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                // When the recycled view has no holder, a bare layout is inflated and its views
                // are looked up; tabs, pager adapter and listeners are set up only in the first
                // branch.
                viewHolder = new ViewHolder(this.activity);
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                view = inflater.inflate(R.layout.activity_tab_layout, parent, false);
                viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
                view_pager = view.findViewById(R.id.view_pager);
                view.setTag(viewHolder);
            }
        }

        return view;
    }


    @Override
    public int getCount() {
        // Always one row, whatever the size of the list.
        return 1;
    }

    /**
     * Its view_pager field is not assigned here; the pager lives in the adapter's own view_pager
     * field.
     */
    class ViewHolder {

        BaseActivity activity;
        TabLayout tabLayout;
        ViewPager view_pager;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * As a FragmentStatePagerAdapter, it may destroy pages that are off screen and keep their
     * saved state, so getItem can run again for a position already shown.
     */
    public class Pager extends FragmentStatePagerAdapter {

        //integer to count number of tabs
        int tabCount;
        /**
         * Forum passed to every fragment this pager creates.
         */
        DiscussionForum c4t_discussion;

        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount,DiscussionForum c4t_discussion) {
            super(fm);
            //Initializing tab count
            this.tabCount = tabCount;
            this.c4t_discussion = c4t_discussion;
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {

            // Posted on the default EventBus each time a page fragment is created, before the
            // switch, so it is also sent for a position that returns null.
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
            //Returning the current tabs
            switch (position) {
                case 0:
                    return new DiscussionForumModifyFragment(c4t_discussion);
                case 1:
                    return new DiscussionForumChatFragment(c4t_discussion);
                // Positions above 1 return null; with tabCount at 2 the pager does not ask for
                // them.
                default:
                    return null;
            }
        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            // Equal to the number of tabs added in getView, which is 2.
            return tabCount;
        }
    }

}
