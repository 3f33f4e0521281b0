/*
 * Shows a card screen with two cards: the first leads to registering a new card, the second to
 * adding an existing one. Both open only when a login token is present; otherwise the login screen
 * opens instead. Navigation goes through the host's FragmentChangeLisener when onAttach has stored
 * one, and otherwise starts SimpleActivity with a "style" extra. initWeight wires the title, back
 * button and card clicks through requireView(), so it needs the view to already exist.
 */
package app.card.bind

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.util.CommonUtils
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.SimpleActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import org.jetbrains.anko.startActivity

/**
 * *        1.注册就诊卡
 * *        2.添加就诊卡
 * **/
class HomeCardFragment : BaseFragment() {
    /**
     * Host navigation callback set in onAttach; while it is null, every click falls back to
     * starting SimpleActivity or finishing the activity.
     */
    private var pageListener: FragmentChangeLisener? = null

    companion object {
        /**
         * The given bundle, which may be null, becomes the fragment's arguments as is.
         */
        fun newInstance(bundle: Bundle?): HomeCardFragment {
            var fragment = HomeCardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initWeight(view: View) {
        //        工具栏适配处理
        StatusBarUtils.initStatusBar(mActivity);
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity)
        // The measured status bar height is handed to the base class so the layout can sit below
        // the bar that initStatusBar just set up.
        setStatusBarHeight(statusBarHeight)
        requireView().findViewById<CardView>(R.id.CardV1)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // TextUtils.isEmpty is true for both a null and an empty token, so either
                        // one counts as not logged in.
                        if(TextUtils.isEmpty(CommonUtils.getLoginToken())){
                            mActivity.startActivity<LoginActivity>()
                        }else{
                            if (pageListener != null) {
                                var bundle = Bundle()
                                bundle.putString("style", "registerCard")
                                pageListener?.startNewPage(RegisterCardFragment.newInstance(bundle), bundle)
                            } else {
                                mActivity.startActivity<SimpleActivity>("style" to "registerCard")
                            }
                        }

                    }
                })
        requireView().findViewById<CardView>(R.id.CardV2)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if(TextUtils.isEmpty(CommonUtils.getLoginToken())){
                            mActivity.startActivity<LoginActivity>()
                        }else{
                            val bundle = Bundle()
                            // The "newAddr" bundle becomes BindCardFragment's arguments, while
                            // startNewPage receives a separate empty Bundle and the activity
                            // fallback sends "addCard" instead.
                            bundle.putString("style", "newAddr")
                            if (pageListener != null) {
                                pageListener?.startNewPage(BindCardFragment.newInstance(bundle), Bundle())
                            } else {
                                mActivity.startActivity<SimpleActivity>("style" to "addCard")
                            }
                        }

                    }
                })
        val titleBar  = requireView().findViewById<TextView>(R.id.tv_title);
        titleBar.text = resources.getString(R.string.bind_hospital_card)

        requireView().findViewById<ImageView>(R.id.back_img).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Back either returns to the host's previous page through the listener or closes
                // the activity with its exit transition.
                if (pageListener != null) {
                    pageListener?.backLastPage()
                } else {
                    mActivity.finishAfterTransition()
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each attach replaces the listener with the host context cast to FragmentChangeLisener.
        pageListener = context as FragmentChangeLisener
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below Android M, this Activity overload also assigns the listener from the host
        // activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pageListener = activity as FragmentChangeLisener
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    //返回布局id
    override fun getLayoutId(): Int {
        // This layout must contain CardV1, CardV2, tv_title and back_img, because initWeight looks
        // up each of these views by id.
        return R.layout.fragment_bind;
    }
}
