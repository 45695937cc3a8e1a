/*
 * Base class for the app's fragments. In onCreate it caches the hosting BaseActivity and the
 * shared DatabaseHandler, and by default it inflates a list layout. When a subclass returns true
 * from isSearchRequired, it wires the menu's search view so every typed or submitted query filters
 * the adapter of the ListView given through setListView. Subclasses can also look up the page
 * fragment a ViewPager is currently showing.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.adapters.CustomAdapter;
import application.handlers.DatabaseHandler;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreate runs, so getBaseActivity returns null before then.
     */
    private BaseActivity activity;
    DatabaseHandler handler;

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    private ListView listView;

    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        handler = DatabaseHandler.getInstance(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turns on the options-menu callbacks so that onCreateOptionsMenu below is called.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_layout, container, false);
    }

    protected Fragment getActiveFragment(ViewPager viewPager) {
        // Builds the tag a ViewPager fragment adapter gives its pages. For a pager with id 42
        // showing item 1, the tag is "android:switcher:42:1". The method returns null when no
        // child fragment carries that tag.
        String name = "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem();
        return getChildFragmentManager().findFragmentByTag(name);
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void fetchAndShowData() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (isSearchRequired()) {
            // When search is required, the menu must contain an item with id menu_search whose
            // action view is a SearchView.
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false when no list or adapter is set leaves the query to the
                    // SearchView's default handling.
                    if (listView == null)
                        return false;
                    if (listView.getAdapter() == null)
                        return false;
                    // The list's adapter must be a CustomAdapter, or this cast throws.
                    CustomAdapter customAdapter = (CustomAdapter) listView.getAdapter();
                    customAdapter.getFilter().filter(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (listView == null)
                        return false;
                    if (listView.getAdapter() == null)
                        return false;
                    CustomAdapter customAdapter = (CustomAdapter) listView.getAdapter();
                    customAdapter.getFilter().filter(newText);
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Subclasses override this to return true when they want the search view wired.
     */
    protected boolean isSearchRequired() {
        return false;
    }

}
