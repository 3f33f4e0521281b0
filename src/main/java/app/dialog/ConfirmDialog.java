/*
 * Shows a confirm dialog that the user cannot cancel, with a title and two buttons, and sets its
 * layout in onCreate. onClick passes 1 to the confirm listener and 2 to the cancel listener; no
 * path closes the dialog by itself, so listeners must dismiss it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.dalveren.hxhapp.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    public ButtonListener cancelListener;
    public TextView cancelTv;
    public ButtonListener confirmListener;
    public TextView confirmTv;
    public TextView titleTv;

    public interface ButtonListener {
        void onClicked(int which);
    }

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Works only after setContentView in onCreate; before that these lookups return null.
     */
    public final void bindViews() {
        this.titleTv = findViewById(R.id.commonDialogTitleTv);
        this.confirmTv = findViewById(R.id.commonDialogTv1);
        this.cancelTv = findViewById(R.id.commonDialogTv2);
    }

    /**
     * The text is applied only once onCreate has bound the views, while the listener is stored
     * either way.
     */
    public void setCancelButton(String text, ButtonListener buttonListener) {
        if (this.cancelTv != null) {
            this.cancelTv.setText(text);
        }
        this.cancelListener = buttonListener;
    }

    /**
     * Empty or null text hides the confirm button, leaving cancel as the only choice.
     */
    public void setConfirmButton(String text, ButtonListener buttonListener) {
        if (TextUtils.isEmpty(text)) {
            this.confirmTv.setVisibility(View.GONE);
        }
        if (this.confirmTv != null) {
            this.confirmTv.setText(text);
        }
        this.confirmListener = buttonListener;
    }

    public void setTitle(String title) {
        if (this.titleTv != null) {
            this.titleTv.setText(title);
        }
    }

    @Override // android.app.AlertDialog, android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_common_confirm);
        setCancelable(false);
        bindViews();
        this.confirmTv.setOnClickListener(this);
        this.cancelTv.setOnClickListener(this);
    }

    /**
     * A click on a button whose listener is null does nothing.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.commonDialogTv1) {
            if (this.confirmListener != null) {
                this.confirmListener.onClicked(1);
            }
        } else if (id == R.id.commonDialogTv2) {
            if (this.cancelListener != null) {
                this.cancelListener.onClicked(2);
            }
        }
    }
}
