/*
 * Hosts a VerifyFragment inside verify_container, adding it only when the fragment manager holds
 * none under its tag, so a recreated activity reuses the restored fragment instead of stacking a
 * second one. The back arrow routes to onBackPressed.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.setting.view.SettingCallback;
import com.zenvora.yxapp.modules.setting.view.verify.VerifyFragment;

public class VerifyActivity extends BaseActivity implements SettingCallback {

    /**
     * The fragment class's simple name serves as the lookup tag.
     */
    private static final String fragmentTag = VerifyFragment.class.getSimpleName();

    private FragmentManager fragmentManager;
    private VerifyFragment verifyFragment = null;
    @Override
    public void initView() {
        setContentView(R.layout.activity_verify);

        findViewById(R.id.white_iv_back).setOnClickListener(v -> onBackPressed());

        fragmentManager = getSupportFragmentManager();
        // A new fragment is added only when none was restored, and the tag lets it be looked up later.
        verifyFragment = (VerifyFragment) fragmentManager.findFragmentByTag(fragmentTag);
        if (verifyFragment == null) {
            verifyFragment = new VerifyFragment();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.verify_container, verifyFragment, fragmentTag);
            // Allowing state loss avoids an exception if state was already saved, at the cost that
            // this add may then be dropped.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * No presenter is used, so both presenter hooks are empty.
     */
    @Override
    public void initPresenter() {

    }

    @Override
    public void releasePresenter() {

    }
}
