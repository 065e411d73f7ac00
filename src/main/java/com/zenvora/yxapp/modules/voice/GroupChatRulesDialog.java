/*
 * Shows the room rules in a centered 300dp dialog whose text is capped at 310dp tall and scrolls
 * beyond that, closed by a single button. The static show method opens it, onCreateView builds the
 * views, the one-argument onViewCreated hook attaches the presenter, and onDestroyView detaches
 * it; onStart sizes the window once the dialog exists.
 */
package com.zenvora.yxapp.modules.voice;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseDialogFragment;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.widget.maxheight.MaxHeightTextView;

/**
 * 房间规则弹窗
 */
public class GroupChatRulesDialog extends BaseDialogFragment {
    /**
     * Created in onViewCreated and released in onDestroyView, so it is null whenever no view
     * exists.
     */
    private GroupChatRulesPresenter presenter;
    private MaxHeightTextView ruleContentTv;

    public static void show(FragmentManager fm) {
        GroupChatRulesDialog dialog = new GroupChatRulesDialog();
        dialog.showDialog(fm, GroupChatRulesDialog.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both the dialog and its window may be null, in which case the default window size and
        // background are kept.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams winLp = window.getAttributes();
                winLp.width = DensityUtils.dp2px(300f);
                winLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                winLp.gravity = Gravity.CENTER;
                window.setAttributes(winLp);
                // A transparent window background means only the inflated layout's own background
                // is drawn behind the content.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 弹窗布局
        View v = inflater.inflate(R.layout.dialog_group_chat_rules, container, false);
        ruleContentTv = v.findViewById(R.id.rule_content_tv);
        // The height cap together with ScrollingMovementMethod lets long rules scroll inside the
        // text view instead of growing the dialog.
        ruleContentTv.setMaxHeight(DensityUtils.dp2px(310f));
        ruleContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 按钮的事件
        View btn = v.findViewById(R.id.got_it_btn);
        btn.setOnClickListener(v1 -> {
            // 关闭
            dismiss();
        });

        return v;
    }

    @Override
    public void onViewCreated(View view) {
        presenter = new GroupChatRulesPresenter();
        presenter.attachView(this);
    }
}
