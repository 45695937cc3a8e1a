/*
 * Shows the chat thread for one notice and lets the user add messages to it. onCreateView first
 * restores the notice if needed. It then builds the RecyclerView around chat_list, wires the two
 * buttons and the text watcher, and starts a fetch of the history. Typing keeps the current text
 * in hm under "message". Send checks that entry, appends a local NoticeChat and posts the message
 * with the notice id. Refresh posts a fetch whose parsed result is added to chat_list. Both
 * requests go through ServerRequestHandler to the "request" resource with a
 * BUILDING-MANAGEMENT-SYSTEM intent.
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

import application.adapters.notice.NoticeChatingAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Notice;
import application.resources.NoticeChat;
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

public class NoticeChatFragment extends Fragment {

    EditText query_text;
    /**
     * Form state: the latest text of query_text under the key "message", written by textWatcher
     * and read by validate and request.
     */
    HashMap<String,String> hm;
    Notice notice;
    String validate_error;
    Button refresh_button, send_button;
    RelativeLayout search_panel;
    RecyclerView listview;
    NoticeChatingAdapter noticeChatingAdapter ;
    /**
     * Backing list handed to noticeChatingAdapter; both send and each successful fetch add to it.
     */
    List<NoticeChat> chat_list;

    /**
     * Used when the framework recreates the fragment; notice then stays null until onCreateView
     * reads it back from the arguments.
     */
    public NoticeChatFragment() {
    }

    /**
     * The notice is required: every request and every locally shown message reads its id or
     * customer name. It is also kept in the arguments, so a recreated fragment reads it back.
     */
    public NoticeChatFragment(Notice notice) {
        this.notice = notice;
        Bundle args = new Bundle();
        args.putString("notice", new Gson().toJson(notice));
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Null after recreation through the no-argument constructor, so the JSON stored under
        // "notice" is parsed back; requireArguments throws if no arguments were ever set.
        if (notice == null) {
            notice = new Gson().fromJson(requireArguments().getString("notice"), Notice.class);
        }
        View view = inflater.inflate(R.layout.chat_layout, container, false);

        // Both are created anew on every view creation, so a new view starts with an empty list
        // and no message entry until the watcher fires.
        hm = new HashMap<>();
        chat_list = new ArrayList<>();

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);
        // The adapter receives chat_list itself, so later additions to that list appear after a
        // notify call.
        noticeChatingAdapter = new NoticeChatingAdapter(getActivity(), chat_list);
        listview.setAdapter(noticeChatingAdapter);

        search_panel = view.findViewById(R.id.search_panel);
        search_panel.setVisibility(View.VISIBLE);

        refresh_button = view.findViewById(R.id.refresh_button);
        refresh_button.setOnClickListener(onClickListener);


        query_text = view.findViewById(R.id.query_text);
        query_text.addTextChangedListener(textWatcher);

        send_button = view.findViewById(R.id.send_button);
        send_button.setOnClickListener(onClickListener);

        // Loads the history at once, which needs the notice restored above.
        fetch_notice_chat();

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
            // Each edit overwrites the entry, including the clearing done after a successful send,
            // so after any edit hm holds the field's text.
            hm.put("message",s.toString());
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener and are told apart by view id; any other id does
            // nothing.
            switch (v.getId()) {
                case R.id.refresh_button:
                    fetch_notice_chat();
                    break;
                case R.id.send_button:
                    // Reset before checking so that text from an earlier failure does not linger;
                    // validate sets it again when it fails.
                    validate_error = "";
                    if (validate()) {
                        send_button.onEditorAction(EditorInfo.IME_ACTION_DONE);

                        // The message is appended and shown before the server request is sent. The
                        // error callback shows the error but does not remove it; the next fetch
                        // replaces the list with the server's history.
                        NoticeChat chat = new NoticeChat();
                        // The local entry is labelled with the notice's customer name and stamped
                        // with the device's current time.
                        chat.setUser_name(notice.getCustomer_name());
                        chat.setMessage(hm.get("message"));
                        chat.setCreation_time(Utils.getCurrentTimeStamp());
                        chat_list.add(chat);
                        noticeChatingAdapter.notifyDataSetChanged();

                        // request reads the same "message" entry, so the text shown locally and
                        // the text sent are the same.
                        request(hm);
                    } else {
                        Toast.makeText(getActivity(), validate_error, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    };

    /**
     * Fails when nothing has been typed yet, so there is no entry, or when Util.isEmpty judges the
     * text empty, for example right after a successful send cleared the field.
     */
    public boolean validate() {
        if (hm.get("message") == null || Util.isEmpty(hm.get("message"))) {
            validate_error = "Please Write Message";
            return false;
        }

        return true;
    }

    /**
     * Posts one message for this notice. The hm parameter is the fragment's own map, passed in by
     * the click handler. creation_time is read again here and joined with an empty string to turn
     * it into text for the Slot.
     */
    public void request(HashMap<String,String> hm) {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-NOTICE-CHAT");
        intent.addArgument(new Slot("notice_board_id",notice.getId()));
        intent.addArgument(new Slot("message",hm.get("message")));
        intent.addArgument(new Slot("creation_time",Utils.getCurrentTimeStamp()+""));
        request.setIntent(intent);

        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Clearing the field fires the text watcher, which stores an empty "message", so
                // tapping send again fails validation until new text is typed.
                query_text.setText("");
            }

            @Override
            public void error(String errorMsg) {
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });

    }

    /**
     * Asks the server for the chat entries of this notice; called on view creation and from the
     * refresh button.
     */
    void fetch_notice_chat() {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-NOTICE-CHAT");
        intent.addArgument(new Slot("notice_board_id",notice.getId()));
        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass carries the List<NoticeChat> element type,
                // which Gson needs to build NoticeChat objects rather than generic maps.
                List<NoticeChat> noticeChatList = gson.fromJson(response.getResponse_text(), new TypeToken<List<NoticeChat>>() {}.getType());

                if(noticeChatList != null && !noticeChatList.isEmpty())
                {
                    // The parsed entries are appended to chat_list, and the parsed list is also
                    // passed to the adapter's updateList.
                    chat_list.addAll(noticeChatList);
                    noticeChatingAdapter.updateList(noticeChatList);
                    noticeChatingAdapter.notifyDataSetChanged();
                }else
                {
                    // An empty or missing response text parses to null; it means no messages.
                    noticeChatList = new ArrayList<>();
                    chat_list.addAll(noticeChatList);
                    noticeChatingAdapter.updateList(noticeChatList);
                    noticeChatingAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void error(String errorMsg) {
                // A failure only shows the message in a dialog; chat_list is left as it was.
                Util.showAlertDialog(getActivity(), errorMsg, "Message");
            }
        });
    }
}
