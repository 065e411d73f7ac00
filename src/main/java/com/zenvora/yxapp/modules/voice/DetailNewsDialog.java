/*
 * Shows a scrollable list of news items in a bottom sheet that takes 80% of the screen height. It
 * loads news for newsId when created and loads more when the user pulls up at the end of the list.
 * A NewsDetailPresenter is attached at the end of onCreate and reports back through replaceNews,
 * appendNews, showEmptyView, showLoadMoreFailed and finishLoadMore, which switch between the list
 * and the empty view and drive the refresh footer. Tapping an item opens it in SingleNewsDialog
 * and closes this sheet. onStop detaches and drops the presenter, and any load-more request after
 * that is ignored.
 */
package com.zenvora.yxapp.modules.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.socket.NewsBean;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.maxheight.MaxHeightRecycleView;
import com.zenvora.yxapp.widget.maxheight.MaxHeightRelativeLayout;
import com.zenvora.yxapp.widget.recycleview.decoration.SpaceItemDecoration2;

import java.util.List;

public class DetailNewsDialog extends BottomSheetDialog {


    private TextView titleTv;
    private SmartRefreshLayout refreshLayout;
    private MaxHeightRecycleView recyclerView;
    private NewsAdapter adapter;
    private MaxHeightRelativeLayout emptyView;
    private View contentView;
    /**
     * Share of the screen height the sheet takes. Both getSheetHeight and onStart read it, so
     * changing it resizes the window and the list together.
     */
    private float heightRatio = 0.8f;
    private long newsId;
    private NewsDetailPresenter presenter;
    private Context context;


    /**
     * Max height for the list and the empty view: 80% of the screen height minus an 80dp title
     * strip, each rounded to the nearest pixel. Example: a display 2000px tall at density 3 gives
     * a 240px title and 2000*0.8+0.5 = 1600.5, truncated to 1600, so the result is 1360px. That
     * keeps the content under the title inside the 1600px window set in onStart.
     */
    private int getSheetHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int titleHeight = (int) (80 * dm.density + 0.5f);
        float screenHeight;
        if (context instanceof Activity) { //如果是Activity 就有可能显示了刘海屏，需要额外计入刘海屏高度 计入底栏高度。
            Activity activity = (Activity) context;
            WindowManager windowManager = activity.getWindowManager();
            Point point = new Point();
            // getRealSize reports the full display height including the system bar areas, which
            // heightPixels may leave out.
            windowManager.getDefaultDisplay().getRealSize(point);
            screenHeight = point.y;

        } else {
            screenHeight = dm.heightPixels;
        }
        return (int) ((screenHeight * heightRatio + 0.5f)) - titleHeight;
    }


    public void showLoadMoreFailed() {
        // Passing false ends the footer's loading state as a failure, so the user can pull again.
        refreshLayout.finishLoadMore(false);
        ToastUtils.show(context.getString(R.string.text_load_more_failed));
    }

    public void finishLoadMore() {
        // Marks the list as exhausted, so the footer switches to its no-more-data state instead of
        // loading again.
        refreshLayout.setNoMoreData(true);
    }

    public void showEmptyView() {
        // Hides the whole refresh layout, list included. Only replaceNews makes it visible again.
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    public DetailNewsDialog(Context context,long newsId) {
        super(context, R.style.sheet_dlg_bottom_anim);
        this.context = context;
        this.newsId = newsId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent because setContentView wraps it in the bottom sheet's own
        // container.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_detail_news, null);
        setContentView(contentView);
        titleTv = contentView.findViewById(R.id.detail_title_tv);
        emptyView = contentView.findViewById(R.id.news_empty_view);
        emptyView.setMaxHeight(getSheetHeight());
        refreshLayout = contentView.findViewById(R.id.news_refresh_layout);
        refreshLayout.setEnableLoadMore(true);
        // Only pull-up loading is used. Pull-down refresh is off, so the initial items come only
        // from loadNews below.
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter classicsFooter = new ClassicsFooter(context);
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setFooterHeight(40.0f);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // presenter is null after onStop, so a pull that arrives late does nothing.
                if (presenter!=null){
                    presenter.loadMore(newsId);
                }
            }
        });
        recyclerView = contentView.findViewById(R.id.detail_recyclerView);
        recyclerView.setMaxHeight(getSheetHeight());
        LinearLayoutManager minLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(minLayoutManager);
        adapter = new NewsAdapter(context);
        // getNews may return null for a position. In that case the tap is ignored and this sheet
        // stays open.
        adapter.setOnItemClickListener((position) -> {
            NewsBean newsBean = adapter.getNews(position);
            if (newsBean!=null){
                // The single item opens with the same Context, then this sheet closes so only the
                // single item remains on screen.
                SingleNewsDialog.showDialog(context,newsBean);
                dismiss();
            }
        });
        recyclerView.addItemDecoration(new SpaceItemDecoration2(context));
        recyclerView.setAdapter(adapter);
        titleTv.setText(context.getString(R.string.text_hot_news));
        // Created last so that every view the presenter's callbacks touch has already been found.
        presenter = new NewsDetailPresenter();
        presenter.attachView(this);
        presenter.loadNews(newsId);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            int screenHeight;
            if (context instanceof Activity) { //如果是Activity 就有可能显示了刘海屏，需要额外计入刘海屏高度 计入底栏高度。
                Activity activity = (Activity) context;
                WindowManager windowManager = activity.getWindowManager();
                Point point = new Point();
                windowManager.getDefaultDisplay().getRealSize(point);
                screenHeight = point.y;

            } else {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            }
            attributes.height = (int) ((screenHeight * heightRatio));
            // The OR keeps any gravity bits already set on the window while pinning it to the
            // bottom.
            attributes.gravity = Gravity.BOTTOM | attributes.gravity;
            window.setAttributes(attributes);
            // design_bottom_sheet is the Material container that wraps the content. Making it
            // transparent lets the inflated layout's own background show.
            View bottom = window.findViewById(R.id.design_bottom_sheet);
            bottom.setBackground(new ColorDrawable(Color.TRANSPARENT));
            // contentView's parent is that container, which carries the BottomSheetBehavior.
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) contentView.getParent());
            // Peek height 0 plus skipCollapsed means the sheet opens fully expanded and hides when
            // dragged down instead of stopping at a collapsed height.
            behavior.setPeekHeight(0);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            // After this point presenter callbacks no longer reach this sheet, and the null checks
            // above turn later load-more pulls into no-ops.
            presenter.detachView();
            presenter = null;
        }

    }

    /**
     * Callers only pass the id, because the dialog starts its own loading in onCreate.
     */
    public static void showDialog(Context context,long newsId){
        DetailNewsDialog dialog =new DetailNewsDialog(context,newsId);
        dialog.show();
    }

    public void appendNews(List<NewsBean> newsList) {
        adapter.addNews(newsList);
        // Passing true ends the footer's loading state as a success.
        refreshLayout.finishLoadMore(true);
    }

    /**
     * Undoes showEmptyView by showing the list and hiding the empty view, then replaces the
     * adapter's items with the given list.
     */
    public void replaceNews(List<NewsBean> newsList) {
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        adapter.setNews(newsList);
    }
}
