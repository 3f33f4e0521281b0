/*
 * Shows a caller-supplied view as a dialog fragment and sizes its window from values passed in the
 * arguments Bundle. newInstance stores the host activity, the view and an optional Bundle.
 * onCreate copies the width fraction, height fraction, gravity and cancel flag out of that Bundle
 * into fields. onResume then applies them to the dialog window, so the sizing is applied again on
 * every resume. getDialogView hands back the stored view, while getLayoutID returns 0.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.hxhapp.R;

import app.util.CommonUtils;

public class CustomViewDialogFragment extends BaseDialogFragment {

    public View contentView;
    public float widthPercent;
    public float heightPercent;
    public int gravity;

    public boolean cancelable = true;

    /**
     * Only the first Bundle in args is used and any extra ones are ignored. onCreate looks up two
     * argument keys through hostActivity, so activityM must not be null whenever a Bundle is
     * passed.
     */
    public static CustomViewDialogFragment newInstance(FragmentActivity activityM, View contentView, Bundle ... args) {
        CustomViewDialogFragment fragment = new CustomViewDialogFragment();
        fragment.hostActivity = activityM;
        fragment.contentView = contentView;
        if(args.length > 0){
            fragment.setArguments(args[0]);
        }
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return 0;
    }

    @Override
    public View getDialogView(){
        return contentView;
    }

    @Override
    public void initWeight(){

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The keys "persent" and "heightPersent" are literal strings, so callers must put
            // values under exactly these spellings. A missing key reads as 0, which onResume
            // treats as not set.
            widthPercent = getArguments().getFloat("persent",0);
            heightPercent = getArguments().getFloat("heightPersent",0);
            gravity = getArguments().getInt(hostActivity.getString(R.string.ARG_GRAVITY));
            // A missing cancel key keeps the dialog cancelable, the same as the field default.
            cancelable = getArguments().getBoolean(hostActivity.getString(R.string.ARG_CANCELABLE),true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The branches are checked in order. A non-zero gravity wins and makes the window full
            // screen width at its current height. Otherwise widthPercent sizes the window, using
            // heightPercent or 0.7 of screen height. Otherwise the width is 0.9 of the screen.
            // Example on a 1080x1920 screen with widthPercent 0.8 and heightPercent 0: the window
            // is 864 x 1344.
            if(gravity != 0){
                getDialog().getWindow().setGravity(gravity);
                getDialog().getWindow().setLayout(CommonUtils.getScreenWidth(hostActivity),getDialog().getWindow().getAttributes().height);
            } else if(widthPercent != 0){
                if(heightPercent != 0){
                    getDialog().getWindow().setLayout((int)(CommonUtils.getScreenWidth(hostActivity) * widthPercent), (int)(CommonUtils.getScreenHeight(hostActivity) * heightPercent));
                } else {
                    getDialog().getWindow().setLayout((int)(CommonUtils.getScreenWidth(hostActivity) * widthPercent), (int)(CommonUtils.getScreenHeight(hostActivity) * 0.7f));
                }
            }else {
                getDialog().getWindow().setLayout((int) (CommonUtils.getScreenWidth(hostActivity) * 0.9), getDialog().getWindow().getAttributes().height);
            }
            // The same flag controls both back-key cancel and cancel on an outside touch.
            getDialog().setCanceledOnTouchOutside(cancelable);
            getDialog().setCancelable(cancelable);
        }
    }
}
