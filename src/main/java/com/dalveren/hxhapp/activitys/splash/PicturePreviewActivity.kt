/*
 * Shows a swipeable full-screen preview of the LocalMedia list passed in the intent, opening at
 * the given position and keeping a "current/total" title in sync. Each page picks a path from the
 * media's compressed, cut or original path. It loads that path with Glide into a PhotoView, or
 * into a SubsamplingScaleImageView for long non-GIF images. A long press offers to save the image:
 * remote paths are downloaded on a DownloadThread that reports back through the handler, and local
 * paths are copied on the UI thread. Both paths save to a timestamped .jpg in the app's external
 * Downloads folder. Every load and save shares the single loadingDialog, so whichever finishes
 * first closes it.
 */
package com.dalveren.hxhapp.activitys.splash

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.dialog.PictureLoadingDialog
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.luck.picture.lib.utils.ToastUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import app.util.DialogHelper
import app.util.StatusBarUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.PhotoView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.interf.CommonDialogListener

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

import kotlinx.android.synthetic.main.activity_picture_preview.*

@SuppressLint("Registered")
class PicturePreviewActivity : BaseActivity() {
    // Index of the page shown first, read from the "position" extra with 0 as the default. It is
    // nullable only because intent may be null, and is forced with !! in initViewPager.
    var position: Int? = 0
    lateinit var adapter: PreviewPagerAdapter
    lateinit var context: Context
    // Media being previewed, with one pager page per item, since getCount returns its size.
    var selectList: List<LocalMedia> = ArrayList()
    // The one loading dialog at a time, because showLoadingDialog dismisses any current dialog
    // before creating a new one.
    private var loadingDialog: PictureLoadingDialog? = null
    lateinit var inflater: LayoutInflater

    // Holds the most recent download started from the save dialog; onDestroy drops the reference.
    private var downloadThread: DownloadThread? = null
    // Created while the activity is built, so handleMessage and posted runnables run on that
    // thread. downloadImage sends it what = 200 with the saved file path in obj when a download
    // finishes.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // 200 is the only code handled here; obj must be the String path that
                // downloadImage put there.
                200 -> {
                    val path = msg.obj as String
                    ToastUtils.showToast(context, getString(R.string.save_success) + "\n" + path)
                    dismissLoadingDialog()

                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_picture_preview
    override fun initState(savedInstanceState: Bundle?) {}
    // context, selectList and inflater must be set before initViewPager, because the title and the
    // adapter's pages read them.
    override fun initWeight() {
        StatusBarUtils.setStatusBar(this)
        context = this
        position = intent?.getIntExtra("position", 0)
        // Unchecked cast, so the "previewSelectList" extra must be a serializable List of
        // LocalMedia.
        selectList = intent?.getSerializableExtra("previewSelectList") as List<LocalMedia>
        inflater = LayoutInflater.from(this)
        initViewPager()
        back_img.setOnClickListener { finishAfterTransition() }

    }

    @SuppressLint("SetTextI18n")
    fun initViewPager() {
        // The title is 1-based: with position 0 and 5 items it reads "1/5".
        picture_title.text = "${position!! + 1}/${selectList.size}"
        adapter = PreviewPagerAdapter()
        preview_pager.adapter = adapter
        // Set after the adapter is attached so the pager opens on that page; onPageSelected then
        // keeps the title in step as the user swipes.
        preview_pager.currentItem = position!!
        preview_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // This parameter shadows the field, so the position field keeps its starting value
            // while the title changes.
            override fun onPageSelected(position: Int) {
                picture_title.text = "${position + 1}/${selectList.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


    // Builds each page on demand from selectList; the inflated page view is itself the key object
    // that isViewFromObject and destroyItem work with.
    inner class PreviewPagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val contentView = inflater.inflate(R.layout.picture_image_preview, container, false)
            val imageView: PhotoView = contentView.findViewById(R.id.preview_image)
            val longImg: SubsamplingScaleImageView = contentView.findViewById(R.id.longImg)
            val media = selectList[position]
            if (media != null) {
                val pictureType = media.mimeType
                // compressPath is used whenever isCompressed holds, whatever isCut is. cutPath is used only
                // when isCut holds and isCompressed does not. Otherwise the original path is used.
                val path = if (!media.isCut || media.isCompressed) {
                    if (media.isCompressed || media.isCut && media.isCompressed) {
                        media.compressPath
                    } else {
                        media.path
                    }
                } else {
                    media.cutPath
                }

                // The loading dialog opens only when PictureMimeType.isHasHttp(path) holds. The Glide success and
                // failure callbacks both close it.
                if (PictureMimeType.isHasHttp(path)) {
                    showLoadingDialog()
                }
                val isGif = PictureMimeType.isHasGif(pictureType)
                // MediaUtils decides from the stored width and height whether the image counts as
                // long.
                val isLongImg = MediaUtils.isLongImage(media.width, media.height)

                // Exactly one of the two views is visible: longImg only for long images that are
                // not GIFs, and imageView in every other case.
                imageView.visibility = if (isLongImg && !isGif) View.GONE else View.VISIBLE
                longImg.visibility = if (isLongImg && !isGif) View.VISIBLE else View.GONE

                when {
                    // Only GIFs without isCompressed are decoded as animated GIFs, at 480x800 with no disk
                    // cache. Returning false from both callbacks lets Glide still deliver the
                    // result to imageView.
                    isGif && !media.isCompressed -> {
                        val requestOptions = RequestOptions().override(480, 800).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE)
                        Glide.with(this@PicturePreviewActivity).asGif().apply(requestOptions).load(path).listener(object : RequestListener<GifDrawable> {
                            override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                dismissLoadingDialog()
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                                dismissLoadingDialog()
                                return false
                            }
                        }).into(imageView)
                    }
                    else -> {
                        // Everything else, including GIFs with isCompressed, is decoded as a static 480x800
                        // bitmap. Glide does not place it into a view, so onResourceReady must set
                        // it on the correct view itself.
                        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        Glide.with(this@PicturePreviewActivity).asBitmap().load(path).apply(requestOptions).into(object : SimpleTarget<Bitmap>(480, 800) {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                dismissLoadingDialog()
                            }

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                dismissLoadingDialog()
                                // Long images go to the subsampling view so they can be zoomed and
                                // panned. Other bitmaps go straight into the PhotoView.
                                if (isLongImg) {
                                    configureLongImage(resource, longImg)
                                } else {
                                    imageView.setImageBitmap(resource)
                                }
                            }
                        })
                    }
                }
                // A tap on either view closes the preview.
                imageView.setOnViewTapListener { _, _, _ -> finish() }
                longImg.setOnClickListener { finish() }
                // Returns true to consume the long press whether or not the write permission is
                // held; without it only a toast is shown.
                imageView.setOnLongClickListener {
                    if (com.luck.picture.lib.permissions.PermissionChecker.checkSelfPermission(this@PicturePreviewActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        showSaveDialog(path)
                    } else {
                        ToastUtils.showToast(context, getString(R.string.notfound_write_permission))
                    }
                    true
                }
            }
            // Pages are added at index 0; ViewPager positions them itself.
            container.addView(contentView, 0)
            return contentView
        }

        /**
         * Removes the view that instantiateItem returned for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return selectList.size
        }
    }

    // Only which == 2 starts a save; any other value leaves everything unchanged. The loading
    // dialog opens before either branch and is closed on success or failure.
    private fun showSaveDialog(path: String) {
        DialogHelper.showHtmlContentDialog(this, getString(R.string.dialog_title_prompt),
                getString(R.string.str_if_download_photo), resources.getString(R.string.str_cancel),
                resources.getString(R.string.str_download), true, object : CommonDialogListener {
            override fun onCommonComplete(which: Int) {
                if (which == 2) {
                    showLoadingDialog()
                    if (PictureMimeType.isHasHttp(path)) {
                        downloadThread = DownloadThread(path)
                        downloadThread?.start()
                    } else {
                        try {
                            // The file name is the current time in milliseconds plus ".jpg",
                            // placed in the app-specific external Downloads directory.
                            val filePath = PictureFileUtils.createCameraFile(this@PicturePreviewActivity, SelectMimeType.TYPE_IMAGE, "" + System.currentTimeMillis(), ".jpg", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path)?.absolutePath
                            PictureFileUtils.copyFile(path, filePath!!)
                            ToastUtils.showToast(context, getString(R.string.save_success) + "\n" + filePath)
                            dismissLoadingDialog()
                        } catch (e: IOException) {
                            ToastUtils.showToast(context, getString(R.string.save_failure) + "\n" + e.message)
                            dismissLoadingDialog()
                            e.printStackTrace()
                        }

                    }
                }
            }

        }).showFragment()
    }

    // Does nothing once the activity is finishing. Otherwise it replaces any open dialog, so
    // repeated calls never stack dialogs.
    fun showLoadingDialog() {
        if (!isFinishing) {
            dismissLoadingDialog()
            loadingDialog = PictureLoadingDialog(this)
            loadingDialog?.show()
        }
    }

    // A no-op when no dialog exists or it is not showing. Any exception from dismiss, such as a
    // detached window, is only printed.
    fun dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog?.isShowing!!) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Turns on quick scale, zoom and pan, with center-crop as the minimum scale. It then shows the
    // bitmap starting from a state with scale 0, center (0, 0) and orientation 0.
    private fun configureLongImage(imageBitmap: Bitmap, image: SubsamplingScaleImageView) {
        image.setQuickScaleEnabled(true)
        image.setZoomEnabled(true)
        image.setPanEnabled(true)
        image.setDoubleTapZoomDuration(100)
        image.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
        image.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
        image.setImage(ImageSource.cachedBitmap(imageBitmap),
                ImageViewState(0f, PointF(0f, 0f), 0))
    }

    // Runs downloadImage off the UI thread. Exceptions that escape it are caught here, and the
    // dialog is dismissed through the handler unless the activity is already destroyed.
    inner class DownloadThread(private val path: String) : Thread() {
        override fun run() {
            try {
                downloadImage(path)
            } catch (e: Exception) {
                handler.post { if (!isDestroyed) dismissLoadingDialog() }
                e.printStackTrace()
            }
        }
    }


    // Opens the URL stream and copies it in chunks into a new timestamped .jpg in the app's
    // Downloads directory. On success it sends what = 200 with that path to the handler, which
    // shows the saved path and closes the dialog.
    fun downloadImage(urlPath: String) {
        try {
            val url = URL(urlPath)
            val downLoadPath = PictureFileUtils.createCameraFile(this, SelectMimeType.TYPE_IMAGE, "" + System.currentTimeMillis(), ".jpg", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.path)?.absolutePath

            // 8 KB read buffer.
            val data = ByteArray(1024 * 8)
            var count: Int
            var total: Int = 0
            val startTime = System.currentTimeMillis()
            val input = BufferedInputStream(url.openStream())
            val output = BufferedOutputStream(FileOutputStream(downLoadPath))

            try {
                // read returns -1 at end of stream; otherwise count holds the bytes read into data
                // this round, and only those are written.
                while (input.read(data).also { count = it } != -1) {
                    output.write(data, 0, count)
                    total += count
                    // Elapsed time is clamped to at least 1 ms, so the division never divides by
                    // zero; for example, 16384 bytes after 4 ms gives 4096 bytes per ms.
                    val speed = total / (System.currentTimeMillis() - startTime).coerceAtLeast(1L)
                }
                output.flush()
            } finally {
                // Output is closed before input, whether or not the copy loop threw.
                output.close()
                input.close()
            }

            val msg = handler.obtainMessage()
            msg.what = 200
            msg.obj = downLoadPath
            handler.sendMessage(msg)
        } catch (e: IOException) {
            ToastUtils.showToast(context, getString(R.string.save_failure) + "\n" + e.message)
            // The dismiss is posted to the handler's thread and skipped if the activity has been
            // destroyed by then.
            handler.post { if (!isDestroyed) dismissLoadingDialog() }
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The superclass handles the back press first, then finish is called as well.
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls removeCallbacks with the thread and then drops the reference.
        if (downloadThread != null) {
            handler.removeCallbacks(downloadThread!!)
            downloadThread = null
        }
    }
}
