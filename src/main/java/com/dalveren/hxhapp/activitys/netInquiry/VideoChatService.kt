/*
 * Keeps a remote video view from AgoraManager visible in a small draggable overlay window and
 * reopens VideoChatActivity when the overlay is tapped. onCreate builds the window parameters once
 * and, on API 26 only, puts the service in the foreground. Each start command calls
 * showFloatingWindow. That method checks overlay permission, replaces any earlier overlay,
 * attaches a DragTouchListener, moves the remote view into the layout and adds the window.
 * DragTouchListener edits the same layoutParams object when dragging. On a tap it hands control
 * back, and the service removes the overlay, starts the activity and stops itself.
 */
package com.dalveren.hxhapp.activitys.netInquiry

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import app.agora.AgoraManager
import app.util.CommonUtils
import app.util.ToastUtil
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.ActiveServiceNotification
import com.dalveren.hxhapp.interf.OnItemClicks
import kotlin.math.abs

/**
 * 视频问诊悬浮窗
 */
class VideoChatService : Service() {
    /**
     * Passed with channelId to ActiveServiceNotification when building the foreground
     * notification.
     */
    private val userIdKey = "UserVideoChatServerId"
    private var windowManager: WindowManager? = null
    /**
     * Holds the overlay from the latest showFloatingWindow call; removeFloatingView removes it
     * only while it still has a parent.
     */
    private var floatingView: View? = null
    /**
     * This same instance is handed to DragTouchListener, which changes its x and y in place while
     * dragging.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    private val channelId = "VideoChatServer"

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is refused, so the service is driven only through start commands.
        return null
    }
    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //窗口参数
        layoutParams = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                @Suppress("DEPRECATION")
                WindowManager.LayoutParams.TYPE_PHONE
            }
            //样式拓展
            format = PixelFormat.RGBA_8888
            // With TOP|RIGHT gravity, x counts from the right edge and y from the top, so x=30,
            // y=30 puts the window 30 px in from the top-right corner.
            gravity = Gravity.TOP or Gravity.RIGHT
            // Touches outside the window go to the windows behind it, and the overlay never takes
            // key focus.
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            //窗口大小和位置
            width = CommonUtils.dpToPx(80, this@VideoChatService)
            height = CommonUtils.dpToPx(140, this@VideoChatService)
            x = 30
            y = 30
        }
        // This is an exact match, so the foreground notification is started on API 26 and no other
        // level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            showForegroundNotification()
        }
        Log.e("dana", "onCreate")
    }

    /**
     * 开启一个前台通知
     */
    fun showForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return
        // A failure is only logged, and the service keeps running without foreground status.
        try {
            //通知服务运行中
            startForeground(
                55,
                //设置标题 描述图标 跳转页面
                ActiveServiceNotification().setNotification(
                    this, channelId, userIdKey,
                    R.drawable.bottom_consulting_doctors_selected, VideoChatActivity::class.java
                )
            )
        } catch (t: Exception) {
            Log.e("SERVICE", "Error in notification " + t.message)
        }
    }

    /**
     * 显示悬浮窗
     */
    @SuppressLint("InflateParams")
    fun showFloatingWindow() {
        //校验悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            // Returning here leaves any earlier overlay in place and the service still running.
            if (!Settings.canDrawOverlays(this)) {
                ToastUtil.showCenterLong("MEIYOUQUANXIAN")
                return
            }
        //浮窗View
        val inflater = LayoutInflater.from(this)
        // Dropping the old overlay first keeps repeated start commands from stacking windows.
        removeFloatingView()
        floatingView = inflater.inflate(R.layout.v_floating_window, null)
        //视频布局
        var cameraRoot: LinearLayout? = null
        floatingView!!.setOnTouchListener(
            VideoChatService.DragTouchListener(
                layoutParams!!,
                windowManager!!,
                object : OnItemClicks<String> {//点击事件
                    // The overlay is removed here, so the later stopSelf reaches onDestroy with a
                    // parentless view, and removeFloatingView skips it.
                    override fun invoke(item: String, i: Int) {
                        //移除悬浮窗
                        windowManager?.removeView(floatingView)
                        //拉起通话页面
                        val launchIntent = Intent(
                            this@VideoChatService,
                            VideoChatActivity::class.java
                        )
                        // NEW_TASK is needed because the activity is started from a service
                        // context rather than from an activity.
                        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(launchIntent)
                        //服务停止
                        stopSelf()
                    }
                }
            )
        )
        //没有视图说明异常进入
        if (AgoraManager.getInstance().remoteView == null) {
            // The new view was never attached, so stopping here leaves no window behind.
            stopSelf()
            return
        } else {
            //视频布局 修正
            if (AgoraManager.getInstance().remoteView != null && AgoraManager.getInstance().remoteView.parent != null)
                (AgoraManager.getInstance().remoteView.parent as ViewGroup).removeView(AgoraManager.getInstance().remoteView)
            //填充拉流聊天视图
            cameraRoot = floatingView?.findViewById(R.id.cameraRoot)
            // A view can have only one parent, which is why it was detached from its old parent
            // just above.
            cameraRoot?.run {
                removeAllViews()
                addView(AgoraManager.getInstance().remoteView)
            }
        }
        //显示
        windowManager!!.addView(floatingView, layoutParams)
    }


    /**
     * 手指拖动浮窗，短按视为点击
     */
    class DragTouchListener(
        private val layoutParams: WindowManager.LayoutParams,
        private val windowManager: WindowManager,
        private val lisenner: OnItemClicks<String>
    ) : View.OnTouchListener {
        /**
         * lastRaw* follows the latest pointer position, downRaw* and downTimeMillis record the
         * press.
         */
        private var lastRawX = 0
        private var lastRawY = 0
        private var downRawX = 0
        private var downRawY = 0
        private var downTimeMillis = 0L

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRawX = event.rawX.toInt()
                    lastRawY = event.rawY.toInt()
                    downRawX = lastRawX
                    downRawY = lastRawY
                    downTimeMillis = System.currentTimeMillis()
                }

                // A release within 500 ms counts as a tap when both axes moved under 50 px since
                // ACTION_DOWN, judged by the last position seen in ACTION_MOVE.
                MotionEvent.ACTION_UP -> {
                    //点击
                    if ((System.currentTimeMillis() - downTimeMillis) < 500 &&
                        (abs(lastRawX - downRawX) < 50 && abs(lastRawY - downRawY) < 50)
                    ) {
                        // Clearing the remote view's current parent leaves that view unattached
                        // before the callback runs.
                        if (AgoraManager.getInstance().remoteView != null && AgoraManager.getInstance().remoteView.parent != null)
                            (AgoraManager.getInstance().remoteView.parent as ViewGroup).removeAllViews()
                        // Example: a press at (100,200) whose last move reached (130,220) after
                        // 300 ms gives offsets of 30 and 20, so it counts as a tap.
                        lisenner.invoke("", 0)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val rawX = event.rawX.toInt()
                    val rawY = event.rawY.toInt()
                    // The deltas are measured from the previous event, so the window moves step by
                    // step with the finger.
                    val dx = rawX - lastRawX
                    val dy = rawY - lastRawY

                    lastRawX = rawX
                    lastRawY = rawY

                    //窗口靠右上角放置，水平方向反向偏移
                    layoutParams.x -= dx
                    // Example: a finger moving 10 px right and 10 px down lowers x by 10 and
                    // raises y by 10, so the window follows the finger.
                    layoutParams.y += dy

                    windowManager.updateViewLayout(view, layoutParams)
                }
            }
            // Every event is consumed, so dragging and tapping are handled only by this listener.
            return true

        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command rebuilds the overlay from the current remote view.
        showFloatingWindow()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Removing the overlay here drops it if it is still attached when the service ends another
        // way.
        removeFloatingView()
        super.onDestroy()
    }

    private fun removeFloatingView() {
        floatingView?.let { if (it.parent != null) windowManager?.removeView(it) }
    }
}
