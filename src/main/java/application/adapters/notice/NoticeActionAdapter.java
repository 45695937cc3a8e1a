/*
 * Shows a single list row that hosts a two-page tabbed pager for one notice. The first page is a
 * NoticeModifyFragment and the second a NoticeChatFragment, both built with the notice passed to
 * the constructor. getView inflates the tab layout, adds the two tabs, and links the ViewPager and
 * TabLayout in both directions, so swiping moves the tab indicator and tapping a tab moves the
 * pager. The inner Pager builds its fragments through the activity's support fragment manager and
 * takes its page count from the number of tabs. The holder, the pager view and the pager adapter
 * are kept in fields shared across getView calls.
 */
package application.adapters.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.Notice;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.NoticeChatFragment;
import fragments.NoticeModifyFragment;

import java.util.List;

public class NoticeActionAdapter extends CustomAdapter {
    private BaseActivity activity;
    ViewHolder viewHolder;
    /**
     * The notice handed on to Pager, which passes it to both page fragments.
     */
    Notice c4t_notice;
    ViewPager view_pager;
    Pager adapter;
    /**
     * Set to true by getView whenever the full tab setup runs; nothing shown here sets it back to
     * false.
     */
    public boolean check=false;

    public NoticeActionAdapter(BaseActivity context, List<BaseResource> listViewItems,Notice c4t_notice) {
        super(context, listViewItems,null);
        this.activity = context;
        this.c4t_notice=c4t_notice;
    }


    @Override
    public int getCount() {
        // Always one row, so the hosting ListView shows only the tab pager, however many items
        // were passed to the constructor.
        return 1;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        // Without an activity there is no inflater or fragment manager, so no row is produced.
        if (activity == null) {
            return null;
        }
        // viewHolder is a field, so tabs, pager adapter and tab listener are set up on the first
        // getView call of this adapter instance, and again whenever no recycled view is passed.
        // check records that this happened.
        if (viewHolder == null || view == null) {
            check=true;
            viewHolder = new ViewHolder(activity);

            LayoutInflater vi = LayoutInflater.from(activity);
            view = vi.inflate(R.layout.activity_tab_layout, parent, false);
            viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
            view_pager = view.findViewById(R.id.view_pager);
            view.setTag(viewHolder);
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("notice"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Chat"));
            viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Tab 0 is selected before any listener is attached, so the pager starts on the notice
            // page without a selection callback firing.
            viewHolder.tabLayout.getTabAt(0).select();

            // The page count is the tab count, here 2, so Pager.getItem is only asked for
            // positions 0 and 1.
            adapter = new Pager(activity.getSupportFragmentManager(), viewHolder.tabLayout.getTabCount(),c4t_notice);
            view_pager.setAdapter(adapter);
            // This listener moves the tab indicator when the user swipes; the tab-selected
            // listener below does the reverse.
            view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewHolder.tabLayout));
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


            // Reached only when a holder already exists and a recycled view is passed. A recycled
            // view without a holder tag is reinflated, but this path only binds the tab layout and
            // pager fields: it adds no tabs and sets no pager adapter.
            final ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                viewHolder = new ViewHolder(activity);
                LayoutInflater vi = LayoutInflater.from(activity);
                view = vi.inflate(R.layout.activity_tab_layout, parent, false);
                viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
                view_pager = view.findViewById(R.id.view_pager);
                view.setTag(viewHolder);
            } else {
                viewHolder = vh;
            }
        }

        return view;
    }




    /**
     * Creates a new fragment for each page it is asked for, each built with the same notice.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;
        Notice c4t_notice;
        public Pager(FragmentManager fm, int tabCount,Notice c4t_notice)
        {
            super(fm);
            this.tabCount = tabCount;
            this.c4t_notice=c4t_notice;
        }

        @Override
        public Fragment getItem(int position) {


            // Position 0 maps to NoticeModifyFragment and 1 to NoticeChatFragment, matching the
            // order in which getView adds the tabs; any other position yields null.
            switch (position) {
                case 0:
                    return new NoticeModifyFragment(c4t_notice);
                case 1:
                    return new NoticeChatFragment(c4t_notice);

                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return tabCount;
        }
    }

    class ViewHolder {
        private BaseActivity activity;
        TabLayout tabLayout;
        ViewPager view_pager;


        public ViewHolder(BaseActivity context) {
            this.activity = context;
        }


    }
}
