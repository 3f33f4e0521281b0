/*
 * Shows the "my medical care" page: a status-bar spacer, a title, a back button and four entry
 * cards. Each card records an "AskDocFragment" analytics event with a style and name, then opens
 * SimpleActivity with its own style. Back goes through the host's FragmentChangeLisener when set,
 * otherwise the activity finishes.
 */
package app.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.StatusBarUtils
import com.umeng.analytics.MobclickAgent
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import kotlinx.android.synthetic.main.fragment_mymedical.*
import org.jetbrains.anko.startActivity

@Suppress("DEPRECATION")
class MyMedicalFragment : BaseFragment(),View.OnClickListener{
    override fun getLayoutId(): Int {
        return R.layout.fragment_mymedical
    }

    /**
     * Sizes the spacer to the status bar height so content starts below it, then sets the title
     * and back button and routes all four cards to onClick.
     */
    override fun initWeight(view:View) {
        //--------------绘制沉浸式状态栏、绘制头部--------------
        val params = v_statusbar.layoutParams
        if (null != params) {
            params.height = StatusBarUtils.getStatusBarHeight(mActivity)
        }
        v_statusbar?.layoutParams = params

        view_root?.setBackgroundResource(R.color.background)

        //绘制标题
        tv_title?.text = "我的就医"
        tv_title?.visibility = View.VISIBLE

        //绘制返回按钮的可见性
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener(this)

        CardVOnline?.setOnClickListener(this)
        CardVQuick?.setOnClickListener(this)
        CardVFree?.setOnClickListener(this)
        CardVShareAnswer?.setOnClickListener(this)
    }

    companion object {
        fun newInstance(bundle: Bundle?): MyMedicalFragment {
            val carFragment = MyMedicalFragment()
            carFragment.arguments = bundle
            return carFragment
        }
    }

    /**
     * Entries record their analytics event before starting the page; the back button sends no
     * event. LinkedHashMap keeps style before name in the sent map.
     */
    override fun onClick(v: View?) {
        val map = LinkedHashMap<String, Any>();
        when (v) {
            // 点击了返回按钮
            back_img -> {
                // Back goes to the host's backLastPage when a listener is attached, otherwise the
                // activity finishes with its exit transition.
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }

            }
            // Online and quick consultation open the same registerNotice page with the fixed
            // hospitalId and differ only in aboutType, "14" against "6".
            CardVOnline -> {
                //在线咨询
                map.put("style","NetinquiryHome");
                map.put("name","在线咨询");
                MobclickAgent.onEventObject(mActivity, "AskDocFragment", map);
                mActivity.startActivity<SimpleActivity>("style" to "registerNotice",
                    "aboutType" to "14", "hospitalId" to "74499fb094a341ca92e6afb8777fa65d");
            }
            CardVQuick -> {
                //快速咨询
                map.put("style","CreatCyleVia");
                map.put("name","快速咨询");
                MobclickAgent.onEventObject(mActivity, "AskDocFragment", map);
                mActivity.startActivity<SimpleActivity>("style" to "registerNotice",
                    "aboutType" to "6", "hospitalId" to "74499fb094a341ca92e6afb8777fa65d");
            }
            CardVFree -> {
                //免费义诊
                map.put("style","FreeClinicCenter");
                map.put("name","免费义诊");
                MobclickAgent.onEventObject(mActivity, "AskDocFragment", map);
                mActivity.startActivity<SimpleActivity>("style" to "FreeClinicCenter");
            }
            // The Q&A list is started through an explicit Intent and Bundle carrying only the
            // style extra.
            CardVShareAnswer -> {
                //问答专区
                map.put("style","CyleViaList");
                map.put("name","问答列表页");
                MobclickAgent.onEventObject(mActivity, "AskDocFragment", map);
                var bundle = Bundle();
                bundle.putString("style", "CyleViaList");
                var intent = Intent(mActivity, SimpleActivity::class.java);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Unlike MessageTabFragment, both onAttach overrides assign it on every API level; either cast
     * throws if the host does not implement FragmentChangeLisener.
     */
    private var listener: FragmentChangeLisener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = activity as FragmentChangeLisener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
