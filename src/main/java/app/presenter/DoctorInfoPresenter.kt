/*
 * Drives a doctor detail screen: each public load or follow method builds request parameters and
 * hands an ApiClient call to one of six observers created once in init, and that observer turns
 * the response into a DoctorView call. Each observer checks in the same order: a successful result
 * with usable data goes to a success method, otherwise a non-empty server message, otherwise a
 * fixed fallback or empty text. The view gets setPresenter at the end of init, and stop() detaches
 * it so later callbacks do nothing.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.DocDetailBean
import com.dalveren.hxhapp.bean.DocSourceBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class DoctorInfoPresenter(private var context: FragmentActivity, view: DoctorView) :
    TreePresenter {
    // Callbacks read this property, so they go quiet once stop() clears it
    var view: DoctorView? = view
    /**
     * Each observer is built once and reused for every request of its kind, so repeated calls to
     * the same method share one observer instance, the same one stop() cancels.
     */
    private val doctorDetailObserver: ProgressObserver<BaseResult<DocDetailBean>>
    private val scheduleObserver: ResultObserver<BaseResult<List<DocSourceBean>>>
    private val addFollowObserver: ProgressObserver<BaseResult<Any?>>
    private val cancelFollowObserver: ProgressObserver<BaseResult<Any?>>
    private val configTextObserver: ProgressObserver<BaseResult<String>>
    private val configValueObserver: ProgressObserver<BaseResult<String>>

    init {
        doctorDetailObserver = ProgressObserver<BaseResult<DocDetailBean>>(context,
            object : ObserverResponseListener<BaseResult<DocDetailBean>> {
                override fun onNext(result: BaseResult<DocDetailBean>?) {
                    // Ok with data shows the detail; otherwise a non-empty server msg becomes a
                    // hint; otherwise the fixed fallback, so even a null result still gives the
                    // user feedback.
                    if (result != null && result.isResponseOk && result.data != null) {
                        this@DoctorInfoPresenter.view?.showDocDetail(result.data)
                    } else if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DoctorInfoPresenter.view?.showHint(result.msg)
                    else
                        this@DoctorInfoPresenter.view?.showHint("获取医生详情失败")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    // Request errors use the same hint channel and fallback text as a failed
                    // response.
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                        this@DoctorInfoPresenter.view?.showHint(throwable.msg)
                    else
                        this@DoctorInfoPresenter.view?.showHint("获取医生详情失败")
                }
            }
            , false, true)

        scheduleObserver = ResultObserver<BaseResult<List<DocSourceBean>>>(context,
            object : ObserverResultResponseListener<BaseResult<List<DocSourceBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                        this@DoctorInfoPresenter.view?.showFailure(throwable.msg)
                    else
                        this@DoctorInfoPresenter.view?.showFailure("当前暂无排班信息")
                }

                override fun onNext(result: BaseResult<List<DocSourceBean>>?) {
                    // An ok response with an empty list counts as failure: isResponseOk true with
                    // data = [] ends in showFailure with the server msg, or the fallback when msg
                    // is empty, so showDocSources only gets a non-empty list.
                    if (result == null || !result.isResponseOk || result.data == null || result.data.isEmpty()) {
                        if (result != null && !TextUtils.isEmpty(result.msg))
                            this@DoctorInfoPresenter.view?.showFailure(result.msg)
                        else
                            this@DoctorInfoPresenter.view?.showFailure("当前暂无排班信息")
                    } else
                        this@DoctorInfoPresenter.view?.showDocSources(result.data)
                }
            }, true, true)

        addFollowObserver = ProgressObserver<BaseResult<Any?>>(context,
            object : ObserverResponseListener<BaseResult<Any?>> {
                override fun onNext(result: BaseResult<Any?>?) {
                    // A successful follow is reported by calling showProgress with no data;
                    // failures go to showMessage.
                    if (result != null && result.isResponseOk)
                        this@DoctorInfoPresenter.view?.showProgress()
                    else if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DoctorInfoPresenter.view?.showMessage(result.msg)
                    else
                        this@DoctorInfoPresenter.view?.showMessage("添加关注失败")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                        this@DoctorInfoPresenter.view?.showMessage(throwable.msg)
                    else
                        this@DoctorInfoPresenter.view?.showMessage("添加关注失败")
                }
            }
            , true, true)

        cancelFollowObserver = ProgressObserver<BaseResult<Any?>>(context,
            object : ObserverResponseListener<BaseResult<Any?>> {
                override fun onNext(result: BaseResult<Any?>?) {
                    // A successful unfollow calls showEmpty; failures go to showNotice, not to the
                    // showMessage channel the follow observer uses.
                    if (result != null && result.isResponseOk)
                        this@DoctorInfoPresenter.view?.showEmpty()
                    else if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DoctorInfoPresenter.view?.showNotice(result.msg)
                    else
                        this@DoctorInfoPresenter.view?.showNotice("取消关注失败")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                        this@DoctorInfoPresenter.view?.showNotice(throwable.msg)
                    else
                        this@DoctorInfoPresenter.view?.showNotice("取消关注失败")
                }
            }
            , true, true)

        configTextObserver = ProgressObserver<BaseResult<String>>(context,
            object : ObserverResponseListener<BaseResult<String>> {
                override fun onNext(result: BaseResult<String>?) {
                    // Success needs a non-empty data string, so an ok response carrying "" falls
                    // to the msg branch; the last branch passes an empty string to showInfo, not a
                    // fallback text.
                    if (result != null && result.isResponseOk && !TextUtils.isEmpty(result.data))
                        this@DoctorInfoPresenter.view?.showSuccess(result.data)
                    else if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DoctorInfoPresenter.view?.showInfo(result.msg)
                    else
                        this@DoctorInfoPresenter.view?.showInfo("")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                        this@DoctorInfoPresenter.view?.showInfo(throwable.msg)
                    else
                        this@DoctorInfoPresenter.view?.showInfo("")
                }
            }
            , false, true)

        // Same response type and branching as configTextObserver, but success passes the config
        // text to showErrorDialog and failures go to showWarning.
        configValueObserver = ProgressObserver<BaseResult<String>>(context,
            object : ObserverResponseListener<BaseResult<String>> {
                override fun onNext(result: BaseResult<String>?) {
                    if (result != null && result.isResponseOk && !TextUtils.isEmpty(result.data))
                        this@DoctorInfoPresenter.view?.showErrorDialog(result.data)
                    else if (result != null && !TextUtils.isEmpty(result.msg))
                        this@DoctorInfoPresenter.view?.showWarning(result.msg)
                    else
                        this@DoctorInfoPresenter.view?.showWarning("")
                }

                override fun onError(throwable: ResponeThrowable?) {
                    if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                        this@DoctorInfoPresenter.view?.showWarning(throwable.msg)
                    else
                        this@DoctorInfoPresenter.view?.showWarning("")
                }
            }
            , false, true)

        // Runs only after all six observer fields are assigned, so a request started from inside
        // setPresenter finds its observer already set.
        this.view?.setPresenter(this)
    }

    /**
     * The login token is passed straight to createAttention even when empty, while the map-based
     * loads below leave the token key out in that case.
     */
    fun addFollow(doctorId: kotlin.String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.createAttention(CommonUtils.getLoginToken(), doctorId),
            this.addFollowObserver
        )
    }

    fun loadDoctorDetail(doctorId: kotlin.String) {
        val header: MutableMap<kotlin.String, Any> = mutableMapOf()
        header["doctorId"] = doctorId
        // The token key is added only when the stored token is non-empty; without it the request
        // carries just doctorId.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            header["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getDoctorById(header),
            this.doctorDetailObserver
        )
    }

    fun loadSchedule(doctorId: kotlin.String, scheduleDate: kotlin.String?) {
        val header: MutableMap<kotlin.String, Any> = mutableMapOf()
        header["doctorId"] = doctorId
        // TextUtils.isEmpty returns true for null, so the !! below only runs on a non-null date;
        // with no date the sourcedate key is left out.
        if (!TextUtils.isEmpty(scheduleDate))
            header["sourcedate"] = scheduleDate!!
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            header["token"] = CommonUtils.getLoginToken()
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getDoctorNumSources(header),
            this.scheduleObserver
        )
    }

    /**
     * loadConfigText and loadConfigValue send the same getConfigValueByMap request; only the
     * observer differs, and it decides whether the value reaches showSuccess or showErrorDialog.
     */
    fun loadConfigText(key: kotlin.String) {
        val header: MutableMap<kotlin.String, Any> = mutableMapOf()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            header["token"] = CommonUtils.getLoginToken()
        header["configKey"] = key
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getConfigValueByMap(header),
            this.configTextObserver
        )
    }

    fun loadConfigValue(key: kotlin.String) {
        val header: MutableMap<kotlin.String, Any> = mutableMapOf()
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken()))
            header["token"] = CommonUtils.getLoginToken()
        header["configKey"] = key
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.getConfigValueByMap(header),
            this.configValueObserver
        )
    }

    /**
     * Mirrors addFollow with cancelAttention, passing the token without the emptiness check.
     */
    fun cancelFollow(doctorId: kotlin.String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.cancelAttention(CommonUtils.getLoginToken(), doctorId),
            this.cancelFollowObserver
        )
    }

    override fun stop() {
        // The null check makes a second stop() a no-op; progress is cancelled on all six observers
        // before the view is dropped, and responses that arrive later reach only null-safe view
        // calls.
        if (view != null) {
            doctorDetailObserver.onCancelProgress()
            scheduleObserver.onCancelProgress()
            configTextObserver.onCancelProgress()
            addFollowObserver.onCancelProgress()
            cancelFollowObserver.onCancelProgress()
            configValueObserver.onCancelProgress()
            view = null
        }
    }
}
