/*
 * Pages through the recommended-timeline feed by server breakpoint and turns each page into a
 * round of cards for ResonanceActivity. It also reports views and posts replies to a recommended
 * timeline. The fields breakpoint, end and loading are shared by every loadFlow call. They make
 * sure only one page is requested at a time, that each request continues from the last breakpoint,
 * and that no request is made after the last page.
 */
package com.zenvora.yxapp.modules.main.presenter;

import com.google.gson.Gson;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineWrapper;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.ResonanceActivity;
import com.zenvora.yxapp.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 共鸣页：分页加载推荐时间线，上报浏览，对推荐内容回复。
 */
public class ResonancePresenter extends BasePresenter<ResonanceActivity> {

    /** hitOnTimeline's source for a reply from the resonance feed (the home feed sends 1). */
    private static final int SOURCE_RESONANCE = 2;

    /**
     * The server's cursor for the next page. It starts empty, which asks for the first page, and
     * stays empty until a page loads.
     */
    private String breakpoint = "";
    /**
     * Set once a page comes back with an empty breakpoint; loadFlow then does nothing.
     */
    private boolean end;
    /**
     * Guards against a second request while one is in flight. Both onSuccess and onFailure clear
     * it.
     */
    private boolean loading;

    /**
     * Loads the next page as one round of cards, closed by a mark card that asks the user whether
     * the recommendations were good; the round's first card carries its count and whether it is
     * the last round, where the adapter reads them.
     */
    public void loadFlow() {
        // Prevents overlapping requests and any request after the last round has arrived.
        if (end || loading) {
            return;
        }
        loading = true;
        HttpManager.getInstance().listRecommendTimeline(breakpoint, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message, JSONObject response) {
                loading = false;
                JSONObject data = response == null ? null : response.optJSONObject("data");
                // A null response, a missing or non-zero code, or a missing data object are all
                // treated as a failure. That clears loading, shows the message and, on the first
                // page, clears the list.
                if (response == null || response.optInt("code", -1) != 0 || data == null) {
                    onFailure(response == null ? -1 : response.optInt("code", -1),
                            response == null ? null : response.optString("message"));
                    return;
                }
                JSONArray items = data.optJSONArray("items");
                Gson gson = new Gson();
                List<TimelineWrapper> round = new ArrayList<>();
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    TimelineBean timeline = gson.fromJson(item.toString(), TimelineBean.class);
                    TimelineWrapper wrapper = new TimelineWrapper();
                    wrapper.setType(TimelineWrapper.TYPE_RECOMMEND);
                    wrapper.setTimelineBean(timeline);
                    // A card takes the item's own recommendId if it has one, otherwise the
                    // timeline id. replies later send this value to hitOnTimeline.
                    wrapper.setRecommendId(item.optLong("recommendId", timeline.getId()));
                    round.add(wrapper);
                }
                breakpoint = data.optString("breakpoint", "");
                // An empty or missing breakpoint marks this as the final round.
                end = breakpoint.isEmpty();
                // Example: 3 items give 3 recommend cards plus a mark card, 4 in all. Card 0 and
                // the mark both carry count 3 and the end flag. The mark's recommendId comes from
                // data and is 0 when absent. An empty page adds no mark card.
                if (!round.isEmpty()) {
                    TimelineWrapper mark = new TimelineWrapper();
                    mark.setType(TimelineWrapper.TYPE_MARK);
                    mark.setRecommendCount(round.size());
                    mark.setEnd(end);
                    mark.setRecommendId(data.optLong("recommendId"));
                    round.get(0).setRecommendCount(round.size());
                    round.get(0).setEnd(end);
                    round.add(mark);
                }
                if (isViewAttached()) {
                    view.updateList(round);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                loading = false;
                ToastUtils.showToast(errorMessage);
                // only the first page leaves the breakpoint empty on failure
                if (isViewAttached() && breakpoint.isEmpty()) {
                    view.clearList();
                }
            }
        });
    }

    /** Reports that a recommended timeline was seen. */
    public void reportAction(long timelineId, long uid, long recommendId) {
        // The request is fire-and-forget: every callback is empty.
        HttpManager.getInstance().viewTimeline(timelineId, uid, recommendId, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message, JSONObject data) {
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    /** Sends a reply to the timeline of wrapper and shows it once the server took it. */
    public void viewTimeline(String content, TimelineWrapper wrapper) {
        // A wrapper without a timeline, such as a mark card, sends nothing.
        TimelineBean timeline = wrapper.getTimelineBean();
        if (timeline == null) {
            return;
        }
        HttpManager.getInstance().hitOnTimeline(new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message, JSONObject response) {
                // A null response counts as success; only a non-null response with a non-zero code
                // goes to onFailure.
                if (response != null && response.optInt("code", -1) != 0) {
                    onFailure(response.optInt("code"), response.optString("message"));
                    return;
                }
                if (isViewAttached()) {
                    // The reply is added locally with the same content that was sent, not with
                    // data returned by the server.
                    view.addReply(timeline, content);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                ToastUtils.showToast(errorMessage);
            }
        }, timeline.getId(), SOURCE_RESONANCE, wrapper.getRecommendId(), content);
    }
}
