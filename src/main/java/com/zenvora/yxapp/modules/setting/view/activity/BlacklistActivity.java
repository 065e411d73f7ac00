/*
 * Blacklist screen that shows blocked users in a list driven by BlacklistPresenter, which initData
 * creates, attaches and asks for a first load. The list's load-more callback and a tap on the
 * empty view both ask the presenter to load again. Removing a row goes through a
 * RemoveBlockDialog, whose confirm passes the row's uid and position to the presenter. The public
 * methods (showItems, removeItem, setLoadingEnabled and the state switches) are how the view is
 * updated, and releaseResources detaches the presenter.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.BlacklistBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.setting.adapter.BlacklistAdapter;
import com.zenvora.yxapp.modules.setting.view.RemoveBlockDialog;
import com.zenvora.yxapp.setting.presenter.BlacklistPresenter;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;

import java.util.List;

public class BlacklistActivity extends BaseActivity {

    TextView mTitleTv;

    String mTitleString;

    SwipRefreshRecyclerView mRecyclerView;

    LinearLayout mEmptyView;

    ImageView mEmptyImage;

    TextView mEmptyTipTv;

    private BlacklistPresenter presenter;
    private BlacklistAdapter adapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context. The
     * transition helper is called with true here and with false in exitPage.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BlacklistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.applyPageTransition(context, true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_blacklist);
        StatusBarUtils.applyStatusBar(this);
        ButterKnife.bind(this);
        // mTitleString and mTitleTv are both filled by ButterKnife.bind on the line before, so
        // this call must follow it.
        mTitleTv.setText(mTitleString);
        adapter = new BlacklistAdapter(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFooterEnabled(false);
        mRecyclerView.setRefreshEnabled(false);
        // presenter is only assigned in initData, so this lambda relies on it being set by the
        // time the list asks for more.
        mRecyclerView.setLoadMoreListener(() -> presenter.loadBlacklist());

        adapter.setOnRemoveClickListener((view, uid, position) -> {
            RemoveBlockDialog dialog = new RemoveBlockDialog(BlacklistActivity.this);

            // uid and position are captured when the row's remove button is tapped; the presenter
            // receives them only if the user confirms.
            dialog.setConfirmListener(() -> presenter.removeFromBlacklist(uid, position));

            dialog.show();
        });

        mEmptyView.setOnClickListener(v -> {
            presenter.loadBlacklist();
        });
    }

    @Override
    public void initData() {
        presenter = new BlacklistPresenter();
        presenter.attachView(this);
        presenter.loadBlacklist();
    }

    public void onClick(View view){

        if (view.getId() == R.id.white_iv_back){
            exitPage();
        }

    }

    private void exitPage(){
        finish();
        DensityUtils.applyPageTransition(this, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    @Override
    public void releaseResources() {
        presenter.detachView();
    }

    public void showItems(List<BlacklistBean.ItemsBean> items){
        adapter.addItems(items);
    }

    public void showListState(){
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    public void showEmptyState(){
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void showToast(String msg){
        ToastUtils.showText(msg);
    }

    /**
     * Removes the row, switches to the empty state if it was the last one, then shows msg. For
     * example, removing the only entry leaves the empty view visible.
     */
    public void removeItem(int position, String msg){
        adapter.removeItem(position);
        if (adapter.hasNoItems()){
            showEmptyState();
        }
        ToastUtils.showText(msg);
    }

    public void setLoadingEnabled(boolean enabled){
        mRecyclerView.setLoadMoreEnabled(enabled);
    }

    /**
     * Both known types show the empty view and enable it, so a tap reloads. Any other errorType
     * only swaps visibility and keeps the previous image and text.
     */
    public void showErrorState(int errorType){
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        switch (errorType){
            case 1:
                mEmptyImage.setImageResource(R.drawable.empty_no_wifi);
                mEmptyTipTv.setText(this.getString(R.string.empty_no_wifi));
                mEmptyView.setEnabled(true);
                break;
            case 2:
                mEmptyImage.setImageResource(R.drawable.ic_no_want_meet);
                mEmptyView.setEnabled(true);
                mEmptyTipTv.setText(this.getString(R.string.empty_no_error));
                break;
        }
    }

}
