/*
 * Loads a treatment process list and guide steps for a TreatmentGuideView, each through its own
 * ProgressObserver built in init and reused. Results are read through getView(), so once stop()
 * clears the view, responses display nothing. Every process failure ends in showGuideError, which
 * gets an empty string when no message exists. Guide-step responses that are empty or not ok go to
 * showGuideNotice, while transport errors for guide steps go to showGuideError. Both loaders pass
 * their parms map straight to the API and return at once; results arrive later through the
 * observers.
 */
package app.clinic.mvp

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean
import com.dalveren.hxhapp.bean.TreatmentProcessBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class TreatmentPresenter2(var activity: FragmentActivity, guideView: TreatmentGuideView) : TreatmentGuidePresenter {
  private var view: TreatmentGuideView? = null
  var guideRequest: ProgressObserver<BaseResult<List<TreatmentGuideStepBean>>>
  var processRequest: ProgressObserver<BaseResult<List<TreatmentProcessBean>>>
  /**
   * The view is cleared before progress is cancelled, so any callback reached after this point
   * finds no view.
   */
  override fun stop() {
    if (view != null) {
      view = null
      processRequest.onCancelProgress()
      guideRequest.onCancelProgress()
    }
  }

  fun getView() = view

  init {
    view = guideView
    processRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<TreatmentProcessBean>>> {
      override fun onNext(result: BaseResult<List<TreatmentProcessBean>>?) {
        Log.d("MeidaCardPresenter", "onNext")
        if (result != null && result.isResponseOk) {
          // A null or empty list is treated as an error: showGuideError("") gets an empty message,
          // as do failed results with a blank msg.
          if (result.data != null && result.data!!.isNotEmpty()) {
            getView()?.showGuideProcesses(result.data!!)
          } else {
            getView()?.showGuideError("")
          }
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          getView()?.showGuideError(result.msg)
        } else {
          getView()?.showGuideError("")
        }
      }

      // Errors without a message also pass an empty string, so the view decides what a blank error
      // shows.
      override fun onError(throwable: ResponeThrowable?) {
        Log.d("MeidaCardPresenter", "onError")
        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
          getView()?.showGuideError(throwable.msg)
        } else {
          getView()?.showGuideError("")
        }
      }
    }, false, true)
    guideRequest = ProgressObserver(activity, object : ObserverResponseListener<BaseResult<List<TreatmentGuideStepBean>>> {
      override fun onNext(result: BaseResult<List<TreatmentGuideStepBean>>?) {
        Log.d("MeidaCardPresenter", "onNext")
        if (result != null && result.isResponseOk) {
          // Here an empty list is not an error: for example, isResponseOk true with zero steps
          // shows the fixed notice text through showGuideNotice.
          if (result.data != null && result.data!!.isNotEmpty()) {
            getView()?.showGuideSteps(result.data!!)
          } else {
            getView()?.showGuideNotice("暂无数据")
          }
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          getView()?.showGuideNotice(result.msg)
        } else {
          getView()?.showGuideNotice("暂无数据")
        }
      }

      // Unlike onNext, transport errors go to showGuideError, with the same fixed text used as the
      // fallback.
      override fun onError(throwable: ResponeThrowable?) {
        Log.d("MeidaCardPresenter", "onError")
        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
          getView()?.showGuideError(throwable.msg)
        } else {
          getView()?.showGuideError("暂无数据")
        }
      }
    }, false, true)
    // Registers this presenter only after both observers exist, so loads started from the view
    // find them assigned.
    view?.setPresenter(this)
  }

  /**
   * Results arrive later through processRequest; this call returns at once.
   */
  fun loadProcess(parms: Map<String, Any>) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getProcessList(parms), processRequest)
  }

  /**
   * Uses a different endpoint from loadProcess, and guideRequest handles the result.
   */
  fun loadGuideSteps(parms: Map<String, Any>) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getTreatmentGuideSteps(parms), guideRequest)
  }
}
