/*
 * Loads the timelines aggregated around one timeline entry into a DynamicDetailActivity, and can
 * post a hi comment on an entry. refresh, loadNewer and loadOlder each set a mode and call
 * requestTimeline. requestTimeline builds the request from the entry given to setTimeline and from
 * the shared breakpoint. The callback sends results to different view methods depending on that
 * mode. While a request is in flight, further load calls only end the view's refresh. sendHi works
 * on its own and forwards a successful hi through IMManager.
 */
package com.zenvora.yxapp.modules.detail.loader;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.AggregationBean;
import com.zenvora.yxapp.bean.DynamicTimelinesBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.TimelineBean;
import com.zenvora.yxapp.bean.TimelineBookBean;
import com.zenvora.yxapp.bean.TimelineHiBean;
import com.zenvora.yxapp.bean.TimelineMovieBean;
import com.zenvora.yxapp.bean.TimelineMusicBean;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.im.manager.IMManager;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.detail.DynamicDetailActivity;

import java.util.List;

import org.json.JSONObject;

public class TimelineLoader extends BasePresenter<DynamicDetailActivity> {

    /**
     * Server cursor. loadNewer empties it, and it is replaced from every code-0 response that
     * carries a timelines object, even one with no items.
     */
    private String breakpoint;
    // 1: refresh, 2: load newer, 3: load older
    private int mode = 1;
    private boolean loading = false;
    /**
     * Must be set through setTimeline before any load; while it is null, requestTimeline returns
     * without calling the view.
     */
    private TimelineBean timeline;

    private void requestTimeline() {
        if (timeline == null) return;

        // A second request is not queued: the pending one keeps its mode, and the view only has
        // its refresh indicator stopped.
        if (loading) {
            if (isViewAttached()) {
                view.finishRefresh();
            }
            return;
        }
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showRes(R.string.s_no_available_network);
            if (isViewAttached()) {
                // The two flags passed to onLoadFinished encode the mode. Refresh gives (false,
                // false), newer gives (true, false) and older gives (false, true). The failure
                // callback uses the same mapping.
                if (mode == 1) {
                    view.onLoadFinished(false, false, view.getString(R.string.s_no_available_network));
                } else if (mode == 2) {
                    view.onLoadFinished(true, false,  view.getString(R.string.s_no_available_network));
                } else {
                    view.onLoadFinished(false, true,  view.getString(R.string.s_no_available_network));
                }
            }
            return;
        }

        long timelineId = timeline.getId();
        String flag = "";
        // flag stays empty and checkState stays -1 unless the matching bean exists. Only the music
        // branch supplies checkState.
        int checkState = -1;

        int type = timeline.getType();
        // Type 7 reads the music source and song id, and type 6 reads the book id. Every other
        // type falls to the movie bean, so a type with no movie bean sends an empty flag.
        if (type == 7) {
            TimelineMusicBean musicBean = timeline.getTimelineMusic();
            if (musicBean != null) {
                checkState = musicBean.getSource();
                flag = musicBean.getSongId();
            }
        } else if (type == 6) {
            TimelineBookBean bookBean = timeline.getTimelineBook();
            if (bookBean != null) {
                flag = String.valueOf(bookBean.getId());
            }
        } else {
            TimelineMovieBean movieBean = timeline.getTimelineMovie();
            if (movieBean != null) {
                flag = String.valueOf(movieBean.getId());
            }
        }

        // Set only after every early return, so the missing-timeline and no-network paths never
        // leave the loader marked busy.
        loading = true;
        // Requests 20 items from the current breakpoint.
        HttpManager.getInstance().listAggregation(timelineId, type, flag, checkState,
                breakpoint, 20, new HttpCallback() {

                    @Override
                    public void onFailure(int errno, String msg) {
                        if (isViewAttached()) {
                            if (mode == 1) {
                                view.onLoadFinished(false, false, msg);
                            } else if (mode == 2) {
                                view.onLoadFinished(true, false, msg);
                            } else {
                                view.onLoadFinished(false, true, msg);
                            }
                        }
                        loading = false;
                    }

                    @Override
                    public void onSuccess(String response, JSONObject record) {
                        loading = false;
                        if (!isViewAttached()) {
                            return;
                        }
                        ServerBean<AggregationBean> bean = JsonUtils.parseServerBean(response, AggregationBean.class);

                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                AggregationBean data = bean.getData();
                                if (data != null) {
                                    // The participant count is refreshed for refresh and newer
                                    // loads only, not when older pages are appended.
                                    if (mode == 1 || mode == 2) {
                                        view.setParticipateCount(data.getParticipateCount());
                                    }
                                    DynamicTimelinesBean timelinesBean = data.getTimelines();

                                    if (timelinesBean != null) {
                                        breakpoint = timelinesBean.getBreakpoint();
                                        List<TimelineBean> timelines = timelinesBean.getItems();
                                        if (timelines != null) {
                                            // An empty page stops load-more when paging older. For
                                            // refresh or newer it only ends the refresh, and
                                            // onRefreshFinished receives true for newer.
                                            if (timelines.isEmpty()) {
                                                if (mode == 3) {
                                                    view.pauseLoadMore();
                                                } else {
                                                    view.onRefreshFinished(mode == 2);
                                                }
                                            } else {
                                                // Refresh replaces the list through
                                                // onFirstPageLoaded, newer goes to onLoadMoreDone,
                                                // and older is appended through appendItems.
                                                if (mode == 1){
                                                    view.onFirstPageLoaded(timelines);
                                                } else if (mode == 2) {
                                                    view.onLoadMoreDone(timelines);
                                                } else {
                                                    view.appendItems(timelines);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A nonzero code passes the server's code and message to the
                                // failure routing; a null parse result uses -1 and an empty
                                // message. A code-0 reply without data or timelines gives the view
                                // no callback.
                                this.onFailure(bean.getCode(), bean.getMessage());
                            }

                        } else {
                            this.onFailure(-1, "");
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                });
    }

    // While a request is in flight its mode and breakpoint stay; the new call only ends the pull.
    public void refresh(){
        if (!loading) mode = 1;
        requestTimeline();
    }

    /**
     * Keeps the current breakpoint, so the request continues after the last page received.
     */
    public void loadOlder() {
        if (!loading) mode = 3;
        requestTimeline();
    }

    public void loadNewer() {
        // An empty breakpoint makes the request start over from the beginning; refresh, by
        // contrast, keeps the current breakpoint.
        if (!loading) {
            breakpoint = "";
            mode = 2;
        }
        requestTimeline();
    }

    /**
     * Changes only the entry, not the breakpoint or mode, so the next load continues with the old
     * cursor unless loadNewer resets it.
     */
    public void setTimeline(TimelineBean timeline) {
        this.timeline = timeline;
    }

    /**
     * Posts the message on the given entry through hitOnTimeline, with the entry id and the fixed
     * arguments 5 and 0L. Nothing happens on failure. On success the view is updated first, and
     * only if it is attached. The IM message is sent even when the view is detached.
     */
    public void sendHi(TimelineBean timeline, String message) {
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.showRes(R.string.s_no_available_network);
            return;
        }
        HttpManager.getInstance()
                .hitOnTimeline(new HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(int errno, String msg) {

                    }

                    @Override
                    public void onSuccess(String response, JSONObject record) {
                        if (isViewAttached()) {
                            view.setCommentHit(timeline, message);
                        }

                        // Parses the JSON record object rather than the response string. The IM
                        // send needs code 0 and a non-null info block.
                        TimelineHiBean hiBean = JsonUtils.parse(record.toString(), TimelineHiBean.class);

                        if (hiBean != null && hiBean.getCode() == 0 && hiBean.getData() != null && hiBean.getData().getInfo() != null) {
                            // The id from the server's info is passed as a string to
                            // sendTimelineMessage, together with the message, the entry and the
                            // whole parsed bean.
                            long hitId = hiBean.getData().getInfo().getId();
                            //发送消息给对方
                            IMManager.getInstance().sendTimelineMessage(String.valueOf(hitId), message,
                                    timeline, hiBean);

                        }
                    }
                }, timeline.getId(), 5, 0L, message);
    }
}
