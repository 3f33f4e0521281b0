/*
 * Binds an image message sent by the current user into a chat row: the thumbnail, the sender
 * avatar, an optional time label and a status area driven by MessageStatus. The thumbnail is
 * downloaded first when no local copy exists. The row's R.id.img tag holds the bound message, so
 * the download and progress callbacks can tell whether the row still shows it. Taps and long
 * presses go to the optional ContentLongClickListener. The failure icon opens a confirm dialog,
 * and a result of 2 runs resendImage, which resets the status views, attaches progress and
 * completion callbacks and sends through JMessageClient without read receipts.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppHelper;
import app.util.BarcodeUtils;
import app.util.DialogHelper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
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

import java.io.File;

/**
 * 发送图片消息的item
 */
public class SendItemDelagateImg implements ItemViewDelegateMore<Message> {
  /**
   * Optional receiver of row taps and long presses; every use checks it for null first, so passing
   * null just disables both.
   */
  private ContentLongClickListener<Message> mLongClickListener;

  public SendItemDelagateImg(ContentLongClickListener<Message> mLongClickListener) {
    this.mLongClickListener = mLongClickListener;
  }

  @Override
  public void convert(final NormalViewHolder holder, final Message jimMsgBean, int position, boolean isHavTime) {
    // The cast relies on this delegate being chosen only for image content, which isForViewType
    // checks.
    final ImageContent mContent = (ImageContent) jimMsgBean.getContent();
    String path = mContent.getLocalThumbnailPath();
    String url = mContent.getImg_link();
    // Rows are reused, so the tag records which message this row shows now; async callbacks
    // compare against it before writing to the views.
    holder.itemView.setTag(R.id.img, jimMsgBean);
    // With no local thumbnail, the thumbnail is downloaded first. The image view is filled only
    // when the download reports status 0 and the row still shows this message; otherwise it is
    // left as it was.
    if (TextUtils.isEmpty(path)) {
      //图片本地不存在，去下载
      mContent.downloadThumbnailImage(jimMsgBean, new DownloadCompletionCallback() {
        @Override
        public void onComplete(int status, String desc, File file) {
          if (status == 0 && holder.itemView.getTag(R.id.img) == jimMsgBean) {
            // The downloaded file path gets the "file:/" prefix, the same as the local-thumbnail
            // branch, before it goes to the image loader with transform value 5.
            BarcodeUtils.loadUrlImageWithTransform(holder.itemView.getContext(), "file:/" + file.getAbsolutePath(), holder.getView(R.id.img), 5);
          }
        }
      });
    } else {
      //图片本地存在，直接显示
      BarcodeUtils.loadUrlImageWithTransform(holder.itemView.getContext(), "file:/" + path, holder.getView(R.id.img), 5);
    }
    // A non-empty avatar path that does not start with "qiniu" is loaded as a URL. Otherwise the
    // SDK's avatar bitmap is used, and error_img is shown when that lookup fails or there is no
    // sender.
    if (jimMsgBean.getFromUser() != null && !TextUtils.isEmpty(jimMsgBean.getFromUser().getAvatar()) && !jimMsgBean.getFromUser().getAvatar().startsWith("qiniu")) {
      BarcodeUtils.loadUrlImage(holder.itemView.getContext(), BarcodeUtils.fullUrl(jimMsgBean.getFromUser().getAvatar()), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
    } else if (jimMsgBean.getFromUser() == null) {
      BarcodeUtils.loadResImageWithPlaceholder(holder.itemView.getContext(), R.drawable.error_img, holder.getView(R.id.create_user_head_img));
    } else {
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
    }


    // isHavTime comes from the caller; when true the creation time is shown as month-day
    // hour:minute, otherwise the label is hidden so a reused row keeps no stale time.
    if (isHavTime) {
      holder.setVisible(R.id.create_time, true);
      holder.setText(R.id.create_time, AppHelper.formatTime(jimMsgBean.getCreateTime(), "MM-dd HH:mm"));
    } else {
      holder.setVisible(R.id.create_time, false);
    }

    //状态
    holder.getView(R.id.send_loading).setVisibility(View.GONE);

    // All status views are hidden and the image dimmed to 0.75 before the branches below, so a
    // reused row starts blank and each status reveals only its own views.
    holder.getView(R.id.send_faild_img).setVisibility(View.GONE);

    holder.getView(R.id.read_receipt_text).setVisibility(View.GONE);

    TextView select_precent_text = holder.getView(R.id.select_precent_text);
    holder.getView(R.id.img).setAlpha(0.75f);
    select_precent_text.setVisibility(View.GONE);

    // created shows only "0%"; send_going adds the spinner and hooks upload progress; send_success
    // shows the receipt text and restores full opacity; any other status leaves everything hidden
    // and dimmed.
    if (jimMsgBean.getStatus() == MessageStatus.created) {  //发送中
      select_precent_text.setVisibility(View.VISIBLE);
      select_precent_text.setText("0%");
    } else if (jimMsgBean.getStatus() == MessageStatus.send_fail) {  //发送失败
      holder.getView(R.id.send_faild_img).setVisibility(View.VISIBLE);
    } else if (jimMsgBean.getStatus() == MessageStatus.send_going) {  //发送中
      holder.getView(R.id.send_loading).setVisibility(View.VISIBLE);
      select_precent_text.setVisibility(View.VISIBLE);
      sendingImage(jimMsgBean, holder);

    } else if (jimMsgBean.getStatus() == MessageStatus.send_success) {   //消息发送成功
      holder.getView(R.id.read_receipt_text).setVisibility(View.VISIBLE);
      holder.getView(R.id.img).setAlpha(1f);
    }
    // The resend dialog is offered only while the message still has content; with null content a
    // short toast appears instead.
    holder.getView(R.id.send_faild_img).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (jimMsgBean.getContent() != null) {
          showResendDialog(holder, jimMsgBean);
        } else {
          Toast.makeText(holder.itemView.getContext(), "图片不存在", Toast.LENGTH_SHORT).show();
        }
      }
    });
    // Taps anywhere on the row are forwarded with the message and the tapped view.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mLongClickListener != null) {
          mLongClickListener.onContentClick(jimMsgBean, v);
        }
      }
    });
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (mLongClickListener != null) {
          mLongClickListener.onContentLongClick(jimMsgBean, v);
        }
        // Returning false leaves the long press unconsumed, so Android can still deliver the tap
        // on release and onContentClick may follow onContentLongClick.
        return false;
      }
    });

  }

  /**
   * Chooses this delegate for outgoing messages whose content type is image; incoming images and
   * other types go elsewhere.
   */
  @Override
  public boolean isForViewType(Message item, int position) {
    //是自己发出的且是图片
    return item.getDirect() == MessageDirect.send && item.getContentType() == ContentType.image;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.item_send_img;
  }

  /**
   * 发送中 显示进度
   */
  private void sendingImage(Message jimMsgBean, final NormalViewHolder holder) {
    // The text starts at "0%" until the first progress update arrives.
    final TextView select_precent_text = holder.getView(R.id.select_precent_text);
    select_precent_text.setText("0%");
    // The progress callback is replaced on every bind, and it updates the percent text only
    // while the holder still shows this message.
    jimMsgBean.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
      @Override
      public void onProgressUpdate(double v) {
        if (holder.itemView.getTag(R.id.img) == jimMsgBean) {
          // The fraction is scaled and truncated, not rounded: v = 0.427 gives (int) 42.7 = 42,
          // shown as "42%".
          String sendPrecent = (int) (100 * v) + "%";
          select_precent_text.setText(sendPrecent);
        }
      }
    });

  }

  /**
   * 重新发送图片-点击感叹号显示的选择框 取消 或 确定
   */
  public void showResendDialog(final NormalViewHolder holder, Message jimMsgBean) {
    // The chosen dialog position is handed to onResendDialogResult, which alone decides whether to
    // resend.
    DialogHelper.showConfirmDialog(holder.itemView.getContext(), "重新发送这条消息", "取消", "确认", positionDialog -> onResendDialogResult(holder, jimMsgBean, positionDialog));
  }

  private void onResendDialogResult(final NormalViewHolder holder, Message jimMsgBean, int position) {
    // Only result 2 resends; any other value closes the dialog with no change.
    if (position == 2) {
      resendImage(holder, jimMsgBean);
    }
  }

  /**
   * 重新发送图片真正处理发送的代码块
   */
  private void resendImage(final NormalViewHolder holder, Message jimMsgBean) {
    // This mirrors the reset in convert, except that the percent text is made visible at once to
    // show upload progress.
    holder.getView(R.id.send_loading).setVisibility(View.GONE);
    holder.getView(R.id.send_faild_img).setVisibility(View.GONE);
    holder.getView(R.id.read_receipt_text).setVisibility(View.GONE);
    holder.getView(R.id.img).setAlpha(0.75f);
    final TextView select_precent_text = holder.getView(R.id.select_precent_text);
    select_precent_text.setVisibility(View.VISIBLE);

    try {
      // Like sendingImage, this always replaces the progress callback so updates reach this
      // holder's percent text.
      jimMsgBean.setOnContentUploadProgressCallback(new ProgressUpdateCallback() {
        @Override
        public void onProgressUpdate(double v) {
          // Here progress is written straight to the captured text view, without the row-tag check
          // used in sendingImage.
          String sendPrecent = (int) (100 * v) + "%";
          select_precent_text.setText(sendPrecent);
        }
      });
      //发送是否成功状态回调接口,当消息发送成功后，sdk会给开发者通过这个接口回调发送结果
      if (!jimMsgBean.isSendCompleteCallbackExists()) {
        jimMsgBean.setOnSendCompleteCallback(new BasicCallback() {
          @Override
          public void gotResult(int status, String s) {
            // Once the send finishes, the spinner and percent text are hidden and opacity
            // restored; a nonzero status then shows the failure icon, and 0 shows the receipt
            // text.
            holder.getView(R.id.send_loading).setVisibility(View.GONE);
            holder.getView(R.id.send_faild_img).setVisibility(View.GONE);
            select_precent_text.setVisibility(View.GONE);
            holder.getView(R.id.img).setAlpha(1f);
            if (status != 0) {
              holder.getView(R.id.send_faild_img).setVisibility(View.VISIBLE);
            } else {
              holder.getView(R.id.read_receipt_text).setVisibility(View.VISIBLE);
            }
          }
        });
      }
      MessageSendingOptions options = new MessageSendingOptions();
      // Resends ask for no read receipt, the same as the send in the text delegates.
      options.setNeedReadReceipt(false);
      JMessageClient.sendMessage(jimMsgBean, options);
    } catch (Exception e) {
      // Any exception from setting callbacks or sending is only printed, and the views stay in the
      // sending state set above.
      e.printStackTrace();
    }
  }
}
