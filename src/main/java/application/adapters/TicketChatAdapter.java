/*
 * Shows a chat layout row for one ticket and asks the server for that ticket's chat messages. Each
 * getView call, whether it inflates a row or reuses one, posts a BMS-TICKET-CHAT request carrying
 * the ticket's id. The response text is parsed with Gson into TicketChat objects, and errors
 * appear as an alert dialog.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.Ticket;
import application.resources.TicketChat;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TicketChatAdapter extends CustomAdapter {
    public BaseActivity activity;
    List<BaseResource> c4t_ticket_chat_list;
    /**
     * Points at the list view of the most recently inflated row; it is replaced each time getView
     * inflates.
     */
    ListView list_view_row;
    Ticket c4t_ticket;
    public TicketChatAdapter(BaseActivity activity, List<BaseResource> c4t_ticket_chat_list, Ticket c4t_ticket) {
        super(activity, c4t_ticket_chat_list, null);
        this.activity = activity;
        this.c4t_ticket_chat_list = c4t_ticket_chat_list;
        this.c4t_ticket = c4t_ticket;
    }
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        // Without an activity no row can be inflated, so null is returned.
        if (activity == null) {
            return null;
        }
        if (row == null) {
            holder = new ViewHolder(activity);
            LayoutInflater inflator = LayoutInflater.from(activity);
            row = inflator.inflate(R.layout.chat, parent, false);
            list_view_row =  row.findViewById(R.id.list_view);
            row.setTag(holder);
        } else {
            // A recycled row without a holder tag is not reused; a fresh row is inflated and
            // tagged instead.
            holder = (ViewHolder) row.getTag();
            if (holder == null) {
                row = LayoutInflater.from(activity).inflate(R.layout.chat, parent, false);
                holder = new ViewHolder(activity);
                list_view_row =  row.findViewById(R.id.list_view);
                row.setTag(holder);
            }
        }
        // Runs on every call, including ones with a recycled row, so each redraw sends a new
        // request.
        fetch_ticket_chat();
        return (row);
    }
    void fetch_ticket_chat() {
        ServerRequestHandler request_handler = new ServerRequestHandler(getBaseActivity(), true);
        request_handler.setServerUrl(GlobalData.getInstance().getServerURL());
        request_handler.setResource("request");
        Request request = new Request();
        // The chat asked for is that of the ticket the adapter was given.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-TICKET-CHAT");
        // c4t_ticket must be non-null by the first getView, since getId is called on it while the
        // request is built.
        intent.addArgument(new Slot("ticket_id", c4t_ticket.getId()));
        request.setIntent(intent);
        request_handler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response res) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<TicketChat> type, which
                // Gson needs to build TicketChat elements.
                Type listType = new TypeToken<List<TicketChat>>() {}.getType();
                List<TicketChat> chatList= gson.fromJson(res.getResponse_text(), listType);
                if (chatList != null && !chatList.isEmpty()) {
                }
            }
            @Override
            public void error(String s) {
                Util.showAlertDialog(getBaseActivity(),s,"Message");
            }
        });
    }
    void send_chat() {

    }


    class ViewHolder {
        BaseActivity activity;
        EditText query_text;
        Button send_button;
        public ViewHolder(BaseActivity a) {
            activity = a;
        }
    }
}
