/*
 * Presents one form row for creating a notice and submits it to the server. As the user types,
 * each EditText's watcher stores the trimmed text in the adapter's map hm under "notice_title" or
 * "notice_description". Tapping save hides the keyboard, runs validate, then passes that map to
 * request. request builds a BUILDING-MANAGEMENT-SYSTEM / BMS-ADD-NOTICE intent holding the title,
 * the description and a creation timestamp, and posts it to the "request" resource at the
 * configured server URL. On success it posts an "add_notice" EventMessage on the default EventBus;
 * on error it shows the message in an alert dialog.
 */
package application.adapters.notice;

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
import application.resources.C4tObject;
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

public class NoticeAddAdapter extends CustomAdapter {

    private BaseActivity activity;
    /**
     * Holds the latest trimmed field values. Keys are written only by the text watchers, so a
     * field the user never touched is absent, and hm.get returns null for it in request.
     */
    HashMap<String, String> hm = null;

    public NoticeAddAdapter(final BaseActivity context, List<BaseResource> listViewItems) {
        super(context, listViewItems, null);
        this.activity = context;
        hm = new HashMap<String, String>();
    }



    /**
     * Only the name is lowered, not s, so a match is case-insensitive only when s is already lower
     * case. For example, the name "Lift Repair" matches "lift" but not "Lift".
     */
    protected boolean _filter(BaseResource c4t_object, String s) {
        if (((C4tObject) c4t_object).getName().toLowerCase().contains(s))
            return true;
        return false;
    }

    @Override
    public int getCount() {
        // One row, the form, regardless of the list items.
        return 1;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        ViewHolder viewHolder;
        // A view is inflated on first use, or when a recycled view has no holder tag. The
        // ViewHolder constructor attaches the watchers and click listeners, so a reused view keeps
        // the ones it already has.
        if (view == null) {

            LayoutInflater vi = LayoutInflater.from(activity);
            view = vi.inflate(R.layout.notice_board_dashboard, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder == null) {
                LayoutInflater vi = LayoutInflater.from(activity);
                view = vi.inflate(R.layout.notice_board_dashboard, parent, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }
        return view;

    }

    void edit(C4tObject object) {

    }
    public void request(HashMap<String,String>hm) {

        ServerRequestHandler srh = new ServerRequestHandler(activity, true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request request = new Request();
        // The intent's two names select the server-side action; the three slots below carry its
        // arguments.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-ADD-NOTICE");
        intent.addArgument(new Slot("notice_title", hm.get("notice_title")));
        intent.addArgument(new Slot("notice_description", hm.get("notice_description")));
        // Concatenating with an empty string turns the timestamp into the text form that Slot
        // takes.
        intent.addArgument(new Slot("creation_time", ""+Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Subscribers learn only that a notice was added; nothing from the response is
                // forwarded.
                EventBus.getDefault().post(new EventMessage("add_notice"));

            }

            @Override
            public void error(String error) {

                // Shows the server handler's error text in an alert titled "Message", using the
                // adapter's base activity.
                Util.showAlertDialog(getBaseActivity(), error, "Message");
            }
        });
    }


    class ViewHolder {
        TextView n_title_label;
        TextView save,cancel;
        EditText n_title;
        EditText notice_desc;
        String validate_error;


        ViewHolder(View v) {
            n_title = v.findViewById(R.id.notice_title);

            n_title.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every change overwrites the previous value, and the text is trimmed, so "
                    // Lift " is stored as "Lift".
                    hm.put("notice_title", s.toString().trim());
                }
            });
            notice_desc = v.findViewById(R.id.notice_description);

            notice_desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    hm.put("notice_description", s.toString().trim());
                }
            });
            save=v.findViewById(R.id.save);
            cancel=v.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);

        }
        /**
         * Returns true, so a save tap always clears validate_error and sends the request; the
         * Toast branch runs only if this returns false.
         */
        public boolean validate() {
            return true;
        }
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the save id is acted on; cancel shares this listener, but this method does
                // nothing for its clicks.
                if(v.getId() == R.id.save){
                    // The keyboard is hidden before the request starts, so it does not stay over
                    // the form while the request runs.
                    InputMethodManager imm = (InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (validate()) {
                        validate_error="";
                        request(hm);

                    }
                    else
                        Toast.makeText(getBaseActivity(),validate_error,Toast.LENGTH_LONG).show();
                }
            }

        };

    }




}
