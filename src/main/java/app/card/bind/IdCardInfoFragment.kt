/*
 * Collects identity-card details for a real-name binding step, then either hands them to the
 * parent CardInputFragment or submits them through the ID-card presenter. The medicalCardId
 * argument read in initWeight picks the mode. When it is empty, the name row stays visible and the
 * validated values are forwarded for the card-password step. When it is set, the name row is
 * hidden and a parameter map goes to submitRealNameAuth. A TextWatcher on the ID field fills
 * gender and birthday as the user types. The presenter arrives through setPresenter, reports back
 * through the show* callbacks, and can also push recognised card data into showIdCardInfo.
 */
package app.card.bind

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.PopupHelper
import app.dialog.PopupHelper.ChildViewCallback
import app.presenter.IdCardPresenter
import app.presenter.IdCardPresenterImpl
import app.presenter.IdCardView
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LogUtil
import app.util.TextFormatUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.IdCardResult
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.view.PickerScrollView
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import org.jetbrains.anko.startActivity

class IdCardInfoFragment(listener: OnItemClicks<String>? = null) : BaseFragment(), IdCardView, ChildViewCallback {
    private val listener: OnItemClicks<String>? = listener
    /**
     * Stays null until setPresenter runs; every call through it uses ?. and is silently skipped
     * while it is null.
     */
    private var presenter: IdCardPresenterImpl? = null
    /**
     * Set by the ID TextWatcher once the ID reaches 18 characters and reset to "" otherwise; the
     * commit handler derives it only if it is still empty.
     */
    private var gender: String? = ""
    /**
     * Empty means the name/address flow that navigates to the parent; non-empty switches to direct
     * real-name submission and hides the name row.
     */
    private var medicalCardId: String? = ""


    companion object {

        fun newInstance(bundle: Bundle, listener: OnItemClicks<String>): IdCardInfoFragment {
            val fragment = IdCardInfoFragment(listener)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Tells the host to close by invoking the listener with the action "close" and position 0.
     */
    override fun showRealNameSuccess() {
        ToastUtil.showBottomShort("认证成功")
        listener?.invoke("close",0)
    }

    override fun showRealNameError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    override fun showUploadError(msg: String) {
        ToastUtil.showBottomShort(msg)
    }

    /**
     * Builds the same parameter map as the commit button's submission branch, but from recognised
     * card fields instead of the form. Here nationId is the ethnic index plus 219, so an index of
     * 3 is sent as "222".
     */
    override fun showIdCardInfo(info: IdCardResult) {
        val identityBean = info.words_result.公民身份号码
        val nationBean = info.words_result.民族
        val nationIdBean = info.words_result.民族
        val bornDateBean = info.words_result.出生
        val params = mutableMapOf(
            Pair("identity",identityBean.words),
            Pair("nation",nationBean.words),
            Pair("nationId",(CommonUtils.getEthnicIndex(nationIdBean.words)+219).toString()),
            Pair("bornDate",bornDateBean.words),
            Pair("medicalCardId",medicalCardId!!),
            Pair("token",CommonUtils.getLoginToken())
        )
        presenter?.submitRealNameAuth(params)
    }

    /**
     * Reacts only to the bottom select layout. Each opening resets the picker to the first item
     * and writes a fixed default into the ethnic field. Every later selection is written straight
     * into that field, so cancel and confirm both only dismiss the window.
     */
    override fun getChildView(window: PopupWindow?, view: View?, layoutResId: Int) {
        if (layoutResId==R.layout.layout_bottom_popwindow_select){
            val quxiao = view?.findViewById<TextView>(R.id.tv_1)
            val queding = view?.findViewById<TextView>(R.id.tv_3)
            val title = view?.findViewById<TextView>(R.id.title)
            val scrollerpicker = view?.findViewById<PickerScrollView>(R.id.scrollerpicker)
            title?.text =resources.getString(R.string.register_ethnic_chose)

            scrollerpicker?.setData(TextFormatUtils.getEthnicGroups())
            scrollerpicker?.setSelected(0)
            val tvName = requireView().findViewById<TextView>(R.id.card_info_ethnic)
            tvName?.text ="汉族"
            scrollerpicker?.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
                override fun onItemSelected(pickers: String) {
                    val tvName = requireView().findViewById<TextView>(R.id.card_info_ethnic)
                    tvName?.text = pickers
                }
            })
             quxiao?.setOnClickListener(PopupDismissClickListener(window))
             queding?.setOnClickListener(PopupDismissClickListenerTwo(window))


        }

    }

    override fun initViews(view: View?) {
    }

    /**
     * Wires the whole form: mode-dependent visibility, the commit validation, both pickers,
     * presenter creation and the ID watcher. It uses requireView(), so it must run after the
     * fragment view exists.
     */
    override fun initWeight(view: View) {
        val args = arguments
        medicalCardId = args?.getString("medicalCardId","")
        // In submission mode the name is neither needed nor checked, so its label, marker, input
        // and divider are hidden together.
        if (!TextUtils.isEmpty(medicalCardId)){
            requireView().findViewById<TextView>(R.id.card_info_name_t).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.xing1).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.card_info_name).visibility = View.GONE
            requireView().findViewById<View>(R.id.line1).visibility = View.GONE
        }

        // Checks run in a fixed order and stop at the first failure with a toast. The order is
        // login token (missing opens LoginActivity), name (flow mode only), ID present, ID length,
        // ethnic group, then birthday.
        requireView().findViewById<Button>(R.id.btnCommit).setOnClickListener {
            hideKeyboard(view)
            if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
                mActivity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(medicalCardId)){
                val name = requireView().findViewById<EditText>(R.id.card_info_name)
                if (TextUtils.isEmpty(name?.text.toString())) {
                    ToastUtil.showBottomLong(resources.getString(R.string.Name_is_Empty))
                    return@setOnClickListener
                }
            }

            val idCard = requireView().findViewById<EditText>(R.id.card_info_Id)
            if (TextUtils.isEmpty(idCard?.text.toString())) {
                ToastUtil.showBottomLong(resources.getString(R.string.IDCard_is_Empty))
                return@setOnClickListener
            }

            // Only the length is checked: 15 or 18 characters pass, so a 17-character ID is
            // rejected here.
            if (idCard?.text.toString().length != 18 && idCard?.text.toString().length != 15) {
                ToastUtil.showBottomLong(resources.getString(R.string.idCard_id_error))
                return@setOnClickListener
            }
            val tv_ethnic = requireView().findViewById<TextView>(R.id.card_info_ethnic)
            if (TextUtils.isEmpty(tv_ethnic?.text.toString())) {
                ToastUtil.showBottomLong(resources.getString(R.string.register_ethnic_chose))
                return@setOnClickListener
            }

            val tvBirthday = requireView().findViewById<TextView>(R.id.card_info_birthday)
            if (TextUtils.isEmpty(tvBirthday?.text.toString())) {
                ToastUtil.showBottomLong(resources.getString(R.string.birthday_is_empty))
                return@setOnClickListener
            }
            val ethnicIndex = CommonUtils.getEthnicIndex(tv_ethnic.text.toString())
            // The same offset as in showIdCardInfo keeps both submission paths consistent; an
            // index of 0 gives 219.
            val nationId = ethnicIndex + 219
            // The watcher fills gender only for 18-character IDs, so a 15-character ID gets its
            // gender derived here at commit time.
            if (gender.isNullOrEmpty()) {
                gender = CommonUtils.getGender(idCard?.text.toString())
            }
            if (TextUtils.isEmpty(medicalCardId)){
                // The address is validated only in flow mode, because the submission map has no
                // address entry.
                val address = requireView().findViewById<EditText>(R.id.card_info_addr)
                if (address?.text.toString().isEmpty()) {
                    ToastUtil.showBottomLong(resources.getString(R.string.address_is_empty))
                    return@setOnClickListener
                }
                // This cast requires the fragment to be hosted inside a CardInputFragment; any
                // other parent throws a ClassCastException.
                var fragment = parentFragment as CardInputFragment
                // The ID is uppercased with Locale.CHINA, so a trailing lowercase x is sent as X;
                // the same applies in the submission map.
                fragment.navigateToCardPwd(tv_ethnic?.text.toString(), nationId.toString(),
                    tvBirthday?.text.toString(), idCard?.text.toString().uppercase(Locale.CHINA),
                    gender!!, address?.text.toString(),  requireView().findViewById<EditText>(R.id.card_info_name)?.text.toString())
            }else{
                val params = mutableMapOf(
                    Pair("identity",idCard?.text.toString().uppercase(Locale.CHINA)),
                    Pair("nation",tv_ethnic?.text.toString()),
                    Pair("nationId",nationId.toString()),
                    Pair("bornDate",tvBirthday?.text.toString()),
                    Pair("medicalCardId",medicalCardId!!),
                    Pair("token",CommonUtils.getLoginToken())
                )
                presenter?.submitRealNameAuth(params)
            }
        }
        requireView().findViewById<TextView>(R.id.card_info_ethnic).setOnClickListener {
            hideKeyboard(view)
            var ethnic = requireView().findViewById<TextView>(R.id.card_info_ethnic)
            showPickerPopup(ethnic)
        }
        // If the birthday already has text, the picker opens at that date: the text is parsed as
        // yyyy-MM-dd and its YEAR, MONTH and DATE are read separately. If it is empty, the picker
        // opens at the current date. Either way the chosen value is written back into the field.
        requireView().findViewById<TextView>(R.id.card_info_birthday).setOnClickListener {
            hideKeyboard(view)
            var birthday = requireView().findViewById<TextView>(R.id.card_info_birthday)
            val birthdayText = birthday.text
            if (birthdayText.isNotEmpty())
                DialogHelper.showDatePicker(mActivity, 2, object : OnItemClicks<String> {
                    override fun invoke(item: String, position: Int) {
                        var birthday = requireView().findViewById<TextView>(R.id.card_info_birthday)
                        birthday.setText(item)
                    }
                }, "yyyy-MM-dd", CommonUtils.getDateField(requireView().findViewById<TextView>(R.id.card_info_birthday).text.toString(), "yyyy-MM-dd",Calendar.YEAR), CommonUtils.getDateField(requireView().findViewById<TextView>(R.id.card_info_birthday).text.toString(), "yyyy-MM-dd",Calendar.MONTH),
                    CommonUtils.getDateField(requireView().findViewById<TextView>(R.id.card_info_birthday).text.toString(), "yyyy-MM-dd",Calendar.DATE)
                )
            else
                DialogHelper.showDatePickerWithCalendar(mActivity, 2, object : OnItemClicks<String> {
                    override fun invoke(item: String, position: Int) {
                        var birthday = requireView().findViewById<TextView>(R.id.card_info_birthday)
                        birthday.setText(item)
                    }
                }, "yyyy-MM-dd", Calendar.getInstance())

        }
        // The presenter registers itself through setPresenter
        IdCardPresenterImpl(mActivity, this)

        val idCardEditText = requireView().findViewById<EditText>(R.id.card_info_Id)

        // 设置TextWatcher来处理文本变化
        idCardEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // At 18 characters the birthday field is overwritten from the ID, replacing any date
            // picked earlier. Any other length, including 15, clears gender.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == 18) {
                    val idCard = requireView().findViewById<EditText>(R.id.card_info_Id)
                    gender = CommonUtils.getGender(idCard?.text.toString())
                    LogUtil.debug(TAG, "gender = $gender")
                    val birthday = requireView().findViewById<TextView>(R.id.card_info_birthday)
                    birthday.setText(CommonUtils.getBirthdayFromIdCard(requireView().findViewById<EditText>(R.id.card_info_Id)?.text.toString()))
                } else {
                    gender = ""
                }
            }
        })
    }
    /** 隐藏键盘的方法*/
    fun hideKeyboard(view: View) {
        // Hides the soft keyboard using the token of the view passed to initWeight.
        val inputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // Stops the presenter before the base class tears the fragment down.
        presenter?.stop()
        super.onDestroy()
    }

    override fun setPresenter(presenter: IdCardPresenter?) {

        presenter?.let {
            // A null argument is ignored and the previous presenter is kept; anything other than
            // IdCardPresenterImpl throws on this cast.
            this.presenter = it as IdCardPresenterImpl
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_id_card_info
    }

    /**展示底部列表，选择*/
    public fun showPickerPopup(view: View) {
        // The popup is sized from the screen: width is the smaller dimension minus 10 and height
        // is half the larger one, so a 2000-pixel maximum gives 1000.
        var size = CommonUtils.getMaxScreenSize(mActivity)
        PopupHelper.getBuilder().apply {
            setLayoutResId(R.layout.layout_bottom_popwindow_select)
            setAnimationStyle(R.style.BottomPopupAnimation)
            setBackground(ContextCompat.getDrawable(mActivity,R.drawable.wihte_radius_5)) // 设置PopupWindow背景
            setSize(
                CommonUtils.getMinScreenSize(mActivity) - 10,
                (size * 0.5f).roundToInt()
            ) // 宽高
            // 子View回调
            setChildCallback(this@IdCardInfoFragment)
            setDimBackground(true) // 变暗
            setDimAmount(0.7f)
            setBackground(ColorDrawable(999999))
        }
            .show(mActivity)
            .showAtBottom(view)
    }
}
