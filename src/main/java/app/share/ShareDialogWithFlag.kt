/*
 * Shows a bottom-anchored share panel that can be limited to WeChat and Moments, or can offer QQ
 * and QZone as well. newInstance stores the ShareContent and the onlyWechat flag in the fragment
 * arguments. onViewCreated reads both, creates a Tencent client and a ShareTool, and builds a two-
 * or four-item grid. A tap reaches invoke, which sets shareContent.way and shares.
 * onActivityResult forwards results to the same ShareTool, so onViewCreated must have run before
 * either call.
 */
package app.share

import androidx.fragment.app.DialogFragment
import com.tencent.tauth.Tencent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ShareGridAdapter
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ShareContent
import com.dalveren.hxhapp.bean.ShareGvItem
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.ShareCallBack

class ShareDialogWithFlag : DialogFragment(),
        OnItemClicks<ShareGvItem<String>> {
    /**
     * Set to a new client on every onViewCreated and then handed to ShareTool.getInstance.
     */
    var tencent: Tencent? = null
    lateinit var shareContent: ShareContent
    lateinit var shareCallBack: ShareCallBack
    lateinit var mContext: FragmentActivity
    lateinit var adapter: ShareGridAdapter
    lateinit var shareTool: ShareTool
    /**
     * When true, the grid holds only WeChat and Moments, at positions 0 and 1.
     */
    var onlyWechat = false


    companion object Factory {
        /**
         * The content and flag go into the arguments Bundle, while the callback and activity are
         * only set on fields. For example, onlyWechat = true stores the key as true, and
         * onViewCreated then builds two cells.
         */
        fun newInstance(activity: FragmentActivity, shareContent: ShareContent, onlyWechat: Boolean, shareCallBack: ShareCallBack): ShareDialogWithFlag {
            val fragment = ShareDialogWithFlag()
            fragment.shareCallBack = shareCallBack
            fragment.mContext = activity
            val bundle = Bundle()
            bundle.putSerializable("shareContent", shareContent)
            bundle.putBoolean("onlyWechat", onlyWechat)
            fragment.arguments = bundle
            return fragment
        }
    }

    fun dismissDialog() {
        this.dismiss()
    }

    /**
     * Positions map 0 to WeChat, 1 to Moments, 2 to QQ and 3 to QZone, and any other position
     * leaves way unchanged. In WeChat-only mode only 0 and 1 can occur, and both dismiss at once.
     * A tap at 3 shares to QZone and keeps the dialog open.
     */
    override fun invoke(item: ShareGvItem<String>, position: Int) {
        when (position) {
            0 -> {
                shareContent.way = ShareTool.Platform.WECHAT
            }
            1 -> {
                shareContent.way = ShareTool.Platform.MOMENTS
            }
            2 -> {
                shareContent.way = ShareTool.Platform.QQ
            }
            3 -> {
                shareContent.way = ShareTool.Platform.QZONE
            }
        }
        shareTool.share(shareContent)
        if (position < 2) {
            //微信分享后直接关闭对话框
            dismissDialog()
        }
    }

    /**
     * Returns false when getDialog yields null; otherwise returns the dialog's isShowing state.
     */
    fun isDialogShowing(): Boolean {
        var result = false
        if (this.getDialog() != null) {
            result = this.getDialog()!!.isShowing
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("share_log", "share dialog onActivityResult")
        // The result is passed to ShareTool first. Then the dialog, left open by invoke for
        // positions 2 and 3, is closed if it is still showing.
        shareTool.onActivityResult(requestCode, resultCode, data)
        if (this.getDialog() != null && this.getDialog()!!.isShowing) {
            this.getDialog()?.dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Removes the title bar and sets a transparent background (color 0), so only the inflated
        // layout is visible.
        this.getDialog()?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.getDialog()?.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        this.getDialog()?.window?.setBackgroundDrawable(ColorDrawable(0))
        // This variant inflates its own layout, which must contain m_recycle_view and an ImageView
        // with id cancleTV.
        return inflater.inflate(R.layout.dialog_share_with_flag, null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Sets the attributes after super.onStart: full width, content height and bottom gravity.
        val window = this.getDialog()?.window
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.gravity = Gravity.BOTTOM
        window?.attributes = layoutParams

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host, also when the system has recreated this dialog without newInstance.
        mContext = requireActivity()
        if (this.tencent != null) {
            this.tencent = null
        }
        // Creates a new client for this host each time, using the app id and the FileProvider
        // authority string.
        this.tencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", mContext, "com.dalveren.hxhapp.fileProvider")
        if (arguments != null) {
            shareContent = arguments!!.getSerializable("shareContent") as ShareContent
            // A missing key reads as false, which gives the four-platform grid.
            onlyWechat = arguments!!.getBoolean("onlyWechat", false)
        }
        // With no arguments an error toast is shown and a dismiss is requested, and the method
        // continues past this point.
        if (this.arguments == null) {
            ToastUtil.showBottomLong("发生错误")
            this.dismiss()
        }
        Log.d("share_log", mContext.localClassName)
        shareTool = ShareTool.getInstance(mContext, tencent)
        // Uses four columns, so two icons fill half of one row and four icons fill the whole row.
        view.findViewById<RecyclerView>(R.id.m_recycle_view).layoutManager =
                androidx.recyclerview.widget.GridLayoutManager(mContext, 4)

        //判断是否只分享到微信
        //图标顺序：微信、朋友圈、QQ、QQ空间
        val iconArray = if (onlyWechat) {
            intArrayOf(R.mipmap.ic_share_wechat, R.mipmap.ic_share_moments)
        } else {
            intArrayOf(R.mipmap.ic_share_wechat, R.mipmap.ic_share_moments,
                    R.mipmap.ic_share_qq, R.mipmap.ic_share_qzone)
        }
        val board = if (onlyWechat) {
            R.array.share_names_wechat
        } else {
            R.array.share_names
        }

        //设置del Adapter
        val iconStrArray = resources.getStringArray(board)
        val list = ArrayList<ShareGvItem<String>>()
        // Icons and names are paired by index, so share_names_wechat needs at least two entries
        // and share_names at least four.
        for (i in iconArray.indices) {
            list.add(ShareGvItem(iconStrArray[i], iconArray[i]))//构造器运算，及把icon和string弄到实体类ShareGvItem
        }
        // Passing this makes invoke receive every cell tap.
        adapter = ShareGridAdapter(view.context, list, this)
        view.findViewById<RecyclerView>(R.id.m_recycle_view).adapter = adapter

        //取消分享
        view.findViewById<ImageView>(R.id.cancleTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ShareDialogWithFlag.dismiss()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
