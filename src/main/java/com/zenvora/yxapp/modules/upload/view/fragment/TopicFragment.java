/*
 * Lets the user pick a topic for a post by showing a searchable topic list and passing the chosen
 * topic to the hosting DynamicUploadActivity. initView builds the adapter and a
 * TopicSearchPresenter and asks for a default list. setupSearchListeners, run from onViewCreated,
 * sends every text change and every IME search action to the presenter. Results come back through
 * the public showTopicResults, showErrorMessage, showLoadState and selectCustomTopic, which are
 * not called inside this class. The presenter is detached and dropped in onDestroyView.
 */
package com.zenvora.yxapp.modules.upload.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.bean.SearchTopicBean;
import com.zenvora.yxapp.media.upload.TopicSearchPresenter;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.upload.adapter.TopicSearchAdapter;
import com.zenvora.yxapp.modules.upload.view.activity.DynamicUploadActivity;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.widget.EmptyLoadingView;
import com.zenvora.yxapp.widget.SimpleTextWatcher;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;
import com.zenvora.yxapp.widget.recycleview.listener.OnItemClickListener;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;

public class TopicFragment extends BaseFragment {
    /**
     * Package-private so TopicFragment_ViewBinding in the same package can assign these views;
     * they are null after its unbind.
     */
    RecyclerView rvTopic;

    EmptyLoadingView emptyView;

    EditText mEdtSearch;

    ImageView mIvCleanSearch;

    TextView mTvCancel;

    RelativeLayout mRlTop;

    ImageView whiteIvBack;

    TextView whiteTvTitle;

    /**
     * Exists only between initView and onDestroyView.
     */
    private TopicSearchPresenter presenter;
    private TopicSearchAdapter topicAdapter;

    /**
     * Reached through the binding's debounced click listeners.
     */
    public void onViewClickListener(View view){
        switch (view.getId()){

            case R.id.iv_clean_search:
            case R.id.tv_cancel:
                // Clearing the text fires the text watcher, which searches with an empty string
                // and hides the clear icon.
                mEdtSearch.setText("");
                break;
            case R.id.rl_top:
                mEdtSearch.setFocusable(true);
                mEdtSearch.setFocusableInTouchMode(true);
                mEdtSearch.requestFocus();
                KeyboardUtils.showKeyboard(mRlTop);
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSearchListeners();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to container to the caller.
        View mView = inflater.inflate(R.layout.fragment_topic, container, false);
        // Fills the view fields from mView before any of them are used.
        ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    protected void initView() {
        whiteTvTitle.setText(getString(R.string.str_title_add_topic));
        whiteIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Back only acts when the host is DynamicUploadActivity; under any other activity
                // the tap does nothing.
                if (activity instanceof DynamicUploadActivity) {
                    ((DynamicUploadActivity) activity).handleBack();
                }
            }
        });
        topicAdapter = new TopicSearchAdapter();
        topicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ChildTopicListBean childTopic = null;
                if (topicAdapter != null) {
                    childTopic = topicAdapter.getItem(position);
                }
                if (childTopic != null && mActivity instanceof DynamicUploadActivity) {
                    // A customized topic is sent by its text to queryTopicId, while a regular
                    // topic bean goes straight to the activity.
                    if (childTopic.isCustomizeTopic()) {
                        presenter.queryTopicId(childTopic.getContent());
                    } else {
                        ((DynamicUploadActivity) mActivity).setTopic(childTopic);
                    }

                }
            }
        });

        // Vertical and not reversed, so items run top to bottom.
        rvTopic.setLayoutManager(new CustomLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvTopic.setAdapter(topicAdapter);

        presenter = new TopicSearchPresenter();
        // attachView comes before searchDefault, the first request.
        presenter.attachView(this);
        presenter.searchDefault();

        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the default search, not the last typed query.
                presenter.searchDefault();
            }
        });
    }

    private void setupSearchListeners() {
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String mSearchTxt = mEdtSearch.getText().toString();
                    presenter.search(mSearchTxt);
                    KeyboardUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        // Searches on every edit, including the empty string left after clearing, so typing and
        // pressing search can both send the same query.
        mEdtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String searchTxt = s.toString();
                presenter.search(searchTxt);
                // The clear icon shows only when the text has a non-space character: "  " hides
                // it, while " a" shows it.
                mIvCleanSearch.setVisibility(TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check makes a second call, or a call before initView ran, do nothing.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public void showTopicResults(String searchContent, SearchTopicBean topic) {
        // The empty view shows when topic is null, its list is null or the list has no items; a
        // list of 3 shows the RecyclerView instead.
        if (topic == null || topic.getList() == null || topic.getList().size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            rvTopic.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            rvTopic.setVisibility(View.VISIBLE);
        }
        // Cancel is offered only while there is search text.
        mTvCancel.setVisibility(TextUtils.isEmpty(searchContent) ? View.GONE : View.VISIBLE);
        // The adapter gets a null list when topic is null, and the search text along with the
        // items.
        topicAdapter.setItems(searchContent, topic != null ? topic.getList() : null);
    }

    public void showErrorMessage(String message, int errorCode) {
        // Code 1100 shows a dialog from IllegalTopDialog with the message; any other code shows a
        // toast.
        if (errorCode == 1100) {
            IllegalTopDialog.createWithMessage(getActivity(), message).show();
        } else {
            ToastUtils.show(message);
        }
    }

    public static TopicFragment newInstance() {
        TopicFragment fragment = new TopicFragment();
        // The arguments Bundle is set but left empty.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a bean with just the content and id and passes it on; it does nothing unless the host
     * is DynamicUploadActivity.
     */
    public void selectCustomTopic(int id, String content) {
        if (mActivity instanceof DynamicUploadActivity) {
            ChildTopicListBean childTopic = new ChildTopicListBean();
            childTopic.setContent(content);
            childTopic.setTopicId(id);
            ((DynamicUploadActivity) mActivity).setTopic(childTopic);
        }
    }

    @Override
    public void showLoadState(int type) {
        // 4: loading failed
        if (type == 4) {
            // Only type 4 is handled. The list is hidden and emptyView shows the error, and its
            // retry click reruns searchDefault. Every other type is ignored.
            rvTopic.setVisibility(View.GONE);
            emptyView.setEmptyContent(getString(R.string.empty_no_error), R.drawable.empty_no_data);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoadState(type);
        }
    }
}
