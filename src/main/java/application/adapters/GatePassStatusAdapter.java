/*
 * Shows visitor gate-pass logs in a RecyclerView and lets the user act on each entry.
 * onBindViewHolder copies one VisitorLog's fields into a row and stores that same log as a tag on
 * the row and on its buttons. The holder's shared click listener reads the tag back and either
 * opens a detail dialog or calls deleteVisitorLog or request, which post an intent to the server.
 * On success those two methods broadcast an EventBus message and show a toast, but they never
 * change the adapter's own list. The context passed in serves for UI work and, cast to
 * BaseActivity, for the server handler.
 */
package application.adapters;

import android.content.Context;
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
import androidx.recyclerview.widget.RecyclerView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GatePassStatusAdapter extends RecyclerView.Adapter<GatePassStatusAdapter.ViewHolder> {
    /**
     * Used for toasts, error dialogs and the detail dialog's inflater; the constructor requires it
     * to be a BaseActivity.
     */
    Context context;

    /**
     * Every element must be a VisitorLog, since onBindViewHolder casts each entry; the list's size
     * is the row count, and nothing in this class adds to it or removes from it.
     */
    List<BaseResource> c4t_visitor;

    /**
     * The same object as context, typed as BaseActivity because ServerRequestHandler is built from
     * it.
     */
    public BaseActivity activity;


    /**
     * A context that is not a BaseActivity fails here with a ClassCastException rather than at the
     * first server request.
     */
    public GatePassStatusAdapter(Context context,String activity, List<BaseResource> data) {

        this.c4t_visitor = data;
        this.context = context;
        this.activity = (BaseActivity) context;
    }

    @Override
    public int getItemCount() {
        return c4t_visitor.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with attachToRoot false because RecyclerView attaches it itself;
        // parent is still passed so the row's layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visitor_status_list_row, parent, false);


        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        VisitorLog visi_Log = (VisitorLog) c4t_visitor.get(position);

        // Null text fields are written as empty strings so a recycled row never keeps a previous
        // visitor's text.
        if (visi_Log.getMobile_no() == null)
            holder.mobile_no.setText("");
        else
            holder.mobile_no.setText(visi_Log.getMobile_no());

        if (visi_Log.getVisitor_type() == null)
            holder.visitor_type.setText("");
        else
            holder.visitor_type.setText(visi_Log.getVisitor_type());

        if (visi_Log.getName() == null)
            holder.name.setText("");
        else
            holder.name.setText(visi_Log.getName());

        if (visi_Log.getUnit_name() == null)
            holder.unit.setText("");
        else
            holder.unit.setText(visi_Log.getUnit_name());


        if (visi_Log.getExit_status() == null)
            holder.status.setText("");
        else
            holder.status.setText(visi_Log.getExit_status());

        // Times are formatted unconditionally here, unlike the detail dialog, which leaves a zero
        // time blank.
        holder.in_time.setText(Utils.getDate(visi_Log.getIn_time()));
        holder.out_time.setText(Utils.getDate(visi_Log.getOut_time()));

        // Each view stores the log under its own string resource id, because View.setTag(int,
        // Object) requires a resource id as key; the click listener reads it back with the
        // matching key.
        holder.mrl.setTag(R.string.mrl, visi_Log);
        holder.modify_bt.setTag(R.string.modify_bt, visi_Log);
        holder.delete.setTag(R.string.delete, visi_Log);
        holder.out_button.setTag(R.string.out_button, visi_Log);
        // All four views share the holder's single listener, which tells them apart by view id.
        holder.mrl.setOnClickListener(holder.onClickListener);
        holder.modify_bt.setOnClickListener(holder.onClickListener);
        holder.delete.setOnClickListener(holder.onClickListener);
        holder.out_button.setOnClickListener(holder.onClickListener);

        // Action buttons are shown only for visitors still inside, ignoring case, so "in" behaves
        // like "IN"; any other status, including null, matches neither branch and changes no
        // visibility.
        if ("IN".equalsIgnoreCase(visi_Log.getExit_status())) {
            holder.modify_bt.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.out_button.setVisibility(View.VISIBLE);

        } else if ("OUT".equalsIgnoreCase(visi_Log.getExit_status())) {
            holder.modify_bt.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.out_button.setVisibility(View.GONE);
        }


    }

    /**
     * Marks a visitor as exited by sending an OUT-STATUS intent with the log's id, mobile number
     * and visitor type and a fixed exit_status of OUT to the server's request resource; the
     * callback runs success or error, and neither touches c4t_visitor.
     */
    public void request(VisitorLog visitor_log)
    {
        ServerRequestHandler serverRequestHandler=new ServerRequestHandler(activity,true);
        // The URL is read from the GlobalData singleton on each call, so a changed server URL
        // applies to the next request.
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request=new Request();
        Intent intent=new Intent("BUILDING-MANAGEMENT-SYSTEM","OUT-STATUS");
        intent.addArgument(new Slot("id",visitor_log.getId()));
        intent.addArgument(new Slot("mobile_no",visitor_log.getMobile_no()));
        intent.addArgument(new Slot("visitor_type",visitor_log.getVisitor_type()));
        intent.addArgument(new Slot("exit_status","OUT"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // This message is the only signal of the change that leaves the adapter; the
                // adapter itself does not rebind the row.
                EventBus.getDefault().post(new EventMessage("out_visitor"));
                Toast.makeText(context,"Visitor Out..",Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                // Server or network errors appear as a dialog titled Message instead of a toast.
                Util.showAlertDialog(context, error, "Message");
            }
        });
    }

    /**
     * Deletes one log on the server by id alone, with the same handler setup as request; on
     * success it posts DELETE_VISITOR_LOG on EventBus and shows a toast, again without removing
     * the row from c4t_visitor.
     */
    public void deleteVisitorLog(VisitorLog visitor_log)
    {
        ServerRequestHandler serverRequestHandler=new ServerRequestHandler(activity,true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request=new Request();
        Intent intent=new Intent("BUILDING-MANAGEMENT-SYSTEM","DELETE-VISITOR-LOG");
        intent.addArgument(new Slot("id",visitor_log.getId()));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("DELETE_VISITOR_LOG"));
                Toast.makeText(context,"Visitor Log Deleted..",Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(context, error, "Message");
            }
        });
    }

    /**
     * Ids are positions, so an item's id changes when entries before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * An inner class, so its listener can call the adapter's request and deleteVisitorLog and use
     * the adapter's context.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        BaseActivity activity;

        TextView mobile_no;
        TextView visitor_type;
        TextView name;
        TextView unit;
        TextView status;
        TextView in_time;
        TextView out_time;

        ListView dependent_ui;
        Button call_bt;

        AlertDialog alertDialog;



        AlertDialog.Builder dialogBuilder;

        RelativeLayout mrl;

        Button delete,modify_bt,out_button;

        /**
         * Looks up the row's views once per holder; the data and the tags are attached later, on
         * each bind.
         */
        public ViewHolder(final View itemView) {
            super(itemView);

            mobile_no = itemView.findViewById(R.id.mobile_no);
            visitor_type = itemView.findViewById(R.id.visitor_type);
            name = itemView.findViewById(R.id.name);
            unit = itemView.findViewById(R.id.unit);
            status = itemView.findViewById(R.id.status);
            in_time = itemView.findViewById(R.id.in_time);
            out_time = itemView.findViewById(R.id.out_time);
            mrl = itemView.findViewById(R.id.mrl);
            out_button=itemView.findViewById(R.id.out_button);
            modify_bt=itemView.findViewById(R.id.modify_bt);
            delete=itemView.findViewById(R.id.delete);


        }

        /**
         * Builds and shows a new dialog on every call from the given layout, which must contain
         * every id looked up below. Each view is filled from visi_log, with null strings and zero
         * times shown as empty.
         */
        private void showAlertDialog(int resource, VisitorLog visi_log) {
            dialogBuilder = new AlertDialog.Builder(context);
            //add layout
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(resource, null);


            TextView mobile_no=dialogView.findViewById(R.id.mobile_no);
            TextView visitor_type=dialogView.findViewById(R.id.visitor_type);
            TextView name=dialogView.findViewById(R.id.name);
            TextView email=dialogView.findViewById(R.id.email);
            TextView address=dialogView.findViewById(R.id.address);
            TextView area=dialogView.findViewById(R.id.area);
            TextView city=dialogView.findViewById(R.id.city);
            TextView state=dialogView.findViewById(R.id.state);
            TextView country=dialogView.findViewById(R.id.country);
            TextView vehicle=dialogView.findViewById(R.id.vehicle);
            TextView parking=dialogView.findViewById(R.id.parking);
            TextView unit=dialogView.findViewById(R.id.unit);
            TextView unit_group=dialogView.findViewById(R.id.unit_group);
            TextView sub=dialogView.findViewById(R.id.sub);
            TextView site=dialogView.findViewById(R.id.site);
            TextView cust=dialogView.findViewById(R.id.customer);
            TextView gate=dialogView.findViewById(R.id.gate);
            TextView status=dialogView.findViewById(R.id.status);
            TextView in_time=dialogView.findViewById(R.id.in_time);
            TextView out_time=dialogView.findViewById(R.id.out_time);
            TextView purpose=dialogView.findViewById(R.id.purpose);


            if(visi_log.getMobile_no() == null ) mobile_no.setText(""); else mobile_no.setText(visi_log.getMobile_no());
            if(visi_log.getVisitor_type() == null ) visitor_type.setText(""); else visitor_type.setText(visi_log.getVisitor_type());
            if(visi_log.getName() == null ) name.setText(""); else name.setText(visi_log.getName());
            if(visi_log.getAddress() == null ) address.setText(""); else address.setText(visi_log.getAddress());
            if(visi_log.getArea() == null ) area.setText(""); else area.setText(visi_log.getArea());
            if(visi_log.getCity() == null ) city.setText(""); else city.setText(visi_log.getCity());
            if(visi_log.getState() == null ) state.setText(""); else state.setText(visi_log.getState());
            if(visi_log.getCountry() == null ) country.setText(""); else country.setText(visi_log.getCountry());
            if(visi_log.getVehicle_no() == null ) vehicle.setText(""); else vehicle.setText(visi_log.getVehicle_no());
            if(visi_log.getVehicle_parking() == null ) parking.setText(""); else parking.setText(visi_log.getVehicle_parking());
            if(visi_log.getUnit_name() == null ) unit.setText(""); else unit.setText(visi_log.getUnit_name());
            if(visi_log.getUnit_group_name() == null ) unit_group.setText(""); else unit_group.setText(visi_log.getUnit_group_name());
            if(visi_log.getSubscriber_name() == null ) sub.setText(""); else sub.setText(visi_log.getSubscriber_name());
            if(visi_log.getSite_name() == null ) site.setText(""); else site.setText(visi_log.getSite_name());
            if(visi_log.getCustomer_name() == null ) cust.setText(""); else cust.setText(visi_log.getCustomer_name());
            if(visi_log.getGate_user_name() == null ) gate.setText(""); else gate.setText(visi_log.getGate_user_name());
            if(visi_log.getExit_status() == null ) status.setText(""); else status.setText(visi_log.getExit_status());
            // A time of 0 is treated as not set, so a visitor who has not left shows a blank out
            // time rather than a formatted zero.
            if(visi_log.getOut_time() == 0 ) out_time.setText(""); else out_time.setText(Utils.getDate(visi_log.getOut_time()));
            if(visi_log.getIn_time() == 0 ) in_time.setText(""); else in_time.setText(Utils.getDate(visi_log.getIn_time()));
            if(visi_log.getPurpose_value() == null ) purpose.setText(""); else purpose.setText(visi_log.getPurpose_value());




            // alertDialog and dialogBuilder are overwritten on each call, so they only ever refer
            // to the most recent dialog.
            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            // The window exists once create() has run, so its animation and background can be set
            // before show().
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();


        }

        /**
         * Created once per holder by this field initializer, then attached to the row and its
         * buttons on every bind.
         */
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Branches on the clicked view's id and reads the VisitorLog from the tag key that
                // onBindViewHolder stored for that view.
                int id = view.getId();
                if (id == R.id.mrl) {
                    VisitorLog visi_log = (VisitorLog) view.getTag(R.string.mrl);
                    showAlertDialog(R.layout.visitor_dailog_layout,visi_log);
                } else if (id == R.id.delete) {
                    VisitorLog visitor_log = (VisitorLog) view.getTag(R.string.delete);
                    deleteVisitorLog(visitor_log);
                } else if (id == R.id.out_button) {
                    VisitorLog visitor_log = (VisitorLog) view.getTag(R.string.out_button);
                    request(visitor_log);
                }
            }
        };
    }
}
