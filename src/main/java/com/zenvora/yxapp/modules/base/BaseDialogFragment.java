/*
 * Template for centred dialogs. onCreateDialog delegates to createDialog, which a subclass may
 * override to supply its own Dialog. viewDestroyed follows the life of the view, so a late
 * callback can check isViewDestroyed before touching views. isHostFinishing offers the same check
 * for the activity, and showDialog and dismissDialog guard the fragment transactions against state
 * loss.
 */
package com.zenvora.yxapp.modules.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the centred dialog fragments. The dialog comes from createDialog (an untitled dialog
 * with a transparent window), the content from createContentView or createView; once the content
 * exists initView(View) and then onViewCreated(View) run.
 */
public class BaseDialogFragment extends DialogFragment {

    protected Context context;
    /**
     * Holds the same object as context; both are set on attach and are null before it.
     */
    protected Context mContext;

    /**
     * Starts true because no view exists until onCreateView.
     */
    private boolean viewDestroyed = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before content is set, which the fragment does
        // only later when it attaches its view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        // If both hooks return null, the fragment has no view, and onViewCreated, and with it
        // initView, never runs.
        if (view == null) {
            view = createView(inflater, container, savedInstanceState);
        }
        viewDestroyed = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set again here so the flag is right even when a subclass overrides onCreateView without
        // calling super.
        viewDestroyed = false;
        initView(view);
        onViewCreated(view);
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void initView(View root) {
    }

    public void onViewCreated(View view) {
    }

    public Dialog obtainDialog() {
        return getDialog();
    }

    /** Sets the dialog window's width and height (px or a LayoutParams constant). */
    public void setDialogSize(int width, int height) {
        Dialog dialog = getDialog();
        // Does nothing while there is no dialog or window; for example,
        // setDialogSize(MATCH_PARENT, WRAP_CONTENT) gives a full-width dialog.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void setWindowSize(int width, int height) {
        setDialogSize(width, height);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void showDialog(FragmentManager manager, String tag) {
        // Skipped when already added, when there is no manager, or after state was saved, where
        // show would throw IllegalStateException.
        if (isAdded() || manager == null || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    public void dismissDialog() {
        // Allowing state loss keeps the dismissal from throwing after the host has saved its
        // state.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    public boolean isHostFinishing() {
        Activity activity = getActivity();
        // A detached fragment counts as finishing, so callers skip work that has no activity to
        // show it in.
        return activity == null || activity.isFinishing();
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }
}
