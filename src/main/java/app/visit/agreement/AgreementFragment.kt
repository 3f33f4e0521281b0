/*
 * Shows an agreements page whose three rows each open MWebActivity at a page under
 * ApiClient.momUrl. Back navigation goes through the host's FragmentChangeLisener when one is
 * attached; otherwise the activity is finished. initWeight finds the views in the inflated layout,
 * so it must run after the fragment's view exists.
 */
package app.visit.agreement

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.clinic.net.ApiClient
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.web.MWebActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.FragmentChangeLisener
import org.jetbrains.anko.startActivity

class AgreementFragment: BaseFragment(), View.OnClickListener {
    /**
     * Host used for back navigation; it is set in onAttach.
     */
    var listener: FragmentChangeLisener? = null

    companion object{
        fun newInstance(bundle: Bundle?): AgreementFragment {
            val fragment = AgreementFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_agreement_layout
    }

    override fun initWeight(view: View) {
        StatusBarUtils.initStatusBar(mActivity)
        val statusHeight: Int = StatusBarUtils.getStatusBarHeight(mActivity)
        // Passes the measured status bar height to setStatusBarHeight.
        this.setStatusBarHeight(statusHeight)
        requireView().findViewById<View>(R.id.back_img).setVisibility(View.VISIBLE)
        requireView().findViewById<View>(R.id.back_img).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (listener != null) {
                    listener?.backLastPage()
                } else {
                    mActivity.finish()
                }
            }

        })
        // The title comes from a string resource, not from the arguments.
        requireView().findViewById<TextView>(R.id.tv_title).setText(resources.getString(R.string.txt_agreement))
        requireView().findViewById<ConstraintLayout>(R.id.item_checks1).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_checks2).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.item_checks3).setOnClickListener(this)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Below API 23 the Activity overload assigns the listener; the Context overload below
        // assigns it on every version, and both casts throw if the host does not implement the
        // interface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.listener = activity as FragmentChangeLisener
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listener = context as FragmentChangeLisener
    }

    override fun onClick(v: View?) {
        // Rows are matched by identity against fresh lookups of each id; a view that matches none
        // of them does nothing. For each match, the extra key comes from R.string.key_url and the
        // URL is momUrl's string followed by the row's path.
        if (v === requireView().findViewById<ConstraintLayout>(R.id.item_checks1)) {
            mActivity.startActivity<MWebActivity>(
                resources.getString(R.string.key_url) to (ApiClient.momUrl
                    .toString() + "chanqianyuyue/noninvasive/index.html")
            )
        } else if (v === requireView().findViewById<ConstraintLayout>(R.id.item_checks2)) {
            mActivity.startActivity<MWebActivity>(
                resources.getString(R.string.key_url) to (ApiClient.momUrl
                    .toString() + "chanqianyuyue/amniocentesis/agreement.html")
            )
        } else if (v === requireView().findViewById<ConstraintLayout>(R.id.item_checks3)) {
            mActivity.startActivity<MWebActivity>(
                resources.getString(R.string.key_url) to (ApiClient.momUrl
                    .toString() + "chanqianyuyue/gdReferral/agreement.html")
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
