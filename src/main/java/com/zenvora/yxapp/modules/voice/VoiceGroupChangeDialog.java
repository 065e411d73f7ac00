/*
 * Shows a bottom sheet that lists a user's voice rooms, marks the current room, and offers buttons
 * to change rooms or create one. The static create method sets userId and currentRoomId before the
 * dialog is shown. onCreate then sizes the window, binds the views, builds the list adapter and
 * requests the room list from the server for userId. Until that request succeeds or fails, both
 * buttons ignore clicks. Clicks go to an optional RoomActionListener; a true result keeps the
 * sheet open and leaves closing it to the listener, otherwise the sheet dismisses itself.
 */
package com.zenvora.yxapp.modules.voice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.com.calneren.widget.recycler.adapter.CommonAdapter;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenvora.yxapp.R;
import com.zenvora.yxapp.bean.RecommendRoomBean;
import com.zenvora.yxapp.bean.ServerBean;
import com.zenvora.yxapp.bean.VoiceGroupRoomList;
import com.zenvora.yxapp.app.net.ApiCallback;
import com.zenvora.yxapp.app.net.HttpManager;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.JsonUtils;
import com.zenvora.yxapp.util.NoDoubleClickListener;
import com.zenvora.yxapp.util.ToastUtils;
import com.zenvora.yxapp.util.ViewUtils;
import com.zenvora.yxapp.image.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 语聊房换房对话框
 * Package: com.zenvora.yxapp.modules.voice
 */
public class VoiceGroupChangeDialog extends BottomSheetDialog {
    RecyclerView        rvRoom;
    View                layoutChange;
    View                layoutCreate;
    TextView            tvCreateCount;
    /**
     * Read only in onCreate for the room list request, so it must be set through create before the
     * dialog is shown.
     */
    private long        userId;
    /**
     * Backing list shared with the adapter; it is filled once, from the server response.
     */
    List<RecommendRoomBean> roomList = new ArrayList<>();
    CommonAdapter<RecommendRoomBean>  adapter;
    private long        currentRoomId;
    /**
     * The number of rooms the user may still create, taken from the server. It stays 0 until a
     * load succeeds, so until then the create button only shows the limit toast.
     */
    int canCreateCount = 0;
    private RoomActionListener roomListener;

    public VoiceGroupChangeDialog(@NonNull final Context context) {
        this(context, R.style.sheet_dlg_bottom_anim);
    }

    /**
     * Use this rather than the plain constructor, which leaves userId and currentRoomId at 0.
     */
    public static VoiceGroupChangeDialog create(Context context, long userId, long currentRoomId) {
        VoiceGroupChangeDialog dlg = new VoiceGroupChangeDialog(context);
        dlg.userId = userId;
        dlg.currentRoomId = currentRoomId;
        return dlg;
    }

    public VoiceGroupChangeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Set here, before onCreate runs, so the views exist when onCreate binds them.
        setContentView(R.layout.dialog_voice_group_change);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sheet takes 74% of the screen height; for example, a 2000 px screen gives (int)
        // 1480.0 = 1480 px.
        int height = (int) (DensityUtils.getScreenHeight(getContext()) * 0.74);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            window.setGravity(Gravity.BOTTOM);
        }

        // design_bottom_sheet is the Material container that wraps the content; making it
        // transparent leaves only the content layout's own background visible.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        // Opens fully expanded, and because skipCollapsed is set, a swipe down hides the sheet
        // instead of stopping at the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setHideable(true);
        behavior.setSkipCollapsed(true);

        // Must run before rvRoom, layoutChange, layoutCreate and tvCreateCount are used below,
        // since they stay null until bound.
        ButterKnife.bind(this);

        adapter = new CommonAdapter<RecommendRoomBean>(roomList, R.layout.item_voice_group_room, new cn.com.calneren.widget.recycler.adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same roomList that the adapter displays.
                RecommendRoomBean recommendRoomBean = roomList.get(position);

                // Tapping the current room only closes the sheet and never calls the listener.
                if (recommendRoomBean.getRoomId() != currentRoomId) {    // 先判断是否当前房间, 只有其他房间才能切换

                    if (roomListener != null && roomListener.onRoomClick(recommendRoomBean)) {  //  如果要在这里中断
                        return;  // 什么都不用做, 需要在回调中自行关闭对话框
                    }
                }

                dismiss();
            }

        }) {

            // Fills one room row. Rows are reused, so each bind sets the visibility of every view
            // explicitly.
            @Override
            public void bindItem(CommonAdapter.ViewHolder viewHolder, RecommendRoomBean model, final int position) {
                final Context context = viewHolder.itemView.getContext();

                List<String>  userIds = model.getAvatarList();
                int           iSize   = 0;

                if (userIds != null) {
                    iSize = userIds.size();
                }

                FlexboxLayout layout = (FlexboxLayout) viewHolder.getView(R.id.flex_user);
                int           count  = layout.getFlexItemCount();
                // Shows as many avatars as both the data and the fixed slots in the flex layout
                // allow. With 5 ids and 3 slots, 3 are shown; with 1 id and 3 slots, slot 0 is
                // shown and slots 1 and 2 are hidden. A null list counts as 0 and hides all slots,
                // so userIds.get is reached only when i < showCount.
                int           showCount = Math.min(iSize, count);
                for (int i = 0; i < count; i++) {
                    ImageView view = (ImageView) layout.getFlexItemAt(i);

                    if (i >= showCount) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        String uid = userIds.get(i);

                        GlideUtils.loadWithDefaultIcon(context, uid, view, R.drawable.def_avatar);
                    }
                }

                viewHolder.setText(R.id.tv_title, model.getTitle());
                viewHolder.setText(R.id.tv_user_name, model.getUsernames());
                // The names line is hidden when the row has no avatars.
                viewHolder.setVisible(iSize > 0, R.id.tv_user_name);
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_gif);
                Glide.with(context).asGif().load(Integer.valueOf(R.drawable.gif_group_topic)).into(imageView);
                ViewUtils.applyPressEffect(viewHolder.itemView);

                // Marks the row that is the current room.
                viewHolder.setVisible(currentRoomId == model.getRoomId(), R.id.layout_current);
            }
        };

        rvRoom.setAdapter(adapter);
        rvRoom.setLayoutManager(new LinearLayoutManager(getContext()));

        // NoDoubleClickListener filters out rapid repeat taps on both buttons.
        final NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (v == layoutChange) {
                    // The change button passes null instead of a room, which lets the listener
                    // tell it apart from a row tap.
                    if (roomListener != null && roomListener.onRoomClick(null)) {  //  如果要在这里中断
                        return;  // 什么都不用做, 需要在回调中自行关闭对话框
                    }

                } else if (v == layoutCreate) {
                    if (canCreateCount <= 0) {
                        ToastUtils.show(R.string.voice_group_create_room_limit);
                        return;
                    }

                    // Disables the create button while the listener runs. If the listener keeps
                    // the sheet open, the button is re-enabled; otherwise it stays disabled while
                    // the sheet dismisses.
                    layoutCreate.setClickable(false);
                    if (roomListener != null && roomListener.onCreateClick()) { //  如果要在这里中断
                        layoutCreate.setClickable(true);
                        return;
                    }
                }

                dismiss();
            }
        };

        layoutChange.setOnClickListener(listener);
        layoutCreate.setOnClickListener(listener);

        ViewUtils.applyPressEffect(layoutChange);
        ViewUtils.applyPressEffect(layoutCreate);

        // Both buttons start unclickable until the room list request returns, whether it succeeds
        // or fails.
        layoutCreate.setClickable(false);
        layoutChange.setClickable(false);

        HttpManager.getInstance().getRoomList(userId, new ApiCallback() {

            @Override
            public void onFailure(int code, String msg) {
                // On failure the buttons are re-enabled but canCreateCount stays 0, so create only
                // shows the limit toast while change still works.
                super.onFailure(code, msg);
                layoutCreate.setClickable(true);
                layoutChange.setClickable(true);
            }

            @Override
            public void onSuccess(String data, JSONObject rawData) {
                super.onSuccess(data, rawData);

                ServerBean<VoiceGroupRoomList> bean = JsonUtils.parseServerBean(data, VoiceGroupRoomList.class);
                if (bean != null && bean.getCode() == 0) {
                    // This local shadows the roomList field, which is why the field is reached
                    // below as VoiceGroupChangeDialog.this.roomList.
                    VoiceGroupRoomList roomList = bean.getData();
                    List<RecommendRoomBean> list = roomList.roomList;
                    int canCreate = roomList.canCreateCount;
                    if (list != null) {
                        VoiceGroupChangeDialog.this.roomList.addAll(list);
                        // Inserting list.size() items from position 0 matches the adapter only
                        // because roomList is empty before this single load.
                        adapter.notifyItemRangeInserted(0, list.size());
                    }

                    tvCreateCount.setVisibility(View.VISIBLE);
                    // The string resource is formatted with canCreate, for example 2 rooms left.
                    tvCreateCount.setText(getContext().getString(R.string.voice_group_left_count, canCreate));
                    canCreateCount = canCreate;
                    layoutCreate.setClickable(true);
                    layoutChange.setClickable(true);

                } else {
                    // A parse failure or a non-zero code takes the failure path, with -1 and a
                    // null message when nothing was parsed; that path re-enables the buttons.
                    onFailure(bean != null ? bean.getCode() : -1, bean != null ? bean.getMessage() : null);
                }
            }
        });
    }

    /**
     * The listener is read at click time, so it can be set at any point before the user taps.
     */
    public void setRoomListener(RoomActionListener roomListener) {
        this.roomListener = roomListener;
    }

    /**
     * 房间中的触发动作的回调方法
     */
    protected interface RoomActionListener {

        /**
         * 选中房间
         */
        boolean onRoomClick(RecommendRoomBean room);

        /**
         * 点击创建房间按钮
         */
        boolean onCreateClick();
    }
}
