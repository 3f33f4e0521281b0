package com.dalveren.hxhapp;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchTest {
  @Test public void res() {
    assertEquals("hxhapp", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    android.view.View v = new androidx.appcompat.widget.AppCompatTextView(RuntimeEnvironment.getApplication());
  }
}
