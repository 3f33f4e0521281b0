/*
 * Fetches a patient's medical cards and inpatient admission details through ApiClient and passes
 * each outcome to an InpatientMediaView. Each query reuses one ResultObserver built at
 * construction, whose listener sends success to showCarList or showInpatientInfo and any failure
 * to showEmpty or showError, using the error or server message when it is non-empty and a fixed
 * fallback text otherwise. After stop() clears the view, later callbacks are dropped by the safe
 * calls.
 */
package app.admission.contract

import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.FragmentActivity

import app.util.CommonUtils
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver

import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.InpatientAdmInfoBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CardPresenter(
    tag: FragmentActivity,
    view: InpatientMediaView
) : InpatientMediaPresenter {
    private val activity: FragmentActivity = tag
    var view: InpatientMediaView? = view
        private set

    private val inpatientRequest = ResultObserver<BaseResult<InpatientAdmInfoBean>>(activity, object :
        ObserverResultResponseListener<BaseResult<InpatientAdmInfoBean>> {
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                this@CardPresenter.view?.showError(e.msg)
            } else {
                this@CardPresenter.view?.showError("暂无数据")
            }
        }

        override fun onNext(t: BaseResult<InpatientAdmInfoBean>?) {
            // Data is shown only for an OK response with non-null data; an OK response with null
            // data takes the error branch instead.
            if (t != null && t.isResponseOk() && t.getData() != null) {
                this@CardPresenter.view?.showInpatientInfo(t.getData())
            } else {
                if (t != null && !TextUtils.isEmpty(t.msg)) {
                    this@CardPresenter.view?.showError(t.msg)
                } else {
                    this@CardPresenter.view?.showError("暂无数据")
                }
            }
        }
    }, true, false)
    private val mediaCardRequest =
        ResultObserver<BaseResult<List<MediaCardBean>>>(activity, object : ObserverResultResponseListener<BaseResult<List<MediaCardBean>>> {
            override fun onError(e: ResponeThrowable?) {
                Log.d("MeidaCardPresenter", "onError")
                if (e != null && !android.text.TextUtils.isEmpty(e.msg)) {
                    // The `!!` cannot throw here, because TextUtils.isEmpty treats null as empty,
                    // so reaching this branch means msg is non-null.
                    this@CardPresenter.view?.showEmpty(e.msg!!)
                } else {
                    this@CardPresenter.view?.showEmpty("未获取到就诊卡信息")
                }
            }

            override fun onNext(t: BaseResult<List<MediaCardBean>>?) {
                if (t != null && t.isResponseOk()) {
                    // An OK response with an empty list is reported the same way as a missing
                    // list, with the fallback text.
                    if (t.getData() != null && !t.getData().isEmpty()) {
                        this@CardPresenter.view?.showCarList(t.getData())
                    } else {
                        this@CardPresenter.view?.showEmpty("未获取到就诊卡信息")
                    }
                } else {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        this@CardPresenter.view?.showEmpty(t.msg)
                    } else {
                        this@CardPresenter.view?.showEmpty("未获取到就诊卡信息")
                    }
                }
            }
        }, false, true)

    /**
     * Registering during construction lets the view call back into the presenter as soon as it
     * exists.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * 获取就诊卡信息
     * @param token
     */
    fun queryMediaCards(token: String) {
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().getApiService().findMedicalCards(token),
                mediaCardRequest)
    }

    fun queryInpatientInfo(cardNo: String, hospitalId: String) {
        // LinkedHashMap keeps the parameters in insertion order: cardNo, hospitalId, then token.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["cardNo"] = cardNo
        map["hospitalId"] = hospitalId
        // Unlike queryMediaCards, this query reads the token from CommonUtils instead of taking it
        // from the caller.
        val loginToken = CommonUtils.getLoginToken()
        map["token"] = loginToken
        ApiClient.getInstance()
            .subscribeSimple(ApiClient.getInstance().getApiService().getInpatientAdmInfo(map),
                inpatientRequest)
    }

    override fun stop() {
        // The null check makes repeated stop() calls do nothing, so progress is cancelled once per
        // presenter.
        if (view != null) {
            inpatientRequest.onCancelProgress()
            mediaCardRequest.onCancelProgress()
            view = null
        }
    }
}
