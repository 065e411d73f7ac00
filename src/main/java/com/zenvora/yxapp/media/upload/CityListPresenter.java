/*
 * Builds the grouped city list shown by CityFragment. loadCities uses the city JSON cached in
 * PrefsManager when there is one; otherwise it fetches the list through HttpManager and caches a
 * successful response body. buildCityList then flattens the data behind a current-location entry
 * taken from LocationHelper. The requestTags set blocks overlapping loads, and every completion
 * path removes the tag so a later call can load again. On a failed fetch the view still gets a
 * list, holding just the location header and entry.
 */
package com.zenvora.yxapp.media.upload;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.CityBean;
import com.zenvora.yxapp.bean.CityListEntity;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.modules.base.BasePresenter;
import com.zenvora.yxapp.modules.upload.view.fragment.CityFragment;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.LocationHelper;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CityListPresenter extends BasePresenter<CityFragment> {

    /**
     * Names of loads in flight: while "getCities" is present, loadCities returns at once and does
     * nothing.
     */
    private Set<String> requestTags = new HashSet<>();

    public void loadCities() {
        if (requestTags.contains("getCities")) {
            return;
        }

        requestTags.add("getCities");

        // A non-empty cached body skips the network; it is the same server JSON stored by
        // onSuccess below, so it is parsed the same way.
        String allCity = PrefsManager.getInstance().getAllCity();
        if (!TextUtils.isEmpty(allCity)) {
            ServerBean<List<CityBean>> listServerBean = JsonUtils.parseServerList(allCity, CityBean.class);
            if (view != null) {
                view.setCityList(buildCityList(listServerBean.getData()));
            }
            requestTags.remove("getCities");
        } else {
            HttpManager.getInstance().getCity(new ApiCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    requestTags.remove("getCities");
                    if (view != null) {
                        view.setCityList(buildCityList(null));
                    }
                }

                @Override
                public void onSuccess(String body, JSONObject data) {
                    requestTags.remove("getCities");
                    ServerBean<List<CityBean>> serverBean = JsonUtils.parseServerList(body, CityBean.class);
                    // Only a code of 0 is cached, so a rejected response is never served from
                    // prefs later; any other result goes to onFailure, which shows the list
                    // without server groups.
                    if (serverBean != null && serverBean.getCode() == 0) {
                        PrefsManager.getInstance().setAllCity(body);
                        if (view != null) {
                            view.setCityList(buildCityList(serverBean.getData()));
                        }
                    } else {
                        onFailure(-1, null);
                    }
                }
            });
        }
    }

    /**
     * Output order: the current-location group header, one entry for the located city (or the
     * unknown-location text), then for each CityBean its group header followed by its cities. With
     * two beans of 3 and 2 cities that gives 2 + (1 + 3) + (1 + 2) = 9 entries.
     */
    private List<CityListEntity> buildCityList(List<CityBean> cities) {
        Context context = AppContext.getInstance().getContext();
        List<CityListEntity> list = new ArrayList<>();
        list.add(CityListEntity.group(context.getString(R.string.city_select_cur_location)));

        CityListEntity cityListEntity = new CityListEntity();
        AMapLocation aMapLocation = LocationHelper.getInstance().getLocation();
        // An error code of 0 means the last fix succeeded; a failed fix, or no fix yet, shows the
        // unknown-location string instead.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            cityListEntity.setName(CityListPresenter.stripCitySuffix(aMapLocation.getCity()));
        } else {
            cityListEntity.setName(context.getString(R.string.city_location_unknown));
        }
        // The pinyin of this entry is a fixed value rather than one derived from the city name.
        cityListEntity.setPinyin("CurrentCity");
        list.add(cityListEntity);

        if (cities != null) {
            for (CityBean city : cities) {
                list.add(CityListEntity.group(city.getKey()));
                list.addAll(city.getCityList());
            }
        }

        return list;
    }

    /**
     * 去掉城市名称后面的"市"字
     */
    public static String stripCitySuffix(String cityName) {
        if (cityName == null) return null;
        // Only one trailing 市 is removed: "北京市" becomes "北京", a name without it comes back
        // unchanged, and a name of just "市" becomes empty.
        if (cityName.endsWith("市")) {
            return cityName.substring(0, cityName.length() - 1);
        }
        return cityName;
    }
}
