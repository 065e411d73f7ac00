/*
 * Bottom-anchored dialog base. onCreateDialog removes the title, onStart styles the window each
 * time the dialog starts, and the two-argument onViewCreated forwards to a one-argument hook for
 * subclasses. showDialog and dismissDialog guard the fragment transactions.
 */
package com.zenvora.yxapp.modules.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the dialog fragments that sit at the bottom of the screen at full width. Once the content
 * view exists onViewCreated(View) runs.
 */
public class BaseBottomDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Runs on every start, so the transparent, bottom, full-width layout is reapplied each
        // time the dialog comes back.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    public void onViewCreated(View view) {
    }

    public void showDialog(FragmentManager manager, String tag) {
        // Showing is skipped when the fragment is already added, when there is no manager, or
        // after state was saved, where committing the transaction would throw
        // IllegalStateException.
        if (isAdded() || manager == null || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    public void dismissDialog() {
        // Without a fragment manager there is nothing attached to dismiss; allowing state loss
        // keeps the dismissal from throwing after the host has saved its state.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
