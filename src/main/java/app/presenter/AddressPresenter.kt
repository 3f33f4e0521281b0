/*
 * Runs the address screen's three network requests (address list, administrative regions, save)
 * and routes each reply to an AddressView callback. Each load method hands an ApiService call to
 * the shared ApiClient together with its own ResultObserver, built once per presenter and reused
 * for every later call. On success a reply goes to the matching show or clear callback; otherwise
 * the server message, or a fixed fallback text when that is empty, goes to that request's message
 * or error callback.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class AddressPresenter(tag: FragmentActivity, view: AddressView) : ProfilePresenter {
  /**
   * Nullable so that stop() can detach the view; every callback checks it first, so a reply that
   * arrives after stop() is dropped silently.
   */
  var mView: AddressView? = view
  /**
   * Must stay declared above the observers: Kotlin runs property initializers in declaration
   * order, so declaring it below them would hand each ResultObserver a null activity.
   */
  var activity: FragmentActivity = tag

  /**
   * 获取地址列表
   */
  fun loadAddresses(token: String, id: String) {

    // The token and id are sent exactly as given, with no empty check here. This loads the
    // list (addressListObserver), from which the edit page picks the address by id.
    val parms: MutableMap<String, Any> =
            mutableMapOf(
                "token" to token,
                "id" to id
        )

    app.clinic.net.ApiClient.getInstance()
        .subscribeSimple(
        app.clinic.net.ApiClient.getInstance().getApiService().getAddressList(parms),
        addressListObserver
      )
  }

  /**
   * 获取行政区划
   * @param parms
   */
  fun loadRegions(parms: Map<String, Any?>) {
    // The map is forwarded unchanged, null values included; the reply is handled by
    // regionObserver.
    app.clinic.net.ApiClient.getInstance()
        .subscribeSimple(
        app.clinic.net.ApiClient.getInstance().getApiService().getRegions(parms),
        regionObserver
      )
  }

  /**
   * 保存
   * @param parms
   */
  fun saveAddress(parms: Map<String, Any?>) {
    // Only isResponseOk decides success here; any returned data is ignored and the view is just
    // told to clearAddress().
    app.clinic.net.ApiClient.getInstance()
        .subscribeSimple(
        app.clinic.net.ApiClient.getInstance().getApiService().saveAddress(parms),
        saveAddressObserver
      )
  }

  /**
   * 地址列表观察者
   */
  private var addressListObserver =
    app.clinic.net.ResultObserver(
            activity,
      object :
        ObserverResultResponseListener<BaseResult<List<AddrBean>>> {
        // A null throwable and a throwable with an empty msg both fall back to the fixed
        // list-failure text, so the view always receives a non-empty message.
        override fun onError(throwable: com.dalveren.hxhapp.http.ResponeThrowable?) {
          if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
            if (mView != null) {
              mView!!.showAddressMessage("获取地址列表失败")
            }
          } else {
            if (mView != null) {
              mView!!.showAddressMessage(throwable.msg)
            }
          }
        }

        // Success needs a non-empty list. Example: isResponseOk is true, data is an empty list and
        // msg is empty, so the first test fails, the msg test fails, and the fixed failure text
        // goes to showAddressMessage.
        override fun onNext(result: BaseResult<List<AddrBean>>?) {
          if (result != null && result.isResponseOk && result.data != null && result.data.isNotEmpty()) {
            if (mView != null) {
              mView!!.showAddresses(result.data)
            }
          } else {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
              if (mView != null) {
                mView!!.showAddressMessage(result.msg)
              }
            } else {
              if (mView != null) {
                mView!!.showAddressMessage("获取地址列表失败")
              }
            }
          }
        }
      },
      true,
      true
    )

  /**
   * 保存观察者
   */
  private var saveAddressObserver =
    app.clinic.net.ResultObserver(
            activity,
      object :
        ObserverResultResponseListener<BaseResult<Any?>> {
        override fun onError(throwable: com.dalveren.hxhapp.http.ResponeThrowable?) {
          if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
            if (mView != null) {
              mView!!.showAddressError("保存失败请重试")
            }
          } else {
            if (mView != null) {
              mView!!.showAddressError(throwable.msg)
            }
          }
        }

        override fun onNext(result: BaseResult<Any?>?) {
          if (result != null && result.isResponseOk) {
            if (mView != null) {
              mView!!.clearAddress()
            }
          } else {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
              if (mView != null) {
                mView!!.showAddressError(result.msg)
              }
            } else {
              if (mView != null) {
                mView!!.showAddressError("保存失败请重试")
              }
            }
          }
        }
      },
      true,
      true
    )

  /**
   * 行政区观察者
   */
  private var regionObserver =
    app.clinic.net.ResultObserver(
            activity,
      object :
        ObserverResultResponseListener<BaseResult<Any?>> {
        override fun onError(throwable: com.dalveren.hxhapp.http.ResponeThrowable?) {
          if (throwable == null || TextUtils.isEmpty(throwable.msg)) {
            if (mView != null) {
              mView!!.showRegionError("获取行政区划失败")
            }
          } else {
            if (mView != null) {
              mView!!.showRegionError(throwable.msg)
            }
          }
        }

        // Unlike the address list, an empty or null region list still counts as success and is
        // passed on as-is.
        override fun onNext(result: BaseResult<Any?>?) {
          if (result != null && result.isResponseOk) {
            if (mView != null) {
              mView!!.showRegions(result.data as List<RegionBean>?)
            }
          } else {
            if (result != null && !TextUtils.isEmpty(result.msg)) {
              if (mView != null) {
                mView!!.showRegionError(result.msg)
              }
            } else {
              if (mView != null) {
                mView!!.showRegionError("获取行政区划失败")
              }
            }
          }
        }
      },
      true,
      true
    )

  /**
   * Runs after all property initializers above, so the view is given a presenter whose observers
   * already exist.
   */
  init {
    this.mView?.setPresenter(this)
  }

  /**
   * Guarded by mView, so a second call does nothing.
   */
  override fun stop() {
    if (mView != null) {
      addressListObserver.onCancelProgress()
      saveAddressObserver.onCancelProgress()
      regionObserver.onCancelProgress()
      mView = null
    }
  }
}
