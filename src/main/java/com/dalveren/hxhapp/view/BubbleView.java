/*
 * Draws an audio status bubble: a light rectangle, a progress bar over it, a stroked outline path
 * whose outside is then painted in the background color so only the bubble shape shows, a status
 * label, the clip time and a three-frame icon. layout derives the inner bounds and height from
 * padding, and getPath, drawText and drawIcon all read them, so a layout must happen before
 * drawing. State picks the label and whether the icon animates; setmProgress moves downloading to
 * ready and playing to complete when progress hits exactly 1. A touch down reports the current
 * state to the registered OnStateClickListener.
 */
package com.dalveren.hxhapp.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dalveren.hxhapp.R;

public class BubbleView extends View {
    public String TAG = "BubbleView";
    public int lineColor;//边框颜色
    public int textColor;//状态提示文字的颜色
    public int timeColor;//状态提示框中的时间显示文字颜色
    public int backgroundColor;//音频状态提示框的背景色
    public float textSize;//音频状态文字的大小
    public int progressColor;//音频进度条的颜色
    public float padding;//padding 值
    /**
     * Fallback colors are ARGB ints; defaultRectColor is the fill under the progress bar and has
     * no attribute or setter, and defaultTextSize is in pixels because it is the getDimension
     * fallback.
     */
    public int defaultLineColor=0xFFFF4500;
    public int defaultTextColor=0xFFFF0000;
    public int defaultTimeColor=0XFF666666;
    public float defaultTextSize=20;
    public int defaultBackgroundColor=0xFFFFFFFF;
    public int defaultRectColor=0xFFEDFBF3;
    public int defaultProgressColor=0x7FFFA500;
    public float defaultPadding=2;

    public float progress;//进度
    /**
     * Horizontal space kept for the time text: beside the bubble body on its right in BUBBLE, on
     * its left in BUBBLE_RIGHT, and at both ends in CIRCULAR; setTime replaces the starting 50
     * with a measured width.
     */
    public float arrowWidth=50;//时间文字区域的宽度

    /**
     * Inner drawing bounds in the view's own coordinates, filled in by layout; every draw helper
     * reads them, so they are zero until the first layout.
     */
    public float left;
    public float right;
    public float top;
    public float bottom;

    //音频状态提示框的宽高
    public float width;
    /**
     * width is the full view width with no padding removed, while height is the inner height
     * (bottom - top) and sets the corner radii, tail size and icon size.
     */
    public float height;

    //音频状态图片
    public Bitmap icon;
    /**
     * The icon is treated as a horizontal strip of three equal frames, so these sizes are divided
     * by three when choosing a frame.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    //音频时间显示
    public String time="00'";
    //准备播放状态下的显示文字
    public String showStr="";
    //未购买的状态显示
    public String notPayStr="1元旁听";

    public Style style;
    public State state=State.STATE_NOT_PAY;
    /**
     * Rebuilt on every draw by drawBackground and drawProgress; it holds the last rectangle drawn.
     */
    public RectF progressRect = null;


    public Paint rectPaint;//音频提示框背景
    public Paint progressPaint;//进度提示
    public Paint strokePaint;//边框线
    public Paint bubbleFillPaint;//画笔的背景
    public Paint bitmapPaint;
    public TextPaint textPaint;

    public int leftMargin;//view 和parent的间隔
    public int rightMargin;//view 和parent的间隔
    public int topMargin;//view 和parent的间隔
    public int bottomMargin;//view 和parent的间隔

    public OnStateClickListener clickListener;



    /**
     * Reads no attributes, so colors, text size and padding stay zero apart from what initPaint
     * fills in for lineColor and backgroundColor.
     */
    public BubbleView(Context context) {
        super(context);
        style=Style.BUBBLE;
        progressRect=null;
        initPaint();
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style=Style.BUBBLE;
        progressRect=null;
        // Attribute values fall back to the defaults above; a style value other than 0, 1 or 2
        // leaves the BUBBLE style set just before.
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.BubbleAttr);
        lineColor=a.getColor(R.styleable.BubbleAttr_bubbleG_lineColor, defaultLineColor);
        textColor=a.getColor(R.styleable.BubbleAttr_bubbleC_textColor, defaultTextColor);
        timeColor=a.getColor(R.styleable.BubbleAttr_bubbleE_timeColor,defaultTimeColor);
        backgroundColor=a.getColor(R.styleable.BubbleAttr_bubbleA_backgroundColor, defaultBackgroundColor);
        textSize=a.getDimension(R.styleable.BubbleAttr_bubbleD_textSize, defaultTextSize);
        progressColor=a.getColor(R.styleable.BubbleAttr_bubbleI_progressColor, defaultProgressColor);
        padding=a.getDimension(R.styleable.BubbleAttr_bubbleH_padding, defaultPadding);
        int imgId=a.getResourceId(R.styleable.BubbleAttr_bubbleB_image, R.mipmap.ic_bubble_voice);
        //判断画图的样式
        int styleInt=a.getInteger(R.styleable.BubbleAttr_bubbleF_style, 1);
        Log.d("BubbleRightView", "style = "+styleInt);
        switch (styleInt){
            case 0:
                style=Style.CIRCULAR;
                break;
            case 1:
                style=Style.BUBBLE;
                break;
            case 2:
                style=Style.BUBBLE_RIGHT;
                break;
        }
        // The attributes are copied into fields first because initPaint builds the paints from
        // those fields.
        a.recycle();
        initPaint();

        // The cast needs the image resource, by default ic_bubble_voice, to resolve to a
        // BitmapDrawable.
        BitmapDrawable drawable=(BitmapDrawable)ContextCompat.getDrawable(context, imgId);
        icon=drawable.getBitmap();
        bitmapWidth=icon.getWidth();
        bitmapHeight=icon.getHeight();
    }

    /**
     * Sets only style and progressRect; it passes no defStyleAttr on, reads no attributes and does
     * not call initPaint.
     */
    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        style=Style.BUBBLE;
        progressRect=null;
    }

    public final int measureTextWidth(String text,TextPaint textPaint){
        // Adds 10 px of slack after truncating: text measuring 42.7 px gives 52.
        return (int)textPaint.measureText(text)+10;
    }


    /**
     * 设置外边框颜色
     */
    public void setLinesColor(int line_color) {
        // Only stores the value; strokePaint took its color in initPaint, so the outline keeps the
        // old color until initPaint runs again.
        this.lineColor=line_color;
    }


    /**
     * 设置背景颜色
     */
    public void setBackGroudColor(int back_color) {
        // As with setLinesColor, bubbleFillPaint keeps its color until initPaint runs again, and
        // no redraw is requested.
        this.backgroundColor=back_color;
    }

    /**
     * 设置屏幕对应的padding值
     */
    public void setPading(float padding) {
        // Takes effect at the next layout call, which is where the inner bounds are derived from
        // padding.
        this.padding=padding;
    }


    /**
     * 设置进度条的颜色
     */
    public void setProgressColor(int progressColor) {
        // progressPaint got its color in initPaint, so the bar color changes only after initPaint
        // runs again.
        this.progressColor=progressColor;
    }


    /**
     * 设置进度
     */
    public void setmProgress(float mProgress) {
        // Only an exact 1 counts as finished: downloading then becomes READY and playing becomes
        // COMPLETE, both with the bar reset to 0; in any other state 1 is kept and the bar spans
        // the full width.
        if (state==State.STATE_DOWN_LOADING&&mProgress==1) {//进度为正在下载状态时
            progress=0;
            state=State.STATE_READY;
        }else if (state==State.STATE_PLAYYING&&mProgress==1){
            progress=0;
            state=State.STATE_COMPLETE;
        }else {
            progress=mProgress;
        }
        //请求重新绘制
        postInvalidate();
    }


    /**
     * 设置音频文字
     */
    public void setTime(String showTime) {
        // Uses textPaint, so initPaint must have run; the bubble body's time-side edge moves with
        // the measured width, e.g. text measuring 30 px gives a 40 px time area.
        this.time =showTime;
        /**
         * 根据字符串求取整个字符长度，并在末尾添加回退空间，然后赋值给时间文字区域的宽度。
         */
        arrowWidth=measureTextWidth(time,textPaint);//同时根据字符串的长度来实现width的做适应性调整
        postInvalidate();
    }

    /**
     * 设置准备播放状态下显示的文字字符串
     */
    public void setShowStr(String info) {
        this.showStr=info;
        postInvalidate();
    }
    /**
     * Text shown for STATE_NOT_PAY; an empty string makes drawText fall back to its built-in
     * label.
     */
    public void setNotPayStr(String info) {
        this.notPayStr=info;
        postInvalidate();
    }

    /**
     * 设置状态值
     */
    public void setState(State state) {
        // READY and COMPLETE clear the bar; other states keep the current progress.
        this.state=state;
        if (state==State.STATE_READY||state==State.STATE_COMPLETE) {
            progress=0;
        }
        postInvalidate();
    }

    public State getState() {
        return state;
    }

    public String getTime() {
        return time;
    }


    public float getProgress() {
        return progress;
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int text_color) {
        // Takes effect at the next draw, because drawText copies textColor into textPaint when it
        // draws, but no redraw is requested here.
        this.textColor=text_color;
    }

    /**
     * 设置时间文字颜色
     *
     */

    public void setTimeColor(int text_color){this.timeColor=text_color;}

    /**
     * 设置文本字体大小
     */
    public void setTextSize(float textSize) {
        // textPaint's size was set in initPaint, so this value is not applied to drawing until
        // initPaint runs again.
        this.textSize=textSize;
    }

    /**
     * 设置显示样式
     */
    public void setStyle(Style style) {
        this.style=style;
        postInvalidate();
    }

    /**
     * Builds the outline in inner coordinates. BUBBLE is a rounded body ending at right -
     * arrowWidth with a tail pointing left from the middle of its left edge; BUBBLE_RIGHT mirrors
     * it; any other style is a tailless capsule. The tail is height/4 deep, and because bottom -
     * top equals height, top + (bottom - top)/2 is the vertical middle.
     */
    private Path getPath() {
        Path path = new Path();
        if (style == Style.BUBBLE) {
            path.moveTo(left + height /2, bottom);
            // A bubble shorter than two text lines gets fully round corners of radius height/2 on
            // the time side; a taller one gets radius height/4 with a straight edge between.
            if (height < getTextHeight(textPaint) * 2) {
                path.lineTo(right - arrowWidth -height / 2, bottom);
                path.quadTo(right - arrowWidth, bottom, right-arrowWidth, top + height / 2);
                path.quadTo(right - arrowWidth, top, right - arrowWidth -height / 2, top);
            } else {
                path.lineTo(right - arrowWidth -height / 4, bottom);
                path.quadTo(right - arrowWidth, bottom, right - arrowWidth, bottom -height/4);
                path.lineTo(right-arrowWidth, top + height / 4);
                path.quadTo(right - arrowWidth, top, right - arrowWidth -height / 4, top);
            }

            path.lineTo(left + height / 2, top);
            path.quadTo(left + height /4, top, left + height /4, top +height/4);
            path.lineTo(left + height /4, top+(bottom-top)/2 -height/4);
            // Tail tip: with top 2 and height 60 it sits at (left, 32), with the tail's straight
            // edges at left + 15.
            path.quadTo(left + height /4, top+(bottom-top)/2, left,top+(bottom-top)/2);
            path.quadTo(left + height /4, top+(bottom-top)/2, left + height /4, top +(bottom-top)/2+ height /4);
            path.lineTo(left + height /4,bottom -height/4 );
            path.quadTo(left + height /4, bottom, left + height /2, bottom);
        } else if (style == Style.BUBBLE_RIGHT) {
            // Mirror of BUBBLE: the body starts at left + arrowWidth and the tail points right
            // from the middle of the right edge.
            if (height < getTextHeight(textPaint) * 2) {
                path.moveTo(left + arrowWidth +height / 2, top);
                path.quadTo(left + arrowWidth, top, left + arrowWidth, top +  height / 2);
                path.quadTo(left + arrowWidth, bottom, left + arrowWidth + height / 2, bottom);
                path.lineTo(right - height / 2, bottom);
                path.quadTo(right - height /4, bottom, right - height /4, bottom - height /4);
                path.lineTo(right - height /4, bottom - (bottom-top)/2 + height /4);
                path.quadTo(right - height /4, bottom - (bottom-top)/2, right ,bottom - (bottom-top)/2);
                path.quadTo(right - height /4, bottom - (bottom-top)/2, right - height /4 , bottom - (bottom-top)/2 -height /4);
                path.lineTo(right - height /4, top +  height /4);
                path.quadTo(right - height /4, top, right - height / 2, top);
                path.lineTo(left + arrowWidth + height / 4, top);
            } else {
                path.moveTo(left + arrowWidth +height / 4, top);
                path.quadTo(left + arrowWidth, top, left + arrowWidth, top +  height /4);
                path.lineTo(left + arrowWidth, bottom -height / 4);
                path.quadTo(left + arrowWidth, bottom, left + arrowWidth + height / 4, bottom);
                path.lineTo(right - height/2, bottom);
                path.quadTo(right -  height / 4, bottom, right -  height/4, bottom - height /4);
                path.lineTo(right -  height / 4, bottom-(bottom-top)/2 +height / 4);
                path.quadTo(right -  height / 4, bottom-(bottom-top)/2, right, bottom-(bottom-top)/2);
                path.quadTo(right -  height / 4, bottom-(bottom-top)/2, right -  height / 4, bottom-(bottom-top)/2-height/4);
                path.lineTo(right -  height / 4, top + height / 4);
                path.quadTo(right -  height / 4, top, right - height / 2, top);
                path.lineTo(left + arrowWidth + height / 4, top);
            }
        } else {
            // CIRCULAR: a capsule with half-circle ends of radius height/2, inset by arrowWidth at
            // both sides and without a tail.
            path.moveTo(left + arrowWidth +height / 2, bottom);
            path.lineTo(right - arrowWidth -height / 2, bottom);
            path.quadTo(right - arrowWidth, bottom, right-arrowWidth, top + height / 2);
            path.quadTo(right - arrowWidth, top, right - arrowWidth -height / 2, top);
            path.lineTo(left + arrowWidth +height / 2, top);
            path.quadTo(left + arrowWidth, top, left + arrowWidth, top +  height / 2);
            path.quadTo(left + arrowWidth, bottom, left + arrowWidth + height / 2, bottom);
        }
        path.close();
        return path;
    }


    public final void drawBackground(Canvas canvas) {
        // Fills the whole inner rectangle with the fixed light color; onDraw later paints over
        // everything outside the bubble outline.
        progressRect=new RectF(left , top, right, bottom);
        canvas.drawRect(progressRect, rectPaint);
    }


    public final void drawProgress(Canvas canvas, float pro) {
        if(style==Style.BUBBLE_RIGHT){
            // The bar grows leftward from right in BUBBLE_RIGHT and rightward from left otherwise,
            // scaled by the full view width: width 300 and pro 0.25 give a 75 px bar.
            progressRect=new RectF(right , top, right-width*pro, bottom);
        }else {
            progressRect=new RectF(left, top, width*pro+left, bottom);
        }

        canvas.drawRect(progressRect, progressPaint);
    }

    public final void drawText(Canvas canvas) {
        String text="";
        // Only BUBBLE and BUBBLE_RIGHT draw text; CIRCULAR draws none.
        if(style==Style.BUBBLE){
            if(!TextUtils.isEmpty(time)){
                textPaint.setColor(timeColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // The time starts 10 px into the reserved area, the same slack measureTextWidth
                // adds, with its baseline a quarter text height below the middle.
                canvas.drawText(time, right - arrowWidth+10, top +  height / 2 + getTextHeight(textPaint) / 4, textPaint);
            }
            textPaint.setColor(textColor);
            // STATE_NO_TEXT matches no case, so text stays empty and no label appears.
            switch (state) {
                case STATE_NOT_PAY:
                    if(!TextUtils.isEmpty(notPayStr)){
                        text=notPayStr;
                    }else {
                        text = "1元旁听";
                    }
                    break;
                case STATE_DOWN_LOADING:
                    text = "正在下载";
                    break;
                case STATE_COMPLETE:
                    text = "播放完成";
                    break;
                case STATE_READY:
                    text = "点击播放";
                    break;
                case STATE_PLAYYING:
                    text = "点击暂停";
                    break;
                case STATE_PAUSE:
                    text = "点击继续";
                    break;
            }
            // Inside this branch the ternary always gives height/2, so the label starts at left +
            // 1.5 × height, past the icon drawn from left + height/2 to left + height; height 60
            // puts it at left + 90. The shift divides the text height by four.
            canvas.drawText(text, left + height +(style == Style.BUBBLE ?height /2 : height / 4), top +  height / 2 + (getTextHeight(textPaint)>> 2), textPaint);
        }else if(style==Style.BUBBLE_RIGHT){
            if(!TextUtils.isEmpty(time)){
                 textPaint.setColor(textColor);
                 textPaint.setTextAlign(Paint.Align.LEFT);

                // The time is drawn in textColor here rather than timeColor, at the very left,
                // with its baseline one font descent below the vertical middle.
                canvas.drawText(time, left ,
                        bottom -  height / 2+(textPaint.getFontMetrics().descent), textPaint);
            }

            switch (state) {
                case STATE_NOT_PAY:
                    if(!TextUtils.isEmpty(notPayStr)){
                        text=notPayStr;
                    }else {
                        text = "1元旁听";
                    }
                    break;
                case STATE_DOWN_LOADING:
                    text = "正在下载";
                    break;
                case STATE_COMPLETE:
                    text = "播放完成";
                    break;
                case STATE_READY:
                    // READY is the only state whose label can be replaced, through setShowStr.
                    if(!TextUtils.isEmpty(showStr)){
                        text=showStr;
                    }else {
                        text = "点击播放";
                    }
                    break;
                case STATE_PLAYYING:
                    text = "点击暂停";
                    break;
                case STATE_PAUSE:
                    text = "点击继续";
                    break;
            }
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // Right-aligned so the label ends at right - 1.5 × height, just left of the icon drawn
            // from right - height to right - height/2; the RIGHT alignment stays on textPaint
            // after this call.
            canvas.drawText(text, right - height-height / 2 , bottom -  height / 2+(textPaint.getFontMetrics().descent), textPaint);
        }

    }



    /*
     * 根据字体度量求文本所占用的高度
     */

    public final int getTextHeight(TextPaint paint) {
        Paint.FontMetrics fm=paint.getFontMetrics();
        // Full line height from the font metrics, independent of the string, truncated to int.
        return (int)(fm.bottom-fm.top);
    }

    //初始化画笔
    public final void initPaint() {
        Log.d(TAG, "initPaint: ");
        // Zero is taken as unset, so a color value of 0 is never kept for the outline or the
        // bubble background.
        if (lineColor==0) {
            lineColor=defaultLineColor;
        }
        if (backgroundColor==0) {
            backgroundColor=defaultBackgroundColor;
        }
        //初始化环绕边框
        strokePaint=new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(lineColor);
        //初始化背景颜色
        bubbleFillPaint=new Paint();
        bubbleFillPaint.setAntiAlias(true);
        bubbleFillPaint.setStyle(Paint.Style.FILL);
        bubbleFillPaint.setColor(backgroundColor);

        //初始化进度背景画笔
        rectPaint=new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(defaultRectColor);

        //初始化进度脚标
        progressPaint=new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);

        //初始化文本数据
        textPaint=new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        // Text size is fixed here from textSize, while the color is set again by drawText when it
        // draws.
        textPaint.setTextSize(textSize);
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        bitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        bitmapPaint.setFilterBitmap(true);// 对位图进行滤波处理
        bitmapPaint.setDither(true);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY specs; the margins are
        // added on, and a result taller than wide is made square: 300 by 400 is measured as 300 by
        // 300.
        int widthsize=getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightsize=getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        int m_width =leftMargin+widthsize+rightMargin;
        int m_height =topMargin+heightsize+bottomMargin;
        if(m_height>m_width){
            setMeasuredDimension(m_width, m_width);
        }else {
            setMeasuredDimension(m_width, m_height);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Bounds are recomputed on every layout in local coordinates, hence r - l and b - t: l 0,
        // t 0, r 300, b 64 and padding 2 give left 2, right 298, top 2, bottom 62, width 300,
        // height 60.
        left=padding;
        right=r - padding-l;
        top=padding;
        bottom=b -  padding-t;
        width=r-l;
        height=b-t- padding - padding;
        Log.d(TAG, "layout: l="+l+", t = "+t+", r = "+r+", b = "+b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the rectangle and bar go down first, the outline is stroked, then the
        // inverse-winding fill paints the background color everywhere outside the path, trimming
        // the rectangle and bar to the bubble and covering the outer half of the stroke; text and
        // icon come last so they stay on top.
        drawBackground(canvas);//绘制整个音频所在的抬头背景色
        drawProgress(canvas, progress);//绘制进度脚标
        strokePaint.setStrokeWidth(2);//设置画笔的宽度
        Path path=getPath();
        canvas.drawPath(path, strokePaint);//模版被制，生成一个空心框
        //画笔的填充模式
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, bubbleFillPaint);//填充背景空心框
        drawText(canvas);
        drawIcon(canvas);
    }

    //第几帧状态
    public static int  frameCounter = 0;
    //绘制哪一节
    public static int segmentIndex = 0;
    //绘制位置和区域
    public Rect dstRect;
    /**
     * srcRect selects one icon frame and dstRect is where it is drawn; both are rebuilt on each
     * drawIcon call.
     */
    public Rect srcRect;


    //绘制音频图片
    public final void drawIcon(Canvas canvas) {
        // While playing, each draw bumps the static counters, which every BubbleView instance
        // shares. On the call where frameCounter equals 20 it resets, segmentIndex is reset to 0
        // if it was 2, that frame is drawn and then segmentIndex advances; other calls draw
        // segmentIndex as it stands. Frames move only when the view is redrawn, for example after
        // setmProgress.
        if(state==State.STATE_PLAYYING){
           if(frameCounter == 20){
             frameCounter = 0;
             if(segmentIndex == 2){
                segmentIndex = 0;
            }
            //绘制
            srcRect = new Rect(segmentIndex*bitmapWidth/3,0,(segmentIndex+1)*(bitmapWidth/3),bitmapHeight);
               if (style == Style.BUBBLE) {
                   // The icon box spans left + height/2 to left + height across and the middle
                   // half of the height: with left 2, top 2 and height 60 it is x 32 to 62, y 17
                   // to 47.
                   dstRect = new Rect((int)(left+height /2), (int)(top + height / 4), (int)(left + height),(int) (bottom - height / 4));//放在目标的位置
               } else if (style == Style.BUBBLE_RIGHT) {
                   // BUBBLE_RIGHT reads the strip from the other end, frame 2 - segmentIndex, and
                   // places the icon from right - height to right - height/2.
                   srcRect = new Rect((2-segmentIndex)*bitmapWidth/3,0,(2-segmentIndex+1)*(bitmapWidth/3),bitmapHeight);
                   dstRect = new Rect((int) (right -height), (int)(top + height / 4), (int)(right -height /2), (int)(bottom - height / 4));//放在目标的位置
               } else {
                   dstRect = new Rect((int)(left+height /2), (int)(top + height / 4), (int)(left + height), (int)(bottom - height / 4));//放在目标的位置
               }
            segmentIndex++;
             }else {
            frameCounter++;
            srcRect = new Rect(segmentIndex*bitmapWidth/3,0,(segmentIndex+1)*(bitmapWidth/3),bitmapHeight);
               if (style == Style.BUBBLE) {
                   dstRect = new Rect((int)(left+height /2), (int)(top + height / 4), (int)(left + height),(int) (bottom - height / 4));//放在目标的位置
               } else if (style == Style.BUBBLE_RIGHT) {
                   srcRect = new Rect((2-segmentIndex)*bitmapWidth/3,0,(2-segmentIndex+1)*(bitmapWidth/3),bitmapHeight);
                   dstRect = new Rect((int) (right -height), (int)(top + height / 4), (int)(right -height /2), (int)(bottom - height / 4));//放在目标的位置
               } else {
                   dstRect = new Rect((int)(left+height /2), (int)(top + height / 4), (int)(left + height), (int)(bottom - height / 4));//放在目标的位置
               }
        }
        }else {
        // Outside playback a fixed frame is shown: the first for BUBBLE and CIRCULAR, the last for
        // BUBBLE_RIGHT.
        srcRect = new Rect(0, 0, bitmapWidth/3, bitmapHeight);
           if (style == Style.BUBBLE) {
               dstRect = new Rect((int)(left+height /2), (int)(top + height / 4), (int)(left + height),(int) (bottom - height / 4));//放在目标的位置
           } else if (style == Style.BUBBLE_RIGHT) {
               srcRect = new Rect(bitmapWidth*2/3,0,bitmapWidth,bitmapHeight);
               dstRect = new Rect((int) (right -height), (int)(top + height / 4), (int)(right -height /2), (int)(bottom - height / 4));//放在目标的位置
           } else {
               dstRect = new Rect((int)(left+height /2), (int)(top + height / 4), (int)(left + height), (int)(bottom - height / 4));//放在目标的位置
           }
      }
       canvas.drawBitmap(icon,srcRect,dstRect,bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x=event.getX();
        Log.d(TAG, "onTouchEvent: "+event.getAction());

        int action=event.getAction();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                // Redraws on release, which is also a point where the playing icon's frame counter
                // advances.
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // width is the full view width and left is the padding, so any touch inside the
                // view passes this test and reports the state at the moment of the press.
                if(x<left+width){
                    if(clickListener!=null){
                        clickListener.onStateClick(state);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming here;
        // super.onTouchEvent is never called, so View's own click handling and a
        // View.OnClickListener do not run.
        return true;
    }


    /**
     * CIRCULAR, BUBBLE and BUBBLE_RIGHT match style attribute values 0, 1 and 2 in the
     * constructor.
     */
    public enum Style {
        CIRCULAR,BUBBLE,BUBBLE_RIGHT
    }

    /**
     * Drives the label in drawText and whether drawIcon animates; STATE_NO_TEXT has no label.
     */
    public enum State{
        STATE_NOT_PAY/*未购买*/,STATE_DOWN_LOADING/*正在下载*/,STATE_READY/*准备播放*/,STATE_PLAYYING/*正在播放*/,STATE_PAUSE/*暂停状态*/,STATE_COMPLETE/*播放完成*/,STATE_NO_TEXT/*无文字显示*/
    }


    /**
     * An overload taking OnStateClickListener; View's setOnClickListener(View.OnClickListener)
     * stays separate.
     */
    public void setOnClickListener(OnStateClickListener clickListener){
        this.clickListener=clickListener;
    }

    public interface OnStateClickListener{
        /**
         * Called on ACTION_DOWN with the state current at the touch; the view itself does not
         * change state on a touch.
         */
        public void onStateClick(State state);
    }
}
