/*
 * Lets the user pick interest tags from a list and submit them through InterestsPresenter.
 * createView binds the views, hands the done button to the adapter and creates the presenter;
 * initData then asks for the tags, and showInterests puts a list into the adapter. A click on done
 * sends the adapter's selected ids, a click on skip sends null, and jumpMain moves a MainActivity
 * host on to its main screen.
 */
package com.zenvora.yxapp.modules.main.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.InterestBean;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.presenter.InterestsPresenter;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.main.view.content.InterestsAdapter;

import java.util.List;

/**
 * 标签选择页面
 */

public class InterestsFragment extends BaseFragment {

    public static InterestsFragment newInstance() {

        Bundle args = new Bundle();

        InterestsFragment fragment = new InterestsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    ImageButton mBtnDone;
    RecyclerView mRvTags;

    private InterestsAdapter adapter;
    private InterestsPresenter presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interests, container, false);
        ButterKnife.bind(this, view);
        ViewInsetHelper.applyTopPadding(view);
        adapter = new InterestsAdapter();
        adapter.registerEnabledView(mBtnDone);
        mRvTags.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRvTags.setAdapter(adapter);
        // Disabled until changed elsewhere; the adapter holds this button through
        // registerEnabledView.
        mBtnDone.setEnabled(false);
        // initData calls loadInterests on this presenter, so it depends on createView having run
        // first.
        presenter = new InterestsPresenter();
        presenter.attachView(this);
        return view;
    }

    @Override
    protected void initData() {
        presenter.loadInterests();
    }

    /**
     * 跳转进入主页面
     */
    public void jumpMain(){
        FragmentActivity activity = getActivity();
        // Does nothing unless the host activity is a MainActivity.
        if (activity instanceof MainActivity){
            ((MainActivity) activity).enterMain();
        }
    }

    public void showInterests(List<InterestBean> list){
        adapter.setItems(list);
    }

    protected void onClick(View view){
        // Any id other than btn_done, which here means the skip view, leaves tagId null, and
        // selectInterest still runs with null.
        String tagId = null;
        switch (view.getId()){
            case R.id.btn_done:
                tagId = adapter.getSelectedIds();
                break;
            default:
                break;
        }
        /**
         * 标签选择
         */
        presenter.selectInterest(tagId);
    }
}
