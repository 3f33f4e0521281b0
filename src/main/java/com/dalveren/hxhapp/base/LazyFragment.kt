/*
 * Turns user-visible hint changes into onFragmentVisibleChange callbacks. onCreateView resets the
 * flags, and onViewCreated reports visible if the hint is already true. Later hint changes report
 * visible, or report invisible only after a visible report. rootView and isFragmentVisible carry
 * the state between these calls.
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
import androidx.fragment.app.Fragment

abstract class LazyFragment : Fragment() {
    lateinit var mActivity: BaseActivity
    var TAG: String? = javaClass.simpleName
    /**
     * Records whether the last report was visible, so an invisible report is sent only after a
     * visible one.
     */
    var isFragmentVisible: Boolean? = false

    /**
     * Fragment的View加载完毕的标记
     */
    var hasCreateView: Boolean? = false
    var rootView: View? = null
    private fun initVariable() {
        // Because this runs on every onCreateView, each new view gets its own initial report in
        // onViewCreated.
        hasCreateView = false
        isFragmentVisible = false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mActivity = context as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initVariable()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 当前Fragment可见状态改变时回调
     *
     * @param isVisible true:  用户可见
     * false： 用户不可见
     */
    open fun onFragmentVisibleChange(isVisible: Boolean) {
        Log.w(TAG, "onFragmentVisibleChange -> isVisible: $isVisible")
    }

    open override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        // For example, a view created while the hint is true reports visible once here, unless a
        // hint change already reported it after onCreateView.
        if (!hasCreateView!! && userVisibleHint) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
        }
    }

    /**
     * rootView存在时，根据可见状态的变化回调onFragmentVisibleChange()
     *
     * @param isVisibleToUser true:  用户可见
     * false： 用户不可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(TAG, "setUserVisibleHint() -> isVisibleToUser: $isVisibleToUser")
        // Before rootView is set, or while the view is destroyed, hint changes are only passed to
        // super; onViewCreated reports the visible state once the view exists again.
        if (rootView == null || view == null) {
            return
        }
        // Once this is set, onViewCreated for the current view skips its initial report, because
        // this call has already reported the state.
        hasCreateView = true
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        // Hiding a fragment that never reported visible sends nothing. For example, hint true then
        // false gives callbacks true then false, while false alone gives no callback.
        if (isFragmentVisible == true) {
            onFragmentVisibleChange(false)
            isFragmentVisible = false
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        try {
            mActivity = activity as BaseActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("context must be BaseActivity or BaseActivity child!")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
