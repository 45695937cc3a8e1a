/*
 * Shows one row per electricity meter, filling a ViewHolder's text views from a C4tObject with its
 * name, status, last update, error, readings, load, cut status, supply source, balance, last
 * recharge and current invoice. The items and the filtering come from the CustomAdapter base,
 * which calls _filter; getView reuses rows through the holder stored as the view's tag. Colours
 * follow three independent checks: a status of UP, a cut status of NORMAL and a positive balance
 * each get theme_color, and anything else gets light_theme_color.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class MeterAdapter extends CustomAdapter {
    private BaseActivity activity;


    public MeterAdapter(BaseActivity activity, List<BaseResource> list) {
        super(activity, list, null);


        this.activity = activity;
    }


    /**
     * Lowercases the name but not the constraint; for a name of "Meter 12", "meter" matches and
     * "Meter" does not.
     */
    protected boolean _filter(BaseResource baseResource, String constraint) {
        C4tObject object = (C4tObject) baseResource;
        if (object.getName().toLowerCase().contains(constraint))
            return true;
        return false;
    }

    void edit(C4tObject object) {
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No activity means no context to inflate with, so no row is returned.
        if (activity == null)
            return null;

        final C4tObject object = (C4tObject) getItem(position);
        object.setName(object.getName());

        ViewHolder h = null;
        if (convertView == null) {
            // Create a new ViewHolder and inflate a new view
            h = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.meter_row, parent, false);

            h.nameTextView = convertView.findViewById(R.id.name);


            h.statusTextView = convertView.findViewById(R.id.status);
            h.last_updatedTextView = convertView.findViewById(R.id.last_updated);
            h.errorTextView = convertView.findViewById(R.id.error);
            h.balanceTextView = convertView.findViewById(R.id.balance);
            h.eb_readingTextView = convertView.findViewById(R.id.eb_reading);
            h.dg_readingTextView = convertView.findViewById(R.id.dg_reading);
            h.current_loadTextView = convertView.findViewById(R.id.current_load);
            h.cut_statusTextView = convertView.findViewById(R.id.cut_status);
            h.current_sourceTextView = convertView.findViewById(R.id.current_source);
            h.last_rechargeTextView = convertView.findViewById(R.id.last_recharge);
            h.current_invoiceTextView = convertView.findViewById(R.id.current_invoice);


            convertView.setTag(h);
        } else {
            // Reuse the cached ViewHolder, inflating a new view if none is attached
            h = (ViewHolder) convertView.getTag();

            // A recycled view without a holder tag is dropped, and a new meter_row is inflated
            // with all twelve views looked up again.
            if (h == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.meter_row, parent, false);
                h = new ViewHolder();

                h.nameTextView = convertView.findViewById(R.id.name);

                h.statusTextView = convertView.findViewById(R.id.status);
                h.last_updatedTextView = convertView.findViewById(R.id.last_updated);
                h.errorTextView = convertView.findViewById(R.id.error);
                h.balanceTextView = convertView.findViewById(R.id.balance);
                h.eb_readingTextView = convertView.findViewById(R.id.eb_reading);
                h.dg_readingTextView = convertView.findViewById(R.id.dg_reading);
                h.current_loadTextView = convertView.findViewById(R.id.current_load);
                h.cut_statusTextView = convertView.findViewById(R.id.cut_status);
                h.current_sourceTextView = convertView.findViewById(R.id.current_source);
                h.last_rechargeTextView = convertView.findViewById(R.id.last_recharge);
                h.current_invoiceTextView = convertView.findViewById(R.id.current_invoice);

                convertView.setTag(h);
            }

        }


        h.nameTextView.setText(object.getName());

        h.statusTextView.setText(object.getStatus());


        h.last_updatedTextView.setText(object.getLast_updated());

        // An error code of 0 means no error and hides the line. Any other code is shown and the
        // view is made visible again, which a reused row needs after being hidden; an error of 7
        // reads "Error : 7".
        if(object.getError().longValue()==0L) h.errorTextView.setVisibility(View.GONE);
        else {
            h.errorTextView.setVisibility(View.VISIBLE);
            h.errorTextView.setText("Error : " + object.getError());
        }

        // Readings and load are shown in their default string form with the unit appended after a
        // space.
        h.eb_readingTextView.setText(object.getEb_reading()+" KWh");
        h.dg_readingTextView.setText(object.getDg_reading()+" KWh");
        // longValue truncates toward zero, so a balance of 249.90 shows as "Rs.249" and -12.5 as
        // "Rs.-12"; the colour check below still uses the untruncated value.
        h.balanceTextView.setText("Rs."+object.getBalance().longValue());

        h.current_loadTextView.setText(object.getCurrent_load()+" Kw");

        h.cut_statusTextView.setText(object.getCut_status());
        h.current_sourceTextView.setText(object.getCurrent_source());

        // Invoice and recharge amounts are truncated the same way, so 1999.99 becomes "Rs.1999".
        h.current_invoiceTextView.setText("Current Invoice : Rs."+object.getInvoice_amount().longValue());
        h.last_rechargeTextView.setText("Last Recharge : Rs."+object.getRecharge_amount().longValue());

        // The comparison ignores case, and each colour is set on every bind, so a reused row never
        // keeps the previous meter's colour.
        if ("UP".equalsIgnoreCase(object.getStatus())) {
            h.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));

        } else {
            h.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
        }

        if ("NORMAL".equalsIgnoreCase(object.getCut_status())) {
            h.cut_statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));

        } else {
            h.cut_statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
        }

        // Uses the full balance, so 0.4 counts as positive and takes theme_color even though the
        // text reads "Rs.0"; zero and negative balances take light_theme_color.
        if (object.getBalance() > 0.0) {
            h.balanceTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));

        } else {
            h.balanceTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
        }

        return convertView;
    }


    static class ViewHolder {
        TextView nameTextView;
        TextView statusTextView;
        TextView last_updatedTextView;
        TextView balanceTextView;
        TextView errorTextView;
        TextView eb_readingTextView,dg_readingTextView;
        TextView current_loadTextView, cut_statusTextView, current_sourceTextView;
        TextView last_rechargeTextView, current_invoiceTextView;
    }
}
