/*
 * Shows toasts from any thread, using the application context in every shortcut. Non-centred
 * messages use a plain system toast, while centred ones reuse a single custom-layout toast kept in
 * static fields. Calls made off the main thread are posted to a main-looper handler before
 * anything is shown.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;

public class ToastUtil {
    /**
     * Created together with textView on the first centred toast and reused afterwards; textView
     * lives inside this toast's inflated view.
     */
    public static Toast toast = null;
    public static TextView textView;

    public static void showBottomResLong(int resId) {
        showResWithGravity(Gravity.BOTTOM, MyApplication.instance, resId, Toast.LENGTH_LONG);
    }

    public static void showBottomResShort(int resId) {
        showResWithGravity(Gravity.BOTTOM, MyApplication.instance, resId, Toast.LENGTH_SHORT);
    }

    public static void showCenterLong(String msg) {
        showWithGravity(Gravity.CENTER, MyApplication.instance, msg, Toast.LENGTH_LONG);
    }

    public static void showBottomLong(String msg) {
        showWithGravity(Gravity.BOTTOM, MyApplication.instance, msg, Toast.LENGTH_LONG);
    }

    public static void showBottomShort(String msg) {
        showWithGravity(Gravity.BOTTOM, MyApplication.instance, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The string is resolved before showWithGravity checks for null, so context must be non-null
     * here.
     */
    public static void showResWithGravity(int gravity, Context context, int resId, int duration) {
        showWithGravity(gravity, context, context.getResources().getString(resId), duration);
    }

    public static void showWithGravity(final int gravity, final Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        // Both branches reach the same display code, since showCentered only forwards to
        // showCustomToast; off the main thread the work is posted rather than run inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (gravity == Gravity.CENTER) {
                showCustomToast(context, msg, duration);
            } else {
                showSimple(context, msg, duration);
            }
        } else {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    if (gravity == Gravity.CENTER) {
                        showCentered(context, msg, duration);
                    } else {
                        showSimple(context, msg, duration);
                    }
                }
            });
        }

    }

    public static void showSimple(Context context, String str, int duration) {
        showSystemToast(context, str, duration);
    }

    public static void showCentered(Context context, String message, int duration) {
        showCustomToast(context, message, duration);
    }

    public static void showSystemToast(Context context, String str, int duration) {
        if (context != null) Toast.makeText(context, str, duration).show();
    }

    public static void showCustomToast(Context context, String message, int duration) {
        if (context != null) {
            // Only the first call inflates the layout and sets the duration and context. Later
            // calls change just the text and gravity, so a later LENGTH_SHORT after a first
            // LENGTH_LONG still shows long.
            if (null == toast) {
                toast = new Toast(context);
                View v = LayoutInflater.from(context).inflate(R.layout.toast_center, null);
                textView = v.findViewById(R.id.toastText);
                textView.setText(message);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(v);
            } else {
                toast.setGravity(Gravity.CENTER, 0, 0);
                textView.setText(message);
            }
            // Showing the same Toast object again updates the message it is already displaying
            // instead of creating a new one.
            toast.show();
        }
    }
}
