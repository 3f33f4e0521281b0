/*
 * Renders a drag-to-select wheel of strings in which the row at selectedIndex is the choice, drawn
 * full-size and opaque, while the other rows get smaller with distance. A drag rotates the list
 * itself instead of moving the index: each time the accumulated offset passes half a row pitch,
 * one element moves from one end to the other and a pitch is subtracted. Releasing the finger
 * starts a Timer task that posts a message every 10 ms, and handler eases offset back to zero and
 * then passes the centred string to the listener. Every row is right-aligned against the right
 * edge.
 */
package com.dalveren.hxhapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalveren.hxhapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerRightScrollView extends View {
    public Context context;

    /**
     * Placeholders; onMeasure sets them from the view height, and minTextSize * 2.8 gives the row
     * pitch.
     */
    public float maxTextSize = 14; //最大字体
    public float minTextSize = 8; //最小字体
    public float selectedAlpha = 0xFF; //选中字体的透明度
    public float unselectedAlpha = 120; //未选中字体的透明度
    public int textColor = 0x333333; //字体颜色

    public Paint paint; // 画笔
    public int viewWidth; //控件宽
    public int viewHeight; //控件高

    public float lastTouchY; //最后一次触控的位置
    /**
     * Drag displacement in pixels, positive downward; each move event leaves it within half a
     * pitch.
     */
    public float offset = 0; //移动距离

    /**
     * The list passed to setData is used directly and rotated in place, so it has to allow remove
     * and add.
     */
    public List<String> mItems; //条目列表
    public int selectedIndex; //选中位置

    public OnItemSelectListener listener; //选择监听器

    /**
     * Set only while the snap-back animation runs; it becomes null again once the selection has
     * been reported.
     */
    public ScrollTask task; //移动任务
    public Timer timer; //移动任务计时器
    public boolean measured = false;

    public interface OnItemSelectListener {
        void onItemSelected(String text);
    }

    public void setOnSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选中事件
     */
    public final void notifySelected() {
        if (listener != null) {
            // Throws if the list is empty or selectedIndex is out of range.
            listener.onItemSelected(mItems.get(selectedIndex));
        }
    }

    /**
     * 通过字符串设置
     *
     * @param str -
     */
    public void setSelected(String str) {
        // Looks in the list's current order and takes the first equal string; when there is no
        // match the state is left alone.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).equals(str)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * 通过位置设置
     *
     * @param pos -
     */
    public void setSelected(int pos) {
        selectedIndex = pos;

        // Rotates the list so the chosen item lands at index size/2. Example: [a,b,c,d,e] with pos
        // 4 gives shift = -2. Two first-to-end shifts give [c,d,e,a,b] and selectedIndex 2, which is
        // e. With two or fewer items pos is used unrotated.
        if (mItems.size() > 2) {
            int shift = mItems.size() / 2 - selectedIndex;
            if (shift < 0) {
                for (int i=0;i<-shift;i++) {
                    shiftFirstToEnd();
                    selectedIndex--;
                }
            } else if (shift > 0) {
                for (int i=0;i<shift;i++) {
                    shiftLastToFront();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setData(List<String> lst) {
        mItems = lst;
        // For example, seven items give 3, two give 1, and none gives 0.
        selectedIndex = mItems.size() / 2;
        invalidate();
    }

    public PickerRightScrollView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public PickerRightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    /**
     * 初始化
     */
    public final void init() {
        timer = new Timer();
        textColor = ContextCompat.getColor(context, R.color.teal_500);
        mItems = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * 触摸滑动
     *
     * @param event -
     */
    public final void onTouchMove(MotionEvent event) {
        offset += (event.getY() - lastTouchY);

        // Only one rotation happens per move event. Example: minTextSize 20 gives pitch 56 and
        // threshold 28; an offset of -30 sends the first item to the end and becomes 26, where the
        // new centre item already was, so the picture does not jump.
        if (offset > (minTextSize * 2.8f / 2)) { //超过单个字体的偏移，向下滑动
            shiftLastToFront();
            offset -= minTextSize * 2.8f;
        } else if (offset < (minTextSize * (-2.8f) / 2)) { //超过单个字体的偏移，向上滑动
            shiftFirstToEnd();
            offset += minTextSize * 2.8f;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    public final void shiftFirstToEnd() {
        //将第一个放到末尾
        String s = mItems.get(0);
        mItems.remove(0);
        mItems.add(s);
    }

    public final void shiftLastToFront() {
        //将最后一个放到首位
        String s = mItems.get(mItems.size() - 1);
        mItems.remove(mItems.size() - 1);
        mItems.add(0, s);
    }

    /**
     * 触摸按下
     *
     * @param event -
     */
    public final void onTouchDown(MotionEvent event) {
        // Cancelling mid-animation skips the notify and keeps offset, so the new drag picks up
        // from the current position.
        if (task != null) {
            task.cancel();
            task = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * 触摸抬起
     *
     * @param event -
     */
    public final void onTouchUp(MotionEvent event) {
        // With no leftover offset, no animation runs and the listener is not called.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

        //开启移动的任务
        task = new ScrollTask(handler);
        //移动的频率是10ms
        timer.schedule(task, 0, 10);
    }

    /**
     * 绘制字
     *
     * @param canvas -
     */
    public final void drawItems(Canvas canvas) {
        //绘制正中的字
        float scale = computeScale(viewHeight / 4.0f, offset);
        // Example: height 320 gives max 40 and min 20, with maxDistance 80; a centre offset of 40
        // gives scale 0.75 and size 35.
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int)selectedAlpha);

        // Every row, the centre included, is right-aligned with its end 20 px from the right edge.
        float x = (float) (viewWidth - 20);
        float y = (float) (viewHeight / 2.0 + offset);

        // 计算baseline绘制的Y坐标
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Because fmi.top is negative, subtracting half of top plus bottom puts the text's visual
        // middle on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        int pos = selectedIndex;
        if (mItems == null || mItems.isEmpty())
            return;
        String s = mItems.get(pos);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(s, x, baseline, paint);

        //绘制上方的字
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i,-1);
        }

        //绘制下方的字
        for (int i = 1; (selectedIndex + i) < mItems.size(); i++) {
            drawItem(canvas, i,1);
        }
    }

    public final void drawItem(Canvas canvas, int index,int sign) {
        //绘制上方或下方的字
        float rowPitch = 2.8f;
        // Offset adds for rows below and subtracts for rows above. With min 20 and offset -6, the
        // first row below is at d = 50 and the first row above at d = 62.
        float d = minTextSize * rowPitch * index + sign * offset;
        float scale = computeScale(viewHeight / 4.0f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int)unselectedAlpha);

        float x = (float) (viewWidth - 20);
        // For rows above this is h/2 - pitch*index + offset, the same drag shift that the centre
        // row gets.
        float y = (float) (viewHeight / 2.0 + (sign*d));
        // 计算baseline绘制的Y坐标
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        int pos = selectedIndex + sign * index;
        String s = mItems.get(pos);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(s, x, baseline, paint);
    }

    public final float computeScale(float maxDistance, float d) {
        // Quadratic falloff on |d|: 0 gives 1, half of maxDistance gives 0.75, and maxDistance or
        // beyond clamps to 0.
        float scale = (float) (1.0 - (Math.pow((d/maxDistance),2)));
        return scale<0 ? 0 : scale;
    }

    /**
     * A Handler made with no arguments uses the Looper of the thread constructing the view, so all
     * offset changes and the notify happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each tick moves offset 2 px toward zero. Example: -9 goes to -7, -5, -3 and -1, then
            // the fifth tick zeroes it, cancels the task and notifies.
            if (Math.abs(offset) < 2.0f) {
                offset = 0;

                // A message queued before cancellation finds task null and therefore only triggers
                // a redraw.
                if (task != null) {
                    task.cancel();
                    task = null;
                    notifySelected();
                }
            } else {
                //这里更精细，在后面减去一个值
                offset = offset - offset / Math.abs(offset) * 2;
            }

            invalidate();
        }
    };

    public class ScrollTask extends TimerTask {

        public Handler handler;

        public ScrollTask(Handler handler) {
            super();
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.measured) {
            drawItems(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取控件测量后的宽高
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 8f;
        minTextSize = maxTextSize / 2f;
        measured = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_MOVE:// 移动
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:// 抬起
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_DOWN:// 按下
                onTouchDown(event);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The Timer is cancelled in onDetachedFromWindow and cannot be reused, so it is rebuilt on
        // reattach.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A snap-back still running when the popup closes is settled at once, so the listener
        // still hears the row the drag stopped on; then the Timer thread is released.
        if (task != null) {
            task.cancel();
            task = null;
            offset = 0;
            notifySelected();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes ticks still queued so none of them reaches handleMessage after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
