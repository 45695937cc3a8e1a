/*
 * Shows the chat messages of one discussion topic in a list and lets the user post a new one.
 * onCreateView restores the topic, builds the list, wires the refresh and send buttons and the
 * text watcher, then fetches the history. The watcher keeps the typed text in the shared map hm
 * under "message". The send click checks that value, appends a local DiscussionChat to chat_list
 * and posts the message with request(). Fetching and posting both go through ServerRequestHandler
 * with a BUILDING-MANAGEMENT-SYSTEM intent, and their results come back in PostTSICallback.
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

import application.adapters.discussion.DiscussionChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.DiscussionChat;
import application.resources.DiscussionForum;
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

public class DiscussionForumChatFragment extends Fragment {
    /**
     * The topic whose id is sent with every request. It is set by the one-argument constructor, or
     * parsed from the arguments Bundle in onCreateView.
     */
    DiscussionForum c4t_discussion;
    RecyclerView listview;
    Button refresh_button, send_button;
    EditText query_text;
    /**
     * The adapter is given this same list object, so entries added here appear after
     * notifyDataSetChanged.
     */
    List<DiscussionChat> chat_list;
    DiscussionChatingAdapter discussionChatingAdapter;
    RelativeLayout search_panel;
    /**
     * Set by validate() when it fails and shown to the user as a toast.
     */
    String validate_error;
    /**
     * Form values by key. Only "message" is used, and the watcher rewrites it on every edit.
     */
    HashMap<String, String> hm;

    public DiscussionForumChatFragment() {
    }

    /**
     * The topic is also stored as JSON under "discussion" in the arguments. When the system
     * recreates the fragment through the empty constructor, onCreateView can rebuild it from
     * there.
     */
    public DiscussionForumChatFragment(DiscussionForum discussion) {
        this.c4t_discussion = discussion;
        Bundle args = new Bundle();
        args.putString("discussion", new Gson().toJson(discussion));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is null only after the empty constructor. requireArguments throws if no arguments
        // were ever set.
        if (c4t_discussion == null) {
            c4t_discussion = new Gson().fromJson(requireArguments().getString("discussion"), DiscussionForum.class);
        }
        View view = inflater.inflate(R.layout.chat_layout, container, false);
        // The map and the list are made anew each time the view is built, so a message typed
        // before the view was recreated is not kept.
        hm = new HashMap<String, String>();
        chat_list = new ArrayList<DiscussionChat>();
        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        listview.setLayoutManager(layoutManager);
        discussionChatingAdapter = new DiscussionChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(discussionChatingAdapter);
        search_panel = view.findViewById(R.id.search_panel);
        // The panel holding the input row is made visible here.
        search_panel.setVisibility(View.VISIBLE);
        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);
        query_text = view.findViewById(R.id.query_text);
        query_text.addTextChangedListener(textWatcher);
        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);
        // The history is fetched once per view creation, and the refresh button repeats the fetch.
        fetch_discussion_chat();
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
            // The whole current text is stored on each change. When the success callback clears
            // the field, this stores "", which validate() then checks.
            hm.put("message", s.toString());
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both buttons, and they are told apart by view id.
            switch (v.getId()) {
                case R.id.refresh_button:
                    fetch_discussion_chat();
                    break;
                case R.id.send_button:
                    validate_error = "";
                    if (validate()) {
                        send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);
                        DiscussionChat chat = new DiscussionChat();
                        // The local entry takes the topic's customer name and a local timestamp.
                        // request() reads the timestamp again separately for the server.
                        chat.setUser_name(c4t_discussion.getCustomer_name());
                        chat.setMessage(hm.get("message"));
                        chat.setCreation_time(Utils.getCurrentTimeStamp());
                        // The message is shown before request() runs. If the post fails, the error
                        // callback shows the error and the message stays in the list until the
                        // next fetch replaces the list with the server's history.
                        chat_list.add(chat);
                        discussionChatingAdapter.notifyDataSetChanged();
                        request(hm);
                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Returns false and sets validate_error when "message" was never typed (null) or Util.isEmpty
     * reports it empty. Otherwise it returns true.
     */
    public boolean validate() {
        String error = "";
        if (hm.get("message") == null || Util.isEmpty(hm.get("message"))) {
            error = "Please Write Message";
            this.validate_error = error;
            return false;
        }
        return true;
    }

    /**
     * Posts BMS-ADD-DISCUSSION-CHAT with the topic id, the message from the map it is given, and
     * the current time. On success it clears the input, and through the watcher this stores "" as
     * the message.
     */
    public void request(HashMap<String, String> hm) {
        final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request req = new Request();
        Intent intent_obj = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-DISCUSSION-CHAT");
        intent_obj.addArgument(new Slot("topic_id", c4t_discussion.getId()));
        intent_obj.addArgument(new Slot("message", hm.get("message")));
        // Prefixing "" turns the timestamp into a String, whatever type it has.
        intent_obj.addArgument(new Slot("creation_time", ""+Utils.getCurrentTimeStamp()));
        req.setIntent(intent_obj);
        serverRequestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                query_text.setText("");
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });
    }

    /**
     * Requests every chat of the topic with BMS-DISCUSSION-CHAT, then parses the response text as
     * a JSON array of DiscussionChat.
     */
    void fetch_discussion_chat() {
        final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request req = new Request();
        Intent intent_obj = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-DISCUSSION-CHAT");
        intent_obj.addArgument(new Slot("topic_id", c4t_discussion.getId()));
        req.setIntent(intent_obj);
        serverRequestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                List<DiscussionChat> chat_arr = gson.fromJson(response.getResponse_text(),
                        new TypeToken<List<DiscussionChat>>() {
                        }.getType());
                if (chat_arr == null || chat_arr.isEmpty()) {
                    // An empty or missing response text parses to null; it means no messages.
                    chat_arr = new ArrayList<DiscussionChat>();
                    chat_list.addAll(chat_arr);
                    // updateList clears chat_list (the adapter's own list) and fills it with the
                    // fetched list, so a fetch replaces what it held.
                    discussionChatingAdapter.updateList(chat_arr);
                    discussionChatingAdapter.notifyDataSetChanged();
                } else {
                    // The non-empty case follows the same steps: for example, three parsed
                    // messages are added to chat_list and then the same three are handed to
                    // updateList before the refresh.
                    chat_list.addAll(chat_arr);
                    discussionChatingAdapter.updateList(chat_arr);
                    discussionChatingAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });
    }
}
