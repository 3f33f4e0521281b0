/*
 * Shows a ViewPager of ConsultListFragment pages, choosing from the "single" argument whether to
 * show one page or two tabbed pages. initWeight reads that argument, fills the title bar and back
 * button, then calls setupTabs. setupTabs builds the parallel fragments and titles lists, hands
 * them to TitledPagerAdapter and links the TabLayout to the pager. The back button goes through
 * the FragmentChangeLisener captured in onAttach when one exists, and otherwise finishes the host
 * activity.
 */
package app.agora

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui.adapter.TitledPagerAdapter
import app.util.StatusBarUtils
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import java.util.ArrayList

class ConsultTabFragment : BaseFragment() {
    private var listener: FragmentChangeLisener? = null
    /**
     * Rebuilt on each setupTabs call. The entry at index i of titles is the tab label for
     * fragments[i], so the two lists must stay the same length.
     */
    lateinit var fragments: MutableList<Fragment>
    lateinit var titles: MutableList<String>
    private lateinit var pagerAdapter: TitledPagerAdapter
    /**
     * Holds the "single" argument. "session" and "attention" each give a single page, and any
     * other value, including null, gives both tabs.
     */
    private var type: String? = null

    private fun getListener(): FragmentChangeLisener? {
        return listener
    }

    private fun getHostActivity(): BaseActivity {
        return mActivity
    }

    override fun getLayoutId(): Int = R.layout.fragment_consult_tab

    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        val arguments = arguments
        // Null arguments leave type null, which selects the two-tab branch in setupTabs.
        type = arguments?.getString("single")

        val tv_title = requireView().findViewById<TextView>(R.id.tv_title)
        tv_title.setText(getResources().getString(R.string.onself_pro_mine_service))
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        val back_img = requireView().findViewById<ImageView>(R.id.back_img)
        back_img.setVisibility(View.VISIBLE)

        // Must run after type is assigned and after the view exists, since setupTabs reads type
        // and calls requireView.
        setupTabs()

        back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (getListener() != null) {
                    val lisener = getListener()
                    if (lisener != null) {
                        lisener.backLastPage()
                    }
                } else {
                    // Only reached when onAttach stored no listener.
                    getHostActivity().finishAfterTransition()
                }
            }
        })
    }

    private fun setupTabs() {
        if (TextUtils.equals(type, "session")) {
            val tv_title = requireView().findViewById<TextView>(R.id.tv_title)
            tv_title.setText("我的咨询")
            val mTable = requireView().findViewById<TabLayout>(R.id.mTable)
            // Only the strip is hidden. The shared code below still binds it to the pager, so it
            // holds one invisible tab.
            mTable?.setVisibility(View.GONE)

            fragments = ArrayList()
            titles = ArrayList()
            titles.add("最近咨询")

            val mBundle1 = Bundle()
            mBundle1.putInt("type", 0)
            // The integer under "type" is what separates the two list pages: 0 here and on the
            // first tab, 1 on the followed page.
            fragments.add(ConsultListFragment.newInstance(mBundle1))
        } else if (TextUtils.equals(type, "attention")) {
            val tv_title = requireView().findViewById<TextView>(R.id.tv_title)
            tv_title.setText("我的关注")
            val mTable = requireView().findViewById<TabLayout>(R.id.mTable)
            mTable?.setVisibility(View.GONE)

            fragments = ArrayList()
            titles = ArrayList()
            titles.add("我关注的")

            val mBundle = Bundle()
            mBundle.putInt("type", 1)
            fragments.add(ConsultListFragment.newInstance(mBundle))
        } else {
            // 固定模式 + 下划线
            val mTabLayout = requireView().findViewById<TabLayout>(R.id.mTable)
            mTabLayout.setTabMode(TabLayout.MODE_FIXED)
            mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(mActivity, R.color.tabLabelSelected))
            // Clears any earlier tabs, although setupWithViewPager below refills the strip from
            // the adapter's titles anyway.
            mTabLayout.removeAllTabs()

            fragments = ArrayList()
            titles = ArrayList()

            titles.add("最近咨询")
            titles.add("我关注的")

            val mBundle1 = Bundle()
            mBundle1.putInt("type", 0)
            fragments.add(ConsultListFragment.newInstance(mBundle1))

            val mBundle = Bundle()
            mBundle.putInt("type", 1)
            fragments.add(ConsultListFragment.newInstance(mBundle))
        }

        // 绑定适配器，并提供标题
        pagerAdapter = TitledPagerAdapter(childFragmentManager, fragments, titles)
        // childFragmentManager makes this fragment, not the activity, the owner of the page
        // fragments.
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = pagerAdapter

        // 将 TabLayout 与 ViewPager 绑定
        requireView().findViewById<TabLayout>(R.id.mTable).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.mViewPager))

        // Opens on the first page, index 0, in every branch.
        requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when a non-null host does not implement
        // FragmentChangeLisener, so the host must implement it.
        listener = context as FragmentChangeLisener?
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) listener =
            activity as FragmentChangeLisener?
    }

    companion object Factory {
        /**
         * The bundle may be null. Its "single" string picks the layout in setupTabs.
         */
        fun newInstance(bundle: Bundle?): ConsultTabFragment {
            val fragment = ConsultTabFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
