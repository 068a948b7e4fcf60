/*
 * Holds typed references to the views of the main activity layout, so callers can reach each
 * widget without repeated id lookups. A caller either inflates the layout through one of the
 * inflate methods, which hand the new root to bind, or passes an already inflated root straight to
 * bind. bind looks up every required child by id in a fixed order and builds the holder only when
 * all of them are found. The first missing view aborts with an exception that names its resource.
 * All references are final, so a holder stays tied to the one view tree it was built from.
 */
package com.example.thecooloffline.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.thecooloffline.R;

/**
 * Exposes twenty widget fields plus the root. main and the private rootView are the same
 * RelativeLayout instance, because bind casts the root instead of searching for a child with that
 * id.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final TextView appTitle;
    public final EditText comments;
    public final TextView copyrightFooter;
    public final EditText date;
    public final EditText frequency;
    /**
     * Bound under the name guidelineRst, while the layout id it is looked up by in bind is
     * guideline_rst.
     */
    public final Guideline guidelineRst;
    public final RecyclerView logList;
    public final RelativeLayout main;
    public final Spinner mode;
    public final EditText otherCallsign;
    public final EditText othersExchange;
    public final EditText ownExchange;
    public final Spinner power;
    public final EditText rstReceived;
    public final EditText rstSent;
    public final Button saveButton;
    public final ScrollView scrollView;
    public final EditText time;
    public final EditText updatePin;
    public final Button uploadButton;
    /**
     * Returned by getRoot; it is the view that bind received.
     */
    private final RelativeLayout rootView;

    /**
     * Called only from bind after every lookup has succeeded, so no argument is null here. It
     * performs no checks of its own.
     */
    private ActivityMainBinding(RelativeLayout rootView, TextView appTitle, EditText comments, TextView copyrightFooter, EditText date, EditText frequency, Guideline guidelineRst, RecyclerView logList, RelativeLayout main, Spinner mode, EditText otherCallsign, EditText othersExchange, EditText ownExchange, Spinner power, EditText rstReceived, EditText rstSent, Button saveButton, ScrollView scrollView, EditText time, EditText updatePin, Button uploadButton) {
        this.rootView = rootView;
        this.appTitle = appTitle;
        this.comments = comments;
        this.copyrightFooter = copyrightFooter;
        this.date = date;
        this.frequency = frequency;
        this.guidelineRst = guidelineRst;
        this.logList = logList;
        this.main = main;
        this.mode = mode;
        this.otherCallsign = otherCallsign;
        this.othersExchange = othersExchange;
        this.ownExchange = ownExchange;
        this.power = power;
        this.rstReceived = rstReceived;
        this.rstSent = rstSent;
        this.saveButton = saveButton;
        this.scrollView = scrollView;
        this.time = time;
        this.updatePin = updatePin;
        this.uploadButton = uploadButton;
    }

    /**
     * Narrows the ViewBinding return type, so callers can use the root as a RelativeLayout without
     * casting.
     */
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Uses no parent, so the layout is inflated detached and its root layout parameters are not
     * resolved against any container.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, because it is
     * dereferenced to add the view.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching is requested, so the returned root is the layout's own
        // root and not the parent. The parent still supplies layout parameters, and the explicit
        // addView below does the attaching.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attaching, so a missing-view failure is thrown with the root
        // already added to the parent.
        return bind(root);
    }

    /**
     * Each step records its id in viewId and then searches below rootView. The nesting stops the
     * chain at the first null and leaves viewId on exactly that id for the error below. The order
     * of the checks therefore decides which id is reported when several views are absent.
     */
    public static ActivityMainBinding bind(View rootView) {
        int viewId = R.id.appTitle;
        TextView appTitle = ViewBindings.findChildViewById(rootView, viewId);
        if (appTitle != null) {
            viewId = R.id.comments;
            EditText comments = ViewBindings.findChildViewById(rootView, viewId);
            if (comments != null) {
                viewId = R.id.copyrightFooter;
                TextView copyrightFooter = ViewBindings.findChildViewById(rootView, viewId);
                if (copyrightFooter != null) {
                    viewId = R.id.date;
                    EditText date = ViewBindings.findChildViewById(rootView, viewId);
                    if (date != null) {
                        viewId = R.id.frequency;
                        EditText frequency = ViewBindings.findChildViewById(rootView, viewId);
                        if (frequency != null) {
                            viewId = R.id.guideline_rst;
                            Guideline guidelineRst = ViewBindings.findChildViewById(rootView, viewId);
                            if (guidelineRst != null) {
                                viewId = R.id.logList;
                                RecyclerView logList = ViewBindings.findChildViewById(rootView, viewId);
                                if (logList != null) {
                                    // main is not searched for; the root itself is cast. A root
                                    // that is not a RelativeLayout throws ClassCastException here,
                                    // before the remaining lookups run.
                                    RelativeLayout main = (RelativeLayout) rootView;
                                    viewId = R.id.mode;
                                    Spinner mode = ViewBindings.findChildViewById(rootView, viewId);
                                    if (mode != null) {
                                        viewId = R.id.otherCallsign;
                                        EditText otherCallsign = ViewBindings.findChildViewById(rootView, viewId);
                                        if (otherCallsign != null) {
                                            viewId = R.id.othersExchange;
                                            EditText othersExchange = ViewBindings.findChildViewById(rootView, viewId);
                                            if (othersExchange != null) {
                                                viewId = R.id.ownExchange;
                                                EditText ownExchange = ViewBindings.findChildViewById(rootView, viewId);
                                                if (ownExchange != null) {
                                                    viewId = R.id.power;
                                                    Spinner power = ViewBindings.findChildViewById(rootView, viewId);
                                                    if (power != null) {
                                                        viewId = R.id.rstReceived;
                                                        EditText rstReceived = ViewBindings.findChildViewById(rootView, viewId);
                                                        if (rstReceived != null) {
                                                            viewId = R.id.rstSent;
                                                            EditText rstSent = ViewBindings.findChildViewById(rootView, viewId);
                                                            if (rstSent != null) {
                                                                viewId = R.id.saveButton;
                                                                Button saveButton = ViewBindings.findChildViewById(rootView, viewId);
                                                                if (saveButton != null) {
                                                                    viewId = R.id.scrollView;
                                                                    ScrollView scrollView = ViewBindings.findChildViewById(rootView, viewId);
                                                                    if (scrollView != null) {
                                                                        viewId = R.id.time;
                                                                        EditText time = ViewBindings.findChildViewById(rootView, viewId);
                                                                        if (time != null) {
                                                                            viewId = R.id.updatePin;
                                                                            EditText updatePin = ViewBindings.findChildViewById(rootView, viewId);
                                                                            if (updatePin != null) {
                                                                                viewId = R.id.uploadButton;
                                                                                Button uploadButton = ViewBindings.findChildViewById(rootView, viewId);
                                                                                if (uploadButton != null) {
                                                                                    // Reached only when all nineteen searched views were
                                                                                    // found. The root is cast again to fill the rootView
                                                                                    // field.
                                                                                    return new ActivityMainBinding((RelativeLayout) rootView, appTitle, comments, copyrightFooter, date, frequency, guidelineRst, logList, main, mode, otherCallsign, othersExchange, ownExchange, power, rstReceived, rstSent, saveButton, scrollView, time, updatePin, uploadButton);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if date is absent, viewId still holds R.id.date. getResourceName returns its
        // full name, such as com.example.thecooloffline:id/date, and the message names that view.
        String missingId = rootView.getResources().getResourceName(viewId);
        // Throws instead of returning null, so a caller never receives a partially bound holder.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
