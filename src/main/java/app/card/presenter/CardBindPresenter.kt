/*
 * Drives the card binding screen with two requests: loadApplyItems fetches the hierarchical item
 * list and bindMediaCard saves a card, each reported through its own observer field to the
 * CardBindView. Both observers report failures with the server message or a fixed fallback text.
 * They reach the view through a safe call, so nothing is shown after stop() clears it.
 */
package app.card.presenter

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.presenter.CardBindView
import app.presenter.ConsultPresenter
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.ApplyItemsBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.bean.MeidaCardBundResultBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener

class CardBindPresenter(var activity: FragmentActivity, view: CardBindView) :ConsultPresenter {
    var view: CardBindView? = view

    var applyItemsObserver: ResultObserver<BaseResult<List<ApplyItemsBean>>> =
        ResultObserver<BaseResult<List<ApplyItemsBean>>>(activity,object : ObserverResultResponseListener<BaseResult<List<ApplyItemsBean>>?> {
            // Only isResponseOk is checked, so an ok reply with null data still reaches
            // showApplyItems; non-ok replies, null replies and errors all go to showLoadError.
            override fun onNext(listBaseResult: BaseResult<List<ApplyItemsBean>>?) {
                if(listBaseResult!=null&&listBaseResult.isResponseOk){
                    this@CardBindPresenter.view?.showApplyItems(listBaseResult.data)
                }else{
                    if(listBaseResult!=null&&!TextUtils.isEmpty(listBaseResult.msg)){
                        this@CardBindPresenter.view?.showLoadError(listBaseResult.msg)
                    }else{
                        this@CardBindPresenter.view?.showLoadError("暂无国籍信息")
                    }
                }
            }
            override fun onError(e: ResponeThrowable?) {
                if(e!=null&&!TextUtils.isEmpty(e.msg)){
                    this@CardBindPresenter.view?.showLoadError(e.msg)
                }else{
                    this@CardBindPresenter.view?.showLoadError("暂无国籍信息")
                }
            }
        },
            false,false
        )


    /**
     * 加载申请项目
     * @param code String
     */
   fun loadApplyItems(code:String){
        // Builds the same code plus fixed hospitalId map as the application presenter, so both
        // screens request the same list.
        var map = mutableMapOf<String,Any>()
        map["code"]=code
        map["hospitalId"]="74499fb094a341ca92e6afb8777fa65d"
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.getHierarchicalList(map),applyItemsObserver)
    }

    var bindCardObserver =ResultObserver<BaseResult<MeidaCardBundResultBean>>(activity,object :ObserverResultResponseListener<BaseResult<MeidaCardBundResultBean>?>{
        // Success is reported through showBindError with a fixed text rather than the reply data.
        // Status "100" is tested only after the ok test fails: with data it calls showBindResult,
        // and without data it falls back to showUnbindError. Every other reply also ends in
        // showUnbindError.
        override fun onNext(t: BaseResult<MeidaCardBundResultBean>?) {
            if(t!=null&&t.isResponseOk){//成功
                this@CardBindPresenter.view?.showBindError("添加成功")
            }else if(t!=null&&TextUtils.equals("100",t.status)) {
                if(t.data!=null){
                    this@CardBindPresenter.view?.showBindResult(t.data)
                }    else{
                    if(!TextUtils.isEmpty(t.msg)){
                       this@CardBindPresenter.view?.showUnbindError(t.msg)
                    }else{
                      this@CardBindPresenter.view?.showUnbindError("添加失败请重试")
                    }
                }
            }else{
                if(t!=null&&!TextUtils.isEmpty(t.msg)){
                    this@CardBindPresenter.view?.showUnbindError(t.msg)
                }else {
                    this@CardBindPresenter.view?.showUnbindError("添加失败请重试")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if(e!=null&&!TextUtils.isEmpty(e.msg)){
                this@CardBindPresenter.view?.showUnbindError(e.msg)
            }else {
                this@CardBindPresenter.view?.showUnbindError("添加失败请重试")
            }
        }

    },true,true)

    /**
     * Placed after both observer properties so they are initialized before setPresenter runs.
     */
    init {
        this.view?.setPresenter(this)
    }

  //申请
   fun bindMediaCard(parms: Map<String, Any>) {
        // Forwards the caller's map to saveMedicalCard; results arrive in bindCardObserver.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.saveMedicalCard(parms), bindCardObserver)
    }



    override fun stop() {
        // Guarded so repeated stop() calls do nothing; clearing the view afterwards makes late
        // replies reach nothing.
        if(view!=null){
            applyItemsObserver.onCancelProgress()
            bindCardObserver.onCancelProgress()
            view = null
        }
    }
}
