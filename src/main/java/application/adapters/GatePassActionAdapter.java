/*
 * Shows a list with exactly one row, and that row is a tab layout with Ticket, Log and Chat tabs
 * bound both ways to a ViewPager. The pager is driven by Pager, a FragmentStatePagerAdapter on the
 * activity's support fragment manager, which builds a new fragment for each position it is asked
 * for. Tab setup happens only when a new row view is inflated; a recycled row keeps the tabs and
 * pager set up earlier.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import application.resources.BaseResource;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.GatePassAddFragment;
import fragments.GatePassInFragment;
import fragments.GatePassModifyFragment;
import fragments.GatePassOutFragment;

import java.util.List;

public class GatePassActionAdapter extends CustomAdapter {
	private BaseActivity activity;
	/**
	 * The holder, pager adapter and pager are kept on the adapter itself and overwritten on each
	 * full setup, so the tab listener moves whichever pager was set up last.
	 */
	ViewHolder viewHolder;
	Pager adapter;
	public boolean check = false;
	ViewPager view_pager;

	public GatePassActionAdapter(BaseActivity activity
			, List<BaseResource> listItems) {
		super(activity, listItems, null);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without an activity there is nothing to inflate from, so no view is returned.
		if (activity == null) return null;
		// Full tab and pager setup runs on this instance's first getView call, which also sets
		// check to true, and again whenever no view is passed to reuse.
		if (viewHolder == null || convertView == null) {
			check = true;
			viewHolder = new ViewHolder(activity);
			LayoutInflater mInflater = LayoutInflater.from(activity);
			convertView = mInflater.inflate(R.layout.activity_tab_layout, parent, false);
			viewHolder.tabLayout = convertView.findViewById(R.id.tabLayout);
			view_pager = convertView.findViewById(R.id.view_pager);
			convertView.setTag(viewHolder);
			viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Ticket"));
			viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Log"));
			viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Chat"));
			viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			// Selects the first tab before the pager is attached, so the pager starts on position
			// 0.
			TabLayout.Tab tab = viewHolder.tabLayout.getTabAt(0);
			tab.select();
			// The tab count here is 3, so Pager reports three pages.
			adapter = new Pager(getBaseActivity().getSupportFragmentManager(), viewHolder.tabLayout.getTabCount());
			view_pager.setAdapter(adapter);
			// Tab selection moves the pager, and swiping the pager selects its tab.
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
			// Reuses the holder tagged on the recycled view; if it has none, a new layout is
			// inflated and tagged, without tabs or a pager adapter.
			viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(activity);
				LayoutInflater mInflater = LayoutInflater.from(activity);
				convertView = mInflater.inflate(R.layout.activity_tab_layout, parent, false);
				viewHolder.tabLayout = convertView.findViewById(R.id.tabLayout);
				view_pager = convertView.findViewById(R.id.view_pager);
				convertView.setTag(viewHolder);
			}
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Always one row, the tab host itself, whatever the size of the item list.
		return 1;
	}

	class ViewHolder {
		BaseActivity activity;
		TabLayout tabLayout;
		ViewPager view_pager;

		public ViewHolder(BaseActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * FragmentStatePagerAdapter may drop pages that are off screen and then calls getItem again,
	 * so each call must return a new fragment.
	 */
	public class Pager extends FragmentStatePagerAdapter {
		int tabCount;


		public Pager(FragmentManager fm, int tabCount) {

			super(fm);
			this.tabCount = tabCount;

		}

		@Override
		public Fragment getItem(int position) {

			//Returning the current tabs
			switch (position) {
				// Positions 0, 1 and 2 map to the Ticket, Log and Chat tabs; any position without
				// a case returns null.
				case 0:
					return new GatePassAddFragment();
				case 1:
					return new GatePassModifyFragment();
				case 2:
					return new GatePassInFragment(getBaseActivity());
				case 3:
					return new GatePassOutFragment(getBaseActivity());
				default:
					return null;
			}
		}

		@Override
		public int getCount() {
			return tabCount;
		}
	}
}
