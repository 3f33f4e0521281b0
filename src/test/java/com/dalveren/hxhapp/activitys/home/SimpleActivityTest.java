/*
 * SimpleActivity picks a page from the "style" extra. The test creates the activity once for each
 * style the app sends and checks that it has a current fragment and is not finishing. A style it
 * does not know finishes the activity at once.
 */
package com.dalveren.hxhapp.activitys.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SimpleActivity builds a page for each style that the app's screens send it, and closes on an unknown one. */
@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {
    /**
     * The style strings the app's screens put into the "style" extra.
     */
    private static final String[] SENT_STYLES = {"addCardHome", "orderDetail", "ConvenClinic", "registerNotice",
            "InquiryDocDetail", "registerSucc", "newAddr", "DUSearch", "createRegisterOrder", "orderList", "cardDetail",
            "NoticeDetail", "reportDetail", "inquiryInfoDetail", "PostOrder", "OutpatientHome", "NetinquiryHome",
            "NetInquiryCreateOrder", "FreeClinicCenter", "SchoolVideo", "SchoolCenter", "OutpatientDetail",
            "InquiryDocList", "CyleViaList", "CyleViaDetail", "ClinicDetail", "simpleNotice", "reportsHome",
            "orderConfirm", "loading", "createCard", "cardPwd", "TreatmentGuide", "LecturesDetail", "HisJIM", "DrugTake",
            "ApplyItems", "ApplyDetail", "AdmRegist", "verifyCardPwd", "verifyCardPone", "registerCard", "docDetail",
            "categoryDetail", "cardGuardian", "YuyueDetail", "TreatmentProcess", "OrderComment", "HealthLectures",
            "DocSchedule", "CreateFreeClinic", "CreatCyleVia", "ConditionConfirm", "CommentList", "AdmCreateOrder",
            "messageCenter", "inpatientService", "checkExam", "chatHis", "category", "addCard", "OutpatientForCard",
            "InpatientDetailInfo", "HospitalAre", "DrugHouse", "ConventApply", "ConditionInfo", "AskDoctors", "AdmInfo",
            "AdmApplyDetail", "AddInquirer"};

    private static SimpleActivity create(String style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class).putExtra("style", style);
        // Only onCreate runs, so the checks see the state right after the page is chosen.
        return Robolectric.buildActivity(SimpleActivity.class, intent).create().get();
    }

    @Test
    public void eachSentStyleHasItsPage() {
        for (String style : SENT_STYLES) {
            SimpleActivity activity = create(style);
            // The style is passed as the failure message, so a failing case names its style.
            assertNotNull(style, activity.getCurrentFragment());
            assertFalse(style, activity.isFinishing());
        }
        // An unknown style finishes the activity right after creation.
        assertTrue(create("noSuchStyle").isFinishing());
    }
}
