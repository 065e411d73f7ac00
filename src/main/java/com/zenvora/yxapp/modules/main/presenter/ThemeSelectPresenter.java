/*
 * Fetches the theme list and passes its entries to ThemeSelectFragment. The response is parsed
 * from the JSON object into a ServerBean wrapping one ThemeBean. Only code 0 with a data body
 * reaches the view; detached views, other codes and failures are ignored.
 */
package com.zenvora.yxapp.modules.main.presenter;

import com.zenvora.yxapp.app.net.HttpCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.ThemeBean;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.main.view.fragment.ThemeSelectFragment;
import com.zenvora.yxapp.util.JsonUtils;

import org.json.JSONObject;

public class ThemeSelectPresenter extends BasePresenter<ThemeSelectFragment> {
    public void loadThemes() {
        HttpManager.getInstance().getThemeList(new HttpCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String responseStr, JSONObject jsonObject) {
                if (!isViewAttached()) {
                    return;
                }
                ServerBean<ThemeBean> bean = JsonUtils.parseObject(jsonObject.toString(), ThemeBean.class);
                if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                    ThemeBean data = bean.getData();
                    view.showThemes(data.getList());
                }
            }

            @Override
            public void onFailure(int code, String message) {}
        });
    }
}
