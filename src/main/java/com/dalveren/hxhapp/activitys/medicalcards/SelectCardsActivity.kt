/*
 * Lists the user's medical cards so one can be picked and returned to the caller as Gson JSON
 * under the "card" extra. onResume builds a MediaCardPresenterImpl2 with this activity as its view
 * when none is held, and otherwise refreshes. setPresenter stores a presenter and immediately
 * loads cards. onStop stops and drops it, so the next resume starts over. Loaded cards arrive in
 * showMediaCards, where they may be filtered by the "keshi" extra before the adapter shows them,
 * and failures arrive in showMediaError.
 */
package com.dalveren.hxhapp.activitys.medicalcards

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.ui.adapter.MediaCardAdapter
import app.presenter.MediaCardView2 as MediaCardView
import app.presenter.ListPresenter as MediaCardPresenter
import app.presenter.MediaCardPresenterImpl2
import app.util.CommonUtils
import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.OnItemClicks5

import kotlinx.android.synthetic.main.activity_select_cards.*

import org.jetbrains.anko.startActivity

class SelectCardsActivity : BaseActivity(), OnRefreshListener, MediaCardView {

    /**
     * Null until setPresenter runs and again after onStop; while null, onRefresh does nothing.
     */
    private var presenter: MediaCardPresenterImpl2? = null
    private var adapter: MediaCardAdapter? = null
    /**
     * Overwritten from the "keshi" extra, and becomes null when that extra is absent; null or
     * empty means no filtering.
     */
    private var department: String? = ""
    /**
     * Only the adapter's starting data; showMediaCards later assigns adapter.mData instead of
     * changing this list.
     */
    private var cards = mutableListOf<MediaCardBean>()
    override fun getLayoutId(): Int = R.layout.activity_select_cards

    override fun initViews(view: View?) {

    }

    override fun initState(savedInstanceState: Bundle?) {


    }

    /**
     * A null argument is ignored and starts no load; a non-null one must be a
     * MediaCardPresenterImpl2 for the cast to succeed.
     */
    override fun setPresenter(presenter: MediaCardPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as MediaCardPresenterImpl2
            this.onRefresh()
        }
    }

    override fun onRefresh() {
        this.presenter?.apply {
            // The login token is what loadMediaCard receives as its user id argument.
            val user_id = CommonUtils.getLoginToken()
            this.loadMediaCard(user_id)
        }
    }

    override fun initWeight() {
        StatusBarUtils.setTranslucent(this@SelectCardsActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this@SelectCardsActivity))
        if (LayoutFixHelper.hasSoftNavigationBar(this@SelectCardsActivity)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        cardNotice.visibility= View.VISIBLE
        tv_title.text = resources.getString(R.string.select_medical_card)
        back_img.visibility = View.VISIBLE
        intent?.let {
            department = it.getStringExtra("keshi")
        }
        back_img.setOnClickListener(View.OnClickListener { finishAfterTransition() })
        initRecycler()
        emptyLayout.setOnClickListener {
            startActivity<SimpleActivity>( "style" to "addCardHome")
        }
        // Giving the notice a listener makes it clickable, so taps on it are consumed and do
        // nothing.
        cardNotice.setOnClickListener(NoOpClickListener)
    }

    object NoOpClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            // do nothing
        }
    }

    private fun initRecycler() {
        swipe_target.layoutManager = LinearLayoutManager(this)
        // invoke and operate act alike: an item whose isAddFlag is 1 opens the add-card screen,
        // and any other item is serialized and returned as the result.
        adapter = MediaCardAdapter(this, false, cards, object : OnItemClicks5<MediaCardBean> {
            override fun invoke(item: MediaCardBean, i: Int) {
                if (item.isAddFlag == 1) {
                    startActivity<SimpleActivity>( "style" to "addCardHome")
                } else {
                    setResult(Activity.RESULT_OK, intent.putExtra("card", MyApplication.getInstance().gson.toJson(item)))
                    finishAfterTransition()
                }
            }

            override fun operate(item: MediaCardBean, i: Int) {
                if (item.isAddFlag == 1) {
                    startActivity<SimpleActivity>("style" to "addCardHome")
                } else {
                    setResult(Activity.RESULT_OK, intent.putExtra("card", MyApplication.getInstance().gson.toJson(item)))
                    finishAfterTransition()
                }
            }

            override fun operate2(item: MediaCardBean, i: Int) {

            }

            override fun operate3(item: MediaCardBean, i: Int) {

            }
        })
        swipe_target.adapter = adapter

        // Only pull-to-refresh is enabled, and it calls back into onRefresh.
        mRefresh.isLoadMoreEnabled = false
        mRefresh.setOnRefreshListener(this)
    }

    /**
     * Stops the spinner, shows the empty layout with the message, and also shows it as a toast.
     */
    override fun showMediaError(msgStr: String) {
        mRefresh.isRefreshing = false
        emptyLayout.visibility = View.VISIBLE
        empty_tv?.text = msgStr

        ToastUtil.showBottomShort(msgStr)
    }


    /**
     * 卡列表
     */
    override fun showMediaCards(cardList: List<MediaCardBean>) {
        mRefresh.isRefreshing = false
        emptyLayout.visibility = View.GONE
        // Filled only when department is set; it is not used when department is empty.
        var list = mutableListOf<MediaCardBean>()
        run {
            // The first matching branch wins: "男" keeps cards whose gender is not "2", and "妇" or
            // "产" keeps those whose gender is not "1". For example, genders "1", "2" and null
            // under a "男" department keep "1" and null; any other department keeps every card.
            department?.let {
                when {
                    it.contains("男") -> {
                        for (i in cardList.indices) {
                            if (cardList[i].gender != "2")
                                list.add(cardList[i])
                        }
                        return@run
                    }
                    it.contains("妇") || it.contains("产") -> {
                        for (i in cardList.indices) {
                            if (cardList[i].gender != "1")
                                list.add(cardList[i])
                        }
                        return@run
                    }
                    else -> {
                        list = cardList.toMutableList()
                    }
                }
            }
        }
        // A null or empty department shows the list exactly as loaded.
        if (department.isNullOrEmpty()) {
            adapter?.mData = cardList
        } else {
            adapter?.mData = list
        }
        // Appended after the cards even when none were loaded, so the list always ends with this
        // extra item.
        adapter?.addDatas(MediaCardBean(1))

    }



    override fun onResume() {
        super.onResume()
        // The first resume, and every resume after onStop, builds a new presenter; other resumes
        // reload with the one already held.
        if (presenter == null) {
            MediaCardPresenterImpl2(this@SelectCardsActivity, this)
        } else {
            onRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing the reference makes onRefresh a no-op until onResume builds a new presenter.
        presenter?.stop()
        presenter = null
    }
}
