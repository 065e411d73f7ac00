/*
 * Bottom-sheet confirmation for deleting one timeline entry by id: the delete option dismisses the
 * sheet and asks TimelineDeletePresenter to delete, while cancel only dismisses.
 * notifyDeleteConfirmed forwards to the listener set with setDeleteListener and does nothing when
 * none is set.
 */
package com.zenvora.yxapp.modules.mine.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseBottomSheetDialog;
import com.zenvora.yxapp.presenter.mine.TimelineDeletePresenter;

public class TimelineDeleteDlg extends BaseBottomSheetDialog {
    TextView tvDel;
    TextView tvCancel;
    private TimelineDeletePresenter presenter;
    private long timelineId;
    private OnDeleteListener deleteListener;

    public TimelineDeleteDlg(Context context, long timelineId) {
        super(context);
        this.timelineId = timelineId;
    }

    @Override
    public void initListeners() {
        // Uses tvDel and tvCancel, so it must run after initContentView has bound them.
        presenter = new TimelineDeletePresenter();
        presenter.attachView(this);
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request, so the sheet closes whatever the delete result.
                dismiss();
                presenter.deleteTimeline(timelineId);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initContentView() {
        View view = View.inflate(context, R.layout.dlg_timeline_delete, null);
        super.setContentView(view);
        ButterKnife.bind(this, view);
    }

    public void notifyDeleteConfirmed() {
        if (deleteListener != null)
            deleteListener.onDelete();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }

}
