/*
 * Hosts a VideoEditFragment for one MediaBean passed in the intent, placed in fl_video_edit, and
 * finishes at once when no video extra is present.
 */
package com.zenvora.yxapp.modules.upload.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.upload.view.fragment.VideoEditFragment;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.StatusBarUtils;

public class VideoEditActivity extends BaseActivity {

    /**
     * The MediaBean is put under the video key that initData checks; NEW_TASK allows a context
     * that is not an Activity.
     */
    public static void start(Context context, MediaBean video){
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("video", video);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnim(context, true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_video_edit);
        StatusBarUtils.initStatusBar(this);
        // Unlike CityActivity and UploadActivity, this screen applies the top inset as padding on
        // fl_video_edit and binds no views with ButterKnife.
        ViewInsetHelper.applyTopPadding(findViewById(R.id.fl_video_edit));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // This branch needs both a non-null intent and the video key. hasExtra passes even when
        // the stored value is null, and newInstance then receives null.
        if (intent != null && intent.hasExtra("video")){
            MediaBean video = intent.getParcelableExtra("video");
            // A fragment restored with a recreated activity is kept rather than joined by a second.
            if (getSupportFragmentManager().findFragmentByTag("VideoEditFragment") == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_video_edit, VideoEditFragment.newInstance(video),"VideoEditFragment");
                transaction.commit();
            }
        }else {
            finish();
        }
    }

    @Override
    public void onDestroyed() {

    }
}
