/*
 * Base for dialog fragments that take their content from a layout resource or from a view the
 * subclass supplies, and that track whether they are showing. showFragment() adds the fragment to
 * the host activity's fragment manager and sets the showing flag; onDestroyView() and dismiss()
 * clear it. Each onCreateView() builds a CloseDialogRunnable for the dialog of that moment.
 * onDismiss() cancels that runnable and removes it from the DialogDismissHelper.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import app.util.DialogDismissHelper;

import com.dalveren.hxhapp.interf.UIInit;

/**
 * 对话框基类
 */

public abstract class BaseDialogFragment extends DialogFragment implements UIInit {

    /**
     * Must be set before use; showFragment() dereferences it, and dismiss() does nothing while it is
     * null.
     */
    public FragmentActivity hostActivity;

    /**
     * 对话框布局View对象
     */
    public View dialogView;

    /**
     * UI隐藏帮助runnable
     */
    public CloseDialogRunnable mCloseDialogRunnable = null;
    /** 删除对话框帮助者 */
    public DialogDismissHelper mDismissHelper = new DialogDismissHelper();

    /**
     * boolean flag 是否显示
     */
    public boolean showing = false;

    /**
     * Supplies the content view when getLayoutID() returns 0; unless a subclass overrides it, it
     * returns dialogView, so that field must already be set before the view is created.
     */
    public View getDialogView() {

        return dialogView;
    }

    /**
     * 是否正在显示对话框
     */
    public boolean isShown() {

        return showing;
    }

    /**
     * 显示对话框
     */
    public void showFragment() {

        // showing becomes true as soon as these calls return; it is reset only in onDestroyView()
        // and dismiss().
        FragmentTransaction fragTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
        // The fragment is added under a fixed tag and without a container view, so it appears as a
        // dialog rather than inside the activity layout.
        fragTransaction.add(this, "CommonDialogFragment");
        fragTransaction.show(this);
        fragTransaction.commit();
        showing = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 去掉对话框标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 布局ID为0时使用自己提供的布局View
        if (getLayoutID() != 0) {
            this.dialogView = inflater.inflate(getLayoutID(), container, false);
        } else {
            this.dialogView = getDialogView();
        }
        // A new runnable is made on each view creation and is bound to the dialog that exists at
        // that moment.
        this.mCloseDialogRunnable = new CloseDialogRunnable(BaseDialogFragment.this, getDialog());
        initWeight();
        return this.dialogView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        showing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // Cancelling first makes any pending run() return early; the runnable is then dropped from
        // the helper.
        if (mCloseDialogRunnable != null) {
            mCloseDialogRunnable.cancel();
            mDismissHelper.remove(mCloseDialogRunnable);
        }
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {

        // Without a host activity the call is ignored and showing keeps its value.
        if (hostActivity == null) {
            return;
        }
        showing = false;
        try {
            setShowsDialog(false);
            // HONEYCOMB_MR1 splits the two paths; exceptions from either are printed, not rethrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                dismissAllowingStateLoss();
            } else {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
