/*
 * Drives a single home screen where one ListView shows, in turn, a chat-style request and response
 * history, status lists fetched from the server, and empty entry forms. Three entry points decide
 * what appears: a typed command submitted with the send button, a button built from the navigation
 * tree held in GlobalData, and EventBus messages handled in messageEventFromService. Each fetch
 * method builds a ServerRequestHandler aimed at GlobalData's server URL and posts a Request whose
 * Intent names the operation. Its callback parses the Response with Gson, or with Base64 and Gson,
 * and swaps a newly built adapter into listView. The chat history lives in one HomeAdapter whose
 * data list keeps growing across those swaps. getNavigationTree must finish before
 * setup_navigation can build buttons, and events arrive only between onStart and onStop.
 */
package fragments;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.adapters.AddCollectionLogAdapter;
import application.adapters.BMSAdminElectricityDashboardAdapter;
import application.adapters.BarCodeGenratorAdapter;
import application.adapters.CollectionLogStatusAdapter;
import application.adapters.GatePassActionAdapter;
import application.adapters.GatewayAdapter;
import application.adapters.HomeAdapter;
import application.adapters.MeterAdapter;
import application.adapters.MeterDashboardAdapter;
import application.adapters.TicketAddAdapter;
import application.adapters.TicketStatusAdapter;
import application.adapters.VisitorAddAdapter;
import application.adapters.VisitorStatusAdapter;
import application.adapters.complaint.ComplaintAddAdapter;
import application.adapters.complaint.ComplaintStatusAdapter;
import application.adapters.discussion.DiscussionAddAdapter;
import application.adapters.discussion.DiscussionStatusAdapter;
import application.adapters.notice.NoticeAddAdapter;
import application.adapters.notice.NoticeStatusAdapter;
import application.adapters.parking.ParkingAddAdapter;
import application.adapters.parking.ParkingStatusAdapter;
import application.adapters.school.AbsentAdapter;
import application.adapters.school.ActivityAdapter;
import application.adapters.vehicle.VehicleAddAdapter;
import application.adapters.vehicle.VehicleStatusAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.Activity;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.CollectionLog;
import application.resources.Complaint;
import application.resources.DiscussionForum;
import application.resources.EventMessage;
import application.resources.Meter;
import application.resources.NavigationNode;
import application.resources.Notice;
import application.resources.Parking;
import application.resources.Ticket;
import application.resources.Vehicle;
import application.resources.VisitorLog;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view and its widgets are wired once and reused on later onCreateView calls. Each adapter
 * field keeps the last instance built for its kind of list, and that reference outlives the moment
 * another adapter takes the ListView. The search submit handler therefore has to compare
 * identities with listView.getAdapter() rather than only test the field for null.
 */
public class HomeFragment extends BaseFragment {

    /**
     * The one list on screen. Every view mode works by calling setAdapter on it, so whichever
     * method or callback ran last decides what the user sees, including a late server reply that
     * lands after the user has moved on.
     */
    private ListView listView;
    /**
     * Cached root view. onCreateView inflates and wires it only while this is null, and
     * populate_header and setup_navigation look up their widgets under it, so neither may run
     * before the first inflation.
     */
    private View view;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Chat history adapter, built once on first inflation. Request and response bubbles are
     * appended to its data list and the adapter is put back on listView after each append. Other
     * lists therefore only hide the history, which is still there when the next free-text exchange
     * shows it again.
     */
    private HomeAdapter adapter;
    private GatewayAdapter gatewayAdapter;
    Button sendButton;
    /**
     * Command field read by the send button and by menu(). It is cleared only when a chat reply
     * arrives, so after an error the typed text remains for another attempt.
     */
    EditText queryText;
    /**
     * Panel above the list that the navigation back button makes visible again with wrap-content
     * height.
     */
    RelativeLayout search_panel;
    /**
     * Filter box whose visibility and hint are set per list. Its submit handler acts only on the
     * collection log and visitor adapters.
     */
    SearchView search_filter;
    /**
     * Reset to 0 whenever the view is first inflated.
     */
    int page = 0;

    ActivityAdapter activityAdapter;
    AbsentAdapter absentAdapter;
    MeterDashboardAdapter meterDashboardAdapter;
    BMSAdminElectricityDashboardAdapter bmsAdminElectricityDashboardAdapter;
    TicketStatusAdapter ticketStatusAdapter;
    TicketAddAdapter ticketAddAdapter;
    AddCollectionLogAdapter addCollectionLogAdapter;
    ComplaintAddAdapter complaintAddAdapter;
    BarCodeGenratorAdapter barCodeGenratorAdapter;
    VisitorStatusAdapter visitorStatusAdapter;
    VisitorAddAdapter visitorAddAdapter;
    CollectionLogStatusAdapter collectionLogStatusAdapter;
    ComplaintStatusAdapter complaintStatusAdapter;
    NoticeStatusAdapter noticeStatusAdapter;
    NoticeAddAdapter noticeAddAdapter;
    VehicleAddAdapter vehicleAddAdapter;
    DiscussionStatusAdapter discussionStatusAdapter;
    DiscussionAddAdapter discussionAddAdapter;
    GatePassActionAdapter gatePassActionAdapter;
    ParkingStatusAdapter parkingStatusAdapter;
    ParkingAddAdapter parkingAddAdapter;
    VehicleStatusAdapter vehicleStatusAdapter;

    MeterAdapter meterAdapter;
    TextView empty;

    public HomeFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        // Pairs with the register call in onStart, so messageEventFromService only receives
        // messages while the fragment is started and does not touch views after onStop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so this call relies on the
        // unregister in onStop running before the next onStart.
        EventBus.getDefault().register(this);
    }

    /**
     * Fills the two header counters from optional response slots. A slot that is absent leaves its
     * TextView unchanged, so a reply without counters does not blank them. For example, a
     * total_users slot with value 12 shows "Users : 12".
     */
    void populate_header(Response response){
        Slot total_request_served_slot = response.getSlot("total_request_served");
        if(total_request_served_slot != null){
            // The TextView is looked up in the cached view on each call. Any callback that reaches
            // this method depends on onCreateView having already inflated the view.
            TextView textView_total_request_served = view.findViewById(R.id.total_request_served);
            textView_total_request_served.setText("Requests : "+total_request_served_slot.getValue());
        }

        Slot total_users_slot = response.getSlot("total_users");
        if(total_users_slot != null){
            TextView textView_total_users= view.findViewById(R.id.total_users);
            textView_total_users.setText("Users : "+total_users_slot.getValue());
        }
    }

    /**
     * Builds the screen once. The layout is inflated and all listeners are wired only on the first
     * call, and later calls return the same cached view, so the chat history, the current list and
     * the navigation buttons survive. The action bar's custom title, the hidden back button, the
     * inherited fetchAndShowData call and the soft input mode are applied on every call, including
     * those that return the cached view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            page = 0;

            listView = view.findViewById(R.id.list);
            queryText = view.findViewById(R.id.query_text);
            search_panel = view.findViewById(R.id.search_panel);
            // Row clicks on the list do nothing at this level.
            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position,
                                        long id) {
                }
            });
            search_filter = view.findViewById(R.id.search_filter);
            // Links the filter box to the hosting activity's searchable configuration through the
            // system SearchManager.
            SearchManager searchManager = (SearchManager)getBaseActivity().getSystemService(Context.SEARCH_SERVICE);
            search_filter.setSearchableInfo(searchManager.getSearchableInfo(getBaseActivity().getComponentName()));
            // Only submission acts on the list. The change listener shows a toast on each
            // keystroke and returns false, leaving the SearchView's default handling in place.
            search_filter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Toast.makeText(getBaseActivity(), "query submit", Toast.LENGTH_LONG).show();
                    // Only the collection log or visitor list on screen is filtered. These fields
                    // are never cleared when another list replaces them.
                    if(collectionLogStatusAdapter != null && listView.getAdapter() == collectionLogStatusAdapter){
                        collectionLogStatusAdapter.getFilter().filter(query);
                    }else if(visitorStatusAdapter != null && listView.getAdapter() == visitorStatusAdapter){
                        visitorStatusAdapter.getFilter().filter(query);
                    }
                    // Reset the search box after filtering
                    search_filter.setQuery("", true);
                    search_filter.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    Toast.makeText(getBaseActivity(), "query change", Toast.LENGTH_LONG).show();
                    return false;
                }
            });

            sendButton = view.findViewById(R.id.send_button);
            // Dispatches on the whole field text, compared ignoring case but without trimming, so
            // " add notice" with a leading space falls through to the free-text request at the
            // end. The command strings are all distinct, so at most one branch matches, and each
            // matched branch returns before any request is built.
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the Done editor action to queryText before dispatching, as if the user
                    // had pressed Done on the keyboard.
                    queryText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    if("Add Notice".equalsIgnoreCase(queryText.getText().toString())){
                        search_filter.setVisibility(View.GONE);
                        // Entry forms start from an empty data list. The add adapter is given no
                        // rows, and search_filter is hidden because there is nothing to filter.
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        noticeAddAdapter = new NoticeAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(noticeAddAdapter);
                        return;
                    }
                    // List commands delegate to a fetch method, which replaces the adapter only
                    // when the server answers. Here search_filter keeps whatever visibility it
                    // had.
                    if("View Notice Board".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_notice_board_data();
                        return;
                    }
                    if("Add Parking".equalsIgnoreCase(queryText.getText().toString())){
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        parkingAddAdapter = new ParkingAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(parkingAddAdapter);
                        return;
                    }
                    if("Parking Detail".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_parking_data();
                        return;
                    }
                    if("Add Vehicle".equalsIgnoreCase(queryText.getText().toString())){
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        vehicleAddAdapter = new VehicleAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(vehicleAddAdapter);
                        return;
                    }
                    if("Vehicle Detail".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_vehicle_data();
                        return;
                    }
                    if("Add Discussion Forum".equalsIgnoreCase(queryText.getText().toString())){
                        // Posting on the main thread delivers remove_search_panel to this
                        // fragment's own messageEventFromService at once, which hides
                        // search_filter as well as any other subscriber's reaction. "Add Ticket"
                        // and "Gate Pass" do the same.
                        EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        discussionAddAdapter = new DiscussionAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(discussionAddAdapter);
                        return;
                    }
                    if("Discussion Forum".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_discussion_forum_data();
                        return;
                    }
                    if("Add Ticket".equalsIgnoreCase(queryText.getText().toString())){
                        EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        ticketAddAdapter = new TicketAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(ticketAddAdapter);
                        return;
                    }
                    if("Gate Pass".equalsIgnoreCase(queryText.getText().toString())){
                        EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        gatePassActionAdapter = new GatePassActionAdapter(getBaseActivity(), data);
                        listView.setAdapter(gatePassActionAdapter);
                        return;
                    }
                    if("Add Collection".equalsIgnoreCase(queryText.getText().toString())){
                        // add_collection reaches messageEventFromService, whose only effect here
                        // is to hide search_filter again.
                        EventBus.getDefault().post(new EventMessage("add_collection"));
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        addCollectionLogAdapter = new AddCollectionLogAdapter(getBaseActivity(), data);
                        listView.setAdapter(addCollectionLogAdapter);
                        return;
                    }
                    if("Add Complaint".equalsIgnoreCase(queryText.getText().toString())){
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        complaintAddAdapter = new ComplaintAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(complaintAddAdapter);
                        return;
                    }
                    if("Add Visitor".equalsIgnoreCase(queryText.getText().toString())){
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        visitorAddAdapter = new VisitorAddAdapter(getBaseActivity(), data);
                        listView.setAdapter(visitorAddAdapter);
                        return;
                    }
                    // The command matches only the spelling "Genrate Barcode", ignoring case.
                    if("Genrate Barcode".equalsIgnoreCase(queryText.getText().toString())){
                        search_filter.setVisibility(View.GONE);
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        barCodeGenratorAdapter = new BarCodeGenratorAdapter(getBaseActivity(), data);
                        listView.setAdapter(barCodeGenratorAdapter);
                        return;
                    }
                    // Both dashboards receive one placeholder C4tObject, so their adapter has
                    // exactly one row to render. Unlike the form commands, they leave
                    // search_filter as it was.
                    if("meter dashboard".equalsIgnoreCase(queryText.getText().toString())){
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        data.add(new C4tObject());
                        meterDashboardAdapter = new MeterDashboardAdapter(getBaseActivity(), data);
                        listView.setAdapter(meterDashboardAdapter);
                        return;
                    }
                    if("Admin Electricity Dashboard".equalsIgnoreCase(queryText.getText().toString())){
                        List<BaseResource> data = new ArrayList<BaseResource>();
                        data.add(new C4tObject());
                        bmsAdminElectricityDashboardAdapter = new BMSAdminElectricityDashboardAdapter(getBaseActivity(), data);
                        listView.setAdapter(bmsAdminElectricityDashboardAdapter);
                        return;
                    }

                    // Gateway and meter phrases are mapped to a filter word, which
                    // fetch_gateway_data and fetch_meter_data map back to the same phrase. For
                    // example, "Gateway Down" becomes "down" and is sent as "gateway down". The
                    // "all" case uses "gateway status" and the plural "meters status".
                    if("gateway status".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_gateway_data("all");
                        return;
                    }
                    if("gateway down".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_gateway_data("down");
                        return;
                    }
                    if("gateway up".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_gateway_data("up");
                        return;
                    }
                    if("gateway oos".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_gateway_data("oos");
                        return;
                    }
                    if("meters status".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_meter_data("all");
                        return;
                    }
                    if("meter down".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_meter_data("down");
                        return;
                    }
                    if("meter up".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_meter_data("up");
                        return;
                    }
                    if("meter oos".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_meter_data("oos");
                        return;
                    }

                    if("meter cut".equalsIgnoreCase(queryText.getText().toString())){
                        fetch_meter_data("cut");
                        return;
                    }

                    // Any other text is a free-form request. It is shown at once as a REQUEST
                    // bubble in the history, then sent as the single text slot of a TSI /
                    // TSI-TEXT-REQUEST intent to the server's request resource.
                    C4tObject object = new C4tObject();
                    object.setName(queryText.getText().toString());
                    object.setType("REQUEST");
                    adapter.getData().add(object);
                    listView.setAdapter(adapter);

                    // A new handler is made for each request and aimed at the URL GlobalData holds
                    // at click time, so a changed server URL takes effect on the next request. The
                    // true flag is passed in the same way by every request in this class.
                    ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
                    serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
                    serverRequestHandler.setResource("request");
                    Request request = new Request();
                    Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
                    // queryText is read again here and still holds the same text, because it is
                    // cleared only in the success callback.
                    intent.addArgument(new Slot("text",queryText.getText().toString()));
                    request.setIntent(intent);
                    // The reply is appended to the same history. On error only an alert appears,
                    // so the REQUEST bubble stays without a matching response.
                    serverRequestHandler.postDataRequest(request, new PostTSICallback() {
                        @Override
                        public void success(Response response) {
                            C4tObject object = new C4tObject();
                            // An HTML reply takes precedence over plain text. Because the inner
                            // test repeats the outer one, the title is set from the HTML hint
                            // whenever HTML is present. With no HTML, only the plain response_text
                            // becomes the bubble's name.
                            if(!Util.isEmpty(response.getResponse_html())){
                                object.setName(response.getResponse_html());
                                if(!Util.isEmpty(response.getResponse_html())){
                                    object.setTitle(response.getResponse_html_hint());
                                }
                            }else{
                                object.setName(response.getResponse_text());
                            }
                            object.setType("RESPONSE");
                            adapter.getData().add(object);
                            listView.setAdapter(adapter);
                            // Clearing the field and refreshing the header counters happen only on
                            // success.
                            queryText.setText("");
                            populate_header(response);
                        }

                        @Override
                        public void error(String message) {
                            // Errors show the server's message in an alert titled Message and
                            // leave the list as it was.
                            Util.showAlertDialog(getBaseActivity(), message, "Message");
                        }
                    });
                }
            });


            // The history adapter is created after the listeners are attached but before any of
            // them can fire, since clicks and submits happen only once the view is on screen.
            adapter = new HomeAdapter(getBaseActivity(), new ArrayList<BaseResource>());
            listView.setAdapter(adapter);
            // The navigation tree is fetched only on first inflation. Later onCreateView calls
            // keep the buttons already in the layout.
            getNavigationTree();
        }
        // Action bar setup runs on every call, including those that return the cached view, so the
        // custom title bar is reinstalled each time this fragment's view is requested.
        ActionBar supportActionBar = getBaseActivity().getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowCustomEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.custom_actionbar, null);
        TextView titleText = customView.findViewById(R.id.title_text);
        titleText.setText(R.string.app_name);
        supportActionBar.setCustomView(customView);
        // The custom back button forwards to the activity's back handling, but this screen hides
        // it straight after wiring it.
        ImageButton back =customView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        back.setVisibility(View.GONE);
        fetchAndShowData();
        // Requests that the soft keyboard stay hidden when the window gains focus, so it does not
        // cover the list on entry.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    /**
     * Linear search for the first slot whose name equals slotName, ignoring case. Returns null
     * when Util.isEmpty reports the list empty or when nothing matches. For the list [Data, data]
     * and "data" it returns the first entry. slotName is the receiver of equalsIgnoreCase, so a
     * slot with a null name simply does not match.
     */
    public Slot getSlot(List<Slot> slots, String slotName){
        if(Util.isEmpty(slots)){
            return null;
        }
        for(Slot slot : slots){
            if(slotName.equalsIgnoreCase(slot.getName())){
                return slot;
            }
        }
        return null;
    }

    /**
     * Sends intent_text as a TSI text request and expects response_array to be a list of slot
     * lists, each possibly carrying a data slot whose value is Base64-encoded Activity JSON. Each
     * decoded activity becomes one C4tObject row in a new ActivityAdapter. A row that fails to
     * decode or parse is printed and skipped, and sublists without a data slot are ignored. When
     * the array is empty, the reply goes into the chat history instead.
     */
    void fetch_activity(String intent_text){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text",intent_text));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                List<BaseResource> beans = new ArrayList<BaseResource>();
                // The empty-array test decides between a list and a chat reply. A reply with rows
                // that all fail to parse still takes the list branch and shows an empty
                // ActivityAdapter.
                if(response.getResponse_array().size() > 0){
                    for (List<Slot> sublist : response.getResponse_array()){
                        Slot data = getSlot(sublist, "data");
                        if(data != null){
                            String encodedStr = data.getValue();
                            try{
                                // Base64.DEFAULT tolerates line breaks in the encoded text. new
                                // String uses the platform default charset, which is UTF-8 on
                                // Android.
                                byte[] decodedBytes = Base64.decode(encodedStr, Base64.DEFAULT);
                                String decodedString = new String(decodedBytes);
                                C4tObject object = new C4tObject();
                                Gson gson = new Gson();
                                // Gson maps the decoded JSON onto Activity by field name.
                                // Malformed JSON throws inside the try, so only that row is lost.
                                Activity activity = gson.fromJson(decodedString, Activity.class);
                                object.setId(activity.getId());
                                object.setTitle(activity.getTitle());
                                object.setDescription(activity.getDescription());
                                // The activity and notice date strings are copied only when
                                // non-empty, leaving the row's fields at their defaults otherwise.
                                if(!Util.isEmpty(activity.getActivity_date_str())){
                                    object.setActivity_date_str(activity.getActivity_date_str());
                                }
                                if(!Util.isEmpty(activity.getNotice_date_str())){
                                    object.setNotice_date_str(activity.getNotice_date_str());
                                }
                                beans.add(object);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    activityAdapter = new ActivityAdapter(getBaseActivity(), beans);
                    listView.setAdapter(activityAdapter);
                }else{
                    // With no rows, the reply is handled exactly like a free-text answer: it is
                    // appended to the history, the query is cleared and the header is updated.
                    C4tObject object = new C4tObject();
                    if(!Util.isEmpty(response.getResponse_html())){
                        object.setName(response.getResponse_html());
                        if(!Util.isEmpty(response.getResponse_html())){
                            object.setTitle(response.getResponse_html_hint());
                        }
                    }else{
                        object.setName(response.getResponse_text());
                    }
                    object.setType("RESPONSE");
                    adapter.getData().add(object);
                    listView.setAdapter(adapter);
                    queryText.setText("");
                    populate_header(response);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Posts a BUILDING-MANAGEMENT-SYSTEM / BMS-DISCUSSION-FORUM intent with no arguments and reads
     * response_text as a JSON array of DiscussionForum. The anonymous TypeToken subclass carries
     * the generic List<DiscussionForum> type to Gson, which erasure would otherwise hide. The
     * resulting list, with listView, goes to a new DiscussionStatusAdapter.
     */
    void fetch_discussion_forum_data(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-DISCUSSION-FORUM");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            // Held on the callback object, so each request parses into its own list.
            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<DiscussionForum>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                // Both branches build the same adapter, so an empty array still replaces whatever
                // list was shown. A null parse result, as Gson gives for a null or empty
                // response_text, is passed to the adapter as is.
                if(beans == null || beans.isEmpty() ){
                    discussionStatusAdapter = new DiscussionStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(discussionStatusAdapter);
                }else{
                    discussionStatusAdapter = new DiscussionStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(discussionStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Same request and parse pattern as the discussion forum fetch, using the BMS-VEHICLE-LOG
     * intent and Vehicle items shown by VehicleStatusAdapter.
     */
    void fetch_vehicle_data(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-VEHICLE-LOG");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Vehicle>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    vehicleStatusAdapter = new VehicleStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(vehicleStatusAdapter);
                }else{
                    vehicleStatusAdapter = new VehicleStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(vehicleStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Same pattern again, using the BMS-PARKING intent and Parking items shown by
     * ParkingStatusAdapter.
     */
    void fetch_parking_data(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-PARKING");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Parking>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    parkingStatusAdapter = new ParkingStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(parkingStatusAdapter);
                }else{
                    parkingStatusAdapter = new ParkingStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(parkingStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Works like fetch_activity with the fixed text "absent". Each decoded Activity contributes
     * only its id and date_str to a row for AbsentAdapter, and an empty array falls back to a chat
     * reply.
     */
    void fetch_absent(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text","absent"));
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                List<BaseResource> beans = new ArrayList<BaseResource>();
                if(response.getResponse_array().size() > 0){
                    for (List<Slot> sublist : response.getResponse_array()){
                        Slot data = getSlot(sublist, "data");
                        if(data != null){
                            String encodedStr = data.getValue();
                            try{
                                byte[] decodedBytes = Base64.decode(encodedStr, Base64.DEFAULT);
                                String decodedString = new String(decodedBytes);
                                C4tObject object = new C4tObject();
                                Gson gson = new Gson();
                                Activity activity = gson.fromJson(decodedString, Activity.class);
                                object.setId(activity.getId());
                                object.setDate_str(activity.getDate_str());
                                beans.add(object);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    absentAdapter = new AbsentAdapter(getBaseActivity(), beans);
                    listView.setAdapter(absentAdapter);
                }else{
                    C4tObject object = new C4tObject();
                    if(!Util.isEmpty(response.getResponse_html())){
                        object.setName(response.getResponse_html());
                        if(!Util.isEmpty(response.getResponse_html())){
                            object.setTitle(response.getResponse_html_hint());
                        }
                    }else{
                        object.setName(response.getResponse_text());
                    }
                    object.setType("RESPONSE");
                    adapter.getData().add(object);
                    listView.setAdapter(adapter);
                    queryText.setText("");
                    populate_header(response);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Turns the filter word back into the phrase sent to the server: "all" gives "meters status",
     * and down, up, oos or cut give "meter " plus that word. Matching ignores case. Any other word
     * adds no text slot, and the request is still sent. Each data slot decodes from Base64 into a
     * Meter, whose readings, balance, load, cut status, source, amounts, error and status are
     * copied onto a C4tObject row for MeterAdapter.
     */
    void fetch_meter_data(final String filter){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
        if("all".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","meters status"));
        }else if("down".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","meter down"));
        }else if("up".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","meter up"));
        }else if("oos".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","meter oos"));
        }else if("cut".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","meter cut"));
        }
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {

                List<BaseResource> beans = new ArrayList<BaseResource>();
                // There is no empty-array branch here. An empty response_array yields an empty
                // MeterAdapter rather than a chat reply.
                for (List<Slot> sublist : response.getResponse_array()){
                    Slot data = getSlot(sublist, "data");
                    if(data != null){
                        String encodedStr = data.getValue();
                        try{
                            byte[] decodedBytes = Base64.decode(encodedStr, Base64.DEFAULT);
                            String decodedString = new String(decodedBytes);
                            C4tObject object = new C4tObject();
                            Gson gson = new Gson();
                            // Row failures are contained as in fetch_activity: a decode or parse
                            // exception prints its trace and drops only that meter.
                            Meter meter = gson.fromJson(decodedString, Meter.class);
                            object.setId(meter.getId());
                            object.setName(meter.getName());
                            object.setEb_reading(meter.getEb_reading());
                            object.setDg_reading(meter.getDg_reading());
                            object.setLast_updated(meter.getLast_updated());
                            object.setBalance(meter.getBalance());
                            object.setCurrent_load(meter.getCurrent_load());
                            object.setCut_status(meter.getCut_status());
                            object.setCurrent_source(meter.getCurrent_source());
                            object.setInvoice_amount(meter.getInvoice_amount());
                            object.setRecharge_amount(meter.getRecharge_amount());
                            object.setError(meter.getError());
                            object.setStatus(meter.getStatus());
                            beans.add(object);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                meterAdapter = new MeterAdapter(getBaseActivity(), beans);
                listView.setAdapter(meterAdapter);
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Requests BMS-GET-CLOSE-TICKET and shows the Ticket list in TicketStatusAdapter, tagged
     * "ticket". fetch_open_ticket differs only in the intent name, and both overwrite
     * ticketStatusAdapter.
     */
    void fetch_close_ticket(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-GET-CLOSE-TICKET");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Ticket>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    ticketStatusAdapter = new TicketStatusAdapter(getBaseActivity(), "ticket", beans, listView);
                    listView.setAdapter(ticketStatusAdapter);
                }else{
                    ticketStatusAdapter = new TicketStatusAdapter(getBaseActivity(), "ticket", beans, listView);
                    listView.setAdapter(ticketStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Requests BMS-GET-OPEN-TICKET. Besides the navigation and menu commands, most ticket
     * notifications in messageEventFromService end here to refresh the list.
     */
    void fetch_open_ticket(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-GET-OPEN-TICKET");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Ticket>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    ticketStatusAdapter = new TicketStatusAdapter(getBaseActivity(), "ticket", beans, listView);
                    listView.setAdapter(ticketStatusAdapter);
                }else{
                    ticketStatusAdapter = new TicketStatusAdapter(getBaseActivity(), "ticket", beans, listView);
                    listView.setAdapter(ticketStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }


    /**
     * Requests GET-COLLECTION-LOG-PENDING as a CollectionLog list. The pending and collected logs
     * share collectionLogStatusAdapter, so the search submit filters whichever of them was fetched
     * last while it is on screen.
     */
    void fetch_pending_collection(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","GET-COLLECTION-LOG-PENDING");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<CollectionLog>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    collectionLogStatusAdapter = new CollectionLogStatusAdapter(getBaseActivity(), "collection_log", beans, listView);
                    listView.setAdapter(collectionLogStatusAdapter);
                }else{
                    collectionLogStatusAdapter = new CollectionLogStatusAdapter(getBaseActivity(), "collection_log", beans, listView);
                    listView.setAdapter(collectionLogStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Requests GET-COLLECTION-LOG-COLLECTED and fills the same collectionLogStatusAdapter field,
     * tagged "collection_log".
     */
    void fetch_collected_collection(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","GET-COLLECTION-LOG-COLLECTED");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<CollectionLog>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    collectionLogStatusAdapter = new CollectionLogStatusAdapter(getBaseActivity(), "collection_log", beans, listView);
                    listView.setAdapter(collectionLogStatusAdapter);
                }else{
                    collectionLogStatusAdapter = new CollectionLogStatusAdapter(getBaseActivity(), "collection_log", beans, listView);
                    listView.setAdapter(collectionLogStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Requests BMS-COMPLAINT-CLOSE. Open and closed complaints share complaintStatusAdapter,
     * tagged "complaint".
     */
    void fetch_close_complaint(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-COMPLAINT-CLOSE");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Complaint>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    complaintStatusAdapter = new ComplaintStatusAdapter(getBaseActivity(), "complaint", beans, listView);
                    listView.setAdapter(complaintStatusAdapter);
                }else{
                    complaintStatusAdapter = new ComplaintStatusAdapter(getBaseActivity(), "complaint", beans, listView);
                    listView.setAdapter(complaintStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Requests BMS-COMPLAINT-OPEN. The add_complaint and MODIFY_COMPLAINT_OPEN notifications also
     * reload through here.
     */
    void fetch_open_complaint(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-COMPLAINT-OPEN");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Complaint>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    complaintStatusAdapter = new ComplaintStatusAdapter(getBaseActivity(), "complaint", beans, listView);
                    listView.setAdapter(complaintStatusAdapter);
                }else{
                    complaintStatusAdapter = new ComplaintStatusAdapter(getBaseActivity(), "complaint", beans, listView);
                    listView.setAdapter(complaintStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Posts the IN-VISITOR intent and shows the VisitorLog list tagged "visitor". It is the
     * refresh target for the in_visitor, modified_visitor and DELETE_VISITOR_LOG notifications.
     */
    public void fetch_in_visitor(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","IN-VISITOR");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VisitorLog>>(){}.getType();
                // In and out visitor lists both feed visitorStatusAdapter. The search submit
                // filters it while it is on screen.
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    visitorStatusAdapter = new VisitorStatusAdapter(getBaseActivity(), "visitor", beans, listView);
                    listView.setAdapter(visitorStatusAdapter);
                }else{
                    visitorStatusAdapter = new VisitorStatusAdapter(getBaseActivity(), "visitor", beans, listView);
                    listView.setAdapter(visitorStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Posts the OUT-VISITOR intent and overwrites the same visitorStatusAdapter field that
     * fetch_in_visitor uses.
     */
    public void fetch_out_visitor(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","OUT-VISITOR");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<VisitorLog>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    visitorStatusAdapter = new VisitorStatusAdapter(getBaseActivity(), "visitor", beans, listView);
                    listView.setAdapter(visitorStatusAdapter);
                }else{
                    visitorStatusAdapter = new VisitorStatusAdapter(getBaseActivity(), "visitor", beans, listView);
                    listView.setAdapter(visitorStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Posts the BMS-NOTICE-BOARD intent and shows the Notice list in NoticeStatusAdapter. After
     * add_notice, messageEventFromService reloads through here.
     */
    public void fetch_notice_board_data(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-NOTICE-BOARD");
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            List<BaseResource>beans;
            @Override
            public void success(Response response) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Notice>>(){}.getType();
                beans = gson.fromJson(response.getResponse_text(), listType);
                if(beans == null || beans.isEmpty() ){
                    noticeStatusAdapter = new NoticeStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(noticeStatusAdapter);
                }else{
                    noticeStatusAdapter = new NoticeStatusAdapter(getBaseActivity(), beans, listView);
                    listView.setAdapter(noticeStatusAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }
    /**
     * Maps the filter word to a phrase as fetch_meter_data does, but has no "cut" case. The reply
     * carries one data slot of plain comma-separated name:status pairs rather than Base64 rows.
     * Without a data slot, the success callback leaves the screen unchanged.
     */
    void fetch_gateway_data(final String filter){
        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
        if("all".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","gateway status"));
        }else if("down".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","gateway down"));
        }else if("up".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","gateway up"));
        }else if("oos".equalsIgnoreCase(filter)){
            intent.addArgument(new Slot("text","gateway oos"));
        }
        request.setIntent(intent);
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {
                Slot data = response.getSlot("data");
                if(data != null){
                    // For "g1:UP,g2:DOWN,,g3" the split gives four parts. The empty part is
                    // skipped; g1 and g2 get a name and a status; g3, having no colon, is still
                    // added as a row with neither set. Text after a second colon is ignored.
                    String[] data_strs = data.getValue().split(",");
                    List<BaseResource> gatewayList = new ArrayList<>();
                    for(String str : data_strs){
                        C4tObject gateway = new C4tObject();
                        if(!Util.isEmpty(str)){
                            String[] str_arr = str.split(":");
                            if(str_arr.length > 1){
                                gateway.setName(str_arr[0]);
                                gateway.setStatus(str_arr[1]);
                            }
                            gatewayList.add(gateway);
                        }
                    }
                    gatewayAdapter = new GatewayAdapter(getBaseActivity(), gatewayList);
                    listView.setAdapter(gatewayAdapter);
                }
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    /**
     * Posts an empty Request to the navigation resource. response_text holds the tree as JSON,
     * which is stored in GlobalData with its root made the current node. The header counters come
     * from the same response.
     */
    public void getNavigationTree(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("navigation");
        serverRequestHandler.postDataRequest(
                new Request(), new PostTSICallback() {

                    @Override
                    public void success(Response response) {
                        System.out.println(response.getResponse_text());
                        Gson gson = new Gson();
                        NavigationNode navigationTree = gson.fromJson(response.getResponse_text(), NavigationNode.class);
                        GlobalData.getInstance().setNavigationTree(navigationTree);
                        // Order matters here: setup_navigation reads getCurrentNode, so the tree
                        // and the current node must be set before it runs.
                        GlobalData.getInstance().setCurrentNode(GlobalData.getInstance().getNavigationTree(), false);
                        setup_navigation();
                        populate_header(response);
                    }

                    @Override
                    public void error(String message) {
                        Util.showAlertDialog(getBaseActivity(), message, "Message");
                    }
                });
    }

    /**
     * Runs on the main thread, which its view updates require. It maps each notification name,
     * compared case-sensitively, to a search box state and usually a refetch. open_ticket,
     * delete_ticket and every MODIFY_ ticket state except MODIFY_CLOSE reload open tickets.
     * in_visitor, modified_visitor and DELETE_VISITOR_LOG reload in-visitors. cd_log and cp_log
     * both reload pending collections. Names not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventFromService(EventMessage messageEvent) {
        if("ticket_action".equals(messageEvent.getNotification())) {
            // ticket_action, add_collection, modify_collection and remove_search_panel only hide
            // the filter and leave the current list in place.
            search_filter.setVisibility(View.GONE);
        } else if("modified_visitor".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            // The visitor lists are filtered by mobile number, so the hint is set before the
            // reload.
            search_filter.setQueryHint("Enter Mobile No.");
            fetch_in_visitor();
        } else if("in_visitor".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter Mobile No.");
            fetch_in_visitor();
        } else if("out_visitor".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter Mobile No.");
            fetch_out_visitor();
        } else if("open_ticket".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_ticket();
        } else if("close_ticket".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_close_ticket();
        } else if("delete_ticket".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_ticket();
        } else if("add_complaint".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_complaint();
        } else if("add_collection".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
        } else if("cc_log".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            // Collection logs are filtered by unit number, so the hint changes before the reload.
            search_filter.setQueryHint("Enter unit No.");
            fetch_collected_collection();
        }else if("cd_log".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter unit No.");
            fetch_pending_collection();
        } else if("cp_log".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter unit No.");
            fetch_pending_collection();
        } else if("modify_collection".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
        } else if("remove_search_panel".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
        } else if("MODIFY_PENDING".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_ticket();
        } else if("MODIFY_IN-PROGRESS".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_ticket();
        } else if("MODIFY_WAITING-RESPONSE".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_ticket();
        } else if("MODIFY_OPEN".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_ticket();
        } else if("MODIFY_CLOSE".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_close_ticket();
        } else if("MODIFY_COMPLAINT_OPEN".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_open_complaint();
        } else if("MODIFY_COMPLAINT_CLOSE".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            fetch_close_complaint();
        } else if("modify_visitor".equals(messageEvent.getNotification())) {
            // Hides the box and clears its hint without reloading anything.
            search_filter.setVisibility(View.GONE);
            search_filter.setQueryHint("");
        } else if("add_notice".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
            fetch_notice_board_data();
        } else if("add_vehicle".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
            fetch_vehicle_data();
        } else if("add_parking".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
            fetch_parking_data();
        } else if("add_discussion_forum".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.GONE);
            fetch_discussion_forum_data();
        } else if("DELETE_VISITOR_LOG".equals(messageEvent.getNotification())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter Mobile No.");
            fetch_in_visitor();
        }
    }


    /**
     * Rebuilds the horizontal button bar from GlobalData's current node. It clears the layout,
     * adds Home and back buttons unless the node is named ROOT (ignoring case), then adds one
     * button per child. An INTENT child runs a command, a SKILL child connects an application and
     * then descends into it, and any other type just becomes current. Each navigation change in
     * this class ends by calling back into this method, so the bar follows the current node.
     */
    public void setup_navigation(){
        HorizontalScrollView navigationScrollView = view.findViewById(R.id.navigationScrollView);
        // navigationLayout is looked up inside the scroll view, so it has to be a descendant of
        // navigationScrollView in the layout.
        LinearLayout layout = navigationScrollView.findViewById(R.id.navigationLayout);
        // Clearing first stops buttons from the previous node from piling up on each rebuild.
        layout.removeAllViews();
        if(!"ROOT".equalsIgnoreCase(GlobalData.getInstance().getCurrentNode().getName())) {
            Button homeButton = new Button(getBaseActivity());
            homeButton.setText("Home");
            layout.addView(homeButton);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home jumps straight to the stored tree's root and rebuilds, which removes
                    // the Home and back buttons again.
                    GlobalData.getInstance().setCurrentNode(GlobalData.getInstance().getNavigationTree(), false);
                    setup_navigation();
                }
            });

            Button backButton = new Button(getBaseActivity());
            backButton.setText("<-");
            layout.addView(backButton);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search panel is made visible with wrap-content height on every back
                    // press, even when there is no previous node and the bar stays as it is.
                    search_panel.setVisibility(View.VISIBLE);
                    search_panel.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    NavigationNode previousNode = GlobalData.getInstance().getPreviousNode();
                    if(previousNode != null){
                        GlobalData.getInstance().setCurrentNode(previousNode, true);
                        setup_navigation();
                    }
                }
            });
        }
        for(final NavigationNode child : GlobalData.getInstance().getCurrentNode().getChilds()){
            // The button label is the child's name as given. The matching below works on a
            // lowercased copy.
            Button button = new Button(getBaseActivity());
            button.setText(child.getName());
            layout.addView(button);
            if(child.getType().equalsIgnoreCase("INTENT")){
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter is hidden first. Branches that want it set it visible again,
                        // and names that match no branch keep it hidden.
                        search_filter.setVisibility(View.GONE);
                        // Lowercasing before equalsIgnoreCase has no effect on the result, so
                        // mixed-case constants such as "Add Ticket" still match a child named "ADD
                        // TICKET".
                        if ("meter dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            data.add(new C4tObject());
                            meterDashboardAdapter = new MeterDashboardAdapter(getBaseActivity(), data);
                            listView.setAdapter(meterDashboardAdapter);
                            return;
                        }

                        if ("Admin Electricity Dashboard".equalsIgnoreCase(child.getName().toLowerCase())) {
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            data.add(new C4tObject());
                            bmsAdminElectricityDashboardAdapter = new BMSAdminElectricityDashboardAdapter(getBaseActivity(), data);
                            listView.setAdapter(bmsAdminElectricityDashboardAdapter);
                            return;
                        }

                        if ("Add Ticket".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            ticketAddAdapter = new TicketAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(ticketAddAdapter);
                            return;
                        }

                        if ("Add Collection".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            EventBus.getDefault().post(new EventMessage("add_collection"));
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            addCollectionLogAdapter = new AddCollectionLogAdapter(getBaseActivity(), data);
                            listView.setAdapter(addCollectionLogAdapter);
                            return;
                        }

                        if ("Add Complaint".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            complaintAddAdapter = new ComplaintAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(complaintAddAdapter);
                            return;
                        }

                        // Posting cc_log runs messageEventFromService at once on this main thread.
                        // That handler sets the "Enter unit No." hint and fetches the collected
                        // log itself, in addition to the direct call below. "Pending Collection
                        // Log" works the same way with cp_log.
                        if ("Collected Collection Log".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("cc_log"));
                            fetch_collected_collection();
                            return;
                        }

                        if ("Pending Collection Log".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("cp_log"));
                            fetch_pending_collection();
                            return;
                        }

                        if ("Add Parking".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            parkingAddAdapter = new ParkingAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(parkingAddAdapter);
                            return;
                        }
                        if ("Parking Detail".equalsIgnoreCase(child.getName().toLowerCase())) {
                            // search_filter is first set visible, then the posted
                            // remove_search_panel is handled at once and hides it again, so the
                            // box ends hidden. The same sequence applies to the discussion forum,
                            // ticket and complaint detail branches below.
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            fetch_parking_data();
                            return;
                        }
                        if ("Add Vehicle".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            vehicleAddAdapter = new VehicleAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(vehicleAddAdapter);
                            return;
                        }
                        if ("Vehicle Detail".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            fetch_vehicle_data();
                            return;
                        }

                        // Unlike the typed "Add Discussion Forum" command, this branch posts no
                        // remove_search_panel event and only hides the filter directly.
                        if("Add Discussion Forum".equalsIgnoreCase(child.getName().toLowerCase())){
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            discussionAddAdapter = new DiscussionAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(discussionAddAdapter);
                            return;
                        }

                        if("Discussion Forum".equalsIgnoreCase(child.getName().toLowerCase())){
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            fetch_discussion_forum_data();
                            return;
                        }

                        if ("Open Ticket".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            fetch_open_ticket();
                            return;
                        }

                        if ("Close Ticket".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            fetch_close_ticket();
                            return;
                        }

                        if ("Add Visitor".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            visitorAddAdapter = new VisitorAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(visitorAddAdapter);
                            return;
                        }

                        if ("Gate Pass".equalsIgnoreCase(child.getName().toLowerCase())){
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            gatePassActionAdapter = new GatePassActionAdapter(getBaseActivity(), data);
                            listView.setAdapter(gatePassActionAdapter);
                            return;
                        }

                        if ("Genrate Barcode".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            barCodeGenratorAdapter = new BarCodeGenratorAdapter(getBaseActivity(), data);
                            listView.setAdapter(barCodeGenratorAdapter);
                            return;
                        }

                        if ("Open Complaint".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            fetch_open_complaint();
                            return;
                        }

                        if ("Close Complaint".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
                            fetch_close_complaint();
                            return;
                        }

                        if ("In Visitor".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            search_filter.setQueryHint("Enter mobile no.");
                            fetch_in_visitor();
                            return;
                        }

                        if ("Out Visitor".equalsIgnoreCase(child.getName().toLowerCase())) {
                            search_filter.setVisibility(View.VISIBLE);
                            search_filter.setQueryHint("Enter mobile no.");
                            fetch_out_visitor();
                            return;
                        }

                        if("Add Notice".equalsIgnoreCase(child.getName().toLowerCase())){
                            search_filter.setVisibility(View.GONE);
                            List<BaseResource> data = new ArrayList<BaseResource>();
                            noticeAddAdapter = new NoticeAddAdapter(getBaseActivity(), data);
                            listView.setAdapter(noticeAddAdapter);
                            return;
                        }

                        // The notice board reload keeps the filter hidden from the first step of
                        // this handler.
                        if("View Notice Board".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_notice_board_data();
                            return;
                        }

                        if("gateway status".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_gateway_data("all");
                            return;
                        }
                        if("gateway down".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_gateway_data("down");
                            return;
                        }
                        if("gateway up".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_gateway_data("up");
                            return;
                        }
                        if("gateway oos".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_gateway_data("oos");
                            return;
                        }
                        if("meters status".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_meter_data("all");
                            return;
                        }
                        if("meter down".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_meter_data("down");
                            return;
                        }
                        if("meter up".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_meter_data("up");
                            return;
                        }
                        if("meter oos".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_meter_data("oos");
                            return;
                        }
                        if("meter cut".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_meter_data("cut");
                            return;
                        }
                        // "daily activity", "home practice" and "notice" reach fetch_activity with
                        // the lowercased name as the server text. "absent" uses its own parser.
                        if("daily activity".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_activity("daily activity");
                            return;
                        }
                        if("home practice".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_activity("home practice");
                            return;
                        }
                        if("notice".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_activity("notice");
                            return;
                        }
                        if("absent".equalsIgnoreCase(child.getName().toLowerCase())){
                            fetch_absent();
                            return;
                        }

                        // Any other INTENT child acts like typed free text. The bubble shows the
                        // lowercased name, but the text sent is the first training example's
                        // actual_text when the intent has any. For example, a child "Pay Bill"
                        // with training text "pay my bill" shows "pay bill" and sends "pay my
                        // bill".
                        C4tObject object = new C4tObject();
                        object.setName(child.getName().toLowerCase());
                        object.setType("REQUEST");
                        adapter.getData().add(object);
                        listView.setAdapter(adapter);

                        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
                        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
                        serverRequestHandler.setResource("request");
                        Request request = new Request();
                        String intent_text = child.getName().toLowerCase();
                        if(!Util.isEmpty(child.getIntent().getTrainingData())){
                            // get(0) takes only the first training example; any further examples
                            // are ignored.
                            intent_text = child.getIntent().getTrainingData().get(0).getActual_text();
                        }
                        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
                        intent.addArgument(new Slot("text",intent_text));
                        request.setIntent(intent);
                        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
                            @Override
                            public void success(Response response) {
                                C4tObject object = new C4tObject();
                                if(!Util.isEmpty(response.getResponse_html())){
                                    object.setName(response.getResponse_html());
                                    if(!Util.isEmpty(response.getResponse_html())){
                                        object.setTitle(response.getResponse_html_hint());
                                    }
                                }else{
                                    object.setName(response.getResponse_text());
                                }
                                object.setType("RESPONSE");
                                adapter.getData().add(object);
                                listView.setAdapter(adapter);
                                // queryText is cleared here even though the request came from a
                                // button, which discards anything the user had typed.
                                queryText.setText("");
                                populate_header(response);
                            }

                            @Override
                            public void error(String message) {
                                Util.showAlertDialog(getBaseActivity(), message, "Message");
                            }
                        });
                    }
                });
            }else if(child.getType().equalsIgnoreCase("SKILL")){
                // For a SKILL child, both the bubble and the request text are "connect application
                // " plus the child's name as given, without lowercasing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        C4tObject object = new C4tObject();
                        object.setName("connect application " + child.getName());
                        object.setType("REQUEST");
                        adapter.getData().add(object);
                        listView.setAdapter(adapter);

                        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
                        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
                        serverRequestHandler.setResource("request");
                        Request request = new Request();
                        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
                        intent.addArgument(new Slot("text","connect application " + child.getName()));
                        request.setIntent(intent);
                        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
                            @Override
                            public void success(Response response) {
                                C4tObject object = new C4tObject();
                                if(!Util.isEmpty(response.getResponse_html())){
                                    object.setName(response.getResponse_html());
                                    if(!Util.isEmpty(response.getResponse_html())){
                                        object.setTitle(response.getResponse_html_hint());
                                    }
                                }else{
                                    object.setName(response.getResponse_text());
                                }
                                // The reply's context supplies the user id, mobile number and user
                                // type, which are saved as local string variables before the
                                // bubble is added. This step relies on response.getContext() being
                                // present.
                                Util.setLocalStringVariable(getBaseActivity(), "user_id", response.getContext().getUser_id());
                                Util.setLocalStringVariable(getBaseActivity(), "mobile_no", response.getContext().getMobile_no());
                                Util.setLocalStringVariable(getBaseActivity(), "user_type", response.getContext().getUser_type());
                                object.setType("RESPONSE");
                                adapter.getData().add(object);
                                listView.setAdapter(adapter);
                                queryText.setText("");
                                // The SKILL node becomes current only after a successful
                                // connection, so its children replace the bar. On error the bar
                                // stays at the parent.
                                GlobalData.getInstance().setCurrentNode(child, false);
                                setup_navigation();
                                populate_header(response);
                            }

                            @Override
                            public void error(String message) {
                                Util.showAlertDialog(getBaseActivity(), message, "Message");
                            }
                        });
                    }
                });
            } else {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Folder-like nodes descend without contacting the server.
                        GlobalData.getInstance().setCurrentNode(child, false);
                        setup_navigation();
                    }
                });
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * On Android 6.0 and later, if RECORD_AUDIO has not been granted, opens this app's page in the
     * system settings and finishes the hosting activity. Earlier versions grant permissions at
     * install time, so nothing is checked there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                android.content.Intent intent = new android.content.Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Runs a subset of the navigation INTENT commands against queryText: the parking, vehicle,
     * discussion forum, gate pass, barcode, Add Notice and View Notice Board commands are absent.
     * Text that matches no command does nothing, unlike the send button, which falls back to a
     * free-text request.
     */
    public void menu(){
        // The dashboard, gateway, meter and activity commands here do not change search_filter, so
        // it keeps whatever state it had.
        if ("meter dashboard".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            List<BaseResource> data = new ArrayList<BaseResource>();
            data.add(new C4tObject());
            meterDashboardAdapter = new MeterDashboardAdapter(getBaseActivity(), data);
            listView.setAdapter(meterDashboardAdapter);
            return;
        }
        if ("Admin Electricity Dashboard".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            List<BaseResource> data = new ArrayList<BaseResource>();
            data.add(new C4tObject());
            bmsAdminElectricityDashboardAdapter = new BMSAdminElectricityDashboardAdapter(getBaseActivity(), data);
            listView.setAdapter(bmsAdminElectricityDashboardAdapter);
            return;
        }
        if ("Add Ticket".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
            List<BaseResource> data = new ArrayList<BaseResource>();
            ticketAddAdapter = new TicketAddAdapter(getBaseActivity(), data);
            listView.setAdapter(ticketAddAdapter);
            return;
        }

        // As in setup_navigation, posting add_collection makes messageEventFromService hide the
        // filter as well.
        if ("Add Collection".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.GONE);
            EventBus.getDefault().post(new EventMessage("add_collection"));
            List<BaseResource> data = new ArrayList<BaseResource>();
            addCollectionLogAdapter = new AddCollectionLogAdapter(getBaseActivity(), data);
            listView.setAdapter(addCollectionLogAdapter);
            return;
        }

        if ("Add Complaint".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.GONE);
            List<BaseResource> data = new ArrayList<BaseResource>();
            complaintAddAdapter = new ComplaintAddAdapter(getBaseActivity(), data);
            listView.setAdapter(complaintAddAdapter);
            return;
        }
        // Posting cc_log or cp_log has the same handler effects as in setup_navigation: the unit
        // hint is set and the handler fetches the log too.
        if ("Collected Collection Log".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessage("cc_log"));
            fetch_collected_collection();
            return;
        }

        if ("Pending Collection Log".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessage("cp_log"));
            fetch_pending_collection();
            return;
        }
        if ("Open Ticket".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
            fetch_open_ticket();
            return;
        }
        if ("Close Ticket".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
            fetch_close_ticket();
            return;
        }

        if ("Add Visitor".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.GONE);
            List<BaseResource> data = new ArrayList<BaseResource>();
            visitorAddAdapter = new VisitorAddAdapter(getBaseActivity(), data);
            listView.setAdapter(visitorAddAdapter);
            return;
        }
        if ("Open Complaint".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
            fetch_open_complaint();
            return;
        }
        if ("Close Complaint".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new EventMessage("remove_search_panel"));
            fetch_close_complaint();
            return;
        }

        // The hint text here is "Enter mobile no.", while messageEventFromService sets "Enter
        // Mobile No." for the same lists.
        if ("In Visitor".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter mobile no.");
            fetch_in_visitor();
            return;
        }

        if ("Out Visitor".equalsIgnoreCase(queryText.getText().toString().toLowerCase())) {
            search_filter.setVisibility(View.VISIBLE);
            search_filter.setQueryHint("Enter mobile no.");
            fetch_out_visitor();
            return;
        }

        if("gateway status".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_gateway_data("all");
            return;
        }
        if("gateway down".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_gateway_data("down");
            return;
        }
        if("gateway up".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_gateway_data("up");
            return;
        }
        if("gateway oos".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_gateway_data("oos");
            return;
        }
        if("meters status".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_meter_data("all");
            return;
        }
        if("meter down".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_meter_data("down");
            return;
        }
        if("meter up".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_meter_data("up");
            return;
        }
        if("meter oos".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_meter_data("oos");
            return;
        }
        if("meter cut".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_meter_data("cut");
            return;
        }
        if("daily activity".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_activity("daily activity");
            return;
        }
        if("home practice".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_activity("home practice");
            return;
        }
        if("notice".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_activity("notice");
            return;
        }
        if("absent".equalsIgnoreCase(queryText.getText().toString().toLowerCase())){
            fetch_absent();
            return;
        }
    }

}
