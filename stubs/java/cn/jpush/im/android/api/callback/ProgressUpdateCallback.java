// Stand-in for JMessage's ProgressUpdateCallback (cn.jpush.im, not served): reports how much of a
// message's content has been uploaded, from 0 to 1.
package cn.jpush.im.android.api.callback;

public abstract class ProgressUpdateCallback {
    public abstract void onProgressUpdate(double percent);
}
