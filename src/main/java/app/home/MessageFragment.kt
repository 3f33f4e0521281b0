/*
 * Shows a paged list of received messages filtered by a notice type taken from the fragment
 * arguments, with pull-to-refresh and load-more. initWeight reads the type, builds the list and
 * creates the presenter, which calls back into setPresenter; that either shows an empty panel when
 * no login token is stored or requests the first page. Results come back through showMessageList
 * or showMessageError, which use pageNum to decide between replacing the rows and appending to
 * them. pageNum is shared state: onRefresh resets it to 1, onLoadMore raises it before each
 * request, and onResume refreshes whenever a token exists.
 */
package app.home

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.presenter.MessageListPresenterImpl
import app.presenter.MessagePresenter
import app.presenter.MessageView
import app.ui.adapter.MessageInfoAdapter
import app.util.CommonUtils
import app.util.PrefsStore
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MessageInfoBean
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlinx.android.synthetic.main.fragment_message.*
import org.jetbrains.anko.internals.AnkoInternals

class MessageFragment: BaseFragment(), OnRefreshListener, OnLoadMoreListener, MessageView{

    /**
     * Sent as noticeType with every request; stays 0 unless the arguments Bundle holds an int
     * under "type".
     */
    var type = 0
    /**
     * Page of the last request; the result callbacks read it to tell a first-page answer from a
     * load-more answer, so it must be set before the request goes out.
     */
    var pageNum = 1
    /**
     * Assigned in setupList; a result arriving before initWeight has run would throw because the
     * adapter is not yet initialized.
     */
    lateinit var adapter : MessageInfoAdapter
    var presenter: MessageListPresenterImpl? = null

    /**
     * Starting rows handed to the adapter; later pages reach the adapter through setmData and
     * addDatas instead.
     */
    var messages: MutableList<MessageInfoBean> = mutableListOf()

    override fun onLoadMore() {
        // Raised before the request so the answer is appended rather than replacing the list;
        // after page 1, the next load asks for page 2.
        pageNum += 1
        presenter?.requestMessageList("receive", token = CommonUtils.getLoginToken(), noticeType = type, readState = "", pageNo = pageNum)
    }

    private fun setupList(){
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        adapter = MessageInfoAdapter(mActivity, messages, object : OnItemClicks<MessageInfoBean> {
            // Some branches pass recordId and others pass noticeId as the extra; branch "4"
            // asserts recordId is non-null and throws if it is missing.
            override fun invoke(item: MessageInfoBean, position: Int) {
                // Open the screen matching the message module; unknown modules open as a notice
                when(item.module){
                    "18" -> { }
                    "3" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf("style" to "NoticeDetail", "noticeId" to item.noticeId)) }
                    "4" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf("type" to "CyleVia", "style" to "CyleViaDetail", "quickInterrogationId" to item.recordId!!)) }
                    "5" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf("style" to "reportDetail", "analyzeReportId" to item.recordId)) }
                    "54" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "orderDetail", "orderId" to item.recordId)) }
                    "55" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "NoticeDetail", "noticeId" to item.noticeId)) }
                    "56" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "OutpatientHome", "id" to item.recordId)) }
                    "57" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "NoticeDetail", "noticeId" to item.noticeId)) }
                    "58" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "orderDetail", "orderId" to item.recordId)) }
                    "59" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "ApplyDetail", "orderId" to item.recordId)) }
                    "68" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "orderDetail", "orderId" to item.recordId)) }
                    "69" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "NoticeDetail", "noticeId" to item.noticeId)) }
                    "70" -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf( "style" to "AdmRegist")) }
                    "71" -> { AnkoInternals.internalStartActivity(mActivity, VideoDetailActivity::class.java, arrayOf("id" to item.recordId)) }
                    else -> { AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf("style" to "NoticeDetail", "noticeId" to item.noticeId)) }
                }
            }
        })
        swipe_target.adapter = adapter

        // Both swipe gestures come back to this fragment, through onRefresh and onLoadMore.
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)

        // A tap on the empty panel opens login only when no token is stored; with a token present,
        // the tap does nothing.
        emptyLayout.setOnClickListener {
            if(TextUtils.isEmpty(CommonUtils.getLoginToken())){
                //token 置空
                AnkoInternals.internalStartActivity(mActivity, LoginActivity::class.java, emptyArray<Pair<String, Any?>>())
            }
        }



    }

    override fun setPresenter(presenter: MessagePresenter?) {
        presenter?.let {
            // The cast throws ClassCastException if a different MessagePresenter implementation is
            // passed in.
            this.presenter = presenter as MessageListPresenterImpl
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())){
                mRefresh.visibility = View.GONE
                // Inside this branch the token is already empty, so only the stored
                // "wcs_nh_userId" decides the text: present gives the expired-login message,
                // absent gives the not-logged-in string.
                if(TextUtils.isEmpty(CommonUtils.getLoginToken()) && !TextUtils.isEmpty(PrefsStore.getString2("wcs_nh_userId"))){
                    //token 已失效
                    empty_tv.text = "登录已失效"
                }else{
                    //未登录
                    empty_tv.text = resources.getString(R.string.all_no_login)
                }
                emptyLayout.visibility = View.VISIBLE
            }else{
                mRefresh.visibility = View.VISIBLE
                // On a fresh fragment pageNum is still 1, so this answer fills the list from the
                // start.
                presenter.requestMessageList("receive", token = CommonUtils.getLoginToken(), noticeType = type, readState = "", pageNo = pageNum)
            }
        }
    }


    override fun initViews(view: View?) { }
    override fun initWeight(view: View) {
        arguments?.apply {
            type = getInt("type", 0)
        }
        // The adapter must exist before the presenter is created, because any answer goes straight
        // to the adapter in showMessageList.
        setupList()
        // The presenter registers itself through setPresenter
        MessageListPresenterImpl(mActivity, this)

    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_message
    }
    override fun showMessageList(list: List<MessageInfoBean>?) {
        // Page 1 replaces every row and ends the refresh spinner; an empty page 1 also clears the
        // rows and shows the no-messages text. Later pages append and end the load-more spinner.
        if(pageNum == 1){
            mRefresh?.isRefreshing = false
            if(list == null || list.isEmpty()){
               empty_tv?.text = "暂无消息通知"
                emptyLayout?.visibility = View.VISIBLE
                adapter.setmData(mutableListOf<MessageInfoBean>())
            }else{
                emptyLayout?.visibility = View.GONE
                adapter.setmData(list)
            }
        }else{
            mRefresh?.isLoadingMore = false
            adapter.addDatas(list)
        }

        // A page that is empty or holds fewer than 15 items is taken as the last one, and
        // load-more is turned off: 12 items on page 3 disables it, while 15 items keeps it on.
        // onRefresh turns it back on.
        if(list == null || list.isEmpty()){
            //没有更多
            mRefresh?.setLoadMoreEnabled(false)
        }else if(list.size < 15){
            mRefresh?.setLoadMoreEnabled(false)
        }
    }
    /**
     * On page 1 the error text is shown in the empty panel; on later pages the existing rows stay.
     * In both cases load-more stays off until the next refresh.
     */
    override fun showMessageError(msg: String) {
        if(pageNum == 1){
            emptyLayout?.visibility = View.VISIBLE
            mRefresh?.isRefreshing = false
            empty_tv?.text = msg
        }else{
            mRefresh?.isLoadingMore = false
        }

        mRefresh?.setLoadMoreEnabled(false)
    }
    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }
    override fun onRefresh() {
        // Going back to 1 makes the answer replace the list, and load-more is re-enabled because a
        // short page or an error may have turned it off.
        pageNum = 1
        mRefresh.setLoadMoreEnabled(true)
        presenter?.requestMessageList("receive", token = CommonUtils.getLoginToken(), noticeType = type, readState = "", pageNo = pageNum)
    }

    companion object {
        /**
         * The bundle's "type" int becomes the notice type that initWeight reads.
         */
        fun newInstance(bundle: Bundle): MessageFragment {
            val fragment = MessageFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Log.e("cc", "MessageFragment onresume")
        // The synthetic view lookup can return null when there is no view, and then the whole
        // check is skipped.
        if(mRefresh != null){

            if(TextUtils.isEmpty(CommonUtils.getLoginToken())){
                //未登录
                mRefresh?.visibility = View.GONE
            }else{
                mRefresh?.visibility = View.VISIBLE
                // Every resume with a stored token reloads page 1, so the list is rebuilt after
                // any return to this screen.
                onRefresh()
            }
        }
    }
}
