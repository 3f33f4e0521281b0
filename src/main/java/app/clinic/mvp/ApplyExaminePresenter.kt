/*
 * Loads examination items for an ApplyExamineView through two observers that call the same
 * endpoint and differ only in where results land. applyObserver feeds showExamineHistory or
 * showExamineNotice, and checkObserver feeds showExamineItems or showExamineError, each with its
 * own fallback text. Both observers are built with the presenter and reused across calls.
 * Callbacks read the view field when they fire, so after stop() clears it, pending results are
 * discarded. If both loads run at once, each answer reaches only the view methods of the observer
 * it was subscribed with.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ApplyExaminePresenter(val activity: FragmentActivity, var view: ApplyExamineView?) : CheckPresenter {

    /**
     * Serves loadApplyItems. An OK response with a null or empty list shows the fixed notice text
     * and ignores any server msg, and the msg is shown only for responses that are not OK.
     */
    val applyObserver = ResultObserver<BaseResult<MutableList<ApplyExamineItemBean>>>(
            activity,
            object : ObserverResultResponseListener<BaseResult<MutableList<ApplyExamineItemBean>>> {
                override fun onNext(t: BaseResult<MutableList<ApplyExamineItemBean>>?) {
                    Log.d("MeidaCardPresenter", "onNext")
                    if (t != null && t.isResponseOk) {
                        if (t.data != null && t.data != null && !t.data.isEmpty()) {
                            view?.showExamineHistory(t.data)
                        } else {
                            view?.showExamineNotice("没有可申请的检查")
                        }
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showExamineNotice(t.msg)
                    } else {
                        view?.showExamineNotice("没有可申请的检查")
                    }
                }

                // Failures go to the same notice method as empty results, so the view cannot tell
                // the two apart.
                override fun onError(t: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showExamineNotice(t.msg)
                    } else {
                        view?.showExamineNotice("没有可申请的检查")
                    }
                }
            }, false, true)

    /**
     * Serves loadCheckItems with the same branch order as applyObserver, but it reports through
     * showExamineError, so an empty check list appears as an error rather than a notice.
     */
    val checkObserver = ResultObserver<BaseResult<MutableList<ApplyExamineItemBean>>>(
            activity,
            object : ObserverResultResponseListener<BaseResult<MutableList<ApplyExamineItemBean>>> {
                override fun onNext(t: BaseResult<MutableList<ApplyExamineItemBean>>?) {
                    Log.d("MeidaCardPresenter", "onNext")
                    if (t != null && t.isResponseOk) {
                        if (t.data != null && t.data != null && !t.data.isEmpty()) {
                            view?.showExamineItems(t.data)
                        } else {
                            view?.showExamineError("没有可申请的检验")
                        }
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showExamineError(t.msg)
                    } else {
                        view?.showExamineError("没有可申请的检验")
                    }
                }

                override fun onError(t: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter", "onError")
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        view?.showExamineError(t.msg)
                    } else {
                        view?.showExamineError("没有可申请的检验")
                    }
                }
            }, false, true)

    /**
     * Runs after both observers exist, since property initializers and init blocks execute in
     * declaration order.
     */
    init {
        view?.setPresenter(this)
    }

    fun loadApplyItems(parms: Map<String, Any>) {
        ApiClient.getInstance()
                .subscribeSimple(ApiClient.getInstance().apiService.getExamineItems(parms), applyObserver)
    }

    /**
     * Same endpoint as loadApplyItems. Only parms decide what the server returns, and only the
     * observer decides where it is shown.
     */
    fun loadCheckItems(parms: Map<String, Any>) {
        ApiClient.getInstance()
                .subscribeSimple(ApiClient.getInstance().apiService.getExamineItems(parms), checkObserver)
    }

    /**
     * Cancels both observers together, and only while a view is attached. A repeated stop() does
     * nothing because view is already null.
     */
    override fun stop() {
        this.view?.run {
            applyObserver.onCancelProgress()
            checkObserver.onCancelProgress()
            this@ApplyExaminePresenter.view = null
        }
    }
}
