/*
 * Supplies only the layout id; inflating it and passing player events on is left to
 * BaseVideoController.
 */
package com.zenvora.yxapp.widget.video;

import android.content.Context;

import com.zenvora.yxapp.R;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Controller of the feed's video view: no controls of its own, the page's VideoItemView is added
 * as its component and shows the cover until playback starts.
 */
public class DynamicVideoController extends BaseVideoController {

    public DynamicVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // Inflated as the controller's own content.
        return R.layout.home_video_controller;
    }
}
