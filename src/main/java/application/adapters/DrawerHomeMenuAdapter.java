/*
 * Backs a navigation drawer list in which each row, a HomeMenuOptions, holds up to five id and
 * label pairs, shown in two light boxes, two dark boxes and one large box. renderOptions fills the
 * adapter with its single row, and getView picks a layout by the row's name: "LOGIN" and "PROFILE"
 * rows get their own layouts whose clicks only show a toast, and every other row uses
 * home_menu_list through a cached ViewHolder. Clicking a visible box closes the drawer and then
 * passes that slot's id to process_item. process_item stores a C4tObject with a fixed id string in
 * the GlobalData singleton and starts CommunityHomeActivity, so every option opens the same
 * activity and only the stored id tells them apart.
 */
package application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;
import application.resources.HomeMenuOptions;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.torlalin.activity.CommunityHomeActivity;

import java.util.ArrayList;

public class DrawerHomeMenuAdapter extends ArrayAdapter<HomeMenuOptions> {
	/**
	 * Menu item ids handed to process_item; none is 0 because getView treats an id of 0 as an
	 * empty slot and hides it.
	 */
	public static int HOME = 1;
	public static int LOGOUT = 2;
	public static int APPLICATION = 3;
	public static int SETTING = 4;
	public static int HISTORY = 5;
	public static int BACKLOGS = 6;
	public static int FEEDBACK = 7;
	BaseActivity activity;
	DrawerLayout mDrawerLayout;

	ListView mNavList;

	public static void renderOptions(DrawerHomeMenuAdapter adapter) {
		// Adds one row; the pair with id 0 and a null label marks an unused slot, which getView
		// hides rather than showing a blank box.
		adapter.add(new HomeMenuOptions(HOME, "Home", APPLICATION, "Add Application", SETTING, "Setting", 0, null, LOGOUT, "Logout"));
	}

	/**
	 * Adds no rows, so a drawer filled through this shows nothing.
	 */
	public static void renderNotLoggedInOptions(DrawerHomeMenuAdapter adapter) {
	}
	/**
	 * For each known id this writes the community in GlobalData before starting the activity, so
	 * the id must be set first for the new screen to see it. LOGOUT is only routed here like the
	 * others; logout() below is not called. APPLICATION (3) is the one case whose stored string,
	 * "ADD_APPLICATION", differs from its constant's name.
	 */
	void process_item(int id) {
		if (id == HOME) {
			C4tObject obj = new C4tObject();
			obj.setId("HOME");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);
		} else if (id == LOGOUT) {
			C4tObject obj = new C4tObject();
			obj.setId("LOGOUT");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);
		} else if (id == SETTING) {
			C4tObject obj = new C4tObject();
			obj.setId("SETTING");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);
		} else if (id == HISTORY) {
			C4tObject obj = new C4tObject();
			obj.setId("HISTORY");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);

		} else if (id == APPLICATION) {

			C4tObject obj = new C4tObject();
			obj.setId("ADD_APPLICATION");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);

		} else if (id == BACKLOGS) {

			C4tObject obj = new C4tObject();
			obj.setId("BACKLOGS");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);

		} else if (id == FEEDBACK) {

			C4tObject obj = new C4tObject();
			obj.setId("FEEDBACK");
			GlobalData.getInstance().setCommunity(obj);
			Intent intent = new Intent(activity, CommunityHomeActivity.class);
			activity.startActivity(intent);

		} else {
			// Any other id, such as 0 or a value outside 1 to 7, only shows a toast and opens
			// nothing.
			Toast.makeText(activity, "Comming Soon ....", Toast.LENGTH_LONG).show();
		}

	}
	/**
	 * The resource id 0 passed to the superclass is never used for inflation, because getView
	 * inflates its own layouts; the backing list starts empty.
	 */
	public DrawerHomeMenuAdapter(final Activity activity, DrawerLayout mDrawerLayout, ListView mNavList) {
		super(activity, 0, new ArrayList<HomeMenuOptions>());
		// The cast means an Activity that is not a BaseActivity throws ClassCastException here, at
		// construction.
		this.activity = (BaseActivity) activity;
		this.mDrawerLayout = mDrawerLayout;
		this.mNavList = mNavList;
	}

	public static void removeLocalStringVariable(Activity activity, String key) { // Call this method to remove saved
		// object
		SharedPreferences prefs = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
		// commit() writes the removal synchronously before returning; preferences file "PREF" is
		// private to the app.
		prefs.edit().remove(key).commit();
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		// Get the data item for this position
		final HomeMenuOptions options = getItem(position);
		// Only the generic branch below assigns and uses the holder.
		ViewHolder viewHolder;
		// Check if an existing view is being reused, otherwise inflate the view
		if ("LOGIN".equals(options.getName())) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_large_box, parent, false);
			TextView text = convertView.findViewById(R.id.large_box);
			text.setPadding(12, 6, 0, 6);
			text.setText(options.getName());
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View lightView) {
					Toast.makeText(activity, "Comming Soon ....", Toast.LENGTH_LONG).show();
				}
			});

		} else if ("PROFILE".equals(options.getName())) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_profile_box, parent, false);
			TextView user_name = convertView.findViewById(R.id.user_name);
			// The user name is filled in only when a session id exists; otherwise the layout's own
			// text stays.
			if (!Util.isEmpty(Util.getSessionId(this.activity))) {
				user_name.setText(Util.getUserName(this.activity));
			}
			ImageButton edit_profile_btn = convertView.findViewById(R.id.edit_profile_btn);
			TextView edit_profile_txt = convertView.findViewById(R.id.txt1);

			edit_profile_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View lightView) {
					Toast.makeText(activity, "Comming Soon ....", Toast.LENGTH_LONG).show();
				}
			});
			edit_profile_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View lightView) {
					Toast.makeText(activity, "Comming Soon ....", Toast.LENGTH_LONG).show();
				}
			});

		} else {
			// This new holder is replaced below when a recycled view already carries one.
			viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_menu_list, parent, false);
				viewHolder.light_box1 = convertView.findViewById(R.id.light_box1);
				viewHolder.light_box2 = convertView.findViewById(R.id.light_box2);

				viewHolder.dark_box1 = convertView.findViewById(R.id.dark_box1);
				viewHolder.dark_box2 = convertView.findViewById(R.id.dark_box2);

				viewHolder.large_box = convertView.findViewById(R.id.large_box);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled view from a LOGIN or PROFILE row has no holder, so the lookups run on
				// that other layout and any id missing from it gives null, which is why each slot
				// below checks for null.
				if (viewHolder == null) {
					viewHolder = new ViewHolder();
					viewHolder.light_box1 = convertView.findViewById(R.id.light_box1);
					viewHolder.light_box2 = convertView.findViewById(R.id.light_box2);

					viewHolder.dark_box1 = convertView.findViewById(R.id.dark_box1);
					viewHolder.dark_box2 = convertView.findViewById(R.id.dark_box2);

					viewHolder.large_box = convertView.findViewById(R.id.large_box);
					convertView.setTag(viewHolder);
				}
			}

			// Each slot follows the same rule: a non-zero id sets the label, shows the box and
			// binds a click to that id, and an id of 0 sets the box to GONE. Hiding is needed
			// because a recycled view keeps the visibility and listener of the row it last showed.
			if (options.getId1() != 0) {
				final int id1 = options.getId1();
				if (viewHolder.light_box1 == null) {
					Log.e("Light box", "Null Pointer ");
				} else {
					viewHolder.light_box1.setText(options.getName1());
					viewHolder.light_box1.setVisibility(View.VISIBLE);
					viewHolder.light_box1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View lightView) {
							// Closes the drawer before process_item starts the next activity.
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id1);
						}
					});
				}
			} else {
				if (viewHolder.light_box1 == null) {
					Log.e("Light box 1", "Null Pointer " + viewHolder.light_box1);
				} else {
					viewHolder.light_box1.setVisibility(View.GONE);
				}
			}

			if (options.getId2() != 0) {
				final int id2 = options.getId2();
				if (viewHolder.light_box2 == null) {
					Log.e("Light box 2", "Null Pointer ");
				} else {
					viewHolder.light_box2.setText(options.getName2());
					viewHolder.light_box2.setVisibility(View.VISIBLE);
					viewHolder.light_box2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View lightView) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id2);
						}
					});
				}
			} else {
				if (viewHolder.light_box2 == null) {
					Log.e("Light box 2", "Null Pointer " + viewHolder.light_box2);
				} else {
					viewHolder.light_box2.setVisibility(View.GONE);
				}
			}

			if (options.getId3() != 0) {
				final int id3 = options.getId3();

				if (viewHolder.dark_box1 == null) {
					Log.e("Dark Box 1", "Null Pointer ");
				} else {
					viewHolder.dark_box1.setText(options.getName3());
					viewHolder.dark_box1.setVisibility(View.VISIBLE);
					viewHolder.dark_box1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View darkView) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id3);
						}
					});
				}
			} else {
				if (viewHolder.dark_box1 == null) {
					Log.e("dark box 1", "Null Pointer ");
				} else {
					viewHolder.dark_box1.setVisibility(View.GONE);
				}
			}

			if (options.getId4() != 0) {
				final int id4 = options.getId4();
				if (viewHolder.dark_box2 == null) {
					Log.e("Dark Box 2", "Null Pointer ");
				} else {
					viewHolder.dark_box2.setText(options.getName4());
					viewHolder.dark_box2.setVisibility(View.VISIBLE);
					viewHolder.dark_box2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View darkView) {
							mDrawerLayout.closeDrawer(mNavList);
							process_item(id4);
						}
					});
				}
			} else {
				if (viewHolder.dark_box2 == null) {
					Log.e("dark box 2", "Null Pointer " + viewHolder.dark_box2);
				} else {
					viewHolder.dark_box2.setVisibility(View.GONE);
				}
			}

			// The fifth pair drives the large box, which in the rendered row holds Logout.
			if (options.getId5() != 0) {
				final int id5 = options.getId5();
				viewHolder.large_box.setText(options.getName5());
				viewHolder.large_box.setVisibility(View.VISIBLE);
				viewHolder.large_box.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View lightView) {
						mDrawerLayout.closeDrawer(mNavList);
						process_item(id5);
					}
				});
			} else {
				if (viewHolder.large_box == null) {
					Log.e("Light box", "Null Pointer " + viewHolder.large_box);
				} else {
					viewHolder.large_box.setVisibility(View.GONE);
				}
			}
		}
		// For LOGIN and PROFILE this is the freshly inflated view, never the recycled one.
		return convertView;
	}

	/**
	 * Clears the login state through Util and confirms with a toast.
	 */
	public void logout() {
		Util.logout(this.activity);
		Toast.makeText(getContext(), "Successfully Logout!", Toast.LENGTH_LONG).show();
	}


	/**
	 * Caches the five TextViews of home_menu_list on the row's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		TextView light_box1;
		TextView light_box2;
		TextView dark_box1;
		TextView dark_box2;
		TextView large_box;
	}
}
