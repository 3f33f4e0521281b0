/*
 * Address picker: each onResume builds an AddressPresenter2, setPresenter keeps it and calls
 * onRefresh, and the list comes back through showAddresses or showAddressError. onPause stops that
 * presenter, so the list reloads whenever the screen returns. Tapping an address sets it as the
 * result and closes; the trailing footer row and the empty view open the new-address screen, and
 * operate2 opens that screen with the address's id.
 */
package com.dalveren.hxhapp.activitys.addrs

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.presenter.AddressPresenter2
import app.presenter.DoctorPresenter
import app.presenter.RegionPickerView
import app.ui.adapter.AddrAdapter
import app.util.CommonUtils
import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.interf.OnItemClicks3

import kotlinx.android.synthetic.main.fragment_address_list.*

import org.jetbrains.anko.startActivity

/**
 * Lists the user's addresses in select mode and returns the chosen one to the caller as Gson JSON
 * under "addr". An optional "btnStr" extra replaces the title.
 */
class AddrSelectActivity : BaseActivity(), OnRefreshListener, RegionPickerView {

    private var presenter: AddressPresenter2? = null
    private var adapter: AddrAdapter? = null
    private var addresses = mutableListOf<AddrBean>()
    /**
     * Set once the login screen has been opened, so a later refresh without a token closes the
     * picker instead of opening login again.
     */
    private var loginRequested = false

    override fun getLayoutId(): Int = R.layout.fragment_address_list

    override fun initViews(view: View?) {
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun initWeight() {
        StatusBarUtils.setTranslucent(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        cardNotice.visibility = View.GONE
        val btnStr = intent?.getStringExtra("btnStr")
        // An empty or missing btnStr falls back to the dz_gl string.
        tv_title.text = if (TextUtils.isEmpty(btnStr)) resources.getString(R.string.dz_gl) else btnStr
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { finishAfterTransition() }
        emptyLayout.setOnClickListener { startActivity<SimpleActivity>("style" to "newAddr") }
        swipe_target.layoutManager = LinearLayoutManager(this)
        adapter = AddrAdapter(this, addresses, true, object : OnItemClicks3<AddrBean> {
            override fun invoke(item: AddrBean, position: Int) {
                // The trailing footer row adds an address instead of returning one.
                if (item.isFooter == "1") {
                    startActivity<SimpleActivity>("style" to "newAddr")
                } else {
                    // putExtra returns the launching intent itself, so the result carries its
                    // launch extras such as btnStr alongside addr.
                    setResult(Activity.RESULT_OK, intent.putExtra("addr", MyApplication.getInstance().gson.toJson(item)))
                    finishAfterTransition()
                }
            }

            override fun operate(item: AddrBean, position: Int) {
                // operate behaves exactly like a row tap.
                invoke(item, position)
            }

            override fun operate2(item: AddrBean, position: Int) {
                startActivity<SimpleActivity>("style" to "newAddr", "id" to item.id)
            }
        })
        swipe_target.adapter = adapter
        mRefresh.isLoadMoreEnabled = false
        mRefresh.setOnRefreshListener(this)
    }

    override fun setPresenter(presenter: DoctorPresenter?) {
        if (presenter != null) {
            // Any other DoctorPresenter would make this cast throw ClassCastException; a null
            // presenter is ignored.
            this.presenter = presenter as AddressPresenter2
            onRefresh()
        }
    }

    /**
     * Without a login token the login screen opens and nothing is requested; coming back from it
     * still without a token closes the picker.
     */
    override fun onRefresh() {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            // The spinner is stopped here because no request is sent.
            mRefresh.isRefreshing = false
            // loginRequested is never reset, so after one login round any later refresh without a
            // token closes the picker.
            if (loginRequested) {
                finishAfterTransition()
                return
            }
            loginRequested = true
            startActivity<LoginActivity>()
            return
        }
        presenter?.loadAddressList(mutableMapOf("token" to CommonUtils.getLoginToken()))
    }

    override fun showAddresses(addresses: List<AddrBean>?) {
        mRefresh.isRefreshing = false
        emptyLayout.visibility = View.GONE
        // The received list replaces the adapter's data and one AddrBean("1") row is appended
        // after it as the last row.
        adapter?.setmData(addresses)
        adapter?.addDatas(AddrBean("1"))
    }

    override fun showDeleteSuccess() {
        onRefresh()
    }

    override fun showDeleteError(message: String) {
        ToastUtil.showBottomShort(message)
    }

    override fun showAddressError(message: String) {
        mRefresh.isRefreshing = false
        // On error the list empties and the empty view, whose tap adds an address, shows the
        // message above the prompt line.
        addresses.clear()
        adapter?.setmData(addresses)
        emptyLayout.visibility = View.VISIBLE
        empty_tv.text = message + "\n" + "点击添加新地址"
    }

    override fun onResume() {
        super.onResume()
        // onPause stops the presenter, so a new one is built here; it calls setPresenter, which
        // reloads the list, also after an address was added or edited.
        AddressPresenter2(this, this)
    }

    override fun onPause() {
        super.onPause()
        presenter?.stop()
    }
}
