/*
 * Loads one page of notices of a given type and reports them to MessageView. Any failure that
 * carries no text gets a fixed fallback message. One observer, created in init, handles every page
 * request. stop calls onCancelProgress on it and drops the view, so later replies are ignored.
 */
package app.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MessageInfoBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class MessageListPresenterImpl(tag: FragmentActivity, view: MessageView) : MessagePresenter {

    private var view: MessageView?
    private var activity: FragmentActivity

    private var messageListObserver: ResultObserver<BaseResult<List<MessageInfoBean>>>

    init {
        this.view = view
        this.activity = tag
        messageListObserver = ResultObserver(activity, object : ObserverResultResponseListener<BaseResult<List<MessageInfoBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                this@MessageListPresenterImpl.view?.showMessageError(if (!TextUtils.isEmpty(throwable?.msg)) throwable!!.msg else "当前暂无消息通知")
            }

            override fun onNext(result: BaseResult<List<MessageInfoBean>>?) {
                if (result == null || !result.isResponseOk) {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        this@MessageListPresenterImpl.view?.showMessageError(result.msg!!)
                    } else {
                        this@MessageListPresenterImpl.view?.showMessageError("当前暂无消息通知")
                    }
                } else {
                    // Data goes through as is, with no null check on it.
                    this@MessageListPresenterImpl.view?.showMessageList(result.data)
                }
            }

        }, false, true)
        this.view?.setPresenter(this)
    }


    fun requestMessageList(type: String, token: String, noticeType: Int, readState: String, pageNo: Int) {
        // Page size is fixed at 15, and the optional filters are added only when set. For example,
        // an empty token, noticeType 0 and an empty readState with pageNo 2 send just pageNo=2 and
        // pageSize=15.
        val params = mutableMapOf<String, Any>("pageNo" to pageNo, "pageSize" to 15)
        if (!TextUtils.isEmpty(token)) {
            params["token"] = token
        }
        if (noticeType != 0) {
            params["noticeType"] = noticeType
        }
        if (!TextUtils.isEmpty(readState)) {
            params["readState"] = readState
        }
        // type travels as its own argument, outside the parameter map.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findNoticesByType(type, params), messageListObserver)
    }

    override fun stop() {
        if (view != null) {
            messageListObserver.onCancelProgress()
            view = null
        }
    }

}
