/*
 * Fetches two lists of apply items and submits an order through ApiClient, passing each outcome to
 * an ApplyItemsView. Each request kind has one ResultObserver built once in init and reused on
 * every call. loadApplyList and loadCheckList hit the same endpoint, but their observers send
 * results to different view methods. Callbacks read the view through getView(), so once stop() has
 * cleared it, late responses reach only null-safe calls and show nothing. init hands this
 * presenter to the view as its last step.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ExamApplyPresenter(var activity: FragmentActivity, applyView: ApplyItemsView) : ApplyItemsPresenter {
  /**
   * Nullable so that stop() can detach the view; every callback checks it again on each response.
   */
  private var view: ApplyItemsView? = null
  var applyListRequest: ResultObserver<BaseResult<BaseListResult<ApplyItemsBean>>>
  var checkListRequest: ResultObserver<BaseResult<BaseListResult<ApplyItemsBean>>>
  var submitRequest: ResultObserver<BaseResult<Any?>>
  /**
   * Runs only while a view is attached, so a second call does nothing; only the two list observers
   * have their progress cancelled here.
   */
  override fun stop() {
    if (this.view != null) {
      applyListRequest.onCancelProgress()
      checkListRequest.onCancelProgress()
      this.view = null
    }
  }

  /**
   * Returns the field's current value rather than a captured reference, which is what lets
   * callbacks see null after stop().
   */
  fun getView() = view

  init {
    view = applyView
    // History-list observer: every failure or empty outcome ends in showApplyNotice, using the
    // server or error message when it is non-empty and fixed fallback text otherwise.
    applyListRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<BaseListResult<ApplyItemsBean>>> {
      override fun onError(throwable: ResponeThrowable?) {
        Log.d("MeidaCardPresenter", "onError")
        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
          getView()?.showApplyNotice(throwable.msg)
        } else {
          getView()?.showApplyNotice("没有可申请的检查")
        }
      }

      override fun onNext(result: BaseResult<BaseListResult<ApplyItemsBean>>?) {
        Log.d("MeidaCardPresenter", "onNext")
        // Order of checks: an ok response with a non-empty list shows history; an ok response with
        // a null or size-0 list shows the fallback notice; a failed response shows its msg; a null
        // result shows the fallback. For example, isResponseOk true with list size 0 gives the
        // fallback, not the history.
        if (result != null && result.isResponseOk) {
          if (result.data != null && result.data!!.list != null && result.data!!.list.size > 0) {
            getView()?.showApplyHistory(result.data!!.list)
          } else {
            getView()?.showApplyNotice("没有可申请的检查")
          }
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          getView()?.showApplyNotice(result.msg)
        } else {
          getView()?.showApplyNotice("没有可申请的检查")
        }
      }
    }, false, true)
    // Mirrors applyListRequest with the same branch order, but sends lists to showApplyItems and
    // problems to showApplyWarning, with its own fallback text.
    checkListRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<BaseListResult<ApplyItemsBean>>> {
      override fun onError(throwable: ResponeThrowable?) {
        Log.d("MeidaCardPresenter", "onError")
        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
          getView()?.showApplyWarning(throwable.msg)
        } else {
          getView()?.showApplyWarning("没有可申请的检验")
        }
      }

      override fun onNext(result: BaseResult<BaseListResult<ApplyItemsBean>>?) {
        Log.d("MeidaCardPresenter", "onNext")
        if (result != null && result.isResponseOk) {
          if (result.data != null && result.data!!.list != null && result.data!!.list.size > 0) {
            getView()?.showApplyItems(result.data!!.list)
          } else {
            getView()?.showApplyWarning("没有可申请的检验")
          }
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          getView()?.showApplyWarning(result.msg)
        } else {
          getView()?.showApplyWarning("没有可申请的检验")
        }
      }
    }, false, true)
    // Submit observer: success reads no data and only clears the view's items; any failure goes to
    // showApplyFailure with the message or fixed fallback text.
    submitRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<Any?>> {
      override fun onError(throwable: ResponeThrowable?) {
        Log.d("MeidaCardPresenter", "onError")
        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
          getView()?.showApplyFailure(throwable.msg)
        } else {
          getView()?.showApplyFailure("提交失败")
        }
      }

      override fun onNext(result: BaseResult<Any?>?) {
        Log.d("MeidaCardPresenter", "onNext")
        if (result != null && result.isResponseOk) {
          getView()?.clearApplyItems()
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          getView()?.showApplyFailure(result.msg)
        } else {
          getView()?.showApplyFailure("提交失败")
        }
      }
    }, true, true)
    // Built but never stored, so no request uses this observer.
    ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<ConvenienceItemOrderBean>>> {
      override fun onError(throwable: ResponeThrowable) {
        if (!TextUtils.isEmpty(throwable.msg)) {
          getView()?.showApplyError(throwable.msg)
        } else {
          getView()?.showApplyError("获取检验检查项目失败")
        }
      }

      override fun onNext(result: BaseResult<List<ConvenienceItemOrderBean>>?) {
        if (result != null && result.isResponseOk && result.data != null) {
          getView()?.showConvenienceItems(result.data!!)
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          getView()?.showApplyError(result.msg)
        } else {
          getView()?.showApplyError("获取检验检查项目失败")
        }
      }
    }, true, true)
    // Called after all observers are assigned, so a view that starts loading from setPresenter
    // finds them in place.
    view?.setPresenter(this)
  }

  /**
   * parms goes to applyConvenienceOrder unchanged, and the outcome is handled by submitRequest.
   */
  fun submitApply(parms: Map<String, Any>) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.applyConvenienceOrder(parms), submitRequest)
  }

  /**
   * Uses the same endpoint as loadCheckList; the chosen observer decides which view method shows
   * the result, and parms decides what the server returns.
   */
  fun loadApplyList(parms: Map<String, Any>) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.findHierarchicalItems(parms), applyListRequest)
  }

  fun loadCheckList(parms: Map<String, Any>) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.findHierarchicalItems(parms), checkListRequest)
  }
}
