/*
 * Loads and shows the log entries of one ticket. The list gets no adapter until the server
 * answers. Each successful answer installs a new TicketLogAdapter built from the parsed list.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.TicketLogAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.Ticket;
import application.resources.TicketLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TicketLogFragment extends Fragment {

    /**
     * Restored from the "ticket" argument when the fragment is recreated.
     */
    Ticket ticket;
    RelativeLayout search_panel;
    RecyclerView listview;

    public TicketLogFragment() {
    }

    public TicketLogFragment(Ticket ticket) {
        this.ticket = ticket;
        Bundle args = new Bundle();
        args.putString("ticket", new Gson().toJson(ticket));
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Null after recreation through the no-argument constructor; the JSON argument is parsed
        // back, and requireArguments throws if none was set.
        if (ticket == null) {
            ticket = new Gson().fromJson(requireArguments().getString("ticket"), Ticket.class);
        }
        View view = inflater.inflate(R.layout.ticket_log_layout, container, false);

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(linearLayoutManager);

        // Until this request succeeds, the RecyclerView has no adapter and shows nothing.
        fetch_ticket_log();

        return view;
    }

    void fetch_ticket_log() {

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(),true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-TICKET-LOG");
        intent.addArgument(new Slot("ticket_id", ticket.getId()));
        request.setIntent(intent);


        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {

                Gson gson = new Gson();
                // The TypeToken subclass supplies the List<TicketLog> element type Gson needs; an
                // empty or missing response text parses to null.
                List<TicketLog> ticketLogList = gson.fromJson(response.getResponse_text(), new TypeToken<List<TicketLog>>() {}.getType());

                // Both branches build the adapter the same way, so in the else branch it receives
                // the parsed value, which is null or an empty list.
                if(ticketLogList != null && !ticketLogList.isEmpty())
                {
                    TicketLogAdapter ticketLogAdapter = new TicketLogAdapter(getActivity(), ticketLogList);
                    listview.setAdapter(ticketLogAdapter);
                }else
                {
                    TicketLogAdapter ticketLogAdapter = new TicketLogAdapter(getActivity(), ticketLogList);
                    listview.setAdapter(ticketLogAdapter);

                }

            }

            @Override
            public void error(String errorMessage) {

            }
        });
    }
}
