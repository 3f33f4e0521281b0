/*
 * Renders a received custom chat message whose "sessionType" is "finishChat" as a plain centred
 * divider line of text, with the timestamp hidden. isForViewType selects these messages by content
 * type and that key, getItemViewLayoutId supplies the shared custom-message layout, and convert
 * fills it in.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Color;
import android.text.TextUtils;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

/**
 * Custom message Delegate that shows the "consultation finished" divider.
 */
public class ReciveItemDelagateCustom_Finsih implements ItemViewDelegateMore<Message> {
    private ContentLongClickListener<Message> mLongClickListener;

    public ReciveItemDelagateCustom_Finsih(ContentLongClickListener<Message> mLongClickListener) {
        this.mLongClickListener = mLongClickListener;

    }


    @Override
    public void convert(NormalViewHolder holder, Message convertView,int position,boolean includedData) {
                CustomContent fileContent = (CustomContent)convertView.getContent();
                   holder.setVisible(R.id.tv_time,false);
                   holder.setVisible(R.id.tv_text,true);
                   // Background and padding are set on every bind so that a recycled row never
                   // keeps the bubble styling of a previous message.
                   holder.getView(R.id.tv_text).setBackgroundColor(Color.TRANSPARENT);
                   holder.getView(R.id.tv_text).setPadding(5,5,5,5);
                   holder.setText(R.id.tv_text,"----------------咨询结束----------------");


    }


    @Override
    public boolean isForViewType(Message bean, int position) {

        // Only custom content is cast to CustomContent, so text and image messages never reach the
        // cast.
        if(bean.getContentType() == ContentType.custom){

           CustomContent  content = (CustomContent)bean.getContent();
                // TextUtils.equals treats a missing key (null) as unequal, so a custom message
                // without sessionType returns false.
                if (TextUtils.equals(content.getStringValue("sessionType") , "finishChat")) {

                   return true;
                }

        }
        return false;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_recive_custom_msg;
    }
}
