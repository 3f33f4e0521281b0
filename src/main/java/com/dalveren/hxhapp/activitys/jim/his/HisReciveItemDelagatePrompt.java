/*
 * Shows "prompt" messages with the prompt layout and hides its content text.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.text.TextUtils;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

public class HisReciveItemDelagatePrompt implements ItemViewDelegateMore<JimMsgBean> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.recycle_chat_item_prompt;
    }

    @Override
    public boolean isForViewType(JimMsgBean jimMsgBean, int position) {
        if(TextUtils.equals(jimMsgBean.msgType,"prompt")){
            return true;
        }
        return false;
    }

    @Override
    public void convert(NormalViewHolder holder, final JimMsgBean jimMsgBean, int position, boolean useBefMsg) {
        // The content text is hidden only for a non-null message; a null one leaves the view as it
        // was.
        if(jimMsgBean!=null){
            holder.setVisible(R.id.content_txt,false);
        }
    }
}
