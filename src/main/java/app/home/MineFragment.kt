package app.home

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.util.CommonUtils
import com.dalveren.hxhapp.activitys.collection.CollectionListFragment
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import org.jetbrains.anko.startActivity

/**
 * "我的" tab of MainActivity: entries to the account screens (settings, cards, orders, addresses,
 * reservations, doctors, health records, collections). Every entry but settings needs a login.
 * No layout of its own: the list is built in code.
 */
class MineFragment : BaseFragment() {

    private val entries = listOf(
        "我的就诊卡" to "medialCard",
        "我的订单" to "orderList",
        "地址管理" to "addrManage",
        "我的预约" to "YuyueList",
        "我的医生" to "myDoctors",
        "健康档案" to "HealthRecords",
        "我的收藏" to "collection",
        "设置" to "setting"
    )

    companion object {
        fun newInstance(bundle: Bundle?): MineFragment {
            val fragment = MineFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        entries.forEach { (label, style) ->
            val item = TextView(context)
            item.text = label
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            item.setPadding(padding, padding, padding, padding)
            item.setOnClickListener { openEntry(style) }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        return scroll
    }

    override fun initWeight(view: View) {
    }

    private fun openEntry(style: String) {
        if (style != "setting" && TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            mActivity.startActivity<LoginActivity>()
            return
        }
        when (style) {
            "collection" -> mActivity.startActivity<CollectionListFragment>()
            else -> mActivity.startActivity<SimpleActivity>("style" to style)
        }
    }
}
