/*
 * Shows the user's own page: a timeline list whose first row is a user-info header, plus title-bar
 * buttons for back, settings, UploadActivity and MyProfileActivity. initLayout binds the title-bar
 * views. initData then builds the list, inflates the header, creates the presenter and asks it for
 * user info and the first timeline page. bindUserInfo and showTimeline put those results into the
 * header and the adapter. Reaching the end of the list asks the presenter for another page, and a
 * bus event whose what is 36 reloads the timeline from the start; the bus registration made in
 * initListeners is undone in unregisterBus.
 */
package com.zenvora.yxapp.modules.mine.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.MyTimelineBean;
import com.zenvora.yxapp.bean.MyUserInfo;
import com.zenvora.yxapp.bean.UserBean;
import com.zenvora.yxapp.util.DateUtils;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.StatusBarUtils;
import com.zenvora.yxapp.image.GlideUtils;
import com.zenvora.yxapp.eventbus.EventMessage;
import com.zenvora.yxapp.eventbus.RxBusHelper;
import com.zenvora.yxapp.modules.base.BaseActivity;
import com.zenvora.yxapp.modules.mine.adapter.MineTimelineAdapter;
import com.zenvora.yxapp.modules.setting.view.activity.SettingActivity;
import com.zenvora.yxapp.modules.upload.view.activity.UploadActivity;
import com.zenvora.yxapp.mvp.presenter.mine.MinePresenter;
import com.zenvora.yxapp.utils.rx.rxbus.annotation.Subscribe;
import com.zenvora.yxapp.widget.recycleview.SwipRefreshRecyclerView;
import com.zenvora.yxapp.widget.recycleview.divider.RecycleViewDivider;
import com.zenvora.yxapp.widget.recycleview.layoutmanager.CustomLinearLayoutManager;
import com.zenvora.yxapp.widget.recycleview.listener.OnLoadMoreListener;
import com.zenvora.yxapp.widget.span.SpannableBuilder;

import java.util.List;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar views are package-private and unannotated here; MineActivity_ViewBinding assigns
     * them when ButterKnife.bind runs in initLayout, so they are null before that.
     */
    ImageView mineIvBack;
    ImageView mineIvMessage;
    ImageView mineIvMessageRedDot;
    ImageView mineIvSetting;
    RelativeLayout mineRlTitle;
    SwipRefreshRecyclerView mineRvTimeline;
    ImageView mineIvPush;

    private Context context;

    private MineTimelineAdapter timelineAdapter;

    private MinePresenter presenter;

    /**
     * Header views live in view_mine_user_info, not in the activity layout, so initData looks them
     * up on the inflated header instead of through the binding.
     */
    private RelativeLayout mineRlUserInfo;
    private ImageView mineIvAvatar;
    private TextView mineTvName;
    private TextView mineTvGender;
    private View mineViewDivider;
    private RelativeLayout mineRlWantMeet;
    private ImageView mineIvWantToMeetYou1;
    private ImageView mineIvWantToMeetYou2;
    private ImageView mineIvWantToMeetYou3;
    private TextView mineTvMeetCount;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mine);
        StatusBarUtils.setTranslucentStatus(this);

        context = this;
        // Must run after setContentView so the title-bar ids can be found in the content view;
        // every later use of the bound fields depends on it.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        timelineAdapter = new MineTimelineAdapter(context);
        mineRvTimeline.setLayoutManager(new CustomLinearLayoutManager(context, 1, false));
        mineRvTimeline.addItemDecoration(new RecycleViewDivider(context, 1, R.color.transparent,
                10));
        mineRvTimeline.setAdapter(timelineAdapter);
        mineRvTimeline.setRefreshEnabled(false);

        // Passing the list as parent with attachToRoot false gives the header layout params from
        // the list without adding it; addHeaderView then places it as the first row of the
        // timeline.
        View view = LayoutInflater.from(context).inflate(R.layout.view_mine_user_info, mineRvTimeline,
                false);
        mineRlUserInfo = view.findViewById(R.id.mine_rl_user_info);
        mineIvAvatar = view.findViewById(R.id.mine_iv_avatar);
        mineTvName = view.findViewById(R.id.mine_tv_name);
        mineTvGender = view.findViewById(R.id.mine_tv_gender);
        mineViewDivider = view.findViewById(R.id.mine_view);
        mineRlWantMeet = view.findViewById(R.id.mine_rl_want_meet);
        mineIvWantToMeetYou1 = view.findViewById(R.id.mine_iv_want_to_meet_you_1);
        mineIvWantToMeetYou2 = view.findViewById(R.id.mine_iv_want_to_meet_you_2);
        mineIvWantToMeetYou3 = view.findViewById(R.id.mine_iv_want_to_meet_you_3);
        mineTvMeetCount = view.findViewById(R.id.mine_tv_meet_count);
        mineRvTimeline.addHeaderView(view);

        // The listener reads the presenter field only when it fires, so assigning presenter a few
        // lines below works; it passes false, unlike the true used for the first load and for
        // reloads.
        mineRvTimeline.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                presenter.loadTimeline(false);
            }
        });

        // 初始化 Presenter
        presenter = new MinePresenter(context);
        presenter.attachView(this);
        // User info and the first timeline page are requested independently; loadTimeline(true)
        // marks a load from the start.
        presenter.loadUserInfo();
        presenter.loadTimeline(true);
        // Kept last because it sets a listener on mineRlUserInfo, which exists only once the
        // header has been inflated above, and it registers for bus events only after presenter is
        // set.
        initListeners();
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        mineIvBack.setOnClickListener(this);
        mineIvMessage.setOnClickListener(this);
        mineIvSetting.setOnClickListener(this);
        mineIvPush.setOnClickListener(this);
        mineRlUserInfo.setOnClickListener(this);
        RxBusHelper.register(this);
    }

    // 暂不显示加载状态
    public void setLoadState(int state) {
    }

    @Override
    public void unregisterBus() {
        RxBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; ids without a case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.mine_iv_back:
                finishActivity();
                break;
            case R.id.mine_iv_setting:
                SettingActivity.start(context);
                break;
            case R.id.mine_iv_push:
                UploadActivity.start(context, null);
                break;
            case R.id.mine_rl_user_info:
                startActivity(new Intent(context, MyProfileActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and goes through finishActivity, so leaving
        // by key plays the same exit transition as the back arrow; other keys keep the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onMessageEvent(EventMessage event) {
        // MineActivity 已经退出
        if (isFinishing()) {
            return;
        }
        // Only event 36 is acted on, and it restarts the timeline from the first page; the null
        // check keeps an event from reaching a presenter that has not been created.
        if (event.what == 36) {
            if (presenter != null) {
                presenter.loadTimeline(true);
            }
        }
    }

    // 退出当前页返回动画
    public void finishActivity() {
        // The exit variant (false) of the transition is applied right after finish(), matching
        // start(), which applies the entry variant (true) right after startActivity.
        this.finish();
        DensityUtils.setActivityAnimation(this, false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MineActivity.class);
        // NEW_TASK lets start be called with a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        DensityUtils.setActivityAnimation(context, true);
    }

    /**
     * 绑定用户信息
     */
    public void bindUserInfo(final MyUserInfo bean) {
        // bean itself must be non-null; a null user leaves the whole header unchanged.
        UserBean userBean = bean.getUser();
        if (userBean != null) {
            GlideUtils.loadWithBorder(context, userBean.getAvatar(), mineIvAvatar, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
            mineTvName.setText(userBean.getDisplayName());

            // Gender 1 and 2 pick the male and female labels followed by the age, e.g. the male
            // label + " / " + 25; any other value leaves the gender text as it was.
            if (userBean.getGender() == 1) {
                mineTvGender.setText(context.getString(R.string.dlg_gender_male) + " / " + bean.getAge());
            } else if (userBean.getGender() == 2) {
                mineTvGender.setText(context.getString(R.string.dlg_gender_female) + " / " + bean.getAge());
            }

            // An absent or empty list hides both the want-meet row and the divider.
            if (bean.getWantMeets() == null || bean.getWantMeets().size() == 0) {
                mineRlWantMeet.setVisibility(View.GONE);
                mineViewDivider.setVisibility(View.GONE);
            } else {
                // Avatar slots are filled in list order: size 1 fills slot 1, size 2 fills slots 1
                // and 2, and size 3 or more fills slots 1 to 3, ignoring any further entries;
                // slots not filled are left as they are.
                if (bean.getWantMeets().size() == 1) {
                    GlideUtils.loadWithBorder(context, bean.getWantMeets().get(0).getAvatar(), mineIvWantToMeetYou1, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
                    mineIvWantToMeetYou1.setVisibility(View.VISIBLE);
                } else if (bean.getWantMeets().size() == 2) {
                    GlideUtils.loadWithBorder(context, bean.getWantMeets().get(0).getAvatar(), mineIvWantToMeetYou1, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
                    GlideUtils.loadWithBorder(context, bean.getWantMeets().get(1).getAvatar(), mineIvWantToMeetYou2, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
                    mineIvWantToMeetYou1.setVisibility(View.VISIBLE);
                    mineIvWantToMeetYou2.setVisibility(View.VISIBLE);
                } else {
                    GlideUtils.loadWithBorder(context, bean.getWantMeets().get(0).getAvatar(), mineIvWantToMeetYou1, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
                    GlideUtils.loadWithBorder(context, bean.getWantMeets().get(1).getAvatar(), mineIvWantToMeetYou2, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
                    GlideUtils.loadWithBorder(context, bean.getWantMeets().get(2).getAvatar(), mineIvWantToMeetYou3, DensityUtils.dpToPx(2.0F), Color.WHITE, DensityUtils.dpToPx(1.0F), Color.BLACK);
                    mineIvWantToMeetYou1.setVisibility(View.VISIBLE);
                    mineIvWantToMeetYou2.setVisibility(View.VISIBLE);
                    mineIvWantToMeetYou3.setVisibility(View.VISIBLE);
                }
                // The count line is three colored pieces: the first string in second_black, the
                // count formatted by DateUtils.formatCount in normal_yellow, and the second string
                // in second_black. The count comes from getWantCount, not from the list size, so
                // it is not limited to the three avatars shown.
                SpannableBuilder spanTextBuilder = new SpannableBuilder();
                spanTextBuilder.appendSpan(context.getResources().getString(R.string.activity_mine_meet_1), new ForegroundColorSpan(context.getResources().getColor(R.color.second_black)));
                spanTextBuilder.appendSpan(DateUtils.formatCount(String.valueOf(bean.getWantCount())), new ForegroundColorSpan(context.getResources().getColor(R.color.normal_yellow)));
                spanTextBuilder.appendSpan(context.getResources().getString(R.string.activity_mine_meet_2), new ForegroundColorSpan(context.getResources().getColor(R.color.second_black)));
                mineTvMeetCount.setText(spanTextBuilder);
            }
        }
    }

    /**
     * 显示 timeline
     *
     * @param isRefresh 是否是刷新
     * @param data      数据
     */
    public void showTimeline(boolean isRefresh, MyTimelineBean data) {
        // data must be non-null. With items, a refresh replaces the adapter's rows and a later
        // page is appended after them.
        if (data.getItems() != null && data.getItems().size() > 0) {
            if (isRefresh) {
                timelineAdapter.replaceTimelines(data.getItems());
            } else {
                timelineAdapter.appendTimelines(data.getItems());
            }
        } else {
            // With no items, a refresh clears the rows, while an empty later page keeps them; the
            // load state is then 6 when the adapter holds nothing and 7 when earlier rows remain.
            if (isRefresh) {
                timelineAdapter.replaceTimelines(null);
            }
            if (timelineAdapter.getItemCount() == 0) {
                setLoadState(6);
            } else {
                setLoadState(7);
            }
        }
    }
}
