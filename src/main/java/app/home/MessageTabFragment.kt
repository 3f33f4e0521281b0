/*
 * Hosts a tabbed pager of MessageFragment pages, one per title in the messageType string array.
 * Each page gets the value at the same index of messageTypeInt as its "type" argument. The back
 * button defers to the host's FragmentChangeLisener when one is set, and a "login expired" dialog
 * appears when there is no token but a user id is still stored.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.adapter.TitledPagerAdapter
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.CommonUtils
import app.util.StatusBarUtils
import com.google.android.material.tabs.TabLayout
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_message_tab_list.*
import org.jetbrains.anko.startActivity

@Suppress("DEPRECATION")
class MessageTabFragment: BaseFragment() {
    /**
     * Set from the host in onAttach; the cast throws ClassCastException if the host does not
     * implement FragmentChangeLisener.
     */
    private var listener: FragmentChangeLisener? = null

    private var fragments: MutableList<Fragment>? = null
    private var titles: MutableList<String>? = null
    private var adapter: TitledPagerAdapter? = null

    companion object {
        /**
         * The bundle is attached as the fragment's arguments unchanged, null included.
         */
        fun newInstance(bundle: Bundle?): MessageTabFragment {
            val userInfoFragment = MessageTabFragment()
            userInfoFragment.arguments = bundle
            return userInfoFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_tab_list
    }

    /**
     * 初始化各组Tab对应的数据
     */
    private fun initFragmentList() {
        // Titles and type values are paired by index, so messageTypeInt must have at least as many
        // entries as messageType or the loop throws.
        val strings = resources.getStringArray(R.array.messageType)
        val styles = resources.getIntArray(R.array.messageTypeInt)

        //有三个标题以内，标题均匀分布占满整个宽度
        if (strings.size <= 3) {
            // Up to three tabs share the full width; more tabs scroll.
            mTable.tabMode = TabLayout.MODE_FIXED
        } else {
            mTable.tabMode = TabLayout.MODE_SCROLLABLE
        }
        mTable.setSelectedTabIndicatorColor(ContextCompat.getColor(mActivity, R.color.background))
        mTable.removeAllTabs()

        // Lists and pages are rebuilt on every call, after all old tabs are removed, before the
        // pager and tab bar are linked.
        fragments = ArrayList()
        titles = ArrayList()

        for (i in strings.indices) {
            titles?.add(strings[i])
            val bundle = Bundle()
            bundle.putInt("type", styles[i])
            fragments?.add(MessageFragment.newInstance(bundle))
        }
        adapter = TitledPagerAdapter(childFragmentManager, fragments, titles)
        mViewPager.adapter = adapter //给ViewPager设置适配器
        mTable.setupWithViewPager(mViewPager) //将TabLayout和ViewPager关联起来。
        mViewPager.currentItem = 0
    }


    override fun initWeight(view: View) {

        //沉浸式状态栏
        StatusBarUtils.setStatusBarTransparent(mActivity)
        // Back goes to the host's backLastPage when a listener exists, otherwise the activity
        // finishes with its exit transition.
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        })

        //初始化fragment
        initFragmentList()

        //设置上方空出的状态栏距离
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity))
        tv_title.text = resources.getString(R.string.msg_notify)
        // The dialog appears only when the token is empty but a user id is still stored; its
        // button always opens login.
        if(TextUtils.isEmpty(CommonUtils.getLoginToken()) && !TextUtils.isEmpty(PrefsStore.getString2("wcs_nh_userId"))){
            DialogHelper.showTwoButtonDialog(mActivity,"登录已失效","确定",true,
            object : CommonDialogListener{
                override fun onCommonComplete(flag: Int) {
                    mActivity.startActivity<LoginActivity>();
                }
            }).showFragment()
        }

    }

    override fun onResume() {
        super.onResume()
        Log.e("cc", "HomeFragmentB onresume")
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 this version assigns the listener too; onAttach(Context) assigns the same
        // value, so either path leaves it set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
