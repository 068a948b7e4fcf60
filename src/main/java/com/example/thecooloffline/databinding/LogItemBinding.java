/*
 * Gives typed access to the views of a single log entry row: two image buttons and three text
 * fields. inflate builds the row from its layout and passes the root to bind. bind finds each
 * required child in a fixed order and throws on the first one that is missing, naming its
 * resource.
 */
package com.example.thecooloffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.thecooloffline.R;

public final class LogItemBinding implements ViewBinding {
    public final ImageButton deleteLogButton;
    public final TextView logDate;
    public final TextView logOtherCallsign;
    public final TextView logTime;
    public final ImageButton viewLogButton;
    private final RelativeLayout rootView;

    private LogItemBinding(RelativeLayout rootView, ImageButton deleteLogButton, TextView logDate, TextView logOtherCallsign, TextView logTime, ImageButton viewLogButton) {
        this.rootView = rootView;
        this.deleteLogButton = deleteLogButton;
        this.logDate = logDate;
        this.logOtherCallsign = logOtherCallsign;
        this.logTime = logTime;
        this.viewLogButton = viewLogButton;
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static LogItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true. The inflater call itself never
     * attaches, so the returned root is the row and not the parent.
     */
    public static LogItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.log_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * viewId is updated before each search, so when the nested checks stop at a null it names the
     * first missing child. For example, a row without logTime reports R.id.logTime even if
     * viewLogButton is also missing.
     */
    public static LogItemBinding bind(View rootView) {
        int viewId = R.id.deleteLogButton;
        ImageButton deleteLogButton = ViewBindings.findChildViewById(rootView, viewId);
        if (deleteLogButton != null) {
            viewId = R.id.logDate;
            TextView logDate = ViewBindings.findChildViewById(rootView, viewId);
            if (logDate != null) {
                viewId = R.id.logOtherCallsign;
                TextView logOtherCallsign = ViewBindings.findChildViewById(rootView, viewId);
                if (logOtherCallsign != null) {
                    viewId = R.id.logTime;
                    TextView logTime = ViewBindings.findChildViewById(rootView, viewId);
                    if (logTime != null) {
                        viewId = R.id.viewLogButton;
                        ImageButton viewLogButton = ViewBindings.findChildViewById(rootView, viewId);
                        if (viewLogButton != null) {
                            // The root is cast only after all five children are found. A root that
                            // is not a RelativeLayout throws ClassCastException instead of the
                            // missing-view error.
                            return new LogItemBinding((RelativeLayout) rootView, deleteLogButton, logDate, logOtherCallsign, logTime, viewLogButton);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
