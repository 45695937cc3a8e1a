/*
 * Renders visitor log entries as list rows and turns each row's buttons into server actions on
 * that entry. getView binds a VisitorLog into a cached ViewHolder and tags every clickable view
 * with that log, so that one shared click listener can read back the entry it belongs to. A click
 * on the row body opens a detail dialog, and modify swaps the master list over to an edit adapter.
 * Delete and out each post an intent to the server, and on success they post an EventBus message.
 * Rows whose status is IN show the modify, delete and out buttons, and rows whose status is OUT
 * hide them.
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
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitorStatusAdapter extends CustomAdapter {
    /**
     * Held here so that getView can inflate rows and the server requests have a context; getView
     * returns null while this is null.
     */
    public BaseActivity activity;
    /**
     * The list whose adapter the modify button replaces, so that the same view switches from the
     * status rows to the edit form.
     */
    ListView master_listview;
    List<BaseResource> c4t_visitor;

    /**
     * The list and column name go only to the superclass, which serves getItem; this class keeps
     * the activity and the master list for itself.
     */
    public VisitorStatusAdapter(BaseActivity activity, String column_name, List<BaseResource> list, ListView master_listview) {
        super(activity, list, column_name);
        this.activity = activity;
        this.master_listview = master_listview;
    }

    /**
     * Only the name is lowercased before the substring test, so the match ignores case only when
     * the query already arrives in lowercase; for example, name "Ravi" matches "ravi" but not
     * "Ravi".
     */
    protected boolean _filter(BaseResource object, String query) {
        if (((C4tObject) object).getName().toLowerCase().contains(query)) return true;
        return false;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // Without an activity there is nothing to inflate with, so the row is skipped by returning
        // null instead of a view.
        if (null == activity) return null;

        View v = convertView;
        ViewHolder holder = null;

        VisitorLog visitorCustomLog = (VisitorLog) getItem(position);
        // A fresh row is inflated and its child views are looked up once into a holder, which is
        // stored as the view's tag so that later recycles skip the findViewById calls.
        if (null == v) {
            holder = new ViewHolder(activity);
            v = LayoutInflater.from(activity).inflate(R.layout.visitor_status_list_row, parent, false);
            holder.mobile_no = v.findViewById(R.id.mobile_no);
            holder.visitor_type = v.findViewById(R.id.visitor_type);
            holder.name = v.findViewById(R.id.name);
            holder.unit = v.findViewById(R.id.unit);
            holder.status = v.findViewById(R.id.status);
            holder.in_time = v.findViewById(R.id.in_time);


            holder.out_time = v.findViewById(R.id.out_time);
            holder.mrl = v.findViewById(R.id.mrl);
            holder.out_button = v.findViewById(R.id.out_button);
            holder.modify_bt = v.findViewById(R.id.modify_bt);
            holder.delete = v.findViewById(R.id.delete);

            v.setTag(holder);
        } else {
            // A recycled view that carries no holder tag cannot be reused safely, so a new row is
            // inflated and replaces it.
            holder = (ViewHolder) convertView.getTag();
            if (null == holder) {
                v = LayoutInflater.from(activity).inflate(R.layout.visitor_status_list_row, parent, false);
                holder = new ViewHolder(activity);
                holder.mobile_no = v.findViewById(R.id.mobile_no);
                holder.visitor_type = v.findViewById(R.id.visitor_type);
                holder.name = v.findViewById(R.id.name);
                holder.unit = v.findViewById(R.id.unit);
                holder.status = v.findViewById(R.id.status);
                holder.in_time = v.findViewById(R.id.in_time);
                holder.out_time = v.findViewById(R.id.out_time);
                holder.mrl = v.findViewById(R.id.mrl);
                holder.out_button = v.findViewById(R.id.out_button);
                holder.modify_bt = v.findViewById(R.id.modify_bt);
                holder.delete = v.findViewById(R.id.delete);

                v.setTag(holder);
            }
        }
        // Null text fields become empty strings, so a recycled row never keeps the previous
        // entry's text.
        holder.mobile_no.setText(visitorCustomLog.getMobile_no() == null ? "" : visitorCustomLog.getMobile_no());
        holder.visitor_type.setText(visitorCustomLog.getVisitor_type() == null ? "" : visitorCustomLog.getVisitor_type());
        holder.name.setText(visitorCustomLog.getName() == null ? "" : visitorCustomLog.getName());
        holder.unit.setText(visitorCustomLog.getUnit_name() == null ? "" : visitorCustomLog.getUnit_name());
        holder.status.setText(visitorCustomLog.getExit_status() == null ? "" : visitorCustomLog.getExit_status());
        // A time of 0 means no time was recorded and shows as blank, and any other value is
        // formatted by Utils.getDate; for example, an entry still inside has out_time 0, so its
        // out column stays empty.
        holder.out_time.setText(visitorCustomLog.getOut_time() == 0 ? "" : Utils.getDate(visitorCustomLog.getOut_time()));
        holder.in_time.setText(visitorCustomLog.getIn_time() == 0 ? "" : Utils.getDate(visitorCustomLog.getIn_time()));
        // Each clickable view stores the current log under its own string key, and the listener
        // reads it back under the same key, so a recycled row always acts on the entry it shows
        // now rather than the one it was first built for.
        holder.mrl.setTag(R.string.mrl, visitorCustomLog);
        holder.modify_bt.setTag(R.string.modify_bt, visitorCustomLog);
        holder.delete.setTag(R.string.delete, visitorCustomLog);
        holder.out_button.setTag(R.string.out_button, visitorCustomLog);
        holder.mrl.setOnClickListener(holder.onClickListener);
        holder.modify_bt.setOnClickListener(holder.onClickListener);
        holder.delete.setOnClickListener(holder.onClickListener);
        holder.out_button.setOnClickListener(holder.onClickListener);

        // The status is compared without regard to case, so "in" and "IN" both show the buttons.
        // Any other status, including null, sets no visibility and leaves whatever the recycled
        // view already had.
        if("IN".equalsIgnoreCase(visitorCustomLog.getExit_status())){
            holder.modify_bt.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.out_button.setVisibility(View.VISIBLE);
        } else if ("OUT".equalsIgnoreCase(visitorCustomLog.getExit_status())){
            holder.modify_bt.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.out_button.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * An inner class rather than a static one, so that the click listener can reach
     * master_listview, request and deleteVisitorLog on the enclosing adapter.
     */
    class ViewHolder {
        TextView mobile_no,visitor_type,name, unit,status,in_time,out_time;
        AlertDialog alertDialog;
        AlertDialog.Builder dialogBuilder;
        Button call_bt,out_button,modify_bt,delete;
        ListView dependent_ui;
        BaseActivity activity;
        RelativeLayout mrl;
        /**
         * One listener is shared by all four clickable views of a row and picks its action by the
         * id of the clicked view; ids outside the four cases do nothing.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.mrl:
                        VisitorLog visitorCustomLog = (VisitorLog) view.getTag(R.string.mrl);
                        showAlertDialog(R.layout.visitor_dailog_layout, visitorCustomLog);
                        break;

                    case R.id.modify_bt:
                        // The modify_visitor event is posted before the adapter swap, so listeners
                        // learn of edit mode in the same click that replaces the list contents.
                        EventBus.getDefault().post(new EventMessage("modify_visitor"));
                        ArrayList<BaseResource> baseResource = new ArrayList<>();
                        baseResource.add((BaseResource) view.getTag(R.string.modify_bt));
                        // The edit adapter gets a one-element list holding only the tapped entry,
                        // so the master list then shows just that visitor.
                        VisitorModifyAdapter visitorModifyAdapter = new VisitorModifyAdapter(getBaseActivity(), baseResource);
                        master_listview.setAdapter(visitorModifyAdapter);
                        break;
                    case R.id.delete:
                        VisitorLog deleteLog = (VisitorLog) view.getTag(R.string.delete);
                        // The delete request is sent as soon as the button is tapped; no
                        // confirmation step happens in this code.
                        deleteVisitorLog(deleteLog);
                        break;
                    case R.id.out_button:
                        VisitorLog customlog = (VisitorLog) view.getTag(R.string.out_button);
                        request(customlog);
                        break;


                }
            }
        };

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
        /**
         * Builds a fresh dialog on every call and keeps it in alertDialog, replacing any earlier
         * one held by this holder. The layout is inflated without a parent because the dialog
         * supplies its own window.
         */
        private void showAlertDialog(int viewid, VisitorLog visitorCustomLog) {
            dialogBuilder =
                    new AlertDialog.Builder(activity);
            LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(viewid, null);

            TextView mobile_no = view.findViewById(R.id.mobile_no);
            TextView visitor_type = view.findViewById(R.id.visitor_type);
            TextView name = view.findViewById(R.id.name);
            TextView email = view.findViewById(R.id.email);
            TextView address = view.findViewById(R.id.address);
            TextView area = view.findViewById(R.id.area);
            TextView city = view.findViewById(R.id.city);
            TextView state = view.findViewById(R.id.state);
            TextView country = view.findViewById(R.id.country);
            TextView vehicle = view.findViewById(R.id.vehicle);
            TextView parking = view.findViewById(R.id.parking);
            TextView unit = view.findViewById(R.id.unit);
            TextView unit_group = view.findViewById(R.id.unit_group);
            TextView sub = view.findViewById(R.id.sub);
            TextView site = view.findViewById(R.id.site);
            TextView customer = view.findViewById(R.id.customer);
            TextView gate = view.findViewById(R.id.gate);
            TextView status = view.findViewById(R.id.status);
            TextView in_time = view.findViewById(R.id.in_time);
            TextView out_time = view.findViewById(R.id.out_time);
            TextView purpose = view.findViewById(R.id.purpose);

            // Every shown field uses the same null-to-empty rule as the list row, and the times
            // use the same zero-means-blank rule.
            mobile_no.setText(visitorCustomLog.getMobile_no()==null? "" : visitorCustomLog.getMobile_no());
            visitor_type.setText(visitorCustomLog.getVisitor_type()==null? "" : visitorCustomLog.getVisitor_type());
            name.setText(visitorCustomLog.getName()==null? "" : visitorCustomLog.getName());
            address.setText(visitorCustomLog.getAddress()==null? "" : visitorCustomLog.getAddress());
            area.setText(visitorCustomLog.getArea()==null? "" : visitorCustomLog.getArea());
            city.setText(visitorCustomLog.getCity()==null? "" : visitorCustomLog.getCity());
            state.setText(visitorCustomLog.getState()==null? "" : visitorCustomLog.getState());
            country.setText(visitorCustomLog.getCountry()==null? "" : visitorCustomLog.getCountry());
            vehicle.setText(visitorCustomLog.getVehicle_no()==null? "" : visitorCustomLog.getVehicle_no());
            parking.setText(visitorCustomLog.getVehicle_parking()==null? "" : visitorCustomLog.getVehicle_parking());
            unit.setText(visitorCustomLog.getUnit_name()==null? "" : visitorCustomLog.getUnit_name());
            unit_group.setText(visitorCustomLog.getUnit_group_name()==null? "" : visitorCustomLog.getUnit_group_name());
            sub.setText(visitorCustomLog.getSubscriber_name()==null? "" : visitorCustomLog.getSubscriber_name());
            site.setText(visitorCustomLog.getSite_name()==null? "" : visitorCustomLog.getSite_name());
            customer.setText(visitorCustomLog.getCustomer_name()==null? "" : visitorCustomLog.getCustomer_name());
            gate.setText(visitorCustomLog.getGate_user_name()==null? "" : visitorCustomLog.getGate_user_name());
            status.setText(visitorCustomLog.getExit_status()==null? "" : visitorCustomLog.getExit_status());
            out_time.setText(visitorCustomLog.getOut_time()==0? "" : Utils.getDate(visitorCustomLog.getOut_time()));
            in_time.setText(visitorCustomLog.getIn_time()==0? "" : Utils.getDate(visitorCustomLog.getIn_time()));
            purpose.setText(visitorCustomLog.getPurpose_value() == null ? "" : visitorCustomLog.getPurpose_value());




            dialogBuilder.setView(view);

            alertDialog = dialogBuilder.create();
            // The animation and the transparent background are set after create, because the
            // window exists only from then on, and before show, so that they apply to the first
            // display.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Marks the visitor as having left by posting an OUT-STATUS intent that carries the log's id,
     * mobile number and visitor type, with exit_status fixed to OUT. The local VisitorLog is not
     * changed here. On success, the "out_visitor" event and the toast are the only signals; on
     * failure, the server's error text is shown in a dialog.
     */
    public void request(VisitorLog customlog) {
        // The request goes to the global server URL under the resource "request", the same target
        // that deleteVisitorLog uses.
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "OUT-STATUS");
        intent.addArgument(new Slot("id", customlog.getId() ));
        intent.addArgument(new Slot("mobile_no", customlog.getMobile_no() ));
        intent.addArgument(new Slot("visitor_type", customlog.getVisitor_type() ));
        intent.addArgument(new Slot("exit_status", "OUT" ));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response data) {
                EventBus.getDefault().post(new EventMessage("out_visitor"));
                Toast.makeText(getBaseActivity(), "Visitor Out..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error,"Message");
            }
        });

    }

    /**
     * Sends only the log id with a DELETE-VISITOR-LOG intent. The entry stays in this adapter's
     * list; success is announced only through the "DELETE_VISITOR_LOG" event and a toast, and an
     * error is shown in a dialog.
     */
    public void deleteVisitorLog(VisitorLog visitorLog){
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "DELETE-VISITOR-LOG");
        intent.addArgument(new Slot("id", visitorLog.getId()));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response data) {
                EventBus.getDefault().post(new EventMessage("DELETE_VISITOR_LOG"));
                Toast.makeText(getBaseActivity(), "Visitor Log Deleted..",Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error,"Message");
            }
        });
    }



}
