/*
 * Lists parking records, one parking_row per Parking item, showing the parking number and unit
 * name. It overrides _filter with a name match. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package application.adapters.parking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Parking;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ParkingStatusAdapter extends CustomAdapter
{
    /**
     * Holder of the row most recently bound. getView reassigns it on every call.
     */
    ViewHolder viewHolder;
    public BaseActivity activity;
    ListView master_listview;
    public ParkingStatusAdapter(BaseActivity act,  List<BaseResource> _data, ListView master_listView)
    {
        super(act, _data, null);
        this.activity = act;
        master_listview=master_listView;

    }

    @Override
    protected boolean _filter(BaseResource res, String constraint)
    {
        boolean isFilter=false;
        final C4tObject node = (C4tObject) res;

        if (node.getName().toLowerCase().contains(constraint))
        {
            isFilter=true;
        }

        return isFilter;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if(activity==null)
            return null;

        // Items must be Parking instances for this cast to succeed.
        Parking node = (Parking) getItem(position);
        if(view==null)
        {
            view=LayoutInflater.from(activity).inflate(R.layout.parking_row, parent,false);
            // Views are looked up once per inflated layout and reached through the tag when the
            // view is passed back for reuse.
            viewHolder = new ViewHolder(activity);
            viewHolder.parking=view.findViewById(R.id.parking);
            viewHolder.unit=view.findViewById(R.id.unit);
            viewHolder.unitType=view.findViewById(R.id.unit_type);
            viewHolder.unitGroup=view.findViewById(R.id.unit_group);
            viewHolder.ownerName=view.findViewById(R.id.owner);
            viewHolder.customer=view.findViewById(R.id.customer);
            viewHolder.mrl=view.findViewById(R.id.mrl);

            view.setTag(viewHolder);
        }
        else
        {
            // A recycled view without a holder tag is not reused. A fresh layout replaces it.
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder== null)
            {
                view=LayoutInflater.from(activity).inflate(R.layout.parking_row, parent,false);
                viewHolder = new ViewHolder(activity);
                viewHolder.parking=view.findViewById(R.id.parking);
                viewHolder.unit=view.findViewById(R.id.unit);
                viewHolder.unitType=view.findViewById(R.id.unit_type);
                viewHolder.unitGroup=view.findViewById(R.id.unit_group);
                viewHolder.ownerName=view.findViewById(R.id.owner);
                viewHolder.customer=view.findViewById(R.id.customer);
                viewHolder.mrl=view.findViewById(R.id.mrl);

                view.setTag(viewHolder);
            }

        }
        // Null fields show as empty text, so a recycled row never keeps the previous item's
        // values.
        viewHolder.parking.setText(node.getCar_parking_no()==null ? "": node.getCar_parking_no());
        viewHolder.unit.setText(node.getUnit_name()!=null ? node.getUnit_name(): "");

        // The listener is set on every bind, so a recycled row's mrl carries the current holder's
        // listener.
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);

        return view;
    }
    void edit(C4tObject obj)
    {
    }

    class ViewHolder
    {

        BaseActivity activity;
        ListView dependent_ui;
        TextView parking,unit, unitType, unitGroup, ownerName, customer;
        RelativeLayout mrl;

        public ViewHolder(BaseActivity act)
        {
            this.activity=act;
        }
        View.OnClickListener onClickListener=new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Reads the Parking stored under the R.string.object tag of the clicked view.
                Parking model=(Parking)view.getTag(R.string.object);
                ArrayList<String>ids=new ArrayList<String>();
            }
        };
    }
}
