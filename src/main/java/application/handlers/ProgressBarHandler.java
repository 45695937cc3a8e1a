package application.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress bar centred over the screen while a request runs. It is shown only when
 * the context is an Activity and it was asked for; otherwise show and hide do nothing.
 */
public class ProgressBarHandler {

    private ViewGroup root;
    private ProgressBar progressBar;

    public ProgressBarHandler(Context context, boolean isProgressBarRequired) {
        if (isProgressBarRequired && context instanceof Activity) {
            root = ((Activity) context).findViewById(android.R.id.content);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
        }
    }

    public void show() {
        if (progressBar != null && progressBar.getParent() == null) {
            root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void hide() {
        if (progressBar != null) {
            root.removeView(progressBar);
        }
    }
}
