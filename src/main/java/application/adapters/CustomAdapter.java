/*
 * Gives list adapters a shared data model: an original list and a filtered list, with rows counted
 * and fetched from the filtered one. Its filter builds a new list from the original, choosing the
 * matched field by the module string. On publish it swaps that new list in and notifies the list,
 * while the original stays as passed in. Subclasses supply getView and the row layout.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import application.resources.BaseResource;
import application.resources.CollectionLog;
import application.resources.Complaint;
import application.resources.Ticket;
import application.resources.VisitorLog;

import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements Filterable {

    /**
     * Both fields start as the same caller-supplied list. Filtering replaces only filteredData
     * with a new list, so getData keeps returning the unfiltered list.
     */
    private List<BaseResource> originalData = null;
    private List<BaseResource> filteredData = null;
    private LayoutInflater mInflater;
    private ItemFilter mFilter = new ItemFilter();
    private BaseActivity activity;
    String module;

    public CustomAdapter(BaseActivity activity, List<BaseResource> data, String module) {
        this.filteredData = data;
        this.originalData = data;
        this.activity = activity;
        this.module = module;
        mInflater = LayoutInflater.from(activity);
    }

    public List<BaseResource> getData() {
        return originalData;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    protected BaseActivity getBaseActivity() {
        return activity;
    }


    @Override
    public int getCount() {
        // A null data list counts as zero rows.
        return filteredData == null ? 0 : filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            // An out-of-range position, or null data, yields null instead of throwing; subclasses
            // cast whatever comes back.
            return filteredData.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the current filtered list, so after filtering the same
        // item can have a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses must override this to supply rows.
        return null;
    }


    /**
     * Whether the item matches the lowercased filter text. Subclasses override it; here nothing
     * matches.
     */
    protected boolean _filter(BaseResource item, String filterText) {
        return false;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased, and every field it is compared with is lowercased as well,
            // so matching ignores case: "A-1" becomes "a-1" and matches the unit "A-101".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // The count and the copy come from originalData, so each query filters the full list
            // instead of narrowing the previous result.
            final int count = originalData.size();
            final ArrayList<BaseResource> newList = new ArrayList<BaseResource>(count);

            // if nothing is typed in the search box then shows complete list or filtered list
            if (filterString == null) {
                newList.addAll(originalData);
            } else if (filterString.length() == 0) {
                // An empty query restores every original item as a new list.
                newList.addAll(originalData);
            } else {// iterate through the entire original list
                // and add the items whose module-specific field contains the typed value
                for (int i = 0; i < count; i++) {

                    // The module selects the searched field: visitor matches the mobile number or
                    // unit name, complaint the service man's mobile, ticket the support engineer's
                    // mobile, and collection_log the unit name. Any other module value adds
                    // nothing, so the result is empty.
                    switch (module) {

                        case "visitor":
                            final VisitorLog visitorLog = (VisitorLog) originalData.get(i);
                            if (visitorLog.getMobile_no().toLowerCase().contains(filterString) || visitorLog.getUnit_name().toLowerCase().contains(filterString)) {
                                newList.add(visitorLog);

                            }
                            break;

                        case "complaint":
                            final Complaint complaint = (Complaint) originalData.get(i);

                            if (complaint.getService_men_mobile_no().toLowerCase().contains(filterString)) {
                                newList.add(complaint);
                            }
                            break;

                        case "ticket":
                            final Ticket ticket = (Ticket) originalData.get(i);

                            if (ticket.getSupport_engg_mobile_no().toLowerCase().contains(filterString)) {
                                newList.add(ticket);
                            }
                            break;

                        case "collection_log":
                            final CollectionLog collectionLog=(CollectionLog) originalData.get(i);

                            if (collectionLog.getUnit_name().toLowerCase().contains(filterString)) {
                                newList.add(collectionLog);
                            }
                            break;

                    }

                }
            }

            results.values = newList;
            results.count = newList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter class calls this on the UI thread, so filteredData is swapped there
            // before the list is told to redraw.
            filteredData = (ArrayList<BaseResource>) results.values;
            notifyDataSetChanged();
        }

        public void filterVisitor() {

        }
    }


}
