/*
 * Bottom sheet, 80% of the screen tall, that lists friends (InviteFriendBean) and lets the user
 * invite them to a room. onCreate builds the views first and then creates an InviteFriendPresenter
 * for ownerId, which loads the list and answers through showFriends or showEmptyView. Tapping a
 * friend asks the presenter to invite that user into roomId, and updateFriend marks a user as
 * invited in the adapter. onStop detaches and drops the presenter, so later taps are ignored.
 */
package com.zenvora.yxapp.modules.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.InviteFriendBean;
import com.zenvora.yxapp.widget.maxheight.MaxHeightRecycleView;
import com.zenvora.yxapp.widget.maxheight.MaxHeightRelativeLayout;

import java.util.List;

public class InviteFriendDialog  extends BottomSheetDialog {

    private MaxHeightRecycleView recyclerView;

    private InviteFriendAdapter adapter;

    private MaxHeightRelativeLayout emptyLayout;

    private View contentView;

    /**
     * The same ratio sets the window height in onStart and the list's max height in
     * getSheetHeight.
     */
    private float heightRatio = 0.8f;

    /**
     * ownerId is handed to the presenter for loading, and roomId is sent with every invite.
     */
    private long ownerId;
    private long roomId;

    private Context context;
    private InviteFriendPresenter presenter;

    /**
     * Uses the default bottom sheet theme, unlike the other sheets in this package, which pass a
     * style.
     */
    public InviteFriendDialog(Context context,long ownerId,long roomId) {
        super(context);
        this.ownerId = ownerId;
        this.roomId = roomId;
        this.context = context;
    }

    public static void showDialog(Context context,long ownerId,long roomId) {
        InviteFriendDialog dialog = new InviteFriendDialog(context,ownerId,roomId);
        dialog.show();
    }

    /**
     * Max height for the list and the empty layout: 80% of the screen height minus an 80dp title
     * strip. With a real height of 1000px at density 2, the title is 160px and (int)(800.5) - 160
     * = 640px.
     */
    private int getSheetHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int titleHeight = (int) (80 * dm.density + 0.5f);
        float screenHeight;
        if (context instanceof Activity) { //如果是Activity 就有可能显示了刘海屏，需要额外计入刘海屏高度 计入底栏高度。
            Activity activity = (Activity) context;
            WindowManager windowManager = activity.getWindowManager();
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            screenHeight = point.y;

        } else {
            screenHeight = dm.heightPixels;
        }
        return (int) ((screenHeight * heightRatio + 0.5f)) - titleHeight;
    }

    public void initPresenter() {
        // ownerId is fixed when the dialog is built, so each dialog gets its own presenter.
        presenter = new InviteFriendPresenter(ownerId);
        presenter.attachView(this);
        presenter.loadInviteFriends();
    }

    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_invite_friend, null);
        setContentView(contentView);
        recyclerView = contentView.findViewById(R.id.friends_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        recyclerView.setMaxHeight(getSheetHeight());
        adapter = new InviteFriendAdapter();
        // The adapter reports a user id. The invite uses this dialog's roomId, and taps made after
        // onStop find presenter null and are dropped.
        adapter.setListener((userId) ->{
            if (presenter!=null){
                presenter.inviteUser(userId,roomId);
            }
        });
        recyclerView.setAdapter(adapter);
        emptyLayout = contentView.findViewById(R.id.invite_empty_layout);
        // The empty layout gets the same cap as the list.
        emptyLayout.setMaxHeight(getSheetHeight());
    }

    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initPresenter starts loading, and its results touch
        // recyclerView, emptyLayout and adapter.
        initView();
        initPresenter();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            int screenHeight;
            if (context instanceof Activity) { //如果是Activity 就有可能显示了刘海屏，需要额外计入刘海屏高度 计入底栏高度。
                Activity activity = (Activity) context;
                WindowManager windowManager = activity.getWindowManager();
                Point point = new Point();
                windowManager.getDefaultDisplay().getRealSize(point);
                screenHeight = point.y;

            } else {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            }
            attributes.height = (int) ((screenHeight * heightRatio));
            // Replaces the window's gravity outright rather than OR-ing BOTTOM into the existing
            // bits.
            attributes.gravity =  Gravity.BOTTOM ;
            window.setAttributes(attributes);
            // Clears the Material container's background so the inflated layout's own background
            // shows.
            View bottom = window.findViewById(R.id.design_bottom_sheet);
            bottom.setBackground(new ColorDrawable(Color.TRANSPARENT));
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from((View) contentView.getParent());
            // The sheet opens fully and hides when dragged down, never resting at a collapsed peek
            // height.
            behavior.setPeekHeight(0);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    public void showFriends(List<InviteFriendBean> friendBeanList) {
        // Undoes showEmptyView before handing the list to the adapter.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setFriends(friendBeanList);

    }

    public void updateFriend(long userId) {
        // adapter is null until initView runs, so an update that arrives earlier is dropped.
        if (adapter!=null) {
            adapter.markInvited(userId);
        }
    }
}
