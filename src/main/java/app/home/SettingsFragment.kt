/*
 * Runs the settings screen: back, change password, clear cache with a size readout, update check,
 * theme choice and logout. One onClick handles every row by comparing the clicked view with views
 * looked up by id. The theme row opens a bottom popup, and PopupHelper calls back into
 * getChildView to wire up its picker. The chosen label is kept as the theme row's right text, and
 * on confirm it is turned into an AppCompatDelegate night mode stored under "MODE_NIGHT".
 * initWeight turns the stored mode back into a label, and a change of mode restarts the process.
 */
package app.home

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.dialog.PopupHelper
import app.util.CacheUtils
import app.util.CommonUtils
import app.util.DialogHelper
import app.util.PrefsStore
import app.util.StatusBarUtils
import app.util.TextFormatUtils
import app.util.ToastUtil
import cn.jpush.im.android.api.JMessageClient
import com.tencent.bugly.beta.Beta
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.activitys.home.MainActivity
import com.dalveren.hxhapp.activitys.splash.ForgotPassWordActivity
import com.dalveren.hxhapp.activitys.splash.LoginActivity
import com.dalveren.hxhapp.base.BaseFragment
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.view.PickerScrollView
import com.dalveren.hxhapp.widget.oher.SettingItemView
import org.jetbrains.anko.startActivity
import kotlin.math.roundToInt

/**
 * 设置
 */
class SettingsFragment : BaseFragment(), View.OnClickListener, PopupHelper.ChildViewCallback {

  companion object {
    fun newInstance(bundle: Bundle): SettingsFragment {
      val fragment = SettingsFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  /**
   * 重启应用
   */
  private fun restartApp() {
    // A new-task launch of MainActivity followed by killing this process makes the app start again
    // in a fresh process.
    val intent = Intent(mActivity, MainActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    mActivity.startActivity(intent)
    Process.killProcess(Process.myPid())
  }

  private fun showThemePicker(view: View) {
    // The popup width is the shorter screen side minus 10 and its height is half the longer side,
    // rounded. For example, on a 1080x2340 screen that gives 1070x1170.
    val maxScreenSize = CommonUtils.getMaxScreenSize(mActivity)
    PopupHelper.getBuilder().apply {
      this.layoutResId = R.layout.choice_theme_layout
      this.setAnimationStyle(R.style.pop_animation)
      this.background = ContextCompat.getDrawable(mActivity, R.drawable.popwindow_bg)
      this.setSize(
        CommonUtils.getMinScreenSize(
          mActivity
        ) - 10, (maxScreenSize * 0.5F).roundToInt()
      )
      this.childCallback = this@SettingsFragment
      this.setDimBackground(true)
      this.dimAmount = .7f
      this.background = ColorDrawable(999999)
    }.show(mActivity).showAtBottom(view)
  }

  override fun getChildView(popupWindow: PopupWindow?, view: View?, layoutResId: Int) {
    // Only the theme layout is wired; other layouts are left untouched.
    if (layoutResId == R.layout.choice_theme_layout) {
      val cancelView = view?.findViewById<TextView>(R.id.cancelBtn)
      val sureBtn = view?.findViewById<TextView>(R.id.sureBtn)
      val title = view?.findViewById<TextView>(R.id.title)
      val picker = view?.findViewById<PickerScrollView>(R.id.picker)
      title?.text = resources.getString(R.string.theme_title)
      picker?.setData(TextFormatUtils.getThemeModes())
      // The picker starts on the label shown on the theme row, and each scroll writes the chosen
      // label straight back to that row.
      picker?.setSelected(requireView().findViewById<SettingItemView>(R.id.SettingTheme).getRightText())
      picker?.setOnSelectListener(object : PickerScrollView.OnItemSelectListener {
        override fun onItemSelected(text: String) {
          requireView().findViewById<SettingItemView>(R.id.SettingTheme).setRightText(text)
        }
      })
      sureBtn?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
          // The mode is read before any write so that it can be compared after confirming.
          val old_mode = PrefsStore.getInt2("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_NO)
          // These three labels match the ones initWeight shows; any other text leaves the stored
          // mode unchanged.
          when (requireView().findViewById<SettingItemView>(R.id.SettingTheme).getRightText()) {
            "跟随系统" -> {
              PrefsStore.putInt("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }

            "白天模式" -> {
              PrefsStore.putInt("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_NO)
            }

            "夜间模式" -> {
              PrefsStore.putInt("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_YES)
            }
          }
          popupWindow?.dismiss()
          // The restart happens only when the mode actually changes. For example, stored
          // MODE_NIGHT_NO with "夜间模式" chosen stores MODE_NIGHT_YES and restarts, while choosing
          // the current mode only closes the popup.
          if (!TextUtils.isEmpty(requireView().findViewById<SettingItemView>(R.id.SettingTheme).getRightText())) {
            val new_mode = PrefsStore.getInt2("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_NO)
            if (old_mode != new_mode) {
              restartApp()
            }
          }
        }
      })
      cancelView?.setOnClickListener(PopupDismissListener(popupWindow))
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_settings
  }

  override fun initWeight(view: View) {
    //修改状态栏
    StatusBarUtils.setStatusBar(mActivity)
    //添加view到状态栏同高
    val statusBarHeight = StatusBarUtils.getStatusBarHeight(mActivity)
    setStatusBarHeight(statusBarHeight)
    requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
    //点击返回键
    requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.LogoutBtn).setOnClickListener(this)
    requireView().findViewById<SettingItemView>(R.id.SettingChangePwd).setOnClickListener(this)
    //清除缓存
    requireView().findViewById<SettingItemView>(R.id.SettingClearCache).setOnClickListener(this)
    //检查更新
    requireView().findViewById<SettingItemView>(R.id.SettingUpdate).setOnClickListener(this)
    //主题
    requireView().findViewById<SettingItemView>(R.id.SettingTheme).setOnClickListener(this)
    //标题
    requireView().findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.setting_title)
    // The size shown is the sum of the internal cache directory and the external files directory.
    // If the measurement throws, the error is logged and the row keeps no size text.
    try {
      val dirSize = CacheUtils.getDirSize(
        mActivity.cacheDir
      ) + CacheUtils.getDirSize(
        mActivity.getExternalFilesDir(
          null
        )
      )
      val formatFileSize = CacheUtils.formatFileSize(dirSize.toDouble())
      requireView().findViewById<SettingItemView>(R.id.SettingClearCache).setRightText(formatFileSize)
    } catch (e: Exception) {
      e.printStackTrace()
    }

    requireView().findViewById<SettingItemView>(R.id.SettingUpdate).setRightText("v1.0.6")

    // Clicking the title sets this activity's local night mode and recreates it, without touching
    // the stored preference.
    requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        mActivity.delegate.setLocalNightMode(2)
        mActivity.recreate()
      }
    })

    //主题显示
    val nightMode = PrefsStore.getInt2("MODE_NIGHT", AppCompatDelegate.MODE_NIGHT_NO)
    when (nightMode) {
      AppCompatDelegate.MODE_NIGHT_NO -> {
        //白天模式
        requireView().findViewById<SettingItemView>(R.id.SettingTheme).setRightText("白天模式")
      }

      AppCompatDelegate.MODE_NIGHT_YES -> {
        //夜间模式
        requireView().findViewById<SettingItemView>(R.id.SettingTheme).setRightText("夜间模式")
      }

      AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> {
        //跟随系统
        requireView().findViewById<SettingItemView>(R.id.SettingTheme).setRightText("跟随系统")
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onClick(v: View?) {
    // The views are looked up again on every click, and only the first branch that matches acts.
    if (v == requireView().findViewById<ImageView>(R.id.back_img)) {
      //返回
      mActivity.finish()
    } else if (v == requireView().findViewById<SettingItemView>(R.id.SettingChangePwd)) {
      //修改密码
      mActivity.startActivity<ForgotPassWordActivity>("isChange" to true)
      // The password screen opens in change mode, and this screen closes.
      mActivity.finish()
    } else if (v == requireView().findViewById<SettingItemView>(R.id.SettingClearCache)) {
      //清除缓存
      Log.d(tag, "清除缓存")
      // The size is measured again after clearing, so the row shows whatever space remains.
      CacheUtils.clearAppCache(mActivity)
      ToastUtil.showBottomShort("清除成功")
      try {
        val dirSize = CacheUtils.getDirSize(
          mActivity.cacheDir
        ) + CacheUtils.getDirSize(
          mActivity.getExternalFilesDir(
            null
          )
        )
        val formatFileSize = CacheUtils.formatFileSize(dirSize.toDouble())
        requireView().findViewById<SettingItemView>(R.id.SettingClearCache).setRightText(formatFileSize)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    } else if (v == requireView().findViewById<SettingItemView>(R.id.SettingUpdate)) {
      //版本更新
      Beta.checkUpgrade()
    } else if (v == requireView().findViewById<SettingItemView>(R.id.SettingTheme)) {
      //主题
      showThemePicker(requireView().findViewById<SettingItemView>(R.id.SettingTheme))
    } else if (v == requireView().findViewById<TextView>(R.id.LogoutBtn)) {
      //退出
      DialogHelper.showConfirmDialog(mActivity, "退出后部分功能将不能使用，是否继续退出？", "退出", "取消",
        object : CommonDialogListener {
          override fun onCommonComplete(flag: Int) {
            // Only flag 1 logs out; any other value leaves the session as it is.
            if (flag == 1) {
              // The user name is read before clear2 wipes the stored preferences and written back
              // afterwards, so it survives logout.
              val userName = PrefsStore.getString2("wcs_nh_userName")
              //清除保存的信息
              PrefsStore.clear2()
              //退出极光
              JMessageClient.logout()
              //保留用户名
              PrefsStore.putString("wcs_nh_userName", userName)
              mActivity.startActivity<LoginActivity>()
              mActivity.finish()
            }
          }
        })
    }
  }
}
