/*
 * Shows a bottom-anchored comment input dialog whose starting text and hint come from the
 * newInstance() arguments, and reports typing, submission and closing to a CommentListener.
 * onAttach() keeps the host activity, onCreate() reads the arguments, and onViewCreated() wires
 * the edit box and the send button. onActivityCreated() styles the window and sends every dialog
 * dismissal through dismissAndNotify(). A delayed step opens the keyboard, records the gap below
 * the visible area as a baseline, and installs a layout listener on the host's decor view that
 * closes the dialog once that gap shrinks; onDestroyView() removes the listener.
 */
package app.dialog;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;

/**
 * 评论输入对话框
 */
public class CommentDialogFragment extends DialogFragment {
    /**
     * Optional; each callback is skipped while it is null.
     */
    public CommentListener listener;
    /**
     * Baseline gap in pixels between the root view height and the bottom of the visible frame,
     * measured 100 ms after the view is created.
     */
    public int keyboardHeight;
    /**
     * Set in onAttach(); window styling and both keyboard measurements read it.
     */
    public FragmentActivity hostActivity;
    public String contentText;
    public String hintText;
    /**
     * Gap seen on the previous layout pass; because it starts at 0, the first pass can close the
     * dialog only if its gap is negative and not above the baseline.
     */
    public int lastKeyboardHeight = 0;
    public EditText editText;
    public ImageView sendView;
    /**
     * Held so that onDestroyView() can detach it from the host's decor view.
     */
    private View.OnLayoutChangeListener keyboardLayoutListener;

    /**
     * Packs the three strings into the arguments Bundle, which survives fragment re-creation;
     * onCreate() reads them back.
     */
    public static CommentDialogFragment newInstance(String contentid, String contentText, String hintText) {
        CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("uniquekey", contentid);
        args.putString("content", contentText);
        args.putString("hint", hintText);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared close path; the listener hears onDismiss() before dismissAllowingStateLoss() runs.
     */
    public final void dismissAndNotify() {
        if (listener != null) {
            listener.onDismiss();
        }
        dismissAllowingStateLoss();
    }

    public interface CommentListener {
        void onSubmit(String content);

        void onTextChanged2(String content);

        void onDismiss();
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog already exists here, so the settings that follow change its window: full
        // width, content height, pinned to the bottom, half-dimmed background, keyboard hidden at
        // first and layout resized for it.
        Window window = getDialog().getWindow();
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, android.R.color.transparent));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.5f; // 设置背景色的透明度
        window.setAttributes(params);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Back presses, outside touches and other closes of the dialog all pass through
        // dismissAndNotify(), so the listener hears of each one.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissAndNotify();
            }
        });
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context must be a FragmentActivity; any other type fails this cast with a
        // ClassCastException.
        this.hostActivity = (FragmentActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommentBottomDialogStyle);
        // When newInstance() was not used there are no arguments, and both texts stay null.
        if (getArguments() != null) {
            getArguments().getString("uniquekey");
            contentText = getArguments().getString("content");
            hintText = getArguments().getString("hint");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_comment_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.et_content);
        sendView = view.findViewById(R.id.iv_send);
        // A null or empty hint falls back to the default prompt.
        editText.setHint(TextUtils.isEmpty(hintText) ? "留下您的精彩评论吧！" : hintText);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and leaves the dialog open; otherwise the listener gets
                // the text before the dialog closes.
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(MyApplication.instance,"内容不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onSubmit(content);
                }
                dismissAndNotify();
            }
        });
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Runs 100 ms later, once the dialog is laid out. It toggles the keyboard open from the
        // hidden state set in onActivityCreated(), stores the baseline gap, and then starts
        // watching layout changes against that baseline.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                Rect r = new Rect();
                //测量屏幕可显示区域的大小
                hostActivity.getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(r);
                //获取根布局的高度
                int height = hostActivity.getWindow().getDecorView().getRootView().getHeight();
                //保存键盘高度
                keyboardHeight = height - r.bottom;
                addKeyboardLayoutListener();
            }
        }, 100);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is read, not only the changed range, so the listener
                // always receives the full content.
                String content = editText.getText().toString();
                if (listener != null) {
                    listener.onTextChanged2(content);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is hidden whenever the box is empty.
                if (s.length() == 0) {
                    sendView.setVisibility(View.GONE);
                } else {
                    sendView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs after the watcher is attached, so the starting text also reaches onTextChanged2()
        // and sets the send button's visibility; null or empty text leaves the button hidden.
        editText.setText(contentText);
        if (!TextUtils.isEmpty(contentText) && contentText.length() > 0) {
            // Places the cursor after the preset text.
            editText.setSelection(contentText.length());
        }
    }


    @Override
    public void onDestroyView() {
        // Skipped when the delayed step never installed the listener.
        if (keyboardLayoutListener != null && hostActivity != null) {
            hostActivity.getWindow().getDecorView().removeOnLayoutChangeListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    public final void addKeyboardLayoutListener() {
        // On each layout pass of the decor view, the gap is measured again and compared with both
        // the baseline and the previous pass.
        keyboardLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                try {
                    Rect r = new Rect();
                    //测量屏幕可显示区域的大小
                    hostActivity.getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(r);
                    //获取根布局的高度
                    int height = hostActivity.getWindow().getDecorView().getRootView().getHeight();
                    //键盘高度不大于初始高度时关闭对话框
                    int currentKeyboardHeight = height - r.bottom;
                    // Closes when the gap shrinks to the baseline or below; for example, a root
                    // height of 2340 with a visible bottom of 1500 gives a baseline of 840, and a
                    // gap of 0 after the keyboard hides closes the dialog. A pass that leaves the
                    // gap as it was keeps it open.
                    if (currentKeyboardHeight <= keyboardHeight && currentKeyboardHeight < lastKeyboardHeight || lastKeyboardHeight < 0) {
                        dismissAndNotify();
                    }
                    // Stored only after the check, so each pass is compared with the one just
                    // before it.
                    lastKeyboardHeight = currentKeyboardHeight;
                } catch (Exception e) {
                    // A failure while measuring is printed and that pass is skipped, so the
                    // exception does not leave the layout callback.
                    e.printStackTrace();
                }
            }
        };
        hostActivity.getWindow().getDecorView().addOnLayoutChangeListener(keyboardLayoutListener);
    }
}
