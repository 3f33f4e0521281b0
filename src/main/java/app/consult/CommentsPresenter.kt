/*
 * Loads one page of comments for an item through the shared ApiClient and passes the outcome to a
 * CommentView. loadComments builds the request parameters and subscribes the single long-lived
 * commentsSubscriber. Its listener sends a successful response to showComments, and sends anything
 * else to showError with the server message or a fixed fallback text. init hands this presenter to
 * the view, and stop cancels the progress and drops the view, so later callbacks fall through the
 * null-safe view calls.
 */
package app.consult

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.clinic.net.ApiClient
import app.clinic.net.ProgressObserver
import com.dalveren.hxhapp.base.BaseListResult
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.CommentsBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResponseListener

class CommentsPresenter(activity: FragmentActivity, view: CommentView):CommentPresenter {
    var activity:FragmentActivity = activity
    var view:CommentView ?=view

    private var commentsSubscriber:ProgressObserver<BaseResult<BaseListResult<CommentsBean>>> = ProgressObserver<BaseResult<BaseListResult<CommentsBean>>>(activity,object: ObserverResponseListener<BaseResult<BaseListResult<CommentsBean>>>{
        override fun onNext(t: BaseResult<BaseListResult<CommentsBean>>?) {
            // Success needs an ok status and a non-null data body; the total count is handed to
            // the view as text.
            if (t != null && t.isResponseOk() && t.data!=null){
                this@CommentsPresenter.view?.showComments(t.data.list,t.data.totalResults.toString()+"")
            }else{
                // On failure the server's message wins, and the fixed text is used only when there
                // is no message or it is empty.
                if (null != t && !TextUtils.isEmpty(t.msg)){
                    t.msg?.let { this@CommentsPresenter.view?.showError(it) }
                }else{
                    this@CommentsPresenter.view?.showError("暂无评论信息")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (null != e && !TextUtils.isEmpty(e.msg)){
                e.msg?.let { this@CommentsPresenter.view?.showError(it) }
            }else{
                this@CommentsPresenter.view?.showError("暂无评论信息")
            }
        }
    }, true, true)

    init {
        activity.let {
            this.view?.setPresenter(this)
        }
    }

    fun loadComments(token:String?,pageIndex:Int,id:String,idType:String,hasContent:Int){
        // The id goes under a key the caller chooses. For example, idType "x", id "7" and
        // pageIndex 2 give {x="7", pageNo=2, pageSize=20}. The page size is always 20.
        val parms = mutableMapOf<String,Any>(Pair(idType,"$id"),Pair("pageNo",pageIndex),Pair("pageSize",20))
        // A hasContent of 0 leaves the parameter out entirely.
        if (hasContent!=0){
            parms.set("hasContent",hasContent)
        }
        // TextUtils.isEmpty is true for null, so the !! below only runs on a non-empty token.
        if (!TextUtils.isEmpty(token)){
            parms.set("token",token!!)
        }
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().apiService.findComments(parms),commentsSubscriber)
    }

    /**
     * Only the first call does anything; after that the view is null and the block is skipped.
     */
    override fun stop() {
        view?.let {
            commentsSubscriber.onCancelProgress()
            view = null
        }
    }
}
