/*
 * Shows a message and two buttons from R.layout.dialag_two_button, and reports a click with code 1
 * for the left button or 2 for the right one to that button's listener. The views are only found
 * in onCreate, so the setters change text only once the dialog has been created; before that the
 * text is not kept, only the listener. The dialog cannot be cancelled by the user, so the
 * listeners are the way out of it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalveren.hxhapp.R;

public class TwoButtonDialog extends AlertDialog implements View.OnClickListener{
    public TextView messageView;
    public TextView leftButton;
    public TextView rightButton;

    public OnButtonClickListener leftListener;
    public OnButtonClickListener rightListener;

    public TwoButtonDialog(Context context) {
        super(context);
    }

    public final void bindViews() {
        messageView = findViewById(R.id.message);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
    }

    /**
     * Empty text hides the left button and leaves a one-button dialog; the listener is stored
     * either way.
     */
    public void setLeftButton(String txt, OnButtonClickListener listener) {
        if (TextUtils.isEmpty(txt)) {
            leftButton.setVisibility(View.GONE);
        }
        if(leftButton != null) {
            leftButton.setText(txt);
        }
        this.leftListener = listener;
    }

    public void setRightButton(String txt, OnButtonClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(txt);
        }
        // Unlike the left button, the right button is never hidden by empty text.
        this.rightListener = listener;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Neither branch closes the dialog, so dismissing it is left to the listener that handles the
     * click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                if(this.leftListener != null){
                    this.leftListener.onButtonClick(1);
                }
                break;
            case R.id.right_button:
                if(this.rightListener != null){
                    this.rightListener.onButtonClick(2);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialag_two_button);
        // With cancel turned off, neither the back key nor an outside touch closes the dialog.
        setCancelable(false);
        bindViews();
        // The click handlers are attached here because the buttons only exist after bindViews.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    /**
     * 窗口按钮点击监听说明
     * @param == 1 点击了左侧按钮
     * @param == 2 点击了右侧按钮
     */
    public interface  OnButtonClickListener{
        void onButtonClick(int whichButton);

    }
}
