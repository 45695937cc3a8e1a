/*
 * Shows a single form row for starting a new discussion topic and sends it to the server. A text
 * watcher copies the trimmed topic into the shared map hm. Save hides the keyboard, checks
 * validate(), and then calls request. request builds an "BMS-ADD-DISCUSSION" intent that carries
 * the topic and a creation time, and posts it through ServerRequestHandler. A success posts
 * "add_discussion_forum" on the default EventBus, and an error shows the message in a dialog.
 */
package application.adapters.discussion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscussionAddAdapter extends CustomAdapter {

    /**
     * Shared between the text watcher and the Save click; until the user types, it has no "topic"
     * key and request sends a null topic.
     */
    HashMap<String, String> hm = null;
    private BaseActivity activity;

    public DiscussionAddAdapter(BaseActivity activity, List<BaseResource> tsis) {
        super(activity, tsis, "DISCUSSION-ADD");
        this.activity = activity;
        hm = new HashMap<>();
    }

    /**
     * Inflates the form once and reuses it; a recycled view that has no holder is inflated again.
     */
    public View getView(int position, View view, ViewGroup parent) {

        if (this.activity == null) {
            return null;
        }

        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.discussion_dashboard, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                view = inflater.inflate(R.layout.discussion_dashboard, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        return view;
    }

    class ViewHolder {
        EditText dis_topic;
        String validate_error;
        TextView save,cancel;

        /**
         * Each new holder attaches its own watcher and click listener, so these run only on views
         * that were just inflated.
         */
        ViewHolder(View view) {
            dis_topic = view.findViewById(R.id.topic);
            dis_topic.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable edt){
                    // Runs after every edit, so the map always has the latest text; for example "
                    // Lift repair " is stored as "Lift repair".
                    hm.put("topic",edt.toString().trim());
                }
            });

            save = view.findViewById(R.id.save);
            cancel = view.findViewById(R.id.cancel);
            // Save and Cancel share one listener, and only the Save id is acted on, so a Cancel
            // click does nothing here.
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }


        /**
         * Returns true in every case, so a Save click always goes on to request.
         */
        public boolean validate(){


            return true;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.save) {
                    InputMethodManager inputManager = (InputMethodManager)
                            getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard opened by the topic field before the request is
                    // sent.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if(validate()) {
                        // Cleared so that an earlier message is not left over once input passes.
                        validate_error = "";
                        request(hm);
                    }else
                        Toast.makeText(getBaseActivity(), validate_error, Toast.LENGTH_LONG).show();
                }
            }


        };

    }

    public void request(HashMap<String, String> data) {
        ServerRequestHandler sh = new ServerRequestHandler(activity, true);
        // The server URL is read from the GlobalData singleton for each request, not cached in the
        // adapter.
        sh.setServerUrl(GlobalData.getInstance().getServerURL());
        sh.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-DISCUSSION");
        // data.get gives null when the map has no "topic" key.
        intent.addArgument(new Slot<String>("topic", data.get("topic")));
        // Sent as a string by joining the timestamp onto an empty string.
        intent.addArgument(new Slot<String>("creation_time", "" + Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        sh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response r) {
                // The response body is not read; the event is posted for other parts of the app
                // that handle "add_discussion_forum".
                EventBus.getDefault().post(new EventMessage("add_discussion_forum"));
            }

            @Override
            public void error(String message) {
                // Shows the server or handler message in a dialog titled "Message".
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    @Override
    public int getCount() {
        // One form row, whatever list was passed in.
        return 1;
    }
}
