/*
 * Lets the user edit a ticket's status, priority, description and close comment, then posts the
 * changes to the server. The ticket arrives through the one-argument constructor, or after
 * recreation from the JSON stored in the arguments. onCreateView fills the widgets and seeds the
 * shared map hm with the ticket's current values. Spinner and text listeners overwrite entries in
 * hm as the user edits. The save click runs validate and then request, which reads hm to build a
 * BMS-MODIFY-TICKET intent and, on success, posts an EventMessage naming the status sent.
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
import application.resources.EventMessage;
import application.resources.Ticket;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TicketModifyFragment extends Fragment {
    AppCompatSpinner status, priority;
    EditText desc, close_comment;
    TextView ticket_cat,ticket_type, close_comment_label, save, cancel;

    /**
     * Set directly only by the one-argument constructor; when the fragment is rebuilt through the
     * no-argument constructor it starts null and is restored in onCreateView.
     */
    Ticket c4t_ticket;
    /**
     * Holds the four editable values under the keys status, priority, ticket_description and
     * close_comment; request reads exactly these keys to fill its slots.
     */
    HashMap<String, String> hm = null;
    /**
     * Text shown in the toast when validate returns false.
     */
    String validate_error;

    /**
     * The framework uses this constructor when it recreates the fragment, so the ticket must then
     * come from the arguments.
     */
    public TicketModifyFragment() {
    }

    public TicketModifyFragment(Ticket c4t_ticket) {
        this.c4t_ticket = c4t_ticket;
        Bundle args = new Bundle();
        // The ticket is also stored as JSON because the arguments bundle survives recreation while
        // the field does not.
        args.putString("ticket", new Gson().toJson(c4t_ticket));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (c4t_ticket == null) {
            // Reads back the JSON written by the one-argument constructor; requireArguments throws
            // if no arguments were ever set.
            c4t_ticket = new Gson().fromJson(requireArguments().getString("ticket"), Ticket.class);
        }
        // hm is rebuilt on every view creation, so edits made before the view is recreated are
        // dropped. Status, priority, description and close comment are seeded from the ticket so
        // an untouched field still sends its current value.
        hm = new HashMap<String, String>();
        View rootView = inflater.inflate(R.layout.ticket_modify_layout, container, false);
        ticket_cat = rootView.findViewById(R.id.ticket_cat);
        ticket_cat.setText(c4t_ticket.getTicket_category_name());
        ticket_type = rootView.findViewById(R.id.ticket_type) ;
        ticket_type.setText(c4t_ticket.getTicket_type_name());

        status = rootView.findViewById(R.id.status);
        String[] status_sp_array = getActivity().getResources().getStringArray(R.array.status);
        // The position is found by matching the ticket's status text against the R.array.status
        // entries, so those entries must equal the stored status strings exactly.
        status.setSelection(Arrays.asList(status_sp_array).indexOf(c4t_ticket.getStatus()));
        status.setOnItemSelectedListener(onItemSelectedListener);
        hm.put("status",c4t_ticket.getStatus());

        priority = rootView.findViewById(R.id.priority);
        priority.setOnItemSelectedListener(onItemSelectedListener);
        String[] priority_sp_array = getActivity().getResources().getStringArray(R.array.priority);
        priority.setSelection(Arrays.asList(priority_sp_array).indexOf(c4t_ticket.getPriority()));
        hm.put("priority", c4t_ticket.getPriority());


        ticket_type = rootView.findViewById(R.id.ticket_type) ;

        desc = rootView.findViewById(R.id.desc);
        desc.setText(c4t_ticket.getDescription());
        hm.put("ticket_description", c4t_ticket.getDescription());
        close_comment = rootView.findViewById(R.id.close_comment);
        close_comment.setText(c4t_ticket.getClose_comment());
        hm.put("close_comment", c4t_ticket.getClose_comment());
        close_comment_label = rootView.findViewById(R.id.close_comment_label);

        save = rootView.findViewById(R.id.save);
        cancel = rootView.findViewById(R.id.cancel);
        save.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        // The text was set before these watchers were attached, so a field the user never edits
        // keeps the ticket's value seeded in hm above.
        desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so typing "  leak in hall " stores "leak in hall". The
                // seeded value from the ticket is stored untrimmed.
                hm.put("ticket_description",s.toString().trim());
            }
        });
        close_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hm.put("close_comment",s.toString().trim());
            }
        });
        return rootView;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

            // Both spinners share this listener, and the id of the view that fired picks the
            // branch.
            switch (adapterView.getId()) {
                case R.id.status:
                    if (position == 0) {
                        // The first status entry always sends the literal "OPEN" rather than the
                        // entry's own text.
                        hm.put("status", "OPEN");
                        close_comment_label.setVisibility(View.INVISIBLE);
                        close_comment.setVisibility(View.INVISIBLE);
                    } else if (position == 2) {
                        // The close comment is only shown for the third status entry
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
                    // Selecting priority position 0 leaves the priority in hm unchanged, so the
                    // ticket's seeded priority is sent.
                    if (position != 0)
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
            if(view.getId() == R.id.save) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the window token of the clicked save button.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if(validate()) {
                    // The error text is cleared before sending, so a later failed validation does
                    // not show a stale message.
                    validate_error = "";
                    request(hm);
                } else {
                    Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Returns true for any input, so every save click goes on to request.
     */
    public boolean validate() {
        return true;
    }
    public void request(HashMap<String,String> hm) {
        // A new handler is built for each save, pointed at the global server URL with the resource
        // "request".
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-MODIFY-TICKET");

        // Id, category and type are copied from the ticket and cannot be edited here. The
        // remaining four slots come from hm, which holds either the seeded ticket values or the
        // user's edits.
        intent.addArgument(new Slot("id", c4t_ticket.getId()));
        intent.addArgument(new Slot("ticket_category_id", c4t_ticket.getTicket_category_id()));
        intent.addArgument(new Slot("ticket_type_id", c4t_ticket.getTicket_type_id()));
        intent.addArgument(new Slot("status", hm.get("status")));
        intent.addArgument(new Slot("priority", hm.get("priority")));
        intent.addArgument(new Slot("ticket_description", hm.get("ticket_description")));
        intent.addArgument(new Slot("close_comment", hm.get("close_comment")));

        request.setIntent(intent);

        // The status is captured before the request is posted, so the event name matches the
        // status actually sent even if hm changes while the call is pending. For example, sending
        // "OPEN" yields the event "MODIFY_OPEN".
        String status = hm.get("status");

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The event is posted even when the fragment is no longer attached; only the toast
                // depends on the activity.
                EventBus.getDefault().post(new EventMessage("MODIFY_" + status));
                // The user may have left the screen before the answer came.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Ticket Modified Successfully..", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(String errorMessage) {
                // Shows the handler's error text in an alert titled "Message".
                Util.showAlertDialog(getActivity(), errorMessage, "Message");
            }
        });
    }
}
