/*
 * Runs the upload flow in one activity. It starts on a topic picker or, when the intent carries a
 * topic, goes straight to the upload form chosen by the topic's type. Upload, movie-upload,
 * movie-search and preview fragments are placed into fl_content or rl_root, and the activity keeps
 * references to them. The title-bar back icon, the hardware back key and the right-hand push
 * button use those references to act on whichever fragment is attached. Title-bar state is
 * switched by showTopicTitle, showUploadTitle and setSearchTitle as the fragments change.
 */
package com.zenvora.yxapp.modules.upload.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ChildTopicListBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.GuideManager;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.upload.view.fragment.MovieSearchFragment;
import com.zenvora.yxapp.modules.upload.view.fragment.MovieUploadFragment;
import com.zenvora.yxapp.modules.upload.view.fragment.TopicFragment;
import com.zenvora.yxapp.modules.upload.view.fragment.UploadFragment;
import com.zenvora.yxapp.modules.upload.view.fragment.UploadPreviewFragment;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.widget.keyboard.KeyboardUtils;

import java.util.ArrayList;

public class UploadActivity extends BaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    TextView tvRight;
    RelativeLayout rlTitle;
    FrameLayout flContent;
    RelativeLayout rlRoot;

    /**
     * The chosen topic, set from the tag_topic extra or by applyTopic and read back through
     * getTopicBean.
     */
    ChildTopicListBean topicBean;
    private UploadFragment uploadFragment;
    private UploadPreviewFragment previewFragment;
    private MovieSearchFragment movieSearchFragment;
    private MovieUploadFragment movieUploadFragment;
    /**
     * Shared by every method that changes fragments. Each one begins a new transaction and commits
     * it before returning.
     */
    private FragmentTransaction transaction;

    private void showTopicTitle(){
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.title_view_normal_back_icon));
        tvTitle.setText(getString(R.string.activity_topic_title));
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Resets the push button to its disabled background and makes it unclickable. Only
     * setPushEnabled(true) turns it back on, so each new form starts disabled.
     */
    private void showUploadTitle(){
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.title_view_close_icon));
        tvRight.setText(getString(R.string.activity_upload_push));
        tvRight.setBackground(getDrawable(R.drawable.bg_upload_unable_push));
        tvRight.setClickable(false);
        tvTitle.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_upload);
        StatusBarUtils.initStatusBar(this);
        ButterKnife.bind(this);
        ViewInsetHelper.applyTopMargin(rlTitle);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon only closes the movie search; with no search attached it leaves
                // the activity. Unlike the back key, it does not return from the preview.
                if(movieSearchFragment !=null&&movieSearchFragment.isAdded()){
                    KeyboardUtils.hideKeyboard(UploadActivity.this);
                    transaction = getSupportFragmentManager().beginTransaction();
                    DensityUtils.setFragmentAnim(transaction, false);
                    transaction.remove(movieSearchFragment);
                    transaction.commit();
                    showUploadTitle();
                } else {
                    exitActivity();
                }
            }
        });
        tvRight.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Hands the push off to whichever form is attached, preferring the upload form. If
                // neither form is added, the click does nothing beyond hiding the keyboard.
                KeyboardUtils.hideKeyboard(UploadActivity.this);
                if(uploadFragment !=null&&uploadFragment.isAdded()){
                    uploadFragment.startPush();
                } else if (movieUploadFragment !=null&&movieUploadFragment.isAdded()){
                    movieUploadFragment.submitUpload();
                }
            }
        });
        // A topic in the intent skips the picker; without one, the TopicFragment is shown under
        // the topic title.
        if (intent!=null) {
            topicBean = (ChildTopicListBean) intent.getSerializableExtra("tag_topic");
        }
        if (topicBean!=null){
            applyTopic(topicBean);
        }else {
            showTopicFragment();
            showTopicTitle();
        }
    }

    @Override
    public void onDestroyed(){
        // The upload form is the only fragment whose resources are released here.
        if (uploadFragment !=null){
            uploadFragment.releaseResources();
            uploadFragment = null;
        }
    }

    public ChildTopicListBean getTopicBean() {
        return topicBean;
    }

    public void exitActivity(){
        finish();
        // The animation call follows finish(), the same order start uses after startActivity.
        DensityUtils.setActivityAnim(this, false);
    };

    public void refreshUploadFragment(){
        if (uploadFragment !=null){
            uploadFragment.updateAddButton();
            uploadFragment.refreshPicAdapter();
        }
    }

    /**
     * Removes previewFragment, then has the upload form update its add button and picture adapter.
     * previewFragment must be non-null, as it is when onKeyDown calls this.
     */
    public void backToPreview(){
        transaction = getSupportFragmentManager().beginTransaction();
        DensityUtils.setFragmentAnim(transaction, false);
        transaction.remove(previewFragment);
        transaction.commit();
        refreshUploadFragment();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        // Back closes the search first, then the preview, and only then leaves the activity. Every
        // branch returns true, so super never handles the back key here.
        if (i == KeyEvent.KEYCODE_BACK) {
            if(movieSearchFragment !=null&&movieSearchFragment.isAdded()){
                transaction = getSupportFragmentManager().beginTransaction();
                DensityUtils.setFragmentAnim(transaction, false);
                transaction.remove(movieSearchFragment);
                transaction.commit();
                showUploadTitle();
            }else if (previewFragment !=null&& previewFragment.isAdded()){
                backToPreview();
            }else {
                exitActivity();
            }
            return true;
        } else {
            return super.onKeyDown(i, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 110 reapplies the stored topic once every result is granted. The loop
            // stops at the first denial: for example, granted then denied leaves allGranted false.
            // An empty grantResults array leaves it true.
            case 110:
                boolean allGranted=true;
                for (int i:grantResults){
                    allGranted = (i == PackageManager.PERMISSION_GRANTED);
                    if (!allGranted) break;
                }
                if (allGranted) {
                    applyTopic(topicBean);
                }
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The topic picker replaces whatever fl_content holds. The forms and the search are added on
     * top of it, so it stays underneath them.
     */
    public void showTopicFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        TopicFragment topicFragment = TopicFragment.newInstance();
        transaction.replace(R.id.fl_content,topicFragment,"TopicFragment");
        transaction.addToBackStack("TopicFragment");
        transaction.commit();
        GuideManager.showUploadGuide(rlRoot);
    }

    public void showUploadFragment() {
        showUploadTitle();
        transaction = getSupportFragmentManager().beginTransaction();
        uploadFragment = UploadFragment.newInstance();
        DensityUtils.setFragmentAnim(transaction,true);
        transaction.add(R.id.fl_content,uploadFragment,"UploadFragment");
        transaction.addToBackStack("UploadFragment");
        transaction.commit();
    }

    private void setSearchTitle(int type){
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.title_view_close_icon));
        // Types 3 to 6 each pick a search title string. Any other type leaves the previous title
        // text in place but still makes it visible.
        if (type==3){
            tvTitle.setText(getString(R.string.activity_upload_search_movie_title));
        } else if (type==4){
            tvTitle.setText(getString(R.string.activity_upload_search_tv_title));
        } else if (type==5){
            tvTitle.setText(getString(R.string.activity_upload_search_variety_title));
        } else if (type==6){
            tvTitle.setText(getString(R.string.activity_upload_search_book_title));
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
    }

    public void showMovieUploadFragment(int type) {
        showUploadTitle();
        transaction = getSupportFragmentManager().beginTransaction();
        movieUploadFragment = MovieUploadFragment.newInstance(type);
        DensityUtils.setFragmentAnim(transaction,true);
        transaction.add(R.id.fl_content,movieUploadFragment,"MovieUploadFragment");
        transaction.addToBackStack("MovieUploadFragment");
        transaction.commit();
    }

    /**
     * Sets the background and clickability together, so the button's look and its response to
     * clicks change as one.
     */
    public void setPushEnabled(boolean enabled){
        if (enabled) {
            tvRight.setBackground(getDrawable(R.drawable.bg_upload_push));
            tvRight.setClickable(true);
        } else {
            tvRight.setBackground(getDrawable(R.drawable.bg_upload_unable_push));
            tvRight.setClickable(false);
        }
    }

    public void showPreviewFragment(int position, ArrayList<MediaBean> mDataList) {
        transaction = getSupportFragmentManager().beginTransaction();
        previewFragment = UploadPreviewFragment.newInstance(position,mDataList);
        transaction.replace(R.id.rl_root,previewFragment,"UploadPreviewFragment");
        transaction.addToBackStack("UploadPreviewFragment");
        transaction.commit();
    }

    public void showSearchFragment(int type) {
        setSearchTitle(type);
        transaction = getSupportFragmentManager().beginTransaction();
        // The search is created with a null second argument and added above the current form. Both
        // ivBack and the back key remove it and restore the upload title.
        movieSearchFragment = MovieSearchFragment.newInstance(type,null);
        DensityUtils.setFragmentAnim(transaction,true);
        transaction.add(R.id.fl_content,movieSearchFragment,"MovieSearchFragment");
        transaction.addToBackStack("MovieSearchFragment");
        transaction.commit();
    }

    /**
     * Stores the bean before branching, so getTopicBean reflects it even when bean is null. Type 0
     * or 1, or any lower value, opens the upload form; type 3, for example, opens the movie form
     * with 3.
     */
    public void applyTopic(ChildTopicListBean bean){
        topicBean = bean;
        if (bean!=null){
            if (bean.getType()<=1){
                showUploadFragment();
            } else {
                showMovieUploadFragment(bean.getType());
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen. initData
     * reads the topic back under the same tag_topic key.
     */
    public static void start(Context context, ChildTopicListBean childTopicListBean) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.putExtra("tag_topic", childTopicListBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }
}
