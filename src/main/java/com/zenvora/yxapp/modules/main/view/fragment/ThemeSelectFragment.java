/*
 * Shows a grid of background-music themes with a blurred background and a play/pause toggle, and
 * forwards choices to the hosting MainActivity. initData reads the saved theme and the bgm_open
 * argument, builds the grid and click handlers, then has ThemeSelectPresenter load themes;
 * showThemes marks the saved theme in the list it is given. Selecting a theme tells MainActivity
 * to change theme, reloads the blurred background and sets the toggle to its open state, while
 * setBgmOpen lets the host set that state directly.
 */
package com.zenvora.yxapp.modules.main.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.ThemeListBean;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.modules.base.BaseFragment;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.main.adapter.BGMStyleAdapter;
import com.zenvora.yxapp.modules.main.presenter.ThemeSelectPresenter;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.PrefsManager;

import java.util.List;

/**
 * 主题选择界面
 */

public class ThemeSelectFragment extends BaseFragment{

    ImageView ivBgHelp;
    ImageView ivBg;
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivRight;
    RelativeLayout rlTitle;
    RecyclerView rvBgm;

    /**
     * Picks the pause icon when true and the play icon when false.
     */
    private boolean bgmOpen;
    private ThemeSelectPresenter presenter;
    private ThemeListBean selectedTheme;
    /**
     * Host activity stored in onAttach; refreshToggleIcon does nothing until it is set, and the
     * back click casts it to MainActivity.
     */
    private Context context;
    private BGMStyleAdapter adapter;

    public static ThemeSelectFragment newInstance(boolean bgmOpen){
        ThemeSelectFragment fragment = new ThemeSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean("bgm_open", bgmOpen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgm, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Once context is set this touches ivRight, so the views must already be bound.
     */
    public void setBgmOpen(boolean bgmOpen) {
        this.bgmOpen = bgmOpen;
        refreshToggleIcon();
    }

    @Override
    protected void initData() {
        // May be null; setupList and showThemes both read it, so it is loaded first.
        selectedTheme = PrefsManager.getInstance().getCurrentTheme();
        Bundle arguments = getArguments();
        // Without arguments bgmOpen keeps its current value.
        if (arguments != null){
            bgmOpen = arguments.getBoolean("bgm_open");
        }
        ViewInsetHelper.applyTopMargin(rlTitle);
        // The adapter must exist before the presenter loads, since showThemes writes into it.
        setupList();

        presenter = new ThemeSelectPresenter();
        presenter.attachView(this);
        presenter.loadThemes();

        refreshToggleIcon();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).closeThemeSelect();
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).toggleBgm();
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
    }

    /**
     * 更新bgm状态
     *
     */
    private void refreshToggleIcon() {
        if (context == null) {
            return;
        }
        if (bgmOpen) {
            ivRight.setImageDrawable(context.getDrawable(R.drawable.ic_pause_selector));
        } else {
            ivRight.setImageDrawable(context.getDrawable(R.drawable.ic_play_selector));
        }
    }

    /**
     * 配置适配器
     *
     */
    private void setupList() {
        adapter = new BGMStyleAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        rvBgm.setLayoutManager(layoutManager);
        rvBgm.setAdapter(adapter);
        adapter.setOnThemeSelectListener(new BGMStyleAdapter.ThemeSelectListener() {
            @Override
            public void onThemeSelected(ThemeListBean theme) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).changeTheme(true, theme);
                }
                // Only ivBg is reloaded here; ivBgHelp keeps the theme loaded during setup.
                GlideUtils.loadBlurred(context, theme.getUrl(), ivBg);
                // changeTheme is called with true, so the icon is moved to the open state to
                // match.
                bgmOpen = true;
                refreshToggleIcon();
            }
        });
        if (selectedTheme != null) {
            GlideUtils.loadBlurred(context, selectedTheme.getUrl(), ivBg);
            GlideUtils.loadBlurred(context, selectedTheme.getUrl(), ivBgHelp);
        }
    }

    /**
     * 显示主题列表
     *
     * @param list list
     */
    public void showThemes(List<ThemeListBean> list) {
        // Falls back to id 1 when no theme is saved; e.g. with ids [3, 1, 7] and nothing saved,
        // the item at index 1 is marked selected. If no id matches, nothing is marked and index
        // stays 0.
        int selectId = selectedTheme != null ? selectedTheme.getId() : 1;
        // A null or empty list leaves the adapter unchanged.
        if (list == null || list.size() == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == selectId) {
                list.get(i).setSelect(true);
                index = i;
                break;
            }
        }
        adapter.setThemes(list, index);
    }

    /**
     * Only ivBg and rlTitle are nulled; the other bound views keep their references.
     */
    public void releaseViews(){
        if (ivBg != null){
            ivBg = null;
        }
        if (rlTitle != null){
            rlTitle = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug(TAG, "onDestroyView");
        releaseViews();
    }
}
