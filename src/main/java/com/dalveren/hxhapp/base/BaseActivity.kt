/*
 * Supplies the shared setup for the app's activities: onCreate checks the subclass layout id,
 * inflates it and passes the activity to AppManager. It then caches the screen width, the input
 * method manager and a main-thread Handler, sets explode transitions, and only then calls
 * initWeight. Subclasses provide getLayoutId and initWeight, use goActivity to navigate, and use
 * setStatusBar with setStatusBarHeight to draw under the status bar.
 */
package com.dalveren.hxhapp.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.transition.Explode
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.util.LogUtil
import com.dalveren.hxhapp.R

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Set to the runtime subclass name in onCreate, and read later by the onResume log.
     */
    lateinit var TAG: String
    lateinit var imm: InputMethodManager
    var baseHandler: Handler? = null
    /**
     * Holds 760 until onCreate replaces it with the display's widthPixels.
     */
    var screenWidth = 760
    abstract fun getLayoutId(): Int

    abstract fun initWeight()
    abstract fun initState(savedInstanceState: Bundle?)
    open fun goActivity(cls: Class<*>, option: Bundle?) {
        val intent = Intent(this, cls)
        // A null option starts the activity with no extras.
        option?.let { intent.putExtras(it) }
        startActivity(intent)
    }

    open fun goActivity(cls: Class<*>) {
        goActivity(cls, null)
    }

    /**
     * 隐藏软键盘
     */
    fun hidInputPan(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 ends creation with a NullPointerException before setContentView is
        // reached.
        if (getLayoutId() == 0) {
            throw NullPointerException("you must import activity layout id!")
        }
        TAG = this::class.java.simpleName
        setContentView(getLayoutId())
        AppManager.getAppManager().addActivity(this)
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        imm = (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)

        window.enterTransition = Explode().setDuration(500)
        window.exitTransition = Explode().setDuration(500)
        baseHandler = Handler(mainLooper)
        // Runs last, so subclasses can already use TAG, screenWidth, imm and baseHandler inside
        // initWeight.
        initWeight()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")
    }

    fun setStatusBar(useStatusBarColor: Boolean, useThemestatusBarColor: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //>5.0才有的方法
            val decorView = window.decorView
            // Lays the content out behind the status bar; LAYOUT_STABLE keeps the insets fixed
            // when system bars show or hide.
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            if(useThemestatusBarColor){
                window.statusBarColor = ContextCompat.getColor(this,R.color.colorPrimary)
            }else
                window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // >4.4 小于5.0才有的方法
            val layoutParams = window.attributes
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        }
        // When useStatusBarColor is false on API 23 and up, systemUiVisibility is replaced rather
        // than ORed, so the LAYOUT_STABLE set above is dropped and status bar icons turn dark. For
        // example, setStatusBar(false, true) on API 23 gives a colorPrimary bar with dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !useStatusBarColor) { //改变状态栏字体颜色为暗色（次方法只在6.0以上版本生效）
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        }
    }

    fun setStatusBarHeight(statusBarHeight: Int) {
        // The layout must contain a view with id v_statusbar. The new height takes effect by
        // assigning layoutParams back, which makes the view lay out again.
        val layoutParams = findViewById<View>(R.id.v_statusbar).layoutParams
        layoutParams.height = statusBarHeight
        findViewById<View>(R.id.v_statusbar).layoutParams = layoutParams
    }
}
