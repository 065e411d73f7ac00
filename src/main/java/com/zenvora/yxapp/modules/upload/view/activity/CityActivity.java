/*
 * Shows a screen whose title bar has a back icon that finishes the activity and a visible city
 * title, and fills the fl_content container with a single CityFragment. Its view fields are filled
 * by CityActivity_ViewBinding when ButterKnife.bind runs.
 */
package com.zenvora.yxapp.modules.upload.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.main.view.ViewInsetHelper;
import com.zenvora.yxapp.modules.upload.view.fragment.CityFragment;
import com.zenvora.yxapp.util.StatusBarUtils;

public class CityActivity extends BaseActivity {

    RelativeLayout rlTitle;
    ImageView ivBack;

    TextView tvTitle;
    @Override
    public void initView() {
        setContentView(R.layout.activity_city);
        StatusBarUtils.initStatusBar(this);
        // Binding must come after setContentView, because the binder looks up rl_title, iv_back
        // and tv_title in the inflated content and throws if any of them is missing.
        ButterKnife.bind(this);
        ViewInsetHelper.applyTopMargin(rlTitle);
        ivBack.setOnClickListener(view -> {
           finish();
        });
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.city_title);
    }

    @Override
    public void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, CityFragment.newInstance(),"CityFragment");
        transaction.commit();
    }

    @Override
    public void onDestroyed() {

    }
}
