/*
 * Runnable that closes a fragment's dialog when run, unless cancel() was called first. It closes
 * the dialog only while it is still showing and its fragment is resumed. A dismiss that throws
 * IllegalArgumentException is logged instead of rethrown.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;

import android.app.Dialog;
import android.util.Log;

/**
 * 对话框隐藏帮助线程
 */
public class CloseDialogRunnable implements Runnable {

    /**
     * Must be non-null whenever the dialog is showing, because run() then calls isResumed() on it.
     */
    public DialogFragment fragment;

    /** 对话框隐藏帮助对象 */
    public Dialog dialog;

    /** 是否取消隐藏帮助 */
    public boolean cancelled = false;

    /**
     * @param fragment 对话框fragment对象
     * @param dialog 对话框对象
     */
    public CloseDialogRunnable(DialogFragment fragment, Dialog dialog) {

        this.dialog = dialog;
        this.fragment = fragment;
    }

    /**
     * 取消隐藏帮助
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {

        if (cancelled) {
            return;
        }
        // A dialog that is already hidden, or a fragment that is not resumed, makes the run a
        // no-op.
        if (dialog != null && dialog.isShowing() && fragment.isResumed()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("CloseDialogRunnable", "run: Error dismissing");
            }
        }
    }
}
