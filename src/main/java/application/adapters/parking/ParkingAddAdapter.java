/*
 * Presents a single-row form for adding a parking slot: a unit spinner filled from the server, a
 * parking-number field, and save and cancel buttons. Building the row's holder attaches
 * adapter_unit to the spinner, starts the unit fetch, and attaches listeners that copy the chosen
 * unit id and the trimmed parking number into the shared map hm. Pressing save hides the keyboard
 * and passes hm to request. request posts a BMS-ADD-PARKING intent and, on success, posts an
 * add_parking EventMessage on the default EventBus.
 */
package application.adapters.parking;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import application.adapters.CustomAdapter;
import application.adapters.complaint.SpinUnitAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.EventMessage;
import application.resources.Unit;
import application.resources.Utils;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkingAddAdapter extends CustomAdapter
{
    /**
     * Shared holder for the single row. getView replaces it when it inflates a layout or reads a
     * holder from a recycled view's tag.
     */
    ViewHolder viewHolder;
    /**
     * Form values keyed by slot name ("unit_id", "car_parking_no"). The holder's listeners fill it
     * and request reads it, and a key not yet set yields null for its slot.
     */
    HashMap<String,String>hm=null;
    boolean tag=true;
    private BaseActivity activity;
    /**
     * Passed to the SpinUnitAdapter created in ViewHolder. The fetch callback appends to it and
     * then notifies adapter_unit.
     */
    List<BaseResource> unit_res;
    /**
     * Created in the ViewHolder constructor before fetch_subscriber_unit runs, so the success
     * callback can call notifyDataSetChanged on it.
     */
    private SpinUnitAdapter adapter_unit;

    public ParkingAddAdapter(BaseActivity act, List<BaseResource> _res)
    {
        super(act, _res, null);
        activity = act;
        hm=new HashMap<>();
        unit_res=new ArrayList<BaseResource>();

    }
    /**
     * Posts a BMS-SUBSCRIBER-UNIT intent with no slots. On success it parses the response text as
     * a JSON array of Unit, appends a placeholder and fills the spinner. A null or empty list, or
     * a server error, shows an alert dialog instead and leaves the spinner's list unchanged.
     */
    void fetch_subscriber_unit(final Spinner unit_spin)
    {
        ServerRequestHandler srh=new ServerRequestHandler(getBaseActivity(), true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request request=new Request();
        // Create intent
        Intent intent=new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-SUBSCRIBER-UNIT");
        request.setIntent(intent);
        srh.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<Unit> type, so Gson
                // builds Unit objects rather than maps.
                Type type = new TypeToken<List<Unit>>() {
                }.getType();
                List<Unit>units= gson.fromJson(response.getResponse_text(), type);
                if(units!=null && !units.isEmpty())
                {

                    // Placeholder with a null id and the label Select, appended after the real
                    // units.
                    Unit hint=new Unit();
                    hint.setId(null);
                    hint.setName("Select");
                    units.add(hint);
                    unit_res.addAll(units);
                    // Preselects the placeholder. With three units fetched, size is 4 and
                    // setSelection(3) picks "Select".
                    unit_spin.setSelection(units.size()-1);
                    adapter_unit.notifyDataSetChanged();

                }
                else
                {
                    // Reached when the parsed list is null or empty. No placeholder is added in
                    // that case.
                    Util.showAlertDialog(getBaseActivity(), "Error", "Message");
                }
            }

            @Override
            public void error(String msg)
            {
                Util.showAlertDialog(getBaseActivity(), msg, "Message");
            }
        });

    }
    /**
     * The holder is kept on the adapter, not per row, which fits the single row from getCount. A
     * layout is inflated only when no holder exists yet, no view is given, or the given view
     * carries none.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        if(activity==null)
            return null;

        if(viewHolder==null || view==null)
        {
            view=LayoutInflater.from(activity).inflate(R.layout.parking_dashboard, parent,false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder== null)
            {
                view=LayoutInflater.from(activity).inflate(R.layout.parking_dashboard, parent,false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }
        }

        return view;
    }

    class ViewHolder
    {
        AppCompatSpinner unit_spin;
        EditText parking;
        String validate_error;
        TextView save,cancel;


        ViewHolder(View v)
        {
            unit_spin=v.findViewById(R.id.unit);
            // Each new holder builds a fresh SpinUnitAdapter over unit_res and starts another
            // fetch, whose results are appended to unit_res.
            adapter_unit=new SpinUnitAdapter (activity, R.layout.spinner_row,unit_res);
            unit_spin.setAdapter(adapter_unit);
            fetch_subscriber_unit(unit_spin);
            unit_spin.setOnItemSelectedListener(onItemSelectedListener);

            parking=v.findViewById(R.id.car_parking_no);
            // The watcher keeps hm in step with every edit, so save reads the latest text without
            // querying the field.
            parking.addTextChangedListener(tw);
            save=v.findViewById(R.id.save);
            cancel=v.findViewById(R.id.cancel);
            save.setOnClickListener(onClickListener);
            cancel.setOnClickListener(onClickListener);
        }
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                switch(parent.getId())
                {
                    case R.id.unit:
                        // The choices stay, so the unit can be changed. Selecting the placeholder
                        // just records its null id.
                        if(unit_spin.getSelectedItem()!=null)
                        {   Unit unit=(Unit)unit_spin.getSelectedItem();
                            hm.put("unit_id",unit.getId());
                        }
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }

        };
        public boolean validate()
        {

            return true;
        }
        View.OnClickListener onClickListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only a click on the save button is handled here.
                if(view.getId()==R.id.save)
                {
                    // The keyboard is hidden before validating and sending, using the clicked
                    // button's window token.
                    InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(getBaseActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(validate())
                    {
                        validate_error="";
                        request(hm);
                    }
                    else
                    {
                        android.widget.Toast.makeText(getBaseActivity(),validate_error,android.widget.Toast.LENGTH_LONG).show();

                    }
                }
            }
        };

        TextWatcher tw=new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Stores the text only when the hash of the field's current text equals that of
                // the changed sequence. The stored value is trimmed, so "  B-12 " becomes "B-12".
                if(parking.getText().hashCode()==s.hashCode())
                {
                    hm.put("car_parking_no", s.toString().trim());
                }

            }
            @Override
            public void afterTextChanged(Editable s)
            {

            }
        };

    }
    /**
     * Builds a BMS-ADD-PARKING intent from req_hm with three slots, and missing keys give null
     * slot values. The reply text is not read: success only posts the add_parking event, and an
     * error shows its message in an alert.
     */
    public void request(HashMap<String,String> req_hm)
    {
        ServerRequestHandler srh=new ServerRequestHandler(activity, true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request request=new Request();
        // Create intent
        Intent intent=new Intent("BUILDING-MANAGEMENT-SYSTEM","BMS-ADD-PARKING");
        // Add attributes / slots
        intent.addArgument(new Slot("car_parking_no", req_hm.get("car_parking_no")));
        intent.addArgument(new Slot("unit_id", req_hm.get("unit_id")));
        // The creation time is the current timestamp from Utils, turned into a string by
        // concatenation with an empty string.
        intent.addArgument(new Slot("creation_time", ""+Utils.getCurrentTimeStamp()));
        request.setIntent(intent);
        srh.postDataRequest(request, new PostTSICallback()
        {
            @Override
            public void success(Response response)
            {

                EventBus.getDefault().post(new EventMessage("add_parking"));
            }

            @Override
            public void error(String msg)
            {

                Util.showAlertDialog(getBaseActivity(),msg,"Message");
            }

        });
    }

    @Override
    public int getCount()
    {
        return 1;
    }





}
