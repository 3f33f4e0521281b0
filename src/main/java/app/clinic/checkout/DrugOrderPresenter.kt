/*
 * Loads pharmacies and creates drug orders, turning each server answer into a call on a
 * DrugHouseView. Each request kind has its own ResultObserver, built once in init and reused.
 * Callbacks go through the nullable view, so answers after stop are dropped. Order creation has
 * three outcomes: a new order, an order the server reports as already existing, or a warning. Both
 * load methods carry no override, so they sit outside DrugHousePresenter and callers need this
 * concrete class.
 */
package app.clinic.checkout

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.DrugHouseBean
import com.dalveren.hxhapp.bean.OrderDetailBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class DrugOrderPresenter(private var activity: FragmentActivity, view: DrugHouseView) : DrugHousePresenter {
    private var view: DrugHouseView? = null
    private val drugHouseObserver: ResultObserver<BaseResult<MutableList<DrugHouseBean>>>
    private val orderDetailObserver: ResultObserver<BaseResult<OrderDetailBean>>

    init {
        this.view = view
        drugHouseObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<MutableList<DrugHouseBean>>> {
            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg))
                    this@DrugOrderPresenter.view?.showMessage(e.msg)
                else
                    this@DrugOrderPresenter.view?.showMessage("获取定单详情失败")
            }

            override fun onNext(result: BaseResult<MutableList<DrugHouseBean>>?) {
                // Any non-null list is shown, even an empty one; only a failed status or missing
                // data becomes a message.
                if (result != null && result.isResponseOk() && result.data != null)
                    this@DrugOrderPresenter.view?.showDrugHouses(result.data)
                else {
                    if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DrugOrderPresenter.view?.showMessage(result.msg)
                    else
                        this@DrugOrderPresenter.view?.showMessage("获取药房详情失败")
                }

            }
        }, false, true)
        orderDetailObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<OrderDetailBean>> {
            override fun onError(e: ResponeThrowable) {
                if (!TextUtils.isEmpty(e.msg))
                    this@DrugOrderPresenter.view?.showWarning(e.msg)
                else
                    this@DrugOrderPresenter.view?.showWarning("订单创建失败")
            }

            override fun onNext(result: BaseResult<OrderDetailBean>?) {
                if (result != null && result.isResponseOk() && result.data != null)
                    this@DrugOrderPresenter.view?.showOrderDetail(result.data)
                // status "100": the order was already created. Without its data it counts as a
                // failure, since the dialog pays the order the data names.
                else if (result != null && TextUtils.equals(result.status,"100") && result.data != null)
                    this@DrugOrderPresenter.view?.showOrderDetailById(if (!TextUtils.isEmpty(result.msg)) result.msg else "订单已创建",result.data)
                else {
                    if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DrugOrderPresenter.view?.showWarning(result.msg)
                    else
                        this@DrugOrderPresenter.view?.showWarning("订单创建失败")
                }

            }
        }, true, true)
        // Assigned after both observers so that a load started from setPresenter finds them ready.
        this.view?.setPresenter(this)
    }

    override fun stop() {
        // The guard makes a second stop a no-op; here the observers are cancelled before the view
        // is cleared.
        if (view != null) {
            drugHouseObserver.onCancelProgress()
            orderDetailObserver.onCancelProgress()
            view = null
        }
    }

    /**
     * The parameter map is passed through unchanged, so the caller builds every query field.
     */
    fun loadDrugHouses(parms: MutableMap<String, Any>) {
        ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.getPharmacyList(parms),drugHouseObserver)
    }

    fun createOrder(params: MutableMap<String, Any>) {
        ApiClient.instance.subscribeSimple(ApiClient.instance.apiService.saveOrder(params),orderDetailObserver)
    }

}
