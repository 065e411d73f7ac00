/*
 * Keeps app-wide floating bubbles attached to whichever activity is in front: one current view
 * plus any number of keyed views. It registers itself as an application lifecycle callback when
 * constructed. It then moves each view into the content FrameLayout of the activity passed to
 * onActivityEvent and takes it out again in onActivityHidden, detaching a view from its old parent
 * before adding it to a new one. The current view is also asked for call, match and voice-room
 * state, and the get and is methods fall back to the matching activity when the bubble is of
 * another type. View moves run directly on the main thread, or are posted to the content layout
 * from other threads.
 */
package com.zenvora.yxapp.widget.floatview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.calneren.widget.touch.MoveView;

import com.zenvora.yxapp.core.AppContext;
import com.zenvora.yxapp.bean.VoiceCallBean;
import com.zenvora.yxapp.bean.VoiceGroupBean;
import com.zenvora.yxapp.bean.VoiceGroupMsgBean;
import com.zenvora.yxapp.bean.socket.MatchChatBean;
import com.zenvora.yxapp.modules.im.view.activity.CallActivity;
import com.zenvora.yxapp.modules.im.view.activity.MatchActivity;
import com.zenvora.yxapp.modules.main.view.MicActivity;
import com.zenvora.yxapp.modules.voice.VoiceGroupActivity;
import com.zenvora.yxapp.util.DensityUtils;
import com.zenvora.yxapp.util.MusicHelper;
import com.zenvora.yxapp.widget.keyboard.ScreenUtils2;
import com.zenvora.yxapp.widget.lifecycle.ActivityTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class FloatViewManager extends ActivityTracker {
    /**
     * The one bubble for calls, matches, voice rooms or music; the getters below pick their branch
     * by its runtime class.
     */
    private MoveView currentView;
    /**
     * Keyed bubbles shown alongside currentView. LinkedHashMap keeps insertion order, which
     * decides their stacking when they are reattached, and putting an existing key again replaces
     * the view but keeps the key's original position.
     */
    private Map<String, MoveView> namedViews = new LinkedHashMap<>();
    /**
     * Per-key layout params looked up when a keyed view is attached; a missing entry means the
     * default top-end placement is built instead.
     */
    private Map<String, FrameLayout.LayoutParams> namedParams = new LinkedHashMap<>();
    private FrameLayout.LayoutParams defaultParams;
    /**
     * Status bar height in pixels, read once at construction, so both default placements sit below
     * the status bar.
     */
    private int baseTopMargin;

    /**
     * The holder class delays creating the singleton until the first getInstance call, and JVM
     * class initialisation makes that creation happen once even across threads.
     */
    static class InstanceHolder {
        static FloatViewManager instance = new FloatViewManager();
    }

    public static FloatViewManager getInstance() {
        return InstanceHolder.instance;
    }

    public FloatViewManager() {
        // Registering here means lifecycle events reach this instance from the moment it exists;
        // AppContext must already hold the application.
        AppContext.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        defaultParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        defaultParams.gravity = Gravity.TOP | Gravity.END;
        baseTopMargin = ScreenUtils2.getStatusBarHeight(AppContext.getInstance().getContext());
        // Example: with a 72 px status bar and dp2px(72) returning 216, the bubble's top margin is
        // 288 px, anchored to the top-right corner.
        defaultParams.topMargin = baseTopMargin + DensityUtils.dp2px(72);
    }

    @Override
    public void onActivityEvent(final Activity activity, Object... args) {
        // Bail out for activities with no window, since the content view is found through the
        // window.
        if (activity.getWindow() == null) {
            return;
        }
        // The content FrameLayout is the attach point for every bubble; the cast assumes
        // android.R.id.content is a FrameLayout.
        final FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (currentView != null) {
            final ViewParent parent = currentView.getParent();
            // Only a view that is not already in this activity's content is moved, so repeated
            // events for the same activity change nothing.
            if (parent != layout) {
                final FrameLayout.LayoutParams layoutParams = defaultParams;
                // 当前的view没有挂载到界面上
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // A view can have only one parent, so it must leave the previous activity's
                    // layout first; addView throws IllegalStateException for a child that still
                    // has a parent.
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(currentView);
                    }
                    layout.addView(currentView, layoutParams);
                    bringToFront();
                } else {
                    // Off the main thread the move is posted to the layout's queue; the local copy
                    // lets the lambda use the view as it is now, not a later value of currentView.
                    final RelativeLayout currentView1 = currentView;
                    if (parent != null) {
                        layout.post(() -> {
                            ((ViewGroup) parent).removeView(currentView1);
                            layout.addView(currentView1, layoutParams);
                            currentView1.bringToFront();
                        });
                    }
                }
            }
        }

        if (!namedViews.isEmpty()) {
            // Entries are copied into a list because a map's entry set offers no reverse iterator.
            ArrayList<Map.Entry<String, MoveView>> entries = new ArrayList<>(namedViews.entrySet());
            ListIterator<Map.Entry<String, MoveView>> listIterator = entries.listIterator(entries.size());//尾部开始向前
            // Walking from the newest key back to the oldest, each moved view is brought to front
            // after the ones before it, so on the main thread the oldest key ends on top and keyed
            // views sit above currentView. Example: with keys a then b, b is attached first, then
            // a, leaving a topmost.
            while (listIterator.hasPrevious()) {
                Map.Entry<String, MoveView> entry = listIterator.previous();
                MoveView t = entry.getValue();
                String key = entry.getKey();
                if (t == null) {
                    continue;
                }
                final ViewParent parent = t.getParent();
                // A view already in this activity is left alone and keeps its stacking.
                if (parent == layout) {
                    continue;
                }
                final MoveView t1 = t;
                FrameLayout.LayoutParams params = namedParams.get(key);
                // No stored params for this key: build top-end params 72 dp below the status bar,
                // the same placement as defaultParams but a separate object.
                if (params == null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.END;
                    int topMargin = DensityUtils.dp2px(72);
                    params.topMargin = baseTopMargin + topMargin;
                }
                final FrameLayout.LayoutParams layoutParams = params;
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(t1);
                    }
                    layout.addView(t1, layoutParams);
                    t1.bringToFront();
                } else {
                    if (parent != null) {
                        layout.post(() -> {
                            ((ViewGroup) parent).removeView(t1);
                            layout.addView(t1, layoutParams);
                            t1.bringToFront();
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onActivityHidden(final Activity activity, Object... args) {
        if (activity.getWindow() == null) {
            return;
        }
        final FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (currentView != null) {
            final ViewParent parent = currentView.getParent();
            // Only remove the view when it sits in this activity's layout; a view already moved to
            // another activity stays where it is.
            if (parent == layout && parent != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ((ViewGroup) parent).removeView(currentView);
                } else {
                    final MoveView currentView1 = currentView;
                    layout.post(() -> ((ViewGroup) parent).removeView(currentView1));
                }
            }
        }

        if (args.length <= 0) {
            return;
        }
        // The current view is taken down whatever the arguments, but keyed views are removed only
        // when the first argument is the Integer 0; args[0] must be an Integer or the cast throws
        // ClassCastException.
        int reason = (int) args[0];
        if (reason == 0 && !namedViews.isEmpty()) {
            ArrayList<Map.Entry<String, MoveView>> entries = new ArrayList<>(namedViews.entrySet());
            ListIterator<Map.Entry<String, MoveView>> listIterator = entries.listIterator(entries.size());//尾部开始向前
            while (listIterator.hasPrevious()) {
                Map.Entry<String, MoveView> entry = listIterator.previous();
                MoveView t = entry.getValue();
                if (t == null) {
                    continue;
                }
                final ViewParent parent = t.getParent();
                if (parent != layout) {
                    continue;
                }
                if (parent != null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ((ViewGroup) parent).removeView(t);
                    } else {
                        final MoveView t1 = t;
                        layout.post(() -> ((ViewGroup) parent).removeView(t1));
                    }
                }
            }
        }
    }

    @Override
    public void destroyCurrent() {
        // A music bubble stops its animation and any playing track before the tracker's own
        // teardown; other bubble types go straight to super.
        if (currentView instanceof MusicFloatView) {
            ((MusicFloatView) currentView).stopRotation();
            if (MusicHelper.isPlaying()) {
                MusicHelper.stop();
            }
        }
        super.destroyCurrent();
    }

    /**
     * 把currentView顶到最前面
     * */
    public void bringToFront() {
        if (currentView != null) {
            currentView.bringToFront();
        }
    }

    public MatchChatBean getMatchChat() {
        // A MicFloatView bubble wins over the activity. Its result goes through instanceof because
        // subclasses such as VoiceGroupFloatView return other bean types, and a bubble holding no
        // MatchChatBean yields null without the activity being checked.
        boolean viewMic = currentView != null && currentView instanceof MicFloatView;
        MatchChatBean matchChat = null;
        Activity activity = AppContext.getInstance().getTopActivity();
        if (viewMic) {
            Object o = ((MicFloatView) currentView).getMatchChat();
            if (o instanceof MatchChatBean) {
                matchChat = (MatchChatBean) o;
            }
        } else if (activity instanceof MicActivity && !activity.isFinishing()) {
            matchChat = ((MicActivity) activity).getMatchChat();
        }
        return matchChat;
    }

    public VoiceCallBean getVoiceCall() {
        // Same rule for calls: a CallFloatView's getMatchChat gives the VoiceCallBean directly,
        // otherwise a CallActivity on top that is not finishing is asked.
        boolean viewMic = currentView != null && currentView instanceof CallFloatView;
        Activity activity = AppContext.getInstance().getTopActivity();
        VoiceCallBean call = null;
        if (viewMic) {
            call = ((CallFloatView) currentView).getMatchChat();
        } else if (activity instanceof CallActivity && !activity.isFinishing()) {
            call = ((CallActivity) activity).getVoiceCall();
        }
        return call;
    }

    public Bundle getVoiceGroupExtras() {
        boolean viewMic = currentView != null && currentView instanceof VoiceGroupFloatView;
        // The room activity is looked up anywhere in the stack, not only on top as in the mic and
        // call getters.
        VoiceGroupActivity activity = AppContext.getInstance().findActivity(VoiceGroupActivity.class);
        Bundle extras = null;
        if (viewMic) {
            VoiceGroupFloatView view = ((VoiceGroupFloatView) currentView);
            // From the bubble, the extras carry the latest breakpoint and buffered messages; from
            // a live activity, whatever its saveState returns.
            extras = view.buildExtras();
        } else if (activity != null && !activity.isFinishing()) {
            extras = activity.saveState();
        }
        return extras;
    }

    public VoiceGroupBean getVoiceGroup() {
        boolean viewMic = currentView != null && currentView instanceof VoiceGroupFloatView;
        VoiceGroupActivity activity = AppContext.getInstance().findActivity(VoiceGroupActivity.class);
        VoiceGroupBean voiceRoomBean = null;
        if (viewMic) {
            VoiceGroupFloatView view = ((VoiceGroupFloatView) currentView);
            voiceRoomBean = view.getMatchChat();
        } else if (activity != null && !activity.isFinishing()) {
            voiceRoomBean = activity.getRoomBean();
        }
        return voiceRoomBean;
    }


    public boolean isVoiceCallShowing() {
        // True only when a match chat exists and reports itself as a voice call; a missing chat
        // gives false.
        boolean showing = false;
        MatchChatBean chatBean = getMatchChat();
        if (chatBean != null) {
            showing = chatBean.isVoiceCall();
        }
        return showing;
    }

    public boolean isCallShowing() {
        return getVoiceCall() != null;
    }

    public boolean isMatchChatShowing() {
        return getMatchChat() != null;
    }

    public boolean hasCurrentView() {
        return currentView != null;
    }

    public boolean isVoiceGroupShowing() {
        return getVoiceGroup() != null;
    }

    // The checks under the names their callers use: a pending outgoing call, a voice call, the
    // matched voice chat, the voice room, any float view, the music float.
    public boolean isInVoiceRequest() { return isCallShowing(); }
    public boolean isCallActive() { return isCallShowing(); }
    public boolean isCallFloatShowing() { return isCallShowing(); }
    public boolean isVideoCallActive() { return isVoiceCallShowing(); }
    public boolean isVideoFloatShowing() { return isVoiceCallShowing(); }
    public boolean isVoiceFloatShowing() { return isMatchChatShowing(); }
    public boolean isLiveFloatShowing() { return isVoiceGroupShowing(); }
    public boolean isAudioActive() { return isMatchChatShowing() || isVoiceGroupShowing(); }
    public boolean isFloatShowing() { return hasCurrentView(); }
    public boolean isMusicFloatShowing() { return currentView instanceof MusicFloatView; }

    public boolean isMatchFloating() {
        Activity activity = AppContext.getInstance().getTopActivity();
        // True for a MatchFloatView bubble, or for a MatchActivity on top that is not finishing.
        return (currentView != null && currentView instanceof MatchFloatView) || (activity instanceof MatchActivity && !activity.isFinishing());
    }

    public void pauseMusic() {
        // No effect unless the current bubble is a music float.
        if (currentView instanceof MusicFloatView) {
            ((MusicFloatView) currentView).pauseRotation();
            dispatchStopToCurrent();
        }
    }

    public void resumeMusic() {
        if (currentView instanceof MusicFloatView) {
            ((MusicFloatView) currentView).resumeRotation();
            dispatchToCurrent();
        }
    }

    public void removeView2(String key) {
        // The key is dropped from the map first, so it is forgotten even when no activity is
        // current. The view itself is detached only when it sits in the current activity's
        // content.
        MoveView removed = namedViews.remove(key);
        Activity activity = getCurrentActivity();
        if (activity == null || removed == null) {
            return;
        }
        FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final ViewParent parent = removed.getParent();
        if (parent != layout) {
            return;
        }
        if (parent != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ((ViewGroup) parent).removeView(removed);
            } else {
                layout.post(() -> ((ViewGroup) parent).removeView(removed));
            }
        }
    }

    public void setCurrentView(boolean force, MoveView currentView) {
        // The field is set before attaching so onActivityEvent sees the new view. With force it is
        // attached to the current activity at once, together with any keyed views; otherwise it
        // waits for the next activity event.
        this.currentView = currentView;
        if (force && this.currentView != null) {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                onActivityEvent(activity);
            }
        }
    }

    public void setCurrentView(MoveView currentView) {
        setCurrentView(false, currentView);
    }

    /**
     * With force, attaches the views to the current activity at once, when there is one.
     */
    public void putView(boolean force, String key, MoveView val) {
        // A duplicate key replaces the earlier view in place, so that key's stacking order stays
        // the same.
        namedViews.put(key, val);
        if (force) {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                onActivityEvent(activity);
            }
        }
    }

    public void putView(String key, MoveView val) {
        putView(false, key, val);
    }

    @Override
    public void onCleared() {
        // Unlike destroyCurrent, this stops only the rotation and leaves any playing track alone
        // before clearing the field.
        if (currentView instanceof MusicFloatView) {
            MusicFloatView musicView = (MusicFloatView) currentView;
            musicView.stopRotation();
        }
        setCurrentView((MoveView) null);
    }

    public boolean hasViewWithPrefix(String prefix) {
        // prefix must not be null, since String.startsWith throws on null; null keys are skipped.
        if (namedViews.isEmpty()) {
            return false;
        }
        Set<String> keys = namedViews.keySet();
        for (String key : keys) {
            if (key != null && key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public void addVoiceGroupMessage(VoiceGroupMsgBean bean) {
        // A message goes to the bubble's buffer while the room is minimised, otherwise to a live
        // room activity anywhere in the stack; with neither, it is dropped.
        boolean viewMic = currentView != null && currentView instanceof VoiceGroupFloatView;
        VoiceGroupActivity activity = AppContext.getInstance().findActivity(VoiceGroupActivity.class);
        if (viewMic) {
            ((VoiceGroupFloatView) currentView).addMessage(bean);
        } else if (activity != null && !activity.isFinishing()) {
            activity.addMessage(bean);
        }
    }
}
