/*
 * Observer for BaseResult responses that shows the same loading dialog as ProgressObserver and
 * reports errors the same way. After each result goes to the listener, a status of "501" ends the
 * session: stored tokens are cleared, the messaging client logs out and the login screen starts
 * from the stored context.
 */
package app.clinic.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.PrefsStore;
import app.util.ToastUtil;

import cn.jpush.im.android.api.JMessageClient;

import com.dalveren.hxhapp.activitys.splash.LoginActivity;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.bean.LoginResultInfo;
import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener;
import com.dalveren.hxhapp.http.interf.ProgressCancelListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ResultObserver<T extends BaseResult> implements Observer<T>, ProgressCancelListener {
    public ObserverResultResponseListener<T> listener;
    public Disposable disposable;
    public LoadingDialogHandler progressHandler;

    public Context context;

    public ResultObserver(Context context, ObserverResultResponseListener<T> listener, boolean showProgress, boolean cancelable) {
        this.listener = listener;
        this.context = context;
        // The context is stored without a null check; the 501 path calls startActivity on it.
        if (showProgress) {
            progressHandler = new LoadingDialogHandler(context, this, cancelable);
        }
    }

    public final void dismissProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(2).sendToTarget();
            progressHandler = null;
        }
    }

    @Override
    public void onNext(T t) {
        if (null != listener) {
            // The listener gets the result before the session is cleared, so it can still react to
            // the 501 response itself.
            listener.onNext(t);
            // Status "501": clear the stored login and go back to the login screen
            if (TextUtils.equals("501", t.status)) {
                // Keeps the rest of the stored login info and writes it back with only the token
                // nulled.
                LoginResultInfo loginResultInfo = PrefsStore.getObject("wcs_nh_LoginInfo", LoginResultInfo.class);
                if (loginResultInfo != null) {
                    loginResultInfo.setToken(null);
                    PrefsStore.putObject("wcs_nh_LoginInfo", loginResultInfo);
                }
                // A second stored token under its own key is emptied as well.
                PrefsStore.putString("wcs_univ_hospital_login_token", "");
                Intent intent = new Intent();
                JMessageClient.logout();
                intent.setClass(context, LoginActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }

    public final void showProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onCancelProgress() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onComplete() {
        dismissProgress();

    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        // Other throwables are wrapped with code 1000 so the listener always receives a
        // ResponeThrowable.
        if (e instanceof ResponeThrowable) {
            listener.onError((ResponeThrowable) e);
        } else {
            listener.onError(new ResponeThrowable(e, 1000));
        }

        if (e instanceof UnknownHostException) {
            ToastUtil.showBottomLong("请打开网络");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.showBottomLong("请求超时");
        } else if (e instanceof ConnectException) {
            ToastUtil.showBottomLong("连接失败");
        } else if (e instanceof HttpException) { //HTTP错误
            ToastUtil.showBottomLong("请求超时");
        } else { //其它错误
            ToastUtil.showBottomLong("请求失败");
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        showProgress();
    }
}
