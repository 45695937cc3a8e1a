/*
 * Lists vehicles as rows, filling each row's vehicle number and unit name from the Vehicle at that
 * position and showing an empty string when either is null. Row widgets are cached in a ViewHolder
 * stored as the view's tag. A fresh row is inflated when a recycled view carries no holder. Search
 * filtering matches items by their lowercased name, and each row's mrl layout gets its holder's
 * click listener.
 */
package application.adapters.vehicle;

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
import application.resources.Vehicle;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class VehicleStatusAdapter extends CustomAdapter {
    ListView master_listview;
    public BaseActivity activity;
    /**
     * Refers to the holder of the row bound last, and is overwritten on every getView call.
     */
    ViewHolder viewHolder;

    public VehicleStatusAdapter(BaseActivity activity, List<BaseResource> resources, ListView _master_listview) {
        super(activity, resources, null);
        this.activity = activity;
        master_listview = _master_listview;
    }

    /**
     * Lowercases the item's name but not char_text, so the match ignores case only when the caller
     * passes lowercase text; for example, the name "Car" matches "car" but not "Car". Every item
     * must be a C4tObject for the cast.
     */
    @Override
    protected boolean _filter(BaseResource item, String char_text) {
        C4tObject object = (C4tObject) item;
        if (object.getName().toLowerCase().contains(char_text))//search text
            return true;
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }

        // Every resource is expected to be a Vehicle, and any other type fails this cast.
        Vehicle vehicle = (Vehicle) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.vehicle_row, parent, false);
            viewHolder.vehicle = convertView.findViewById(R.id.vehicle);
            viewHolder.unit = convertView.findViewById(R.id.unit);
            viewHolder.unitType = convertView.findViewById(R.id.unit_type);
            viewHolder.unitGroup = convertView.findViewById(R.id.unit_group);
            viewHolder.ownerName = convertView.findViewById(R.id.owner);
            viewHolder.customer = convertView.findViewById(R.id.customer);
            viewHolder.mrl = convertView.findViewById(R.id.mrl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder tag is dropped and a new row is inflated, so the
            // setText calls below always have widgets.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.vehicle_row, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.vehicle = convertView.findViewById(R.id.vehicle);
                viewHolder.unit = convertView.findViewById(R.id.unit);
                viewHolder.unitType = convertView.findViewById(R.id.unit_type);
                viewHolder.unitGroup = convertView.findViewById(R.id.unit_group);
                viewHolder.ownerName = convertView.findViewById(R.id.owner);
                viewHolder.customer = convertView.findViewById(R.id.customer);
                viewHolder.mrl = convertView.findViewById(R.id.mrl);
                convertView.setTag(viewHolder);
            }
        }

        viewHolder.vehicle.setText((vehicle.getVehicle_no() == null) ? "" : vehicle.getVehicle_no());
        viewHolder.unit.setText((vehicle.getUnit_name() != null) ? vehicle.getUnit_name() : "");
        // The listener is reattached on every bind and belongs to this row's holder.
        viewHolder.mrl.setOnClickListener(viewHolder.onClickListener);

        return convertView;
    }

    void edit(C4tObject object) {
    }

    /**
     * Caches row widgets; getView looks up ownerName, unitType, unitGroup and customer but does
     * not set their text.
     */
    class ViewHolder {
        TextView ownerName, vehicle, unit, unitType, unitGroup, customer;
        BaseActivity activity;
        ListView dependent_ui;
        RelativeLayout mrl;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view must carry a Parking under the R.string.object tag key, and any
                // other type there fails the cast.
                Parking model = (Parking) view.getTag(R.string.object);
                List<BaseResource> resources = new ArrayList<>();
            }
        };
    }
}
