/*
 * Shows the logged-in user's medical cards in a pull-to-refresh list and lets the user add a card,
 * open a card's detail, or pop up a card view with QR code and barcode. On resume a
 * MediaCardPresenterImpl2 is created (or reused), and setPresenter then calls onRefresh, which
 * asks the presenter to load cards with the login token. Results come back through showMediaCards
 * or showMediaError. onStop stops and drops the presenter, so every return to the foreground
 * starts the cycle again. Navigation goes through pageListener when the host supplies one, and
 * otherwise starts SimpleActivity with a "style" extra.
 */
package app.card.bind

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clinic.register.ui.NoticeFragment
import app.dialog.PopupHelper
import app.presenter.ListPresenter
import app.presenter.MediaCardPresenterImpl2
import app.presenter.MediaCardView2
import app.ui.adapter.MediaCardWithLabelAdapter
import app.util.BarcodeUtils
import app.util.DialogHelper
import app.util.CommonUtils
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnItemClicks5
import org.jetbrains.anko.startActivity
import kotlin.math.roundToInt

class CardListFragment: BaseFragment(), OnRefreshListener, MediaCardView2, PopupHelper.ChildViewCallback {

    /**
     * Set in onAttach. When it is non-null, every navigation here becomes a page change inside the
     * host; when it is null, a SimpleActivity is started with the same "style" values.
     */
    private var pageListener: FragmentChangeLisener? = null

    /*** 用户可绑定就诊卡列表 ***/
    private var adapter: MediaCardWithLabelAdapter? = null
    /**
     * This list is handed to the adapter at construction and again by showMediaError after
     * clearing. showMediaCards hands over a different list, so after a successful load the adapter
     * may no longer hold this one.
     */
    private var cards: MutableList<MediaCardBean> = mutableListOf()
    /**
     * Written by showCardPopup before the popup is built, and read later by getChildView to fill
     * it.
     */
    private var selectedCard: MediaCardBean? = null
    /**
     * Null from onStop until the next onResume, and every call goes through ?., so a refresh in
     * that gap does nothing.
     */
    private var presenter: MediaCardPresenterImpl2? = null


    /**
     * Uses requireView, so it must run after the layout is inflated; initWeight calls it.
     */
    private fun setupRecyclerView() {
        val mCardRecycle = requireView().findViewById<RecyclerView>(R.id.swipe_target)
        mCardRecycle.layoutManager = LinearLayoutManager(mActivity)
        adapter = MediaCardWithLabelAdapter(mActivity, false, cards,
            object : OnItemClicks5<MediaCardBean> {
                override fun invoke(item: MediaCardBean, pos: Int) {
                    val bundle = Bundle()
                    if (item.isAddFlag == 1) {
                        // Counts every adapter entry, whatever its kind. Only a count of exactly 6
                        // shows the limit dialog and stops navigation.
                        if (adapter?.datas?.size == 6) {
                           // The listener is empty, so the dialog only informs and does not lead
                           // anywhere.
                           DialogHelper.showTwoButtonDialog(mActivity,
                                resources.getString(R.string.card_add_count_maximum),
                                resources.getString(R.string.hxh_know),
                                true, object : CommonDialogListener {
                                   override fun onCommonComplete(pos: Int) {
                                   }
                               }).showFragment()
                            return
                        }
                        // 添加就诊卡
                        bundle.putString("style", "addCardHome")
                        if (pageListener != null) {
                            pageListener?.startNewPage(HomeCardFragment.newInstance(bundle), Bundle())
                        } else {
                            // Fallback when there is no host listener: the target page is chosen
                            // by the "style" extra instead of a fragment instance.
                            mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
                        }
                    } else {
                        // 进入就诊详情
                        if (pageListener != null) {
                            bundle.putString("style", "cardDetail")
                            bundle.putString("cardNo", item.medicalCardId)
                            pageListener?.startNewPage(CardDetailFragment.newInstance(bundle), Bundle())
                        } else {
                            mActivity.startActivity<SimpleActivity>("style" to "cardDetail", "cardNo" to item.medicalCardId)
                        }
                    }
                }

                override fun operate(item: MediaCardBean, pos: Int) {
                   showCardPopup(item)
                }

                override fun operate2(item: MediaCardBean, pos: Int) {
                }

                override fun operate3(item: MediaCardBean, pos: Int) {
                }

            })
        mCardRecycle.adapter = adapter
        val refreshLayout = requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
        // Only pull-to-refresh is enabled, and each refresh reloads the whole list.
        refreshLayout.isLoadMoreEnabled = false
        refreshLayout.setOnRefreshListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun showMediaError(msg: String) {
        // Stops the spinner first; otherwise it keeps spinning after a failed load.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
        // Clearing the list and re-handing it removes stale entries, including any trailing entry,
        // so the empty layout below becomes the way to add a card.
        cards.clear()
        adapter?.setmData(cards)
        ToastUtil.showBottomShort(msg)
        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
        // Puts the error message on the first line and the add prompt on the second; a message "X"
        // shows as "X" followed by a newline and "点击添加就诊卡".
        requireView().findViewById<TextView>(R.id.empty_tv).text = "$msg\n点击添加就诊卡"
    }

    override fun setPresenter(presenter: ListPresenter?) {
        if (presenter != null) {
            // Stores the presenter and loads immediately; a null presenter is ignored and nothing
            // is loaded.
            this.presenter = presenter as MediaCardPresenterImpl2
            onRefresh()
        }
    }

    override fun showMediaCards(list: List<MediaCardBean>) {
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
        // Replaces the data with the loaded list and then appends MediaCardBean(1), so the list
        // always ends with that entry. The empty layout is hidden even when the loaded list is
        // empty.
        adapter?.setmData(list)
        adapter?.addDatas(MediaCardBean(1))
    }

    private fun showCardPopup(data: MediaCardBean?) {
        // A card without cardNo gets no popup, since the code, QR and barcode are all built from
        // it; selectedCard keeps its previous value in that case.
        if (data?.cardNo.isNullOrEmpty()) {
            return
        }
        selectedCard = data
        // The popup is as wide as the short screen side minus 10 and 70% of the long side high; a
        // long side of 1920 gives 1344.
        val height = CommonUtils.getMaxScreenSize(mActivity)
        PopupHelper.getBuilder()
            .setLayoutResId(R.layout.view_patient_card)
            .setAnimationStyle(R.style.BottomDialog_Animation)
            .setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bubble_bg))
            .setSize(CommonUtils.getMinScreenSize(mActivity) - 10, (height * 0.7f).roundToInt())
            .setChildCallback(this)
            .setDimBackground(true)
            .setDimAmount(0.7f)
            .setBackground(ColorDrawable(999999))
            .show(mActivity).showAtBottom(requireView().findViewById<TextView>(R.id.tv_title))
    }

    /**
     * Called by PopupHelper with the inflated popup view. It acts only for view_patient_card and
     * fills every field from selectedCard.
     */
    override fun getChildView(pw: PopupWindow?, contextView: View?, layoutResId: Int) {
        if (layoutResId == R.layout.view_patient_card) { // 显示就诊卡信息
            val userName = contextView?.findViewById<TextView>(R.id.patientName)
            val userNameAlt = contextView?.findViewById<TextView>(R.id.patientName_alt)
            val tagDefault = contextView?.findViewById<TextView>(R.id.patient_state)
            val tagCard = contextView?.findViewById<TextView>(R.id.patient_card_type)
            val idcard = contextView?.findViewById<TextView>(R.id.idcard)
            val idcard2 = contextView?.findViewById<TextView>(R.id.idcard2)
            val tipContent = contextView?.findViewById<TextView>(R.id.tip_content)
            val QrCode = contextView?.findViewById<ImageView>(R.id.QrCode)
            val BarCode = contextView?.findViewById<ImageView>(R.id.BarCode)
            val btnMoreInfo = contextView?.findViewById<ImageView>(R.id.btn_more_info)
            val btnClose = contextView?.findViewById<ImageView>(R.id.imageView)
            val btnCloseTip = contextView?.findViewById<ImageView>(R.id.close)
            val cardTypeIcon = contextView?.findViewById<ImageView>(R.id.cartype_ico)
            // The top close button is hidden, so the popup is closed through btnCloseTip or
            // btnMoreInfo, both of which dismiss it.
            btnClose?.visibility = View.GONE
            selectedCard?.apply {
                userName?.text = patientName
                userNameAlt?.text = patientName
                // Only ext1 equal to "11" shows the icon_card_type_2 icon; any other value, null
                // included, hides the icon.
                if (TextUtils.equals("11", ext1)) {
                    cardTypeIcon?.visibility = View.VISIBLE
                    cardTypeIcon?.setImageResource(R.mipmap.icon_card_type_2)
                } else {
                    cardTypeIcon?.visibility = View.GONE
                }
                if (defaulted == "1") { // 是否委默认就诊卡
                    tagDefault?.text = "默认"
                    tagDefault?.visibility = View.VISIBLE
                } else {
                    tagDefault?.visibility = View.GONE
                }
                tagCard?.text = "就诊卡"
                // Both ID fields show the same masked cardNo.
                idcard?.text = TextFormatUtils.maskIdCard(cardNo)
                idcard2?.text = TextFormatUtils.maskIdCard(cardNo)
                // Builds the detail text. The gender line appears only for "1" or "2", and phone
                // and address only when they are non-empty. For gender "2" with a phone and no
                // address, the text is the female line and the phone line, each ending in a
                // newline.
                val builder = StringBuilder()
                if (gender == "1") {
                    builder.append("性别：男")
                    builder.append("\n")
                } else if (gender == "2") {
                    builder.append("性别：女")
                    builder.append("\n")
                }
                if (phone.isNullOrEmpty() == false) {
                    builder.append("电话：${selectedCard?.phone}")
                    builder.append("\n")
                }
                if (address.isNullOrEmpty() == false) {
                    builder.append("地址：${selectedCard?.address}")
                }
                tipContent?.text = builder.toString()

                // Uses ehealthcardcode for the QR code when it is present, and cardNo otherwise.
                if (TextUtils.isEmpty(ehealthcardcode)) { // 健康码生成
                    QrCode?.setImageBitmap(BarcodeUtils.createQrCode(cardNo, 500))
                } else {
                    QrCode?.setImageBitmap(BarcodeUtils.createQrCode(ehealthcardcode, 500))
                }
                // The barcode always encodes cardNo, whatever ehealthcardcode holds.
                BarCode?.setImageBitmap(BarcodeUtils.createBarcode(cardNo, 600, 120)) // 条形码

                // This button only dismisses the popup; it opens no further page.
                btnMoreInfo?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        pw?.dismiss()
                    }
                })

                btnCloseTip?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        pw?.dismiss()
                    }
                })

                btnClose?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        pw?.dismiss()
                    }
                })
            }
        }
    }

    /**
     * Sets up the status bar, title and back button, then the list and the click targets. Back
     * uses the host's page stack when there is one and finishes the activity otherwise.
     */
    override fun initWeight(view: View) {
        StatusBarUtils.setTransparentStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.my_card)
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener { // 返回上级页面
            if (pageListener != null) {
                pageListener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        }

        /**就诊卡列表 **/
        setupRecyclerView()

        /** 暂无卡数据 **/
        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).setOnClickListener {
            // Same add flow as the list's add entry, but without the 6-entry check.
            val bundle = Bundle()
            if (pageListener != null) {
                bundle.putString("style", "addCardHome")
                pageListener?.startNewPage(HomeCardFragment.newInstance(bundle), Bundle())
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "addCardHome")
            }
        }

        /** 就诊卡使用说明 **/
        requireView().findViewById<TextView>(R.id.cardNotice).setOnClickListener { // 就诊卡说明
            if (pageListener != null) {
                val bundle = Bundle()
                bundle.putString("style", "registerNotice")
                // aboutType "18" is passed unchanged to NoticeFragment, or as an extra to
                // SimpleActivity.
                bundle.putString("aboutType", "18")
                pageListener?.startNewPage(NoticeFragment.newInstance(bundle), Bundle())
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "registerNotice", "aboutType" to "18")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_list
    }

    override fun initViews(view: View?) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is cast to FragmentChangeLisener and kept for navigation.
        pageListener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload assigns the listener only below API level M; from M up, the Context
        // overload above sets it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }

    override fun onRefresh() {
        // Without a login token, it stops the spinner and opens LoginActivity instead of loading.
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
            mActivity.startActivity<LoginActivity>()
        } else {
            presenter?.loadMediaCard(CommonUtils.getLoginToken())
        }
    }

    override fun onResume() {
        super.onResume()
        // A null presenter means either the first resume or a resume after onStop. The new
        // presenter's registration triggers the load, so onRefresh is called directly only when a
        // presenter already exists.
        if (presenter == null) {
            // the presenter registers itself through setPresenter
            MediaCardPresenterImpl2(mActivity, this)
        } else {
            onRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopped and dropped so that the next onResume builds a fresh presenter and reloads the
        // list.
        presenter?.stop()
        presenter = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores the bundle as the fragment's arguments; this class does not read them itself.
         */
        fun newInstance(data: Bundle?): CardListFragment {
            val homeFragment = CardListFragment()
            homeFragment.arguments = data
            return homeFragment
        }
    }
}
