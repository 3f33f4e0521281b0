/*
 * Binds event notifications, unknown content and file messages into the shared hoem_message_list
 * row. The row's text is hidden by default. It is shown only when the delegate was built with Type
 * "1" and the event is a group member being added, in which case a fixed you-joined-the-group
 * system line appears.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.text.TextUtils;
import android.view.View;

import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class ReciveItemDelagateNotify implements ItemViewDelegateMore<Message> {

    /**
     * Type selects the display mode. Only the value "1" enables the group-join line, and any other
     * value, including null, keeps every row blank.
     */
    public ReciveItemDelagateNotify(String Type) {
        this.Type = Type;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.hoem_message_list;
    }

    @Override
    public boolean isForViewType(Message message, int position) {
        // Matching ignores direction, so incoming and outgoing messages of these three content
        // types both use this row.
        return message.getContentType() == ContentType.eventNotification ||
                message.getContentType() == ContentType.unknown ||
                message.getContentType() == ContentType.file;
    }

    public String Type;

    @Override
    public void convert(NormalViewHolder holder, final Message message, final int position,boolean isCurrent) {
        MessageContent content = message.getContent();

        if (content != null ) {
            // The text is hidden first because recycled rows may still show a previous line.
            holder.getView(R.id.content_txt).setVisibility(View.GONE);
        	// The cast is reached only after the content type is confirmed as an event
        	// notification.
        	if(TextUtils.equals("1",Type)){
        		//群聊添加群语句
		    	  if (content.getContentType() == ContentType.eventNotification) {
		    		  if (((EventNotificationContent) message.getContent()).getEventNotificationType() == EventNotificationContent.EventNotificationType.group_member_added) {

		    			  holder.getView(R.id.content_txt).setVisibility(View.VISIBLE);
		    			  holder.setText(R.id.content_txt, "系统消息：你已加入了群聊");
		    		  }
		    	  }
        	}
        }
    }
}
