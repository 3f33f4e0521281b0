/*
 * Shows the prompt text of a JIM prompt message in the same hoem_message_list row used for
 * notifications, matching on content type alone. convert writes nothing when the content is null.
 */
package com.dalveren.hxhapp.activitys.jim;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class ReciveItemDelagatePrompt implements ItemViewDelegateMore<Message> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.hoem_message_list;
    }

    @Override
    public boolean isForViewType(Message message, int position) {
        // Direction is not checked, so prompts from either side use this row.
        return message.getContentType() == ContentType.prompt;
    }

    private ContentLongClickListener<Message> mLongClickListener;


    @Override
    public void convert(NormalViewHolder holder, final Message message, final int position,boolean isCurrent) {
        PromptContent content = (PromptContent) message.getContent();

        // A null content leaves whatever text the recycled view already had.
        if (content != null) {
            holder.setText(R.id.content_txt,content.getPromptText());
        }
    }

}
