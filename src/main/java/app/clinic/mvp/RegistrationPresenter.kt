/*
 * Loads an order's convenience items and its registration detail for a GuaHaoOrderView, each
 * request keyed by order id plus the current login token. Two ResultObservers built in init handle
 * the results: items go to showConvenienceItems or showOrderError, and detail goes to
 * showGuaHaoDetail or showOrderNotice. Failures show the server or error message, or fixed
 * fallback text when that is empty. stop() cancels both observers' progress and clears the view,
 * so later callbacks reach only null-safe calls.
 */
package app.clinic.mvp

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ConvenienceItemOrderBean
import com.dalveren.hxhapp.bean.GuaHaoDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class RegistrationPresenter(var activity: FragmentActivity, orderView: GuaHaoOrderView) : GuaHaoOrderPresenter {
  /**
   * Public and mutable; stop() sets it to null, and both callbacks go through view?. each time.
   */
  var view: GuaHaoOrderView? = null
  var detailRequest: ResultObserver<BaseResult<GuaHaoDetailBean>>
  var orderRequest: ResultObserver<BaseResult<List<ConvenienceItemOrderBean>>>
  override fun stop() {
    if (this.view != null) {
      orderRequest.onCancelProgress()
      detailRequest.onCancelProgress()
      this.view = null
    }
  }

  init {
    view = orderView
    orderRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<ConvenienceItemOrderBean>>> {
      override fun onError(e: ResponeThrowable) {
        if (!TextUtils.isEmpty(e.msg)) {
          view?.showOrderError(e.msg)
        } else {
          view?.showOrderError("获取检验检查项目失败")
        }
      }

      override fun onNext(result: BaseResult<List<ConvenienceItemOrderBean>>?) {
        // Success needs isResponseOk and non-null data only, so an empty list still reaches
        // showConvenienceItems; a failed response with a blank msg falls to the fallback text.
        if (result != null && result.isResponseOk && result.data != null) {
          view?.showConvenienceItems(result.data!!)
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          view?.showOrderError(result.msg)
        } else {
          view?.showOrderError("获取检验检查项目失败")
        }
      }
    }, true, true)
    detailRequest = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<GuaHaoDetailBean>> {
      override fun onError(e: ResponeThrowable) {
        if (!TextUtils.isEmpty(e.msg)) {
          view?.showOrderNotice(e.msg)
        } else {
          view?.showOrderNotice("获取预约详情失败")
        }
      }

      override fun onNext(result: BaseResult<GuaHaoDetailBean>?) {
        // Same rule as the items observer: data must be non-null. A failed result with a non-empty
        // msg shows that msg as a notice.
        if (result != null && result.isResponseOk && result.data != null) {
          view?.showGuaHaoDetail(result.data!!)
        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
          view?.showOrderNotice(result.msg)
        } else {
          view?.showOrderNotice("获取预约详情失败")
        }
      }
    }, true, true)
    view?.setPresenter(this)
  }

  /**
   * The token is read fresh on each call, so a login change between calls affects the next
   * request.
   */
  fun loadOrders(orderId: String) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getConvenienceOrdersByOrderId(orderId, CommonUtils.getLoginToken()), orderRequest)
  }

  fun loadDetail(orderId: String) {
    ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getRegHospitalDetail(orderId, CommonUtils.getLoginToken()), detailRequest)
  }
}
