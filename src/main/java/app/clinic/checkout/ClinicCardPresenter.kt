/*
 * Fetches a medical card and a fee detail, submits fee items and binds equipment through
 * ApiClient, then sends each reply to the CheckDetailView. Each request type has its own
 * ResultObserver, built once at construction and reused on every call of the matching method. Its
 * listener turns success into a show call and failure into an error call. That call carries the
 * server or throwable message, or a fixed fallback text when the message is empty. stop cancels
 * all four observers and clears the view, after which every callback reaches no screen.
 */
package app.clinic.checkout

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CheckDetailModel
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class ClinicCardPresenter(tag: FragmentActivity, view: app.clinic.checkout.CheckDetailView) :
    CheckDetailPresenter {

    /**
     * Declared before the observers because property initializers run in declaration order and
     * each observer is built with this activity.
     */
    private var activity = tag
    /**
     * Nullable so stop can detach it; the private setter means only this class can clear it.
     */
    var view: app.clinic.checkout.CheckDetailView? = view
        private set

    private val cardRequest =
        ResultObserver<BaseResult<MediaCardBean>>(
            activity,
            object : ObserverResultResponseListener<BaseResult<MediaCardBean>> {
                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        this@ClinicCardPresenter.view?.showError(throwable.msg)
                    } else {
                        this@ClinicCardPresenter.view?.showError("就诊卡信息获取失败")
                    }
                }

                override fun onNext(result: BaseResult<MediaCardBean>?) {
                    // Success needs both isResponseOk and non-null data, so an OK reply with null
                    // data falls through to the error branch.
                    if (result != null && result?.isResponseOk() == true && result.data != null) {
                        this@ClinicCardPresenter.view?.showMediaCard(result.data)
                    } else {
                        // TextUtils.isEmpty treats null as empty, so a null or blank server msg
                        // drops to the fixed fallback text.
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            this@ClinicCardPresenter.view?.showError(result.msg)
                        } else {
                            this@ClinicCardPresenter.view?.showError("就诊卡信息获取失败")
                        }
                    }
                }

            },
            false,
            true
        )

    /**
     * Unlike the card and detail observers, success here checks only isResponseOk with no data
     * check and calls showEmpty; every failure goes to showOrderError.
     */
    private val submitRequest = ResultObserver<BaseResult<Any>>(
        activity,
        object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    this@ClinicCardPresenter.view?.showOrderError(throwable.msg)
                } else {
                    this@ClinicCardPresenter.view?.showOrderError("执行失败请重试")
                }
            }

            override fun onNext(result: BaseResult<Any>?) {
                if (result != null && result?.isResponseOk() == true) {
                    this@ClinicCardPresenter.view?.showEmpty()
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@ClinicCardPresenter.view?.showOrderError(result.msg)
                    } else {
                        this@ClinicCardPresenter.view?.showOrderError("执行失败请重试")
                    }
                }
            }

        },
        false,
        true


    )
    /**
     * The only observer whose first flag after the listener is true; the other three pass false.
     */
    private val detailRequest = ResultObserver<BaseResult<CheckDetailModel>>(
        activity,
        object : ObserverResultResponseListener<BaseResult<CheckDetailModel>> {
            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    this@ClinicCardPresenter.view?.showCheckDetailError(throwable.msg)
                } else {
                    this@ClinicCardPresenter.view?.showCheckDetailError("费用详情获取失败")
                }
            }

            override fun onNext(result: BaseResult<CheckDetailModel>?) {
                if (result != null && result?.isResponseOk() == true && result.data != null) {
                    this@ClinicCardPresenter.view?.showCheckDetail(result.data)
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@ClinicCardPresenter.view?.showCheckDetailError(result.msg)
                    } else {
                        this@ClinicCardPresenter.view?.showCheckDetailError("费用详情获取失败")
                    }
                }
            }

        },
        true,
        true
    )

    private val bindRequest = ResultObserver<BaseResult<Any>>(
        activity,
        object : ObserverResultResponseListener<BaseResult<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                // throwable is nullable here, and TextUtils.isEmpty returns true for a null msg,
                // so the !! branch is reached only when throwable is non-null.
                this@ClinicCardPresenter.view?.showOrderMessage(
                    if (!TextUtils.isEmpty(throwable?.msg))
                        throwable!!.msg
                    else "链接失败"
                )
            }

            override fun onNext(result: BaseResult<Any>?) {
                // A successful bind calls showLoading rather than a message; all failure paths go
                // to showOrderMessage.
                if (result != null && result?.isResponseOk() == true) {
                    this@ClinicCardPresenter.view?.showLoading()
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@ClinicCardPresenter.view?.showOrderMessage(result.msg!!)
                    } else {
                        this@ClinicCardPresenter.view?.showOrderMessage("链接失败")
                    }
                }
            }

        },
        false, true
    )

    init {
        // Runs after all property initializers, so the view receives a presenter whose four
        // observers already exist.
        view?.setPresenter(this)
    }

    /**
     * 绑定设备
     */
    fun bindEquipment(equipmentCode: String, cardNo: String, token: String) {
        // Uses the token passed in, whereas the other requests read CommonUtils.getLoginToken();
        // here the token is the first argument.
        ApiClient.instance.subscribeSimple(
            ApiClient.instance.apiService.printYhCard(token, equipmentCode, cardNo),
            bindRequest
        )
    }

    /**
     * 执行诊疗单
     */
    fun submitItems(clinicId: String, itemIds: String) {
        // Reuses submitRequest on every call, so replies from overlapping submissions all reach
        // the same listener.
        ApiClient.instance.subscribeSimple(
            ApiClient.instance.apiService.finishClinicFees(clinicId, itemIds, CommonUtils.getLoginToken()),
            submitRequest
        )
    }

    /**
     * 获取就诊卡信息
     */
    fun loadMediaCard(cardId: String) {
        // The token comes first for this endpoint but last for finishClinicFees and
        // getClinicFeesDetail, so check each signature when changing arguments.
        ApiClient.instance.subscribeSimple(
            ApiClient.instance.apiService.getMedicalCardById(CommonUtils.getLoginToken(), cardId),
            cardRequest
        )
    }

    /**
     * 加载费用详情
     */
    fun loadCheckDetail(id: String) {
        ApiClient.instance.subscribeSimple(
            ApiClient.instance.apiService.getClinicFeesDetail(id, CommonUtils.getLoginToken()),
            detailRequest
        )
    }


    override fun stop() {
        // The null check makes stop run only once; after view is cleared, a second call does
        // nothing.
        if (view != null) {
            // Calls onCancelProgress on all four observers, then clears view so any late onNext or
            // onError reaches no screen.
            cardRequest?.apply {
                onCancelProgress()
            }
            detailRequest?.apply {
                onCancelProgress()
            }
            submitRequest?.apply {
                onCancelProgress()
            }
            bindRequest?.apply {
                onCancelProgress()
            }
            view = null
        }
    }


}
