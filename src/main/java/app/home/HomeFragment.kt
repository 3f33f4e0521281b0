package app.home

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import app.clinic.net.ApiClient
import app.util.BarcodeUtils
import app.widget.banner.BaseBannerAdapter
import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.bean.ADbean
import com.dalveren.hxhapp.bean.MediaCardBean
import com.dalveren.hxhapp.interf.CommonDialogListener

/**
 * Holds only nested helper classes; it keeps no state of its own.
 */
class HomeFragment {
    /**
     * A concrete subclass keeps List<MediaCardBean> available to Gson at runtime, which a plain
     * generic call loses to erasure.
     */
    class MediaCardListTypeToken : TypeToken<List<MediaCardBean>>()

    class BannerAdapter(
        private val bannerList: List<ADbean>,
        dataList: List<ADbean>
    ) : BaseBannerAdapter<ADbean>(dataList) {
        override fun loadBannerImage(
            iv: ImageView,
            bannerModel: ADbean
        ) {
            // The relative miniImageUrl is joined to ApiClient.fileUrl by plain concatenation, so
            // no separator is added.
            BarcodeUtils.loadUrlImageFixedPlaceholder(iv.context, ApiClient.fileUrl + bannerModel.yunBaoFile.miniImageUrl, iv, 5)
        }

        /**
         * Banner titles are always hidden, whatever the item.
         */
        override fun hideBannerTitle(tv: TextView, bannerModel: ADbean) {
            tv.visibility = View.GONE
        }
    }

    class PopupDismissClickListener(
        fragment: HomeFragment,
        tv_des1: TextView,
        tv_title1: TextView,
        iv_pic1: ImageView,
        tv_des2: TextView,
        tv_title2: TextView,
        tv_des3: TextView,
        tv_title3: TextView,
        tvCancel2: TextView,
        ivBgYiJiShen: ImageView,
        ivBgFastRegister: ImageView,
        ivBgYiBaoZhuShou: ImageView,
        private val show_window: PopupWindow?,
        iv_closeOne: ImageView,
        iv_close: ImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Every click dismisses the popup, whichever view was clicked. A null window makes
            // this a no-op.
            show_window?.dismiss()
        }
    }

    /**
     * Ignores the dialog result flag entirely.
     */
    class NoopDialogListener : CommonDialogListener {
        override fun onCommonComplete(flag: Int) {}
    }

    class NoopDialogListenerTwo : CommonDialogListener {
        override fun onCommonComplete(flag: Int) {}
    }

    class PopupDismissOnClickListener(
        fragment: HomeFragment,
        title1: TextView,
        title2: TextView,
        imageView: ImageView,
        tv3: TextView,
        tv4: TextView,
        tv5: TextView,
        tv6: TextView,
        tv_sign: TextView,
        tvCancel: ImageView,
        ivBottomBg: ImageView,
        ivBottomBgF: ImageView,
        private val show_window: PopupWindow?,
        iv_closeOne: ImageView,
        iv_close: ImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            show_window?.dismiss()
        }
    }

}
