/*
 * A screen for editing one line of text that returns the edited value to whoever launched it.
 * initWeight reads title, hint and content extras from the launching intent, replacing the field
 * defaults, then calls setupViews to fill the header and edit box and attach the click listener.
 * Both the back image and the finish button put the current text under "result" and close with
 * RESULT_OK.
 */
package com.dalveren.hxhapp.activitys.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import app.util.LayoutFixHelper
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_edit_detail.*

class EditDetailActivity : BaseActivity(), View.OnClickListener {
    // Defaults match the fallbacks passed to getString in initWeight, so a missing bundle or key
    // gives the same values.
    var titleText: String = "请输入"
    var hintText: String = "请输入昵称"
    var contentText: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_detail
    }

    override fun initState(savedInstanceState: Bundle?) {
    }

    fun setupViews() {
        // A title passed as an empty string falls back to the generic heading rather than showing
        // blank.
        tv_title.text = if (TextUtils.isEmpty(titleText)) "详情" else titleText
        tv_title.visibility=View.VISIBLE
        back_img.visibility=View.VISIBLE
        rightLin.visibility=View.VISIBLE
        right_btn1.visibility=View.VISIBLE
        right_btn1.text="完成"
        content_Edit.hint = hintText
        content_Edit.setText(contentText)
        right_btn1.setBackgroundColor(ContextCompat.getColor(this,R.color.homeselectBlueColor))
        // 设置右上角完成按钮点击事件
        right_btn1.setOnClickListener(this)
        back_img.setOnClickListener(this)
    }

    override fun initWeight() {
        // 1. 基本窗口设置
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        // 2. 适配软导航栏
        if (LayoutFixHelper.hasSoftNavigationBar(this)) {
            LayoutFixHelper.assistView(findViewById(android.R.id.content))
        }
        val bundle: Bundle? = intent.extras
        // 获取传递过来的参数变量
        if (bundle != null) {
            titleText = bundle.getString("title", "请输入")
            hintText = bundle.getString("hint", "请输入昵称")
            contentText = bundle.getString("content", "")
        }
        // 初始化视图
        setupViews()
    }

    override fun onClick(v: View?) {
        // Both branches act the same, so the caller receives the edited text whichever button is
        // pressed.
        when (v) {
            // 返回按钮
            back_img -> {
                val content: String = content_Edit.text.toString()
                // The launching intent is reused as result data, so its original extras travel
                // back alongside "result".
                val intent: Intent = intent
                intent.putExtra("result", content)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // 完成按钮
            right_btn1 -> {
                val content: String = content_Edit.text.toString()
                val intent: Intent = intent
                intent.putExtra("result", content)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

}
