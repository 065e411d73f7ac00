/*
 * Builds its content once, in onCreate: the subclass's view is created against a throwaway
 * FrameLayout and then set directly as the window's content.
 */
package cn.com.calneren.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A centred dialog whose content view comes from the subclass's onCreateContentView(LayoutInflater, ViewGroup) when
 * the dialog is first created.
 */
public abstract class AdapterAlertDialog extends Dialog {

    public AdapterAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Creates the content view; container is the dialog's root, for layout params only. */
    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content is set, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(getContext());
        View content = onCreateContentView(LayoutInflater.from(getContext()), root);
        // Only content reaches the window; root itself is discarded.
        setContentView(content);
    }
}
