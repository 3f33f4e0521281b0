/*
 * Shows one bound medical card, picked by the "cardNo" argument, and offers actions on it.
 * initWeight reads the number and then builds the presenter, which calls back into setPresenter;
 * that call needs cardNo already set and starts the load. The presenter replies through
 * showMediaCard or showMediaCardError, and fillCardView draws the result. Clicks open the
 * real-name, password-reset or guardian pages, or confirm an unbind. Each move goes through the
 * host's FragmentChangeLisener when one is attached, and otherwise starts SimpleActivity with the
 * same extras.
 */
package app.card.bind

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.card.bind.PwdInputFragment
import app.presenter.MediaCardPresenter2
import app.presenter.MediaCardPresenterImpl
import app.presenter.MediaCardView
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.BarcodeUtils
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_card_detail.*
import org.jetbrains.anko.startActivity
import java.util.Calendar

/**
 * Gets presenter results through the MediaCardView callbacks and handles the clicks on its own
 * views.
 */
class CardDetailFragment : BaseFragment(), MediaCardView, View.OnClickListener {

    override fun initViews(view:View?) {
    }

    /**
     * Set only from the arguments in initWeight. Later uses apply !! and rely on the empty check
     * in initWeight having passed.
     */
    private var cardNo:String? = null
    /**
     * Stays null until setPresenter runs, so an unbind confirmation before then calls nothing.
     */
    private var presenter: MediaCardPresenterImpl? = null
    /**
     * Holds the last detail from showMediaCard. While it is null, a real-name click treats the
     * identity as empty and opens the createCard page.
     */
    private var card: MediaCardBean? = null
    /**
     * Set by onAttach when the host implements the interface. When it is null, every navigation
     * falls back to the activity.
     */
    private var listener: FragmentChangeLisener? = null
    companion object {
        /**
         * The bundle is passed through as-is and must carry "cardNo" for initWeight to load
         * anything.
         */
        fun newInstance(bundle: Bundle?): CardDetailFragment {
            val fragment = CardDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_detail
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setupStatusBar(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title?.text = resources.getString(R.string.card_detail)
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (listener != null){
                    listener?.backLastPage()
                }else{
                    mActivity.finishAfterTransition()
                }
            }
        })
        // A missing bundle or key leaves cardNo null, which takes the error branch below.
        if (arguments != null) {
            cardNo = arguments?.getString("cardNo")
        }
        // On a missing or empty number the page exits, but the click listeners below are still
        // set. No presenter is made, so those clicks do nothing that needs it.
        if (cardNo == null || cardNo!!.isEmpty()) {
            ToastUtil.showBottomShort(resources.getString(R.string.tv_read_card_error))
            if (listener != null) {
                listener?.backLastPage()
            } else {
                mActivity.finishAfterTransition()
            }
        } else {
            // The presenter hands itself back through setPresenter
            MediaCardPresenterImpl(mActivity, this@CardDetailFragment)
        }
        cardRealName?.setOnClickListener(this)
        cardReSetPwd?.setOnClickListener(this)
        btnUnbound?.setOnClickListener(this)
    }

    override fun showMediaCard(detail: MediaCardBean) {
        this.card = detail
        fillCardView(detail)
    }

    override fun showMediaCardError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showDeleteSuccess() {
        ToastUtil.showBottomShort("解绑成功")
        if (listener != null) {
            listener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun showDeleteError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun setPresenter(presenter: MediaCardPresenter2?) {
        if (presenter != null){
            // The cast ties this view to the concrete implementation. The load is safe to start
            // here because the constructor is only reached once cardNo is non-empty.
            this.presenter = presenter as MediaCardPresenterImpl
            presenter.loadMediaCard(cardNo!!)
        }
    }
    fun fillCardView(detail: MediaCardBean) {
        // The QR code encodes ehealthcardcode when it is present and falls back to cardNo. Both
        // are drawn at size 500.
        if(TextUtils.isEmpty(detail.ehealthcardcode)) {
            qrCode?.setImageBitmap(BarcodeUtils.createQrCode(detail.cardNo, 500))
        } else {
            qrCode?.setImageBitmap(BarcodeUtils.createQrCode(detail.ehealthcardcode, 500))
        }

        codeBarHint?.text = "就诊时出示此二维码"
        card_name?.text = detail.patientName
        cardNum?.text = TextFormatUtils.maskShortNumber(detail.cardNo)
        cardRegisNum?.text = detail.brid
        // An ext1 of exactly "0" picks the registration-number label. Any other value, null
        // included, picks the health-card label.
        if (detail.ext1 == "0") {
            cardNum_t?.text = resources.getString(R.string.cardRegisNum)
        } else {
            cardNum_t?.text = resources.getString(R.string.cardHealth_t)
        }
        // The logo appears only when ext1 equals "11"; in every other case it is hidden.
        if (TextUtils.equals("11", detail.ext1)) {
            logoImg?.visibility = View.VISIBLE
            logoImg?.setImageResource(R.mipmap.bind_jishu_default)
        } else {
            logoImg?.visibility = View.GONE
        }
        // With no identity, the ID rows are hidden and the button offers real-name entry. With
        // one, the masked ID is shown and the button reads as modify.
        if (detail.identity.isNullOrEmpty()) {
            cardIdentity_t?.visibility = View.GONE
            cardIdentity?.visibility = View.GONE
            linIdentity?.visibility = View.GONE
            cardRealName?.text = resources.getString(R.string.realName_t)
        } else {
            cardIdentity_t?.visibility = View.VISIBLE
            cardIdentity?.visibility = View.VISIBLE
            linIdentity?.visibility = View.VISIBLE
            cardIdentity?.text = TextFormatUtils.maskIdCard(detail.identity)
            cardRealName?.text = resources.getString(R.string.modifyRealName)
            // The age comes from the birthday encoded in the ID. A holder aged 17 gets the
            // guardian rows; one aged 18 does not.
            val age = CommonUtils.getAge(CommonUtils.getBirthdayFromIdCard(detail.identity), "yyyy-MM-dd")
            if (age < 18) {
                linRealName?.visibility = View.VISIBLE
                cardGuardian_t?.visibility = View.VISIBLE
                cardGuardian?.visibility = View.VISIBLE
            } else {
                linRealName?.visibility = View.GONE
                cardGuardian_t?.visibility = View.GONE
                cardGuardian?.visibility = View.GONE
            }
        }
        cardPhone?.text = detail.phone
        // The listener is set again on every fill, so the last assignment is the one that applies.
        cardGuardian?.setOnClickListener(this)
        cardTime?.text = CommonUtils.formatDate(detail.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
        // Unbinding becomes available three months after the card was created
        val unBoundTime = CommonUtils.shiftDateString(detail.createDate, "yyyy-MM-dd HH:mm:ss", Calendar.MONTH, 3)
        // The unbind button shows only once creation plus three months is earlier than now. A card
        // created two months ago gets the notice instead.
        if (CommonUtils.isDateBefore(unBoundTime, CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")) {
            bottomNotice?.visibility = View.GONE
            btnUnbound?.visibility = View.VISIBLE
        } else {
            bottomNotice?.visibility = View.VISIBLE
            bottomNotice?.text = "办卡或绑卡成功后，三个月可解绑一次"
            btnUnbound?.visibility = View.GONE
        }
        // The card container is revealed only after the data has filled it.
        CardV2?.visibility = View.VISIBLE
    }
    override fun onClick(v: View?) {
        // Acts only when no identity is recorded. With an identity present the click is ignored,
        // even though the label reads as modify.
        if (v == cardRealName) {
            if (card?.identity.isNullOrEmpty()) {
                val bundle = Bundle()
                bundle.putString("style", "createCard")
                bundle.putString("medicalCardId", cardNo)
                if (listener != null) {
                    listener?.startNewPage(CardInputFragment.newInstance(bundle), bundle)
                } else {
                    // This path uses !!, which holds only while cardNo was set by initWeight.
                    mActivity.startActivity<SimpleActivity>("style" to "createCard", "medicalCardId" to cardNo!!)
                }
            }
        } else if (v == cardReSetPwd) {
            val bundle = Bundle()
            bundle.putString("style", "verifyCardPwd")
            bundle.putString("medicalCardId", cardNo)
            bundle.putString("type", "resetPwd")
            if (listener != null) {
                listener?.startNewPage(PwdInputFragment.newInstance(bundle), bundle)
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "verifyCardPwd", "medicalCardId" to cardNo!!, "type" to "resetPwd")
            }
        } else if (v == cardGuardian) {
            val bundle = Bundle()
            bundle.putString("style", "cardGuardian")
            bundle.putString("medicalCardId", cardNo)
            if (listener != null) {
                listener?.startNewPage(GuardianInfoFragment.newInstance(bundle), bundle)
            } else {
                mActivity.startActivity<SimpleActivity>("style" to "cardGuardian", "medicalCardId" to cardNo!!)
            }
        } else if (v == btnUnbound) {
            // Only a callback value of 2 triggers the unbind. On success the presenter calls
            // showDeleteSuccess, which leaves the page.
            DialogHelper.showHtmlTwoButtonDialog(mActivity, resources.getString(R.string.unBound),
                    resources.getString(R.string.cancelBtn), resources.getString(R.string.confirmBtn), true
            ) { which ->
                if (which == 2) {
                    presenter?.unbindMediaCard(cardNo!!)
                }
            }.showFragment()
        }
    }
    override fun onDestroy() {
        // Stopping the presenter before super.onDestroy ends its work while this view still
        // exists.
        if (presenter != null){
            presenter!!.stop()
        }
        super.onDestroy()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The plain cast requires the host to implement FragmentChangeLisener, or attaching fails.
        listener = context as FragmentChangeLisener
    }
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On SDK levels below M the listener is also assigned through this older overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
