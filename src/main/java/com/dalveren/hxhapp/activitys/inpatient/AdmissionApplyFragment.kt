/*
 * Runs a multi-step admission application screen. It takes an admission record, puts it in a view
 * model, and shows six or seven step pages in a pager under a header of seven step indicators. The
 * record comes either from a JSON extra parsed at start, or from the presenter through showCarItem
 * after loadApplyData. Both paths end in setAdmissionData and then setupViewPager. Step pages call
 * the public saveStepN and saveVipSign methods, which move the pager forward, redraw the
 * indicators, raise furthestStep and copy chosen values into stepParams. The final step opens a
 * confirmation dialog, and its confirm result calls submitAdmission, which sends the view model's
 * values plus stepParams as JSON; isSubmitting guards the dialog against opening twice.
 */
package com.dalveren.hxhapp.activitys.inpatient

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import app.inpatient.admission.AdmissionInfoFragment2 as AApplyStep2
import app.inpatient.admission.AdmissionInfoFragment
import app.inpatient.admission.AdmissionTypeFragment
import app.inpatient.admission.AdmissionViewModel
import app.inpatient.admission.ApplyFormFragment
import app.inpatient.admission.GuardianInfoFragment
import app.inpatient.admission.OccupationInfoFragment
import app.inpatient.admission.PhoneVerifyFragment
import app.ui.adapter.TitledPagerAdapter
import app.admission.contract.AdmissionCarPresenter
import app.admission.contract.AdmissionCarView
import app.admission.contract.AdmissionDetailPresenterImpl
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.LayoutFixHelper
import app.util.StatusBarUtils
import app.util.ToastUtil
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.AdmissionCarItem
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.view.NoScrollViewPager

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Hosts the whole flow as an activity; it implements View.OnClickListener for taps on the step
 * header and AdmissionCarView so the presenter's load and submit callbacks arrive here.
 */
class AdmissionApplyFragment : BaseActivity(), View.OnClickListener, AdmissionCarView {

    /**
     * Created lazily, only once an admission item exists (in initWeight when a JSON extra parsed,
     * or in showCarItem), so every use goes through a safe call and reads null before then.
     */
    private var viewModel: AdmissionViewModel? = null
    /**
     * Assigned only in setupViewPager; saveStep2Params indexes fragments[2], so no step callback
     * may run before the pager has been built.
     */
    private lateinit var fragments: MutableList<Fragment>
    private var pagerAdapter: TitledPagerAdapter? = null
    /**
     * Filled only by the setPresenter callback; the constructor call in initWeight does not store
     * its result.
     */
    private var presenter: AdmissionDetailPresenterImpl? = null
    /**
     * Read from the "id" extra; an empty or missing value makes initWeight show a toast and finish
     * before any presenter is created.
     */
    private var admissionId: String? = null
    /**
     * Built in initWeight before either view model creation path, which both pass it to
     * ViewModelProvider.
     */
    private lateinit var modelFact: AndroidViewModelFactory
    /**
     * Source of the state and history-taking flags that decide page count, start page and extra
     * submit fields; set from the JSON extra or from showCarItem.
     */
    private var carItem: AdmissionCarItem? = null
    /**
     * Set to true when a confirmation dialog opens and cleared by the dialog result,
     * showCarMessage and showCarError; while true, a second attempt only shows a toast.
     */
    private var isSubmitting = false
    /**
     * Highest step index reached so far. The save methods only ever raise it. setupViewPager sets
     * it to fragments.size (6 or 7) when saved data exists, and updateStepIcons colours indicators
     * white up to it.
     */
    private var furthestStep = 0

    // Special department IDs that require menstruation info
    private val specialDeptIds = arrayOf("1560", "1550", "1358", "986")

    // Values collected from the steps, sent as kvJson
    private val stepParams = mutableMapOf<String, String>()

    /**
     * The layout must contain the pager mViewPager, the headers ConstView1 to ConstView7, the
     * indicators img1 to img7 with labels tv_img1 to tv_img7, CardV1, emptyLayout and empty_tv,
     * all of which this class looks up by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_admission_apply
    }

    override fun initViews(rootView: View?) {}

    override fun initState(savedInstanceState: Bundle?) {}

    /**
     * Order matters: extras are read first, then the factory is created, then the JSON is parsed
     * and the pager built when an item exists, and only then is the id validated and the presenter
     * created, whose callback may start a network load.
     */
    override fun initWeight() {
        StatusBarUtils.setImmersive(this)
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))

        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }


        val backImg = this.findViewById<ImageView>(R.id.back_img)
        backImg.visibility = View.VISIBLE
        // The back arrow only finishes this activity; nothing is saved and no dialog is shown.
        backImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Starts as an empty string so TextUtils.isEmpty reports no data when the "json" extra is
        // absent; getStringExtra may also return null, which isEmpty treats the same way.
        var infoJson: String? = ""
        if (intent != null) {
            admissionId = intent.getStringExtra("id")
            // The VIPSign extra is read but not used here
            if (intent.hasExtra("VIPSign")) {
                intent.getStringExtra("VIPSign")
            }
            if (intent.hasExtra("json")) {
                infoJson = intent.getStringExtra("json")
            }
        }

        val title = this.findViewById<TextView>(R.id.tv_title)
        title.text = getResources().getString(R.string.title_admission)

        // Uses the application instance so the factory can build the view model that
        // setAdmissionData is called on.
        modelFact = AndroidViewModelFactory.getInstance(MyApplication.instance)

        if (!TextUtils.isEmpty(infoJson)) {
            // Parses the extra straight into the bean; no try/catch surrounds this, so a parse
            // exception propagates out of initWeight.
            carItem = MyApplication.instance.gson.fromJson(
                infoJson,
                AdmissionCarItem::class.java
            )
        }


        // With a prefilled item the pager is built here, and setPresenter later skips
        // loadApplyData because carItem is already non-null.
        if (!TextUtils.isEmpty(infoJson) && carItem != null) {
            if (viewModel == null) {
                // Scoped to this activity's ViewModelStore, so the same instance is returned while
                // the store lives, including across configuration changes.
                viewModel =
                    ViewModelProvider(getViewModelStore(), modelFact).get(AdmissionViewModel::class.java)
            }

            viewModel?.setAdmissionData(carItem!!)

            setupViewPager()
        }

        // When the id is empty, finish() is called even if a pager was already built above, so the
        // screen closes either way.
        if (TextUtils.isEmpty(admissionId)) {
            ToastUtil.showBottomShort("参数错误")
            finish()
        } else {
            // The presenter hands itself back through setPresenter
            AdmissionDetailPresenterImpl(this, this)
        }
    }

    /**
     * Keeps the presenter only when the cast to AdmissionDetailPresenterImpl succeeds, since any
     * other implementation throws ClassCastException here. A network load starts only when no item
     * came from the JSON extra.
     */
    override fun setPresenter(presenter: AdmissionCarPresenter?) {
        if (presenter != null) {
            this.presenter = presenter as AdmissionDetailPresenterImpl
            if (carItem == null) {
                loadApplyData()
            }
        }
    }

    /**
     * Without a login token it opens LoginActivity and returns without finishing this screen.
     * Otherwise it asks the presenter for the detail unless the view model's data holder already
     * exists; on the path from setPresenter the view model is still null, so the request is sent.
     */
    private fun loadApplyData() {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            AnkoInternals.internalStartActivity(this, LoginActivity::class.java, arrayOf())
            return
        }
        if (viewModel?.admissionData == null) {
            val params: MutableMap<String, String> = LinkedHashMap()
            // The non-null assertion holds because initWeight finishes the activity before
            // creating the presenter whenever the id is empty.
            params["id"] = admissionId!!
            params["token"] = CommonUtils.getLoginToken()
            presenter?.loadAdmissionDetail(params)
        }
    }

    /**
     * Can run from initWeight or from showCarItem. Each call builds a fresh fragment list, titles
     * and adapter, then chooses the start page and lock mode from carItem.state.
     */
    private fun setupViewPager() {
        setStepNumbers()

        // Header taps are wired up at once only for a record whose state is not "0"; for state "0"
        // each header gets its listener only when the matching save method reaches that step.
        if (viewModel?.admissionData?.value != null && !TextUtils.equals(
                viewModel?.admissionData?.value?.state,
                "0"
            )
        ) {
            findViewById<ConstraintLayout>(R.id.ConstView1).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.ConstView2).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.ConstView3).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.ConstView4).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.ConstView5).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.ConstView6).setOnClickListener(this)
            findViewById<ConstraintLayout>(R.id.ConstView7).setOnClickListener(this)
        }


        // Titles and fragments are built in the same order, so pager index i is step i everywhere
        // in this class, and header ConstView(i+1) targets page i.
        fragments = mutableListOf()
        val titles: MutableList<String> = ArrayList()
        titles.add("1")
        titles.add("2")
        titles.add("3")
        titles.add("4")
        titles.add("5")
        titles.add("6")

        // A flag value of "1" adds the seventh page, its title and a visible seventh header; any
        // other value, including null, keeps six pages.
        if (TextUtils.equals(carItem?.gethHistoryTaking(), "1")) {
            titles.add("7")
            findViewById<ConstraintLayout>(R.id.ConstView7)?.visibility = View.VISIBLE

        }


        // Every step fragment receives this same empty Bundle, so the steps get no arguments from
        // this screen and read the record through the shared view model.
        val emptyBundle = Bundle()

        // Add fragments using factory methods
        fragments.add(AdmissionTypeFragment.newInstance(emptyBundle))
        fragments.add(AdmissionInfoFragment.createInstance(emptyBundle))
        // After re-creation the pager adapter reuses the step restored under its tag
        fragments.add(getSupportFragmentManager().findFragmentByTag("android:switcher:${R.id.mViewPager}:2") as? AApplyStep2
            ?: AApplyStep2.newInstance(emptyBundle))
        // Pages 3 to 5 of the list are in fixed positions; saveStep3Params to saveStep5Params move
        // to indexes 3, 4 and 5 and assume this order.
        fragments.add(PhoneVerifyFragment.newInstance(emptyBundle))
        fragments.add(OccupationInfoFragment.newInstance(emptyBundle))
        fragments.add(GuardianInfoFragment.newInstance(emptyBundle))


        if (TextUtils.equals(carItem?.gethHistoryTaking(), "1")) {
            fragments.add(ApplyFormFragment.newInstance(emptyBundle))
        }

        // Page index equals list position here, which the save and click handlers rely on when
        // they pass fixed indexes to setCurrentItem.
        pagerAdapter =
            TitledPagerAdapter(getSupportFragmentManager(), fragments, titles)
        // Swiping starts locked; the state check below unlocks it for saved records, and onClick
        // reads isNoScroll to choose between free and backward-only jumps.
        findViewById<NoScrollViewPager>(R.id.mViewPager)?.setNoScroll(true)
        findViewById<NoScrollViewPager>(R.id.mViewPager)?.setAdapter(pagerAdapter)
        findViewById<NoScrollViewPager>(R.id.mViewPager).setOffscreenPageLimit(0)

        // Only onPageScrolled does work. For a loaded record with a state other than "0" it
        // recolours the indicator backgrounds. In every other case it pins the pager to the
        // reported position and redraws the full step header.
        findViewById<NoScrollViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Log.d(
                    this@AdmissionApplyFragment.TAG, "position=" + position +
                            " positionOffset=" + positionOffset + " positionOffsetPixels=" + positionOffsetPixels
                )


                // Each link is checked in turn because the view model, its data holder and the
                // held item can each still be null early in setup.
                if (viewModel != null && viewModel?.admissionData != null && viewModel?.admissionData?.value != null) {
                    if (!TextUtils.equals(viewModel?.admissionData?.value?.state, "0")) {
                        updateStepIcons(position);
                        return
                    }
                }

                // Pins the pager to the reported page without animation, then redraws check marks
                // and numbers for that index.
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(position, false)
                updateStepViews(position);
            }

            override fun onPageScrollStateChanged(i: Int) {
            }

            override fun onPageSelected(i: Int) {
            }

        })

        // This reads carItem.state, while the listener checks above read the view model's state;
        // both come from the same item through setAdmissionData. State "0" means locked swiping
        // from index 0. Any other state allows swiping and opens on the last page.
        if (carItem?.state == "0") {
            // Nothing saved yet: start at the first step
            findViewById<NoScrollViewPager>(R.id.mViewPager)?.setNoScroll(true)
            findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(0, false)
            updateStepViews(0)
        } else {
            // Data exists: allow navigation and start at the last step
            findViewById<NoScrollViewPager>(R.id.mViewPager)?.setNoScroll(false)
            // Marks every page as reached. For 7 pages all checks in updateStepIcons pass; for 6,
            // img2 to img6 turn white and img7 stays gray.
            furthestStep = fragments.size
            if(!TextUtils.equals(carItem?.gethHistoryTaking(), "1")){
                // Index 5 is the last page when there are six; the branch below uses 6 for the
                // seven-page case.
                val targetStep = 5
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(targetStep, false)
                updateStepViews(targetStep)
            }
            else{
                val targetStep = 6
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(targetStep, false)
                updateStepViews(targetStep)
            }
        }
    }

    /**
     * Sets the step numbers 1 to 7 on the step indicators.
     */
    private fun setStepNumbers() {
        findViewById<TextView>(R.id.tv_img1)?.text = "1"

        findViewById<TextView>(R.id.tv_img2)?.text = "2"

        findViewById<TextView>(R.id.tv_img3)?.text = "3"

        findViewById<TextView>(R.id.tv_img4)?.text = "4"

        findViewById<TextView>(R.id.tv_img5)?.text = "5"

        findViewById<TextView>(R.id.tv_img6)?.text = "6"

        findViewById<TextView>(R.id.tv_img7)?.text = "7"
    }

    /**
     * Show confirmation dialog before final submission
     */
    fun showConfirmDialog(params: Map<String, String>){

        // The guard is checked and raised before the dialog is built, so a double tap before the
        // dialog shows opens only one.
        if (isSubmitting) {
            ToastUtil.showBottomShort("请勿重复点击")
            return
        }

        isSubmitting = true
        // Only the name comes from the view model; ID, phone and address come from stepParams, and
        // a key never saved prints as the text null inside the templates.
        val patientName: String = viewModel?.admissionData?.value?.name ?: ""
        // Address shows as area and address joined by an underscore, e.g. area "A" and address "B"
        // give "A_B".
        val message = "姓名：" + patientName + "\n" +
                "${stepParams["idType"]}" + "证件号：" + "${stepParams["idNo"]}" + "\n" +
                "电话号码：" + "${stepParams["phone"]}" + "\n" +
                "现住址：" + "${stepParams["nowAreaName"] + "_" + stepParams["nowAddress"]}"

        // The dialog has confirm, cancel and alter labels; only its numeric result reaches this
        // listener.
        DialogHelper.showIconDialog( this,
                                "信息确认",
                                message,
                                resources.getString(R.string.confirm),
                                resources.getString(R.string.cancel),
                                resources.getString(R.string.alter_btn),
                                false,
                                object : CommonDialogListener {
                                    override fun onCommonComplete(result: Int) {
                                        // Cleared whatever the choice and before submitAdmission
                                        // runs, so the guard does not stay raised while the
                                        // request is in flight.
                                        isSubmitting = false
                                        // result 2 submits the application
                                        if (result == 2) {
                                            submitAdmission()
                                        } else {
                                            ToastUtil.showBottomLong("点击顶部页面序号修改对应页信息")
                                        }
                                    }
                                }
                        ).showFragment()
    }

    /**
     * Called when step index 1 finishes. It unlocks the header for that step, moves to page 2 and
     * asks fragments[2] to start observing, which requires that position to hold an AApplyStep2.
     */
    fun saveStep2Params(params: Map<String, String>){

        findViewById<ConstraintLayout>(R.id.ConstView2).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(2, false)

        (fragments[2] as AApplyStep2).observeViewModel()

        updateStepViews(2)
        // Only raises the value, e.g. with furthestStep at 4, saving step 2 again keeps 4 so later
        // indicators stay white.
        if(furthestStep <= 2 ){
            furthestStep = 2;
        }

        // Missing keys are stored as empty strings so the JSON sent in kvJson always has these
        // entries once the step is saved.
        stepParams["country"] = params["country"] ?: ""
        stepParams["nation"] = params["nation"] ?: ""
        stepParams["married"] = params["married"] ?: ""

        return
    }

    /**
     * Stores the identity and address fields that the confirmation message later reads, then moves
     * to page 3.
     */
    fun saveStep3Params(params: Map<String, String>){


        findViewById<ConstraintLayout>(R.id.ConstView3).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(3, false)

        updateStepViews(3)

        if(furthestStep <= 3 ){
            furthestStep = 3;
        }

        stepParams["idType"] = params["idType"] ?: ""
        stepParams["idNo"] = params["idNo"] ?: ""
        stepParams["nowAreaName"] = params["nowAreaName"] ?: ""
        stepParams["nowAddress"] = params["nowAddress"] ?: ""
        stepParams["areaName"] = params["areaName"] ?: ""
        stepParams["sex"] = params["sex"] ?: ""

        return
    }

    /**
     * Moves to page 4 and keeps only the phone, which the confirmation message shows.
     */
    fun saveStep4Params(params: Map<String, String>){

        findViewById<ConstraintLayout>(R.id.ConstView4).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(4, false)

        updateStepViews(4)
        if(furthestStep <= 4 ){
            furthestStep = 4;
        }
        stepParams["phone"] = params["phone"] ?: ""

        return
    }

    /**
     * Moves to page 5; the key is spelled exactly as the submit parameter of the same name in
     * submitAdmission.
     */
    fun saveStep5Params(params: Map<String, String>){

        findViewById<ConstraintLayout>(R.id.ConstView5).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(5, false)

        updateStepViews(5)
        if(furthestStep <= 5 ){
            furthestStep = 5;
        }

        stepParams["occuption"] = params["occuption"] ?: ""
        return
    }

    /**
     * Stores the relationship, then branches on the history-taking flag. Without the form this is
     * the last page and the confirmation dialog opens here; with it, the pager moves on to page 6
     * instead.
     */
    fun saveStep6Params(params: Map<String, String>){


        stepParams["relationship"] = params["relationship"] ?: ""

        if(!TextUtils.equals(carItem?.gethHistoryTaking(), "1")){

            // Same guard and dialog as showConfirmDialog, repeated inline so this step can submit
            // without going through that method.
            if (isSubmitting) {
                ToastUtil.showBottomShort("请勿重复点击")
            }else{

                isSubmitting = true

                val message = "姓名：" + (viewModel?.admissionData?.value?.name ?: "") + "\n" +
                    "${stepParams["idType"]}"+ "证件号：" + "${stepParams["idNo"]}"+ "\n"+
                    "电话号码：" + "${stepParams["phone"]}"+ "\n"+
                                "现住址："+ "${stepParams["nowAreaName"] + "_" +  stepParams["nowAddress"]}"

                DialogHelper.showIconDialog( this,
                                        "信息确认",
                                        message,
                                        resources.getString(R.string.confirm),
                                        resources.getString(R.string.cancel),
                                        resources.getString(R.string.alter_btn),
                                        false,
                                        object : CommonDialogListener {
                                            override fun onCommonComplete(result: Int) {
                                                isSubmitting = false
                                                // result 2 submits the application
                                                if (result == 2) {
                                                    submitAdmission()
                                                } else {
                                                    ToastUtil.showBottomLong("点击顶部页面序号修改对应页信息")
                                                }
                                            }
                                        }
                                ).showFragment()
            }

            // Raised whether or not the guard let the dialog open.
            if(furthestStep <= 6 ){
                furthestStep = 6;
            }

        }else{


            // In the seven-page flow the header for step index 5 is unlocked here, but
            // furthestStep is left unchanged in this branch.
            findViewById<ConstraintLayout>(R.id.ConstView6).setOnClickListener(this)
            findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(6, false)

            updateStepViews(6)

        }

        return
    }

    /**
     * Result of the first step: it unlocks header 1 and moves to page 1. The stored sign goes only
     * into kvJson, while the top-level vIPSign parameter is read from the view model.
     */
    fun saveVipSign(sign: String) {


        findViewById<ConstraintLayout>(R.id.ConstView1).setOnClickListener(this)
        findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(1, false)

        updateStepViews(1)
        if(furthestStep <= 1 ){
            furthestStep = 1;
        }

        stepParams["vIPSign"] = sign
        return
    }

    /**
     * Builds an ordered LinkedHashMap whose top-level values come from the view model's current
     * item, with every null turned into an empty string; stepParams travels only as the kvJson
     * entry.
     */
    private fun submitAdmission(){

        val params: MutableMap<String, String> = LinkedHashMap()
        params["token"] = CommonUtils.getLoginToken()

        params["id"] = viewModel?.admissionData?.value?.getId() ?: ""
        params["name"] = viewModel?.admissionData?.value?.name ?: ""
        params["age"] = viewModel?.admissionData?.value?.age ?: ""
        params["cardId"] = viewModel?.admissionData?.value?.cardId ?: ""
        params["country"] = viewModel?.admissionData?.value?.country ?: ""
        params["nation"] = viewModel?.admissionData?.value?.nation ?: ""
        params["married"] = viewModel?.admissionData?.value?.married ?: ""
        params["idType"] = viewModel?.admissionData?.value?.idType ?: ""
        params["idNo"] = viewModel?.admissionData?.value?.idNo ?: ""
        params["birthday"] = viewModel?.admissionData?.value?.birthday ?: ""
        params["sex"] = viewModel?.admissionData?.value?.sex ?: ""
        params["phone"] = viewModel?.admissionData?.value?.phone ?: ""
        params["deptId"] = viewModel?.admissionData?.value?.getDeptId() ?: ""
        params["deptName"] = viewModel?.admissionData?.value?.getDeptName() ?: ""
        params["docId"] = viewModel?.admissionData?.value?.getDocId() ?: ""
        params["docName"] = viewModel?.admissionData?.value?.getDocName() ?: ""

        params["nowAreaName"] = viewModel?.admissionData?.value?.nowAreaName ?: ""
        params["nowAddress"] = viewModel?.admissionData?.value?.nowAddress ?: ""
        params["areaName"] =viewModel?.admissionData?.value?.areaName ?: ""
        params["address"] = viewModel?.admissionData?.value?.address ?: ""
        params["relationship"] =  viewModel?.admissionData?.value?.relationship ?: ""
        params["contactsPhone"] = viewModel?.admissionData?.value?.contactsPhone ?: ""
        params["contactsName"] =  viewModel?.admissionData?.value?.contactsName ?: ""
        params["occuption"] =  viewModel?.admissionData?.value?.occuption ?: ""
        params["workPlace"] = viewModel?.admissionData?.value?.workPlace ?: ""
        params["workPhone"] = viewModel?.admissionData?.value?.workPhone ?: ""

        // The validation code is read from the item's Code property.
        params["validateCode"] = viewModel?.admissionData?.value?.Code ?: ""
        // Falls back to "N" when the view model holds no sign value.
        params["vIPSign"]= viewModel?.vipSignData?.value ?: "N"

        // deptId is checked first and hisDeptId only when deptId is null or not listed, e.g.
        // deptId "100" with hisDeptId "986" still counts as special.
        var isSpecialDept = false
        val deptIdInData = viewModel?.admissionData?.value?.deptId
        if (deptIdInData != null && deptIdInData in specialDeptIds) {
            isSpecialDept = true
        } else {
            val hisDeptIdInData = viewModel?.admissionData?.value?.hisDeptId
            if (hisDeptIdInData != null && hisDeptIdInData in specialDeptIds) {
                isSpecialDept = true
            }
        }
        // Menstruation info for the special departments
        if (isSpecialDept) {
            params["menstruationStatus"] = viewModel?.admissionData?.value?.menstruationStatus ?: ""
            params["menstruationStart"] = viewModel?.admissionData?.value?.menstruationStart ?: ""
            params["menstruationEnd"] = viewModel?.admissionData?.value?.menstruationEnd ?: ""
        }
        // History-taking form fields
        if (TextUtils.equals(carItem?.gethHistoryTaking(), "1")) {
            params["menstruationStatus"] = viewModel?.admissionData?.value?.menstruationStatus ?: ""

            if (!TextUtils.isEmpty(viewModel?.admissionData?.value?.menstruationStart ?: "")) {
                params["menstruationStart"] = viewModel?.admissionData?.value?.menstruationStart ?: ""
            }
            if (!TextUtils.isEmpty(viewModel?.admissionData?.value?.menstruationEnd ?: "")) {
                params["menstruationEnd"] = viewModel?.admissionData?.value?.menstruationEnd ?: ""
            }
            // Status "3" adds the two extra date fields; any other status leaves them out.
            if (TextUtils.equals(viewModel?.admissionData?.value?.menstruationStatus, "3")) {
                params["endlessStartDate"] = viewModel?.admissionData?.value?.endlessStartDate ?: ""
                params["endlessEndDate"] = viewModel?.admissionData?.value?.endlessEndDate ?: ""
            }
            params["isSexual"] = viewModel?.admissionData?.value?.isSexual ?: ""
            params["isFertilityNeed"] = viewModel?.admissionData?.value?.isFertilityNeed ?: ""
            params["isContrastExam"] = viewModel?.admissionData?.value?.isContrastExam ?: ""
            params["isChronic"] = viewModel?.admissionData?.value?.isChronic ?: ""
            params["isDrug"] = viewModel?.admissionData?.value?.isDrug ?: ""
            params["isOperation"] = viewModel?.admissionData?.value?.isOperation ?: ""
            // Each detail field is sent only when its yes/no answer is "1", so a "0" answer sends
            // the answer without the detail.
            if (TextUtils.equals(viewModel?.admissionData?.value?.isContrastExam, "1")) {
                params["examDate"] = viewModel?.admissionData?.value?.examDate ?: ""
            }
            if (TextUtils.equals(viewModel?.admissionData?.value?.isChronic, "1")) {
                params["chronicDesc"] = viewModel?.admissionData?.value?.chronicDesc ?: ""
            }
            if (TextUtils.equals(viewModel?.admissionData?.value?.isDrug, "1")) {
                params["drugName"] = viewModel?.admissionData?.value?.drugName ?: ""
            }
            val isOperation = viewModel?.admissionData?.value?.isOperation ?: ""
            if (TextUtils.equals(isOperation, "1")) {
                params["opName"] = viewModel?.admissionData?.value?.opName ?: ""
            }
        }

        // Gson writes the map as a flat JSON object of string pairs, e.g.
        // {"country":"X","phone":"Y"}, keeping the order the steps first stored the keys.
        val kvJson = MyApplication.instance.gson.toJson(stepParams)
        params["kvJson"] = kvJson


        // With no presenter nothing is sent; the result comes back through showCarMessage or
        // showCarError.
        presenter?.submitAdmission(params)

        // Only the field names are logged; the request sent above still carries the values.
        Log.e(TAG, params.keys.toString())

    }

    // View Click Listener Implementation
    override fun onClick(v: View?) {
        // Header ConstView k targets page k-1. When swiping is unlocked it jumps there and
        // recolours the indicators. When locked it only moves backward, e.g. on page 4 a tap on
        // ConstView2 goes to page 1, while on page 1 a tap on ConstView4 does nothing. A missing
        // pager view throws NullPointerException.
        if (v == findViewById<ConstraintLayout>(R.id.ConstView1)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(0, false)
                updateStepIcons(0)
            } else {
                if (findViewById<NoScrollViewPager>(R.id.mViewPager).currentItem > 0) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(0, false)
                }
            }
        } else if (v == findViewById<ConstraintLayout>(R.id.ConstView2)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(1, false)
                updateStepIcons(1)
            } else {
                if (findViewById<NoScrollViewPager>(R.id.mViewPager).currentItem > 1) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(1, false)
                }
            }
        } else if (v == findViewById<ConstraintLayout>(R.id.ConstView3)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(2, false)
                updateStepIcons(2)
            } else {
                if (findViewById<NoScrollViewPager>(R.id.mViewPager).currentItem > 2) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(2, false)
                }
            }
        } else if (v == findViewById<ConstraintLayout>(R.id.ConstView4)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(3, false)
                updateStepIcons(3)
            } else {
                // This branch falls back to 0 when the pager lookup returns null, which keeps the
                // page unchanged.
                val currentItem = findViewById<NoScrollViewPager>(R.id.mViewPager)?.currentItem ?: 0
                if (currentItem > 3) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager)?.setCurrentItem(3, false)
                }
            }
        } else if (v == findViewById<ConstraintLayout>(R.id.ConstView5)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(4, false)
                updateStepIcons(4)
            } else {
                val currentItem = findViewById<NoScrollViewPager>(R.id.mViewPager)?.currentItem ?: 0
                if (currentItem > 4) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(4, false)
                }
            }
        } else if (v == findViewById<ConstraintLayout>(R.id.ConstView6)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(5, false)
                updateStepIcons(5)
            } else {
                val currentItem = findViewById<NoScrollViewPager>(R.id.mViewPager)?.currentItem ?: 0
                if (currentItem > 5) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(5, false)
                }
            }
        } else if (v == findViewById<ConstraintLayout>(R.id.ConstView7)) {
            val noScroll = findViewById<NoScrollViewPager>(R.id.mViewPager)?.isNoScroll
            if (noScroll == null) throw NullPointerException()

            if (!noScroll) {
                findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(6, false)
                updateStepIcons(6)
            } else {
                val currentItem = findViewById<NoScrollViewPager>(R.id.mViewPager)?.currentItem ?: 0
                if (currentItem > 6) {
                    findViewById<NoScrollViewPager>(R.id.mViewPager).setCurrentItem(6, false)
                }
            }
        }
    }

    /**
     * Only backgrounds change, in three layers: img1 white and the rest gray, then each img(k+1)
     * white when furthestStep exceeds k, then the current page light. For example, with
     * furthestStep 4 and n 1, img1, img3 and img4 are white, img2 is light and img5 to img7 are
     * gray.
     */
    fun updateStepIcons(n: Int) {
        findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
        findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
        findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
        findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
        findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
        findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))

        if(furthestStep > 1 ){
            findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        }

        if(furthestStep > 2 ){
            findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        }

        if(furthestStep > 3 ){
            findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        }

        if(furthestStep > 4 ){
            findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        }

        if(furthestStep > 5 ){
            findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        }

        if(furthestStep > 6 ){
            findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white))
        }

        // An index outside 0 to 6 leaves the colours from the two layers above with no light
        // indicator.
        when(n){
            0 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
            1 -> {
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
            2 -> {
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
            3 -> {
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
            4 -> {
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
            5 -> {
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
            6 -> {
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
            }
        }
    }

    /**
     * Redraws the header for page n: img1 to img(n+1) light and the rest gray, with a check mark
     * over img1 to img(n) whose number labels are hidden. For example, n 3 gives check marks on
     * the first three, a visible number on img4 and gray from img5. An index outside 0 to 6 leaves
     * every number visible and no check marks.
     */
    fun updateStepViews(n: Int){
        // Reset the step icons
        findViewById<ImageView>(R.id.img1).setImageDrawable(null)
        findViewById<ImageView>(R.id.img2).setImageDrawable(null)
        findViewById<ImageView>(R.id.img3).setImageDrawable(null)
        findViewById<ImageView>(R.id.img4).setImageDrawable(null)
        findViewById<ImageView>(R.id.img5).setImageDrawable(null)
        findViewById<ImageView>(R.id.img6).setImageDrawable(null)
        findViewById<ImageView>(R.id.img7).setImageDrawable(null)

        // Show all step numbers
        findViewById<TextView>(R.id.tv_img1).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_img2).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_img3).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_img4).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_img5).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_img6).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_img7).setVisibility(View.VISIBLE)

        // Steps before n get a check mark in place of their number
        when (n) {
            0 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))


                // Repeats the visibility already set in the reset above, so step 1 keeps its
                // number.
                findViewById<TextView>(R.id.tv_img1).setVisibility(View.VISIBLE)
            }
            1 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))

                findViewById<ImageView>(R.id.img1)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<TextView>(R.id.tv_img1).setVisibility(View.GONE)
            }

            2 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))

                findViewById<ImageView>(R.id.img1)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img2)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))

                findViewById<TextView>(R.id.tv_img1).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img2).setVisibility(View.GONE)
            }

            3 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))

                findViewById<ImageView>(R.id.img1)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img2)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img3)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))

                findViewById<TextView>(R.id.tv_img1).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img2).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img3).setVisibility(View.GONE)
            }

            4 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))


                findViewById<ImageView>(R.id.img1)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img2)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img3)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img4)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))

                findViewById<TextView>(R.id.tv_img1).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img2).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img3).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img4).setVisibility(View.GONE)
            }

            5 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_gray))

                findViewById<ImageView>(R.id.img1)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img2)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img3)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img4)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img5)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))

                findViewById<TextView>(R.id.tv_img1).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img2).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img3).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img4).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img5).setVisibility(View.GONE)
            }

            6 -> {
                findViewById<ImageView>(R.id.img1).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img2).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img3).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img4).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img5).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img6).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))
                findViewById<ImageView>(R.id.img7).setBackground(ContextCompat.getDrawable(this, R.drawable.ic_white_light))

                findViewById<ImageView>(R.id.img1)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img2)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img3)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img4)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))
                findViewById<ImageView>(R.id.img5)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))

                findViewById<ImageView>(R.id.img6)
                    .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_check_blue))

                findViewById<TextView>(R.id.tv_img1).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img2).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img3).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img4).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img5).setVisibility(View.GONE)
                findViewById<TextView>(R.id.tv_img6).setVisibility(View.GONE)
            }
        }
    }

    /**
     * Shows the empty layout with the presenter's message and hides the card and pager, leaving
     * the header and back button usable.
     */
    override fun showCarWarning(msg: String) {

        // show empty layout
        findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
        findViewById<CardView>(R.id.CardV1)?.visibility = View.GONE

        findViewById<NoScrollViewPager>(R.id.mViewPager)?.visibility = View.GONE

        findViewById<TextView>(R.id.empty_tv)?.text = msg
    }

    /**
     * Clears the guard so the user can try the confirmation again after a message.
     */
    override fun showCarMessage(msg: String) {
        ToastUtil.showBottomShort(msg)
        isSubmitting = false
    }

    /**
     * Clears the guard, opens the detail screen through SimpleActivity with style "AdmApplyDetail"
     * and this id when the id is non-empty, and always finishes this screen.
     */
    override fun showCarError(msg: String) {
        isSubmitting = false

        if(!TextUtils.isEmpty(admissionId)){
            AnkoInternals.internalStartActivity(this, SimpleActivity::class.java,
                arrayOf(Pair("style", "AdmApplyDetail"), Pair("id", admissionId!!)))
        }

        finish()
    }

    /**
     * A null item changes nothing on screen. A non-null item restores the content views, and
     * carItem is assigned before setupViewPager, which reads its state and history-taking flag.
     */
    override fun showCarItem(item: AdmissionCarItem?) {
        // show data
        if (item != null) {

            findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
            findViewById<CardView>(R.id.CardV1)?.visibility = View.VISIBLE

            findViewById<NoScrollViewPager>(R.id.mViewPager)?.visibility = View.VISIBLE

            if (viewModel == null) {
                viewModel =
                    ViewModelProvider(getViewModelStore(), modelFact).get(AdmissionViewModel::class.java)
            }

            carItem = item
            viewModel?.setAdmissionData(item)

            setupViewPager()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Stops the presenter before super.onDestroy so it is halted while this view is still valid.
     */
    override fun onDestroy() {
        if (presenter != null) {
            presenter?.stop()
        }
        super.onDestroy()
    }
}

/**
 * Extension properties that map to the view model's Java getters; the holders they return are read
 * through .value throughout this class.
 */
private val AdmissionViewModel.admissionData get() = getAdmissionData()
private val AdmissionViewModel.vipSignData get() = getVipSignData()
