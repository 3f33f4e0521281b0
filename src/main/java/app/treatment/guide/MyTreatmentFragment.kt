/*
 * Shows a header with a title and back button above two tabs and a ViewPager, where each page is a
 * TreatmentListFragment that differs only in its "type" argument, "A" or "D". initWeight receives
 * the inflated view, sizes the status-bar spacer, sets up the header and then calls
 * setupTabsAndPager to build the pages. The back button asks the attached host listener to go back
 * when one is set, and otherwise finishes the activity.
 */
package app.treatment.guide

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import app.ui.adapter.TitledPagerAdapter
import app.util.StatusBarUtils

import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener

import androidx.core.content.ContextCompat

import kotlinx.android.synthetic.main.frag_treatment_my.*

//我的就诊
class MyTreatmentFragment : BaseFragment() {


    companion object {
        /**
         * Builds the fragment with the given bundle as its arguments; a null bundle leaves it with
         * no arguments.
         */
        fun newInstance(bundle: Bundle?): MyTreatmentFragment{
            val myTreatmentFrag = MyTreatmentFragment()
            myTreatmentFrag.arguments = bundle
            return myTreatmentFrag
        }
    }


    var listener: FragmentChangeLisener? = null

    lateinit var fragments: MutableList<Fragment>

    lateinit var  titleList: MutableList<String>

    lateinit var  pagerAdapter: TitledPagerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast means the host context must implement FragmentChangeLisener, or attaching
        // throws ClassCastException.
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = activity as FragmentChangeLisener
    }

    /*
    *  往子FragmentList中增加子Fragment对象
    */

    fun setupTabsAndPager() {

        mTabLayout?.tabMode = TabLayout.MODE_FIXED  //设置tab布局模式

        mTabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(mActivity!!, R.color.main_color)) //设置选中tab下的指示条颜色
        // Tabs left over from an earlier setup are cleared before the pager fills the layout
        // again.
        mTabLayout?.removeAllTabs()

        // New lists are made on each call, and index i of titleList names index i of fragments, so
        // "未完成" is the "A" page and "已完成" is the "D" page.
        fragments = arrayListOf()
        titleList = arrayListOf()

        titleList.add("未完成")
        titleList.add("已完成")

        val bundle1 = Bundle()
        bundle1.putString("type","A")
        fragments.add(TreatmentListFragment.newInstance(bundle1))

        val bundle2 = Bundle()
        bundle2.putString("type","D")
        fragments.add(TreatmentListFragment.newInstance(bundle2))

        //注意此处因为是fragment内部的viewpager 所以需要用getChildFragmentManager()获取FragmentManager
        pagerAdapter = TitledPagerAdapter(childFragmentManager,fragments,titleList)
        mViewPager?.adapter = pagerAdapter
        // setupWithViewPager builds one tab per adapter page and uses the adapter's titles, so
        // these two titles become the two tabs.
        mTabLayout?.setupWithViewPager(mViewPager)

        //默认显示第0页
        mViewPager?.currentItem = 0
    }

    override fun initWeight(view: View) {
        //设置占位条的高度
        var layoutParams = v_statusbar.layoutParams
        // The spacer is resized only when it already has layout params, and its height becomes the
        // status bar height so the header sits below the bar.
        if (layoutParams != null) {
            layoutParams.height = StatusBarUtils.getStatusBarHeight(mActivity)
        }
        v_statusbar?.layoutParams = layoutParams

        tv_title?.text = "我的就医"
        view_root?.setBackgroundResource(R.color.main_color)
        tv_title?.visibility = View.VISIBLE
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener {
            //返回上一页
            if (null != listener) {
                listener?.backLastPage()
            } else {
                mActivity!!.finishAfterTransition()
            }
        }

        // The pager is set up last, after the header views are configured.
        setupTabsAndPager()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_treatment_my
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
