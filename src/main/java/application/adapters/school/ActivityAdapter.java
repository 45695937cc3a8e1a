/*
 * Shows school activities as rows with a title and a date, choosing the activity date or else the
 * notice date. It overrides _filter with a name match. Recycled rows reuse a ViewHolder stored in
 * their tag.
 */
package application.adapters.school;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class ActivityAdapter extends CustomAdapter
{
    private BaseActivity activity;

    public ActivityAdapter(BaseActivity act,  List<BaseResource> list)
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

        // Inflates when no view is given. A recycled view lacking a holder tag is replaced by a
        // fresh layout.
        if(view==null)
        {
            viewHolder = new ViewHolder();
            view=LayoutInflater.from(activity).inflate(R.layout.activity_row, parent,false);
            viewHolder.title=view.findViewById(R.id.title);
            viewHolder.date=view.findViewById(R.id.date);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
            if (viewHolder== null)
            {
                view=LayoutInflater.from(activity).inflate(R.layout.activity_row, parent,false);
                viewHolder= new ViewHolder();
                viewHolder.title=view.findViewById(R.id.title);
                viewHolder.date=view.findViewById(R.id.date);
                view.setTag(viewHolder);
            }

        }

        // Title and date are both set on every bind, so a recycled row keeps nothing from its
        // previous item.
        viewHolder.title.setText(node.getTitle());
        // The activity date wins and the notice date is the fallback. When both are empty, the
        // date view is emptied.
        if(!Util.isEmpty(node.getActivity_date_str()))
        {
            viewHolder.date.setText(node.getActivity_date_str());
        }
        else if(!Util.isEmpty(node.getNotice_date_str()))
        {
            viewHolder.date.setText(node.getNotice_date_str());
        }
        else
        {
            viewHolder.date.setText("");
        }

        return view;
    }

    void edit(C4tObject obj)
    {

    }

    static class ViewHolder
    {
        TextView title,date;
    }
}
