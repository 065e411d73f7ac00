/*
 * Loads the grouped timelines for one location or one topic page by page through HttpManager,
 * passing 10 with each request, and turns each response into calls on the view. reload asks for
 * the first page with a null key. The parent's paging calls loadDynamicsByType with a key to fetch
 * the next page. A successful response becomes a header (bindUser) plus a list (showDynamicList).
 * Failures and unusable responses reach setCategoryState for the RELATED tab.
 */
package com.zenvora.yxapp.modules.relate;

import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.AggregationBean;
import com.zenvora.yxapp.bean.DynamicListBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.modules.profile.view.DynamicTab;
import com.zenvora.yxapp.user.presenter.DynamicListPresenter;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class RelateTimelineLoader extends DynamicListPresenter {

    /**
     * Chooses the request: 0 queries by location, 1 by topic id, and any other value sends
     * nothing.
     */
    private int type;
    private TimelineBean timeline;

    public RelateTimelineLoader(TimelineBean t, int type) {
        this.timeline = t;
        this.type = type;
    }

    public void reload() {
        loadPage(true, null);
    }

    public void loadPage(boolean isRefresh, String key) {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onFailure(int code, String message) {
                // When handleError returns false, the view is not told about the failure.
                if (!handleError(code, message)) return;

                if (isViewAttached()) {
                    // isError is true unless the code is -1, which is the code used when the
                    // response could not be parsed at all.
                    view.setCategoryState(DynamicTab.RELATED, isRefresh, code != -1, message);
                }
            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (!isViewAttached()) return;

                ServerBean<AggregationBean> result = JsonUtils.parseServerBean(response, AggregationBean.class);
                // A non-zero server code or missing data goes through the same path as a network
                // failure, e.g. a null parse becomes onFailure(-1, null).
                if (result == null || result.getCode() != 0 || result.getData() == null) {
                    onFailure(result != null ? result.getCode() : -1, result != null ? result.getMessage() : null);
                    return;
                }

                AggregationBean aggregationBean = result.getData();
                // 刷新或有标题时更新头部
                if (isRefresh || aggregationBean.getTitle() != null) {
                    long count = aggregationBean.getParticipateCount();
                    // Falls back to the timeline count when the participant count is zero or
                    // negative, e.g. participateCount 0 with 37 timelines gives 37.
                    if (count <= 0 && aggregationBean.getTimelines() != null) {
                        count = aggregationBean.getTimelines().getCount();
                    }
                    // Packs the header into a UserBean: nickname carries the title, birthday the
                    // count and thumbnail the background colour, which the activity's bindUser
                    // reads back.
                    UserBean user = new UserBean();
                    user.setNickname(aggregationBean.getTitle());
                    user.setBirthday(count);
                    user.setThumbnail(aggregationBean.getBackgroundColor());
                    view.bindUser(user);
                }

                DynamicTimelinesBean timelines = aggregationBean.getTimelines();
                if (timelines != null && timelines.getItems() != null) {
                    // Items are changed in place before the list is handed to the view.
                    for (TimelineBean item : timelines.getItems()) {
                        if (type == 0) {
                            // 地点聚合时，清除每条的地点
                            item.setLocation(null);

                        } else if (type == 1) {
                            // 话题聚合时，清除话题文字
                            item.setTopicContent(null);

                        }
                    }
                }

                // The timelines are wrapped even when null, so the view still gets a
                // showDynamicList call and stops its spinner.
                DynamicListBean list = new DynamicListBean();
                list.setTimelines(aggregationBean.getTimelines());
                view.showDynamicList(isRefresh, list);
            }
        };

        // With any type other than 0 or 1, no request is made and no callback runs.
        if (type == 0) {
            HttpManager.getInstance().listAggregationLocation(timeline.getLocation(), key, 10, callback);

        } else if (type == 1) {
            HttpManager.getInstance().listAggregationTopic(timeline.getTopicId(), key, 10, callback);

        }
    }

    @Override
    public void loadDynamicsByType(DynamicTab category, long userId, String key) {
        loadPage(false, key);
    }
}
