/*
 * Shows a form for filing a new complaint as the single row of a list, and posts it to the server.
 * Building a ViewHolder wires every widget and starts two requests right away, one for the
 * subscriber's unit and one for the category list. Complaint types and service staff are fetched
 * only after a real category is picked. Every spinner, text watcher and fetch writes into the
 * shared map hm. On save, the required keys are checked, and request then sends every hm value
 * together with a creation time as slots of a "BMS-ADD-NEW-COMPLAINT" intent. The spinner lists
 * are fields that the spinner adapters were built on, so each fetch fills its list in place and
 * then notifies the matching adapter.
 */
package application.adapters.complaint;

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
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.ComplaintCategory;
import application.resources.ComplaintType;
import application.resources.EventMessage;
import application.resources.ServiceStaff;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComplaintAddAdapter extends CustomAdapter {

    private BaseActivity activity;
    /**
     * Backing list of the category spinner adapter; fetch_complaint_cat appends into it.
     */
    List<BaseResource> complaint_cat_res;
    /**
     * Backing list of the complaint type adapter; it is cleared each time a real category is
     * chosen, and then refilled by fetch_complaint_type_by_cat_id.
     */
    List<BaseResource> complaint_type_res;
    List<BaseResource> unit_res;
    private SpinCompCategoryAdapter adapter;
    private SpinComplaintTypeAdapter adapter_tt;
    private SpinServiceAdapter adapter_ss;
    private SpinUnitAdapter adapter_unit;
    /**
     * Backing list of the service staff adapter; it is cleared and refilled the same way as the
     * complaint type list.
     */
    List<BaseResource> comp_service_res;
    /**
     * Keys used: unit_id, complaint_category_id, complaint_type_id, assign_to_id, status, priority,
     * complaint_description and close_comment. A key stays absent until its field is set.
     */
    HashMap<String, String> hm = null;
    Unit un;


    public ComplaintAddAdapter(BaseActivity activity, List<BaseResource> list) {
        super(activity, list, null);
        this.activity = activity;
        hm = new HashMap<String, String>();
        complaint_cat_res = new ArrayList<>();
        complaint_type_res = new ArrayList<>();
        unit_res = new ArrayList<>();
        comp_service_res = new ArrayList<>();
    }

    /**
     * Posts a "BMS-COMPLAINT-CATEGORY" intent and loads the result into the category spinner. The
     * adapter field must already be set when the reply arrives, which the ViewHolder constructor
     * ensures by creating it before calling this method.
     */
    void fetch_complaint_cat(final Spinner complaint_cat) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        application.resources.request.Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-CATEGORY");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Type listType = new TypeToken<List<ComplaintCategory>>() {
                }.getType();
                // The response text is parsed as a JSON array of categories; a null or empty
                // result goes to the alert branch.
                List<ComplaintCategory> categories = new Gson().fromJson(response.getResponse_text(), listType);
                if (categories != null && !categories.isEmpty()) {

                    // placeholder entry, selected until the user picks a category
                    ComplaintCategory placeholder = new ComplaintCategory();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    // The placeholder is appended last, so its index is size - 1. With 4
                    // categories from the server, the list has 5 entries and index 4, "Select",
                    // starts out selected. Its null id is written to hm by the selection listener,
                    // so validate rejects the form until a real category is picked.
                    categories.add(placeholder);

                    complaint_cat_res.addAll(categories);
                    complaint_cat.setSelection(categories.size() - 1);
                    adapter.notifyDataSetChanged();

                } else {
                    // An empty or missing list shows an alert and leaves the category spinner
                    // without entries.
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String errorString) {
                Util.showAlertDialog(getBaseActivity(), errorString, "Message");
            }
        });
    }

    /**
     * Posts a "BMS-SUBSCRIBER-UNIT" intent, shows the name of the unit in the TextView and stores
     * its id under "unit_id". Only the first unit returned is used.
     */
    void fetch_subscriber_unit(final TextView unit) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        application.resources.request.Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-SUBSCRIBER-UNIT");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Type listType = new TypeToken<List<Unit>>() {
                }.getType();
                List<Unit> units = new Gson().fromJson(response.getResponse_text(), listType);
                if (units != null && !units.isEmpty()) {
                    hm.put("unit_id", units.get(0).id);
                    unit.setText(units.get(0).name);
                } else {
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String errorString) {
                Util.showAlertDialog(getBaseActivity(), errorString, "Message");
            }
        });
    }

    /**
     * Posts a "BMS-COMPLAINT-TYPE" intent that carries the category id currently in hm. The caller
     * clears the type list and its chosen id first, so the spinner shows only types of the new
     * category.
     */
    void fetch_complaint_type_by_cat_id(final Spinner complaint_type) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        application.resources.request.Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-TYPE");
        intent.addArgument(new Slot("complaint_category_id", hm.get("complaint_category_id")));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Type listType = new TypeToken<List<ComplaintType>>() {
                }.getType();
                List<ComplaintType> types = new Gson().fromJson(response.getResponse_text(), listType);
                // Unlike the category fetch, an empty result shows no alert; the type spinner
                // simply stays empty, and validate then blocks saving because "complaint_type_id"
                // is absent.
                if (types != null && !types.isEmpty()) {
                    ComplaintType placeholder = new ComplaintType();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    types.add(placeholder);
                    complaint_type_res.addAll(types);

                    // Selects the appended "Select" placeholder, so "complaint_type_id" is set to
                    // null until the user chooses a real type.
                    complaint_type.setSelection(types.size() - 1);
                    adapter_tt.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorString) {
                Util.showAlertDialog(getBaseActivity(), errorString, "Message");
            }
        });
    }

    /**
     * Same flow as the type fetch, but it posts "BMS-SERVICE-STAFF" and fills the staff spinner,
     * whose placeholder leaves "assign_to_id" null until a real person is chosen.
     */
    void fetch_service_staff_by_cat_id(final Spinner service_staff) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        application.resources.request.Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-SERVICE-STAFF");
        intent.addArgument(new Slot("complaint_category_id", hm.get("complaint_category_id")));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Type listType = new TypeToken<List<ServiceStaff>>() {
                }.getType();
                List<ServiceStaff> staff = new Gson().fromJson(response.getResponse_text(), listType);
                if (staff != null && !staff.isEmpty()) {
                    ServiceStaff placeholder = new ServiceStaff();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    staff.add(placeholder);
                    comp_service_res.addAll(staff);

                    service_staff.setSelection(staff.size() - 1);
                    adapter_ss.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorString) {
                Util.showAlertDialog(getBaseActivity(), errorString, "Message");
            }
        });
    }

    @Override
    public int getCount() {
        // One row only: the whole form.
        return 1;
    }

    /**
     * Matches when the lowercased name contains text. The text itself is not lowercased here, so
     * "leak" matches a name of "Water Leak" but "Leak" does not. A resource that is not a
     * C4tObject fails the cast, and a null name throws.
     */
    protected boolean _filter(BaseResource resource, String text) {
        final C4tObject complaint = (C4tObject) resource;
        final String lowerCaseName = complaint.getName().toLowerCase();
        return lowerCaseName.contains(text);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (activity == null) return null;
        // A holder is made only together with a fresh inflation. Its constructor starts the unit
        // and category requests, so a reused view with a tag fetches nothing again.
        if (view == null) {

            view = LayoutInflater.from(activity).inflate(R.layout.complaint_dashboard, viewGroup, false);

            view.setTag(new ViewHolder(view));

        } else {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.complaint_dashboard, viewGroup, false);

                view.setTag(new ViewHolder(view));
            }
        }

        return view;
    }

    class ViewHolder {

        TextView unit;
        AppCompatSpinner complaint_cat, complaint_type, service_staff, status, priority;
        EditText desc, close_comment;
        TextView save, cancel, close_comment_label;
        String validate_error;

        /**
         * The order matters. Each spinner adapter field is assigned before any fetch whose
         * callback notifies it. The listeners can be passed here because Java runs the field
         * initializers below before this constructor body.
         */
        ViewHolder(View view) {
            unit = view.findViewById(R.id.unit);
            fetch_subscriber_unit(unit);
            complaint_cat = view.findViewById(R.id.comp_cat);
            adapter = new SpinCompCategoryAdapter(activity, R.layout.spinner_row, complaint_cat_res);
            complaint_cat.setAdapter(adapter);
            fetch_complaint_cat(complaint_cat);
            // Setting the listener after the adapter means the first selection, the placeholder
            // chosen after the categories load, also reaches the listener and writes a null
            // category id.
            complaint_cat.setOnItemSelectedListener(onItemSelectedListener);
            complaint_type = view.findViewById(R.id.complaint_type);
            adapter_tt = new SpinComplaintTypeAdapter(activity, R.layout.spinner_row, complaint_type_res);
            complaint_type.setAdapter(adapter_tt);
            complaint_type.setOnItemSelectedListener(onItemSelectedListener);
            service_staff = view.findViewById(R.id.assign);
            adapter_ss = new SpinServiceAdapter(activity, R.layout.spinner_row, comp_service_res);
            service_staff.setAdapter(adapter_ss);
            service_staff.setOnItemSelectedListener(onItemSelectedListener);
            status = view.findViewById(R.id.status);
            status.setOnItemSelectedListener(onItemSelectedListener);
            priority = view.findViewById(R.id.priority);
            priority.setOnItemSelectedListener(onItemSelectedListener);
            desc = view.findViewById(R.id.desc);
            desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The description is stored trimmed on every edit, so hm always holds the
                    // latest text and needs no read at save time.
                    hm.put("complaint_description", editable.toString().trim());
                }
            });
            close_comment_label = view.findViewById(R.id.close_comment_label);
            close_comment = view.findViewById(R.id.close_comment);
            close_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The close comment is stored on every edit even while the field is hidden,
                    // and it is sent whatever the chosen status is.
                    hm.put("close_comment", editable.toString().trim());
                }
            });
            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);

            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);

        }

        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All five spinners share this listener and are told apart by view id.
                switch (parent.getId()) {
                    case R.id.comp_cat: {
                        // The selection is null while a spinner has no entries, for example right
                        // after its list was cleared, and then nothing is written.
                        if (complaint_cat.getSelectedItem() == null)
                            return;
                        final ComplaintCategory element = (ComplaintCategory) complaint_cat.getSelectedItem();
                        // The id is stored before the check below. Choosing the "Select"
                        // placeholder therefore puts a null category id into hm and leaves the
                        // type and staff lists as they are.
                        hm.put("complaint_category_id", element.getId());
                        // Both dependent lists and their chosen ids are cleared and refetched only
                        // for a real category id. The "Select" placeholder skips both.
                        if (hm.get("complaint_category_id") != null && !Util.isEmpty(hm.get("complaint_category_id"))) {
                            complaint_type_res.clear();
                            // Removing the chosen type here stops an id from the old category from
                            // passing validate before a new type is picked.
                            hm.remove("complaint_type_id");
                            adapter_tt.notifyDataSetChanged();
                            fetch_complaint_type_by_cat_id(complaint_type);
                        }
                        // Same check as above; a real category also clears the staff list and
                        // "assign_to_id" and refetches staff for that category.
                        if (hm.get("complaint_category_id") != null && !Util.isEmpty(hm.get("complaint_category_id"))) {
                            comp_service_res.clear();
                            hm.remove("assign_to_id");
                            adapter_ss.notifyDataSetChanged();
                            fetch_service_staff_by_cat_id(service_staff);
                        }

                    }
                    break;
                    case R.id.complaint_type:
                        if (complaint_type.getSelectedItem() == null)
                            return;
                        final ComplaintType element = (ComplaintType) complaint_type.getSelectedItem();
                        hm.put("complaint_type_id", element.getId());
                        break;
                    case R.id.assign: {
                        if (service_staff.getSelectedItem() == null)
                            return;
                        final ServiceStaff element_staff = (ServiceStaff) service_staff.getSelectedItem();
                        hm.put("assign_to_id", element_staff.getId());

                    }
                    break;
                    case R.id.status:
                        // Position 0 always stores "OPEN", not the spinner's text. Position 2
                        // stores the selected text and shows the close comment field. Every other
                        // position stores the selected text and hides that field. So picking index
                        // 1 stores its text with the close comment hidden.
                        if (position == 0) {
                            hm.put("status", "OPEN");
                            close_comment_label.setVisibility(View.INVISIBLE);
                            close_comment.setVisibility(View.INVISIBLE);
                        } else if (position == 2) {
                            hm.put("status", status.getSelectedItem().toString());
                            close_comment_label.setVisibility(View.VISIBLE);
                            close_comment.setVisibility(View.VISIBLE);
                        } else {
                            hm.put("status", status.getSelectedItem().toString());
                            close_comment_label.setVisibility(View.INVISIBLE);
                            close_comment.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.priority:
                        // Position 0 is skipped, so choosing it leaves "priority" absent from hm,
                        // or keeps the priority chosen before. validate does not require priority.
                        if (position == 0)
                            return;
                        hm.put("priority", priority.getSelectedItem().toString());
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
                    case R.id.save: {
                        // Hides the soft keyboard before validating, so that a toast or the dialog
                        // after submission is not covered by it.
                        InputMethodManager imn = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imn.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if (validate()) {
                            validate_error = "";
                            // Sends the shared map as it stands; hm is not cleared afterwards, so
                            // a second tap on save posts the same values again.
                            request(hm);
                        } else {
                            Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
            }
        };

        /**
         * Checks the required keys in a fixed order and stops at the first missing one. Its
         * message is left in validate_error for the toast. Unit, priority and description are not
         * checked.
         */
        public boolean validate() {

            if (hm.get("complaint_category_id") == null) {
                validate_error = "Please Select Category Id";
                return false;
            }
            if (hm.get("complaint_type_id") == null) {
                validate_error = "Please Select Category Type Id";
                return false;
            }
            if (hm.get("status") == null) {
                validate_error = "Please Select Status";
                return false;
            }
            if (hm.get("assign_to_id") == null) {
                validate_error = "Please Select service staff";
                return false;
            }

            return true;
        }
    }

    void edit(C4tObject o) {

    }

    /**
     * Builds the "BMS-ADD-NEW-COMPLAINT" intent from the given map. A key never set in hm is sent
     * as a slot with a null value, not left out.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(activity, true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        application.resources.request.Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-NEW-COMPLAINT");

        intent.addArgument(new Slot("unit_id", hm.get("unit_id")));
        intent.addArgument(new Slot("complaint_category_id", hm.get("complaint_category_id")));
        intent.addArgument(new Slot("complaint_type_id", hm.get("complaint_type_id")));
        intent.addArgument(new Slot("assign_to_id", hm.get("assign_to_id")));
        intent.addArgument(new Slot("status", hm.get("status")));
        intent.addArgument(new Slot("priority", hm.get("priority")));
        intent.addArgument(new Slot("complaint_description", hm.get("complaint_description")));
        intent.addArgument(new Slot("close_comment", hm.get("close_comment")));
        // The creation time is turned into a string by concatenation with "", because slot values
        // here are strings.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));

        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {
                // Posts "add_complaint" on the default EventBus before showing the dialog, so
                // subscribers such as a complaint list can react to the new complaint.
                EventBus.getDefault().post(new EventMessage("add_complaint"));
                Util.showAlertDialog(getBaseActivity(), "complaint Submitted Successfully..", "Message");
            }

            @Override
            public void error(String errorString) {
                Util.showAlertDialog(getBaseActivity(), errorString, "Message");
            }
        });

    }
}
