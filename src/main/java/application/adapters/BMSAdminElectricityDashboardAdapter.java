/*
 * Shows an administrator electricity dashboard. Each time a row is asked for, it inflates a fresh
 * dashboard layout and posts a fixed text request to the server, then fills that layout's text
 * views from named slots in the response. The request goes through ServerRequestHandler with a
 * PostTSICallback. On success, labels and values are written into views found under the view
 * handed to fetch_data; on error, the message is shown in an alert dialog. List items are used
 * only by the name filter, which treats each one as a C4tObject.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class BMSAdminElectricityDashboardAdapter extends CustomAdapter {

    /**
     * Serves as the inflation context in getView; while it is null, getView returns null and no
     * request is sent.
     */
    private BaseActivity activity;


    /**
     * Keeps the activity both in the superclass and in its own field, which getView reads.
     */
    public BMSAdminElectricityDashboardAdapter(BaseActivity context, List<BaseResource> itemList) {
        super(context, itemList, null);
        activity = context;

    }

    /**
     * Every item must be a C4tObject or the cast throws. Only the name is lowercased, so the
     * caller must pass a lowercased query: "meter" matches the name "Meter 1", but "Meter" does
     * not.
     */
    protected boolean _filter(BaseResource model, String query) {
        C4tObject object = (C4tObject) model;
        if (object.getName().toLowerCase().contains(query))
            return true;
        return false;
    }

    void edit(C4tObject model) {
    }

    /**
     * Builds a request whose intent carries a single "text" slot holding a fixed phrase, and posts
     * it to the "request" resource at the server URL from GlobalData. The callback captures the
     * view it was given, so the results fill the layout inflated for this call.
     */
    void fetch_data(final View view) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "admin electricity dashboard"));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Each slot is looked up by name and applied only if present, so a reply missing a
                // slot leaves that view as the layout set it. A value is shown on a new line under
                // its label; for example, slot total_opening with value 120 shows "Opening\n120".
                Slot slot;
                slot = response.getSlot("total_opening");
                if (slot != null) {
                    final TextView total_opening = view.findViewById(R.id.total_opening);
                    total_opening.setText("Opening\n" + slot.getValue());
                }
                slot = response.getSlot("total_closing");
                if (slot != null) {
                    final TextView total_closing = view.findViewById(R.id.total_closing);
                    total_closing.setText("Closing\n" + slot.getValue());
                }
                slot = response.getSlot("total_consumption");
                if (slot != null) {
                    final TextView total_consumption = view.findViewById(R.id.total_consumption);
                    total_consumption.setText("Consumption\n" + slot.getValue());
                }
                slot = response.getSlot("total_recharge");
                if (slot != null) {
                    final TextView total_recharge = view.findViewById(R.id.total_recharge);
                    total_recharge.setText("Recharge\n" + slot.getValue());
                }
                slot = response.getSlot("total_gateway");
                if (slot != null) {
                    final TextView total_gateway = view.findViewById(R.id.total_gateway);
                    // Gateway and meter views share the labels "Total" and "Down"; only their view
                    // IDs tell them apart.
                    total_gateway.setText("Total\n" + slot.getValue());
                }
                slot = response.getSlot("total_gateway_down");
                if (slot != null) {
                    final TextView total_gateway_down = view.findViewById(R.id.total_gateway_down);
                    total_gateway_down.setText("Down\n" + slot.getValue());
                }
                slot = response.getSlot("total_meter");
                if (slot != null) {
                    final TextView total_meter = view.findViewById(R.id.total_meter);
                    total_meter.setText("Total\n" + slot.getValue());
                }
                slot = response.getSlot("total_meter_down");
                if (slot != null) {
                    final TextView total_meter_down = view.findViewById(R.id.total_meter_down);
                    total_meter_down.setText("Down\n" + slot.getValue());
                }
                slot = response.getSlot("total_meter_cut");
                if (slot != null) {
                    final TextView total_meter_cut = view.findViewById(R.id.total_meter_cut);
                    total_meter_cut.setText("Cut\n" + slot.getValue());
                }
                slot = response.getSlot("total_meter_cut_warning");
                if (slot != null) {
                    final TextView total_meter_cut_warning = view.findViewById(R.id.total_meter_cut_warning);
                    total_meter_cut_warning.setText("Cut Warning\n" + slot.getValue());
                }


                // The EB group titles and loss use a one-line "label : value" form instead of two
                // lines; for example, a value of 45 shows "EB Consumption : 45".
                slot = response.getSlot("total_consumption_eb");
                if (slot != null) {
                    final TextView grid_consumption_title = view.findViewById(R.id.grid_consumption_title);
                    grid_consumption_title.setText("EB Consumption : " + slot.getValue());
                }
                slot = response.getSlot("total_flat_consumption_eb");
                if (slot != null) {
                    final TextView total_flat_consumption_eb = view.findViewById(R.id.total_flat_consumption_eb);
                    total_flat_consumption_eb.setText("Flat\n" + slot.getValue());
                }
                slot = response.getSlot("total_shop_consumption_eb");
                if (slot != null) {
                    final TextView total_shop_consumption_eb = view.findViewById(R.id.total_shop_consumption_eb);
                    total_shop_consumption_eb.setText("Shop\n" + slot.getValue());
                }
                slot = response.getSlot("total_common_area_consumption_eb");
                if (slot != null) {
                    final TextView total_common_area_consumption_eb = view.findViewById(R.id.total_common_area_consumption_eb);
                    total_common_area_consumption_eb.setText("Common Area\n" + slot.getValue());
                }
                slot = response.getSlot("total_audit_consumption_eb");
                if (slot != null) {
                    final TextView total_audit_consumption_eb = view.findViewById(R.id.total_audit_consumption_eb);
                    total_audit_consumption_eb.setText("Audit\n" + slot.getValue());
                }
                slot = response.getSlot("loss_eb");
                if (slot != null) {
                    final TextView grid_loss = view.findViewById(R.id.grid_loss);
                    grid_loss.setText("EB Loss : " + slot.getValue());
                }

                // The DG group repeats the EB group with the _dg slot names and its own view IDs.
                slot = response.getSlot("total_consumption_dg");
                if (slot != null) {
                    final TextView dg_consumption_title = view.findViewById(R.id.dg_consumption_title);
                    dg_consumption_title.setText("DG Consumption : " + slot.getValue());
                }
                slot = response.getSlot("total_flat_consumption_dg");
                if (slot != null) {
                    final TextView total_flat_consumption_dg = view.findViewById(R.id.total_flat_consumption_dg);
                    total_flat_consumption_dg.setText("Flat\n" + slot.getValue());
                }
                slot = response.getSlot("total_shop_consumption_dg");
                if (slot != null) {
                    final TextView total_shop_consumption_dg = view.findViewById(R.id.total_shop_consumption_dg);
                    total_shop_consumption_dg.setText("Shop\n" + slot.getValue());
                }
                slot = response.getSlot("total_common_area_consumption_dg");
                if (slot != null) {
                    final TextView total_common_area_consumption_dg = view.findViewById(R.id.total_common_area_consumption_dg);
                    total_common_area_consumption_dg.setText("Common Area\n" + slot.getValue());
                }
                slot = response.getSlot("total_audit_consumption_dg");
                if (slot != null) {
                    final TextView total_audit_consumption_dg = view.findViewById(R.id.total_audit_consumption_dg);
                    total_audit_consumption_dg.setText("Audit\n" + slot.getValue());
                }
                slot = response.getSlot("loss_dg");
                if (slot != null) {
                    final TextView dg_loss = view.findViewById(R.id.dg_loss);
                    dg_loss.setText("DG Loss : " + slot.getValue());
                }

            }//success

            @Override
            public void error(String error) {
                // On error the dashboard views are not touched; the server message appears in a
                // dialog titled "Message".
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }//error
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // Inflates a new layout on every call and ignores convertView, so each call to getView
        // starts a separate server request for its own views.
        convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_bms_admin_electricity_dashboard, parent, false);
        View view = convertView;
        fetch_data(view);
        return convertView;
    }
}
