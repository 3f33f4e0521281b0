/*
 * Caps the text of an EditText at maxLength characters and reports how many characters are left
 * after each edit. All of the work happens in afterTextChanged; the other two callbacks do nothing
 * useful.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthWatcher implements TextWatcher {

    public int maxLength;

    public EditText editText;

    public OnCountChangedListener listener;

    public  MaxLengthWatcher(EditText editText,int maxLength, OnCountChangedListener listener){
        this.editText = editText;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text over the limit is cut from the end. With maxLength 5, typing "abcdefg" leaves
        // "abcde" and reports 0 left. The replace call triggers this method again, and that nested
        // pass finds the length within the limit, so the listener can be called twice for one
        // edit.
        int number = s.toString().length();
        if (number > maxLength) {
            s.replace(maxLength, s.length(), "");
        }
        // Moves the cursor to the end after every change, even when the edit was made in the
        // middle of the text.
        editText.setSelection(s.length());

        int left = maxLength - s.toString().length();
        if(this.listener != null){
            this.listener.onCountChanged(left);
        }
    }

    public interface OnCountChangedListener{
        void onCountChanged(int left);
    }
}
