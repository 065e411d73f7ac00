/*
 * Privacy-settings screen with two toggles, mic invitation and resonance, plus a row that opens
 * the blacklist. initData attaches SecretPresenter, asks it to load the settings and meanwhile
 * shows the flags cached in PrefsManager; showPrivacySetting can later overwrite both flags from a
 * PrivacySettingBean. Tapping a toggle does not flip the local flag: it asks the presenter for the
 * opposite value, and the toggle only changes when setInviteEnabled or setResonanceEnabled is
 * called. Each flag's refresh method redraws its icon and notice text.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.PrivacySettingBean;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.setting.presenter.SecretPresenter;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;

public class SecretActivity extends BaseActivity {

    TextView mTitleTv;

    String mTitleText;

    ImageView mBackImageIv;

    TextView mInviteTv;

    TextView mInviteNoticeTv;

    ImageView mInviteIv;

    TextView mResonanceNoticeTv;

    ImageView mResonanceIv;

    TextView mReceiveTv;

    TextView mReceiveNoticeTv;

    ImageView mReceiveIv;

    TextView mPublishTv;

    TextView mPublishNoticeTv;

    ImageView mPublishIv;

    RelativeLayout mBlacklistRl;

    private SecretPresenter presenter;

    /**
     * Both flags start as true and are overwritten from PrefsManager in initData.
     */
    private boolean inviteEnabled = true;

    private boolean resonanceEnabled = true;

    @Override
    public void initData() {

        presenter = new SecretPresenter();
        presenter.attachView(this);
        presenter.loadPrivacySettings();

        // The cached flags fill the toggles here; a later showPrivacySetting call with a non-null
        // bean overrides them.
        inviteEnabled = PrefsManager.getInstance().isUidFlagSet();
        resonanceEnabled = PrefsManager.getInstance().isResonanceStatus();
        refreshInviteState();
        refreshResonanceState();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_secret);
        StatusBarUtils.applyStatusBar(this);
        // The binding fills mTitleText and every view field used below, so it must come before
        // refreshTitle and the listener setup.
        ButterKnife.bind(this);

        refreshTitle();
        PrivacyClickListener clickListener = new PrivacyClickListener();
        mBackImageIv.setOnClickListener(clickListener);
        mInviteIv.setOnClickListener(clickListener);
        mResonanceIv.setOnClickListener(clickListener);
        mBlacklistRl.setOnClickListener(clickListener);
    }

    /**
     * Used by the back arrow and by onBackPressed. It detaches the presenter, which
     * releaseResources does not do.
     */
    public void exitPage(){
        finish();
        presenter.detachView();
        DensityUtils.applyPageTransition(this, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    @Override
    public void releaseResources() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SecretActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.applyPageTransition(context, true);
    }

    private void refreshTitle() {

        mTitleTv.setText(mTitleText);
    }

    /**
     * 当前被邀请入驻麦位的设置⏹️
     */
    private void refreshInviteState(){

        // true selects the on icon and the secret_close_voice_invite text; false selects the off
        // icon and secret_open_voice_invite.
        int stateID = inviteEnabled? R.drawable.icon_privacy_on : R.drawable.icon_privacy_off;
        mInviteIv.setImageResource(stateID);

        int noticeText = inviteEnabled? R.string.secret_close_voice_invite : R.string.secret_open_voice_invite;
        mInviteNoticeTv.setText(this.getString(noticeText));
    }

    /**
     * 共鸣
     */
    private void refreshResonanceState(){

        // Same mapping as the invite toggle: true gives the on icon and the close-resonance text.
        int stateID = resonanceEnabled? R.drawable.icon_privacy_on : R.drawable.icon_privacy_off;
        mResonanceIv.setImageResource(stateID);

        int noticeText = resonanceEnabled? R.string.secret_close_resonance : R.string.secret_open_resonance;
        mResonanceNoticeTv.setText(this.getString(noticeText));
    }

    private void openBlacklist(){
        BlacklistActivity.start(this);
    }

    /**
     * Stores the flag and redraws the invite toggle; this is the only way a tap on that toggle
     * ends up changing it.
     */
    public void setInviteEnabled(boolean enabled) {
        inviteEnabled = enabled;
        refreshInviteState();
    }

    public void setResonanceEnabled(boolean enabled) {
        resonanceEnabled = enabled;
        refreshResonanceState();
    }

    /**
     * A null bean leaves both flags unchanged; otherwise each flag is set from the bean and
     * redrawn.
     */
    public void showPrivacySetting(PrivacySettingBean bean){

        if (bean!=null){
            inviteEnabled = bean.isEnableMic();
            refreshInviteState();

            resonanceEnabled = bean.isEnableResonance();
            refreshResonanceState();
        }
    }

    /**
     * One debounced listener shared by the four views wired in initView; any other id falls
     * through the switch with no effect.
     */
    private class PrivacyClickListener extends NoDoubleClickListener{

        @Override
        public void onNoDoubleClick(View v) {

            switch (v.getId()){

                case R.id.white_iv_back:
                    exitPage();
                    break;

                case R.id.secret_iv_link:
                    // Sends the opposite of the current flag, e.g. while inviteEnabled is true the
                    // presenter is asked for false. The flag itself stays unchanged until
                    // setInviteEnabled is called.
                    presenter.setEnableMic(!inviteEnabled);
                    break;

                case R.id.secret_iv_resonance:
                    presenter.setEnableResonance(!resonanceEnabled);
                    break;

                case R.id.secret_rl_blacklist:
                    openBlacklist();
                    break;
            }
        }
    }

}
