/*
 * Edits an existing complaint. Category, unit, assignee and type are only displayed. Status and
 * priority come from spinners, description and close comment come from text boxes, and all four
 * edited values live in hm. Save hides the keyboard, runs validate and sends hm together with the
 * complaint's ids as a BMS-COMPLAINT-MODIFY request. On success it posts an EventBus message
 * carrying the sent status and shows a confirming toast; errors appear in an alert.
 */
package fragments;

import android.content.Context;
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

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Complaint;
import application.resources.EventMessage;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ComplaintModifyFragment extends Fragment {

    TextView cancel, save;
    AppCompatSpinner status, priority;
    Complaint c4t_complaint;

    TextView complaint_cat, sub_unit, service_staff, complaint_type;
    EditText desc, close_comment;
    TextView close_comment_label;

    /**
     * Created in onCreateView. The spinner listener and the text watchers write into it, and
     * request reads it.
     */
    HashMap<String, String> hm = null;
    /**
     * Holds the message shown in the toast when validate returns false.
     */
    String validate_error;

    public ComplaintModifyFragment() {
    }

    public ComplaintModifyFragment(Complaint complaint) {
        this.c4t_complaint = complaint;
        Bundle args = new Bundle();
        args.putString("complaint", new Gson().toJson(complaint));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (c4t_complaint == null) {
            // Rebuilt from the JSON argument when the empty constructor was used.
            c4t_complaint = new Gson().fromJson(requireArguments().getString("complaint"), Complaint.class);
        }
        // hm starts with the complaint's current status, priority, description and close comment,
        // so saving without touching them sends those values back.
        hm = new HashMap<>();

        View myView = inflater.inflate(R.layout.complaint_modify_layout, container, false);

        complaint_cat = myView.findViewById(R.id.comp_cat);
        complaint_cat.setText(c4t_complaint.getComplaint_category_name());
        sub_unit = myView.findViewById(R.id.unit);
        sub_unit.setText(c4t_complaint.getUnit_name());
        service_staff = myView.findViewById(R.id.assign);
        service_staff.setText(c4t_complaint.getAssign_to_name());
        complaint_type = myView.findViewById(R.id.complaint_type);
        complaint_type.setText(c4t_complaint.getComplaint_type_name());
        complaint_type = myView.findViewById(R.id.complaint_type);
        status = myView.findViewById(R.id.status);
        String[] status_list = getActivity().getResources().getStringArray(R.array.status);
        // The selection is found by matching the complaint's status text against the status string
        // array. Text that is not in the array gives an index of -1.
        status.setSelection(Arrays.asList(status_list).indexOf(c4t_complaint.getStatus()));
        status.setOnItemSelectedListener(onItemSelectedListener);
        hm.put("status", c4t_complaint.getStatus());

        priority = myView.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);

        String[] priority_list = getActivity().getResources().getStringArray(R.array.priority);
        // Priority is matched against the priority array in the same way.
        priority.setSelection(Arrays.asList(priority_list).indexOf(c4t_complaint.getPriority()));
        hm.put("priority", c4t_complaint.getPriority());

        desc = myView.findViewById(R.id.desc);
        desc.setText(c4t_complaint.getDescription());
        // The raw description is stored here, while the watcher below stores the trimmed text.
        hm.put("complaint_description", c4t_complaint.getDescription());

        close_comment = myView.findViewById(R.id.close_comment);
        close_comment.setText(c4t_complaint.getClose_comment());
        hm.put("close_comment", c4t_complaint.getClose_comment());
        close_comment_label = myView.findViewById(R.id.close_comment_label);

        save = myView.findViewById(R.id.save);
        cancel = myView.findViewById(R.id.cancel);

        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        // The watchers are added after the fields are filled, so only user edits change hm. Fields
        // the user leaves untouched keep the complaint's values seeded above.
        desc.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                hm.put("complaint_description", s.toString().trim());
            }
        });
        close_comment.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                hm.put("close_comment", s.toString().trim());
            }
        });

        return myView;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // One listener serves both spinners, and the adapter view's id tells them apart.
            int id = adapterView.getId();
            if (id == R.id.status) {
                // The close comment is only shown for the third status entry
                if (position == 0) {
                    // Position 0 stores the fixed text OPEN instead of reading the spinner's
                    // label, and hides the close comment.
                    hm.put("status", "OPEN");
                    close_comment_label.setVisibility(View.INVISIBLE);
                    close_comment.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    // At position 2 the selected label becomes the status and the close comment
                    // box is shown.
                    hm.put("status", status.getSelectedItem().toString());
                    close_comment_label.setVisibility(View.VISIBLE);
                    close_comment.setVisibility(View.VISIBLE);
                } else {
                    hm.put("status", status.getSelectedItem().toString());
                    close_comment_label.setVisibility(View.INVISIBLE);
                    close_comment.setVisibility(View.INVISIBLE);
                }
            } else if (id == R.id.priority) {
                // Position 0 of the priority spinner is skipped, so hm keeps its previous
                // priority, at first the complaint's own.
                if (position != 0) {
                    hm.put("priority", priority.getSelectedItem().toString());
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
            if (view.getId() == R.id.save) {
                // Hides the soft keyboard using the clicked view's window token before anything is
                // sent.
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (validate()) {
                    validate_error = "";
                    request(hm);
                } else {
                    Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public void request(HashMap<String, String> hm) {

        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-MODIFY");
        // The ids for the complaint, unit, category, type and assignee come unchanged from the
        // loaded complaint. Only the four values in hm are edited on this screen.
        intent.addArgument(new Slot("id", c4t_complaint.getId()));
        intent.addArgument(new Slot("unit_id", c4t_complaint.getUnit_id()));
        intent.addArgument(new Slot("complaint_category_id", c4t_complaint.getComplaint_category_id()));
        intent.addArgument(new Slot("complaint_type_id", c4t_complaint.getComplaint_type_id()));
        intent.addArgument(new Slot("assign_to_id", c4t_complaint.getAssign_to_id()));
        intent.addArgument(new Slot("status", hm.get("status")));
        intent.addArgument(new Slot("priority", hm.get("priority")));
        intent.addArgument(new Slot("complaint_description", hm.get("complaint_description")));
        intent.addArgument(new Slot("close_comment", hm.get("close_comment")));
        request.setIntent(intent);
        // Read before posting so the callback reports the status that was sent; for example,
        // "OPEN" gives the event text "MODIFY_COMPLAINT_OPEN".
        String status = hm.get("status");
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The event goes to the default EventBus and is posted whether or not this screen
                // is still attached.
                EventBus.getDefault().post(new EventMessage("MODIFY_COMPLAINT_" + status));
                // The user may have left the screen before the answer came.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "complaint Modified Successfully..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(String message) {
                // The server's message appears in an alert titled "Message". hm is left unchanged,
                // so the same values can be saved again.
                Util.showAlertDialog(getActivity(), message, "Message");
            }
        });

    }

    /**
     * Returns true for any input, so every save click sends the request.
     */
    public boolean validate() {
        return true;
    }

}
