package com.dalveren.hxhapp.activitys.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.hxhapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text edit screen: the caller's title and text, edited and handed back. */
@RunWith(RobolectricTestRunner.class)
public class EditDetailActivityTest {

    /** The given text is edited and "完成" returns it as the result. */
    @Test
    public void editedTextIsHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditDetailActivity.class)
                .putExtra("title", "昵称").putExtra("content", "小云");
        EditDetailActivity edit = Robolectric.buildActivity(EditDetailActivity.class, intent).setup().get();
        assertEquals("昵称", ((TextView) edit.findViewById(R.id.tv_title)).getText().toString());
        EditText text = edit.findViewById(R.id.content_Edit);
        assertEquals("小云", text.getText().toString());
        text.setText("云朵");
        edit.findViewById(R.id.right_btn1).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("云朵", shadowOf(edit).getResultIntent().getStringExtra("result"));
    }
}
