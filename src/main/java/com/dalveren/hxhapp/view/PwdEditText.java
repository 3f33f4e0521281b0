/*
 * Draws a numeric password entry as a row of square boxes instead of text, filling one box with a
 * dot per typed digit. The constructor limits input to six digits and hides the cursor and
 * background; a text watcher then redraws the boxes and passes the full current entry to the
 * listener on every change. onDraw never calls the superclass, so the typed characters themselves
 * are never painted, only boxes and dots.
 */
package com.dalveren.hxhapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dalveren.hxhapp.interf.OnTextChangeListener;

/**
 * A six-digit password field drawn as six boxes, with a dot in each box already typed. The
 * listener hears the whole entry after every change.
 */
public class PwdEditText extends AppCompatEditText {

    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextChangeListener onTextChangeListener;

    public PwdEditText(Context context) {
        this(context, null);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at LENGTH characters, so the number of dots drawn can
        // never exceed the number of boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.LTGRAY);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // invalidate makes onDraw run again so the dots follow deletions as well as new
                // digits.
                invalidate();
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.onTextChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = borderPaint.getStrokeWidth() * 3;
        // Each box is square, sized so six boxes and five gaps fit across the width but no taller
        // than the height; e.g. at density 1 the stroke is 2 and the gap 6, so width 300 and
        // height 60 give min(60, (300 - 30) / 6) = 45.
        float size = Math.min(height, (width - gap * (LENGTH - 1)) / LENGTH);
        // Any width left over is split evenly on both sides so the row of boxes is centred.
        float left = getPaddingLeft() + (width - size * LENGTH - gap * (LENGTH - 1)) / 2;
        float top = getPaddingTop() + (height - size) / 2;
        int typed = getText() == null ? 0 : getText().length();
        // Insetting by half the stroke keeps each border line inside its box instead of straddling
        // the edge.
        float half = borderPaint.getStrokeWidth() / 2;
        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (size + gap);
            box.set(x + half, top + half, x + size - half, top + size - half);
            canvas.drawRect(box, borderPaint);
            if (i < typed) {
                canvas.drawCircle(box.centerX(), box.centerY(), size / 8, dotPaint);
            }
        }
    }
}
