/*
 * Collects a six-character password for a medical card and has PasswordPresenterImpl check it
 * before moving on. initWeight reads the card id and type from the arguments and creates the
 * presenter, which comes back through setPresenter; the text listener then calls checkPassword,
 * and showResult or showError receive the outcome. On success the type picks the next step, which
 * goes through the host's FragmentChangeLisener when there is one and otherwise starts
 * SimpleActivity. onDestroy stops and drops the presenter.
 */
package app.card.bind

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.presenter.PasswordPresenter
import app.presenter.PasswordPresenterImpl
import app.presenter.PasswordView
import app.util.LogUtil
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import com.dalveren.hxhapp.interf.OnTextChangeListener
import com.dalveren.hxhapp.view.PwdEditText
import org.jetbrains.anko.startActivity

class PwdInputFragment : BaseFragment(), PasswordView {

    /**
     * Both are read from arguments in initWeight and stay null until then.
     */
    private var medicalCardId: String? = null
    private var type: String? = null

    private var fragmentListener: FragmentChangeLisener? = null
    /**
     * Set only through setPresenter and cleared in onDestroy.
     */
    private var presenter: PasswordPresenterImpl? = null

    companion object FACTORY {//工厂模式
        /**
         * The bundle becomes the arguments, which initWeight expects to carry "medicalCardId" and
         * "type".
         */
        fun newInstance(bundle: Bundle?): PwdInputFragment {
            return PwdInputFragment().also { fragment ->
                fragment.arguments = bundle
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pwd_input
    }

    override fun initViews(view: View?) {
    }

    /**
     * resetPwd opens card verification with style verifyCardPone; backNumSource returns the typed
     * password under "pwd"; a null or any other type does nothing.
     */
    private fun handleTypeAction() {
        when (type) {
            "resetPwd" -> {
                val bundle = Bundle()
                bundle.putString("style", "verifyCardPone")
                bundle.putString("medicalCardId", medicalCardId)
                // The activity path asserts medicalCardId is non-null, so it needs the id to have
                // been in the arguments.
                if (fragmentListener != null) fragmentListener?.startNewPage(
                    CardVerifyFragment.newInstance(bundle), bundle
                )
                else mActivity.startActivity<SimpleActivity>(
                    "style" to "verifyCardPone",
                    "medicalCardId" to medicalCardId!!
                )
            }
            "backNumSource" -> {
                val bundle = Bundle()
                bundle.putString(
                    "pwd",
                    view?.findViewById<PwdEditText>(R.id.mPwdEditText)?.text.toString()
                )
                // With a host listener the password goes back to the previous page; otherwise
                // SimpleActivity opens with style orderDetail.
                if (fragmentListener != null) fragmentListener?.backLastPageWithBund(
                    bundle
                )
                else mActivity.startActivity<SimpleActivity>(
                    "style" to "orderDetail",
                    "pwd" to view?.findViewById<PwdEditText>(R.id.mPwdEditText)?.text.toString()
                )
            }
            else -> {

            }
        }
    }


    override fun showResult(detail: Any) {
        // The presenter's answer to the sixth digit: the password matched.
        handleTypeAction()
    }

    /**
     * A null presenter is ignored; anything else is cast to PasswordPresenterImpl.
     */
    override fun setPresenter(presenter: PasswordPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as PasswordPresenterImpl
        }
    }


    /**
     * The message stays visible under the field until the input is shortened to five characters.
     */
    override fun showError(msg: String) {
        requireView().findViewById<TextView>(R.id.pwd_notice).text = msg
        requireView().findViewById<TextView>(R.id.pwd_notice).visibility = View.VISIBLE
    }

    override fun initWeight(view: View) {
        // The status bar is made translucent and its measured height is handed to
        // setStatusBarHeight.
        StatusBarUtils.setTranslucent(mActivity)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        requireView().findViewById<TextView>(R.id.tv_title).text =
            resources.getString(R.string.pwd_input_title)
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        // Back goes through the host's backLastPage when there is a listener, otherwise the
        // activity finishes with its transition.
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
            if (fragmentListener != null) fragmentListener?.backLastPage()
            else mActivity.finishAfterTransition()
        }
        requireView().findViewById<PwdEditText>(R.id.mPwdEditText)
            .setOnTextChangeListener(object : OnTextChangeListener {
                override fun onTextChange(pwd: String) {
                    // Completion fires at exactly six characters; dropping back to five hides the
                    // error set by showError, so retyping starts clean.
                    // The card's password is checked first; showResult then runs the type action.
                    if (pwd.length == 6)
                        presenter?.checkPassword(medicalCardId ?: "", pwd)
                    else if (pwd.length == 5) {
                        requireView().findViewById<TextView>(R.id.pwd_notice).text = ""
                        requireView().findViewById<TextView>(R.id.pwd_notice).visibility =
                            View.GONE
                    }
                    LogUtil.e(TAG, "输入的密码长度" + pwd.length)
                }
            })
        // Without arguments no presenter is created: a toast is shown and the page is left the
        // same way as the back button.
        arguments?.let {
            medicalCardId = it.getString("medicalCardId")
            type = it.getString("type")
            // the presenter hands itself back through setPresenter
            PasswordPresenterImpl(mActivity, this)
        } ?: run {
            ToastUtil.showBottomShort(resources.getString(R.string.page_transition_error))
            if (fragmentListener != null) fragmentListener?.backLastPage()
            else mActivity.finishAfterTransition()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A hard cast: the host must implement FragmentChangeLisener or attaching throws.
        fragmentListener = context as FragmentChangeLisener
    }

    /**
     * The presenter is stopped before the fragment goes, so it no longer reports to this view.
     */
    override fun onDestroy() {
        presenter?.stop()
        presenter = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Each start clears the field and raises the keyboard, so returning to the page begins
        // with empty input.
        requireView().findViewById<EditText>(R.id.mPwdEditText).setText(null)
        showSystemKeyboard(requireView().findViewById<PwdEditText>(R.id.mPwdEditText))
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // This overload assigns the listener again only below API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragmentListener = activity as FragmentChangeLisener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
