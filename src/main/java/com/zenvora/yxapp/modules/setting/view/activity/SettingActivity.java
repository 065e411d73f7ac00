/*
 * Builds a settings screen whose rows open the account and secret screens, show web pages, confirm
 * logout through SettingPresenter, and expose hidden developer choices. initView sets the layout,
 * binds views through ButterKnife, and hands most rows to the one clickListener, which switches on
 * the view id. Ten quick taps on the title reveal the server row, and that state is stored with
 * PrefsManager so initView can restore it on the next open. The server and agore dialogs are built
 * lazily on first use and kept in fields. Picking a server saves it, starts MainActivity and ends
 * the process, so in-memory state built for the old server is dropped.
 */
package com.zenvora.yxapp.modules.setting.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.core.NetworkMonitor;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.setting.presenter.SettingPresenter;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.h5.ChannelUtil;
import com.zenvora.yxapp.modules.h5.View.H5Activity;
import com.zenvora.yxapp.modules.main.MainActivity;
import com.zenvora.yxapp.modules.setting.view.dialog.LogoutDlg;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.LogUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.PrefsManager;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.utils.rx.RxExecutor;

import java.util.Locale;

/**
 * Implements the BaseActivity hooks initPresenter, initView and releasePresenter; this class only
 * calls presenter.logout and leaves the logout work itself to SettingPresenter.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Created in initPresenter and set to null in releasePresenter, which is why the logout
     * callback checks it before use.
     */
    private SettingPresenter presenter;

    /**
     * Set to this in initView; the listeners and dialogs use it, so none of them may run before
     * initView.
     */
    private Context context;

    /**
     * The view fields are package-private rather than private because SettingActivity_ViewBinding
     * writes them directly during ButterKnife.bind.
     */
    ImageView whiteIvBack;

    TextView whiteTvTitle;

    ImageView whiteIvRight;

    RelativeLayout rlTitle;

    TextView settingTvAccount;

    RelativeLayout settingRlAccount;

    TextView settingTvHelp;

    RelativeLayout settingRlHelp;

    TextView settingTvRule;

    RelativeLayout settingRlRule;

    TextView settingTvPrivacy;

    RelativeLayout settingRlPrivacy;

    TextView settingTvAbout;

    RelativeLayout settingRlAbout;

    TextView settingTvLogout;

    RelativeLayout settingRlLogout;

    RelativeLayout settingRlSecret;

    TextView whiteTvRightText;

    TextView settingTvServer;

    TextView settingTvCurrent;

    TextView settingTvVersion;

    TextView settingVersion;

    RelativeLayout settingRlServer;

    TextView settingTvAgore;

    TextView settingTvCurrentAgore;

    /**
     * Both stay null until the first tap on their row, then are reused, so the checked radio
     * button persists between openings.
     */
    private Dialog serverDialog;
    private Dialog agoreDialog;
    /**
     * One listener serves every row it is attached to and picks the action by view id; an id with
     * no case does nothing.
     */
    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.white_iv_back:
                    finishActivity();
                    break;
                case R.id.setting_rl_account:
                    openAccount();
                    break;
                case R.id.setting_rl_help:
                    // Each web row opens H5Activity with the address HttpManager.getH5Url returns
                    // for that row's index, titled with the row's string resource.
                    H5Activity.start(context, HttpManager.getH5Url(3), getString(R.string.activity_setting_help));
                    break;
                case R.id.setting_rl_rule:
                    H5Activity.start(context, HttpManager.getH5Url(2), getString(R.string.activity_setting_rule));
                    break;
                case R.id.setting_rl_privacy:
                    H5Activity.start(context, HttpManager.getH5Url(1), getString(R.string.activity_setting_privacy));
                    break;
                case R.id.setting_rl_about:
                    H5Activity.start(context, HttpManager.getH5Url(4), getString(R.string.activity_setting_about));
                    break;
                case R.id.setting_rl_logout:
                    // Without a connection only a toast is shown and the logout dialog never
                    // opens.
                    if (!NetworkMonitor.getInstance().isConnected()) {
                        ToastUtils.show(context.getString(R.string.s_no_available_network));
                        break;
                    }
                    showLogoutDialog();
                    break;
                case R.id.setting_rl_secret:
                    openSecret();
                    break;
                case R.id.setting_rl_agore:
                    // Built on the first tap, then each later tap flips it between shown and
                    // dismissed.
                    if (agoreDialog == null) {
                        createAgoreDialog();
                    }
                    if (agoreDialog != null) {
                        if (agoreDialog.isShowing()) {
                            agoreDialog.dismiss();
                        } else {
                            agoreDialog.show();
                        }
                        break;
                    }
                    break;
                case R.id.setting_rl_server:
                    // Same lazy create-then-toggle pattern as the agore case.
                    if (serverDialog == null) {
                        createServerDialog();
                    }
                    if (serverDialog != null) {
                        if (serverDialog.isShowing()) {
                            serverDialog.dismiss();
                        } else {
                            serverDialog.show();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Holds the last ten title-tap times; it is created on the first tap and cleared after a
     * successful toggle.
     */
    long[] clickTimes = null;
    /**
     * Mirrors both the persisted debug flag in PrefsManager and whether settingRlServer is
     * currently shown.
     */
    private boolean serverVisible = false;

    /**
     * Holds the tag of the chosen agore button, "320" or "640"; createAgoreDialog reads it to
     * pre-check a button.
     */
    private String agoreServer = null;
    /**
     * Server type read from PrefsManager in initView; the dialog buttons set it to one of the tags
     * "http", "https" or "rc".
     */
    private String serverEnv = null;
    /**
     * Display label derived from serverEnv in initView and shown in settingTvCurrent.
     */
    private String serverEnvLabel = null;

    /**
     * Called only after a server button has saved the new type; it shows a toast, closes the
     * dialog and clears breakpoints in PrefsManager before restarting.
     */
    private void switchEnvironment() {
        ToastUtils.show("环境切换中。。。");
        serverDialog.dismiss();
        PrefsManager.getInstance().clearBreakpoints();
        // After a delay argument of 1000, starts MainActivity and then calls System.exit(0),
        // ending the current process.
        RxExecutor.postDelayed(1, 1000, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                System.exit(0);
            }
        });
    }

    /**
     * Inflates the shared radio-list layout, pre-checks the button matching agoreServer, and wires
     * two visible buttons whose clicks store the choice, update the label and close the dialog.
     */
    private void createAgoreDialog() {
        if (agoreDialog != null) {
            return;
        }
        View parent = LayoutInflater.from(context).inflate(R.layout.dlg_radio_list, null);
        RadioGroup radioGroup = parent.findViewById(R.id.rg_server);
        // The group's tag keeps the value the dialog was opened with; each button's tag carries
        // the value its click copies into agoreServer.
        radioGroup.setTag(agoreServer);
        if (agoreServer.equals("320")) {
            radioGroup.check(R.id.cb_http);
        } else if (agoreServer.equals("640")) {
            radioGroup.check(R.id.cb_https);
        } else if (agoreServer.equals("rc")) {
            radioGroup.check(R.id.cb_rc);
        }
        RadioButton radioButton1 = parent.findViewById(R.id.cb_http);
        radioButton1.setText("320");
        radioButton1.setTag("320");
        radioButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agoreServer = (String) v.getTag();
                // "320" stores agore type 1 while "640" below stores 0, so the saved number does
                // not follow button order.
                PrefsManager.getInstance().setAgoreType(1);
                radioGroup.check(R.id.cb_http);
                settingTvCurrentAgore.setText(getString(R.string.activity_setting_current_agore, agoreServer));
                agoreDialog.dismiss();
            }
        });

        RadioButton radioButton2 = parent.findViewById(R.id.cb_https);
        radioButton2.setText("640");
        radioButton2.setTag("640");
        radioButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                agoreServer = (String) v.getTag();
                PrefsManager.getInstance().setAgoreType(0);
                radioGroup.check(R.id.cb_https);
                settingTvCurrentAgore.setText(getString(R.string.activity_setting_current_agore, agoreServer));
                agoreDialog.dismiss();
            }
        });

        // The shared layout's third button gets a tag and an empty listener but is hidden, leaving
        // two choices.
        View radioButton3 = parent.findViewById(R.id.cb_rc);
        radioButton3.setTag("rc");
        radioButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        radioButton3.setVisibility(View.GONE);

        agoreDialog = new Dialog(context, R.style.alert_dialog);
        agoreDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_sweet_dlg);//dialog的背景
        agoreDialog.setCanceledOnTouchOutside(true);
        int widthDimen = DensityUtils.dp2px(200);
        // Height is two 48dp rows to fit the two visible buttons, against three rows in the server
        // dialog.
        int heightDimen = DensityUtils.dp2px(48) * 2;
        agoreDialog.setContentView(parent, new ViewGroup.LayoutParams(widthDimen, heightDimen));
    }

    /**
     * Uses the same layout as the agore dialog with all three buttons shown; each click saves its
     * tag as the server type and then calls switchEnvironment.
     */
    private void createServerDialog() {
        if (serverDialog != null) {
            return;
        }
        View parent = LayoutInflater.from(context).inflate(R.layout.dlg_radio_list, null);
        RadioGroup radioGroup = parent.findViewById(R.id.rg_server);
        radioGroup.setTag(serverEnv);
        // A serverEnv that matches none of the three tags leaves every button unchecked.
        if (serverEnv.equals("http")) {
            radioGroup.check(R.id.cb_http);
        } else if (serverEnv.equals("https")) {
            radioGroup.check(R.id.cb_https);
        } else if (serverEnv.equals("rc")) {
            radioGroup.check(R.id.cb_rc);
        }
        View radioButton1 = parent.findViewById(R.id.cb_http);
        radioButton1.setTag("http");
        radioButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before switchEnvironment matters because the process ends shortly after,
                // so the new value must already be stored.
                serverEnv = (String) v.getTag();
                PrefsManager.getInstance().setServerType(serverEnv);
                radioGroup.check(R.id.cb_http);
                switchEnvironment();
            }
        });

        View radioButton2 = parent.findViewById(R.id.cb_https);
        radioButton2.setTag("https");
        radioButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                serverEnv = (String) v.getTag();
                PrefsManager.getInstance().setServerType(serverEnv);
                radioGroup.check(R.id.cb_https);
                switchEnvironment();
            }
        });

        View radioButton3 = parent.findViewById(R.id.cb_rc);
        radioButton3.setTag("rc");
        radioButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                serverEnv = (String) v.getTag();
                PrefsManager.getInstance().setServerType(serverEnv);
                radioGroup.check(R.id.cb_rc);
                switchEnvironment();
            }
        });

        serverDialog = new Dialog(context, R.style.alert_dialog);
        serverDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_sweet_dlg);//dialog的背景
        serverDialog.setCanceledOnTouchOutside(true);
        int widthDimen = DensityUtils.dp2px(200);
        // Three 48dp rows, one per visible button, so 144dp in total before DensityUtils.dp2px
        // converts it.
        int heightDimen = DensityUtils.dp2px(48) * 3 ;
        serverDialog.setContentView(parent, new ViewGroup.LayoutParams(widthDimen, heightDimen));
    }

    /**
     * The title doubles as the hidden trigger, since each tap on it feeds toggleServerVisibility.
     */
    private void setupTitle() {
        whiteTvTitle.setText(R.string.activity_setting_title);
        whiteTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleServerVisibility();
            }
        });
    }

    /**
     * A fresh LogoutDlg is made for each request; confirming calls presenter.logout unless
     * releasePresenter has already cleared the presenter.
     */
    private void showLogoutDialog() {
        LogoutDlg logoutDlg = new LogoutDlg(this);
        logoutDlg.setOnLogoutListener(new LogoutDlg.OnLogoutListener() {
            @Override
            public void onLogout() {
                if (null != presenter) {
                    presenter.logout();
                }
            }
        });
        logoutDlg.show();
    }

    private void openAccount() {
        startActivity(new Intent(this, AccountActivity.class));
    }

    private void openSecret() {
        SecretActivity.start(this);
    }

    // Ten taps on the title within two seconds toggle the server switch entry
    public void toggleServerVisibility() {
        // Created lazily so the count starts over after each toggle, which sets the array back to
        // null.
        if (clickTimes == null) {
            clickTimes = new long[10];
        }
        // Shifts the array left one slot, dropping the oldest time, so after ten taps
        // clickTimes[0] holds the tap nine before the current one.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        // Example: ten taps from uptime 5000 to 6800 give 6800 - 5000 = 1800, within 2000, so the
        // row toggles; with fewer than ten taps clickTimes[0] is still 0 and the test compares
        // against total uptime.
        if ((SystemClock.uptimeMillis() - clickTimes[0]) <= 2000) {
            clickTimes = null;
            if (serverVisible) {
                settingRlServer.setVisibility(View.GONE);
                serverVisible = false;
            } else {
                settingRlServer.setVisibility(View.VISIBLE);
                serverVisible = true;
            }
            // The new state is persisted so initView restores it, and LogUtils is refreshed after
            // the change.
            PrefsManager.getInstance().setInitDebug(serverVisible);
            LogUtils.getInstance().refresh();
        }
    }

    public void goBack() {
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Attaches this activity as the presenter's view; releasePresenter undoes it.
     */
    @Override
    public void initPresenter() {
        presenter = new SettingPresenter();
        presenter.attachView(this);
    }


    @Override
    public void initView() {
        // The layout must be set before ButterKnife.bind, which looks the views up in it through
        // SettingActivity_ViewBinding.
        setContentView(R.layout.activity_setting);
        StatusBarUtils.setStatusBar(this);
        context = this;
        ButterKnife.bind(this);
        setupTitle();

        whiteIvBack.setOnClickListener(clickListener);
        settingRlSecret.setOnClickListener(clickListener);
        settingRlLogout.setOnClickListener(clickListener);
        settingRlAccount.setOnClickListener(clickListener);
        settingRlHelp.setOnClickListener(clickListener);
        settingRlRule.setOnClickListener(clickListener);
        settingRlPrivacy.setOnClickListener(clickListener);
        settingRlAbout.setOnClickListener(clickListener);

        // The server row is made visible only when the persisted flag is on; otherwise it keeps
        // the visibility the layout gives it.
        serverVisible = PrefsManager.getInstance().isInitDebug();
        if (serverVisible) {
            settingRlServer.setVisibility(View.VISIBLE);
        }
        settingRlServer.setOnClickListener(clickListener);
        // "http" and "https" each get their own label; any other value, "rc" included, gets the
        // third label.
        serverEnv = PrefsManager.getInstance().getServerType();
        if (serverEnv.equals("http")) {
            serverEnvLabel = "开发";
        } else if (serverEnv.equals("https")) {
            serverEnvLabel = "测试";
        } else {
            serverEnvLabel = "正式";
        }
        settingTvCurrent.setText(serverEnvLabel);
        // Yields text of the form 0.7.9_4028761_<channel>_142, with the channel from
        // ChannelUtil.getChannel.
        settingTvVersion.setText(String.format(Locale.CHINA, "%s_%s_%s_%d", "0.7.9",
                "4028761", ChannelUtil.getChannel(this), 142));

        settingVersion.setText(getString(R.string.activity_setting_version, "0.7.9"));
    }

    /**
     * Detaching and nulling the presenter makes a later logout confirmation skip the presenter
     * call.
     */
    @Override
    public void releasePresenter() {
        if (null != presenter) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * Finishes first, then applies the closing transition through DensityUtils.applyTransition
     * with false.
     */
    public void finishActivity() {
        this.finish();
        DensityUtils.applyTransition(this, false);
    }

    /**
     * 启动设置页
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // NEW_TASK lets callers that are not activities start this screen; the opening transition
        // is then applied with true.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.applyTransition(context, true);
    }
}
