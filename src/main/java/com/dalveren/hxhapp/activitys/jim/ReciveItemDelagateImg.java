/*
 * Binds a received image message. It shows the thumbnail from its local path, or downloads it
 * depending on the message status, and marks the message as read. It also shows an optional
 * timestamp, loads the sender's avatar and sets a group-chat label. Clicks and long clicks on the
 * whole row reach the ContentLongClickListener through dispatchClick and dispatchLongClick. The
 * avatar callback compares a tag on the avatar view with the message, so a late result cannot
 * overwrite a row that was recycled meanwhile.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelper;
import app.util.BarcodeUtils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.jim.view.CircleImageDrawable;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.io.File;

/**
 * Delegate for received image messages.
 */
public class ReciveItemDelagateImg implements ItemViewDelegateMore<Message> {
    private ContentLongClickListener<Message> mLongClickListener;

    public ReciveItemDelagateImg(ContentLongClickListener<Message> longClickListener) {
        this.mLongClickListener = longClickListener;

    }


    @Override
    public void convert(NormalViewHolder holder, Message convertView, int position,boolean includedData) {

        ImageContent imageContent = (ImageContent) convertView.getContent();
        // A non-empty local thumbnail path takes priority over every status-based download branch
        // below.
        String previewPath = imageContent.getLocalThumbnailPath();
        if (!convertView.haveRead()) {
            // Marking happens during binding, so showing the message counts as reading it; the
            // callback only logs the result.
            convertView.setHaveRead(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    Log.d("Msg_img", "成功将消息标记为已读. responseCode = " + responseCode + " responseMessage =" + responseMessage);
                }
            });
        }

        if (!TextUtils.isEmpty(previewPath)) {
            // "file:/" is prefixed so that the loader treats the path as a local file, with the
            // default field drawable as the placeholder.
            BarcodeUtils.loadUrlImageTransformed(holder.itemView.getContext(),"file:/"+ previewPath, R.drawable.bg_defult_field,holder.getView(R.id.tv_text), 5);
        }else if( convertView.getStatus() == MessageStatus.receive_fail){
            // A failed receive asks for the thumbnail again; code 0 loads the downloaded file, and
            // any other code shows the default drawable.
            imageContent.downloadThumbnailImage(convertView, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int i, String msg, File file) {
                    if(i==0){
                        // 下载成功
                        Log.e("JMessage","下载成功");
                        BarcodeUtils.loadUrlImageTransformed(holder.itemView.getContext(), "file:/" + file.getAbsolutePath(), R.drawable.bg_defult_field,holder.getView(R.id.tv_text), 5);

                    }else{
                        // 下载失败
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(),R.drawable.bg_defult_field, holder.getView(R.id.tv_text));
                        Log.e("JMessage","下载失败"+msg);

                    }
                }
            });

        }else if(convertView.getStatus() == MessageStatus.receive_going){
            Log.e("JMessage","下载中");

            // While the message is still being received, a download is also requested; only
            // success updates the view, and a failure leaves the current image.
            imageContent.downloadThumbnailImage(convertView, new DownloadCompletionCallback() {
                @Override
                public void onComplete(int i, String msg, File file) {
                    if (i == 0) {
                        BarcodeUtils.loadUrlImageTransformed(holder.itemView.getContext(), "file:/" + file.getAbsolutePath(), R.drawable.bg_defult_field,holder.getView(R.id.tv_text), 5);
                    }
                }
            });
        }
        else if(convertView.getStatus() == MessageStatus.receive_success){
            Log.e("JMessage","图片下载完成");

            String filePath = imageContent.getLocalThumbnailPath();
            if (!TextUtils.isEmpty(filePath)) {
                BarcodeUtils.loadUrlImageTransformed(holder.itemView.getContext(),"file:/"+ filePath, R.drawable.bg_defult_field,holder.getView(R.id.tv_text), 5);

            }
        }

        // includedData decides whether the date header shows, formatted with the pattern MM-dd
        // HH:mm.
        if(includedData){
            holder.setVisible(R.id.tvDate,true);
                holder.setText(R.id.tvDate,AppHelper.formatTime(convertView.getCreateTime() , "MM-dd HH:mm"));


        }else{
            holder.setVisible(R.id.tvDate, false);
        }

        // The tag ties the avatar view to this message, so the asynchronous bitmap callback can
        // tell whether the holder has since been bound to another message.
        holder.getView(R.id.face_iv).setTag(R.id.face_iv, convertView);
        // A non-empty avatar that does not start with the checked prefix is loaded as a URL
        // through fullUrl; otherwise the bitmap comes from the IM SDK.
        if (convertView.getFromUser() != null && !TextUtils.isEmpty(convertView.getFromUser().getAvatar()) && !convertView.getFromUser().getAvatar().startsWith("qiniu")) {
            BarcodeUtils.loadUrlImageDefault(holder.itemView.getContext(),BarcodeUtils.fullUrl(convertView.getFromUser().getAvatar()), holder.getView(R.id.face_iv));
        } else if (convertView.getFromUser() != null) {
            convertView.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                    // Drops the result if the view now belongs to a different message.
                    if (holder.getView(R.id.face_iv).getTag(R.id.face_iv) != convertView) return;
                    if (responseCode == 0) {
                      ((ImageView)holder.getView(R.id.face_iv)).setImageDrawable(new CircleImageDrawable(avatarBitmap));
                    } else {
                        // On a non-zero response code the default face icon is shown instead.
                        BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(),R.drawable.icon_face, holder.getView(R.id.face_iv));
                    }
                }
            });
        }

        TextView tvTag=holder.getView(R.id.tv_tag);
        // In a group chat the fixed label appears only when the sender has a nickname; in other
        // conversations it is always hidden.
        if (convertView.getTargetType() == ConversationType.group) {
            if (convertView.getFromUser()!= null && !TextUtils.isEmpty(convertView.getFromUser().getNickname())) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText("医生");
            } else {
                tvTag.setVisibility(View.GONE);
            }
        } else {
            tvTag.setVisibility(View.GONE);
        }

        // dispatchLongClick returns false, so the long press is not consumed and Android may still
        // deliver the ordinary click afterwards.
        holder.itemView.setOnLongClickListener(v -> dispatchLongClick(convertView,v));
        holder.itemView.setOnClickListener(v -> dispatchClick(convertView,v));



    }





    @Override
    public boolean isForViewType(Message bean, int position) {
        // Matches only on direction and content type, so images sent by the local user are not
        // handled here.
        return  bean.getDirect() == MessageDirect.receive&& bean.getContentType() == ContentType.image;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_recive_msg_image;
    }

    /**
     * Null-checked so the delegate also works without a listener.
     */
    private boolean dispatchLongClick(Message data, View v) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentLongClick(data, v);
        }
        return false;

    }
    private void dispatchClick(Message data, View v) {
        if (mLongClickListener != null) {
            mLongClickListener.onContentClick(data, v);
        }
    }

}
