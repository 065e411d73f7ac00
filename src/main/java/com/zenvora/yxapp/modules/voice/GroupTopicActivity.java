/*
 * Screen that lists group chat topics and switches between three states: the topic list, an empty
 * view and an error view. initPresenter creates a GroupTopicPresenter and asks it to load topics,
 * and releasePresenter detaches it. Results come back through showTopics, showEmptyView,
 * showNetworkError and showServerError, and each of these leaves exactly one of the three views
 * visible. Tapping the error area retries the load.
 */
package com.zenvora.yxapp.modules.voice;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.SubjectListBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.widget.recycleview.decoration.DividerDecoration;

import java.util.List;

/**
 * 群聊话题列表界面
 */
public class GroupTopicActivity extends BaseActivity {
    private TextView titleTv;
    private RecyclerView recyclerView;
    private GroupTopicAdapter adapter;
    private RelativeLayout emptyView;
    private RelativeLayout errorView;
    private TextView errorTv;
    private GroupTopicPresenter presenter;

    /**
     * Shared by both error callbacks. They differ only in the message text set afterwards.
     */
    private void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }


    @Override
    public void initPresenter() {
        presenter = new GroupTopicPresenter();
        presenter.attachView(this);
        // Results land in recyclerView, emptyView and errorView, so initView must have found those
        // views before the presenter answers.
        presenter.loadGroupTopics();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_group_topic);
        StatusBarUtils.setStatusBar(this);
        titleTv = findViewById(R.id.white_tv_title);
        titleTv.setText(getString(R.string.text_group_talk_list_title));
        findViewById(R.id.white_iv_back).setOnClickListener(view -> onBackPressed());
        recyclerView = findViewById(R.id.topic_recycler);
        // The divider colour is transparent, so the decoration only adds a gap of 16 between
        // topics.
        DividerDecoration decoration = new DividerDecoration(this,LinearLayoutManager.VERTICAL,R.color.transparent,16);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter = new GroupTopicAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.topic_empty_view);
        errorView = findViewById(R.id.topic_error_view);
        // Retry path. Tapping the error area reloads topics, and the null check skips the reload
        // once releasePresenter has cleared the presenter.
        findViewById(R.id.error_container).setOnClickListener(v->{
            if (presenter!=null){
                presenter.loadGroupTopics();
            }
        });
        errorTv = findViewById(R.id.error_tv);
    }

    @Override
    public void releasePresenter() {
        if (presenter!=null){
            presenter.detachView();
            presenter = null;
        }
    }

    public void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showNetworkError() {
        showErrorView();
        errorTv.setText(getString(R.string.s_no_available_network));
    }

    public void showServerError(String errMsg) {
        showErrorView();
        errorTv.setText(getString(R.string.text_server_error));
    }

    public void showTopics(List<SubjectListBean> topicList) {
        // The visibility switch comes before the data is set, so a successful retry after an error
        // shows the list again.
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        adapter.setSubjects(topicList);
    }
}
