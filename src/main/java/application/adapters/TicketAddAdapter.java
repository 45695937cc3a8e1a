/*
 * Builds a one-row form for filing a new ticket and submits it to the server. The ViewHolder wires
 * four spinners, two text fields and the buttons to listeners that write the user's choices into
 * the shared map hm, keyed by the same names that request later sends as slots. Category options
 * are fetched as soon as the holder is built, and choosing a real category clears and refetches
 * the type options for it. Each fetch appends a "Select" entry with a null id and selects it, so a
 * key stays null until a real item is chosen and validate rejects the form. Save checks hm and, if
 * it passes, posts it as a new-ticket request.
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
import application.resources.TicketCategory;
import application.resources.TicketType;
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

public class TicketAddAdapter extends CustomAdapter {
    private BaseActivity activity;
    /**
     * Form values by slot name; the listeners fill it, and validate and request read it. Keys
     * never put are read back as null by HashMap.get.
     */
    HashMap<String, String> hm = null;
    /**
     * Set by each new ViewHolder; the category fetch callback notifies it after appending to
     * ticket_cat_res, which is the list it shows.
     */
    private SpinAdapter adapter;
    private SpinTicketTypeAdapter adapter_tt;
    /**
     * Backing lists shared with the spinner adapters; the fetch callbacks append to them in place,
     * which is why notifyDataSetChanged is enough to show the new items.
     */
    List<BaseResource> ticket_cat_res;
    List<BaseResource> ticket_type_res;
    public TicketAddAdapter(BaseActivity activity, List<BaseResource> res) {
        super(activity, res, null);
        this.activity = activity;
        hm = new HashMap<String, String>();
        ticket_cat_res = new ArrayList<>();
        ticket_type_res = new ArrayList<>();
    }
    @Override
    public int getCount() {
        // The form is a single row no matter how many resources were passed in.
        return 1;
    }
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        LayoutInflater inflater;
        if (activity == null) return null;
        if (row == null) {
            inflater = LayoutInflater.from(activity);
            row = inflater.inflate(R.layout.ticket_dashboard, parent, false);
            ViewHolder holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) row.getTag();
            if (holder == null) {
                inflater = LayoutInflater.from(this.activity);
                row = inflater.inflate(R.layout.ticket_dashboard, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            }
        }
        return (row);
    }
    /**
     * Posts a BMS_GET_TICKET_CAT request and, on success, parses the response text with Gson into
     * a list of TicketCategory.
     */
    void fetch_ticket_cat(Spinner ticket_cat) {
        ServerRequestHandler request_handler = new ServerRequestHandler(getBaseActivity(), true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request request = new Request();
        Intent i = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_CAT");
        request.setIntent(i);
        request_handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TicketCategory>>() {
                }.getType();
                List<TicketCategory> categories = gson.fromJson(res.getResponse_text(), listType);
                // A null or empty result is treated as a failure and shows an alert instead of
                // changing the spinner.
                if (categories != null && !categories.isEmpty()) {
                    TicketCategory placeholder = new TicketCategory();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    // The placeholder goes last. With three categories from the server the list
                    // grows to four and setSelection(3) picks "Select"; its null id makes the
                    // listener store null, so no type fetch starts and validate still fails on
                    // category. The index matches ticket_cat_res only while that list was empty
                    // before addAll.
                    categories.add(placeholder);
                    ticket_cat_res.addAll(categories);
                    ticket_cat.setSelection(categories.size() - 1);
                    adapter.notifyDataSetChanged();
                }
                else {
                    Util.showAlertDialog(getBaseActivity(),"Error","Message");
                }
            }
            @Override
            public void error(String s) {
                Util.showAlertDialog(getBaseActivity(),s,"Message");
            }
        });
    }
    /**
     * Fetches the types for the category id currently in hm; the listener calls it only after
     * checking that id is non-null and not empty. It uses the same "Select" placeholder step as
     * the category fetch.
     */
    void fetch_ticket_type_by_cat_id(Spinner ticket_type) {
        ServerRequestHandler request_handler = new ServerRequestHandler(getBaseActivity(), true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS_GET_TICKET_TYPE");
        intent.addArgument(new Slot("ticket_category_id", hm.get("ticket_category_id")));
        request.setIntent(intent);
        request_handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<TicketType>>() {
                }.getType();
                List<TicketType> types = gson.fromJson(res.getResponse_text(), listType);
                // Unlike the category fetch, a null or empty list leaves the type spinner as it
                // was cleared, with no alert.
                if (types != null && !types.isEmpty()) {
                    TicketType placeholder = new TicketType();
                    placeholder.setId(null);
                    placeholder.setName("Select");
                    types.add(placeholder);
                    ticket_type_res.addAll(types);
                    ticket_type.setSelection(types.size() - 1);
                    adapter_tt.notifyDataSetChanged();
                }
            }
            @Override
            public void error(String s) {
                Util.showAlertDialog(getBaseActivity(),s,"Message");
            }
        });
    }
    /**
     * Sends every form key as a slot whether it was set or not, so absent keys are passed to Slot
     * as null. Priority, description and close comment are not checked by validate, so any of them
     * may be null here.
     */
    public void request(HashMap<String, String> hm) {
        ServerRequestHandler request_handler = new ServerRequestHandler(activity, true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-NEW-TICKET");
        intent.addArgument(new Slot("ticket_category_id", hm.get("ticket_category_id")));
        intent.addArgument(new Slot("ticket_type_id", hm.get("ticket_type_id")));
        intent.addArgument(new Slot("status", hm.get("status")));
        intent.addArgument(new Slot("priority", hm.get("priority")));
        intent.addArgument(new Slot("ticket_description", hm.get("ticket_description")));
        intent.addArgument(new Slot("close_comment", hm.get("close_comment")));
        // String concatenation turns the timestamp into text; the time is taken when the request
        // is built, not when the form was opened.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        request_handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                // The "open_ticket" event is posted to the default EventBus before the dialog, so
                // subscribers can react to the new ticket.
                EventBus.getDefault().post(new EventMessage("open_ticket"));
                Util.showAlertDialog(getBaseActivity(), "Ticket Submitted Successfully..", "Message");
            }
            @Override
            public void error(String s) {
                Util.showAlertDialog(getBaseActivity(),s,"Message");
            }
        });
    }
    /**
     * Holds the form widgets; its listeners read and write the outer adapter's hm, so every holder
     * edits the same map.
     */
    class ViewHolder {
        AppCompatSpinner ticket_cat;
        AppCompatSpinner ticket_type;
        AppCompatSpinner status;
        AppCompatSpinner priority;
        EditText desc;
        TextView close_comment_label;
        EditText close_comment;
        TextView save;
        TextView cancel;
        String validate_error;
        /**
         * Checks category, then type, then status, stopping at the first missing one and leaving
         * its message in validate_error for the toast.
         */
        public boolean validate() {
            if (hm.get("ticket_category_id") == null) {
                validate_error = "Please Select Category Id";
                return false;
            }
            if (hm.get("ticket_type_id") == null) {
                validate_error = "Please Select Category Type Id";
                return false;
            }
            if (hm.get("status") == null) {
                validate_error = "Please Select Status";
                return false;
            }
            return true;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.save:
                        // The soft keyboard is hidden before validating, so it is gone whether the
                        // error toast or the submit dialog follows.
                        InputMethodManager imm = (InputMethodManager) (getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if (validate()) {
                            validate_error = "";
                            request(hm);
                        } else {
                            Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
        /**
         * One listener serves all four spinners and branches on the id of the spinner that fired.
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.ticket_cat:
                        // A null selection, as with an empty list, leaves hm unchanged.
                        if (ticket_cat.getSelectedItem() == null)
                            return;
                        TicketCategory item = (TicketCategory) ticket_cat.getSelectedItem();
                        hm.put("ticket_category_id", item.getId());
                        // Picking the "Select" placeholder stores a null id and fails this check,
                        // so the type list is neither cleared nor refetched.
                        if (hm.get("ticket_category_id") != null && !Util.isEmpty(hm.get("ticket_category_id"))) {
                            // Old types and the chosen type are dropped before the fetch, so the type
                            // list holds only the new category's types.
                            ticket_type_res.clear();
                            hm.remove("ticket_type_id");
                            adapter_tt.notifyDataSetChanged();
                                fetch_ticket_type_by_cat_id(ticket_type);
                        }
                        break;
                    case R.id.ticket_type:
                        if (ticket_type.getSelectedItem() == null)
                            return;
                        TicketType item_tt = (TicketType) ticket_type.getSelectedItem();
                        hm.put("ticket_type_id", item_tt.getId());
                        break;
                    case R.id.status:
                        // Position 0 stores the fixed value "OPEN" rather than the spinner text;
                        // position 2 is the only choice that shows the close-comment label and
                        // field. Hiding them does not remove a typed close_comment from hm.
                        if (position == 0) {
                            hm.put("status", "OPEN");
                            close_comment_label.setVisibility(View.INVISIBLE);
                            close_comment.setVisibility(View.INVISIBLE);
                        }
                        else if (position == 2) {
                            hm.put("status", status.getSelectedItem().toString());
                            close_comment_label.setVisibility(View.VISIBLE);
                            close_comment.setVisibility(View.VISIBLE);
                        }
                        else {
                            hm.put("status", status.getSelectedItem().toString());
                            close_comment_label.setVisibility(View.INVISIBLE);
                            close_comment.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.priority:
                       // Position 0 is not stored, so picking it keeps any earlier priority in hm,
                       // or leaves the key absent.
                       if (position != 0) {
                           hm.put("priority", priority.getSelectedItem().toString());
                       }
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        /**
         * The spinner adapters are created and stored on the outer adapter before the listeners
         * are attached, since the fetch callbacks and the category branch call
         * notifyDataSetChanged on them.
         */
        ViewHolder(View v) {
            ticket_cat = v.findViewById(R.id.ticket_cat);
            adapter = new SpinAdapter(activity, R.layout.spinner_row, ticket_cat_res);
            ticket_cat.setAdapter(adapter);
            // The category fetch starts as soon as the holder is built, before the remaining
            // widgets are looked up.
            fetch_ticket_cat(ticket_cat);
            ticket_cat.setOnItemSelectedListener(onItemSelectedListener);
            ticket_type = v.findViewById(R.id.ticket_type);
            adapter_tt = new SpinTicketTypeAdapter(activity, R.layout.spinner_row, ticket_type_res);
            ticket_type.setAdapter(adapter_tt);
            ticket_type.setOnItemSelectedListener(onItemSelectedListener);
            status = v.findViewById(R.id.status);
            status.setOnItemSelectedListener(onItemSelectedListener);
            priority = v.findViewById(R.id.priority);
            priority.setOnItemSelectedListener(onItemSelectedListener);
            desc = v.findViewById(R.id.desc);
            // The text watchers store the trimmed text after every change, so hm holds the latest
            // edited contents without reading the fields at save time.
            desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    hm.put("ticket_description", s.toString().trim());
                }
            });
            close_comment_label = v.findViewById(R.id.close_comment_label);
            close_comment = v.findViewById(R.id.close_comment);
            close_comment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    hm.put("close_comment", s.toString().trim());
                }
            });
            save = v.findViewById(R.id.save);
            cancel = v.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }
    }
}
