package com.dalveren.hxhapp.activitys.reports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dalveren.hxhapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The simple notice screen: a title and a text, or the lab-report notice by its key. */
@RunWith(RobolectricTestRunner.class)
public class SimpleNoticeActivityTest {

    private static SimpleNoticeActivity open(String title, String notice) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleNoticeActivity.class)
                .putExtra("title", title).putExtra("notice", notice);
        return Robolectric.buildActivity(SimpleNoticeActivity.class, intent).setup().get();
    }

    /** A scan result is shown under its title; the "reportHome" key shows the report notice under the default title. */
    @Test
    public void showsTheTextOrTheNoticeNamedByItsKey() {
        SimpleNoticeActivity scan = open("扫描结果", "扫描结果:\nABC\n\n");
        assertEquals("扫描结果", ((TextView) scan.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("扫描结果:\nABC\n\n", ((TextView) scan.findViewById(R.id.noticeTv)).getText().toString());
        SimpleNoticeActivity report = open(null, "reportHome");
        assertEquals("温馨提示", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(report.getString(R.string.reportHomeNotice), ((TextView) report.findViewById(R.id.noticeTv)).getText().toString());
    }
}
