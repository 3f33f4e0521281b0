/*
 * Hosts many unrelated screens inside one activity by choosing a BaseFragment from the string
 * extra "style" of the launching intent, or of a later intent delivered through onNewIntent, and
 * showing it in R.id.fl_container. Every page shown goes through switchFragment, which records it
 * on fragmentStack and commits a replace transaction, so fragmentStack is the history that
 * backLastPage and backLastPageWithBund walk when going back. The overridden navigation callbacks
 * let pages push a new page, reset the history or return to the previous one. currentFragment
 * tracks the visible page so that permission and activity results can be forwarded to it. If
 * initWeight finds no matching page, the activity finishes itself.
 */
package com.dalveren.hxhapp.activitys.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent

import androidx.fragment.app.FragmentTransaction

import app.address.list.AddressEditFragment
import app.address.list.AddressListFragment
import app.cylevia.ui.DoctorCommentFragment
import app.cylevia.ui.FreeInquiryFragment
import app.cylevia.ui.CyleViaFragment
import app.cylevia.ui.AdmCreateOrderPages as RunningClinicFragment
import app.cylevia.ui.FreeClinicDetailFragment
import app.cylevia.ui.CyleViaFragment2
import app.cylevia.ui.CyleViaFragment3
import app.category.CategoryDetailFragment
import app.category.CategoryFragment
import app.apply.examine.ApplyDetailFragment
import app.apply.examine.ApplyInspectionFragment
import app.apply.examine.ClinicRegisterFragment
import app.apply.examine.ApplyClinicFragment
import app.apply.examine.PreScreenFragment
import app.visit.agreement.AgreementFragment
import app.treatment.guide.TreatmentGuideFragment
import app.treatment.guide.MyTreatmentFragment
import app.treatment.guide.MyClinicFragment
import app.home.MyMedicalFragment
import app.home.MessageTabFragment
import app.home.CardDetailPage as NoticeDetailFragment
import app.home.SettingsFragment
import app.inpatient.admission.AdmissionListFragment
import app.inpatient.admission.AdmissionFormFragment
import app.inpatient.admission.AdmissionNoticeFragment
import app.inpatient.admission.MedicalCardFragment
import app.inpatient.admission.InpatientRecordFragment
import app.inpatient.admission.HospitalizationFragment
import app.card.bind.HomeCardFragment
import app.card.bind.BindCardFragment
import app.card.bind.CardInputFragment
import app.card.bind.CardDetailFragment
import app.card.bind.MedicalCardBindFragment
import app.card.bind.CardListFragment
import app.card.bind.RegisterCardFragment
import app.card.bind.PwdInputFragment
import app.card.bind.CardVerifyFragment
import app.agora.AddPatientFragment
import app.agora.RecordListFragment
import app.agora.DoctorDetailFragment
import app.agora.DoctorSearchFragment
import app.agora.ConsultInfoFragment
import app.agora.InquiryFragment
import app.agora.InquiryHomeFragment
import app.agora.ConsultTabFragment
import app.comment.rating.CommentFragment
import app.comment.rating.PayFragment
import app.comment.rating.OrderDetailFragment
import app.comment.rating.OrderListFragment
import app.comment.rating.RateDetailFragment as ReservationDetailFragment
import app.comment.rating.ReservationListFragment
import app.checkprint.card.NearbyPharmacyFragment
import app.checkprint.card.DrugPickupFragment
import app.checkprint.card.PayNoticeFragment
import app.checkprint.card.CheckCardFragment
import app.checkprint.card.OutpatientFragment
import app.clinic.register.ui.DoctorSearchFragment as RegisterSearchFragment
import app.clinic.register.ui.DoctorInfoFragment
import app.clinic.register.ui.DoctorScheduleFragment
import app.clinic.register.ui.RegisterOrderFragment
import app.clinic.register.ui.HospitalAreaFragment
import app.clinic.register.ui.NoticeFragment
import app.clinic.register.ui.RegisterStateFragment
import app.clinic.register.ui.RegisterFragment
import app.medicalcard.report.ReportMailFragment
import app.medicalcard.report.ReportDetailFragment
import app.medicalcard.report.ReportFragment
import app.medicalcard.report.ReportPostFragment
import app.medicalcard.report.ReportNoticePage
import app.home.school.LecturesDetailFragment
import app.home.school.LecturesFragment
import app.home.school.SchoolFragment
import app.home.school.SchoolVideoFragment

import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.jim.his.HisJIMFragment
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener

import java.util.Stack

import app.util.LayoutFixHelper
import app.util.LogUtil
import app.util.StatusBarUtils

/**
 * 单Activity模式下的Activity
 */
class SimpleActivity : BaseActivity(), FragmentChangeLisener {
    /**
     * The page most recently passed to switchFragment, or, in onNewIntent when the new intent
     * matches nothing, the top of fragmentStack; permission and activity results are forwarded
     * only to this page. It stays null until a page has been picked.
     */
    var currentFragment: BaseFragment? = null
    /**
     * Page history in push order, so the top is the visible page. It is created in initWeight, and
     * switchFragment and the back methods unwrap it with !!, so they must not run before that. A
     * page can appear more than once, because going back pushes the page it returns to again.
     */
    var fragmentStack: Stack<BaseFragment>? = null


    /**
     * switchFragment replaces into R.id.fl_container, so that container id must exist in the view
     * this layout provides.
     */
    override fun getLayoutId(): Int {
        return R.layout.simple_activity
    }

    /**
     * Saved state is not read here, so fragmentStack and currentFragment are not restored from
     * savedInstanceState.
     */
    override fun initState(savedInstanceState: Bundle?) {}

    /**
     * Sets up the window, then builds a fresh fragmentStack and shows the page named by the
     * intent's "style" extra. The status bar is made translucent and, when LayoutFixHelper reports
     * a soft navigation bar, the content root is handed to assistView before any page is added.
     */
    override fun initWeight() {
        StatusBarUtils.makeTranslucent(this)
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        StatusBarUtils.setStatusBarMode(this, false, true)
        Log.e(TAG, "initWeight")
        // Must be assigned before switchFragment runs below, since switchFragment uses
        // fragmentStack!! and would throw on null.
        fragmentStack = Stack()

        val intent = intent

        //此处获取参数,根据参数切换FRAGMENT
        val style = intent?.getStringExtra("style")
        // Matching is exact and case-sensitive, so "addInquirer" and "AddInquirer" are separate
        // cases; both open AddPatientFragment, as "chatHis" and "HisJIM" both open HisJIMFragment
        // and "SchoolVideo" and "SchoolLive" both open SchoolVideoFragment. Most cases pass the
        // intent extras, which may be null, to the page's factory; "AdmRegist", "inpatientService"
        // and "setting" get an empty Bundle, and "ConditionInfo" gets one when extras are null.
        // The table is repeated in onNewIntent, so a new style has to be added to both or an
        // intent delivered to a running instance will not open it.
        if (style != null) {
            // Two different classes named AdmCreateOrderPages are used: "AdmCreateOrder" opens the
            // one in app.comment.rating, while "FreeClinicCenter" opens the app.cylevia.ui one
            // imported as RunningClinicFragment, which is the one backLastPage treats specially.
            when (style) {
                "NetInquiryCreateOrder" -> currentFragment = InquiryFragment.FACTORY.newInstance(intent.extras)
                "simpleNotice" -> currentFragment = ReportNoticePage.newInstance(intent.extras)
                "verifyCardPwd" -> currentFragment = PwdInputFragment.FACTORY.newInstance(intent.extras)
                "createCard" -> currentFragment = CardInputFragment.newInstance(intent.extras)
                "cardDetail" -> currentFragment = CardDetailFragment.newInstance(intent.extras)
                "medialCard" -> currentFragment = CardListFragment.newInstance(intent.extras)
                "cardPwd" -> currentFragment = MedicalCardBindFragment.newInstance(intent.extras)
                "verifyCardPone" -> currentFragment = CardVerifyFragment.newInstance(intent.extras)
                "registerCard" -> currentFragment = RegisterCardFragment.factory.newInstance(intent.extras)
                "NetinquiryHome" -> currentFragment = InquiryHomeFragment.newInstance(intent.extras)
                "inquiryInfoDetail" -> currentFragment = ConsultInfoFragment.newInstance(intent.extras)
                "DUSearch" -> currentFragment = RegisterSearchFragment.newInstance(intent.extras)
                "docDetail" -> currentFragment = DoctorScheduleFragment.newInstance(intent.extras)
                "InquiryDocDetail" -> currentFragment = DoctorDetailFragment.newInstance(intent.extras)
                "NoticeDetail" -> currentFragment = NoticeDetailFragment.newInstance(intent.extras)
                "createRegisterOrder" -> currentFragment = RegisterOrderFragment.newInstance(intent.extras)
                "registerSucc" -> currentFragment = RegisterStateFragment.newInstance(intent.extras)
                "ConvenClinic" -> currentFragment = ClinicRegisterFragment.newInstance(intent.extras)
                "addInquirer" -> currentFragment = AddPatientFragment.newInstance(intent.extras)
                "OutpatientHome" -> currentFragment = OutpatientFragment.factory.newInstance(intent.extras)
                "HealthRecords" -> currentFragment = RecordListFragment.newInstance(intent.extras)
                "chatHis" -> currentFragment = HisJIMFragment.newInstance(intent.extras)
                "HisJIM" -> currentFragment = HisJIMFragment.newInstance(intent.extras)
                "cardGuardian" -> currentFragment = app.card.bind.GuardianInfoFragment.newInstance(intent.extras)
                "AdmCreateOrder" -> currentFragment = app.comment.rating.AdmCreateOrderPages.newInstance(intent.extras)
                "ConditionInfo" -> currentFragment = app.inpatient.admission.AdmissionInfoFragment3.newInstance(intent.extras ?: Bundle())
                "HospitalAre" -> currentFragment = HospitalAreaFragment.newInstance(intent.extras)
                "registerNotice" -> currentFragment = NoticeFragment.newInstance(intent.extras)
                "ConditionConfirm" -> currentFragment = AdmissionNoticeFragment.newInstance(intent.extras)
                "AdmApplyDetail" -> currentFragment = AdmissionFormFragment.newInstance(intent.extras)
                "AdmRegist" -> currentFragment = AdmissionListFragment.newInstance(Bundle())
                "inpatientService" -> currentFragment = HospitalizationFragment.newInstance(Bundle())
                "AskDoctors" -> currentFragment = MyMedicalFragment.newInstance(intent.extras)
                "myDoctors" -> currentFragment = ConsultTabFragment.newInstance(intent.extras)
                "AddInquirer" -> currentFragment = AddPatientFragment.newInstance(intent.extras)
                "TreatmentGuide" -> currentFragment = MyTreatmentFragment.newInstance(intent.extras)
                "PrimaryScreening" -> currentFragment = PreScreenFragment.newInstance(intent.extras)
                "ApplyDetail" -> currentFragment = ApplyDetailFragment.newInstance(intent.extras)
                "checkExam" -> currentFragment = AgreementFragment.newInstance(intent.extras)
                "ConventApply" -> currentFragment = ApplyClinicFragment.newInstance(intent.extras)
                "messageCenter" -> currentFragment = MessageTabFragment.newInstance(intent.extras)
                "CyleViaList" -> currentFragment = CyleViaFragment3.newInstance(intent.extras)
                "CyleViaDetail" -> currentFragment = CyleViaFragment2.newInstance(intent.extras)
                "FreeClinicCenter" -> currentFragment = RunningClinicFragment.newInstance(intent.extras)
                "CommentList" -> currentFragment = DoctorCommentFragment.newInstance(intent.extras)
                "loading" -> currentFragment = RegisterFragment.newInstance(intent.extras)
                "ClinicDetail" -> currentFragment = FreeClinicDetailFragment.create(intent.extras)
                "setting" -> currentFragment = SettingsFragment.newInstance(Bundle())
                "ApplyItems" -> currentFragment = ApplyInspectionFragment.newInstance(intent.extras)
                "CreateFreeClinic" -> currentFragment = FreeInquiryFragment.newInstance(intent.extras)
                "CreatCyleVia" -> currentFragment = CyleViaFragment.newInstance(intent.extras)
                "AdmInfo" -> currentFragment = MedicalCardFragment.newInstance(intent.extras)
                "TreatmentProcess" -> currentFragment = MyClinicFragment.newInstance(intent.extras)
                "OutpatientDetail" -> currentFragment = CheckCardFragment.newInstance(intent.extras)
                "DocSchedule" -> currentFragment = DoctorInfoFragment.newInstance(intent.extras)
                "YuyueList" -> currentFragment = ReservationListFragment.newInstance(intent.extras)
                "YuyueDetail" -> currentFragment = ReservationDetailFragment.newInstance(intent.extras)

                "category" -> currentFragment = CategoryFragment.newInstance(intent.extras)
                "categoryDetail" -> currentFragment = CategoryDetailFragment.newInstance(intent.extras)
                "addrManage" -> currentFragment = AddressListFragment.newInstance(intent.extras)
                "newAddr" -> currentFragment = AddressEditFragment.newInstance(intent.extras)
                "orderConfirm" -> currentFragment = PayFragment.newInstance(intent.extras)
                "orderList" -> currentFragment = OrderListFragment.newInstance(intent.extras)
                "reportsHome" -> currentFragment = ReportFragment.newInstance(intent.extras)
                "orderDetail" -> currentFragment = OrderDetailFragment.newInstance(intent.extras)
                "PostOrder" -> currentFragment = ReportMailFragment.newInstance(intent.extras)
                "reportDetail" -> currentFragment = ReportDetailFragment.newInstance(intent.extras)
                "ReportPost" -> currentFragment = ReportPostFragment.newInstance(intent.extras)
                "OutpatientForCard" -> currentFragment = PayNoticeFragment.newInstance(intent.extras)
                "DrugTake" -> currentFragment = DrugPickupFragment.create(intent.extras)
                "OrderComment" -> currentFragment = CommentFragment.newInstance(intent.extras)
                "DrugHouse" -> currentFragment = NearbyPharmacyFragment.newInstance(intent.extras)

                "addCardHome" -> currentFragment = HomeCardFragment.newInstance(intent.extras)
                "SchoolCenter" -> currentFragment = SchoolFragment.newInstance(intent.extras)
                "SchoolVideo" -> currentFragment = SchoolVideoFragment.newInstance(intent.extras)
                "SchoolLive" -> currentFragment = SchoolVideoFragment.newInstance(intent.extras)
                "InquiryDocList" -> currentFragment = DoctorSearchFragment.newInstance(intent.extras)
                "addCard" -> currentFragment = BindCardFragment.newInstance(intent.extras)
                "HealthLectures" -> currentFragment = LecturesFragment.newInstance(intent.extras)
                "LecturesDetail" -> currentFragment = LecturesDetailFragment.newInstance(intent.extras)
                "InpatientDetailInfo" -> currentFragment = InpatientRecordFragment.newInstance(intent.extras)
                "TreatmentGuideDetail" -> currentFragment = TreatmentGuideFragment.newInstance(intent.extras)

                else -> {
                    // An unknown style leaves no page, which makes the activity finish below.
                    currentFragment = null

                }

            }
        } else {
            // A missing style extra, or a null intent, is handled the same as an unknown style.
            currentFragment = null
        }
        Log.e(TAG, "[SimpleActivity] ")

        // With a page chosen it becomes the first entry of fragmentStack; otherwise the log asks
        // for the style to be configured in this activity and the activity closes instead of
        // staying open with an empty container.
        if (currentFragment != null) {
            switchFragment(currentFragment!!)
        } else {
            LogUtil.log(TAG, "请先在SimpleActivity中完成配置")
            finish()
        }

    }

    /**
     * Shows fragment as the current page: it is recorded in currentFragment and pushed onto
     * fragmentStack, then a replace transaction swaps it into R.id.fl_container with the open
     * transition. Every page change in this class, forward or back, goes through here, so this is
     * the only place fragmentStack grows; it shrinks only in the back and reset methods.
     */
    fun switchFragment(fragment: BaseFragment) {
        currentFragment = fragment
        fragmentStack!!.add(fragment)
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes the page currently in the container; that page object is still held in
        // fragmentStack, so back navigation can show it again.
        transaction.replace(R.id.fl_container, fragment)
        transaction.show(fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        // The FragmentManager back stack gets an entry named after the fragment class, but the
        // back handling here reads fragmentStack and does not pop these entries.
        transaction.addToBackStack(fragment.javaClass.name)
        // commit schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if called after the activity state has been saved.
        transaction.commit()
        Log.d(TAG, "switchFragments " + fragment.javaClass.name)
    }

    /**
     * Pushes fragment above the current page, so backLastPage from it returns to the page below.
     */
    override fun startNewPage(fragment: BaseFragment, bundle: Bundle) {
        switchFragment(fragment)
    }

    /**
     * Empties the history first, so the new page is the only entry and a later backLastPage sees a
     * size of 1 and finishes the activity. For example, with [A, B] stacked, opening C here leaves
     * [C].
     */
    override fun startNewPageAndCloseOther(fragment: BaseFragment) {
        fragmentStack?.clear()
        switchFragment(fragment)
    }

    /**
     * Goes back one page in fragmentStack, or finishes the activity when there is no earlier page.
     * The top entry is dropped, and the one below is popped and shown again through
     * switchFragment, which pushes it back, so [A, B, C] becomes [A, B] with B visible. Two page
     * types are skipped over, and one is rebuilt instead of reused.
     */
    override fun backLastPage() {
        if (fragmentStack != null) {
            if (fragmentStack!!.size > 1) {
                Log.d(TAG, "backLastPage: mFragmentStack.pop() ")
                fragmentStack?.pop()
                // fragment is the page under the visible one; it has left the stack here and
                // returns only if switchFragment is called with it.
                val fragment = fragmentStack!!.pop()
                // When the page to return to is a HomeCardFragment or RegisterOrderFragment and
                // something lies beneath it, that page is discarded and the one beneath is shown
                // instead: [A, HomeCard, C] becomes [A] with A visible. If it is the bottom page,
                // as in [HomeCard, C], the next branch shows it again.
                if ((fragment is HomeCardFragment || fragment is RegisterOrderFragment) && fragmentStack!!.size > 0) {
                    switchFragment(fragmentStack!!.pop())
                    return
                } else if (fragmentStack!!.size >= 0) {
                    // Returning to the app.cylevia.ui AdmCreateOrderPages page resets the history
                    // and shows a new instance built from an empty Bundle, so the old instance and
                    // its arguments are not reused, and back from it then finishes the activity.
                    // For example [X, Clinic, C] becomes [new Clinic].
                    if (fragment is RunningClinicFragment) {
                        fragmentStack?.clear()
                        switchFragment(RunningClinicFragment.newInstance(Bundle()))
                    } else {
                        switchFragment(fragment)
                    }
                    return
                } else {
                    fragmentStack?.clear()
                    finishAfterTransition()
                }
            } else {
                // Only the visible page remains, so there is nothing to return to: the history is
                // cleared and the activity closes with its exit transition.
                Log.d(TAG, "backLastPage: mFragmentStack.clear(); ")
                fragmentStack?.clear()
                finishAfterTransition()
            }
        } else {
            // fragmentStack is null only before initWeight has run; going back then just finishes
            // the activity.
            Log.d(TAG, "backLastPage: mFragmentStack.clear(); ")
            fragmentStack?.clear()
            finishAfterTransition()

        }

    }

    /**
     * Like backLastPage but without the special page types: the page below the top is popped,
     * newIntent(bundle) is called on it, and the BaseFragment that returns is shown and pushed.
     * bundle is unwrapped with !!, so a null bundle throws whenever more than one page is stacked;
     * with one page or none it is not read and the activity finishes.
     */
    override fun backLastPageWithBund(bundle: Bundle?) {
        if (fragmentStack != null) {
            if (fragmentStack!!.size > 1) {
                fragmentStack?.pop()
                val fragment = fragmentStack!!.pop()
                switchFragment(fragment.newIntent(bundle!!))
            } else {
                fragmentStack?.clear()
                finishAfterTransition()
            }
        } else {
            fragmentStack?.clear()
            finishAfterTransition()

        }
    }

    /**
     * Only the page in currentFragment receives the result, so a request made by a page that is no
     * longer current reaches whichever page is current when the result arrives.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (currentFragment != null) {
            currentFragment!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Handles an intent delivered to a running instance with the same style table as initWeight,
     * but a match is pushed on top of the existing history instead of starting a new one. When
     * nothing matches the activity stays open and currentFragment falls back to the page still on
     * screen. getIntent() keeps returning the launch intent, since setIntent is not called.
     */
    override fun onNewIntent(intent: Intent?) {
        Log.e(TAG, "onNewIntent")
        val style = intent?.getStringExtra("style")
        if (style != null) {
            when (style) {
                "NetInquiryCreateOrder" -> currentFragment = InquiryFragment.FACTORY.newInstance(intent?.extras)
                "simpleNotice" -> currentFragment = ReportNoticePage.newInstance(intent?.extras)
                "verifyCardPwd" -> currentFragment = PwdInputFragment.FACTORY.newInstance(intent?.extras)
                "createCard" -> currentFragment = CardInputFragment.newInstance(intent?.extras)
                "cardDetail" -> currentFragment = CardDetailFragment.newInstance(intent?.extras)
                "medialCard" -> currentFragment = CardListFragment.newInstance(intent?.extras)
                "cardPwd" -> currentFragment = MedicalCardBindFragment.newInstance(intent?.extras)
                "verifyCardPone" -> currentFragment = CardVerifyFragment.newInstance(intent?.extras)
                "registerCard" -> currentFragment = RegisterCardFragment.factory.newInstance(intent?.extras)
                "NetinquiryHome" -> currentFragment = InquiryHomeFragment.newInstance(intent?.extras)
                "inquiryInfoDetail" -> currentFragment = ConsultInfoFragment.newInstance(intent?.extras)
                "DUSearch" -> currentFragment = RegisterSearchFragment.newInstance(intent?.extras)
                "docDetail" -> currentFragment = DoctorScheduleFragment.newInstance(intent?.extras)
                "InquiryDocDetail" -> currentFragment = DoctorDetailFragment.newInstance(intent?.extras)
                "NoticeDetail" -> currentFragment = NoticeDetailFragment.newInstance(intent?.extras)
                "createRegisterOrder" -> currentFragment = RegisterOrderFragment.newInstance(intent?.extras)
                "registerSucc" -> currentFragment = RegisterStateFragment.newInstance(intent?.extras)
                "ConvenClinic" -> currentFragment = ClinicRegisterFragment.newInstance(intent?.extras)
                "addInquirer" -> currentFragment = AddPatientFragment.newInstance(intent?.extras)
                "OutpatientHome" -> currentFragment = OutpatientFragment.factory.newInstance(intent?.extras)
                "HealthRecords" -> currentFragment = RecordListFragment.newInstance(intent?.extras)
                "chatHis" -> currentFragment = HisJIMFragment.newInstance(intent?.extras)
                "HisJIM" -> currentFragment = HisJIMFragment.newInstance(intent?.extras)
                "cardGuardian" -> currentFragment = app.card.bind.GuardianInfoFragment.newInstance(intent?.extras)
                "AdmCreateOrder" -> currentFragment = app.comment.rating.AdmCreateOrderPages.newInstance(intent?.extras)
                "ConditionInfo" -> currentFragment = app.inpatient.admission.AdmissionInfoFragment3.newInstance(intent?.extras ?: Bundle())
                "HospitalAre" -> currentFragment = HospitalAreaFragment.newInstance(intent?.extras)
                "registerNotice" -> currentFragment = NoticeFragment.newInstance(intent?.extras)
                ("ConditionConfirm") -> currentFragment = AdmissionNoticeFragment.newInstance(intent?.extras)
                "AdmApplyDetail" -> currentFragment = AdmissionFormFragment.newInstance(intent?.extras)
                "AdmRegist" -> currentFragment = AdmissionListFragment.newInstance(Bundle())
                "inpatientService" -> currentFragment = HospitalizationFragment.newInstance(Bundle())
                "AskDoctors" -> currentFragment = MyMedicalFragment.newInstance(intent?.extras)
                "myDoctors" -> currentFragment = ConsultTabFragment.newInstance(intent?.extras)
                "AddInquirer" -> currentFragment = AddPatientFragment.newInstance(intent?.extras)
                "TreatmentGuide" -> currentFragment = MyTreatmentFragment.newInstance(intent?.extras)
                "PrimaryScreening" -> currentFragment = PreScreenFragment.newInstance(intent?.extras)
                "ApplyDetail" -> currentFragment = ApplyDetailFragment.newInstance(intent?.extras)
                "checkExam" -> currentFragment = AgreementFragment.newInstance(intent?.extras)
                "ConventApply" -> currentFragment = ApplyClinicFragment.newInstance(intent?.extras)
                "messageCenter" -> currentFragment = MessageTabFragment.newInstance(intent?.extras)
                "CyleViaList" -> currentFragment = CyleViaFragment3.newInstance(intent?.extras)
                "CyleViaDetail" -> currentFragment = CyleViaFragment2.newInstance(intent?.extras)
                "FreeClinicCenter" -> currentFragment = RunningClinicFragment.newInstance(intent?.extras)
                "CommentList" -> currentFragment = DoctorCommentFragment.newInstance(intent?.extras)
                "loading" -> currentFragment = RegisterFragment.newInstance(intent?.extras)
                "ClinicDetail" -> currentFragment = FreeClinicDetailFragment.create(intent?.extras)
                "setting" -> currentFragment = SettingsFragment.newInstance(Bundle())
                "ApplyItems" -> currentFragment = ApplyInspectionFragment.newInstance(intent?.extras)
                "CreateFreeClinic" -> currentFragment = FreeInquiryFragment.newInstance(intent?.extras)
                "CreatCyleVia" -> currentFragment = CyleViaFragment.newInstance(intent?.extras)
                "AdmInfo" -> currentFragment = MedicalCardFragment.newInstance(intent?.extras)
                "TreatmentProcess" -> currentFragment = MyClinicFragment.newInstance(intent?.extras)
                "OutpatientDetail" -> currentFragment = CheckCardFragment.newInstance(intent?.extras)
                "DocSchedule" -> currentFragment = DoctorInfoFragment.newInstance(intent?.extras)
                "YuyueList" -> currentFragment = ReservationListFragment.newInstance(intent?.extras)
                "YuyueDetail" -> currentFragment = ReservationDetailFragment.newInstance(intent?.extras)

                "category" -> currentFragment = CategoryFragment.newInstance(intent?.extras)
                "categoryDetail" -> currentFragment = CategoryDetailFragment.newInstance(intent?.extras)
                "addrManage" -> currentFragment = AddressListFragment.newInstance(intent?.extras)
                "newAddr" -> currentFragment = AddressEditFragment.newInstance(intent?.extras)
                "orderConfirm" -> currentFragment = PayFragment.newInstance(intent?.extras)
                "orderList" -> currentFragment = OrderListFragment.newInstance(intent?.extras)
                "reportsHome" -> currentFragment = ReportFragment.newInstance(intent?.extras)
                "orderDetail" -> currentFragment = OrderDetailFragment.newInstance(intent?.extras)
                "PostOrder" -> currentFragment = ReportMailFragment.newInstance(intent?.extras)
                "reportDetail" -> currentFragment = ReportDetailFragment.newInstance(intent?.extras)
                "ReportPost" -> currentFragment = ReportPostFragment.newInstance(intent?.extras)
                "OutpatientForCard" -> currentFragment = PayNoticeFragment.newInstance(intent?.extras)
                "DrugTake" -> currentFragment = DrugPickupFragment.create(intent?.extras)
                "OrderComment" -> currentFragment = CommentFragment.newInstance(intent?.extras)
                "DrugHouse" -> currentFragment = NearbyPharmacyFragment.newInstance(intent?.extras)

                "addCardHome" -> currentFragment = HomeCardFragment.newInstance(intent?.extras)
                "SchoolCenter" -> currentFragment = SchoolFragment.newInstance(intent?.extras)
                "SchoolVideo" -> currentFragment = SchoolVideoFragment.newInstance(intent?.extras)
                "SchoolLive" -> currentFragment = SchoolVideoFragment.newInstance(intent?.extras)
                "InquiryDocList" -> currentFragment = DoctorSearchFragment.newInstance(intent?.extras)
                "addCard" -> currentFragment = BindCardFragment.newInstance(intent?.extras)
                "HealthLectures" -> currentFragment = LecturesFragment.newInstance(intent?.extras)
                "LecturesDetail" -> currentFragment = LecturesDetailFragment.newInstance(intent?.extras)
                "InpatientDetailInfo" -> currentFragment = InpatientRecordFragment.newInstance(intent?.extras)
                "TreatmentGuideDetail" -> currentFragment = TreatmentGuideFragment.newInstance(intent?.extras)

                else -> {
                    currentFragment = null

                }

            }
        } else {
            currentFragment = null
        }
        if (currentFragment != null) {
            switchFragment(currentFragment!!)
        } else {
            // Stack keeps its top as the last element, so lastOrNull gives the visible page, or
            // null when the stack is null or empty.
            currentFragment = fragmentStack?.lastOrNull()
        }
        super.onNewIntent(intent)

    }


    override fun onStart() {
        Log.e(TAG, "onStart")
        super.onStart()
    }

    /**
     * As with permission results, activity results reach only currentFragment, after the base
     * class has handled them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (currentFragment != null) {
            currentFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Routed to backLastPage without calling super, so the activity's default back handling does
     * not run from here.
     */
    override fun onBackPressed() {
        backLastPage()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * The back key is consumed: backLastPage runs and true marks the event as handled; any other
     * key gets the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
