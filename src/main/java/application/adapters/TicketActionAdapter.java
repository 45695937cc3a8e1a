package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import application.resources.BaseResource;
import application.resources.Ticket;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.TicketChatFragment;
import fragments.TicketLogFragment;
import fragments.TicketModifyFragment;

import java.util.List;

/**
 * Hosts the three ticket tabs (Ticket, Log, Chat) in a single list row. The tab strip and the
 * pager are cached in fields, so later getView calls with a recycled row reuse them.
 */
public class TicketActionAdapter extends CustomAdapter {
    private BaseActivity activity;
     Ticket c4t_ticket;
    ViewHolder viewHolder;
    ViewPager view_pager;
    public boolean check = false;
    Pager adapter;
    public TicketActionAdapter(BaseActivity activity, List<BaseResource> res, Ticket c4t_ticket) {
        super(activity, res, null);
        this.activity = activity;
        this.c4t_ticket = c4t_ticket;
    }
    @Override
    public int getCount() {
        // A single row holds the whole tab layout.
        return 1;
    }
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (activity == null) return null;
        // The holder is cached on the adapter rather than per row, so this branch runs on the first
        // call and whenever no recycled row is passed. It is the only place tabs, pager adapter and
        // listeners are created.
        if (viewHolder == null || row == null) {
            check = true;
            viewHolder = new ViewHolder(activity);
            row = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, parent, false);
            viewHolder.tabLayout = row.findViewById(R.id.tabLayout);
            view_pager=row.findViewById(R.id.view_pager);
            row.setTag(viewHolder);
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Ticket"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Log"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Chat"));
            viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Tab 0 is selected before the listener is attached, so this selection does not move
            // the pager.
            viewHolder.tabLayout.getTabAt(0).select();
            // The tab count is 3 here, which matches the positions handled in Pager.getItem.
            adapter = new Pager(activity.getSupportFragmentManager(), viewHolder.tabLayout.getTabCount(),c4t_ticket);
            view_pager.setAdapter(adapter);
            // The pager moves the tab indicator, and a tab moves the pager.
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
            viewHolder = (ViewHolder) row.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(activity);
                row = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, parent, false);
                viewHolder.tabLayout = (row.findViewById(R.id.tabLayout));
                view_pager=row.findViewById(R.id.view_pager);
                row.setTag(viewHolder);
            }
        }
        return (row);
    }
    class ViewHolder {
        BaseActivity activity;
        TabLayout tabLayout;
        ViewPager view_pager;
        public ViewHolder(BaseActivity a) {
            activity = a;
        }
    }
    public class Pager extends FragmentStatePagerAdapter {
        int tabCount;
        Ticket c4t_ticket;
        //Constructor to the class
        public Pager(FragmentManager fm, int tabCount,Ticket c4t_ticket) {
            super(fm);
            //Initializing tab count
            this.tabCount = tabCount;
            this.c4t_ticket=c4t_ticket;
        }
        //Overriding method getItem
        @Override
        public Fragment getItem(int position) {
            //Returning the current tabs
            switch (position) {
                // Positions follow the order the tabs were added: 0 Ticket, 1 Log, 2 Chat.
                case 0:
                    return new TicketModifyFragment(c4t_ticket);
                case 1:
                    return new TicketLogFragment(c4t_ticket);
                case 2:
                    return new TicketChatFragment(c4t_ticket);
                default:
                    return null;
            }
        }
        //Overriden method getCount to get the number of tabs
        @Override
        public int getCount() {
            return tabCount;
        }
    }

}
