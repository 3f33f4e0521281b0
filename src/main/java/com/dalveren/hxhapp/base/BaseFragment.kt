/*
 * Gives the app's fragments a common lifecycle: onAttach casts the host to BaseActivity and keeps
 * it in mActivity, onCreateView inflates the subclass layout, and onViewCreated hands the view to
 * initWeight. onResume and onPause report analytics page start and end through MobclickAgent. The
 * helpers for the soft keyboard, window dimming and status bar height all go through mActivity, so
 * they only work after attach.
 */
package com.dalveren.hxhapp.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R

abstract class BaseFragment : Fragment() {
    lateinit var mActivity: BaseActivity
    /**
     * Set at construction from the runtime subclass name and used as the analytics page key.
     */
    var TAG: String? = javaClass.simpleName
    abstract fun getLayoutId(): Int

    open fun newIntent(bundle: Bundle): BaseFragment {
        return this
    }

    abstract fun initWeight(view: View)

    open override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (getLayoutId() == 0) {
            // A layout id of 0 yields an empty View instead of an inflated layout.
            View(container?.context)
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            inflater.inflate(getLayoutId(), container, false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        // Ends the analytics page started in onResume, before super.onPause.
        Log.d("BaseFragment", "onPageEnd$TAG")
        MobclickAgent.onPageEnd(TAG)
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called with the inflated view.
        initWeight(view)
    }

    override fun onResume() {
        super.onResume()
        Log.d("BaseFragment", "onPageStart$TAG")
        // Uses the same TAG key that onPause ends, so each page's start and end pair up.
        MobclickAgent.onPageStart(TAG)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mActivity = context as BaseActivity
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the required host type, so a fragment hosted by any
            // other activity fails at attach.
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }

    /**
     * 关闭键盘事件
     */
    fun hideSystemKeyboard(view: View) {
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0) //强制隐藏键盘
    }

    /**
     * 显示软键盘
     */
    fun showSystemKeyboard(view: View) {
        // Focus comes first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
        // the request as not made explicitly by the user.
        view.requestFocus()
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun backgroundAlpha(bgAlpha: Float) {
        val lp = mActivity.window.attributes
        // Window alpha runs from 0, fully transparent, to 1, opaque. Assigning attributes back is
        // what applies the change; for example, 0.5f makes the whole host window half transparent.
        lp.alpha = bgAlpha
        mActivity.window.attributes = lp
    }

    /**
     * 隐藏当前窗口的软键盘
     */
    fun hideSystemKeyboard() {
        val view = mActivity.window.peekDecorView()
        // peekDecorView returns null while the window has no decor view yet, and then nothing is
        // hidden.
        if (null != view) {
            val inputmanger = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun setStatusBarHeight(statusBarHeight: Int) {
        // Needs the fragment's view to exist, since requireView throws otherwise, and that view
        // must contain v_statusbar.
        val layoutParams = requireView().findViewById<View>(R.id.v_statusbar).layoutParams
        layoutParams.height = statusBarHeight
        requireView().findViewById<View>(R.id.v_statusbar).layoutParams = layoutParams
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // From API 23 up this returns right after super and leaves the cast to onAttach(Context);
        // below that the cast is done here as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        try {
            mActivity = activity as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }
}
