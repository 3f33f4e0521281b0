/*
 * Builds and shows a popup menu in one step. The private constructor, run by Builder.create(),
 * lays out one white TextView per added item in a rounded dark row, wires the click and dismiss
 * callbacks, measures the row and shows it at once over the builder's parent. The Builder only
 * gathers the context, parent, anchor point, items and listener. A tap calls onItemClick and then
 * dismisses the popup, whose dismiss listener calls the listener's dismiss, so both callbacks run
 * in that order. An outside touch or a call to dismiss() runs only the second.
 */
package com.dalveren.hxhapp.activitys.jim.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text buttons shown above a point of the screen (a chat bubble's long-press menu).
 * Tapping an item reports its title and position and closes the menu; closing always calls dismiss().
 */
public class TipView {

    public interface OnItemClickListener {
        void onItemClick(String name, int position);

        void dismiss();
    }

    private final PopupWindow popup;

    private TipView(Builder builder) {
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6333333"));
        background.setCornerRadius(dp(context, 6));
        row.setBackground(background);
        int padH = dp(context, 14);
        int padV = dp(context, 8);
        // The popup is focusable, and is made outside-touchable below, so a touch outside the row
        // closes it and still fires the dismiss callback.
        popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            final String title = builder.items.get(i).getTitle();
            TextView text = new TextView(context);
            text.setText(title);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(padH, padV, padH, padV);
            text.setOnClickListener(v -> {
                if (builder.listener != null) {
                    builder.listener.onItemClick(title, position);
                }
                popup.dismiss();
            });
            row.addView(text);
        }
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (builder.listener != null) {
                builder.listener.dismiss();
            }
        });
        // The row has no size until it is shown, so it is measured unconstrained here to centre
        // it. Example: anchor (500, 800) with a 300x100 row gives (350, 700), and Math.max pins a
        // negative x or y to 0.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = builder.x - row.getMeasuredWidth() / 2;
        int y = builder.y - row.getMeasuredHeight();
        popup.showAtLocation(builder.parent, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    private static int dp(Context context, int value) {
        // Rounds dp to whole pixels: at density 2.75, 6 dp is 16.5 and becomes 17.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final View parent;
        private final int x;
        private final int y;
        private final List<TipItem> items = new ArrayList<>();
        private OnItemClickListener listener;

        /** x, y: the point on screen the menu points at; the menu sits above it, centred. */
        public Builder(Context context, View parent, int x, int y) {
            this.context = context;
            this.parent = parent;
            this.x = x;
            this.y = y;
        }

        public Builder addItem(TipItem item) {
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public TipView create() {
            return new TipView(this);
        }
    }
}
