/*
 * Wraps a WantMeetListBean, stored as flowWrapper, together with a separate totalCount. Nothing
 * here keeps totalCount in agreement with the inner bean's own count.
 */
package com.zenvora.yxapp.bean;

public class WantMeetListBeanWrapper {
    private WantMeetListBean flowWrapper;
    private int totalCount;

    public WantMeetListBean getFlowWrapper() {
        return flowWrapper;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setFlowWrapper(WantMeetListBean wantMeetListBean) {
        this.flowWrapper = wantMeetListBean;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
