/*
 * An EditText that reports backspace presses to an optional OnDeleteListener. Its input connection
 * wrapper turns a one-character delete request into DEL key events. When a listener is set, the
 * listener receives the DEL key-down instead of the wrapped connection.
 */
package com.zenvora.yxapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class XEditText extends AppCompatEditText {

    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the default connection; mutable true allows its target to be changed later.
        return new DeleteKeyConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteKeyConnection extends InputConnectionWrapper {

        public DeleteKeyConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 退格可能以 deleteSurroundingText(1, 0) 到达，转为 DEL 按键事件
            if (beforeLength == 1 && afterLength == 0) {
                // Returns true only if both events are accepted. With a listener set, the wrapped
                // connection sees only the up event.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            // Any other request, such as deleting two characters or text after the cursor, passes
            // through unchanged.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // Without a listener the key-down is forwarded, so the normal deletion still
                // happens.
                if (deleteListener != null) {
                    deleteListener.onDelete();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }
    }

    public interface OnDeleteListener {
        void onDelete();
    }

}
