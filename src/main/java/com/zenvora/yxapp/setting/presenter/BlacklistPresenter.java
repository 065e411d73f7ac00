/*
 * Loads the user's blacklist page by page and removes single entries from it. The server hands
 * back a cursor (breakpoint); while none has been stored, the list is still on its first page. On
 * the first page, problems switch the whole screen to an error state; on later pages, they only
 * show a toast. Item counts are added up across pages and compared with the server total to decide
 * whether more loading stays enabled. Removing an entry calls deblock, then drops the id from the
 * cached blocked conversations and the row from the list.
 */
package com.zenvora.yxapp.setting.presenter;

import android.text.TextUtils;

import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.BlacklistBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.setting.view.activity.BlacklistActivity;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.List;

import org.json.JSONObject;

public class BlacklistPresenter extends BasePresenter<BlacklistActivity> {

    /*当前请求的标识*/
    private String breakpoint = "";

    /*已经加载出的数量*/
    private int loadedCount = 0;

    /*每页加载的数量*/
    private int pageSize = 20;


    /**
     * Null or empty both count as first page, because TextUtils.isEmpty treats them alike.
     */
    private boolean isFirstPage() {
        return TextUtils.isEmpty(breakpoint);
    }

    /**
     * 加载黑名单列表
     */
    public void loadBlacklist() {
        // Cursor and size are read now, but the callbacks read breakpoint again when they run.
        HttpManager.getInstance().listBlock(breakpoint, pageSize, new HttpCallback() {
            @Override
            public void onStart() {
                // The screen may have closed before the callback arrives, so no view call is made
                // then.
                if (!isViewAttached()) {
                    return;
                }
                // Only reports the missing network; the request itself is not cancelled here.
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    if (isFirstPage()) {
                        view.showErrorState(2);
                    } else {
                        view.showToast("当前无可用网络");
                    }
                }
            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (!isViewAttached()) {
                    return;
                }
                // A null bean means the response body could not be parsed.
                ServerBean<BlacklistBean> bean = JsonUtils.parseServerBean(response, BlacklistBean.class);
                if (bean == null) {
                    if (isFirstPage()) {
                        view.showErrorState(1);
                    } else {
                        view.showToast("请求失败");
                    }
                } else {
                    if (bean.getCode() == 0) {
                        BlacklistBean data = bean.getData();
                        int count = data.getCount();
                        // Returning here leaves breakpoint and loadedCount untouched, so the next
                        // load is again treated as the first page.
                        if (count == 0) {
                            view.showEmptyState();
                            return;
                        }
                        // The list state is shown only once, when the first page arrives; later
                        // pages just append.
                        if (TextUtils.isEmpty(breakpoint)) {
                            view.showListState();
                        }
                        List<BlacklistBean.ItemsBean> items = data.getItems();
                        // Example: total 45, pages of 20, 21, 4 give 20, 41, 45, so loading is
                        // disabled after the third page.
                        loadedCount = loadedCount + items.size();
                        view.setLoadingEnabled(loadedCount < count);
                        view.showItems(items);
                        // Stored after showing the items, so from here on isFirstPage returns
                        // false.
                        breakpoint = data.getBreakpoint();
                        ++pageSize;
                    } else {
                        if (isFirstPage()) {
                            // 第一页，状态显示，显示错误界面
                            view.showErrorState(1);
                        } else {
                            // A later page prefers the server's message and falls back to a
                            // generic failure text.
                            String message = bean.getMessage();
                            String toast = TextUtils.isEmpty(message) ?
                                    "请求失败" : message;
                            view.showToast(toast);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                // Transport failures use the same split as parse and server errors.
                if (isFirstPage()) {
                    view.showErrorState(1);
                } else {
                    view.showToast(message);
                }
            }
        });
    }

    /**
     * id identifies the entry to the server and, as a string, in the cached blocked conversations;
     * position is the row the view removes on success.
     */
    public void removeFromBlacklist(final long id, final int position) {
        HttpManager.getInstance().deblock(id, new HttpCallback() {
            @Override
            public void onStart() {
                if (!isViewAttached()) {
                    return;
                }
                if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
                    view.showToast("当前无可用网络");
                }
            }

            @Override
            public void onSuccess(String response, JSONObject jsonObject) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<Object> bean = JsonUtils.parseServerBean(response, Object.class);
                if (bean == null) {
                    view.showToast("请求失败");
                } else {
                    String message = bean.getMessage();
                    if (bean.getCode() == 0) {
                        // 从缓存的黑名单中移除，并从列表中移除该项
                        PrefsManager.getInstance().removeBlockConversation(String.valueOf(id));
                        // A non-empty server message replaces the default success text passed
                        // along with the removal.
                        String toast = TextUtils.isEmpty(message) ? "解除成功" : message;
                        view.removeItem(position, toast);
                    } else {
                        String toast = TextUtils.isEmpty(message) ? "解除失败" : message;
                        view.showToast(toast);
                    }
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                // Transport failure: only the failure message is shown.
                view.showToast(message);
            }
        });
    }
}
