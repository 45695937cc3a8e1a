/*
 * Shows one complaint as a three-tab screen inside a list that always has exactly one row. getView
 * inflates a tab layout and adds the tabs "complaint", "Log" and "Chat". It then attaches a Pager,
 * built on the activity's support fragment manager, which creates a modify, log or chat fragment
 * for each tab position and hands every one the same complaint. Tabs and pages stay in step both
 * ways: a page-change listener moves the selected tab, and a tab-selected listener moves the
 * pager. The holder, pager and Pager live in fields, so they are shared across getView calls
 * rather than kept per row.
 */
package application.adapters.complaint;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.Complaint;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.ComplaintChatFragment;
import fragments.ComplaintLogFragment;
import fragments.ComplaintModifyFragment;

import java.util.List;

public class ComplaintActionAdapter extends CustomAdapter {
    private BaseActivity activity;
    ViewHolder viewHolder;
    /**
     * The complaint given to the constructor; Pager passes it unchanged to whichever page fragment
     * it creates.
     */
    Complaint c4t_complaint;
    Pager adapter;
    /**
     * Set to true when getView builds the tabs and pager, and never set back to false in this
     * class.
     */
    public boolean check = false;
    ViewPager view_pager;



    public ComplaintActionAdapter(BaseActivity activity, List<BaseResource> list, Complaint c4t_complaint) {
        super(activity, list, null);
        this.activity = activity;
        this.c4t_complaint = c4t_complaint;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the list holds, so the list shows only the tab screen.
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Without an activity there is nothing to inflate from and no support fragment manager for
        // the pager, so no row view is returned.
        if (activity == null) {
            return null;
        }

        // viewHolder is a field, so the tabs and pager are built on the first call and whenever no
        // view is passed in. Later calls reuse the view that is passed in, and check stays true
        // from then on.
        if (viewHolder == null || view == null) {
            check = true;
            viewHolder = new ViewHolder(activity);
            view = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, viewGroup, false);

            viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
            view_pager = view.findViewById(R.id.view_pager);

            view.setTag(viewHolder);
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("complaint"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Log"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Chat"));
            viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Selects the first tab so the complaint page is the one shown before any tap.
            viewHolder.tabLayout.getTabAt(0).select();
            // The tab count passed here is 3, the number of tabs just added, so Pager.getCount
            // matches the tab strip; a new tab also needs a matching case in Pager.getItem.
            adapter = new Pager(activity.getSupportFragmentManager(), viewHolder.tabLayout.getTabCount(),c4t_complaint);

            view_pager.setAdapter(adapter);
            // Keeps the tab strip in step when the user swipes between pages; the tab listener
            // below covers the other direction.
            view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewHolder.tabLayout));

            viewHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tab positions are the same as page positions, because the tabs were added in
                    // the same order that getItem maps them.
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
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(activity);
                view = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, viewGroup, false);

                viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
                view_pager = view.findViewById(R.id.view_pager);

                view.setTag(viewHolder);
            }
        }

        return view;
    }

    class ViewHolder {
        TabLayout tabLayout;
        BaseActivity activity;
        ViewPager view_pager;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Pages for the tab screen, created on demand by the fragment manager; a
     * FragmentStatePagerAdapter can discard and recreate these fragments as pages leave and
     * return.
     */
    public class Pager extends FragmentStatePagerAdapter {

        //integer to count number of tabs
        int tabCount;
        Complaint c4t_complaint;
        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount, Complaint c4t_complaint) {
            super(fm);
            //Initializing tab count
            this.tabCount = tabCount;
            this.c4t_complaint=c4t_complaint;
        }

        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                // The order here must match the order in which the tabs were added: 0 is the
                // complaint tab, 1 is Log and 2 is Chat.
                case 0:
                    return new ComplaintModifyFragment(c4t_complaint);
                case 1:
                    return new ComplaintLogFragment(c4t_complaint);
                case 2:
                    return new ComplaintChatFragment(c4t_complaint);
                default:
                    return null;
            }
        }

        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            // Returns the count given at construction, which is 3 as built in getView, so only
            // positions 0 to 2 are asked of getItem.
            return tabCount;
        }
    }



}
