/*
 * Shows the title of one discussion topic. The topic comes from the constructor, or, when the
 * system recreates the fragment, from the JSON stored under "discussion" in its arguments.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import application.resources.DiscussionForum;

import com.torlalin.R;
import com.google.gson.Gson;

import java.util.HashMap;

public class DiscussionForumModifyFragment extends Fragment {
    DiscussionForum c4t_dis;
    TextView title;
    HashMap<String, String> hm = null;

    public DiscussionForumModifyFragment() {
    }

    /**
     * Saves the topic as JSON in the arguments, so a recreation through the empty constructor can
     * restore it.
     */
    public DiscussionForumModifyFragment(DiscussionForum discussion) {
        this.c4t_dis = discussion;
        Bundle args = new Bundle();
        args.putString("discussion", new Gson().toJson(discussion));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is reached only after the empty constructor. The topic is parsed back from the
        // arguments.
        if (c4t_dis == null) {
            c4t_dis = new Gson().fromJson(requireArguments().getString("discussion"), DiscussionForum.class);
        }
        hm = new HashMap<String, String>();
        View view = inflater.inflate(R.layout.discussion_modify_layout, container, false);
        title = view.findViewById(R.id.topic_title);
        title.setText(c4t_dis.getTopic());
        return view;
    }

    /**
     * Always reports valid.
     */
    public boolean validate() {
        return true;
    }

    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


}
