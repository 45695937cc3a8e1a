/*
 * Builds a single-row visitor entry form and sends it to the server as an ADD-VISITOR request. The
 * inner ViewHolder wires spinners and text fields to one shared listener and one shared watcher,
 * and these write each change into the map hm. Building a holder starts async fetches of units and
 * purposes, and each fetch fills the list its spinner adapter already holds and adds a "Select"
 * entry. Typing a mobile number sends lookups, and the first one that finds a visitor fills the
 * other fields through setText. Save checks purpose and exit status, then posts every hm value
 * with a timestamp and broadcasts an "in_visitor" EventBus message on success.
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
import application.resources.Purpose;
import application.resources.Unit;
import application.resources.Utils;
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

/**
 * All form state lives in hm, which the holder's listeners write and which validate(),
 * fetch_detail_by_mob_no() and request() read, so the three server calls see whatever was typed or
 * selected last.
 */
public class VisitorAddAdapter extends CustomAdapter {
    /**
     * Holds the most recently built holder; fetch_detail_by_mob_no() fills fields through it, so a
     * lookup result lands in whichever form was built last.
     */
    ViewHolder viewHolder;
    /**
     * Keys match the Slot names in request(); a field never touched has no key, so get() returns
     * null and request() sends a Slot with a null value for it.
     */
    HashMap<String, String> hm = null;
    /**
     * Cleared after the first lookup by mobile number returns a visitor, so later edits to the
     * mobile field (including the fill-in by fetch_detail_by_mob_no) send no further lookups.
     */
    boolean lookUpByMobile = true;
    private BaseActivity activity;

    /**
     * The map and both lists must exist before the first getView(), because the ViewHolder
     * constructor passes the lists to the spinner adapters and the fetch callbacks later clear and
     * refill those same instances; assigning new lists would leave the adapters showing the old
     * ones.
     */
    public VisitorAddAdapter(BaseActivity activity, List<BaseResource> itemList) {
        super(activity, itemList, null);
        this.activity = activity;
        hm = new HashMap<>();
        unit_arr = new ArrayList<>();
        purpose_arr = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The whole form is one row, so the list shows exactly one item whatever itemList holds.
        return 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // With no activity there is nothing to inflate with, so no row view is produced.
        if (activity == null) {
            return null;
        }
        // The holder is kept in a field, so the layout is inflated on the first call, or when no
        // view is passed to reuse, and reused afterwards instead of being rebuilt per call.
        if (viewHolder == null || view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.visitor_dashboard, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // A passed-in view without a holder tag cannot be reused, so a fresh layout and holder
            // replace it.
            if (viewHolder == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.visitor_dashboard, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        return view;
    }

    class ViewHolder {
        AppCompatSpinner unit_spin, purpose_spin;
        AppCompatSpinner status_spin, visitor_type_spin;
        EditText et_mob;
        TextView scan_bt;
        EditText name, email, addr, area, city, state, country,
                pincode, vehicle, vehicle_parking;
        TextView save, cancel;
        String validate_error;

        /**
         * Only purpose and exit_status are required; every other key may be missing or null. For
         * example, picking a purpose but leaving status at position 0 returns false with "Please
         * Select Status", which the Save handler shows as a toast.
         */
        public boolean validate() {
            if (hm.get("purpose") == null) {
                validate_error = "Please Select Purpose";
                return false;
            }
            if (hm.get("exit_status") == null) {
                validate_error = "Please Select Status";
                return false;
            }
            return true;
        }

        ViewHolder(View v) {
            unit_spin = v.findViewById(R.id.unit);
            // The adapter is stored in a field because fetch_unit's callback calls
            // notifyDataSetChanged() on it, so it has to be created before fetch_unit runs below.
            unit_adapter = new VisitorUnitAdapter(activity, R.layout.spinner_row, unit_arr);
            unit_spin.setAdapter(unit_adapter);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);

            purpose_spin = v.findViewById(R.id.purpose);
            purpose_adapter = new VisitorPurposeAdapter(activity, R.layout.spinner_row, purpose_arr);
            purpose_spin.setAdapter(purpose_adapter);
            purpose_spin.setOnItemSelectedListener(onItemSelectedListener);
            // Runs once per holder; because the holder is kept, the purpose and unit lists are
            // fetched again only when the form is built again.
            fetch_purpose(purpose_spin);
            fetch_unit(unit_spin);

            status_spin = v.findViewById(R.id.status);
            // No adapter is set for status or visitor type in this class; only their selection
            // listener is attached here.
            status_spin.setOnItemSelectedListener(onItemSelectedListener);
            visitor_type_spin = v.findViewById(R.id.visitor_type);
            visitor_type_spin.setOnItemSelectedListener(onItemSelectedListener);

            et_mob = v.findViewById(R.id.et_mob);
            // One watcher instance serves all eleven text fields; onTextChanged tells them apart
            // by which field's Editable is the one passed in.
            et_mob.addTextChangedListener(tw);
            scan_bt = v.findViewById(R.id.scan_bt);
            scan_bt.setOnClickListener(onClickListener);
            name = v.findViewById(R.id.name);
            name.addTextChangedListener(tw);
            email = v.findViewById(R.id.email);
            email.addTextChangedListener(tw);
            addr = v.findViewById(R.id.addr);
            addr.addTextChangedListener(tw);
            area = v.findViewById(R.id.area);
            area.addTextChangedListener(tw);
            city = v.findViewById(R.id.city);
            city.addTextChangedListener(tw);
            state = v.findViewById(R.id.state);
            state.addTextChangedListener(tw);
            country = v.findViewById(R.id.country);
            country.addTextChangedListener(tw);
            pincode = v.findViewById(R.id.pincode);
            pincode.addTextChangedListener(tw);
            vehicle = v.findViewById(R.id.vehicle);
            vehicle.addTextChangedListener(tw);
            vehicle_parking = v.findViewById(R.id.vehicle_parking);
            vehicle_parking.addTextChangedListener(tw);

            save = v.findViewById(R.id.save);
            cancel = v.findViewById(R.id.cancel);

            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }

        /**
         * A single listener serves all four spinners and branches on the spinner's view id;
         * Android also calls it for the initial selection and for setSelection(), so selecting a
         * "Select" placeholder writes a null id into hm.
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                switch (adapterView.getId()) {
                    case R.id.unit:
                        // The selected item is null while the adapter is still empty, which is the
                        // case until fetch_unit has filled unit_arr.
                        if (unit_spin.getSelectedItem() == null) return;
                        Unit unit = (Unit) unit_spin.getSelectedItem();
                        // The choices stay, so the unit can be changed.
                        hm.put("unit_id", unit.getId());
                        break;
                    case R.id.visitor_type:
                        if (visitor_type_spin.getSelectedItem() == null) return;
                        // The cast requires the visitor type spinner's items to be Strings; the
                        // chosen text itself is stored, not an id.
                        String type = (String) visitor_type_spin.getSelectedItem();
                        hm.put("visitor_type", type);
                        break;
                    case R.id.purpose:
                        // The "Select" entry's id is null, so choosing it leaves purpose unset and
                        // validate() keeps blocking Save.
                        Purpose purpose = (Purpose) purpose_spin.getSelectedItem();
                        hm.put("purpose", purpose.getId());
                        break;
                    case R.id.status:
                        // Position 0 is skipped, so exit_status keeps its previous value, or stays
                        // absent on first use, and validate() keeps failing until another status
                        // is picked.
                        if (position == 0)
                            return;
                        if (position == 2) {
                            // The stored value is the item's toString() text; for example choosing
                            // position 1 stores that entry's label.
                            hm.put("exit_status", status_spin.getSelectedItem().toString());
                        } else {
                            hm.put("exit_status", status_spin.getSelectedItem().toString());
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.save) {
                    // The soft keyboard is hidden on every Save tap, before validation, whether or
                    // not the request is sent.
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (validate()) {
                            validate_error = "";
                            // The field hm is passed directly, so request() reads the live map
                            // rather than a copy taken at this moment.
                            request(hm);
                    }else{
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                        return;
                    }

                }
            }
        };

        //On text changed
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Comparison is by reference: getText() returns the field's own Editable, the same
                // object the watcher receives, so two fields holding identical text are still told
                // apart.
                if (et_mob.getText() == s) {
                    // Values are trimmed before storing, so "  9876 " is kept as "9876"; a
                    // filled-in mobile number from the lookup also comes through here.
                    hm.put("mobile_no", s.toString().trim());
                    // Every keystroke in the mobile field, until lookUpByMobile is cleared, sends one lookup
                    // with the text as it stands.
                    if (lookUpByMobile)
                        fetch_detail_by_mob_no();

                } else if (name.getText() == s) {
                    hm.put("visitor_name", s.toString().trim());
                } else if (email.getText() == s) {
                    hm.put("email", s.toString().trim());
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
                } else if (vehicle_parking.getText() == s) {
                    hm.put("vehicle_parking", s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    List<BaseResource> unit_arr;
    private VisitorUnitAdapter unit_adapter;

    /**
     * Asks the server for the site's units with no arguments; the reply text is decoded by Gson
     * into a list of Unit using a TypeToken, since a generic List type cannot be given as a plain
     * class.
     */
    void fetch_unit(Spinner unit_spin) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT"));
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response result) {
                List<Unit> unit_list = new Gson().fromJson(result.getResponse_text(),
                        new TypeToken<List<Unit>>() {
                        }.getType());
                if (null != unit_list && !unit_list.isEmpty()) {
                    Unit placeholder = new Unit();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    unit_list.add(placeholder);
                    // Clearing and refilling the list instance the adapter holds, rather than
                    // replacing it, keeps the adapter and the data in step; a null or empty reply
                    // leaves the previous entries untouched and only shows an alert.
                    unit_arr.clear();
                    unit_arr.addAll(unit_list);
                    // The placeholder is last, so unit_list.size() - 1 selects it; with 5 entries from
                    // the server, the list holds 6 and selection goes to index 5.
                    unit_spin.setSelection(unit_list.size() - 1);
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
     * Sends whatever mobile_no holds at call time, so the partial text of each keystroke is its
     * own query; only the first returned visitor is used, and an empty reply changes nothing and
     * leaves lookups switched on.
     */
    void fetch_detail_by_mob_no(){
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-DETAIL");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response result) {
                List<VisitorLog> visitor_list = new Gson().fromJson(result.getResponse_text(),
                        new TypeToken<List<VisitorLog>>() {
                        }.getType());
                if (null != visitor_list && !visitor_list.isEmpty()) {
                    // Must be cleared before the setText calls below: setting the mobile field
                    // fires the watcher again, and with lookUpByMobile still set that would start another
                    // lookup.
                    lookUpByMobile = false;
                    viewHolder.et_mob.setText(visitor_list.get(0).getMobile_no());
                    // Each setText fires the shared watcher, which is how these filled values
                    // reach hm without direct puts; email is not filled, so it keeps whatever was
                    // typed.
                    viewHolder.name.setText(visitor_list.get(0).getName());
                    viewHolder.addr.setText(visitor_list.get(0).getAddress());
                    viewHolder.area.setText(visitor_list.get(0).getArea());
                    viewHolder.city.setText(visitor_list.get(0).getCity());
                    viewHolder.state.setText(visitor_list.get(0).getState());
                    viewHolder.country.setText(visitor_list.get(0).getCountry());
                    viewHolder.pincode.setText(visitor_list.get(0).getPin_code());
                    viewHolder.vehicle.setText(visitor_list.get(0).getVehicle_no());
                    viewHolder.vehicle_parking.setText(visitor_list.get(0).getVehicle_parking());
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    List<BaseResource> purpose_arr;
    private VisitorPurposeAdapter purpose_adapter;

    /**
     * Same flow as fetch_unit, but a null or empty purpose list leaves the spinner as it was
     * without showing an alert.
     */
    void fetch_purpose(Spinner purpose) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        request.setIntent(new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-PURPOSE"));
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response result) {
                List<Purpose> purpose_list = new Gson().fromJson(result.getResponse_text(),
                        new TypeToken<List<Purpose>>() {
                        }.getType());
                if (null != purpose_list && !purpose_list.isEmpty()) {
                    Purpose placeholder = new Purpose();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    purpose_list.add(placeholder);
                    purpose_arr.clear();
                    purpose_arr.addAll(purpose_list);
                    // The placeholder is last here too, so with 3 purposes from the server
                    // selection goes to index 3, the "Select" entry, whose null id keeps
                    // validate() failing.
                    purpose.setSelection(purpose_list.size() - 1);
                    purpose_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * The parameter hm shadows the field of the same name; every caller shown passes the field.
     * Sixteen Slots are always sent, in a fixed order, with null values for keys never set.
     */
    public void request(HashMap<String, String>
                                hm) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(activity, true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VISITOR");
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("email", hm.get("email")));
        intent.addArgument(new Slot("address", hm.get("address")));
        intent.addArgument(new Slot("area", hm.get("area")));
        intent.addArgument(new Slot("city", hm.get("city")));
        intent.addArgument(new Slot("state", hm.get("state")));
        intent.addArgument(new Slot("country", hm.get("country")));
        intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
        intent.addArgument(new Slot("purpose", hm.get("purpose")));
        intent.addArgument(new Slot("exit_status", hm.get("exit_status")));
        // The timestamp is taken when Save is tapped, not when the form was opened, and is turned
        // into a String by concatenating it with "".
        intent.addArgument(new Slot("creation_time", Utils.getCurrentTimeStamp() + ""));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response result) {
                // Posted on EventBus's default bus so that any registered subscriber for
                // EventMessage can react to the new entry; the form and hm are not cleared, so a
                // second Save sends the same values again.
                EventBus.getDefault().post(new EventMessage("in_visitor"));
                Util.showAlertDialog(getBaseActivity(), "Visitor Log Submitted Successfully..", "Message");
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }
}
