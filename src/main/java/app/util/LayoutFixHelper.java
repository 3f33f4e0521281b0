/*
 * Sets a content view's height to the height of the window's visible area, so the view shrinks or
 * grows as that area changes. Each instance registers a global-layout listener on its view in the
 * constructor. On every layout pass, possiblyResizeContent measures the visible frame through
 * computeUsableHeight and writes into the view's layout params only when the height changed. The
 * static fullScreen flag, set by assistViewFullScreen and shared by all instances, selects how the
 * height is measured; the navigation bar helpers are separate static queries.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class LayoutFixHelper {

  public int usableHeightPrevious;

  public View contentView;

  public ViewGroup.LayoutParams frameLayoutParams;
  public static boolean fullScreen = false;
  public LayoutFixHelper(View contentView) {
    this.contentView = contentView;
    this.contentView.getViewTreeObserver()
            .addOnGlobalLayoutListener(() -> {onGlobalLayout();});
    frameLayoutParams = this.contentView.getLayoutParams();
  }

  /**
   * Returns the system bar dimension only when its background view is found in the decor view. If
   * the max screen size plus status bar plus bar height exceeds the real display height, the
   * excess is subtracted: 2400 + 80 + 130 - 2560 = 50 gives 130 - 50 = 80.
   */
  public static int getNavBarHeight(AppCompatActivity act) {
    DisplayMetrics dm = new DisplayMetrics();
    act.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
    int displayHeight = dm.heightPixels;
    int navigationBarHeight = 0;
    if (checkNavigationBarShow(act)) {
      Resources resources = act.getResources();
      int resourceId = resources.getIdentifier("navigation_bar_height",
              "dimen", "android");
      if (resourceId > 0) {
        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
      }
    }

    if(navigationBarHeight>0){
      int max = CommonUtils.getMaxScreenSize(act) + StatusBarUtils.getStatusBarHeight(act) + navigationBarHeight - displayHeight;
      if(max>0){
        navigationBarHeight = navigationBarHeight - max;
      }
    }
    return navigationBarHeight;
  }
  public static boolean hasSoftNavigationBar(Context context) {
    boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
    boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    // True only when the device has neither a permanent menu key nor a back key.
    return (hasMenuKey | hasBackKey ? false : true);
  }
  public static void assistView(View content) {
    new LayoutFixHelper(content);
  }

  public static void assistViewFullScreen(View content,Boolean isFullScreen) {
    fullScreen = isFullScreen;
    new LayoutFixHelper(content);
  }
  public static boolean checkNavigationBarShow(AppCompatActivity activity){
    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
    if (decorView != null) {
      for (int i = 0; i < decorView.getChildCount(); i++) {
        String packageName = decorView.getChildAt(i).getContext().getPackageName();
        int id = decorView.getChildAt(i).getId();
        if (id != -1) {
          String resourceEntryName = activity.getResources().getResourceEntryName(id);
          if ("navigationBarBackground".equals(resourceEntryName)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private void onGlobalLayout() {
    possiblyResizeContent();
  }

  public final int computeUsableHeight() {
    Rect r = new Rect();
    contentView.getWindowVisibleDisplayFrame(r);
    // Full-screen mode uses the frame's height; otherwise its bottom coordinate, which also counts
    // the area above the frame's top.
    if(fullScreen){
      int height = r.bottom - r.top;
      return height;
    }
    return r.bottom;
  }

  public final void possiblyResizeContent() {
    int usableHeightNow = computeUsableHeight();
    // Comparing with the last height stops requestLayout from running on every pass, since each
    // requested layout fires this listener again.
    if (usableHeightNow != usableHeightPrevious) {
        frameLayoutParams.height = usableHeightNow;
        contentView.requestLayout();
        usableHeightPrevious =  usableHeightNow;
    }
  }
}
