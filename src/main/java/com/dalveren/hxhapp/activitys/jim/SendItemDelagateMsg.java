/*
 * Binds a plain text message sent by the current user into a chat row: the text, the sender
 * avatar, a status area and an optional time label. It is chosen only for outgoing text that is
 * non-empty and contains no "{", which leaves brace text to other delegates. Long presses go to
 * the optional listener. A tap on the failure icon opens a confirm dialog; result 2 runs
 * resendText, which shows the spinner, attaches a completion callback if none exists and sends
 * without read receipts.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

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

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

/**
 * 发送文字消息的item
 */
public class SendItemDelagateMsg implements ItemViewDelegateMore<Message> {
  /**
   * Optional receiver of long presses; null disables the forwarding.
   */
  private ContentLongClickListener<Message> mLongClickListener;

  public SendItemDelagateMsg(ContentLongClickListener<Message> mLongClickListener) {
    this.mLongClickListener = mLongClickListener;
  }

  @Override
  public void convert(final NormalViewHolder holder, final Message message, int position, boolean isHavTime) {

    // With null content the text view is not written and keeps whatever it showed before.
    TextContent mContent = (TextContent) message.getContent();
    if (mContent != null) {
      holder.setText(R.id.msg, mContent.getText());
    }

    // Non-empty avatars not starting with "qiniu" load as a full URL; otherwise the SDK bitmap is
    // requested, falling back to error_img on a nonzero result. With no sender, the avatar view is
    // left unchanged.
    if (message.getFromUser() != null && !TextUtils.isEmpty(message.getFromUser().getAvatar()) && !message.getFromUser().getAvatar().startsWith("qiniu")) {
      BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(message.getFromUser().getAvatar()), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
    } else if (message.getFromUser() != null) {
      message.getFromUser().getAvatarBitmap(new GetAvatarBitmapCallback() {
        @Override
        public void gotResult(int i, String s, Bitmap bitmap) {
          if (i == 0) {
            BarcodeUtils.loadBitmapImage(holder.itemView.getContext(), bitmap, R.drawable.error_img, holder.getView(R.id.create_user_head_img));
          } else {
            BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
          }
        }
      });
    }

    // The three status views are reset before the branches, so created and any other status show
    // none of them.
    holder.getView(R.id.send_loading).setVisibility(View.GONE);

    holder.getView(R.id.send_faild_img).setVisibility(View.GONE);

    holder.getView(R.id.read_receipt_text).setVisibility(View.GONE);
    if (message.getStatus() == MessageStatus.send_fail) {  //发送失败
      holder.getView(R.id.send_faild_img).setVisibility(View.VISIBLE);
    } else if (message.getStatus() == MessageStatus.send_going) {  //发送中
      holder.getView(R.id.send_loading).setVisibility(View.VISIBLE);
    } else if (message.getStatus() == MessageStatus.send_success) {   //消息发送成功
      holder.getView(R.id.read_receipt_text).setVisibility(View.VISIBLE);
    }

    // The time label shows the creation time as month-day hour:minute only when the caller passes
    // isHavTime.
    if (isHavTime) {
      holder.setVisible(R.id.create_time, true);
      holder.setText(R.id.create_time, AppHelper.formatTime(message.getCreateTime(), "MM-dd HH:mm"));
    } else {
      holder.setVisible(R.id.create_time, false);
    }
    // Only long presses are handled on the row here; no tap listener is set on it.
    holder.itemView.setOnLongClickListener(view -> dispatchLongClick(message, view));
    holder.getView(R.id.send_faild_img).setOnClickListener(view -> onResendClick(holder, message, view));
  }

  @Override
  public boolean isForViewType(Message item, int position) {
    //是自己发出的且是不包含 { } 的内容
    if (item.getDirect() == MessageDirect.send && item.getContentType() == ContentType.text) {
      TextContent mContentTemp = (TextContent) item.getContent();
      if (mContentTemp == null || TextUtils.isEmpty(mContentTemp.getText()) || mContentTemp.getText().contains("{")) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.item_send_text_youjian;
  }

  private boolean dispatchLongClick(Message message, View view) {
    if (mLongClickListener != null) {
      mLongClickListener.onContentLongClick(message, view);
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
    // The dialog's chosen position goes to onResendDialogResult.
    DialogHelper.showConfirmDialog(holder.itemView.getContext(), "重新发送这条消息", "取消", "确认", positionDialog -> onResendDialogResult(holder, jimMsgBean, positionDialog));
  }

  private void onResendDialogResult(final NormalViewHolder holder, Message jimMsgBean, int position) {
    // Only result 2 resends; any other value does nothing.
    if (position == 2) {
      resendText(holder, jimMsgBean);
    }
  }

  /**
   * 发送文字
   */
  private void resendText(final NormalViewHolder holder, Message message) {
    // The spinner shows at once and the failure and receipt views are hidden, until the completion
    // callback reports.
    holder.getView(R.id.send_loading).setVisibility(View.VISIBLE);
    holder.getView(R.id.send_faild_img).setVisibility(View.GONE);
    holder.getView(R.id.read_receipt_text).setVisibility(View.GONE);
    // An existing completion callback is kept rather than replaced, so the one attached by an
    // earlier send stays in place.
    if (!message.isSendCompleteCallbackExists()) {
      //发送是否成功状态回调接口,当消息发送成功后，sdk会给开发者通过这个接口回调发送结果
      message.setOnSendCompleteCallback(new BasicCallback() {
        @Override
        public void gotResult(int i, String s) {
          // The spinner is always hidden when the result arrives; a nonzero result then shows the
          // failure icon, and 0 shows the receipt text.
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
    // Resends ask for no read receipt.
    options.setNeedReadReceipt(false);
    JMessageClient.sendMessage(message, options);
  }
}
