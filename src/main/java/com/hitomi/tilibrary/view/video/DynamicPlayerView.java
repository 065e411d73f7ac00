/*
 * Defines the default 240 by 180 dp video box, converted to pixels, which CustomVideoView and
 * DynamicTextureView use for sizing.
 */
package com.hitomi.tilibrary.view.video;

import androidx.cardview.widget.CardView;

import com.google.android.exoplayer2.Player;
import com.hitomi.tilibrary.transfer.Transferee;
import com.zenvora.yxapp.util.DensityUtils;

public class DynamicPlayerView extends CardView implements Transferee.OnTransfereeStateChangeListener, Player.Listener {
    public static final int DEFAULT_WIDTH = DensityUtils.dp2px(240f);
    public static final int DEFAULT_HEIGHT = DensityUtils.dp2px(180f);

    protected DynamicPlayerView() {
        super(null);
    }

}
