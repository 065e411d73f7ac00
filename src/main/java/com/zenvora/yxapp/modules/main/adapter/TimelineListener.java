/*
 * Callbacks the content adapter passes to each row at bind. The adapter calls onAttached whenever
 * any row attaches.
 */
package com.zenvora.yxapp.modules.main.adapter;

import com.zenvora.yxapp.bean.TimelineBean;

public interface TimelineListener {

    void onBeanSelected(TimelineBean bean);

    void onAttached();

}
