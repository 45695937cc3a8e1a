/*
 * Builds a one-row form for editing a single visitor log entry and sends the edited values to the
 * server as a MODIFY-VISITOR request. getView takes the entry into c4t_visitor and creates a
 * ViewHolder. The ViewHolder constructor fills the fields, seeds the shared map hm from that entry
 * and starts the purpose download. Text watchers and spinner listeners then keep hm current as the
 * user edits, and the save button runs validate before modify_request turns hm into request slots.
 * hm, c4t_visitor and the spinner backing lists are adapter fields shared by all of these, so the
 * entry must be set before a ViewHolder is built.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VisitorModifyAdapter extends CustomAdapter {
    /**
     * Form values keyed by the argument names the request uses. They are seeded from the entry,
     * overwritten by the listeners, and read by validate and modify_request. A key that was never
     * put reads as null.
     */
    HashMap<String, String> hm = null;
    /**
     * Entry being edited. getView sets it, and the ViewHolder constructor, the fetch callbacks and
     * modify_request read it, the last one for the entry's id.
     */
    VisitorLog c4t_visitor;
    List<BaseResource> list_data;
    /**
     * Holder of the most recent form view. It is a field rather than a local, so getView's inflate
     * check depends on what an earlier call left here.
     */
    ViewHolder viewHolder;
    /**
     * Backing lists handed to the spinner adapters. The fetch callbacks refill them in place with
     * clear and addAll, so the adapters, which hold the same list objects, see the new entries
     * after notifyDataSetChanged.
     */
    List<BaseResource> unit_arr;
    List<BaseResource> purpose_arr;
    private VisitorUnitAdapter unit_adapter;
    private VisitorPurposeAdapter purpose_adapter;
    private BaseActivity activity;

    public VisitorModifyAdapter(BaseActivity activity, List<BaseResource> data) {
        // The passed list is also kept as list_data, from which getView reads the entry to edit.
        super(activity, data, null);
        this.activity = activity;
        hm = new HashMap<String, String>();
        unit_arr = new ArrayList<>();
        purpose_arr = new ArrayList<>();
        this.list_data = data;
    }

    /**
     * Loads the site units and appends a "Select" entry with a null id last. Results replace what
     * unit_arr held, so a form built again does not list them twice. A null or empty result shows
     * an alert.
     */
    void fetch_unit(final Spinner unit_spin) {
        ServerRequestHandler srh = new ServerRequestHandler(getBaseActivity(), true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-CUSTOMER-SITE-UNIT");
        request.setIntent(intent);

        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Unit>>() {
                }.getType();
                // The response text is parsed as a JSON array of Unit; a null result falls to the
                // alert branch below.
                List<Unit> unit_list = gson.fromJson(res.getResponse_text(), type);

                if (unit_list != null && !unit_list.isEmpty()) {
                    // placeholder entry appended at the end of the list
                    Unit unit = new Unit();
                    unit.setId(null);
                    unit.setName("Select");
                    unit_list.add(unit);

                    unit_arr.clear();
                    unit_arr.addAll(unit_list);

                    int position = unit_arr.indexOf(c4t_visitor.getUnit_id());
                    unit_spin.setSelection(position);

                    // hm gets the entry's own unit id rather than the spinner's choice, so the
                    // unit submitted stays the one loaded from the entry.
                    hm.put("unit_id", c4t_visitor.getUnit_id());

                    unit_adapter.notifyDataSetChanged();
                } else {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    /**
     * Loads the visitor purposes, appends a "Select" placeholder with a null id last, and refills
     * purpose_arr in place. A null or empty result changes nothing and, unlike fetch_unit, shows
     * no alert. A failed request shows the error text in an alert.
     */
    void fetch_purpose(final Spinner purpose_spin) {
        ServerRequestHandler srh = new ServerRequestHandler(getBaseActivity(), true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "VISITOR-PURPOSE");
        request.setIntent(intent);

        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<Purpose>>() {
                }.getType();
                List<Purpose> purpose_list = gson.fromJson(res.getResponse_text(), type);
                if (purpose_list != null && !purpose_list.isEmpty()) {

                    // placeholder entry appended at the end of the list
                    Purpose purpose = new Purpose();
                    purpose.setId(null);
                    purpose.setName("Select");
                    purpose_list.add(purpose);

                    purpose_arr.clear();
                    purpose_arr.addAll(purpose_list);

                    // Starts at the placeholder and scans every real entry for the entry's purpose
                    // id, with a later match overriding an earlier one. For example, with ids "1",
                    // "2" and the placeholder, a stored purpose "2" selects position 1, and an
                    // unknown purpose keeps position 2, the placeholder.
                    int position = purpose_arr.size() - 1;
                    for (int i = 0; i < purpose_arr.size() - 1; i++) {
                        if (purpose_arr.get(i).getId().equals(c4t_visitor.getPurpose())) {
                            position = i;
                        }
                    }
                    purpose_spin.setSelection(position);

                    // Seeds hm with the stored purpose. Once the spinner reports a selection, the
                    // spinner listener replaces it with the id of the selected entry.
                    hm.put("purpose", c4t_visitor.getPurpose());

                    purpose_adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    @Override
    public View getView(int position, View view, final ViewGroup viewGroup) {
        // The entry is read before anything else because the ViewHolder constructor below takes
        // every field value from c4t_visitor. getCount is 1, so position is 0 here.
        c4t_visitor = (VisitorLog) list_data.get(position);

        // Without an activity there is nothing to inflate with, so no view is returned.
        if (activity == null) return null;

        // viewHolder is a field, so only the first call, or a call with no view to reuse, inflates
        // here. Later calls take the holder from the passed view's tag and inflate only if it has
        // none.
        if (viewHolder == null || view == null) {
            // Inflates a new form and builds its holder, which fills the fields and starts the
            // purpose download. The holder is stored as the view's tag for later calls.
            view = LayoutInflater.from(activity).inflate(R.layout.modify_visitor_dashboard, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            // Reuses the holder from the recycled view, so the form is not filled again from the
            // entry.
            viewHolder = ((ViewHolder) view.getTag());
            if (viewHolder == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.modify_visitor_dashboard, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // The adapter shows one form, built from the first entry of the list, whatever the list's
        // size.
        return 1;
    }

    /**
     * Looks up the form's views, fills them from c4t_visitor, and wires them to the shared
     * listeners below, which write into hm.
     */
    class ViewHolder {
        EditText name, addr, area, city, state, country, pincode, vehicle, vehicle_parking, email;
        AppCompatSpinner purpose_spin, visitor_type_spin;
        TextView save, cancel;
        /**
         * Message of the first failed check in validate, which the save handler shows in a toast.
         */
        String validate_error;

        EditText et_mob;
        EditText unit;
        EditText status;

        /**
         * One listener serves both spinners, which it tells apart by view id.
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (adapterView.getId()) {
                    case R.id.purpose:

                        // The placeholder is the last entry. Its null id makes validate() report
                        // the purpose as missing.
                        Purpose item = (Purpose) purpose_spin.getSelectedItem();
                        hm.put("purpose", item.getId());

                        break;
                    case R.id.visitor_type:
                        // Only a non-null selection replaces the visitor type seeded from the
                        // entry.
                        if (visitor_type_spin.getSelectedItem() != null) {
                            String selectedItem = (String) visitor_type_spin.getSelectedItem();
                            hm.put("visitor_type", selectedItem);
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
                switch (view.getId()) {
                    case R.id.save:
                        // Hides the soft keyboard of the clicked view's window, then either sends
                        // hm or shows the first validation error.
                        InputMethodManager inputManager = (InputMethodManager)
                                getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        if (validate()) {
                            validate_error = "";
                            modify_request(hm);
                        } else {
                            Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
        /**
         * Shared by all eleven text fields. Each change stores the field's trimmed text in hm
         * under that field's request key.
         */
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // the changed field is identified by its own Editable, so fields with equal text are
            // told apart
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_mob.getText() == s) {
                    hm.put("mobile_no", s.toString().trim());
                } else if (name.getText() == s) {
                    hm.put("name", s.toString().trim());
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
            public void afterTextChanged(Editable editable) {

            }
        };

        /**
         * Checks unit_id, purpose and exit_status in that order and stops at the first null, so
         * one message is reported at a time; no other key is checked. exit_status is only ever set
         * from the entry, so an entry with no status cannot be saved from this form.
         */
        public boolean validate() {
            if (hm.get("unit_id") == null) {
                validate_error = "Please Select Unit";
                return false;
            } else if (hm.get("purpose") == null) {
                validate_error = "Please Select Purpose";
                return false;
            } else if (hm.get("exit_status") == null) {
                validate_error = "Please Select Status";
                return false;
            }

            return true;
        }

        /**
         * Each text field gets the watcher before setText, so filling a field also runs
         * onTextChanged, which stores the trimmed text under the watcher's key for that field.
         */
        ViewHolder(View v) {
            unit = v.findViewById(R.id.unit);
            unit.setText(c4t_visitor.getUnit_name());
            hm.put("unit_id", c4t_visitor.getUnit_id());

            purpose_spin = v.findViewById(R.id.purpose);
            purpose_adapter = new VisitorPurposeAdapter(activity, R.layout.spinner_row, purpose_arr);
            purpose_spin.setAdapter(purpose_adapter);
            // The adapter is set before the request, so when the callback refills purpose_arr the
            // result reaches this spinner through notifyDataSetChanged. purpose_adapter must exist
            // before that callback runs.
            fetch_purpose(purpose_spin);
            purpose_spin.setOnItemSelectedListener(onItemSelectedListener);

            status = v.findViewById(R.id.status);
            status.setText(c4t_visitor.getExit_status());

            // exit_status comes from the entry only. The status field has no watcher, so edits to
            // it do not reach hm.
            hm.put("exit_status", c4t_visitor.getExit_status());

            visitor_type_spin = v.findViewById(R.id.visitor_type);
            String[] stringArray = getBaseActivity().getResources().getStringArray(R.array.visitor_type);
            List<String> slist = Arrays.asList(stringArray);
            // Gives the position of the stored type in the visitor_type string array, or -1 if the
            // type is not in it.
            int indexOf = slist.indexOf(c4t_visitor.getVisitor_type());
            visitor_type_spin.setSelection(indexOf);
            visitor_type_spin.setOnItemSelectedListener(onItemSelectedListener);

            hm.put("visitor_type", c4t_visitor.getVisitor_type());

            et_mob = v.findViewById(R.id.et_mob);
            et_mob.addTextChangedListener(tw);
            hm.put("mobile_no", c4t_visitor.getMobile_no());
            et_mob.setText(c4t_visitor.getMobile_no());

            name = v.findViewById(R.id.name);
            name.addTextChangedListener(tw);
            hm.put("name", c4t_visitor.getName());
            name.setText(c4t_visitor.getName());

            // Email gets no seed value, so hm holds it only after the field's text changes.
            email = v.findViewById(R.id.email);
            email.addTextChangedListener(tw);

            addr = v.findViewById(R.id.addr);
            addr.addTextChangedListener(tw);
            hm.put("address", c4t_visitor.getAddress());
            addr.setText(c4t_visitor.getAddress());

            area = v.findViewById(R.id.area);
            area.addTextChangedListener(tw);
            hm.put("area", c4t_visitor.getArea());
            area.setText(c4t_visitor.getArea());

            city = v.findViewById(R.id.city);
            city.addTextChangedListener(tw);
            hm.put("city", c4t_visitor.getCity());
            city.setText(c4t_visitor.getCity());

            state = v.findViewById(R.id.state);
            state.addTextChangedListener(tw);
            hm.put("state", c4t_visitor.getState());
            state.setText(c4t_visitor.getState());

            country = v.findViewById(R.id.country);
            country.addTextChangedListener(tw);
            hm.put("country", c4t_visitor.getCountry());
            country.setText(c4t_visitor.getCountry());

            pincode = v.findViewById(R.id.pincode);
            pincode.addTextChangedListener(tw);
            hm.put("pincode", c4t_visitor.getPin_code());
            pincode.setText(c4t_visitor.getPin_code());

            vehicle = v.findViewById(R.id.vehicle);
            vehicle.addTextChangedListener(tw);
            hm.put("vehicle_no", c4t_visitor.getVehicle_no());
            vehicle.setText(c4t_visitor.getVehicle_no());

            vehicle_parking = v.findViewById(R.id.vehicle_parking);
            vehicle_parking.addTextChangedListener(tw);
            hm.put("vehicle_parking", c4t_visitor.getVehicle_parking());
            vehicle_parking.setText(c4t_visitor.getVehicle_parking());

            save = v.findViewById(R.id.save);
            cancel = v.findViewById(R.id.cancel);

            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }
    }

    /**
     * Sends a MODIFY-VISITOR request with the entry's id from c4t_visitor and every other value
     * read from the given map; absent keys give null slot values. On success it posts a
     * "modified_visitor" EventMessage on the default EventBus and shows a toast. On failure it
     * shows the error text in an alert.
     */
    public void modify_request(HashMap<String, String> hm) {
        ServerRequestHandler srh = new ServerRequestHandler(activity, true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "MODIFY-VISITOR");
        intent.addArgument(new Slot("id", c4t_visitor.getId()));
        intent.addArgument(new Slot("mobile_no", hm.get("mobile_no")));

        intent.addArgument(new Slot("name", hm.get("name")));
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

        request.setIntent(intent);

        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                // Subscribers receive the event through EventBus, and this form is left as it is.
                EventMessage eventMessage = new EventMessage("modified_visitor");
                EventBus.getDefault().post(eventMessage);
                Toast.makeText(getBaseActivity(), "Visiter Modified...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }
}
