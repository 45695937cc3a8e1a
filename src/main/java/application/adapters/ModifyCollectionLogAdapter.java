/*
 * Shows a single edit form for one CollectionLog and sends the edited values back to the server.
 * getView builds a ViewHolder that binds the form fields, seeds the shared map hm from the log,
 * and starts a unit request that fills the unit spinner. A TextWatcher and a spinner listener then
 * keep hm in step with what the user enters. A ten-character mobile number can trigger a visitor
 * lookup that fills the address fields. On save, validate checks hm and request turns its entries
 * into slots of a MODIFY-COLLECTION_LOG intent.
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
import application.resources.CollectionLog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModifyCollectionLogAdapter extends CustomAdapter {

    /**
     * Form state keyed by the slot names that request sends; it is filled from _c_log when the
     * holder is built and updated by the watcher and the spinner listener.
     */
    HashMap<String, String> hm = null;

    /**
     * The log being edited, taken from list_data in getView; the ViewHolder constructor and
     * fetch_unit both read it, so it must be set before either runs.
     */
    CollectionLog _c_log;

    /**
     * Kept on the adapter rather than only in the view tag, so the request callbacks can write
     * into the same fields the user sees.
     */
    ViewHolder viewHolder;

    /**
     * Gates the mobile-number lookup; it turns false after the first lookup that returns a visitor
     * and is not set back to true anywhere in this class.
     */
    boolean lookUpByMobile = true;

    private VisitorUnitAdapter unit_adapter;

    private VisitorPurposeAdapter purpose_adapter;

    private BaseActivity activity;

    /**
     * unit_arr backs unit_adapter and gains the fetched units; list_data is the list passed in,
     * from which only position 0 is shown.
     */
    List<BaseResource> unit_arr, list_data;

    public ModifyCollectionLogAdapter(BaseActivity activity, List<BaseResource> list_data) {
        super(activity, list_data, null);
        this.activity = activity;
        this.list_data = list_data;
        this.hm = new HashMap<String, String>();
        this.unit_arr = new ArrayList<BaseResource>();
    }

    /**
     * Only one form is shown, so getView is asked only for position 0 and list_data must hold a
     * CollectionLog there.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Requests the site's units, appends them to unit_arr with a trailing "Select" entry, and
     * points the spinner at the unit stored in _c_log. Each call appends to unit_arr without
     * clearing it.
     */
    void fetch_unit(final Spinner unit_spin) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT");
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                String res_text = response.getResponse_text();

                List<Unit> units = new Gson().fromJson(res_text,
                        new TypeToken<List<Unit>>() {
                        }.getType());

                // With no units the error alert is shown and unit_arr, the spinner and hm are left
                // unchanged.
                if (units == null || units.isEmpty()) {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                    return;
                }

                // The placeholder has a null id and always sits last, which is why the search
                // below stops one short of the end.
                Unit unit = new Unit();
                unit.setId(null);
                unit.setName("Select");
                units.add(unit);

                unit_arr.addAll(units);

                // Defaults to the placeholder. For example, with units A, B, C the list has 4
                // entries and position starts at 3. If B's id equals the log's unit_id the loop
                // sets position to 1. When several ids match, the last match wins.
                int position = unit_arr.size() - 1;
                for (int i = 0; i < unit_arr.size() - 1; i++) {
                    if (unit_arr.get(i).getId().equals(_c_log.getUnit_id())) {
                        position = i;
                    }
                }

                unit_spin.setSelection(position);

                // Seeds the stored unit from the log itself, so validate can pass even if no
                // spinner selection event has run yet.
                hm.put("unit_id", _c_log.getUnit_id());

                unit_adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");
            }
        });

    }

    /**
     * Looks up an earlier visitor by the mobile_no held in hm and fills the form from the first
     * match. With no match the form is left as is and lookUpByMobile stays true, so another number can still
     * trigger a lookup.
     */
    void fetch_detail_by_mob_no() {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        Slot slot = new Slot("mobile_no", hm.get("mobile_no"));
        intent.addArgument(slot);

        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                String res_text = response.getResponse_text();

                List<VisitorLog> visitorLogs = new Gson().fromJson(res_text,
                        new TypeToken<List<VisitorLog>>() {
                        }.getType());

                if (visitorLogs == null || visitorLogs.isEmpty()) {
                    return;
                }

                // Cleared before the fields are filled: setText on et_mob below fires the watcher
                // again, and with the flag already false that does not start a second lookup.
                lookUpByMobile = false;

                // Each setText runs the watcher, so the looked-up values also reach hm under their
                // slot names.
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

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");
            }
        });

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Assigned before the holder is built because the ViewHolder constructor reads _c_log to
        // seed hm and the fields.
        _c_log = (CollectionLog) list_data.get(position);

        if (activity == null) {
            return null;
        }

        // The holder is kept on the adapter and built again when no recycled view is given.
        // Building it sends a unit request and seeds hm from _c_log, so a rebuild repeats both.
        if (viewHolder == null || convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.collection_log_dashboard, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            // A recycled view with no tag gives a null holder, which the check below replaces with
            // a freshly inflated one.
            try {
                viewHolder = (ViewHolder) convertView.getTag();
            } catch (Exception ex) {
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
     * Binds every form field, attaches the shared listeners and seeds hm from _c_log. Fields
     * without a put here (such as email) reach hm only once their text changes.
     */
    class ViewHolder {

        AppCompatSpinner unit_spin;

        EditText et_mob, name, email, addr, area, city, state, country, pincode, vehicle, no_item, c_status, c_by, cc;

        String validate_error;

        TextView title, unit_spin_label, save, cancel;

        /**
         * fetch_unit only starts the request; the spinner is filled and its selection set later,
         * in the success callback.
         */
        ViewHolder(View v) {
            unit_spin = v.findViewById(R.id.unit);
            unit_adapter = new VisitorUnitAdapter(ModifyCollectionLogAdapter.this.activity, R.layout.spinner_row, unit_arr);
            unit_spin.setAdapter(unit_adapter);
            fetch_unit(unit_spin);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);

            // The log id is not shown in any field; it reaches request only through hm.
            hm.put("id", _c_log.getId());

            this.c_status = v.findViewById(R.id.c_status);
            // The status field gets no watcher, and request sends "PENDING" whatever this field
            // shows.
            this.c_status.setText("PENDING");

            this.c_by = v.findViewById(R.id.c_by);
            hm.put("collection_by", _c_log.getCollection_by());
            // Each field's text is set before its watcher is attached, so the initial fill does
            // not pass through tw and hm is seeded by the explicit put instead.
            this.c_by.setText(_c_log.getCollection_by());
            this.c_by.addTextChangedListener(tw);

            this.cc = v.findViewById(R.id.cc);
            hm.put("collection_comments", _c_log.getCollection_comments());
            this.cc.setText(_c_log.getCollection_comments());
            this.cc.addTextChangedListener(tw);

            this.no_item = v.findViewById(R.id.no_item);
            hm.put("no_of_packets", _c_log.getNo_of_packets());
            this.no_item.setText(_c_log.getNo_of_packets());
            this.no_item.addTextChangedListener(tw);

            this.et_mob = v.findViewById(R.id.et_mob);
            hm.put("mobile_no", _c_log.getMobile_no());
            // Because the watcher is attached only after this setText, a stored ten-character
            // number does not trigger a lookup when the form opens.
            this.et_mob.setText(_c_log.getMobile_no());
            this.et_mob.addTextChangedListener(tw);

            unit_spin_label = v.findViewById(R.id.unit_label);

            this.name = v.findViewById(R.id.name);
            hm.put("visitor_name", _c_log.getName());
            this.name.setText(_c_log.getName());
            this.name.addTextChangedListener(tw);

            this.email = v.findViewById(R.id.email);
            this.email.addTextChangedListener(tw);

            this.addr = v.findViewById(R.id.addr);
            hm.put("address", _c_log.getAddress());
            this.addr.setText(_c_log.getAddress());
            this.addr.addTextChangedListener(tw);

            this.area = v.findViewById(R.id.area);
            hm.put("area", _c_log.getArea());
            this.area.setText(_c_log.getArea());
            this.area.addTextChangedListener(tw);

            this.city = v.findViewById(R.id.city);
            hm.put("city", _c_log.getCity());
            this.city.setText(_c_log.getCity());
            this.city.addTextChangedListener(tw);

            this.state = v.findViewById(R.id.state);
            hm.put("state", _c_log.getState());
            this.state.setText(_c_log.getState());
            this.state.addTextChangedListener(tw);


            this.country = v.findViewById(R.id.country);
            hm.put("country", _c_log.getCountry());
            this.country.setText(_c_log.getCountry());
            this.country.addTextChangedListener(tw);

            this.pincode = v.findViewById(R.id.pincode);
            hm.put("pin_code", _c_log.getPin_code());
            this.pincode.setText(_c_log.getPin_code());
            this.pincode.addTextChangedListener(tw);


            this.vehicle = v.findViewById(R.id.vehicle);
            hm.put("vehicle_no", _c_log.getVehicle_no());
            this.vehicle.setText(_c_log.getVehicle_no());
            this.vehicle.addTextChangedListener(tw);

            save = v.findViewById(R.id.save);
            cancel = v.findViewById(R.id.cancel);

            title = v.findViewById(R.id.title);
            title.setText("Modify Collection Log");

            save.setOnClickListener(onClickListener);

            cancel.setOnClickListener(onClickListener);
        }

        /**
         * Stores the chosen unit's id in hm. Choosing the "Select" placeholder stores its null id,
         * and validate then stops the save with "Please Select Unit".
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int viewid = parent.getId();

                if (viewid == R.id.unit) {

                    if (unit_spin.getSelectedItem() == null) {
                        return;
                    }

                    Unit unit = (Unit) unit_spin.getSelectedItem();
                    hm.put("unit_id", unit.getId());

                    if (hm.get("unit_id") != null) {
                        Util.isEmpty(hm.get("unit_id"));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        /**
         * Checks the unit first and then the mobile number, and reports the first failure through
         * validate_error. Only a null value fails, so a mobile field cleared to an empty string
         * still passes.
         */
        public boolean validate() {

            if (hm.get("unit_id") == null) {
                validate_error = "Please Select Unit";
                return false;
            } else if (hm.get("mobile_no") == null) {
                validate_error = "Please Type Mobile No.";
                return false;
            }
            return true;
        }

        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses reference comparison: the CharSequence passed to onTextChanged is the
                // EditText's own Editable, so this finds which field changed without comparing
                // text.
                if (et_mob.getText() == s) {
                    hm.put("mobile_no", s.toString().trim());
                    // Lookup happens only while lookUpByMobile is true and the untrimmed text is exactly 10
                    // characters. hm itself receives the trimmed value.
                    if (lookUpByMobile && et_mob.getText().length() == 10) {
                        fetch_detail_by_mob_no();
                    }

                } else if (name.getText() == s) {
                    hm.put("visitor_name", s.toString().trim());

                } else if (addr.getText() == s) {
                    hm.put("address", s.toString().trim());

                } else if (area.getText() == s) {
                    hm.put("area", s.toString().trim());

                } else if (city.getText() == s) {
                    hm.put("city", s.toString().trim());

                } else if (state.getText() == s) {
                    hm.put("state", s.toString().trim());

                } else if (country.getText() == s) {
                    hm.put("country", s.toString().trim());
                } else if (pincode.getText() == s) {
                    hm.put("pin_code", s.toString().trim());

                } else if (vehicle.getText() == s) {
                    hm.put("vehicle_no", s.toString().trim());

                } else if (c_by.getText() == s) {
                    hm.put("collection_by", s.toString().trim());

                } else if (cc.getText() == s) {
                    hm.put("collection_comments", s.toString().trim());

                } else if (no_item.getText() == s) {
                    hm.put("no_of_packets", s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save and cancel share this listener; only the save id is acted on. The keyboard
                // is hidden before validation, so it is also hidden when the toast shows the
                // validation error.
                int id = view.getId();
                if (id == R.id.save) {
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error = "";
                        request(hm);

                    } else {
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                }

            }
        };

    }

    /**
     * Builds the modify request from the map passed in; callers in this class pass the field hm.
     * Keys that were never put send a null slot value.
     */
    public void request(HashMap<String, String> hm) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "MODIFY-COLLECTION_LOG");

        Slot slot = new Slot("id", hm.get("id"));
        intent.addArgument(slot);

        slot = new Slot("mobile_no", hm.get("mobile_no"));
        intent.addArgument(slot);

        slot = new Slot("visitor_name", hm.get("visitor_name"));
        intent.addArgument(slot);

        slot = new Slot("address", hm.get("address"));
        intent.addArgument(slot);

        slot = new Slot("area", hm.get("area"));
        intent.addArgument(slot);

        slot = new Slot("city", hm.get("city"));
        intent.addArgument(slot);

        slot = new Slot("state", hm.get("state"));
        intent.addArgument(slot);

        slot = new Slot("country", hm.get("country"));
        intent.addArgument(slot);

        slot = new Slot("pin_code", hm.get("pin_code"));
        intent.addArgument(slot);

        slot = new Slot("vehicle_no", hm.get("vehicle_no"));
        intent.addArgument(slot);

        slot = new Slot("vehicle_parking", hm.get("vehicle_parking"));
        intent.addArgument(slot);

        slot = new Slot("unit_id", hm.get("unit_id"));
        intent.addArgument(slot);

        // The status is sent as a fixed value rather than read from hm or the status field.
        slot = new Slot("collection_status", "PENDING");
        intent.addArgument(slot);

        slot = new Slot("collection_by", hm.get("collection_by"));
        intent.addArgument(slot);

        slot = new Slot("collection_comments", hm.get("collection_comments"));
        intent.addArgument(slot);

        slot = new Slot("no_of_packets", hm.get("no_of_packets"));
        intent.addArgument(slot);

        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                // On success an EventMessage carrying "cp_log" is posted to the default EventBus
                // before the confirmation toast is shown.
                EventBus.getDefault().post(new EventMessage("cp_log"));
                Toast.makeText(getBaseActivity(), "Modified Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String msg) {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");
            }
        });

    }
}
