/*
 * Runs the hospitalization service screen: four tiles, a back button, and the view side of an
 * admission presenter. Clicks either open a picker or a notice page for a result, push a page
 * through the host, or show a "not yet available" dialog. The card picker's result is parsed into
 * medicalCard and passed to the presenter, whose callbacks then use that stored card. Navigation
 * goes through the host's FragmentChangeLisener when one is set, and otherwise starts standalone
 * activities.
 */
package app.inpatient.admission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.admission.contract.AdmissionListPresenter
import app.admission.contract.AdmissionPresenterImpl
import app.admission.contract.AdmissionQueryView
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.inpatient.AdmissionApplyFragment
import com.dalveren.hxhapp.activitys.jim.SingleJIMActivity
import com.dalveren.hxhapp.activitys.medicalcards.SelectCardsActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.activitys.web.ConfirmWebActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.bean.AdmissionBean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class HospitalizationFragment : BaseFragment(),View.OnClickListener,AdmissionQueryView {
	/**
	 * Host callback used to push or pop pages in place; set from the attaching context in
	 * onAttach.
	 */
	var listener : FragmentChangeLisener?=null
	var presenter : app.admission.contract.AdmissionPresenterImpl?=null
	
	/**
	 * Picks one outcome by precedence: state 4 shows an expired toast, state 3 shows a voided
	 * toast, a pending notice with sessionState 0 opens the condition page, and anything else
	 * opens the admission-center chat.
	 */
	override fun showAdmissionInfo(detail : AdmissionBean) {
		if(detail.state == 4){
			ToastUtil.showBottomLong("您的入院证已失效，如有其他疑问请联系入院中心")
		}else if(detail.state == 3){
			ToastUtil.showBottomLong("您的入院证已作废，如有其他疑问请联系入院中心")
		}else if(detail.isShowAdmissionNotice && detail.sessionState == 0){
			if(listener != null){
				val bundle = Bundle()
				// medicalCard must already hold the card chosen through request 100, since the id
				// is force-unwrapped here.
				bundle.putString("medicalCardId",medicalCard?.medicalCardId!!)
				bundle.putString("cardInfo",MyApplication.getInstance().gson.toJson(medicalCard))
				listener?.startNewPage(app.inpatient.admission.AdmissionInfoFragment3.newInstance(bundle),bundle)
			}else{
				mActivity.startActivity<SimpleActivity> ("style" to "ConditionInfo","medicalCardId" to medicalCard?.medicalCardId!!,"cardInfo" to MyApplication.getInstance().gson.toJson(medicalCard))
			}
		}else{
			//按院区编码取院区名称
			var roomName = ""
			// Code "1" gives the north campus and "2" the south; any other code leaves the chat
			// title without a campus prefix.
			when(detail.hospitalCode){
				"1" ->  roomName = "北区"
				"2" ->  roomName = "南区"
			}
			// A null roomId becomes group id 0.
			mActivity.startActivity<SingleJIMActivity> ("JIM_convTitle" to "${roomName}入院中心工作人员","JIM_groupId" to (detail.roomId?.toLong() ?: 0L) ,"JIM_group_consultation_type" to "BeInHospital" ,"JIM_group_consultation_state" to "1","patientSessionId" to detail.id)
		}
	}
	
	/**
	 * Keeps the presenter only as the concrete implementation and immediately asks it to check
	 * status, so the red dot reflects that check.
	 */
	override fun setPresenter(presenter : AdmissionListPresenter?) {
		if(presenter != null){
			this.presenter = presenter as app.admission.contract.AdmissionPresenterImpl
			this.presenter?.checkStatus()
		}
	}
	
	/**
	 * With no hospitalizedId, the same notice page as tile 1 is opened under request 103;
	 * otherwise the existing record is opened by its id.
	 */
	override fun showAdmissionResult(msg : String? , detail : AdmissionBean) {
		if(TextUtils.isEmpty(detail.hospitalizedId)){
			mActivity.startActivityForResult<ConfirmWebActivity>(103,getString(R.string.url) to "26",("dialogurl") to  "27",("type") to  4,"checkBoxStr" to  "我已认真阅读并了解","noticeStr" to "请认真阅读，按照注意事项做好术前安排。")
		}else{
			mActivity.startActivity<AdmissionApplyFragment>("id" to detail.hospitalizedId)
		}
	}
	
	/**
	 * true shows the red dot on the first tile, and false removes it from layout.
	 */
	override fun showProgress(info : Boolean) {
		if(info){
			view?.findViewById<View>(R.id.red_dot0)?.visibility = View.VISIBLE
		}else{
			view?.findViewById<View>(R.id.red_dot0)?.visibility = View.GONE
			
		}
	}
	
	/**
	 * An empty message falls back to a prompt saying the user has no admission registration yet.
	 */
	override fun showError(msg : String) {
		ToastUtil.showBottomLong(if(TextUtils.isEmpty(msg)) "您还没有入院登记，请尽快办理。" else msg)
	}
	override fun initWeight(view : View) {
		StatusBarUtils.setTranslucent(mActivity) //透明状态栏
		setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
		// The advance-payment switch is read once here, so later changes to the preference are not
		// seen until the view is rebuilt.
		advancePaymentState = PrefsStore.getStringOrDefault("advancePaymentEnabled","")
		requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
		requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
			if(listener != null){
				listener?.backLastPage()
			}else{
				this.mActivity.finish()
			}
		}

		requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.hospitalization)
		requireView().findViewById<ConstraintLayout>(R.id.item_service0).setOnClickListener(this)
		requireView().findViewById<ConstraintLayout>(R.id.item_service1).setOnClickListener(this)
		requireView().findViewById<ConstraintLayout>(R.id.item_service2).setOnClickListener(this)
		requireView().findViewById<ConstraintLayout>(R.id.item_service3).setOnClickListener(this)
		// Only constructed here; the instance reaches this fragment through setPresenter.
		app.admission.contract.AdmissionPresenterImpl(mActivity,this)
	}
	
	override fun onActivityResult(requestCode : Int , resultCode : Int , data : Intent?) {
		super.onActivityResult(requestCode , resultCode , data)
		// Cancelled or failed results are ignored for every request code.
		if(resultCode == Activity.RESULT_OK){
			// Request 100 is the card picker: a non-empty JSON card is stored and its id is sent
			// to the presenter to load the admission.
			if(requestCode == 100){
				val string = data?.getStringExtra("card")
				if(!(string == null || string.isEmpty())){
					medicalCard = MyApplication.getInstance().gson.fromJson(string,MediaCardBean::class.java)
					medicalCard?.let {
						presenter?.loadAdmission(medicalCard?.medicalCardId!!)
					}
				}
			}else if(requestCode == 102){
				val string = data?.getStringExtra("card")
				if(!(string == null || string.isEmpty())){
					//跳转到入院登记列表
					if(listener != null){
						listener?.startNewPage(AdmissionListFragment.newInstance(Bundle()),Bundle())
					}else{
						mActivity.startActivity<SimpleActivity>("style" to "AdmRegist")
					}
				}
			}else if(requestCode == 103){
				//跳转到入院登记列表
				if(listener != null){
					listener?.startNewPage(AdmissionListFragment.newInstance(Bundle()),Bundle())
				}else{
					mActivity.startActivity<SimpleActivity>("style" to "AdmRegist")
				}
			}
		}
	}
	
	/**
	 * Set only from the picker result, and read by showAdmissionInfo.
	 */
	var medicalCard : MediaCardBean? = null
	var advancePaymentState: String = ""

	override fun onClick(v: View?) {
		// With no login token, any tap goes to login and no tile action runs.
		if(TextUtils.isEmpty(CommonUtils.getLoginToken())){
			this.mActivity.startActivity<LoginActivity>()
		}else if(v == requireView().findViewById<ConstraintLayout>(R.id.item_service0)){
			// Only the exact value "off" disables the session; a missing preference defaults to an
			// empty string, so the session stays enabled.
			if(TextUtils.equals(PrefsStore.getStringOrDefault("hospitalizedSessionEnabled",""),"off")){
				DialogHelper.showSingleButtonDialog(this.mActivity, "温馨提示" ,"暂未开放该功能",resources.getString(R.string.string_info) ,true,SessionDisabledListener()).showFragment()
			}else{
				mActivity.startActivityForResult<SelectCardsActivity>(100,("keshi") to  "")
			}
		} else if(v == requireView().findViewById<ConstraintLayout>(R.id.item_service1)){
			mActivity.startActivityForResult<ConfirmWebActivity>(103,getString(R.string.url) to "26",("dialogurl") to  "27",("type") to  4,"checkBoxStr" to  "我已认真阅读并了解","noticeStr" to "请认真阅读，按照注意事项做好术前安排。")
		}else if(v == requireView().findViewById<ConstraintLayout>(R.id.item_service2)){
			if(TextUtils.equals(advancePaymentState,"off")){
				DialogHelper.showSingleButtonDialog(this.mActivity, "温馨提示" ,"暂未开放该功能",resources.getString(R.string.string_info) ,true,PaymentDisabledListener()).showFragment()
			}else{
				if(listener != null){
					listener?.startNewPage(MedicalCardFragment.newInstance(Bundle()),Bundle())
				}else{
					mActivity.startActivity<SimpleActivity>("style" to "AdmInfo")
				}
			}
		} else if(v == requireView().findViewById<ConstraintLayout>(R.id.item_service3)){
			// The fourth tile has no other action and always shows the disabled dialog.
			DialogHelper.showSingleButtonDialog(this.mActivity, "温馨提示" ,"暂未开放该功能",resources.getString(R.string.string_info) ,true,ServiceDisabledListener()).showFragment()
		}
	}
	
	override fun onAttach(activity : Activity) {
		super.onAttach(activity)
		// Below API 23 the host is also taken from this older callback.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			listener = activity as FragmentChangeLisener
		}
		
	}
	
	override fun onAttach(context : Context) {
		super.onAttach(context)
		// The cast fails if the host does not implement FragmentChangeLisener.
		listener = context as FragmentChangeLisener
	}
	companion object Factory{
		/**
		 * Stores the given bundle as the fragment's arguments.
		 */
		fun newInstance(bundle : Bundle) : app.inpatient.admission.HospitalizationFragment{
			val fragment = app.inpatient.admission.HospitalizationFragment()
			fragment.arguments = bundle
			return fragment
		}
	}
	/**
	 * The three dialog listeners do nothing, so closing each "not yet available" dialog has no
	 * further effect.
	 */
	class SessionDisabledListener : CommonDialogListener {
		override fun onCommonComplete(index: Int) {
		}
	}

	class PaymentDisabledListener : CommonDialogListener {
		override fun onCommonComplete(index: Int) {
		}
	}

	class ServiceDisabledListener : CommonDialogListener {
		override fun onCommonComplete(index: Int) {
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
	override fun getLayoutId(): Int {
		return R.layout.hospitalization_layout
	}

	override fun initViews(view: View?) {
	}

}
