/*
 * Shows the chat thread of one complaint and lets the user add messages to it. The complaint is
 * kept in a field and also stored as JSON in the arguments, so a fragment recreated through the
 * empty constructor can rebuild it in onCreateView. onCreateView sets up the list, the send and
 * refresh buttons and the text watcher, then loads the history with a BMS-COMPLAINT-CHAT request.
 * The watcher keeps the typed text in hm under "message". Send checks that value, appends it to
 * the list locally and posts it as BMS-ADD-COMPLAINT-CHAT.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.complaint.ComplaintChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Complaint;
import application.resources.ComplaintChat;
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

public class ComplaintChatFragment extends Fragment {
    RecyclerView listview;
    ComplaintChatingAdapter complaintChatingAdapter;

    RelativeLayout search_panel;
    Button refresh_button;
    EditText query_text;
    Button send_button;

    /**
     * Rebuilt from the "complaint" argument when null, so it is set before any request reads its
     * id.
     */
    Complaint c4t_complaint;
    List<ComplaintChat> chat_list;
    /**
     * Holds the draft message under the key "message"; only the text watcher writes to it.
     */
    HashMap<String, String> hm;
    /**
     * Set by validate to the text the toast shows when the check fails.
     */
    String validate_error;

    public ComplaintChatFragment() {
    }

    /**
     * Serialising the complaint into the arguments lets the framework recreate the fragment with
     * the empty constructor and still find it.
     */
    public ComplaintChatFragment(Complaint complaint) {
        this.c4t_complaint = complaint;
        Bundle args = new Bundle();
        args.putString("complaint", new Gson().toJson(complaint));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (c4t_complaint == null) {
            c4t_complaint = new Gson().fromJson(requireArguments().getString("complaint"), Complaint.class);
        }
        View myView = inflater.inflate(R.layout.chat_layout, container, false);
        // hm and chat_list are created fresh on each view creation. A recreated view starts with
        // no draft and an empty list until the fetch returns.
        hm = new HashMap<String, String>();
        chat_list = new ArrayList<>();
        listview = myView.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is given chat_list itself, so calling notifyDataSetChanged after adding to
        // chat_list redraws the new entries.
        complaintChatingAdapter = new ComplaintChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(complaintChatingAdapter);

        search_panel = myView.findViewById(R.id.search_panel);
        // The panel holding the text box and both buttons is made visible here.
        search_panel.setVisibility(View.VISIBLE);
        refresh_button = myView.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);
        query_text = myView.findViewById(R.id.query_text);
        query_text.addTextChangedListener(textWatcher);
        send_button = myView.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        // Runs on every view creation, so coming back to this fragment fetches the history again.
        fetch_complaint_chat();
        return myView;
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
            // Every edit overwrites the draft, so hm holds the box's full current text, including
            // after the box is cleared on success.
            hm.put("message", s.toString());
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.refresh_button) {
                fetch_complaint_chat();
            } else if (id == R.id.send_button) {
                // Cleared first so text from an earlier failed check is not carried over.
                validate_error = "";

                if (validate()) {
                    send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    // The new entry is shown at once, using the complaint's customer name and the
                    // current timestamp. It is not removed if the post then fails; the error
                    // callback shows the server's message.
                    ComplaintChat complaintChat = new ComplaintChat();
                    complaintChat.setUser_name(c4t_complaint.getCustomer_name());
                    complaintChat.setMessage(hm.get("message"));
                    complaintChat.setCreation_time(Utils.getCurrentTimeStamp());
                    chat_list.add(complaintChat);
                    complaintChatingAdapter.notifyDataSetChanged();

                    // Posts the same text that was just added to the list locally.
                    request(hm);
                } else {
                    Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public boolean validate() {
        // A draft counts as missing when nothing has been typed yet (no key), and as empty when
        // Util.isEmpty says so, for example after the box was cleared.
        if (hm.get("message") == null || Util.isEmpty(hm.get("message"))) {
            validate_error = "Please Write Message";
            return false;
        }
        return true;
    }

    /**
     * The parameter shadows the field; the caller passes the field itself, so both refer to the
     * same map.
     */
    public void request(HashMap<String, String> hm) {

        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-COMPLAINT-CHAT");
        intent.addArgument(new Slot("complaint_id", c4t_complaint.getId()));
        intent.addArgument(new Slot("message", hm.get("message")));
        // A new timestamp is taken here, so it can differ from the one shown on the local entry.
        intent.addArgument(new Slot("creation_time", "" + Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Clearing the box fires the watcher, which sets the draft to an empty string. A
                // second send right after fails validation until new text is typed.
                query_text.setText("");
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getActivity(), message, "Message");
            }
        });

    }


    void fetch_complaint_chat() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-CHAT");
        intent.addArgument(new Slot("complaint_id", c4t_complaint.getId()));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The response text is parsed as a JSON array of ComplaintChat; a null result is
                // handled by the first branch below.
                List<ComplaintChat> complaintChatList = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<ComplaintChat>>() {
                }.getType());

                if (complaintChatList == null || complaintChatList.isEmpty()) {
                    // No history (an empty or null answer) adds nothing.
                    complaintChatList = new ArrayList<>();
                    chat_list.addAll(complaintChatList);
                    complaintChatingAdapter.updateList(complaintChatList);
                    complaintChatingAdapter.notifyDataSetChanged();
                } else {
                    // Fetched entries are appended to chat_list, which may already hold entries
                    // loaded or sent earlier in this view. The fetched list alone is also passed
                    // to the adapter's updateList.
                    chat_list.addAll(complaintChatList);
                    complaintChatingAdapter.updateList(complaintChatList);
                    complaintChatingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getActivity(), message, "Message");
            }
        });

    }

}
