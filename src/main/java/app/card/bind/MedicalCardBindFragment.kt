/*
 * There is no presenter: the fragment builds its request itself and creates a fresh observer for
 * each submission. A text watcher submits as soon as the input reaches six characters. A non-empty
 * "patientName" argument selects card creation through submitMedicalCard; otherwise
 * updateMedicalCardPassword is called. On success it toasts and goes back; on failure it toasts
 * and stays, so the user can edit the input.
 */
package app.card.bind

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.clinic.net.ApiClient
import app.clinic.net.ResultObserver
import app.util.CommonUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener

/**
 * Sets a new 6-digit card password once the SMS code was verified. Reads "medicalCardId",
 * "phone" and "verifyCode" from the arguments (sent by CardVerifyFragment), or the new patient's
 * details (sent by CardInputFragment), which create the card with the password.
 */
class MedicalCardBindFragment : BaseFragment() {
    private var listener: FragmentChangeLisener? = null

    companion object {
        fun newInstance(bundle: Bundle?): MedicalCardBindFragment {
            val fragment = MedicalCardBindFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pwd_input
    }

    override fun initWeight(view: View) {
        // Reuses a dialog layout as a full page, overwriting its title and notice.
        view.findViewById<TextView>(R.id.tv_title).text = "设置就诊卡密码"
        view.findViewById<TextView>(R.id.pwd_notice).text = "请输入6位数字密码"
        val back = view.findViewById<ImageView>(R.id.back_img)
        back.visibility = View.VISIBLE
        back.setOnClickListener { goBack() }
        val pwdView = view.findViewById<TextView>(R.id.mPwdEditText)
        pwdView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked. The check fires every time the length becomes 6, so
                // deleting one character and typing another submits again.
                if (s != null && s.length == 6) {
                    submitPassword(s.toString())
                }
            }
        })
    }

    private fun submitPassword(password: String) {
        val params = mutableMapOf<String, Any>()
        params["token"] = CommonUtils.getLoginToken()
        // A missing argument becomes an empty string, here and in the next two lines.
        params["medicalCardId"] = arguments?.getString("medicalCardId") ?: ""
        params["phone"] = arguments?.getString("phone") ?: ""
        params["verifyCode"] = arguments?.getString("verifyCode") ?: ""
        // Sent in both modes; creation adds the same value again as "password".
        params["newPassword"] = password
        // From CardInputFragment the arguments carry the patient's details instead: the card is
        // submitted with them and this password.
        val details = listOf("nation", "nationId", "bornDate", "identity", "gender", "address", "patientName")
        // A missing or empty patientName means a password update.
        val create = !TextUtils.isEmpty(arguments?.getString("patientName"))
        if (create) {
            // Each missing detail is sent as an empty string.
            details.forEach { key -> params[key] = arguments?.getString(key) ?: "" }
            params["password"] = password
            params["hospitalId"] = "74499fb094a341ca92e6afb8777fa65d"
        }
        val request = if (create) ApiClient.getInstance().apiService.submitMedicalCard(params)
            else ApiClient.getInstance().apiService.updateMedicalCardPassword(params)
        ApiClient.getInstance().subscribeSimple(request,
            ResultObserver<BaseResult<out Any>>(mActivity, object : ObserverResultResponseListener<BaseResult<out Any>?> {
                override fun onNext(result: BaseResult<out Any>?) {
                    if (result != null && result.isResponseOk) {
                        ToastUtil.showBottomShort("设置成功")
                        goBack()
                    } else {
                        // Falls back to a fixed text when there is no result or it has no message.
                        ToastUtil.showBottomShort(if (result != null && !TextUtils.isEmpty(result.msg)) result.msg else "设置失败请重试")
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                    ToastUtil.showBottomShort(if (e != null && !TextUtils.isEmpty(e.msg)) e.msg else "设置失败请重试")
                }
            }, true, true))
    }

    private fun goBack() {
        if (listener != null) {
            listener?.backLastPage()
        } else {
            mActivity.finishAfterTransition()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FragmentChangeLisener
    }
}
