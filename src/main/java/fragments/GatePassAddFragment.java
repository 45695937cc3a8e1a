/*
 * A form for adding a visitor gate pass. Each text field feeds the shared map hm through one
 * TextWatcher, and the parking spinner adds the chosen parking id. A QR scan parses VCard JSON and
 * fills both hm and the fields. Save posts everything in hm as an ADD-VISITOR request; on success
 * it posts an EventBus message and shows a toast. When the view is created, the available vehicle
 * parkings are fetched into the spinner.
 */
package fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import application.adapters.AvailVehicleParkingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Parking;
import application.resources.VCard;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.greenrobot.eventbus.EventBus;

/**
 * Scanner results arrive in handleResult once the scan dialog has started the camera.
 */
public class GatePassAddFragment extends Fragment implements ZXingScannerView.ResultHandler {
    EditText et_mob, visitor_type, name, email, addr, area, city, state, country, pincode, vehicle, purpose, unit;
    TextView cancel, save, scan_bt;
    /**
     * A new, empty VisitorLog. Only its id is read, and it is sent as "id".
     */
    VisitorLog c4t_visitor = new VisitorLog();
    String validate_error;
    /**
     * The keys match the Slot names sent by request(), so a key that was never set is sent as
     * null.
     */
    HashMap<String, String> hm = null;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    ZXingScannerView mScannerView;
    private AvailVehicleParkingAdapter availVehicleParkingAdapter;
    private BaseActivity activity;
    AppCompatSpinner vehicle_parking_spin;
    /**
     * The spinner adapter's own list. fetch_AvailCarParking appends to it.
     */
    List<BaseResource> vehicle_parking_arr= new ArrayList<BaseResource>();

    /**
     * hm is created with the fragment rather than the view, so entered values outlive a view
     * recreation of this instance.
     */
    public GatePassAddFragment() {
        hm = new HashMap<String, String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_gate_pass, container, false);
        // The host activity must be a BaseActivity, or this cast throws.
        activity = (BaseActivity) getActivity();

        vehicle_parking_spin = view.findViewById(R.id.vp);
        availVehicleParkingAdapter = new AvailVehicleParkingAdapter(activity, R.layout.spinner_row, vehicle_parking_arr);
        vehicle_parking_spin.setAdapter(availVehicleParkingAdapter);
        vehicle_parking_spin.setOnItemSelectedListener(onItemSelectedListener);
        // The fetch starts before the text fields are looked up. Its callback touches only the
        // spinner and its list.
        fetch_AvailCarParking(vehicle_parking_spin);


        et_mob = view.findViewById(R.id.et_mob);
        et_mob.addTextChangedListener(tw);

        // This field has no watcher, so "visitor_type" reaches hm only from a scan.
        visitor_type = view.findViewById(R.id.visitor_type);

        name = view.findViewById(R.id.name);
        name.addTextChangedListener(tw);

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

        unit = view.findViewById(R.id.unit);
        unit.addTextChangedListener(tw);

        purpose = view.findViewById(R.id.purpose);
        purpose.addTextChangedListener(tw);

        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        scan_bt = view.findViewById(R.id.scan_bt);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        scan_bt.setOnClickListener(onClickListener);
        return view;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.vp) {
                // Stores the selected Parking's id. The "Select" entry's id is null, so it counts
                // as no parking.
                Parking vp = (Parking) vehicle_parking_spin.getSelectedItem();
                hm.put("vehicle_parking", vp.getId());
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * Copies the card into the text fields. Each setText fires tw, which stores the trimmed text
     * in hm again; this is how "email" gets into hm after a scan, since setdata does not put it.
     * visitor_type is not shown.
     */
    public void setUiData(VCard card) {
        et_mob.setText(card.getMobile_no());
        name.setText(card.getVisitor_name());
        email.setText(card.getEmail());
        addr.setText(card.getAddress());
        area.setText(card.getArea());
        city.setText(card.getCity());
        state.setText(card.getState());
        country.setText(card.getCountry());
        pincode.setText(card.getPin_code());
        vehicle.setText(card.getVehicle_no());
        unit.setText(card.getUnit());
        purpose.setText(card.getPurpose());
    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Each branch stores the trimmed text. For example, typing " 560001 " into the pincode
        // field stores "560001" under "pin_code".
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The edited field is found by its own Editable, so fields with equal text are told
            // apart.
            if (et_mob.getText() == s) {
                hm.put("mobile_no", s.toString().trim());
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
            } else if (purpose.getText() == s) {
                hm.put("purpose", s.toString().trim());
            }else if (unit.getText() == s) {
                hm.put("unit", s.toString().trim());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    break;
                case R.id.save:
                    // The keyboard is hidden before the request is sent.
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    validate_error = "";
                    request(hm);
                    break;
                case R.id.scan_bt:
                    showScanAlertDialog(R.layout.gatepass_scan_layout);
                    break;
            }
        }
    };

    public void request(HashMap<String, String> hm) {
        final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request req = new Request();
        Intent intent_obj = new Intent("BUILDING-MANAGEMENT-SYSTEM", "ADD-VISITOR");
        // Every value is read from hm, so a field that was never touched is sent as null.
        intent_obj.addArgument(new Slot("id", c4t_visitor.getId()));
        intent_obj.addArgument(new Slot("visitor_type", hm.get("visitor_type")));
        intent_obj.addArgument(new Slot("mobile_no", hm.get("mobile_no")));
        intent_obj.addArgument(new Slot("visitor_name", hm.get("visitor_name")));
        intent_obj.addArgument(new Slot("email", hm.get("email")));
        intent_obj.addArgument(new Slot("address", hm.get("address")));
        intent_obj.addArgument(new Slot("area", hm.get("area")));
        intent_obj.addArgument(new Slot("city", hm.get("city")));
        intent_obj.addArgument(new Slot("state", hm.get("state")));
        intent_obj.addArgument(new Slot("country", hm.get("country")));
        intent_obj.addArgument(new Slot("pin_code", hm.get("pin_code")));
        intent_obj.addArgument(new Slot("vehicle_no", hm.get("vehicle_no")));
        intent_obj.addArgument(new Slot("purpose", hm.get("purpose")));
        intent_obj.addArgument(new Slot("unit", hm.get("unit")));
        intent_obj.addArgument(new Slot("vehicle_parking", hm.get("vehicle_parking")));
        req.setIntent(intent_obj);
        // The status is copied into a final local so that the callback can use it. If no "status"
        // key was put, it is null and the event text becomes "MODIFY_null".
        final String status = hm.get("status");
        serverRequestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                EventBus.getDefault().post(new EventMessage("MODIFY_" + status));
                Toast.makeText(getActivity(), "Ticket Modified Successfully..", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });
    }

    /**
     * Each call builds a new dialog and a new scanner view and replaces the fields that hold them.
     * The scanner view goes into the layout's content_frame.
     */
    private void showScanAlertDialog(int layout) {
        dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(layout, null);
        ViewGroup contentFrame = dialogView.findViewById(R.id.content_frame);
        // Programmatically initialize the scanner view
        mScannerView = new ZXingScannerView(getActivity());
        // Set the scanner view as the content view
        contentFrame.addView(mScannerView);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        // getWindow is read after create(), when the dialog's window exists.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // However the dialog goes (a scan, back or a tap outside), the camera goes with it.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mScannerView.stopCamera();
            }
        });
        alertDialog.show();
        // The handler is set and the camera is started only after the dialog is shown.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // A short toast shows the scanned text and the barcode format.
        Toast.makeText(getActivity(), "Contents = " + rawResult.getText() +
                ", Format = " + rawResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();
        // The camera stops before parsing. When the dialog is dismissed later, its listener calls
        // stopCamera again.
        mScannerView.stopCamera();
        setdata(rawResult.getText());
    }

    /**
     * Parses the scanned text as a VCard, copies its fields into hm and the form, then closes the
     * dialog.
     */
    public void setdata(String qr_code) {
        Gson gson = new Gson();
        // Text that is not VCard JSON, or none, closes the dialog and is shown as an error before
        // any key is set.
        VCard card;
        try {
            card = gson.fromJson(qr_code, VCard.class);
        } catch (JsonParseException e) {
            card = null;
        }
        if (card == null) {
            alertDialog.dismiss();
            Util.showAlertDialog(getActivity(), "Invalid Gate Pass QR Code", "Message");
            return;
        }
        // "email" is not put here. It arrives through setUiData and the watcher.
        hm.put("visitor_type", card.getVisitor_type());
        hm.put("mobile_no", card.getMobile_no());
        hm.put("visitor_name", card.getVisitor_name());
        hm.put("address", card.getAddress());
        hm.put("area", card.getArea());
        hm.put("city", card.getCity());
        hm.put("state", card.getState());
        hm.put("country", card.getCountry());
        hm.put("pin_code", card.getPin_code());
        hm.put("vehicle_no", card.getVehicle_no());
        hm.put("purpose", card.getPurpose());
        hm.put("unit", card.getUnit());
        setUiData(card);
        alertDialog.dismiss();
    }

    /**
     * Fetches GET-AVAIL-VEHICLE-PARKING and parses the response as a list of Parking. If the list
     * is null or empty, the spinner stays empty.
     */
    void fetch_AvailCarParking(Spinner vehicle_parking_spin) {
        final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request req = new Request();
        Intent intent_obj = new Intent("BUILDING-MANAGEMENT-SYSTEM", "GET-AVAIL-VEHICLE-PARKING");
        req.setIntent(intent_obj);
        serverRequestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<Parking> parking_list = gson.fromJson(response.getResponse_text(),
                        new TypeToken<List<Parking>>() {
                        }.getType());
                if (parking_list == null || parking_list.isEmpty()) {
                } else {
                    // The "Select" entry is added last and selected. For example, three parkings
                    // give four entries, and selection index 3 is "Select".
                    Parking placeholder = new Parking();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    parking_list.add(placeholder);
                    vehicle_parking_arr.addAll(parking_list);
                    // The parameter is the same spinner as the field, because onCreateView passes
                    // it in.
                    vehicle_parking_spin.setSelection(parking_list.size() - 1);
                    availVehicleParkingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });
    }

}
