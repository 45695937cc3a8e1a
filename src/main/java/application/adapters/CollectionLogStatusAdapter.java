/*
 * Lists collection logs as rows showing mobile number, visitor type, name, unit, status and
 * collection time, and lets the user open a detail dialog, switch the host list into edit mode,
 * mark a log collected or delete it. Rows bind through a ViewHolder stored as the row's tag, and
 * the log is stored as a tag on each clickable view. The holder's shared click listener dispatches
 * on view id and reads that tag back. Server actions build an Intent of domain and action with
 * Slot arguments and post it through ServerRequestHandler. On success they post an EventMessage on
 * EventBus and show a toast; on failure they show an alert dialog with the server message.
 */
package application.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.CollectionLog;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionLogStatusAdapter extends CustomAdapter {

    /**
     * Host activity, used for inflation and for every ServerRequestHandler built here; getView
     * returns null while it is null.
     */
    public BaseActivity activity;
    List<BaseResource> c4t_visitor;
    /**
     * Holder of the row bound most recently; each getView call overwrites it before touching any
     * views, so it is never read across calls.
     */
    ViewHolder viewHolder;
    /**
     * The list whose adapter the modify button replaces with a ModifyCollectionLogAdapter.
     */
    ListView master_listview;


    /**
     * The module is handed to CustomAdapter, whose filter chooses the searched field by it; with
     * "collection_log" it matches unit names.
     */
    public CollectionLogStatusAdapter(BaseActivity activity, String module, List<BaseResource> data, ListView master_listview) {
        super(activity, data, module);
        this.activity = activity;
        this.master_listview = master_listview;
    }

    protected boolean _filter(BaseResource c4tObject, String query) {
        boolean accept = false;


        if (((C4tObject) c4tObject).getName().toLowerCase().contains(query)) {
            accept = true;
        }

        return accept;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No row can be inflated without the activity.
        if (activity == null) return null;

        //get the collection log against required position from filtered data
        final CollectionLog collection_log = (CollectionLog) getItem(position);


        // a new row is inflated when there is no recycled view or the recycled view carries no holder
        if (convertView == null) {
            // Each new holder creates its own click listener instance, which all three action
            // views of that row share.
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_status_list_row, parent, false);

            viewHolder.mobile_no = convertView.findViewById(R.id.mobile_no);
            viewHolder.visitor_type = convertView.findViewById(R.id.visitor_type);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.unit = convertView.findViewById(R.id.unit);
            viewHolder.collection_status = convertView.findViewById(R.id.collection_status);
            viewHolder.collection_time = convertView.findViewById(R.id.collection_time);
            viewHolder.mrl = convertView.findViewById(R.id.mrl);
            viewHolder.bt = convertView.findViewById(R.id.bt);
            viewHolder.modify_bt = convertView.findViewById(R.id.modify_bt);
            viewHolder.delete = convertView.findViewById(R.id.delete);
            // here we are setting current holder tag to view
            convertView.setTag(viewHolder);

        } else {
                  // we can get viewHolder object from view in which it is set previously
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view that carries no holder tag is discarded and a fresh row is inflated,
            // so the holder's references always belong to the view that is returned.
            if (viewHolder == null) {

                convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_status_list_row, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.mobile_no = convertView.findViewById(R.id.mobile_no);
                viewHolder.visitor_type = convertView.findViewById(R.id.visitor_type);
                viewHolder.name = convertView.findViewById(R.id.name);
                viewHolder.unit = convertView.findViewById(R.id.unit);
                viewHolder.collection_status = convertView.findViewById(R.id.collection_status);
                viewHolder.collection_time = convertView.findViewById(R.id.collection_time);
                viewHolder.mrl = convertView.findViewById(R.id.mrl);
                viewHolder.bt = convertView.findViewById(R.id.bt);
                viewHolder.modify_bt = convertView.findViewById(R.id.modify_bt);
                viewHolder.delete = convertView.findViewById(R.id.delete);
                // here we are setting current holder tag to view
                convertView.setTag(viewHolder);
            }
        }

        //set values on views
        viewHolder.mobile_no.setText(collection_log.getMobile_no() == null ? "" : collection_log.getMobile_no());
        // Null fields are written as empty text rather than skipped, so a recycled row never keeps
        // the previous item's value.
        viewHolder.visitor_type.setText(collection_log.getVisitor_type() == null?"":collection_log.getVisitor_type());

        viewHolder.name.setText(collection_log.getName() == null ? "" : collection_log.getName());
        viewHolder.unit.setText(collection_log.getUnit_name() == null ? "" : collection_log.getUnit_name());
        viewHolder.collection_status.setText(collection_log.getCollection_status() == null ? "" : collection_log.getCollection_status());
        // The collection time is a numeric string; a value that parses to 0 leaves the cell blank,
        // and any other value is formatted by Utils.getDate, so "0" shows nothing.
        viewHolder.collection_time.setText(Long.parseLong(collection_log.getCollection_time()) == 0 ? "" : Utils.getDate(Long.parseLong(collection_log.getCollection_time())));


        // The row container keeps the log under the keyed tag R.string.object, while the buttons
        // use the plain tag; the click listener reads each one the same way.
        viewHolder.mrl.setTag(R.string.object,collection_log);
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);

        // Listeners and tags are reassigned on every bind, so a recycled row's buttons act on the
        // log it now shows, not the one it showed before.
        viewHolder.modify_bt.setOnClickListener(viewHolder.onClickListener);
        viewHolder.modify_bt.setTag(collection_log);

        viewHolder.delete.setOnClickListener(viewHolder.onClickListener);
        viewHolder.delete.setTag(collection_log);

        // The mark-collected button gets a new listener on each bind that captures this row's
        // final log and calls request with it.
        viewHolder.bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(collection_log);

            }
        });

        // Logs whose status is COLLECTED, in any letter case, lose all three actions. The else
        // branch is needed because a recycled row keeps the visibility it was last given.
        if (collection_log.getCollection_status().equalsIgnoreCase("COLLECTED")){
            viewHolder.modify_bt.setVisibility(View.GONE);
            viewHolder.bt.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
        }else{
            viewHolder.modify_bt.setVisibility(View.VISIBLE);
            viewHolder.bt.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Posts a COLLECTED-STATUS intent carrying the log id and the status "COLLECTED". The row
     * changes only after a subscriber reacts to the "cc_log" event.
     */
    public void  request(CollectionLog log){
        //create request to mark the collection log as collected
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "COLLECTED-STATUS");

        intent.addArgument(new Slot<Long>("id",log.getId()));
        intent.addArgument(new Slot<String>("collection_status", "COLLECTED"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {
                // Announces the change to EventBus subscribers registered for "cc_log"; this
                // adapter does not update its own data.
                EventBus.getDefault().post(new EventMessage("cc_log"));
                Toast.makeText(getBaseActivity(), "Item Collected..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }

        });
    }

    /**
     * Called directly from the delete button with no confirmation step; it posts a
     * DELETE-COLLECTION-LOG intent that carries only the log id.
     */
    public void deleteCollectionLog(CollectionLog collectionLog){
        //create request to delete collection log
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "DELETE-COLLECTION-LOG");

        intent.addArgument(new Slot<Long>("id",collectionLog.getId()));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {
                // The "cd_log" event lets subscribers react to the deletion; the local list is
                // left as it was.
                EventBus.getDefault().post(new EventMessage("cd_log"));
                Toast.makeText(getBaseActivity(), "Collection Log Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }

        });
    }

    /**
     * Caches one row's views together with that row's click listener and the last detail dialog it
     * built. Being an inner class, it can reach the adapter's list view and its server methods.
     */
    class ViewHolder {
        BaseActivity activity;
        TextView mobile_no;
        TextView visitor_type;
        TextView name;
        TextView unit;
        TextView collection_status;
        TextView collection_time;
        RelativeLayout mrl;
        Button bt;
        Button modify_bt;
        Button delete;

        /**
         * Replaced each time the row container is tapped, so they refer only to the dialog built
         * last.
         */
        AlertDialog alertDialog;
        AlertDialog.Builder dialogBuilder;


        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }


        /**
         * Dispatches on the clicked view's id. The row container opens the detail dialog, the
         * modify button swaps the list into edit mode, and the delete button sends the delete
         * request.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mrl:
                        final CollectionLog collectionLog = (CollectionLog) v.getTag(R.string.object);
                        showAlertDialog(R.layout.collection_dailog_layout, collectionLog);
                        break;
                    case R.id.modify_bt:
                        // The "modify_collection" event is posted first. The tapped log is then
                        // wrapped in a one-item list and given to a ModifyCollectionLogAdapter,
                        // which replaces this adapter on master_listview.
                        EventBus.getDefault().post(new EventMessage("modify_collection"));
                        final List<BaseResource> collectionLogs=new ArrayList<>();
                        collectionLogs.add((BaseResource)v.getTag());
                        ModifyCollectionLogAdapter adapter=new ModifyCollectionLogAdapter(getBaseActivity(),collectionLogs);
                        master_listview.setAdapter(adapter);

                        break;

                    case R.id.delete:
                        CollectionLog log = (CollectionLog) v.getTag();
                        deleteCollectionLog(log);
                        break;

                }
            }
        };

        /**
         * Inflates the given layout, fills its fields from the log using the same empty-text and
         * zero-time rules as the row, then builds and shows an AlertDialog.
         */
        private void showAlertDialog(int id, CollectionLog collectionLog) {

            dialogBuilder = new AlertDialog.Builder(activity);
            // getLayoutInflater resolves to the outer adapter's inflater. The parent is null
            // because the dialog supplies its own container once setView is called.
            final View contactPopupView = getLayoutInflater().inflate(id, null);


            TextView mobile_no = contactPopupView.findViewById(R.id.mobile_no);
            TextView cc = contactPopupView.findViewById(R.id.cc);
            TextView visitor_type = contactPopupView.findViewById(R.id.visitor_type);
            TextView name = contactPopupView.findViewById(R.id.name);
            TextView email = contactPopupView.findViewById(R.id.email);
            TextView address = contactPopupView.findViewById(R.id.address);
            TextView area = contactPopupView.findViewById(R.id.area);
            TextView city = contactPopupView.findViewById(R.id.city);
            TextView state = contactPopupView.findViewById(R.id.state);
            TextView country = contactPopupView.findViewById(R.id.country);
            TextView vehicle = contactPopupView.findViewById(R.id.vehicle);
            TextView unit = contactPopupView.findViewById(R.id.unit);
            TextView unit_group = contactPopupView.findViewById(R.id.unit_group);
            TextView sub = contactPopupView.findViewById(R.id.sub);
            TextView site = contactPopupView.findViewById(R.id.site);
            TextView customer = contactPopupView.findViewById(R.id.customer);
            TextView gate = contactPopupView.findViewById(R.id.gate);
            TextView status = contactPopupView.findViewById(R.id.status);
            TextView collection_by = contactPopupView.findViewById(R.id.collection_by);
            TextView collection_time = contactPopupView.findViewById(R.id.collection_time);
            TextView no_of_packets = contactPopupView.findViewById(R.id.no_of_packets);


            mobile_no.setText(collectionLog.getMobile_no() == null ? "" : collectionLog.getMobile_no());
            visitor_type.setText(collectionLog.getVisitor_type() == null ? "" : collectionLog.getVisitor_type());
            cc.setText(collectionLog.getCollection_comments());
            name.setText(collectionLog.getName() == null ? "" : collectionLog.getName());
            address.setText(collectionLog.getAddress() == null ? "" : collectionLog.getAddress());
            area.setText(collectionLog.getArea() == null ? "" : collectionLog.getArea());
            city.setText(collectionLog.getCity() == null ? "" : collectionLog.getCity());
            state.setText(collectionLog.getState() == null ? "" : collectionLog.getState());
            country.setText(collectionLog.getCountry() == null ? "" : collectionLog.getCountry());
            vehicle.setText(collectionLog.getVehicle_no() == null ? "" : collectionLog.getVehicle_no());
            unit.setText(collectionLog.getUnit_name() == null ? "" : collectionLog.getUnit_name());
            unit_group.setText(collectionLog.getUnit_group_name() == null ? "" : collectionLog.getUnit_group_name());
            sub.setText(collectionLog.getSubscriber_name() == null ? "" : collectionLog.getSubscriber_name());
            site.setText(collectionLog.getSite_name() == null ? "" : collectionLog.getSite_name());
            customer.setText(collectionLog.getCustomer_name() == null ? "" : collectionLog.getCustomer_name());
            gate.setText(collectionLog.getGate_user_name() == null ? "" : collectionLog.getGate_user_name());
            status.setText(collectionLog.getCollection_status() == null ? "" : collectionLog.getCollection_status());
            collection_by.setText(collectionLog.getCollection_by() == null ? "" : collectionLog.getCollection_by());
            // A value that parses to 0 again leaves the time blank; any other value goes through
            // Utils.getDate.
            collection_time.setText(Long.parseLong(collectionLog.getCollection_time()) == 0 ? "" : Utils.getDate(Long.parseLong(collectionLog.getCollection_time())));
            no_of_packets.setText(collectionLog.getNo_of_packets() == null?"":collectionLog.getNo_of_packets());



            dialogBuilder.setView(contactPopupView);
            alertDialog = dialogBuilder.create();
            // The window exists once create has run, so the animation style and a transparent
            // background can be set before show. The transparent background leaves the inflated
            // layout's own drawing visible.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();


        }
    }

}
