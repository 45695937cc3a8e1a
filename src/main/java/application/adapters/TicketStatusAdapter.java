/*
 * Binds each Ticket in the adapter's list to a row of the ticket_status_list_row layout and
 * handles taps on five views in that row. Each row keeps its child views in a ViewHolder stored as
 * the row's tag. Each clickable view also carries its Ticket under an R.string key, so the
 * holder's one click listener can tell which ticket a tap belongs to. A tap opens a detail dialog,
 * starts the phone dialer, sends a close or delete request to the server, or swaps the host
 * ListView's adapter for a TicketActionAdapter. Server results are announced as an EventBus
 * EventMessage and a toast, and failures show an alert with the returned user message.
 */
package application.adapters;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import application.resources.Ticket;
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

/**
 * The item list is handed to CustomAdapter, and getView reads it back through getItem; this class
 * adds name matching, row binding and the ticket actions.
 */
public class TicketStatusAdapter extends CustomAdapter {
    /**
     * The ListView whose adapter the modify action replaces, so a tap in one row can swap the
     * content of the whole list.
     */
    ListView master_listview;
    List<BaseResource> c4t_ticket;
    /**
     * Holder of the row most recently bound by getView; it is reassigned on every call, so each
     * row's own holder is the one kept in that row's tag.
     */
    ViewHolder viewHolder;
    public BaseActivity activity;
    /**
     * type is passed straight to CustomAdapter; the activity is kept for inflating rows, building
     * dialogs and creating server handlers, and a null activity makes getView return null.
     */
    public TicketStatusAdapter(BaseActivity activity, String type, List<BaseResource> objects,ListView master_listview)
    {
        super(activity, objects, type);
        this.activity= activity;
        this.master_listview= master_listview;
    }

    @Override
    protected boolean _filter(BaseResource item, String filterText) {
        // Every item reaching this method must be a C4tObject, otherwise the cast throws
        // ClassCastException.
        C4tObject citem = (C4tObject) item;
        if (citem.getName().toLowerCase().contains(filterText))
            return true;
        return false;
    }
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if(activity==null)
            return null;
        // Every item shown must be a Ticket, otherwise this cast throws ClassCastException.
        Ticket c4t_ticket = (Ticket) getItem(position);

        // A fresh row is inflated with parent for its layout params but not attached (false),
        // because the ListView attaches the returned row itself.
        if (row == null) {
            viewHolder = new ViewHolder(activity);
            row = LayoutInflater.from(activity).inflate(R.layout.ticket_status_list_row, parent, false);
            viewHolder.tcat = row.findViewById(R.id.tcat);
            viewHolder.ttype = row.findViewById(R.id.ttype);
            viewHolder.tstatus = row.findViewById(R.id.tstatus);
            viewHolder.tpriority = row.findViewById(R.id.tpriority);
            viewHolder.tdec = row.findViewById(R.id.tdec);
            viewHolder.tclose_comment = row.findViewById(R.id.tclose_comment);
            viewHolder.tsupport_engg = row.findViewById(R.id.tsupport_engg);
            viewHolder.tsupport_engg_mob = row.findViewById(R.id.tsupport_engg_mob);

            viewHolder.mrl = row.findViewById(R.id.mrl);
            viewHolder.status_row_ll = row.findViewById(R.id.status_row_ll);
            viewHolder.dependent_ui = row.findViewById(R.id.dependent_ui);
            viewHolder.call_bt = row.findViewById(R.id.call_bt);
            viewHolder.close_status = row.findViewById(R.id.close_status);
            viewHolder.modify_bt = row.findViewById(R.id.modify_bt);
            viewHolder.delete = row.findViewById(R.id.delete);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
            // A recycled row without a holder tag is dropped and a new one inflated, so the
            // binding code below can rely on every holder field being set.
            if (viewHolder == null) {
                row = LayoutInflater.from(activity).inflate(R.layout.ticket_status_list_row, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.tcat = row.findViewById(R.id.tcat);
                viewHolder.ttype = row.findViewById(R.id.ttype);
                viewHolder.tstatus = row.findViewById(R.id.tstatus);
                viewHolder.tpriority = row.findViewById(R.id.tpriority);
                viewHolder.tdec = row.findViewById(R.id.tdec);
                viewHolder.tclose_comment = row.findViewById(R.id.tclose_comment);
                viewHolder.tsupport_engg = row.findViewById(R.id.tsupport_engg);
                viewHolder.tsupport_engg_mob = row.findViewById(R.id.tsupport_engg_mob);

                viewHolder.mrl = row.findViewById(R.id.mrl);
                viewHolder.status_row_ll = row.findViewById(R.id.status_row_ll);
                viewHolder.dependent_ui = row.findViewById(R.id.dependent_ui);
                viewHolder.call_bt = row.findViewById(R.id.call_bt);
                viewHolder.close_status = row.findViewById(R.id.close_status);
                viewHolder.modify_bt = row.findViewById(R.id.modify_bt);
                viewHolder.delete = row.findViewById(R.id.delete);
                row.setTag(viewHolder);
            }
        }
        // A null field is shown as empty text rather than skipped, so a recycled row never keeps
        // the previous ticket's values.
        viewHolder.tcat.setText(c4t_ticket.getTicket_category_name() == null ? "" : c4t_ticket.getTicket_category_name());
        viewHolder.ttype.setText(c4t_ticket.getTicket_type_name() == null ? "" : c4t_ticket.getTicket_type_name());
        viewHolder.tstatus.setText(c4t_ticket.getStatus() == null ? "" : c4t_ticket.getStatus());
        viewHolder.tpriority.setText(c4t_ticket.getPriority() == null ? "" : c4t_ticket.getPriority());
        viewHolder.tdec.setText(c4t_ticket.getDescription() == null ? "" : c4t_ticket.getDescription());
        viewHolder.tclose_comment.setText(c4t_ticket.getClose_comment() == null ? "" : c4t_ticket.getClose_comment());
        viewHolder.tsupport_engg.setText(c4t_ticket.getAssign_to_name() == null ? "" : c4t_ticket.getAssign_to_name());
        viewHolder.tsupport_engg_mob.setText(c4t_ticket.getSupport_engg_mobile_no() != null ? c4t_ticket.getSupport_engg_mobile_no() : "");
        // View.setTag(int, Object) needs an app resource id as key, so R.string ids serve as keys.
        // The ticket is re-tagged on every bind so the listener reads the ticket shown now, not
        // the one the row held when first inflated.
        viewHolder.mrl.setTag(R.string.mrl, c4t_ticket);
        viewHolder.call_bt.setTag(R.string.call_bt, c4t_ticket);
        viewHolder.close_status.setTag(R.string.close_status, c4t_ticket);
        viewHolder.modify_bt.setTag(R.string.modify_bt, c4t_ticket);
        viewHolder.delete.setTag(R.string.delete, c4t_ticket);

        // One listener instance serves all five views and tells them apart by view id in onClick.
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);
        viewHolder.call_bt.setOnClickListener(viewHolder.onClickListener);
        viewHolder.close_status.setOnClickListener(viewHolder.onClickListener);
        viewHolder.modify_bt.setOnClickListener(viewHolder.onClickListener);
        viewHolder.delete.setOnClickListener(viewHolder.onClickListener);
        return row;
    }

    /**
     * Builds a request for the global server URL and the "request" resource, then posts it
     * asynchronously through ServerRequestHandler.
     */
    public void request(Ticket c4t_closeTicket) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        // The Intent names a domain and an action; its arguments are Slot name/value pairs, here
        // the ticket id and the new status CLOSE.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CLOSE_TICKET");
        intent.addArgument(new Slot("id", c4t_closeTicket.getId()));
        intent.addArgument(new Slot("status", "CLOSE"));
        request.setIntent(intent);

        // On success the close_ticket event is posted so subscribers elsewhere can react, then a
        // toast is shown; on error the server's message is shown in an alert.
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("close_ticket"));
                Toast.makeText(getBaseActivity(), "Ticket Closed..", Toast.LENGTH_LONG).show();
           }

            @Override
            public void error(String userMessage) {
                Util.showAlertDialog(getBaseActivity(),userMessage,"Message");

            }
        });
    }

    /**
     * Same request shape as request(), but the BMS-DELETE_TICKET intent carries only the id slot
     * and success posts delete_ticket instead.
     */
    public void deleteTicket(Ticket c4t_deleteTicket) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DELETE_TICKET");
        intent.addArgument(new Slot("id", c4t_deleteTicket.getId()));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("delete_ticket"));
                Toast.makeText(getBaseActivity(), "Ticket Deleted..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String userMessage) {
                Util.showAlertDialog(getBaseActivity(),userMessage,"Message");

            }
        });
    }
    void edit(C4tObject c4tObject) {
    }

    /**
     * Caches one row's views and owns the click listener for them; every inflated row gets its own
     * holder.
     */
    class ViewHolder {
        BaseActivity activity;

        TextView tcat, ttype, tstatus, tpriority, tdec, tclose_comment, tsupport_engg, tsupport_engg_mob;
        /**
         * The builder and the dialog are replaced each time showAlertDialog runs, so they refer
         * only to the latest dialog shown.
         */
        AlertDialog.Builder dialogBuilder;
        AlertDialog alertDialog;
        RelativeLayout mrl;
        Button call_bt, close_status, modify_bt, delete;
        LinearLayout status_row_ll;
        ListView dependent_ui;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }



        /**
         * Switches on the tapped view's id, reads the ticket from that view's tag under the
         * matching R.string key, and hands it to the action for that view.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Ticket c4t_ticket;
                Uri number;
                android.content.Intent callIntent;

                switch (view.getId()) {
                    case R.id.mrl:
                        c4t_ticket = (Ticket) view.getTag(R.string.mrl);
                        showAlertDialog(R.layout.ticket_dailog_layout, c4t_ticket);
                        break;
                    case R.id.call_bt:
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        number = Uri.parse("tel:" + ((Ticket) view.getTag(R.string.call_bt)).getSupport_engg_mobile_no());
                        callIntent = new android.content.Intent(android.content.Intent.ACTION_DIAL, number);
                        activity.startActivity(callIntent);
                        break;
                    case R.id.close_status:
                        c4t_ticket = (Ticket) view.getTag(R.string.close_status);
                        request(c4t_ticket);
                        break;
                    case R.id.modify_bt:
                        // Replace the list content with the action view for this ticket
                        c4t_ticket = (Ticket) view.getTag(R.string.modify_bt);
                        // The action adapter starts with an empty list, and the ticket_action
                        // event is posted before the new adapter is set on the list.
                        ArrayList<BaseResource> entries=new ArrayList<>();
                        EventBus.getDefault().post(new EventMessage("ticket_action"));
                        TicketActionAdapter ticketActionAdapter = new TicketActionAdapter(activity,entries,c4t_ticket);
                        master_listview.setAdapter(ticketActionAdapter);
                        break;
                    // The delete request is sent straight from the tap, with no prompt shown
                    // first.
                    case R.id.delete:
                        c4t_ticket = (Ticket) view.getTag(R.string.delete);
                        deleteTicket(c4t_ticket);
                        break;
                }
            }
        };
        /**
         * Fills a dialog built from the given layout with every detail of the ticket, including
         * customer and time fields that the row does not show.
         */
        private void showAlertDialog(int layout, Ticket c4t_ticket) {

            dialogBuilder = new AlertDialog.Builder(activity);
            // Inflated with a null root because the dialog, not a parent view, hosts the layout
            // once it is passed to setView.
            View dialogView = getLayoutInflater().inflate(layout, null);
            TextView customer_no, tcat, ticket_type, assign_to_name, assignee_no, priority, status, description, close_comment, customer_name, creation_time, last_update_time;

            customer_no = dialogView.findViewById(R.id.customer_no);
            tcat = dialogView.findViewById(R.id.tcat);
            ticket_type = dialogView.findViewById(R.id.ticket_type);
            assign_to_name = dialogView.findViewById(R.id.assign_to_name);
            assignee_no = dialogView.findViewById(R.id.assignee_no);
            priority = dialogView.findViewById(R.id.priority);
            status = dialogView.findViewById(R.id.status);
            description = dialogView.findViewById(R.id.description);
            close_comment = dialogView.findViewById(R.id.close_comment);
            customer_name = dialogView.findViewById(R.id.customer_name);
            creation_time = dialogView.findViewById(R.id.creation_time);
            last_update_time = dialogView.findViewById(R.id.last_update_time);

            tcat.setText(c4t_ticket.getTicket_category_name() == null ? "" : c4t_ticket.getTicket_category_name());
            ticket_type.setText(c4t_ticket.getTicket_type_name() == null ? "" : c4t_ticket.getTicket_type_name());
            assign_to_name.setText(c4t_ticket.getAssign_to_name() == null ? "" : c4t_ticket.getAssign_to_name());
            assignee_no.setText(c4t_ticket.getSupport_engg_mobile_no() == null ? "" : c4t_ticket.getSupport_engg_mobile_no());
            priority.setText(c4t_ticket.getPriority() == null ? "" : c4t_ticket.getPriority());
            status.setText(c4t_ticket.getStatus() == null ? "" : c4t_ticket.getStatus());
            description.setText(c4t_ticket.getDescription() == null ? "" : c4t_ticket.getDescription());
            close_comment.setText(c4t_ticket.getClose_comment() == null ? "" : c4t_ticket.getClose_comment());
            // A time of 0 counts as unset and is shown empty; any other value is formatted by
            // Utils.getDate.
            creation_time.setText(c4t_ticket.getCreation_time() == 0 ? "" : Utils.getDate(c4t_ticket.getCreation_time()));
            last_update_time.setText(c4t_ticket.getLast_update_time() == 0 ? "" : Utils.getDate(c4t_ticket.getLast_update_time()));
            customer_name.setText(c4t_ticket.getCustomer_name() == null ? "" : c4t_ticket.getCustomer_name());
            customer_no.setText(c4t_ticket.getCustomer_admin_mobile_no() != null ? c4t_ticket.getCustomer_admin_mobile_no() : "");

            dialogBuilder.setView(dialogView);
            alertDialog = dialogBuilder.create();
            // The window's animation and transparent background are set after create() and before
            // show(); with the transparent window only the inflated layout's own background is
            // drawn.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
        }
    }
}
