/*
 * Binds an outgoing text message whose text is JSON describing an image into a chat row. It parses
 * the text with the app's Gson into CustomMsgBean and loads its mini URL under ApiClient.fileUrl.
 * It is chosen only when the text contains "{", parses, and has type "image"; braced text that
 * fails these checks matches neither this nor the plain text delegate. The avatar, status, time,
 * click and resend paths match the plain text delegate, except that taps are taken on the image
 * view rather than the whole row.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import app.clinic.net.ApiClient;
import app.util.AppHelper;
import app.util.BarcodeUtils;
import app.util.DialogHelper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;
import com.google.gson.JsonSyntaxException;

/**
 * 发送自定义图片消息的item
 */
public class SendItemDelagateMsg_Img implements ItemViewDelegateMore<Message> {
  /**
   * Optional receiver of image taps and row long presses; null disables both.
   */
  private ContentLongClickListener<Message> mLongClickListener;

  public SendItemDelagateMsg_Img(ContentLongClickListener<Message> mLongClickListener) {
    this.mLongClickListener = mLongClickListener;
  }

  @Override
  public void convert(final NormalViewHolder holder, final Message jimMsgBean, int position, boolean isHavTime) {

    TextContent mContent = (TextContent) jimMsgBean.getContent();
    if (mContent != null) {
      // The text is parsed again here; a null bean leaves the image view untouched.
      CustomMsgBean bean = MyApplication.instance.getGson().fromJson(mContent.getText(), CustomMsgBean.class);
      if (bean != null) {
        // The image URL is ApiClient.fileUrl followed by the bean's mini URL, with transform value
        // 10.
        BarcodeUtils.loadUrlImageWithTransform(holder.itemView.getContext(), ApiClient.fileUrl + bean.getMiniUrl(), holder.getView(R.id.img), 10);
      }
    }
    // Non-empty avatars not starting with "qiniu" load as a full URL, otherwise the SDK bitmap is
    // used, and with no sender or a failed lookup error_img is shown.
    if (jimMsgBean.getFromUser() != null && !TextUtils.isEmpty(jimMsgBean.getFromUser().getAvatar()) && !jimMsgBean.getFromUser().getAvatar().startsWith("qiniu")) {
      BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(jimMsgBean.getFromUser().getAvatar()), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
    } else if (jimMsgBean.getFromUser() != null) {
      jimMsgBean.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
        @Override
        public void gotResult(int i, String s, Bitmap bitmap) {
          if (i == 0) {
            BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), bitmap, R.drawable.error_img, holder.getView(R.id.create_user_head_img));
          } else {
            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
          }
        }
      });
    } else {
      BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
    }
    //状态
    holder.getView(R.id.send_loading).setVisibility(View.GONE);

    // All three status views are reset first, so created or any unmatched status shows none of
    // them.
    holder.getView(R.id.send_faild_img).setVisibility(View.GONE);

    holder.getView(R.id.read_receipt_text).setVisibility(View.GONE);
    if (jimMsgBean.getStatus() == MessageStatus.send_fail) {  //发送失败
      holder.getView(R.id.send_faild_img).setVisibility(View.VISIBLE);
    } else if (jimMsgBean.getStatus() == MessageStatus.send_going) {  //发送中
      holder.getView(R.id.send_loading).setVisibility(View.VISIBLE);
    } else if (jimMsgBean.getStatus() == MessageStatus.send_success) {   //消息发送成功
      holder.getView(R.id.read_receipt_text).setVisibility(View.VISIBLE);
    }

    // The time label shows the creation time as month-day hour:minute only when isHavTime is true.
    if (isHavTime) {
      holder.setVisible(R.id.create_time, true);
      holder.setText(R.id.create_time, AppHelper.formatTime(jimMsgBean.getCreateTime(), "MM-dd HH:mm"));
    } else {
      holder.setVisible(R.id.create_time, false);
    }
    // Taps are caught on the image view alone, while long presses cover the whole row.
    holder.getView(R.id.img).setOnClickListener(v -> dispatchContentClick(jimMsgBean, v));
    holder.itemView.setOnLongClickListener(view -> dispatchContentLongClick(jimMsgBean, view));
    holder.getView(R.id.send_faild_img).setOnClickListener(view -> onResendClick(holder, jimMsgBean, view));
  }

  @Override
  public boolean isForViewType(Message item, int position) {
    //是自己发出的、包含 { } 且类型为 image 的内容
    if (item.getDirect() == MessageDirect.send && item.getContentType() == ContentType.text) {
      TextContent mContentTemp = (TextContent) item.getContent();
      if (mContentTemp == null || TextUtils.isEmpty(mContentTemp.getText()) || !mContentTemp.getText().contains("{")) {
        return false;
      } else {
        CustomMsgBean bean;
        try {
          bean = MyApplication.instance.getGson().fromJson(mContentTemp.getText(), CustomMsgBean.class);
        } catch (JsonSyntaxException e) {
          return false;
        }
        if (bean != null && TextUtils.equals(bean.getType(), "image")) {
          return true;
        } else {
          return false;
        }
      }
    }
    return false;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.item_send_img;
  }

  /**
   * The tap goes to onContentClick on the same listener that handles long presses.
   */
  private void dispatchContentClick(Message jimMsgBean, View v) {
    if (mLongClickListener != null) {
      mLongClickListener.onContentClick(jimMsgBean, v);
    }
  }

  private boolean dispatchContentLongClick(Message jimMsgBean, View v) {
    if (mLongClickListener != null) {
      mLongClickListener.onContentLongClick(jimMsgBean, v);
    }
    // 默认不拦截长按事件
    return false;
  }

  private void onResendClick(NormalViewHolder holder, Message message, View view) {
    showResendDialog(holder, message);
  }

  /**
   * 重新发送消息-点击感叹号显示的选择框 取消 或 确定
   */
  public void showResendDialog(final NormalViewHolder holder, Message jimMsgBean) {
    // The chosen dialog position goes to onResendDialogResult.
    DialogHelper.showConfirmDialog(holder.itemView.getContext(), "重新发送这条消息", "取消", "确认", positionDialog -> onResendDialogResult(holder, jimMsgBean, positionDialog));
  }

  private void onResendDialogResult(final NormalViewHolder holder, Message jimMsgBean, int position) {
    // Only result 2 resends; other values do nothing.
    if (position == 2) {
      resendText(holder, jimMsgBean);
    }
  }

  /**
   * 发送文字
   */
  private void resendText(final NormalViewHolder holder, Message message) {
    // The spinner shows at once and the failure and receipt views are hidden, until the completion
    // result arrives.
    holder.getView(R.id.send_loading).setVisibility(View.VISIBLE);
    holder.getView(R.id.send_faild_img).setVisibility(View.GONE);
    holder.getView(R.id.read_receipt_text).setVisibility(View.GONE);
    // A completion callback is attached only if none exists, so one from an earlier send stays in
    // place.
    if (!message.isSendCompleteCallbackExists()) {
      //发送是否成功状态回调接口,当消息发送成功后，sdk会给开发者通过这个接口回调发送结果
      message.setOnSendCompleteCallback(new BasicCallback() {
        @Override
        public void gotResult(int i, String s) {
          // The spinner is hidden on any result; nonzero shows the failure icon, and 0 shows the
          // receipt text.
          holder.getView(R.id.send_loading).setVisibility(View.GONE);
          if (i != 0) {
            holder.getView(R.id.send_faild_img).setVisibility(View.VISIBLE);
          } else {
            holder.getView(R.id.read_receipt_text).setVisibility(View.VISIBLE);
          }
        }
      });
    }
    MessageSendingOptions options = new MessageSendingOptions();
    options.setNeedReadReceipt(false);
    // The message is sent again as it is, with its JSON text unchanged and no read receipt
    // requested.
    JMessageClient.sendMessage(message, options);
  }
}
