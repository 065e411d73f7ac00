/*
 * Shows the chat list in a recycler view with pull-to-refresh turned off and a quick-match header
 * row, and fills it through RoomListPresenter, which initData creates and asks for chats.
 * showChats stores a chat list in chatList and asks the presenter for recommended rooms;
 * showRecommend then passes the stored chats and the recommendations to the adapter together.
 * chatList is the buffer shared by these steps, so the adapter sees new chats only when
 * recommendations are shown. Resume and visibility changes trigger reloads only while the fragment
 * is flagged visible to the user.
 */
package com.zenvora.yxapp.modules.main.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChatListBean;
import com.zenvora.yxapp.bean.RecommendRoomBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.adapter.ChatListAdapter;
import com.zenvora.yxapp.modules.main.presenter.RoomListPresenter;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.yxapp.widget.recycleview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表界面
 */

public class ChatListFragment extends BaseFragment {

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    private RoomListPresenter presenter;
    private ChatListAdapter adapter;
    /**
     * Cleared and refilled in place rather than replaced, and shared by showChats, resetChats and
     * every adapter update.
     */
    private List<ChatListBean> chatList = new ArrayList<>();

    private SwipRefreshRecyclerView recyclerView;

    /**
     * Both helpers do nothing before initData has created the presenter, e.g. when
     * setUserVisibleHint runs before the view is set up.
     */
    private void loadChats(){
        if (presenter != null) {
            presenter.loadChatList();
        }
    }

    /**
     * Calls requestRefresh on the presenter; both callers run it just before loadChats.
     */
    private void stopChats(){
        if (presenter != null){
            presenter.requestRefresh();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        recyclerView = (SwipRefreshRecyclerView) view.findViewById(R.id.chat_list_recycler_view);
        // Pull-to-refresh is off; reloads come from resume and visibility changes instead.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration decoration = new DividerDecoration();
        decoration.setInset(DensityUtils.dp2px(24.0F));
        recyclerView.addItemDecoration(decoration);
        /** 开启快速匹配界面 */
        View headerView = inflater.inflate(R.layout.header_open_match, recyclerView, false);
        // The header stays disabled only for the synchronous openMatch call; openMatch runs only
        // if AppContext finds a MainActivity.
        headerView.setOnClickListener(v ->{
            headerView.setEnabled(false);
            MainActivity activity = AppContext.getInstance().
                    findActivity(MainActivity.class);
            if (activity != null) {
                activity.openMatch();
            }
            headerView.setEnabled(true);
        });
        adapter = new ChatListAdapter();
        recyclerView.setAdapter(adapter);
        if (!recyclerView.containsFooterView(headerView)) {
            recyclerView.addHeaderView(headerView);
        }

        ViewInsetHelper.applyTopPadding(view);
        return view;
    }
    @Override
    protected void initData() {
        presenter = new RoomListPresenter();
        presenter.attachView(this);
        presenter.loadChatList();

    }

    /**
     * 更新适配器
     * 
     * @param list
     */
    public void showRecommend(List<RecommendRoomBean> list){
        // Rebuilds the adapter from the current chatList plus the given recommendations, so chats
        // stored by showChats appear only at this step.
        adapter.setData(chatList, list);
    }

    public void reload() {
        loadChats();
    }

    public void clearAdapter(){
        // Keeps the stored chats but passes an empty recommendation list.
        adapter.setData(chatList, new ArrayList<>());
    }

    public void resetChats(){
        // Empties the chats and then loads recommendations, so the next adapter update has no
        // chats. Unlike loadChats there is no null check, so initData must have run.
        chatList.clear();
        presenter.loadRecommendRooms();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the fragment is flagged visible to the user.
        if (getUserVisibleHint()){
            loadChats();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            // 停止刷新
            stopChats();
            // 刷新
            loadChats();
        }
    }

    /**
     * 更新会话数据
     *
     * @param list 会话列表
     */
    public void showChats(List<ChatListBean> list) {
        chatList.clear();
        chatList.addAll(list);
        presenter.loadRecommendRooms();
    }

    /**
     * 刷新当前fragment
     *
     * @param visible 是否可见
     */
    public void onVisibilityChanged(boolean visible) {
        // Needs both the caller's visible flag and getUserVisibleHint to be true.
        if (visible && getUserVisibleHint()) {
            stopChats();
            loadChats();
        }
    }

    public void onEmptyAction(){

    }
}
