/*
 * Shows a one-row form for adding a vehicle, with a unit spinner filled from the server and a
 * vehicle number field. Building the row's holder wires up the widgets and starts the unit fetch.
 * The spinner choice and the typed text go into the shared hm map under unit_id and vehicle_no.
 * The save button sends that map through request, and a successful add posts an add_vehicle event
 * on the default EventBus.
 */
package application.adapters.vehicle;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.CustomAdapter;
import application.adapters.complaint.SpinUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleAddAdapter extends CustomAdapter
{
    private BaseActivity activity;
    /**
     * Each new ViewHolder replaces this adapter, and the fetch callback notifies whichever adapter
     * is current when the reply arrives.
     */
    private SpinUnitAdapter adapter_unit ;
    /**
     * Every SpinUnitAdapter is handed this one list; each fetch appends to it and nothing here
     * clears it, so it outlives any single holder.
     */
    List<BaseResource> unit_res;
    /**
     * Form values keyed by unit_id and vehicle_no, written by the listeners and read by request; a
     * key that was never put yields a null slot value.
     */
    HashMap<String, String> hm = null;
    ViewHolder viewHolder;
    boolean tag=true;
    public VehicleAddAdapter(BaseActivity activity , List<BaseResource> resources)
    {
        super(activity, resources, null);
        this.activity = activity;
        hm = new HashMap<>();
        unit_res = new ArrayList<>();
    }

    /**
     * Posts a BMS-SUBSCRIBER-UNIT request and, on reply, parses the response text as a list of
     * Unit; adapter_unit must already be set, because the success path notifies it.
     */
    void fetch_subscriber_unit(final Spinner unit_spin)
    {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-SUBSCRIBER-UNIT"));
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();

                // Gson gives null for a null or empty body, and the check below sends that case to
                // the error alert.
                List<Unit> units = gson.fromJson(response.getResponse_text(), new TypeToken<List<Unit>>(){}.getType());
                if ((units != null) && !units.isEmpty()) {
                    Unit hint = new Unit();
                    hint.setId(null);
                    hint.setName("Select");
                    // The hint goes last, so with three units it sits at index 3 and
                    // setSelection(3) shows it; its null id is what lands in hm while it is the
                    // selected item.
                    units.add(hint); //for hint
                    unit_res.addAll(units);
                    unit_spin.setSelection(units.size() - 1);//Hint as default
                    adapter_unit.notifyDataSetChanged();
                } else {
                    // An empty list is treated the same as a failed parse.
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        // A holder is only created while the viewHolder field is null or no view is given;
        // otherwise the one in the row's tag is reused.
        if(viewHolder==null || convertView==null)
        {
            convertView=LayoutInflater.from(activity).inflate(R.layout.vehicle_dashboard,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
            if(viewHolder==null)
            {
                convertView=LayoutInflater.from(activity).inflate(R.layout.vehicle_dashboard,parent,false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }

        return convertView;
    }
    /**
     * Holds the form widgets; its constructor also creates a spinner adapter and starts a unit
     * fetch, so every holder built in getView costs one server request.
     */
    class ViewHolder
    {
        TextView cancel, save;
        AppCompatSpinner unit_spin;
        EditText vehicle;
        String validate_error;
        ViewHolder(View view)
        {
            unit_spin = view.findViewById(R.id.unit);
            adapter_unit = new SpinUnitAdapter(activity, R.layout.spinner_row, unit_res);
            unit_spin.setAdapter(adapter_unit);
            fetch_subscriber_unit(unit_spin);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);
            vehicle = view.findViewById(R.id.vehicle_no);
            vehicle.addTextChangedListener(tw);
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }
        /**
         * Returns true, so save goes straight to request and the Toast branch below is not
         * reached.
         */
        public boolean validate()
        {
            return true;
        }
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The unit is read from unit_spin rather than from the position argument, and
                // choosing the hint Unit stores a null unit_id.
                if (adapterView.getId() == R.id.unit) {
                    if ((unit_spin.getSelectedItem() != null)) {
                        Unit unit = (Unit) unit_spin.getSelectedItem();
                        hm.put("unit_id", unit.getId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons share this listener but only save is handled, so a cancel click
                // does nothing here.
                if (view.getId() == R.id.save)
                {
                    InputMethodManager inputManager = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before sending so it does not cover an alert or toast
                    // that follows.
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        request(hm);
                    }else
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                }
            }
        };
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The trimmed text is stored only when the hash codes of the field's current text
                // and the changed sequence match; for example, " AB12 " is kept as "AB12".
                if(vehicle.getText().hashCode() == charSequence.hashCode()) {
                    hm.put("vehicle_no", charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Builds a BMS-ADD-VEHICLE intent from the map's vehicle_no and unit_id plus the current
     * timestamp as creation_time, then posts it; success is reported only through the add_vehicle
     * event and failure through an alert.
     */
    public void request(HashMap<String, String> hm)
    {
        ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent=new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-VEHICLE");
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        // Concatenating with an empty string turns the timestamp into a String for the slot.
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("add_vehicle"));
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }

    /**
     * Always reports one row, the form itself, however many resources were passed in.
     */
    @Override
    public int getCount() {
        return 1;
    }

}
