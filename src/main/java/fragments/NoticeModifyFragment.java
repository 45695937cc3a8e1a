/*
 * Shows the title and description of one notice, restoring the notice from its JSON argument when
 * the fragment is recreated.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.resources.Notice;

import com.torlalin.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class NoticeModifyFragment extends Fragment {

    TextView title,desc;
    /**
     * Set to a fresh map on every view creation.
     */
    HashMap<String,String> hm = null;
    Notice notice;
    String validate_error;

    public NoticeModifyFragment() {
    }

    public NoticeModifyFragment(Notice notice) {
        this.notice = notice;
        Bundle args = new Bundle();
        args.putString("notice", new Gson().toJson(notice));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Null when the framework recreated the fragment through the no-argument constructor; the
        // notice is then parsed back from the "notice" argument written by the other constructor.
        if (notice == null) {
            notice = new Gson().fromJson(requireArguments().getString("notice"), Notice.class);
        }
        hm = new HashMap<>();
        View view = inflater.inflate(R.layout.notice_modify_layout, container, false);

        title = view.findViewById(R.id.notice_title);
        // Both texts come straight from the notice object; nothing here changes them or sends them
        // anywhere.
        title.setText(notice.getNotice_title());

        desc = view.findViewById(R.id.notice_dec);
        desc.setText(notice.getNotice_description());

        return view;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Accepts any state: it returns true without checking a field.
     */
    public boolean validate() {
        return true;
    }

}
