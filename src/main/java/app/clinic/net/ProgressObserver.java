/*
 * Forwards an observable's items and errors to an ObserverResponseListener and keeps a loading
 * dialog up between onSubscribe and the terminal event. onSubscribe stores the Disposable and
 * posts message 1; onComplete and onError post message 2; cancelling the dialog disposes the
 * subscription. Errors reach the listener as ResponeThrowable, with other throwables wrapped using
 * code 1000, and a toast chosen by exception type follows.
 */
package app.clinic.net;

import android.content.Context;
import android.util.Log;

import app.util.ToastUtil;

import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResponseListener;
import com.dalveren.hxhapp.http.interf.ProgressCancelListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ProgressObserver<T> implements Observer<T>, ProgressCancelListener {

    public ObserverResponseListener<T> listener;

    public Disposable disposable;

    public LoadingDialogHandler progressHandler;

    public ProgressObserver(Context context, ObserverResponseListener<T> listener, boolean showProgress, boolean cancelable) {
        this.listener = listener;

        // Without showProgress or a context no handler exists, and both showProgress and
        // dismissProgress do nothing.
        if (showProgress && context != null){
            progressHandler = new LoadingDialogHandler(context, this, cancelable);
        }

    }

    /**
     * Dropping the handler after posting makes later dismiss calls no-ops; show and dismiss go
     * through the same message queue, so they are handled in the order posted.
     */
    public final void dismissProgress() {
        if (progressHandler != null) {
            progressHandler.obtainMessage(2).sendToTarget();
            progressHandler = null;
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
        Log.d("ProgressObserver", "onComplete: ");

    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        Log.e("ProgressObserver", "onError: ", e);

        if (e instanceof ResponeThrowable) {
            listener.onError((ResponeThrowable) e);
        } else {
            listener.onError(new ResponeThrowable(e, 1000));
        }

        // The toast comes after the listener callback and is picked from the class of the original
        // throwable, not the wrapper.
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
    public void onNext(T t) {
        if (null != listener) {
            listener.onNext(t);
        }

    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        showProgress();
    }


}
