/*
 * Edits an existing visitor gate pass and posts the changes to the server. The map hm holds every
 * value the request sends. setdata seeds it from c4t_visitor and writes the same values into the
 * fields. The shared text watcher then copies each later edit, trimmed, back into hm under the
 * server's key, and the parking spinner adds its choice the same way. Pressing save hides the
 * keyboard and passes hm to request, which builds one MODIFY-VISITOR intent and reports the result
 * as a toast or an alert dialog.
 */
package fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import application.adapters.AvailVehicleParkingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Parking;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GatePassModifyFragment extends Fragment {

    /**
     * Only some of these fields carry the shared watcher. visitor_type and email are filled by
     * setUiData, but edits to them never reach hm, so visitor_type is sent as setdata seeded it
     * and email is not sent at all.
     */
    EditText et_mob, visitor_type, name, email, addr, area, city, state, country, pincode, vehicle, purpose, unit;

    String validate_error;
    TextView cancel, save;
    private BaseActivity activity;
    AppCompatSpinner vehicle_parking_spin;
    List<BaseResource> vehicle_parking_arr;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    /**
     * The visitor whose pass is edited. Its id names the record in the request, and its fields
     * seed both hm and the form.
     */
    VisitorLog c4t_visitor = new VisitorLog();
    /**
     * Maps each server key to its value. It is written by setdata, the watcher and the spinner,
     * and read by request when building the intent.
     */
    HashMap<String, String> hm = null;

    /**
     * Both are built here so they exist before onCreateView hands the list to the adapter and
     * setdata fills the map.
     */
    public GatePassModifyFragment() {
        this.hm = new HashMap<String, String>();
        this.vehicle_parking_arr = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.modify_gate_pass, container, false);
        activity = (BaseActivity) getActivity();

        vehicle_parking_spin = view.findViewById(R.id.vp);
        // The adapter shows vehicle_parking_arr, which starts empty, so the spinner offers
        // whatever that list holds.
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(activity, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);

        et_mob = view.findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

        visitor_type = view.findViewById(R.id.visitor_type);
        name = view.findViewById(R.id.name);
        name.addTextChangedListener(tw);
        email = view.findViewById(R.id.email);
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
        unit = view.findViewById(R.id.unit);
        unit.addTextChangedListener(tw);
        purpose = view.findViewById(R.id.purpose);
        purpose.addTextChangedListener(tw);

        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        // This must run after every watcher is attached. setUiData's setText calls fire
        // onTextChanged, which replaces the seeded map entries with trimmed copies of the same
        // values.
        setdata();

        return view;
    }


    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is skipped, so choosing it keeps whatever vehicle_parking value setdata
            // or an earlier choice stored. Any other row puts that Parking's id into hm.
            if (parent.getId() == R.id.vp && position != 0) {
                Parking selected = (Parking) vehicle_parking_spin.getSelectedItem();
                hm.put("vehicle_parking", selected.getId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The edited field is found by its own Editable, so fields with equal text are told
            // apart.
            if (et_mob.getText() == s) {
                // The trimmed text goes into the map, so the map holds the value that is sent
                // rather than the field: typing " 98 " stores "98".
                hm.put("mobile_no", s.toString().trim());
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
            } else if (purpose.getText() == s) {
                hm.put("purpose", s.toString().trim());
            } else if (unit.getText() == s) {
                hm.put("unit", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save) {
                // Hides the keyboard using the clicked view's window token before the request
                // starts. The cancel button shares this listener, but only save triggers any
                // action.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                validate_error = "";
                request(hm);
            }
        }
    };

    /**
     * Each setText here fires the watcher for the watched fields, so calling this with another
     * visitor also rewrites those map entries. visitor_type is shown but not written back.
     */
    public void setUiData(VisitorLog visitor) {
        visitor_type.setText(visitor.getVisitor_type());
        et_mob.setText(visitor.getMobile_no());
        name.setText(visitor.getName());
        addr.setText(visitor.getAddress());
        area.setText(visitor.getArea());
        city.setText(visitor.getCity());
        state.setText(visitor.getState());
        country.setText(visitor.getCountry());
        pincode.setText(visitor.getPin_code());
        vehicle.setText(visitor.getVehicle_no());
        unit.setText(visitor.getUnit_name());
        purpose.setText(visitor.getPurpose());
    }

    /**
     * Seeds all thirteen keys from c4t_visitor first. That way, keys with no watcher, such as
     * visitor_type and vehicle_parking, still carry the stored value when request runs. The values
     * are then mirrored into the form.
     */
    public void setdata() {
        hm.put("visitor_type", c4t_visitor.getVisitor_type());
        hm.put("mobile_no", c4t_visitor.getMobile_no());
        hm.put("visitor_name", c4t_visitor.getName());
        hm.put("address", c4t_visitor.getAddress());
        hm.put("area", c4t_visitor.getArea());
        hm.put("city", c4t_visitor.getCity());
        hm.put("state", c4t_visitor.getState());
        hm.put("country", c4t_visitor.getCountry());
        hm.put("pin_code", c4t_visitor.getPin_code());
        hm.put("vehicle_no", c4t_visitor.getVehicle_no());
        hm.put("purpose", c4t_visitor.getPurpose());
        hm.put("unit", c4t_visitor.getUnit_name());
        hm.put("vehicle_parking", c4t_visitor.getVehicle_parking());
        setUiData(c4t_visitor);
    }

    /**
     * Reads the map passed in, which the click handler supplies as the same hm. A key absent from
     * it gives a null slot value. The record id comes from c4t_visitor, not from the map.
     */
    public void request(final HashMap<String, String> hm) {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();

        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "MODIFY-VISITOR");
        intent.addArgument(new Slot("id", c4t_visitor.getId()));
        intent.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent.addArgument(new Slot("address", hm.get("address")));
        intent.addArgument(new Slot("area", hm.get("area")));
        intent.addArgument(new Slot("city", hm.get("city")));
        intent.addArgument(new Slot("state", hm.get("state")));
        intent.addArgument(new Slot("country", hm.get("country")));
        intent.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent.addArgument(new Slot("purpose", hm.get("purpose")));
        intent.addArgument(new Slot("unit", hm.get("unit")));
        intent.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        request.setIntent(intent);

        // The callback only reports the outcome. Success shows a toast and leaves the form
        // unchanged, and an error message is shown in an alert dialog.
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Toast.makeText(getActivity(), "Ticket Modified Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String error) {
                Util.showAlertDialog(getActivity(), error, "Message");
            }
        });
    }
}
