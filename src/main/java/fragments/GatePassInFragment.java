/*
 * Lists visitors that hold in-gate passes. onCreateView sets up the RecyclerView and requests
 * IN-GATE-PASS-VISITOR. The callback parses the response into VisitorLog entries and installs a
 * new GatePassStatusAdapter of type "visitor" for them. The activity comes from the constructor
 * or, failing that, from getActivity.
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

public class GatePassInFragment extends Fragment {
    VisitorLog c4t_visitor;
    RecyclerView listview;
    RelativeLayout search_panel;
    BaseActivity baseActivity;

    /**
     * For the system to recreate the fragment; onCreateView then takes the activity it is in.
     */
    public GatePassInFragment() {
    }

    /**
     * The activity given here is passed to the adapter when the fetched list is not empty.
     */
    public GatePassInFragment(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ticket_log_layout, container, false);
        // After the empty constructor, the activity the fragment is attached to is used instead.
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        listview = view.findViewById(R.id.list);
        listview.setHasFixedSize(true);
        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity());
        listview.setLayoutManager(layoutManager);
        fetch_InGatePass_log();
        return view;
    }

    /**
     * Each call sets a new adapter rather than updating the old one.
     */
    void fetch_InGatePass_log() {
        final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request req = new Request();
        Intent intent_obj = new Intent("BUILDING-MANAGEMENT-SYSTEM", "IN-GATE-PASS-VISITOR");
        req.setIntent(intent_obj);
        serverRequestHandler.postDataRequest(req, new PostTSICallback() {
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                // The response text is read as a JSON array of VisitorLog.
                List<BaseResource> visitor_log_list = gson.fromJson(response.getResponse_text(),
                        new TypeToken<List<VisitorLog>>() {
                        }.getType());
                // A null or empty result still gets an adapter, built with getActivity() and given
                // that null or empty list. A non-empty result uses baseActivity.
                if (visitor_log_list == null || visitor_log_list.isEmpty()) {
                    GatePassStatusAdapter gatePassStatusAdapter = new GatePassStatusAdapter(getActivity(), "visitor", visitor_log_list);
                    listview.setAdapter(gatePassStatusAdapter);
                } else {
                    GatePassStatusAdapter gatePassStatusAdapter = new GatePassStatusAdapter(baseActivity, "visitor", visitor_log_list);
                    listview.setAdapter(gatePassStatusAdapter);
                }
            }

            // A failed fetch is ignored: no message is shown and no adapter is set.
            @Override
            public void error(String errorMsg) {

            }
        });
    }
}
