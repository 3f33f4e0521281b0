/*
 * Loads medical card lists for a MediaCardView2. loadMediaCard passes the token to
 * apiService.findMedicalCards, and the reply goes through one ResultObserver built in init. The
 * observer shows cards only for an ok response with a non-empty list, and every other outcome
 * becomes showMediaError. stop() detaches the view so that late replies are dropped.
 */
package app.presenter

import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class MediaCardPresenterImpl2(
    private val tag:FragmentActivity,
    view: MediaCardView2
) : ListPresenter {

    private var view : MediaCardView2? = null
    private var mediaCardRequest: ResultObserver<BaseResult<MutableList<MediaCardBean>>>
    init {
        this.view = view
        mediaCardRequest = ResultObserver(
            tag,
            object : ObserverResultResponseListener<BaseResult<MutableList<MediaCardBean>>> {
                override fun onNext(result: BaseResult<MutableList<MediaCardBean>>?) {
                    Log.d("MeidaCardPresenter","onNext")
                    // A null or not-ok result shows the server msg when it is non-empty, otherwise
                    // a fixed fallback text.
                    if (result==null || !result.isResponseOk()){
                        if (result!=null && !TextUtils.isEmpty(result.msg)){
                            this@MediaCardPresenterImpl2.view?.showMediaError(result.msg)
                        }else{
                            this@MediaCardPresenterImpl2.view?.showMediaError("未获取到就诊卡信息")
                        }
                        return
                    }
                    // An ok response with null or empty data still counts as failure, so
                    // showMediaCards never receives an empty list.
                    if (result.data==null || result.data.isEmpty()){
                        this@MediaCardPresenterImpl2.view?.showMediaError("未获取到就诊卡信息")
                        return
                    }
                    this@MediaCardPresenterImpl2.view?.showMediaCards(result.data)
                }

                // A null throwable, or one with an empty msg, gets the same fallback text as the
                // onNext failures.
                override fun onError(throwable: ResponeThrowable?) {
                    Log.d("MeidaCardPresenter","onError")
                    if (throwable!=null&&!TextUtils.isEmpty(throwable.msg)){
                        this@MediaCardPresenterImpl2.view?.showMediaError(throwable.msg)
                    }else{
                        this@MediaCardPresenterImpl2.view?.showMediaError("未获取到就诊卡信息")
                    }
                }


            },
            true,
            true
        )
        this.view?.setPresenter(this)
    }

    override fun loadMediaCard(token:String) {
        ApiClient.getInstance().subscribeSimple(
            ApiClient.getInstance().apiService.findMedicalCards(token),mediaCardRequest
        )
    }

    /**
     * Acts only while a view is attached; a repeat call is a no-op.
     */
    override fun stop() {
        if (view!=null){
            mediaCardRequest?.onCancelProgress()
            view = null
        }
    }
}
