/*
 * Bottom sheet that shows one news item: its event time, an optional title and its content, with
 * the sheet sized to fit the content. onCreate inflates the layout, binds the views through
 * ButterKnife into the package-visible fields, then fills them from the NewsBean. onStop releases
 * the bindings.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.NewsBean;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.widget.maxheight.MaxHeightScrollView;

/**
 * 单个新闻显示的弹窗
 */
public class SingleNewsDialog extends BottomSheetDialog {

    private View contentView;

    private Context context;

    private NewsBean news;


    /**
     * Package-visible rather than private because SingleNewsDialog_ViewBinding assigns them
     * directly.
     */
    TextView mPublishTimeTv;
    TextView mContentTv;
    TextView mTitleTv;
    MaxHeightScrollView mScrollView;

    private Unbinder unbinder;

    public SingleNewsDialog(Context context, NewsBean news) {
        super(context, R.style.sheet_dlg_bottom_anim);
        this.context = context;
        this.news = news;
    }

    public static void showDialog(Context context,NewsBean news){
        SingleNewsDialog dialog = new SingleNewsDialog(context,news);
        dialog.show();
    }

    /**
     * A null news leaves every view with the layout's default content.
     */
    public void bindNews() {
        if (news==null){
            return;
        }
        // The time is formatted with a date pattern of two-digit month and day followed by 24-hour
        // hour and minute.
        mPublishTimeTv.setText(DateUtils.format(news.getEventTime(),"MM月dd日 HH:mm"));
        // With an empty or null title, the title view is hidden and the content gets an 18dp top
        // margin in its place.
        if (TextUtils.isEmpty(news.getTitle())){
            mTitleTv.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentTv.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(18.0f);
            mContentTv.setLayoutParams(params);
        }else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(news.getTitle());
        }
        mContentTv.setText(news.getContent());

    }


    public void initView() {
        contentView = View.inflate(context, R.layout.dialog_single_news, null);
        // contentView is kept so onStart can reach its parent sheet container.
        super.setContentView(contentView);
        // Must come after setContentView so the ids can be found inside contentView.
        unbinder = ButterKnife.bind(this, contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        bindNews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Wrap content here instead of 80% of the screen, so a short item gives a short sheet.
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            View bottom = window.findViewById(R.id.design_bottom_sheet);
            bottom.setBackground(new ColorDrawable(Color.TRANSPARENT));
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) contentView.getParent());
            // Expanded, with no collapsed stop and no peek height, so the sheet opens fully and
            // hides when dragged down.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            behavior.setPeekHeight(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the bound view fields. unbinder is null only if onCreate never ran.
        if (unbinder!=null) {
            unbinder.unbind();
        }
    }


}
