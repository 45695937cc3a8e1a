/*
 * Shows the visitors with an out gate pass as a vertical list. onCreateView sets up the
 * RecyclerView and starts one server request. Its callback parses the response JSON into
 * VisitorLog items and attaches a GatePassStatusAdapter built with the host activity.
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

import application.adapters.GatePassStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.BaseResource;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GatePassOutFragment extends Fragment {

    RelativeLayout search_panel;
    RecyclerView listview;
    BaseActivity baseActivity;
    VisitorLog c4t_visitor;

    /**
     * For the system to recreate the fragment; onCreateView then takes the activity it is in.
     */
    public GatePassOutFragment() {
    }

    /**
     * Keeps the activity passed in, and onCreateView then uses it for the adapter instead of
     * looking up the host.
     */
    public GatePassOutFragment(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticket_log_layout, container, false);
        // Covers the no-argument constructor, where baseActivity is still null at this point.
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }

        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        listview.setLayoutManager(lm);


        fetch_OutGatePass_log();
        return view;
    }

    void fetch_OutGatePass_log() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getActivity(), true);
        requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        requestHandler.setResource("request");

        Request request = new Request();

        // The intent has no slots, so only the system and action names select what is requested.
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM", "OUT-GATE-PASS-VISITOR");
        request.setIntent(intent);

        requestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                // Gson reads the response text as a JSON array of VisitorLog. An empty text gives
                // null rather than an empty list.
                List<BaseResource> visitor_log_list = new Gson().fromJson(response.getResponse_text(), new TypeToken<List<VisitorLog>>() {
                }.getType());
                // Both branches build the same adapter, so an empty or null result is passed to it
                // just as a filled list is.
                if (visitor_log_list != null && !visitor_log_list.isEmpty()) {
                    GatePassStatusAdapter visitors = new GatePassStatusAdapter(baseActivity, "visitor", visitor_log_list);
                    listview.setAdapter(visitors);
                } else {
                    GatePassStatusAdapter visitors = new GatePassStatusAdapter(baseActivity, "visitor", visitor_log_list);
                    listview.setAdapter(visitors);
                }
            }

            // Errors are dropped. The list is left without an adapter and nothing is shown to the
            // user.
            @Override
            public void error(String error) {

            }
        });
    }
}
