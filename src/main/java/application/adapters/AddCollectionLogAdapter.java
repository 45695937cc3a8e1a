/*
 * Builds a single-row form for logging a collection for a visitor and posts it to the server as an
 * ADD-COLLECTION-LOG request. Text watchers and the unit spinner listener copy each field into the
 * shared map hm under the server's slot names. The save handler validates that map before request
 * reads it. Inflating the row creates the ViewHolder, whose constructor at once starts the unit
 * fetch. Typing a ten-digit mobile number starts a VISITOR-DETAIL lookup that fills the other
 * fields, and server replies arrive through PostTSICallback and are parsed with Gson.
 */
package application.adapters;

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

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCollectionLogAdapter extends CustomAdapter {
    /**
     * Backing list of unit_adapter; fetch_unit appends to it only after the server answers, so the
     * spinner starts empty.
     */
    List<BaseResource> unit_arr;
    private VisitorUnitAdapter unit_adapter;
    private BaseActivity activity;
    List<BaseResource> purpose_arr;
    private VisitorPurposeAdapter purpose_adapter;
    /**
     * Form state shared by the watchers, the spinner listener, validate and request; a key that
     * was never written reads as null.
     */
    HashMap<String, String> hm = null;
    /**
     * Stays true until a visitor-detail lookup returns a record, so after that, edits to the
     * mobile field store the number but start no further lookups.
     */
    boolean lookUpByMobile = true;
    /**
     * Kept in a field rather than only in the view tag so the server callbacks can write into the
     * current form's views.
     */
    ViewHolder viewHolder;

    @Override
    public int getCount() {
        // The adapter always shows exactly one row, the form, whatever the item list holds.
        return 1;
    }

    public AddCollectionLogAdapter(BaseActivity activity, List<BaseResource> items) {
        super(activity, items, null);
        this.activity = activity;
        hm = new HashMap<String, String>();
        unit_arr = new ArrayList<BaseResource>();
        purpose_arr = new ArrayList<BaseResource>();

    }

    /**
     * Posts a BMS-CUSTOMER-SITE-UNIT request and turns the reply text into Unit objects held as
     * BaseResource; an empty or missing list shows an alert instead.
     */
    void fetch_unit(final Spinner unit_spin) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        final Request request = new Request();
        application.resources.intent.Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT");
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Unit>>(){}.getType();
                final List<BaseResource> resources = gson.fromJson(response.getResponse_text(), type);
                if (resources != null && !resources.isEmpty()) {
                    Unit unit = new Unit();
                    unit.setId(null);
                    unit.setName("Select");
                    // The placeholder goes after the server's units, not before them. Example:
                    // three units give four entries, and setSelection picks index 3.
                    resources.add(unit);
                    unit_arr.addAll(resources);
                    // Selecting the placeholder fires onItemSelected with its null id, so unit_id
                    // stays null and validate rejects the form until a real unit is picked.
                    unit_spin.setSelection(resources.size() - 1);
                    unit_adapter.notifyDataSetChanged();
                } else {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });

    }

    /**
     * Sends the mobile number currently in hm and, when the reply holds at least one record,
     * copies only the first record into the form.
     */
    void fetch_detail_by_mob_no() {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        final Request request = new Request();
        application.resources.intent.Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<VisitorLog>>() {
                }.getType();
                List<VisitorLog> visitorLogs = gson.fromJson(response.getResponse_text(), type);
                if (visitorLogs != null && !visitorLogs.isEmpty()) {
                    // Cleared before the setText calls below, because setting et_mob fires the
                    // watcher again with ten digits and would otherwise start another lookup.
                    lookUpByMobile =  false;
                    // Each setText runs the text watcher, so the copied values also reach hm under
                    // their keys.
                    viewHolder.et_mob.setText(visitorLogs.get(0).getMobile_no());
                    viewHolder.name.setText(visitorLogs.get(0).getName());
                    viewHolder.addr.setText(visitorLogs.get(0).getAddress());
                    viewHolder.area.setText(visitorLogs.get(0).getArea());
                    viewHolder.city.setText(visitorLogs.get(0).getCity());
                    viewHolder.state.setText(visitorLogs.get(0).getState());
                    viewHolder.country.setText(visitorLogs.get(0).getCountry());
                    viewHolder.pincode.setText(visitorLogs.get(0).getPin_code());
                    viewHolder.vehicle.setText(visitorLogs.get(0).getVehicle_no());


                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        // A new inflation builds a new ViewHolder, which creates a new unit_adapter and starts
        // another unit fetch.
        if (viewHolder == null || convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_dashboard, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            try {
                // If the tag is not a ViewHolder, the cast throws and the previously held holder
                // stays in place.
                viewHolder = (ViewHolder) convertView.getTag();
            } catch (Exception ex) {
                // keep the current holder
            }
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_dashboard, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
        }
        return convertView;


    }

    /**
     * Sends one slot per form key; a key never filled is sent with a null value. collection_status
     * is always PENDING here, whatever the c_status field shows.
     */
    public void request(HashMap<String, String> hm) {
        final ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        final Request request = new Request();
        application.resources.intent.Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-COLLECTION-LOG");
        intent.addArgument(new Slot("mobile_no",hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name",hm.get("visitor_name")));
        intent.addArgument(new Slot("address",hm.get("address")));
        intent.addArgument(new Slot("area",hm.get("area")));
        intent.addArgument(new Slot("city",hm.get("city")));
        intent.addArgument(new Slot("state",hm.get("state")));
        intent.addArgument(new Slot("country",hm.get("country")));
        intent.addArgument(new Slot("pin_code",hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no",hm.get("vehicle_no")));
        intent.addArgument(new Slot("vehicle_parking",hm.get("vehicle_parking")));
        intent.addArgument(new Slot("unit_id",hm.get("unit_id")));
        intent.addArgument(new Slot("collection_status","PENDING"));
        intent.addArgument(new Slot("collection_by",hm.get("collection_by")));
        intent.addArgument(new Slot("collection_comments",hm.get("collection_comments")));
        intent.addArgument(new Slot("no_of_packets",hm.get("no_of_packets")));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Announces the new log on the default EventBus, tagged "cp_log", so any
                // registered subscriber can react.
                EventBus.getDefault().post(new EventMessage("cp_log"));
                Toast.makeText(getBaseActivity(),"Collection Log Submitted Successfully..",Toast.LENGTH_LONG).show();

            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });

    }

    class ViewHolder {
        TextView unit_spin_label;
        EditText c_status, c_by, cc, no_item;
        EditText et_mob;
        TextView cancel,save;
        EditText name, email, addr,  area, city, state, country, pincode, vehicle;

        String validate_error;

        /**
         * Checks only that unit_id and mobile_no are present. An empty string passes, since the
         * watcher stores trimmed text: clearing the mobile field stores "" rather than removing
         * the key.
         */
        public boolean validate()
        {
            if (hm.get("unit_id") == null) {
                validate_error = "Please Select Unit";
                return false;
            }

            if (hm.get("mobile_no") == null) {
                validate_error = "Please Type Mobile No.";
                return false;
            }
            return true;

        }

        AppCompatSpinner unit_spin;

        ViewHolder(View view) {
            unit_spin = view.findViewById(R.id.unit);
            // The adapter wraps the shared unit_arr, so entries that fetch_unit appends later show
            // up once it calls notifyDataSetChanged.
            unit_adapter = new VisitorUnitAdapter(activity,
                    R.layout.spinner_row, unit_arr);
            unit_spin.setAdapter(unit_adapter);
            fetch_unit(unit_spin);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);

            c_status = view.findViewById(R.id.c_status);
            // No watcher is attached to this field, so its text never reaches hm.
            c_status.setText("PENDING");
            c_by = view.findViewById(R.id.c_by);
            c_by.addTextChangedListener(tw);
            cc = view.findViewById(R.id.cc);
            cc.addTextChangedListener(tw);
            no_item = view.findViewById(R.id.no_item);
            no_item.addTextChangedListener(tw);
            et_mob = view.findViewById(R.id.et_mob);
            et_mob.addTextChangedListener(tw);
            unit_spin_label = view.findViewById(R.id.unit_label);
            name = view.findViewById(R.id.name);
            name.addTextChangedListener(tw);
            email = view.findViewById(R.id.email);
            email.addTextChangedListener(tw);
            addr = view.findViewById(R.id.addr);
            addr.addTextChangedListener(tw);
            area = view.findViewById(R.id.area);
            area.addTextChangedListener(tw);
            city = view.findViewById(R.id.city);
            city.addTextChangedListener(tw);
            state = view.findViewById(R.id.state);
            state.addTextChangedListener(tw);
            country = view.findViewById(R.id.country);
            country.addTextChangedListener(tw);
            pincode = view.findViewById(R.id.pincode);
            pincode.addTextChangedListener(tw);
            vehicle = view.findViewById(R.id.vehicle);
            vehicle.addTextChangedListener(tw);
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder's null id is stored as well, which clears a previously chosen
                // unit.
                if (parent.getId() == R.id.unit) {
                    if (unit_spin.getSelectedItem() != null) {
                        Unit visitorUnit = (Unit) unit_spin.getSelectedItem();
                        hm.put("unit_id", visitorUnit.getId());
                        if (hm.get("unit_id") != null) {
                            Util.isEmpty(hm.get("unit_id"));
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only save does anything; cancel shares this listener, but its clicks fall
                // through.
                if (v.getId() == R.id.save) {
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before validation, so the toast for a failed check is
                    // not covered by it.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        request(hm);
                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Finds the edited field by comparing identities: s is the same Editable object
                // that the field's getText returns.
                if (et_mob.getText() == s) {
                    hm.put("mobile_no", s.toString().trim());
                    if(lookUpByMobile){
                    // The length is taken before trimming. Example: typing the tenth digit starts
                    // one lookup; an eleventh character does not.
                    if (et_mob.getText().length() == 10) {
                        fetch_detail_by_mob_no();
                        }
                    }
                }else if (name.getText() == s) {
                    hm.put("visitor_name", s.toString().trim());
                }else if (addr.getText() == s) {
                    hm.put("address", s.toString().trim());
                }
                else if (area.getText() == s) {
                    hm.put("area", s.toString().trim());
                }
                else if (city.getText() == s) {
                    hm.put("city", s.toString().trim());
                }
                else if (state.getText() == s) {
                    hm.put("state", s.toString().trim());
                }
                else if (country.getText() == s) {
                    hm.put("country", s.toString().trim());
                }
                else if (pincode.getText() == s) {
                    hm.put("pin_code", s.toString().trim());
                }
                else if (vehicle.getText() == s) {
                    hm.put("vehicle_no", s.toString().trim());
                }
                else if (c_by.getText() == s) {
                    hm.put("collection_by", s.toString().trim());
                }else if (cc.getText() == s) {
                    hm.put("collection_comments", s.toString().trim());
                }else if (no_item.getText() == s) {
                    hm.put("no_of_packets", s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

    }
}
