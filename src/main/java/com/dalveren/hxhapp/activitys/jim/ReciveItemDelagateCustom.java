/*
 * Draws received custom messages of two kinds in one layout: the history hint (more = "showHis")
 * and the welcome card (group = "welcome"). isForViewType accepts only those two, and convert
 * picks the branch by checking the same keys in the same order. A tap on any row is forwarded to
 * the listener's onContentClick.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.util.AppHelper;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class ReciveItemDelagateCustom implements ItemViewDelegateMore<Message> {
    private ContentLongClickListener<Message> mLongClickListener;

    public ReciveItemDelagateCustom(ContentLongClickListener<Message> longClickListener) {
        mLongClickListener = longClickListener;
    }

    @Override
    public void convert(NormalViewHolder holder, Message jimMsgBean, int position, boolean showTime) {
        CustomContent c = (CustomContent) jimMsgBean.getContent();
        if (null != c) {
            if (TextUtils.equals(c.getStringValue("more"), "showHis")) {
                Log.d("JMessage", "convert: CustomContent showHis");
                // Hides the tv_send_emer block and shows the plain text line instead; the welcome
                // branch does the reverse.
                holder.setVisible(R.id.tv_send_emer, false);
                holder.setVisible(R.id.tv_msg_custom, true);
                // A colour of 0 makes the background transparent; padding values are raw pixels.
                holder.getView(R.id.tv_msg_custom).setBackgroundColor(0);
                holder.getView(R.id.tv_msg_custom).setPadding(5, 5, 5, 5);
                /**
                 * 代码模式实现富文本
                 */
                String noHistText = holder.itemView.getContext().getResources().getString(R.string.custom_his_no_hist);
                // The hint text comes first, followed by the like text plus ">>" in #FC787F,
                // rendered as HTML.
                String likeText = holder.itemView.getContext().getResources().getString(R.string.custom_his_like);
                ((TextView) holder.getView(R.id.tv_msg_custom)).setText(Html.fromHtml(noHistText + "，<font " +
                        "color=#FC787F >" + likeText + ">></font>"));
            } else if (TextUtils.equals(c.getStringValue("group"), "welcome")){
                holder.setVisible(R.id.tv_send_emer, true);
                holder.setVisible(R.id.tv_msg_custom, false);
                BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.mipmap.ic_signout_hint, holder.getView(R.id.img_sig));
                holder.setVisible(R.id.tv_sig_time, true);
                // Uses the current time at binding, not the message's own time, so the label
                // changes whenever the row is rebound.
                holder.setText(R.id.tv_sig_time, AppHelper.formatTime(System.currentTimeMillis(),
                        "MM-dd HH:mm"));
                holder.getView(R.id.tv_sig_desc).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_sig_desc, "医生助手");
                // The same text that JimAdapter.addGuideItem searches for among text messages.
                holder.setText(R.id.tv_sig_state, "您好 ，请直接输入您想咨询的问题");

            } else {
                // Falls back to showing the raw "more" value as text.
                holder.setText(R.id.tv_msg_custom, c.getStringValue("more"));
            }
        }

        // Set even when the content is null, so the row always answers a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLongClickListener != null) {
                    mLongClickListener.onContentClick(jimMsgBean, v);
                }
            }
        });

    }

    @Override
    public boolean isForViewType(Message item, int position) {
        // Content is read only after the type check, so the cast to CustomContent only happens for
        // custom messages.
        if (item.getContentType() == ContentType.custom) {
            CustomContent c = (CustomContent) item.getContent();
            if (TextUtils.equals(c.getStringValue("more"), "showHis")
                    || TextUtils.equals(c.getStringValue("group"), "welcome")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_msg_recive_custom;
    }
}
