/*
 * Fetches the list of selectable interests and saves the user's choice. Each action is one
 * HttpManager request whose callback updates the attached InterestsFragment. A successful save
 * marks the user as having an interest in local preferences before it asks the view to open the
 * main screen. The flag is written even when the view has already gone, so later checks of that
 * stored value still see it.
 */
package com.zenvora.yxapp.modules.main.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.InterestBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.fragment.InterestsFragment;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 兴趣选择Presenter
 */
public class InterestsPresenter extends BasePresenter<InterestsFragment> {
    public void loadInterests() {
        HttpManager.getInstance().getInterestList(new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                ServerBean<List<InterestBean>> serverBean = JsonUtils.parseList(responseStr, InterestBean.class);
                // Only code 0 reaches the view; a non-zero code is dropped without feedback, and
                // only transport failures show a toast.
                if (serverBean.getCode() == 0) {
                    if (isViewAttached()) {
                        view.showInterests(serverBean.getData());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showText(message);
            }
        }, 2);
    }

    public void selectInterest(String tag) {
        HttpManager.getInstance().saveInterests(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                ServerBean<Object> serverBean = JsonUtils.parseBase(responseStr);
                if (serverBean.getCode() == 0) {
                    PrefsManager.getInstance().markHasInterest(true);
                    // The fragment may have been detached while the request ran, so the jump to
                    // the main screen is skipped in that case.
                    if (isViewAttached()) {
                        view.jumpMain();
                    }
                }
            }

            // Save failures are ignored, so the user stays on the selection screen with no
            // message.
            @Override
            public void onFailure(int code, String message) {}
        }, tag);
    }
}
