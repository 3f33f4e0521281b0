/*
 * Lets the user create a new delivery address or edit an existing one, then submits it through an
 * AddressPresenter. Creating the presenter in initWeight leads to setPresenter, which loads the
 * region list and, when an "id" argument is present, the saved addresses. showAddresses then fills
 * the form. Tapping the region field opens a popup with a three-level selector. Each tap there
 * records the choice in selectedRegions, selectedNames and selectedIds, which the commit handler
 * reads to build the save request. Presenter callbacks (showRegions, showRegionError, clearAddress
 * and the message methods) feed results back into the form, and clearAddress closes the page after
 * a save.
 */
package app.address.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.dialog.PopupHelper
import app.presenter.AddressPresenter
import app.presenter.AddressView
import app.presenter.ProfilePresenter
import com.dalveren.hxhapp.widget.addressselector.AddressItemClickListener
import com.dalveren.hxhapp.widget.addressselector.CityItem
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.RegionBean
import com.dalveren.hxhapp.bean.AddrBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.widget.addressselector.AddressSelector

class AddressEditFragment : BaseFragment(), AddressView, View.OnClickListener, PopupHelper.ChildViewCallback {

    /**
     * Flat list of all regions from the presenter; levels are linked only by parentId and
     * regionId. While it is null the region field cannot open the picker.
     */
    private var regions: List<RegionBean?>? = null
    /**
     * Assigned only in setPresenter; every call through it is null-safe, so actions before that
     * are silently skipped.
     */
    private var presenter: AddressPresenter? = null
    private var name: EditText? = null
    private var tel: EditText? = null
    private var addr: TextView? = null
    private var detail: EditText? = null

    /**
     * 地区数据首次加载失败后置为 true，之后点击地址栏会重新加载
     */
    private var hasClick = false
    /**
     * The saved address matched by id in showAddresses. Non-null means the save request carries
     * its id and can fall back on its stored region fields.
     */
    private var address: AddrBean? = null
    /**
     * Set from the host in onAttach; the cast throws ClassCastException if the host does not
     * implement FragmentChangeLisener.
     */
    private var listener: FragmentChangeLisener? = null

    /**
     * Index 0 is the province, 1 the city and 2 the district. A new choice at one level clears
     * every later index, so stale deeper levels never survive.
     */
    val selectedRegions = arrayOfNulls<RegionBean>(3) //选中的省市区大对象
    val selectedNames = arrayOfNulls<String>(3) //选中的省市县名称
    val selectedIds = arrayOfNulls<String>(3) //选中的省市县ID

    /**
     * id为地址的id，非空表示编辑
     */
    private var id: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_address_edit
    }

    override fun initViews(view: View?) {

    }

    /**
     * Stops the presenter before the fragment goes away so its callbacks do not arrive for a
     * destroyed view.
     */
    override fun onDestroy() {
        presenter?.stop()
        super.onDestroy()
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setTransparent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        val title = requireView().findViewById<TextView>(R.id.tv_title)
        title.setText(resources.getString(R.string.addr_edit_title))
        val back = requireView().findViewById<ImageView>(R.id.back_img)
        back.visibility = View.VISIBLE
        // Returns through the host when one is attached, otherwise ends the activity with its exit
        // transition.
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }

        })
        if (arguments != null) {
            id = arguments?.getString("id")
        }
        name = requireView().findViewById(R.id.name_e)
        tel = requireView().findViewById(R.id.phone_e)
        addr = requireView().findViewById(R.id.addr_e)
        detail = requireView().findViewById(R.id.detail_e)
        requireView().findViewById<TextView>(R.id.btnCommit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.addr_e).setOnClickListener(this)
        // 构造时由 presenter 回调 setPresenter
        AddressPresenter(mActivity, this)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the Context overload may not be called, so the listener is also taken from
        // this older overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    /**
     * One handler serves both the commit button and the region field, told apart by comparing v
     * with the views found by id.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<View>(R.id.btnCommit)) {
            hideKeyboard(v!!)
            val username = name!!.text.toString()
            // Checks run in the order name, phone, detail and region, and the first empty one
            // shows its toast and stops the submit.
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showBottomShort(resources.getString(R.string.addr_name_empty))
                return
            }
            val phone = tel!!.text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showBottomShort(resources.getString(R.string.addr_phone_empty))
                return
            }
            val detailAddress = detail!!.text.toString()
            if (TextUtils.isEmpty(detailAddress)) {
                ToastUtil.showBottomShort(resources.getString(R.string.addr_detail_empty))
                return
            }
            val addrstr = addr!!.text.toString()
            if (TextUtils.isEmpty(addrstr)) {
                ToastUtil.showBottomShort(resources.getString(R.string.addr_region_empty))
                return
            }
            val param: MutableMap<String, String?> = mutableMapOf()
            param["token"] = CommonUtils.getLoginToken()
            param["userName"] = username
            param["phone"] = phone
            param["address"] = detailAddress
            if (address != null) {
                param["id"] = address!!.id
            }
            // With no new picker choice while editing, the stored region fields are sent
            // unchanged. With no choice and no loaded address, no region keys are sent at all.
            if (selectedRegions[0] == null && address != null) {
                param["province"] = address!!.province
                param["provinceId"] = address!!.provinceId
                param["city"] = address!!.city
                param["cityId"] = address!!.cityId
                param["district"] = address!!.district
                param["districtId"] = address!!.districtId
            } else if (selectedRegions[0] != null) {
                param["province"] = selectedRegions[0]!!.regionName
                param["provinceId"] = selectedRegions[0]!!.regionId
                // Deeper levels are added only while each level is set. For example, a picked
                // province whose city list is empty sends only province and provinceId.
                if (selectedRegions.size > 1 && selectedRegions[1] != null) {
                    param["city"] = selectedRegions[1]!!.regionName
                    param["cityId"] = selectedRegions[1]!!.regionId
                    if (selectedRegions.size > 2 && selectedRegions[2] != null) {
                        param["district"] = selectedRegions[2]!!.regionName
                        param["districtId"] = selectedRegions[2]!!.regionId
                    }
                }
            }
            presenter?.saveAddress(param)
        } else if (v == requireView().findViewById<View>(R.id.addr_e)) {
            hideKeyboard(v!!)
            // Opens the picker once regions are loaded. If they are not, a reload is asked for
            // only after a first load has failed. Before that, the tap does nothing while the
            // first request is still pending.
            if (regions != null) {
                showPicker(v)
            } else if (hasClick) {
                val param: MutableMap<String, String?> = mutableMapOf()
                param["token"] = CommonUtils.getLoginToken()
                presenter?.loadRegions(param)
            }
        }
    }

    private fun hideKeyboard(v: View) {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Scans the returned list for the address whose id equals the fragment argument and fills the
     * form from the first match. With no match, address stays null and a submit is sent without an
     * id.
     */
    override fun showAddresses(adresses: List<AddrBean>?) {
        if (adresses == null) {
            return
        }
        val it: Iterator<AddrBean> = adresses.iterator()
        while (it.hasNext()) {
            val next: AddrBean = it.next()
            if (next.id == id) {
                address = next
                fillForm()
                break
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillForm() {
        name = requireView().findViewById<EditText>(R.id.name_e)
        name!!.setText(address?.userName)
        tel = requireView().findViewById<EditText>(R.id.phone_e)
        tel!!.setText(address?.phone)
        addr = requireView().findViewById<TextView>(R.id.addr_e)
        // An empty city or district becomes an empty string, so province "A" with only district
        // "D" shows "A  D" with two spaces.
        addr!!.setText(address?.province + " " + (if (address?.city.isNullOrEmpty()) "" else address?.city) + " " + (if (address?.district.isNullOrEmpty()) "" else address?.district))
        detail = requireView().findViewById<EditText>(R.id.detail_e)
        detail!!.setText(address?.address)
    }

    override fun showAddressMessage(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showAddressError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    /**
     * Called after a save and leaves the page the same way as the back button.
     */
    override fun clearAddress() {
        if (listener != null) {
            listener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    /**
     * Receives the presenter as a ProfilePresenter and casts it to AddressPresenter.
     */
    override fun setPresenter(presenter: ProfilePresenter?) {
        if (null != presenter) {
            this.presenter = presenter as AddressPresenter?
            if (!TextUtils.isEmpty(id)) {
                val token = CommonUtils.getLoginToken()
                this.presenter?.loadAddresses(token, id!!)
            }
            // Regions load for a new address and for an edit alike, so the picker opens in both.
            val param: MutableMap<String, String?> = mutableMapOf()
            param["token"] = CommonUtils.getLoginToken()
            this.presenter?.loadRegions(param)
        }
    }

    /**
     * 显示可选地址的picker
     */
    private fun showPicker(v: View) {
        // The popup takes 60% of the screen height, so a 2000 px display gives a 1200 px popup.
        val screenHeight = resources.displayMetrics.heightPixels.toFloat()
        PopupHelper.getBuilder().apply {
            setLayoutResId(R.layout.popup_address_selector)
            setAnimationStyle(R.style.PopupAddressAnim)
            setBackground(BitmapDrawable())
            setSize(
                AbsListView.LayoutParams.MATCH_PARENT,
                Math.round(0.6f * screenHeight)
            ) //弹窗部分高度
            // Lets PopupHelper hand the inflated layout back through getChildView, where the
            // selector is set up.
            setChildCallback(this@AddressEditFragment)
            setDimBackground(true)
            setDimAmount(0.7f) //模糊程度
            setBackground(ColorDrawable(999999))
        }.show(mActivity).showAtBottom(v)
    }

    /**
     * Dismisses the given popup on click and does nothing if the window is null.
     */
    class DismissClickListener(private val mPopupWindow: PopupWindow?) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (mPopupWindow == null) {
                return
            }
            mPopupWindow.dismiss()
        }
    }

    /**
     * Reached for the address popup layout and wires the selector and the back icon to the live
     * window. Any other layout id is ignored.
     */
    override fun getChildView(mPopupWindow: PopupWindow?, view: View?, mLayoutResId: Int) {
        when (mLayoutResId) {
            R.layout.popup_address_selector -> {
                val back = view?.findViewById<ImageView>(R.id.iv_back)
                val selector = view?.findViewById<AddressSelector>(R.id.selector)
                // Reached only after showPicker, which opens the popup only once regions is
                // non-null.
                setupSelector(selector, regions!!, mPopupWindow)
                back?.setOnClickListener(DismissClickListener(mPopupWindow))
            }
        }
    }

    /**
     * 初始化picker对象
     */
    private fun setupSelector(selector: AddressSelector?, regionList: List<RegionBean?>?, mWindow: PopupWindow?) {
        // The first tab lists the children of the first region whose parentId is "0", not every
        // root region.
        val provinces = filterChildren(findProvince(regionList), regionList)
        selector?.apply {
            tabAmount = 3
            cities = provinces
            lineColor = ContextCompat.getColor(mActivity, R.color.color_theme_blue)
            setTextEmptyColor(ContextCompat.getColor(mActivity, R.color.color_tab_selected))
            listTextSelectedColor = ContextCompat.getColor(mActivity, R.color.color_theme_blue)
            textSelectedColor = ContextCompat.getColor(mActivity, R.color.color_countdown_red)
            onItemClickListener = object : AddressItemClickListener {
                // count is the tab level and index is the row within the list the selector
                // currently shows, which is why levels 1 and 2 read from selector.cities.
                override fun onItemClick(selector: AddressSelector?, city: CityItem?, count: Int, index: Int) {
                    when (count) {
                        0 -> {
                            selectedNames[count] = city!!.cityName
                            selectedIds[count] = provinces[index]!!.regionId
                            selectedRegions[count] = provinces[index]
                            selectedNames.fill(null, count + 1)
                            selectedIds.fill(null, count + 1)
                            selectedRegions.fill(null, count + 1)
                            // A province with children moves the list to its cities. A childless
                            // province is final, so the field shows its name alone and the popup
                            // closes.
                            if (selectedRegions[0]!!.isHasChild) {
                                selector!!.cities = filterChildren(provinces[index], regionList)
                            } else {
                                addr!!.setText(selectedRegions[0]?.regionName)
                                mWindow?.dismiss()
                            }
                        }
                        1 -> {
                            selectedNames[count] = city!!.cityName
                            selectedIds[count] = selector!!.cities[index]?.regionId
                            selectedRegions[count] = selector.cities[index]
                            selectedNames.fill(null, count + 1)
                            selectedIds.fill(null, count + 1)
                            selectedRegions.fill(null, count + 1)
                            if (selectedRegions[1]!!.isHasChild) {
                                selector.cities = filterChildren(selectedRegions[1], regionList)
                            } else {
                                // Names are joined with no separator, so province "A" and city "B"
                                // show "AB".
                                addr!!.setText(selectedRegions[0]?.regionName + selectedRegions[1]?.regionName)
                                mWindow?.dismiss()
                            }
                        }
                        2 -> {
                            selectedNames[count] = city!!.cityName
                            selectedIds[count] = selector!!.cities[index]?.regionId
                            selectedRegions[count] = selector.cities[index]
                            // The district level is always final, so the full three-part name is
                            // written and the popup closes.
                            addr!!.setText(
                                selectedRegions[0]?.regionName +
                                        selectedRegions[1]?.regionName +
                                        selectedRegions[2]?.regionName
                            )
                            mWindow?.dismiss()
                        }
                    }
                }
            }
            onTabSelectedListener = object : AddressSelector.OnTabSelectedListener {
                // Rebuilds a tab's list from the ids chosen so far. Tab 1 shows children of the
                // chosen province and tab 2 children of the chosen city.
                override fun onTabSelected(selector: AddressSelector?, tab: AddressSelector.Tab?) {
                    when (tab?.index) {
                        0 -> selector?.cities = provinces
                        1 -> selector?.cities = filterChildren(findRegionById(selectedIds[0]!!, regions), regions)
                        2 -> selector?.cities = filterChildren(findRegionById(selectedIds[1]!!, regions), regions)
                    }
                }

                override fun onTabUnselected(selector: AddressSelector?, tab: AddressSelector.Tab?) {

                }

            }

        }
    }

    /**
     * Returns the first region with parentId "0" in list order, or null for a null list or no
     * match.
     */
    private fun findProvince(regions: List<RegionBean?>?): RegionBean? {
        if (regions != null) {
            for (region in regions) {
                if (region!!.parentId == "0") { //找到省
                    return region
                }
            }
        }
        return null
    }

    /**
     * Linear lookup by regionId that returns the first match, or null if there is none.
     */
    private fun findRegionById(id: String?, regions: List<RegionBean?>?): RegionBean? {
        if (regions != null) {
            for (region in regions) {
                if (region!!.regionId == id) {
                    return region
                }
            }
        }
        return null
    }

    /**
     * Returns a new list holding, in source order, every region whose parentId equals the parent's
     * regionId. If parent or regions is null, the list is empty.
     */
    private fun filterChildren(parent: RegionBean?, regions: List<RegionBean?>?): ArrayList<RegionBean?> {
        val children: ArrayList<RegionBean?> = ArrayList()
        if (parent == null || regions == null) {
            return children
        }
        for (region in regions) {
            if (region!!.parentId == parent.regionId) {
                children.add(region)
            }
        }
        return children
    }

    /**
     * The first failure is silent and only sets the flag that lets a later tap on the region field
     * retry. Each failure after that shows its message.
     */
    override fun showRegionError(msg: String) {
        if (hasClick) {
            ToastUtil.showBottomShort(msg)
        }
        hasClick = true
    }

    /**
     * Only stores the list. An open picker is not refreshed, and the next tap on the region field
     * uses the new data.
     */
    override fun showRegions(adresses: List<RegionBean?>?) {
        regions = adresses
    }

    companion object {
        /**
         * The bundle becomes the arguments, from which initWeight reads "id".
         */
        fun newInstance(bundle: Bundle?): AddressEditFragment {
            val fragment = AddressEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
