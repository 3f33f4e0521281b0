/*
 * Checks the user's phone with a verification code and then passes the card id, phone and code on
 * to the next step with style cardPwd. The phone is prefilled from a stored user name with a +86
 * prefix. Requesting a code strips that prefix, checks the number and asks VerifyCodePresenter to
 * send the code. The presenter answers through the HospitalView callbacks, which keep the request
 * button disabled during the countdown and enable it again on error or when the countdown ends.
 * Commit opens MedicalCardBindFragment through the host listener, or SimpleActivity with the same
 * extras when there is no listener.
 */
package app.card.bind

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import app.presenter.HospitalPresenter2
import app.presenter.HospitalView
import app.presenter.VerifyCodePresenter

import app.util.CommonUtils
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener

import kotlinx.android.synthetic.main.fragment_card_verify.*

import org.jetbrains.anko.startActivity

class CardVerifyFragment : BaseFragment(),HospitalView,View.OnClickListener {

    private var listener: FragmentChangeLisener? =null
    private var presenter: VerifyCodePresenter? = null
    /**
     * Read from the arguments in initWeight and set to an empty string when the key is absent;
     * stays null if there are no arguments.
     */
    private var medicalCardId: String? = null
    /**
     * Holds the last number that passed the format check when a code was requested; stays empty if
     * the user commits without requesting one.
     */
    private var phone = ""


    companion object Factory {
        fun newInstance(bundle: Bundle?): CardVerifyFragment {
            val fragment = CardVerifyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_verify
    }

    override fun initViews(view: View?) {

    }

    override fun setPresenter(presenter: HospitalPresenter2?) {
        presenter?.let {
            this.presenter = it as VerifyCodePresenter
        }
    }

    /**
     * Enables the code button again so the user can retry after a failed request.
     */
    override fun showError(msg: String) {
        tv_getverify.isEnabled = true
        ToastUtil.showBottomShort(msg)
    }

    override fun showCodeSent() {
        tv_getverify.isEnabled = false
    }

    override fun onCountdownFinished() {
        tv_getverify.isEnabled = true
        tv_getverify.text = "获取验证码"
    }

    @SuppressLint("SetTextI18n")
    override fun onCountdownTick(time: Int) {
        // Shows the remaining seconds, so a tick of 42 reads "42 秒后重试".
        tv_getverify.text = "$time 秒后重试"
    }

    @SuppressLint("SetTextI18n")
    override fun initWeight(view: View) {
        StatusBarUtils.setTranslucentStatus(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title.text = resources.getString(R.string.verify_header)

        back_img.visibility = View.VISIBLE
        // Back goes to the previous page through the host listener, or finishes the activity with
        // its exit transition when there is no listener.
        back_img.setOnClickListener {
            if (listener!=null){
                listener?.backLastPage()
            }else{
                mActivity.finishAfterTransition()
            }

        }
        arguments?.let {
            medicalCardId = it.getString("medicalCardId","")
        }
        // The +86 prefix added here is removed again in onClick before the number is checked.
        edit_phone.text = "+86" + PrefsStore.getString2("wcs_nh_userName")
        tv_getverify.setOnClickListener(this)
        btnCommit.setOnClickListener(this)

        // The presenter is kept only once setPresenter receives it.
        VerifyCodePresenter(mActivity,this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onClick(v: View?) {
        when(v){
            tv_getverify->{
                // Removes the +86 prefix and trims before the format check; a failing number shows
                // an error and leaves both the button and phone unchanged.
                val censor = CommonUtils.removePrefix("+86",edit_phone.text.toString()).trim()
                if (!TextFormatUtils.isPhoneNumber(censor)) {
                    ToastUtil.showBottomShort(resources.getString(R.string.not_phone_num))
                    return
                }
                phone = censor
                // Stays disabled until showError or onCountdownFinished enables it again.
                tv_getverify.isEnabled = false
                presenter?.run {
                    requestVerifyCode(censor)
                }
            }
            btnCommit->{
                // Only emptiness is checked here; the code is passed on to the next step as typed.
                if (TextUtils.isEmpty(edit_verify.text.toString())){
                    ToastUtil.showBottomShort(resources.getString(R.string.empty_error))
                    return
                }
                val bundle = Bundle()
                bundle.putString("style", "cardPwd")
                bundle.putString("medicalCardId", medicalCardId)
                bundle.putString("phone", phone)
                bundle.putString("verifyCode", edit_verify.text.toString())
                // Both paths carry the same four values; the activity path sends them as intent
                // extras instead of a bundle.
                if (listener!=null){
                    listener?.startNewPage(MedicalCardBindFragment.newInstance(bundle),bundle)
                }else{
                    mActivity.startActivity<SimpleActivity>(
                            "style" to "cardPwd",
                            "medicalCardId" to medicalCardId!!,
                            "phone" to phone,
                            "verifyCode" to edit_verify.text.toString()
                    )
                }


            }
        }
    }

    override fun onDestroy() {
        // Stops the presenter and clears the reference, so later presenter?. calls do nothing.
        presenter?.stop()
        presenter = null
        super.onDestroy()
    }

}
