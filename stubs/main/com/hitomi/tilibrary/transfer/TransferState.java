// Stand-in for com.hitomi.tilibrary.transfer.TransferState of the Transferee image viewer
// (fork of com.github.Hitomis.transferee 1.6.1, served by no registry).
package com.hitomi.tilibrary.transfer;

public abstract class TransferState {
    /** Called when a page's picture is ready and the preview may go on. */
    public interface StartPreviewCallback {
        void invoke();
    }
}
