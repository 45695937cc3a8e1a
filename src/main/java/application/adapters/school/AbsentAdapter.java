/*
 * Shows absence entries as rows holding one date text, taken from each C4tObject's date string. It
 * also overrides _filter with a name match. Rows reuse a ViewHolder stored in the view's tag.
 */
package application.adapters.school;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class AbsentAdapter extends CustomAdapter
{
    private BaseActivity activity;

    public AbsentAdapter(BaseActivity act,  List<BaseResource> list)
    {
        super(act, list, null);
        activity = act;
    }

    @Override
    protected boolean _filter(BaseResource res, String constraint)
    {
        boolean isFilter = false;

        final C4tObject node = (C4tObject) res;

        if (node.getName().toLowerCase().contains(constraint))
        {
            isFilter = true;
        }
        return isFilter;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        if(activity==null)
            return null;
        C4tObject node = (C4tObject) getItem(position);
        node.setName(node.getName());
        ViewHolder viewHolder;

        // A new layout is inflated when no view is passed or the passed view carries no holder.
        // Otherwise its holder is reused.
        if(view==null)
        {
            viewHolder = new ViewHolder();
            view=LayoutInflater.from(activity).inflate(R.layout.absent_row, parent,false);
            viewHolder.date=view.findViewById(R.id.date);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder== null)
            {
                view=LayoutInflater.from(activity).inflate(R.layout.absent_row, parent,false);
                viewHolder= new ViewHolder();
                viewHolder.date=view.findViewById(R.id.date);
                view.setTag(viewHolder);
            }

        }

        // Each bind overwrites the date, so a recycled row shows the current item's value.
        viewHolder.date.setText(node.getDate_str());

        return view;
    }
    void edit(C4tObject obj)
    {

    }

    static class ViewHolder
    {
        TextView date;
    }
}
