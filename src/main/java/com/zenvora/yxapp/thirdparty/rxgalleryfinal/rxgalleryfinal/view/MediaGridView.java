/*
 * Callbacks a grid screen implements to receive a loaded list of buckets and a loaded list of
 * media items.
 */
package com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.view;

import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.BucketBean;
import com.zenvora.yxapp.thirdparty.rxgalleryfinal.rxgalleryfinal.bean.MediaBean;

import java.util.List;

public interface MediaGridView {
    void onRequestBucketCallback(List<BucketBean> bucketList);

    void onRequestMediaCallback(List<MediaBean> mediaList);
}
