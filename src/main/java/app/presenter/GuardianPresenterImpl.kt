/*
 * Loads a guardian's details and a list of apply items and submits guardian data, each through the
 * shared ApiClient with its own long-lived observer. Every observer reports a thrown error or a
 * null or not-OK result to a matching view error call, using the server message when present and a
 * fixed fallback text otherwise, and passes the data on only for an OK result. Because callbacks
 * read the nullable view property when they fire, responses arriving after stop() are dropped.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.GuardianDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class GuardianPresenterImpl(val tag: FragmentActivity, view: GuardianView)
    : GuardianPresenter{

    var view: GuardianView? = view

    override fun loadGuardianDetail(id: String,cardId : String) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getGuardianById(CommonUtils.getLoginToken(),id,cardId), guardianDetailObserver)
    }

    /**
     * Sends the given code together with a fixed hospitalId rather than one supplied by the
     * caller.
     */
    override fun loadApplyItems(code: String) {
        val pagrams = mutableMapOf<String, Any>()
        pagrams["code"] = code
        pagrams["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().getHierarchicalList(pagrams), applyItemsObserver)
    }

    override fun saveGuardian(pagrams: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().submitGuardian(pagrams), saveGuardianObserver)
    }

    /**
     * Cancels progress on all three observers on every call, then detaches the view so pending
     * callbacks become no-ops.
     */
    override fun stop() {
        guardianDetailObserver.onCancelProgress()
        saveGuardianObserver.onCancelProgress()
        applyItemsObserver.onCancelProgress()
        if (view != null) {
            view = null
        }
    }


    private val applyItemsObserver= ResultObserver(tag,object : ObserverResultResponseListener<BaseResult<List<ApplyItemsBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (throwable != null && throwable.msg!=null &&!TextUtils.isEmpty(throwable.msg)) {
                view?.showLoadError(throwable.msg)
            } else {
                view?.showLoadError("暂无信息")
            }
        }

        // Only a null or not-OK result counts as failure here; an OK result goes to
        // showGuardianApplyItems with whatever data it holds.
        override fun onNext(t: BaseResult<List<ApplyItemsBean>>?) {
            if (t == null || !t.isResponseOk()) {
                if (t!=null&&!TextUtils.isEmpty(t.msg)) {
                    view?.showLoadError(t.msg)
                } else {
                    view?.showLoadError("暂无信息")
                }
            } else {
                view?.showGuardianApplyItems(t.data)
            }

        }

    },false,false)

 private val guardianDetailObserver=
         ResultObserver(tag,object : ObserverResultResponseListener<BaseResult<GuardianDetailBean>> {
             // Unlike the apply-items observer, this onError takes a non-null ResponeThrowable, so
             // only its message is checked.
             override fun onError(e: ResponeThrowable) {
                 if (!TextUtils.isEmpty(e.msg)) {
                     view?.showDetailError(e.msg)
                 } else {
                     view?.showDetailError("获取监护人信息失败")
                 }
             }

             override fun onNext(t: BaseResult<GuardianDetailBean>?) {
                 // A missing GuardianDetailBean is treated the same as a failed response, so
                 // showGuardianDetail only gets non-null data.
                 if (t == null || !t.isResponseOk() || t.data==null) {
                     if (t!=null&& !TextUtils.isEmpty(t.msg)) {
                         view?.showDetailError(t.msg)
                     } else {
                         view?.showDetailError("获取监护人信息失败")
                     }
                 } else {

                     view?.showGuardianDetail(t.data)
                 }

             }

         },true,true)


    private val saveGuardianObserver=
            ResultObserver(tag,object : ObserverResultResponseListener<BaseResult<Any>> {
                // Save failures are reported through showSaveError, and a successful save
                // through showSaved().
                override fun onError(e: ResponeThrowable) {
                    if (!TextUtils.isEmpty(e.msg)) {
                        view?.showSaveError(e.msg)
                    } else {
                        view?.showSaveError("保存监护人信息失败")
                    }
                }

                override fun onNext(t: BaseResult<Any>?) {
                    if (t == null || !t.isResponseOk()) {
                        if (t!=null&& !TextUtils.isEmpty(t.msg)) {
                            view?.showSaveError(t.msg)
                        } else {
                            view?.showSaveError("保存监护人信息失败")
                        }
                    } else {
                        view?.showSaved()
                    }

                }

            },true,true)

    /**
     * Declared after all three observer properties, so they are built before setPresenter hands
     * this presenter to the view.
     */
    init {
        view?.setPresenter(this)
    }
}
