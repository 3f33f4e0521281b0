/*
 * Builds an AlertDialog that asks for one piece of text and shows a live character counter. The
 * chained setters only fill fields, so they must be called before the dialog is created. onCreate
 * inflates R.layout.dialog_input and runs bindViews once, which copies those fields into the
 * views. A MaxLengthWatcher trims the typed text and reports the remaining count to updateCounter.
 * Button clicks are passed to the OnInputListener, but confirming with empty text shows a toast
 * instead of calling it.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;

public class InputDialog extends AlertDialog implements View.OnClickListener {
    public TextView titleView;
    public EditText inputView;

    public TextView counterView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View divider;

    public String title;
    public String cancelText;
    public String confirmText;

    public boolean showTitle = true;
    /**
     * Besides being the field hint, this text is also shown as the toast message when confirm is
     * pressed with empty input.
     */
    public String hint = "请填写";
    public int inputType = InputType.TYPE_CLASS_NUMBER;
    /**
     * The watcher cuts any text longer than this, so with the default 0 every typed character is
     * removed. Callers need a positive value from setMaxLength.
     */
    public int maxLength = 0;
    public boolean singleButton = false;

    /**
     * onClick calls this without a null check, so it must be set before either button can be
     * pressed.
     */
    public OnInputListener listener;


    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @SuppressLint("SetTextI18n")
    public final void bindViews(){
        titleView = findViewById(R.id.title);
        inputView = findViewById(R.id.content);
        cancelButton = findViewById(R.id.cancel);
        confirmButton = findViewById(R.id.confirm);
        counterView = findViewById(R.id.max_count);
        divider = findViewById(R.id.divider);

        titleView.setText(this.title);
        titleView.setVisibility(showTitle?View.VISIBLE:View.GONE);
        divider.setVisibility(showTitle?View.VISIBLE:View.GONE);
        inputView.setRawInputType(inputType);
        inputView.setHint(hint);
        // A null or empty label falls back to the default text for each button.
        cancelButton.setText(TextUtils.isEmpty(cancelText)?"取消":cancelText);
        confirmButton.setText(TextUtils.isEmpty(confirmText)?"确认":confirmText);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        counterView.setText("0/"+maxLength);


        // The watcher keeps the maxLength value captured here, so calling setMaxLength after the
        // dialog is created changes the counter text but not the limit.
        inputView.addTextChangedListener(new MaxLengthWatcher(inputView, maxLength, this::updateCounter));

        counterView.setVisibility(View.VISIBLE);

        // In single-button mode the cancel button is hidden and the confirm button gets its own
        // background.
        if(singleButton){
            cancelButton.setVisibility(View.GONE);
            confirmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_dialog_confirm));
        }
    }

    public InputDialog setCancelText(String cancelTxt){
        this.cancelText = cancelTxt;
        return this;
    }

    public InputDialog setConfirmText(String confirmTxt,boolean single){
        this.confirmText = confirmTxt;
        this.singleButton = single;
        return this;
    }


    public InputDialog setHint(String hint){
        this.hint = hint;
        return this;
    }

    public InputDialog setInputType(int inputType){
        this.inputType = inputType;
        return this;
    }

    public InputDialog setInputView(EditText inputView){
        this.inputView = inputView;
        return this;
    }

    public InputDialog setMaxLength(int maxLength){
        this.maxLength = maxLength;
        return this;
    }

    public void setListener(OnInputListener listener){
        this.listener = listener;
    }


    public InputDialog setTitleText(String title){
        this.title = title;
        return this;
    }

    public InputDialog setShowTitle(boolean showTitle){
        this.showTitle = showTitle;
        return this;
    }

    private void updateCounter(int left){
        Log.d("dialog", "callback: left=======" + left);
        // Shows the used count, not the remaining one. With maxLength 20 and left 15, it reads
        // "5/20".
        counterView.setText(maxLength-left+"/"+maxLength);
    }

    public interface OnInputListener{
        void onConfirm(AlertDialog dialog, String content);
        void onCancel(AlertDialog dialog);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                listener.onCancel(this);
                break;
            case R.id.confirm:
                // Empty input blocks the confirm callback and shows the hint as a toast, or a
                // default message if the hint is empty.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    Toast.makeText(MyApplication.instance,  TextUtils.isEmpty(hint)?"请填写":hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onConfirm(this, inputView.getText().toString());
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        bindViews();
    }


}
