/*
 * Shows the user's saved addresses in a pull-to-refresh list and opens the edit page from each
 * row. Each resume builds an AddressPresenter2 with this fragment as its view. setPresenter keeps
 * that presenter and starts a load through onRefresh, whose result comes back in showAddresses or
 * showAddressError. Deleting asks for confirmation, sends the request, and reloads on success.
 * Every navigation goes through the host's FragmentChangeLisener when one is set, and otherwise
 * starts SimpleActivity with the same style and id values.
 */
package app.address.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.presenter.AddressPresenter2
import app.presenter.DoctorPresenter
import app.presenter.RegionPickerView
import app.ui.adapter.AddrAdapter
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.aspsine.swipetoloadlayout.OnRefreshListener

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks3

import kotlinx.android.synthetic.main.fragment_address_list.*

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Desc: 地址列表页面
 */
class AddressListFragment : BaseFragment(), OnRefreshListener, RegionPickerView {
    /**
     * Set in onAttach by casting the host. When null, back finishes the activity and edits open
     * SimpleActivity instead.
     */
    private var changeListener: FragmentChangeLisener? = null
    private lateinit var mAdapter: AddrAdapter
    private var presenter: AddressPresenter2? = null
    /**
     * Stays true for the fragment's lifetime once login has been launched, so a later refresh that
     * still has no credentials leaves the page rather than reopening login.
     */
    private var loginRequested = false
    /**
     * Handed to the adapter when it is created, and cleared and re-applied only on a load error.
     */
    var addresses: MutableList<AddrBean> = ArrayList()
    override fun getLayoutId(): Int = R.layout.fragment_address_list

    override fun initViews(view: View?) {
    }

    /**
     * A tap on the empty layout opens the edit page with only the "newAddr" style and no id, the
     * same as the trailing add row.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        cardNotice.visibility = View.GONE
        tv_title.text = resources.getString(R.string.dz_gl)
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            if (changeListener != null) {
                changeListener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }
        initRecyclerView()
        emptyLayout.setOnClickListener {
            val b = Bundle()
            b.putString("style", "newAddr")
            if (changeListener != null) {
                changeListener?.startNewPage(AddressEditFragment.newInstance(b), Bundle())
            } else {
                AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf("style" to "newAddr"))
            }
        }
    }


    fun initRecyclerView() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = AddrAdapter(mActivity, addresses, false, object : OnItemClicks3<AddrBean> {
            override fun invoke(item: AddrBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("style", "newAddr")
                // 列表尾部的条目用于新增地址
                if (item.isFooter == "1") {
                    if (changeListener != null) {
                        changeListener?.startNewPage(AddressEditFragment.newInstance(bundle), Bundle())
                    } else {
                        AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java, arrayOf("style" to "newAddr"))
                    }
                } else {
                    // The id is what separates editing an existing address from adding one; the
                    // style value is the same in both cases.
                    bundle.putString("id", item.id)
                    if (changeListener != null) {
                        changeListener?.startNewPage(AddressEditFragment.newInstance(bundle), Bundle())
                    } else {
                        AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java,
                            arrayOf("style" to "newAddr", "id" to item.id))
                    }
                }
            }

            // Only index 2 from the dialog sends the delete request; any other index dismisses
            // with no effect.
            override fun operate(item: AddrBean, position: Int) {
                DialogHelper.showHtmlTwoButtonDialog(
                    mActivity,
                    resources.getString(R.string.delAddrTip),
                    resources.getString(R.string.yu_cuo),
                    resources.getString(R.string.shan_chu), true, object :
                        CommonDialogListener {
                        override fun onCommonComplete(index: Int) {
                            if (index == 2) {
                                // The token is sent as it is even when it is empty. The reload
                                // happens later, in showDeleteSuccess.
                                val map = mutableMapOf("token" to CommonUtils.getLoginToken(), "id" to item.id)
                                presenter?.deleteAddress(map)
                            }
                        }
                    }).showFragment()
            }

            // Does the same as tapping a normal row: opens the edit page for this address's id.
            override fun operate2(item: AddrBean, position: Int) {
                val bundle = Bundle()
                bundle.putString("style", "newAddr")
                bundle.putString("id", item.id)
                if (changeListener != null) {
                    changeListener?.startNewPage(AddressEditFragment.newInstance(bundle), Bundle())
                } else {
                    AnkoInternals.internalStartActivity(mActivity, SimpleActivity::class.java,
                        arrayOf("style" to "newAddr", "id" to item.id))
                }
            }
        })
        swipe_target.adapter = mAdapter
        // With load-more turned off, a pull-down is the only gesture that calls onRefresh.
        mRefresh.isLoadMoreEnabled = false
        mRefresh.setOnRefreshListener(this)
    }

    override fun setPresenter(presenter: DoctorPresenter?) {
        if (presenter != null) {
            // A null presenter is ignored. Any DoctorPresenter that is not an AddressPresenter2
            // makes this cast throw ClassCastException.
            this.presenter = presenter as AddressPresenter2
            onRefresh()
        }
    }


    override fun showAddresses(list: List<AddrBean>?) {
        mRefresh.isRefreshing = false
        emptyLayout.visibility = View.GONE
        // After the data is replaced, AddrBean("1") is appended as the last row. So even an empty
        // result shows one row, and the empty layout stays hidden.
        mAdapter.setmData(list)
        mAdapter.addDatas(AddrBean("1"))
    }

    override fun showDeleteSuccess() {
        ToastUtil.showBottomShort("删除成功")
        // The reload fetches the list again so the deleted row drops out.
        onRefresh()
    }

    override fun showDeleteError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun showAddressError(msg: String) {
        mRefresh.isRefreshing = false
        // No trailing add row is appended here, so the empty layout, with its hint text, becomes
        // the way to add an address.
        addresses.clear()
        mAdapter.setmData(addresses)
        ToastUtil.showBottomShort(msg)
        emptyLayout.visibility = View.VISIBLE
        empty_tv.text = msg + "\n" + "点击添加新地址"
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On older platforms this overload sets the listener; onAttach(Context) below also sets
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            changeListener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement FragmentChangeLisener, this cast throws
        // ClassCastException.
        changeListener = context as FragmentChangeLisener
    }

    /**
     * Prefers the token. Without one it falls back to the stored user id, and with neither it
     * opens login and sends no request; coming back from it still without either leaves the page.
     * Nothing loads while presenter is still null.
     */
    override fun onRefresh() {
        val map = mutableMapOf<String, String>()
        // Example: a token "abc" sends {token=abc}. With no token and a stored userId "42", it
        // sends {userId=42}.
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map["token"] = CommonUtils.getLoginToken()
        } else {
            val userId = PrefsStore.getString2("wcs_nh_userId")
            if (TextUtils.isEmpty(userId)) {
                if (loginRequested) {
                    // The finish fallback runs when the left side yields null, as it does when
                    // there is no listener.
                    changeListener?.backLastPage() ?: mActivity.finishAfterTransition()
                    return
                }
                loginRequested = true
                AnkoInternals.internalStartActivity(mActivity, LoginActivity::class.java, emptyArray())
                return
            }
            map["userId"] = userId
        }

        // A null presenter means the refresh sends nothing.
        presenter?.loadAddressList(map)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A new presenter is created on every resume. This line does not keep the instance; the
        // field is filled only through setPresenter.
        AddressPresenter2(mActivity, this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the presenter built in onResume, so the work it started is stopped while the
        // fragment is paused.
        presenter?.stop()
    }

    companion object Factory {
        fun newInstance(bundle: Bundle?): AddressListFragment {
            val fragment = AddressListFragment()
            // The bundle is stored as arguments, but nothing in this class reads it.
            fragment.arguments = bundle
            return fragment
        }
    }
}
