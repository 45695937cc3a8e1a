/*
 * Shows the history log of one complaint. The complaint travels as in the chat screen: it is kept
 * in a field when the fragment is built with it, and written to the arguments as JSON so
 * onCreateView can rebuild it after the empty constructor. Each view creation sends a
 * BMS-COMPLAINT-LOG request with the complaint id. On success it parses the answer into a list and
 * sets a new ComplaintLogAdapter on the list view, and no adapter is set before that answer
 * arrives.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.adapters.complaint.ComplaintLogAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.Complaint;
import application.resources.ComplaintLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ComplaintLogFragment extends Fragment {
    RecyclerView listview;
    RelativeLayout search_panel;

    /**
     * Non-null once the first lines of onCreateView have run; the log request reads its id.
     */
    Complaint c4t_complaint;

    public ComplaintLogFragment() {
    }

    public ComplaintLogFragment(Complaint complaint) {
        this.c4t_complaint = complaint;
        Bundle args = new Bundle();
        args.putString("complaint", new Gson().toJson(complaint));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (c4t_complaint == null) {
            // requireArguments throws IllegalStateException when the fragment has no arguments.
            // The empty constructor therefore only works when arguments holding the complaint are
            // present, as on framework recreation.
            c4t_complaint = new Gson().fromJson(requireArguments().getString("complaint"), Complaint.class);
        }
        View myView = inflater.inflate(R.layout.complaint_log_layout, container, false);

        listview = myView.findViewById(R.id.list);
        // Setting a fixed size lets the RecyclerView skip re-measuring itself when the adapter's
        // contents change.
        listview.setHasFixedSize(true);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));

        fetch_complaint_log();
        return myView;
    }


    void fetch_complaint_log() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "BMS-COMPLAINT-LOG");
        intent.addArgument(new Slot("complaint_id", c4t_complaint.getId()));
        request.setIntent(intent);
        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // The answer text is read as a JSON array of ComplaintLog.
                List<ComplaintLog> complaintLogList = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<ComplaintLog>>() {
                }.getType());

                // Both branches set a fresh adapter holding the parsed list, which may be null or
                // empty at this point.
                if (complaintLogList == null || complaintLogList.isEmpty()) {
                    ComplaintLogAdapter complaintLogAdapter = new ComplaintLogAdapter(getActivity(), complaintLogList);
                    listview.setAdapter(complaintLogAdapter);
                } else {
                    ComplaintLogAdapter complaintLogAdapter = new ComplaintLogAdapter(getActivity(), complaintLogList);
                    listview.setAdapter(complaintLogAdapter);
                }
            }

            @Override
            public void error(String message) {
            }
        });

    }
}
