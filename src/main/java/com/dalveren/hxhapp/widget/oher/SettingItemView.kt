/*
 * A custom settings row: the constructor inflates view_setting_item into this RelativeLayout,
 * reads SettingItemView XML attributes, and applies them to a left and a right TextView inside a
 * margined container. All styling happens once, in initViews, during construction. After that, the
 * public setters only change text, click listeners or the right start icon. The right end icon is
 * kept in rightDrawable so that setRightDrawableLeft can swap the start icon without losing it.
 */
package com.dalveren.hxhapp.widget.oher

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import app.util.StatusBarUtils

import com.dalveren.hxhapp.R

class SettingItemView : RelativeLayout {
    /**
     * The right end drawable from XML, saved so setRightDrawableLeft can apply it again. It is
     * null when the attribute is absent.
     */
    private var rightDrawable: Drawable? = null
    /**
     * Each lateinit view is assigned in initViews, which both constructors call, so they are ready
     * once construction ends.
     */
    lateinit var mRl_container: RelativeLayout
    lateinit var mTv_left: TextView
    lateinit var mIv_reddot: ImageView
    lateinit var mTv_right: TextView

    /**
     * Pixel size given to the left start drawable's bounds. It stays 0 when no left start drawable
     * is set.
     */
    private var iconWidth: Int = 0
    private var iconHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context, attrs)
    }

    /**
     * Must run from a constructor. The getDimensionPixelSize calls below need the TypedArray, so
     * they all happen before it is recycled.
     */
    private fun initViews(context: Context, attrs: AttributeSet?) {
        // item layout resource
        val view = LayoutInflater.from(context).inflate(R.layout.view_setting_item, this)
        mRl_container = view.findViewById<RelativeLayout>(R.id.rl_container)
        mTv_left = view.findViewById<TextView>(R.id.tv_left)
        mIv_reddot = view.findViewById<ImageView>(R.id.iv_reddot)
        mTv_right = view.findViewById<TextView>(R.id.tv_right)
        // The TypedArray must be recycled once reading is done, as it is below after the icon size
        // is read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)
        // indexCount counts only the attributes actually set in XML, so any attribute left out
        // keeps its default below.
        val indexCount = array.indexCount

        var leftText: CharSequence = ""
        var tvRight: CharSequence = ""
        var leftDrawableStart: Drawable? = null
        var leftDrawableEnd: Drawable? = null
        var drawablePadding = 0
        var marginLeft = 0
        var marginRight = 0
        var leftBackground: Drawable? = null
        var leftTextColor: ColorStateList? = null
        // The defaults 20 and 26 are already pixels, since they go to setTextSize with
        // COMPLEX_UNIT_PX.
        var leftTextSize = 20
        var rightBackground: Drawable? = null
        var rightDrawableStart: Drawable? = null
        var rightDrawablePadding = 0
        var rightDrawableEnd: Drawable? = null
        var rightTextColor: ColorStateList? = null
        var rightTextSize = 26


        // indices into R.styleable.SettingItemView
        for (i in 0 until indexCount) {
            val index = array.getIndex(i)
            when (index) {
                R.styleable.SettingItemView_siv03_leftDrawableStart -> leftDrawableStart =
                    array.getDrawable(index)
                R.styleable.SettingItemView_siv05_leftDrawableEnd -> leftDrawableEnd =
                    array.getDrawable(index)
                R.styleable.SettingItemView_siv06_leftText -> leftText = array.getText(index)
                R.styleable.SettingItemView_siv04_drawablePadding -> drawablePadding =
                    array.getDimensionPixelSize(index, drawablePadding)
                R.styleable.SettingItemView_siv07_leftTextColor -> leftTextColor =
                    array.getColorStateList(index)
                // getDimensionPixelSize converts sp or dp to pixels. For example, 14sp at a scaled
                // density of 2 gives 28, and setting it as PX gives 28px. If it were set as SP,
                // the size would be scaled again to 56px.
                R.styleable.SettingItemView_siv08_leftTextSize -> leftTextSize =
                    array.getDimensionPixelSize(index, leftTextSize)
                R.styleable.SettingItemView_siv09_marginLeft -> marginLeft =
                    array.getDimensionPixelSize(index, marginLeft)
                R.styleable.SettingItemView_siv10_marginRight -> marginRight =
                    array.getDimensionPixelSize(index, marginRight)
                R.styleable.SettingItemView_siv02_leftBackground -> leftBackground =
                    array.getDrawable(index)

                R.styleable.SettingItemView_siv12_rightDrawableStart -> rightDrawableStart =
                    array.getDrawable(index)
                R.styleable.SettingItemView_siv13_rightDrawablePadding -> rightDrawablePadding =
                    array.getDimensionPixelSize(index, rightDrawablePadding)
                R.styleable.SettingItemView_siv14_rightDrawableEnd -> rightDrawableEnd =
                    array.getDrawable(index)
                R.styleable.SettingItemView_siv15_rightText -> tvRight = array.getText(index)
                R.styleable.SettingItemView_siv16_rightTextColor -> rightTextColor =
                    array.getColorStateList(index)
                R.styleable.SettingItemView_siv17_rightTextSize -> rightTextSize =
                    array.getDimensionPixelSize(index, rightTextSize)
                R.styleable.SettingItemView_siv11_rightBackground -> rightBackground =
                    array.getDrawable(index)

                else -> {}
            }
        }

        // setCompoundDrawables draws only inside existing bounds, so the start icon is sized here.
        // The iconWidth and iconHeight attributes give its size, falling back to the drawable's
        // minimum size.
        if (leftDrawableStart != null) {
            // Read after the loop from the still-open array, because the fallback needs the
            // drawable. A 48x48 minimum size with neither attribute set gives bounds of (0, 0, 48,
            // 48).
            iconWidth = array.getDimensionPixelSize(
                R.styleable.SettingItemView_siv01_iconWidth,
                leftDrawableStart.minimumWidth
            )
            iconHeight = array.getDimensionPixelSize(
                R.styleable.SettingItemView_siv00_iconHeight,
                leftDrawableStart.minimumHeight
            )
            leftDrawableStart.setBounds(0, 0, iconWidth, iconHeight)
        }
        array.recycle()

        // 设置左右边距
        val layoutParams = mRl_container.layoutParams as MarginLayoutParams
        layoutParams.leftMargin = marginLeft
        layoutParams.rightMargin = marginRight


        //左边属性
        StatusBarUtils.setViewBackground(mTv_left, leftBackground)
        // This uses the bounds set above and not intrinsic bounds. The left end drawable gets no
        // bounds here, so it keeps whatever bounds it already has.
        mTv_left.setCompoundDrawables(leftDrawableStart, null, leftDrawableEnd, null)
        mTv_left.compoundDrawablePadding = drawablePadding
        // Without a color attribute the text is black.
        mTv_left.setTextColor(leftTextColor ?: ColorStateList.valueOf(Color.BLACK))
        mTv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
        // SPANNABLE stores the text as a Spannable, so spans can be added to it later.
        mTv_left.setText(leftText, TextView.BufferType.SPANNABLE)


        //右边属性
        StatusBarUtils.setViewBackground(mTv_right, rightBackground)
        // Here the right drawables use their intrinsic sizes, unlike the left start icon.
        mTv_right.setCompoundDrawablesWithIntrinsicBounds(
            rightDrawableStart,
            null,
            rightDrawableEnd,
            null
        )
        mTv_right.compoundDrawablePadding = rightDrawablePadding
        mTv_right.setTextColor(rightTextColor ?: ColorStateList.valueOf(Color.BLACK))
        mTv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        mTv_right.setText(tvRight, TextView.BufferType.SPANNABLE)

        rightDrawable = rightDrawableEnd
    }

    /**
     * toString drops any spans and returns plain text.
     */
    fun getRightText(): String {
        return mTv_right.text.toString()
    }

    fun setLeftClickListener(l: OnClickListener) {
        mTv_left.setOnClickListener(l)
    }

    fun setLeftTextView(text: String) {
        mTv_left.text = text
    }

    fun setRightClickListener(l: OnClickListener) {
        mTv_right.setOnClickListener(l)
    }

    /**
     * Replaces the right start icon at its intrinsic size and re-applies the saved end icon. The
     * start icon set in XML is not kept.
     */
    fun setRightDrawableLeft(rightViewDrawableLeft: Drawable) {
        mTv_right.setCompoundDrawablesWithIntrinsicBounds(
            rightViewDrawableLeft,
            null,
            rightDrawable,
            null
        )
    }

    fun setRightText(text: CharSequence) {
        mTv_right.text = text
    }
}
