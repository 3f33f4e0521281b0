/*
 * Configures an activity's status bar: setTransparent and setTranslucent lay content out under the
 * bar, setStatusBarMode also picks the bar color and text shade, and setLightMode flips the
 * dark-text flag. getStatusBarHeight reads the bar's height, and apart from setViewBackground
 * every other public method only forwards to one of those four. Each path checks the API level:
 * Lollipop and later use system UI flags and setStatusBarColor, KitKat falls back to
 * FLAG_TRANSLUCENT_STATUS, and older releases are left unchanged.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dalveren.hxhapp.R;

/**
 * 状态栏工具：内容延伸到状态栏下方，状态栏透明或取主题色，文字深色/浅色
 */
public class StatusBarUtils {

    /**
     * 获取状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The height is looked up by name from the framework's status_bar_height dimension; if
        // that resource is not found the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 内容延伸到状态栏下方，状态栏全透明
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because it would put a system scrim over the bar,
            // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            // Existing visibility flags are kept and LAYOUT_FULLSCREEN with LAYOUT_STABLE added,
            // so content starts under the status bar and insets stay stable when bars hide.
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 内容延伸到状态栏下方，状态栏由系统半透明
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * @param useStatusBarColor      false 时状态栏文字为深色(6.0以上)
     * @param useThemeStatusBarColor true 时状态栏为主题色，否则透明
     */
    public static void setStatusBarMode(Activity activity, boolean useStatusBarColor, boolean useThemeStatusBarColor) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = window.getDecorView();
            // Unlike setTransparent, this replaces every visibility flag, which also clears
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; so with useStatusBarColor true the text ends up
            // light, and only the setLightMode call below brings dark text back.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            if (useThemeStatusBarColor) {
                window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            } else {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) {
            setLightMode(activity, true);
        }
    }

    /**
     * @param darkText true 时状态栏文字与图标为深色(6.0以上)
     */
    public static void setLightMode(Activity activity, boolean darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Read-modify-write keeps the other flags; only the LIGHT_STATUS_BAR bit is set or
            // cleared.
            int option = decorView.getSystemUiVisibility();
            if (darkText) {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * Only wraps View.setBackground; it touches no window or status bar flags.
     */
    public static void setViewBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * setStatusBar, setStatusBarLightMode, setLightStatusBar, setStatusBarStyle and setDarkText
     * with two booleans all forward unchanged to setStatusBarMode.
     */
    public static void setStatusBar(Activity activity, boolean useStatusBarColor, boolean useThemeStatusBarColor) {
        setStatusBarMode(activity, useStatusBarColor, useThemeStatusBarColor);
    }

    public static void setStatusBarLightMode(Activity activity, boolean useStatusBarColor, boolean useThemeStatusBarColor) {
        setStatusBarMode(activity, useStatusBarColor, useThemeStatusBarColor);
    }

    public static void setLightStatusBar(Activity activity, boolean useStatusBarColor, boolean useThemeStatusBarColor) {
        setStatusBarMode(activity, useStatusBarColor, useThemeStatusBarColor);
    }

    public static void setStatusBarStyle(Activity activity, boolean useStatusBarColor, boolean useThemeStatusBarColor) {
        setStatusBarMode(activity, useStatusBarColor, useThemeStatusBarColor);
    }

    public static void setDarkText(Activity activity, boolean useStatusBarColor, boolean useThemeStatusBarColor) {
        setStatusBarMode(activity, useStatusBarColor, useThemeStatusBarColor);
    }

    /**
     * The one-argument names from here down to transparentStatusBar all call setTransparent.
     */
    public static void setStatusBarStyle(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setImmersive(Activity activity) {
        setTransparent(activity);
    }

    public static void setImmersiveStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparentStatus(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTransparent(activity);
    }

    public static void transparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /**
     * makeTranslucent and the three setTranslucent-style names below call setTranslucent.
     */
    public static void makeTranslucent(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucent(activity);
    }

    public static void setTranslucentStatusBar(Activity activity) {
        setTranslucent(activity);
    }

    public static void setStatusBarTranslucent(Activity activity) {
        setTranslucent(activity);
    }
}
