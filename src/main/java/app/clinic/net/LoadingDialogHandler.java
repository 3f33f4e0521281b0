/*
 * Shows and hides one loading dialog in response to messages posted by the observers, so all
 * dialog work runs on the thread whose Looper the handler was created on. When cancelable,
 * cancelling the dialog calls the listener's onCancelProgress.
 */
package app.clinic.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import app.dialog.MessageDialog;

import com.dalveren.hxhapp.http.interf.ProgressCancelListener;

public class LoadingDialogHandler extends Handler {

    public MessageDialog dialog;

    public Context context;

    public ProgressCancelListener cancelListener;

    public boolean cancelable;

    public LoadingDialogHandler(Context context, ProgressCancelListener cancelListener, boolean cancelable) {
        this.context = context;
        this.cancelListener = cancelListener;
        this.cancelable = cancelable;
    }


    private void onDialogCancel(DialogInterface dialog) {
        cancelListener.onCancelProgress();
    }

    public final void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }

    public final void showDialog(){
        // Builds a dialog only when none is held, so repeated show messages yield a single dialog.
        if (dialog == null){
            MessageDialog.Builder builder = new MessageDialog.Builder(context);
            builder.setMessage("加载中...");
            builder.setCancelable(cancelable);
            builder.setCanceledOnTouchOutside(cancelable);
            dialog  =builder.create();
            if (cancelable){
                // Only cancelable dialogs get this listener, so a back press or an outside touch
                // reaches onCancelProgress; a non-cancelable dialog closes only through message 2.
                dialog.setOnCancelListener((dialog1)->onDialogCancel(dialog1));
            }

            if (!dialog.isShowing()){
                dialog.show();
            }
        }

    }

    // 1 shows the loading dialog, 2 dismisses it
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                dismissDialog();
                break;
        }
    }
}
