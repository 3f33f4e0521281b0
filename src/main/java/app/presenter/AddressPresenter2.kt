/*
 * Lists and deletes addresses through ApiClient and reports each outcome to a RegionPickerView
 * with at most one view call per response. loadAddressList and deleteAddress send their map to one
 * apiService call and subscribe one of two ResultObserver fields built once in init. Both
 * listeners fall back to fixed texts when neither the server nor the throwable gives a message.
 * The view is nullable shared state: every branch checks it, and stop() clears it, so later
 * responses are dropped.
 */
package app.presenter

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver

import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class AddressPresenter2(activity: FragmentActivity, view: RegionPickerView) : DoctorPresenter {
    var activity = activity
    /**
     * Nullable so stop() can detach the view; once it is null, every listener branch skips its
     * view call.
     */
    var view: RegionPickerView? = view
    var addressListCallback: ResultObserver<BaseResult<List<AddrBean>>>
    var deleteAddressCallback: ResultObserver<BaseResult<String>>
    init {
        addressListCallback = ResultObserver( activity,  object : ObserverResultResponseListener<BaseResult<List<AddrBean>>> {
            override fun onError( throwable:  ResponeThrowable?) {
                // A null throwable or one with an empty msg shows the fixed no-address text. For
                // example, a throwable whose msg is empty never reaches the view as a blank error.
                if ( throwable == null ||TextUtils.isEmpty(throwable.msg)) {
                    if (this@AddressPresenter2.view != null) {
                        this@AddressPresenter2.view!!.showAddressError("暂无地址")
                    }
                } else {
                    if (this@AddressPresenter2.view != null) {
                        this@AddressPresenter2.view!!.showAddressError(throwable.msg)
                    }
                }
            }

            override fun onNext( result: BaseResult<List<AddrBean>>?) {
                // A null or empty list counts as no data, so showAddresses only ever receives a
                // non-empty list.
                if( null != result && result.isResponseOk() && result.data !== null && !result.data.isEmpty()){
                    if (this@AddressPresenter2.view != null) {
                        this@AddressPresenter2.view!!.showAddresses(result.data)
                    }
                } else {
                    // This branch also covers an OK response with an empty list. In that case a
                    // non-empty server msg is still shown through showAddressError.
                    if (null !=  result && !TextUtils.isEmpty(result.msg)) {
                        if (this@AddressPresenter2.view != null) {
                            this@AddressPresenter2.view!!.showAddressError(result.msg)
                        }
                    } else {
                        if (this@AddressPresenter2.view != null) {
                            this@AddressPresenter2.view!!.showAddressError("暂无地址")
                        }
                    }
                }
            }

        }, false, true)

        deleteAddressCallback = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<String>> {
            override fun onError( throwable: ResponeThrowable?) {
                if ( throwable == null ||TextUtils.isEmpty(throwable.msg)) {
                    if ( this@AddressPresenter2.view != null) {
                        this@AddressPresenter2.view!!.showDeleteError("删除失败请重试")
                    }
                } else {
                    if (  this@AddressPresenter2.view != null) {
                        this@AddressPresenter2.view!!.showDeleteError(throwable.msg)
                    }
                }
            }

            override fun onNext( result: BaseResult<String>?) {
                // Any OK response counts as a successful delete; the string in data is never read.
                if( null != result && result.isResponseOk()){
                    if (  this@AddressPresenter2.view != null) {
                        this@AddressPresenter2.view!!.showDeleteSuccess()
                    }
                } else {
                    // A failed or null result shows its non-empty msg if it has one, otherwise the
                    // fixed delete-failure text.
                    if (null !=  result && !TextUtils.isEmpty(result.msg)) {
                        if ( this@AddressPresenter2.view != null) {
                            this@AddressPresenter2.view!!.showDeleteError(result.msg)
                        }
                    } else {
                        if ( this@AddressPresenter2.view != null) {
                            this@AddressPresenter2.view!!.showDeleteError("删除失败请重试")
                        }
                    }
                }
            }
        }, true , true )
        // Runs after both callbacks are assigned, so a view that calls the presenter from
        // setPresenter finds them ready.
        view?.setPresenter( this)
    }

    /**
     * parms goes unchanged to getAddressList; the outcome reaches the view only through
     * addressListCallback.
     */
    fun loadAddressList(parms: Map<String, Any>) {
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getAddressList(parms),
                this.addressListCallback)
    }

    fun deleteAddress(parms: Map<String, Any>){
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.deleteAddress(parms),
                this.deleteAddressCallback)
    }

    override fun stop() {
        // The view check makes a repeated stop() a no-op. Progress on both observers is cancelled
        // before the view is dropped.
        if (view != null) {
            addressListCallback?.onCancelProgress()
            deleteAddressCallback?.onCancelProgress()
            view = null
        }
    }
}
