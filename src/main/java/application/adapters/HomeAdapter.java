/*
 * Renders a conversation-style list in which each C4tObject is either a plain-text request line or
 * an HTML-formatted response block with an optional title. The CustomAdapter base supplies the
 * items and the filtering, calling _filter for each item. getView reuses rows through a ViewHolder
 * kept in the view's tag and switches which part of the row is visible by the object's type.
 */
package application.adapters;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.R;
import com.torlalin.activity.BaseActivity;

import java.util.List;

public class HomeAdapter extends CustomAdapter {
    private BaseActivity activity;

    public HomeAdapter(BaseActivity activity, List<BaseResource> list) {
        super(activity, list, null);


        this.activity = activity;
    }


    /**
     * Same test as the other adapters here: the lowercased name must contain the constraint
     * unchanged, so a constraint with an upper-case letter never matches.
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

        // No row is returned when there is no activity to inflate with.
        if (activity == null)
            return null;

        final C4tObject object = (C4tObject) getItem(position);
        object.setName(object.getName());

        ViewHolder h = null;
        if (convertView == null) {
            // Create a new ViewHolder and inflate a new view
            h = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.home_row, parent, false);


            h.requestTextView = convertView.findViewById(R.id.request_text);
            h.responseTextView = convertView.findViewById(R.id.response_text);
            h.responseBlock = convertView.findViewById(R.id.response_block);
            h.responseTextHintView = convertView.findViewById(R.id.response_text_hint);

            convertView.setTag(h);
        } else {
            // Reuse the cached ViewHolder, inflating a new view if none is attached
            h = (ViewHolder) convertView.getTag();

            // A recycled view that carries no holder is replaced by a freshly inflated home_row.
            if (h == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.home_row, parent, false);
                h = new ViewHolder();

                h.requestTextView = convertView.findViewById(R.id.request_text);
                h.responseTextView = convertView.findViewById(R.id.response_text);
                h.responseTextHintView = convertView.findViewById(R.id.response_text_hint);
                h.responseBlock = convertView.findViewById(R.id.response_block);
                convertView.setTag(h);
            }

        }

        // This writes back into the shared data object, so an empty name is stored as "" for every
        // later bind and for filtering.
        if (Util.isEmpty(object.getName()))
            object.setName("");


        // Only a type of REQUEST, in any case, is treated as a request; every other type,
        // including null, is rendered as a response. Each branch hides the other part of the row,
        // because a reused row may have shown either.
        if ("REQUEST".equalsIgnoreCase(object.getType())) {
            h.requestTextView.setText(object.getName());
            h.requestTextView.setVisibility(View.VISIBLE);
            h.responseBlock.setVisibility(View.GONE);
        } else {
            Spanned spanned;
            if (!Util.isEmpty(object.getName())) {
                // Legacy mode parses the name as HTML and separates block-level elements with
                // blank lines, so response markup such as <b> or <br> displays formatted rather
                // than as literal tags.
                spanned = HtmlCompat.fromHtml(object.getName(), HtmlCompat.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = HtmlCompat.fromHtml("", HtmlCompat.FROM_HTML_MODE_LEGACY);
            }
            h.responseTextView.setText(spanned);
            h.responseBlock.setVisibility(View.VISIBLE);
            h.requestTextView.setVisibility(View.GONE);

            // The title line is hidden when the title is empty, so a reused row does not show an
            // older title.
            if (!Util.isEmpty(object.getTitle())) {
                h.responseTextHintView.setText(object.getTitle());
                h.responseTextHintView.setVisibility(View.VISIBLE);
            } else {
                h.responseTextHintView.setVisibility(View.GONE);
            }
        }


        return convertView;
    }


    static class ViewHolder {
        TextView requestTextView;
        TextView responseTextView;
        TextView responseTextHintView;
        RelativeLayout responseBlock;
    }
}
