/*
 * Shows the chat thread for one ticket and lets the user add messages to it. onCreateView restores
 * the ticket if needed, builds the RecyclerView around chat_list, wires the refresh and send
 * buttons and the text watcher, and then starts a fetch. Typing keeps the current text in hm under
 * "message". Send checks that entry, appends a local TicketChat and posts it with the ticket id. A
 * fetch that returns entries replaces chat_list with the server's history. Both requests go to the
 * "request" resource with a BUILDING-MANAGEMENT-SYSTEM intent.
 */
package fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.TicketChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Ticket;
import application.resources.TicketChat;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketChatFragment extends Fragment {

    EditText query_text;
    /**
     * Form state: the latest field text under "message", written by textWatcher and read by
     * validate and request.
     */
    HashMap<String,String> hm;
    Ticket ticket;
    String validate_error;
    Button refresh_button, send_button;
    RelativeLayout search_panel;
    RecyclerView listview;
    TicketChatingAdapter ticketChatingAdapter ;
    /**
     * Backing list handed to ticketChatingAdapter and also passed to its updateList after each
     * change.
     */
    List<TicketChat> chat_list;

    /**
     * Used on framework recreation; ticket stays null until onCreateView parses it from the
     * arguments.
     */
    public TicketChatFragment() {
    }

    public TicketChatFragment(Ticket ticket) {
        this.ticket = ticket;
        Bundle args = new Bundle();
        args.putString("ticket", new Gson().toJson(ticket));
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Null after recreation; the JSON saved under "ticket" by the other constructor is parsed
        // back, and requireArguments throws if no arguments exist.
        if (ticket == null) {
            ticket = new Gson().fromJson(requireArguments().getString("ticket"), Ticket.class);
        }
        View view = inflater.inflate(R.layout.chat_layout, container, false);

        // Recreated for each new view, so the list and the typed message start empty.
        hm = new HashMap<>();
        chat_list = new ArrayList<>();

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);

        ticketChatingAdapter = new TicketChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(ticketChatingAdapter);

        search_panel = view.findViewById(R.id.search_panel);
        search_panel.setVisibility(View.VISIBLE);

        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);


        query_text = view.findViewById(R.id.query_text);
        query_text.addTextChangedListener(textWatcher);

        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        // The first fetch runs before any send, so the ticket must already be restored above.
        fetch_ticket_chat();

        return view;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit overwrites the entry, including the clear done after a successful send.
            hm.put("message",s.toString());
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener for both buttons, chosen by view id; any other id does nothing.
            switch (v.getId()) {
                case R.id.refresh_button:
                    fetch_ticket_chat();
                    break;
                case R.id.send_button:
                    // Cleared so that validate can fill it only when the check fails.
                    validate_error = "";
                    if (validate()) {
                        send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);

                        // The message is appended before the server request is sent. The error
                        // callback does not remove it, but shows the server's message.
                        TicketChat chat = new TicketChat();
                        // The local entry carries the ticket's customer name and the device's
                        // current time.
                        chat.setUser_name(ticket.getCustomer_name());
                        chat.setMessage(hm.get("message"));
                        chat.setCreation_time(Utils.getCurrentTimeStamp());
                        chat_list.add(chat);
                        // Here the adapter is refreshed through updateList with the whole
                        // chat_list rather than through a notify call.
                        ticketChatingAdapter.updateList(chat_list);

                        request(hm);
                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    public boolean validate() {
        // Fails when nothing has been typed yet, so the key is absent, or when Util.isEmpty judges
        // the text empty.
        if (hm.get("message") == null || Util.isEmpty(hm.get("message"))) {
            validate_error = "Please Write Message";
            return false;
        }

        return true;
    }

    /**
     * Posts one message for this ticket; creation_time is read again here and joined with an empty
     * string to make it text.
     */
    public void request(HashMap<String,String> hm) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-TICKET-CHAT");
        intent.addArgument(new Slot("ticket_id",ticket.getId()));
        intent.addArgument(new Slot("message",hm.get("message")));
        intent.addArgument(new Slot("creation_time",Utils.getCurrentTimeStamp()+""));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Clearing the field fires the watcher, storing an empty message, so a second tap
                // on send fails validation until new text is entered.
                query_text.setText("");
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getActivity(), errorMessage, "Message");
            }
        });

    }

    /**
     * Asks the server for this ticket's chat entries; runs on view creation and on refresh.
     */
    void fetch_ticket_chat() {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-TICKET-CHAT");
        intent.addArgument(new Slot("ticket_id", ticket.getId()));
        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                Gson gson = new Gson();
                // The TypeToken subclass preserves the List<TicketChat> element type for Gson.
                List<TicketChat> ticketChatList = gson.fromJson(response.getResponse_text(), new TypeToken<List<TicketChat>>() {}.getType());

                if(ticketChatList != null && !ticketChatList.isEmpty())
                {
                    // Clearing first leaves only the server's history, dropping any entries added
                    // locally by send; for example, two local entries and a reply of five leave
                    // five.
                    chat_list.clear();
                    chat_list.addAll(ticketChatList);
                    ticketChatingAdapter.updateList(chat_list);
                    ticketChatingAdapter.notifyDataSetChanged();
                }else
                {
                    // No history (an empty or null answer) adds nothing.
                    ticketChatList = new ArrayList<>();
                    chat_list.addAll(ticketChatList);
                    ticketChatingAdapter.updateList(chat_list);
                    ticketChatingAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void error(String errorMessage) {
                // A failure only shows a dialog; the list keeps its current entries.
                Util.showAlertDialog(getActivity(), errorMessage, "Message");
            }
        });
    }
}
