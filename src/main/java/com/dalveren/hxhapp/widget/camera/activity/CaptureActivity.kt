/*
 * Runs a barcode scanning screen that reads a code either from the live camera preview or from an
 * image picked in the gallery, and hands the decoded text back. Camera setup follows the
 * SurfaceHolder lifecycle: onResume builds a fresh CameraManager and opens it once a surface
 * exists, either at once or from surfaceCreated, and onPause quits the decode handler and closes
 * the camera, so those two must stay paired. The gallery path runs from openPictureSelector
 * through onActivityResult to scanImageFile, which decodes on a background thread. Both paths end
 * in finishWithResult, which returns the text or shows it on a notice screen and then closes the
 * activity.
 */
package com.dalveren.hxhapp.widget.camera.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CropFileEngine
import app.util.LayoutFixHelper
import app.util.LogUtil
import com.dalveren.hxhapp.widget.camera.CameraManager
import com.dalveren.hxhapp.widget.camera.decode.CaptureActivityHandler
import com.dalveren.hxhapp.widget.camera.decode.ImageDecoder
import com.dalveren.hxhapp.widget.camera.decode.InactivityTimer

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.reports.SimpleNoticeActivity
import com.dalveren.hxhapp.base.BaseActivity
import com.dalveren.hxhapp.base.GlideEngine
import com.dalveren.hxhapp.widget.camera.view.ViewfinderView

import java.io.File
import java.io.IOException
import java.util.Vector

import kotlinx.android.synthetic.main.activity_para_code.*
import org.jetbrains.anko.startActivity

/**
 * Registers itself as the surface callback so the camera opens only after the preview surface is
 * ready.
 */
class CaptureActivity : BaseActivity(), SurfaceHolder.Callback{
    override fun getLayoutId(): Int {
        return R.layout.activity_para_code
    }

    override fun initState(savedInstanceState: Bundle?) {

    }

    override fun initWeight() {
        // 保持Activity处于唤醒状态
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setStatusBar(false, true)

        // 有虚拟导航栏时调整布局
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById<View>(android.R.id.content))
        }

        // 设置页面背景色
        view_root.setBackgroundColor(ContextCompat.getColor(this, R.color.black_1))

        // 设置标题
        tv_title.setText(resources.getString(R.string.bar_code_title))

        // 返回按钮
        back_img.setVisibility(View.VISIBLE)
        back_img.setOnClickListener{ finishAfterTransition() }
        // 右侧按钮
        right_btn1.setVisibility(View.VISIBLE)
        rightLin.setVisibility(View.VISIBLE)
        right_btn1.setText("图片")
        // Starts the gallery path; the chosen image returns through onActivityResult.
        right_btn1.setOnClickListener{ openPictureSelector() }

        // 取出外部的扫描类型
        sourceType = if(intent!==null) intent.getStringExtra("type") else null

        handler = null
        hasSurface = false
        // 声明关闭屏幕的判定类
        InactivityTimer(this)
    }

    override fun onPause() {
        super.onPause()
        // The handler is quit and cleared before the camera closes, so that onResume's initCamera2
        // builds a new handler for the new CameraManager.
        if (handler != null) {
            handler?.quit()
            handler = null
        }
        cameraManager?.closeDriver()
    }

    override fun onResume() {
        super.onResume()
        // Each resume gets a new CameraManager built on the application object, and the viewfinder
        // is given that same instance below.
        cameraManager = CameraManager(MyApplication.getInstance())
        handler = null

        val surfaceHolder = surfaceView.getHolder()
        viewfinderView.setCameraManager(cameraManager)
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera is
        // opened directly; otherwise opening waits for the callback.
        if (hasSurface) {
            initCamera2(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
        }
        decodeFormats = null
        characterSet = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The flag stops a second open when the callback arrives after the surface is already in
        // use.
        if (!hasSurface) {
            hasSurface = true
            initCamera2(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated before opening the
        // camera.
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }


    /**
     * 初始化摄像头
     * @param surfaceHolder
     */
    private fun initCamera2(surfaceHolder: SurfaceHolder) {
        // Returns early when the driver is already open, so a late surface callback cannot open it
        // twice.
        if (cameraManager?.isOpen!!) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?")
            return
        }
        try {
            cameraManager?.openDriver(surfaceHolder)
            // 首次初始化时创建handler
            if (handler == null) {
                // onResume sets handler to null, so one handler is built per resume, using the
                // decode formats and character set held in the fields below.
                handler = CaptureActivityHandler(this, decodeFormats, characterSet, cameraManager!!)
            }
        } catch (ioe: IOException) {
            Log.w(TAG, ioe)
            // Any failure to open the camera closes the screen without setting a result.
            finishAfterTransition()
        } catch (e: RuntimeException) {
            Log.w(TAG, "Unexpected error initializing camera", e)
            finishAfterTransition()
        }

    }
    /**
     * 解码成功的回调
     * @param result
     * @param barcode
     */
    fun handleDecode(result: Result, barcode: Bitmap, scaleFactor: Float) {
        // Only the decoded text is used; the bitmap and scale factor are ignored.
        finishWithResult(result.text)
    }

    /**
     * True while the preview surface exists; set by surfaceCreated and cleared by
     * surfaceDestroyed.
     */
    private var hasSurface = false

    private var cameraManager: CameraManager? = null

    /**
     * 获取CameraManager
     * @return 这个活动的CameraManager
     */
    fun getCameraManager(): CameraManager? {
        return cameraManager
    }

    private var handler: CaptureActivityHandler? = null

    /**
     * 获取扫描的处理程序
     * @return
     */
    fun getHandler(): Handler? {
        return handler
    }

    /**
     * 解码格式
     */
    private var decodeFormats: Vector<BarcodeFormat>? = null
    /**
     * 字符集
     */
    private var characterSet: String? = null

    /**
     * 获取存储路径
     * @param path
     * @return
     */
    private fun getStoragePath(path: String): String? {
        val externalFilesDir = getExternalFilesDir(path)
        // Returns the app's own external folder for the given subfolder, or null when no external
        // storage is available.
        return if (externalFilesDir != null) {
            externalFilesDir.absolutePath
        } else null
    }

    fun getViewfinderView(): ViewfinderView? {
        return viewfinderView
    }

    fun refreshViewfinder() {
        viewfinderView.recycleBitmap()
    }

    /**
     * 最终的结果返回
     * @param result
     */
    private fun finishWithResult(result: String?) {
        // The "report" branch and the default branch behave the same when an intent is present:
        // the text is put under "result" in the activity's own intent and returned with RESULT_OK.
        when(sourceType){
            "report" -> {
                if(intent !=null){
                    // 带着结果返回使用的界面
                    intent.putExtra("result", result)
                    setResult(Activity.RESULT_OK,intent)
                }
            }
            else -> {
                if(intent!=null){
                    // 默认的处理，带着结果返回使用的界面
                    intent.putExtra("result", result)
                    setResult(Activity.RESULT_OK,intent)
                }
                else {
                    // Only when there is no intent is the text shown on a notice screen instead of
                    // being returned.
                    this.startActivity<SimpleNoticeActivity>(
                        "style" to "simpleNotice",
                        "title" to "扫描结果",
                        "notice" to "扫描结果:\n${result!!}\n\n"
                    )
                }
            }
        }

        // Both branches end by closing the scanner.
        finishAfterTransition()
    }

    private var sourceType : String? = null

    // 调起图片选择器
    private fun openPictureSelector() {
        // 创建图片目录
        try {
            val folder = File(Environment.getExternalStorageDirectory().path, "CareApp")
            if (!folder.exists()) {
                folder.mkdirs()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Sets up a single-image gallery with four columns, no camera tile, no cropping and no
        // GIFs.
        val selector = PictureSelector.create(this).openGallery(SelectMimeType.ofImage())
        selector.setImageSpanCount(4)
        selector.setImageEngine(GlideEngine.createGlideEngine())
        selector.setSelectionMode(SelectModeConfig.SINGLE)
        selector.isPreviewImage(true)
        selector.isDisplayCamera(false)
        selector.setCameraImageFormat(".jpg")
        selector.isSelectZoomAnim(true)
        // Passes getStoragePath("photo"), which can be null, as the camera output folder.
        selector.setOutputCameraDir(getStoragePath("photo"))
        selector.setCropEngine(null as CropFileEngine?)
        selector.isGif(false)
        selector.isOpenClickSound(false)
        // The request code is matched in onActivityResult.
        selector.forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 扫描二维码图片的方法
     * @param path 图片的路径
     */
    private fun scanImageFile(path: String) {
        LogUtil.d(TAG, "图片地址：$path")
        var builder = object : AsyncTask<String, Int, String>() {
            override fun doInBackground(vararg params: String): String {

                // An empty path or an empty decode both return the same fixed message in place of
                // decoded text.
                if (TextUtils.isEmpty(path)) {
                    return "图片获取失败,请重试"
                }

                var barcode = ImageDecoder.decode(path)
                return when (TextUtils.isEmpty(barcode)) {
                    true -> "图片获取失败,请重试"
                    false -> barcode
                }
            }

            override fun onPostExecute(barcode: String?) {
                super.onPostExecute(barcode)
                // doInBackground always returns a non-null string, so whatever it produced,
                // message or code, is passed to finishWithResult.
                when (barcode == null) {
                    true -> LogUtil.i(TAG, "图片获取失败,请重试")
                    false -> {
                        LogUtil.i(TAG, barcode)

                        finishWithResult(barcode)
                    }
                }

            }
        }
        // The path is both passed to execute and captured by the closure; doInBackground reads the
        // captured one.
        builder.execute(path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainSelectorList(data)
                val path:String
                // A cancelled or empty pick sends nothing to the decoder, so the scanner stays
                // open.
                if (null != selectList && selectList.isNotEmpty()) {
                    val media = selectList[0]
                    // Picks the most processed file: cut and compressed gives the compressed path,
                    // cut only gives the cut path, compressed only gives the compressed path, and
                    // otherwise the original path is used.
                    path =
                        if (media.isCut()) {
                            if(media.isCompressed()) media.getCompressPath()
                            else
                                media.getCutPath()
                        } else if (media.isCompressed()) {
                            media.getCompressPath()
                        } else {
                            media.getPath()
                        }
                    Log.d("UserInfoActivity", "获得的图片信息：$path")
                    scanImageFile(path)
                }
            }
        }
    }

}
