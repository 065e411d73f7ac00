/*
 * Binds the room bubble's gif ImageView from the inflated layout after the parent binding has
 * bound MicFloatView's fields, and clears it again on unbind.
 */
package com.zenvora.yxapp.widget.floatview;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zenvora.yxapp.R;

public class VoiceGroupFloatView_ViewBinding extends MicFloatView_ViewBinding {
    private VoiceGroupFloatView floatView;

    public VoiceGroupFloatView_ViewBinding(VoiceGroupFloatView floatView, View source) {
        super(floatView, source);

        this.floatView = floatView;
        floatView.ivGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'ivGif'", ImageView.class);
    }

    @Override
    public void unbind() {
        VoiceGroupFloatView floatView = this.floatView;
        if (floatView == null) {
            // A second unbind throws, because the first one nulled floatView.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.floatView = null;
            floatView.ivGif = null;
            super.unbind();
        }
    }
}
