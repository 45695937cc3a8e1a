/*
 * Shows the app settings list and toggles the horoscope style when its row is tapped. The view is
 * inflated and filled only once per fragment instance and reused on later onCreateView calls.
 * fetchAndShowData builds the rows from values stored in SettingManager and attaches the click
 * handler. The handler writes the new value back through SettingManager and refreshes the row.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import application.adapters.SettingAdapter;
import application.handlers.SettingManager;
import application.resources.SettingParam;

import com.torlalin.R;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends BaseFragment
{
    /**
     * Cached view; its presence is what stops a second inflation and reload.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getBaseActivity().setTitle("Setting");
        // On a repeat call the stored view is returned as is, so the rows keep the values they
        // had.
        if(view == null)
        {
            view = inflater.inflate(R.layout.fragment_setting_layout,container,false);
            fetchAndShowData();
        }
        return view;
    }

    @Override
    public void fetchAndShowData()
    {
        List<SettingParam> list = new ArrayList<SettingParam>();
        // The single row shows the stored horoscope style, falling back to the north Indian value
        // when none has been stored yet.
        list.add(new SettingParam(SettingManager.HOROSCOPE_STYLE,"Horoscope Style", SettingManager.getInstance().getValue(getBaseActivity(),SettingManager.HOROSCOPE_STYLE,SettingManager.HOROSCOPE_NORTH_INDIA)));

        final SettingAdapter settingAdapter = new SettingAdapter(getBaseActivity());
        ListView listView = view.findViewById(R.id.list);
        listView.setAdapter(settingAdapter);
        settingAdapter.addAll(list);

        // Tapping the horoscope style toggles between north and south Indian styles
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SettingParam item = (SettingParam) parent.getItemAtPosition(position);
                // Rows are matched by their setting key, not by position.
                if(SettingManager.HOROSCOPE_STYLE.equals(item.getName()))
                {
                    // The stored value, not the row's value, decides the toggle, with the same
                    // north Indian default as above.
                    String storedValue = SettingManager.getInstance().getValue(getBaseActivity(),SettingManager.HOROSCOPE_STYLE,SettingManager.HOROSCOPE_NORTH_INDIA);
                    // Stored north becomes south; stored south, or any other value, becomes north.
                    // The row is updated as well as the store so that the list shows the change
                    // after the notify call.
                    if(SettingManager.HOROSCOPE_NORTH_INDIA.equals(storedValue))
                    {
                        item.setValue(SettingManager.HOROSCOPE_SOUTH_INDIA);
                        SettingManager.getInstance().setValue(getBaseActivity(),SettingManager.HOROSCOPE_STYLE,SettingManager.HOROSCOPE_SOUTH_INDIA);
                        settingAdapter.notifyDataSetChanged();
                    }else
                    {
                        item.setValue(SettingManager.HOROSCOPE_NORTH_INDIA);
                        SettingManager.getInstance().setValue(getBaseActivity(),SettingManager.HOROSCOPE_STYLE,SettingManager.HOROSCOPE_NORTH_INDIA);
                        settingAdapter.notifyDataSetChanged();
                    }
                }
            }
        });


    }
}
