/*
 * Shows a full-screen ad image from the ADbean passed in the intent under "ad", then moves on to
 * MainActivity. Glide loads the image. Only when it is ready do the image, the skip button and the
 * countdown label appear, and the 4-second TimeCounter starts. A failed load goes straight to
 * MainActivity. Skipping or letting the timer run out also opens MainActivity. Tapping the image
 * passes the ad's link to AppHelper instead, and onDestroy cancels the timer so it cannot fire
 * after the screen is gone.
 */
package com.dalveren.hxhapp.activitys.splash

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.clinic.net.ApiClient
import app.util.AppHelper
import app.util.BarcodeUtils
import app.util.StatusBarUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.MainActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.bean.ADbean
import kotlinx.android.synthetic.main.activity_ad_page.*
import org.jetbrains.anko.startActivity

class AdPageActivity  : BaseActivity(), View.OnClickListener {
    private var ad: ADbean? = null
    /**
     * Created in initWeight; onDestroy and both click branches use it, so initWeight must run
     * before any of them.
     */
    private lateinit var mTimeCount: TimeCounter

    override fun initState(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int = R.layout.activity_ad_page

    override fun onDestroy() {
        // Cancelled before super.onDestroy so a pending onFinish cannot start MainActivity from a
        // destroyed activity.
        mTimeCount.cancel()
        super.onDestroy()
    }

    override fun initWeight() {
        StatusBarUtils.setTransparent(this)
        // 4000 ms in total, ticking every 1000 ms; it is only started from onResourceReady.
        mTimeCount = TimeCounter(4000, 1000)
        ad = intent.getSerializableExtra("ad") as ADbean
        skipTv.setOnClickListener(this)
        ad_image.setOnClickListener(this)
        if (ad == null) {
            return
        }
        if (!TextUtils.isEmpty(ad!!.yunBaoFile.miniImageUrl)) {
            // Relative image paths are resolved against the file server address
            Glide.with(this).load(if (ad!!.yunBaoFile.miniImageUrl.contains("http")) ad!!.yunBaoFile.miniImageUrl else ApiClient.fileUrl + ad!!.yunBaoFile.miniImageUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                                drawable: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                        ): Boolean {
                            // Views are revealed only after the image arrives, so the skip button
                            // and countdown never show over an empty screen.
                            ad_image.visibility = View.VISIBLE
                            skipTv.visibility = View.VISIBLE
                            timeTv.visibility = View.VISIBLE
                            mTimeCount.start()
                            // Returning false lets Glide go on and set the drawable into ad_image.
                            return false
                        }

                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                        ): Boolean {
                            // A failed image skips the countdown entirely and leaves at once.
                            ad_image.visibility = View.GONE
                            startActivity<MainActivity>()
                            finish()
                            return false
                        }

                    })
                    .apply(BarcodeUtils.requestOptionsWithScale(0, ImageView.ScaleType.FIT_CENTER))
                    .into(ad_image)
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            skipTv -> {
                mTimeCount.cancel()
                startActivity<MainActivity>()
                finish()
            }
            ad_image -> {
                mTimeCount.cancel()
                // The link is handed to AppHelper and this screen closes without opening
                // MainActivity itself.
                AppHelper.getInstance().handleLink(this, ad!!.link)
                finish()
            }
        }
    }

    /**
     * Inner class so its callbacks can reach timeTv, startActivity and finish of the enclosing
     * activity.
     */
    inner class TimeCounter(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            startActivity<MainActivity>()
            finish()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 3999 ms left shows "3" and 999 ms shows "0".
            timeTv.text = String.format("%s", (millisUntilFinished / 1000).toInt())
        }
    }
}
