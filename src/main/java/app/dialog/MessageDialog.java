/*
 * Shows a dialog with a single message, built through the nested Builder. The Builder collects the
 * message and the cancel flags. create inflates R.layout.dialog_message, makes a MessageDialog
 * with R.style.MyDialogStyle, fills in or hides the message view and applies the flags. Each call
 * to create builds a new dialog and a new view tree.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.hxhapp.R;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context, int themeResId) {
        super(context,themeResId);
    }


    public static class Builder{
        public Context context;
        public String message;
        /**
         * No setter exists for this flag, so hiding the message means assigning the field
         * directly.
         */
        public boolean showMessage = true;
        public boolean cancelable = true;
        /**
         * By default the dialog can be closed with back but not by touching outside it.
         */
        public boolean canceledOnTouchOutside = false;

        public Builder(Context context){
            this.context = context;
        }

        public MessageDialog create(){

            LayoutInflater inflater = LayoutInflater.from(context);

            // The view is inflated with a null parent, so the layout parameters on its root
            // element are not applied here.
            View layout=inflater.inflate(R.layout.dialog_message,null);
            MessageDialog dialog = new MessageDialog(context, R.style.MyDialogStyle);
            TextView messageView = layout.findViewById(R.id.message);
            // When showMessage is false the view is hidden rather than left empty, so it takes no
            // space.
            if(showMessage){
                messageView.setText(message);
            } else {
                messageView.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // The flags are copied only at create time. Calling a setter afterwards has no effect
            // on a dialog that was already built.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            return dialog;
        }

        public MessageDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        public MessageDialog.Builder setCancelable(boolean cancelable){
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }
    }
}
