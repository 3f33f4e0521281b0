/*
 * Runs a chat screen over the JMessage SDK, either one-to-one (when the intent carries a target
 * id) or a group consultation keyed by a group id. initWeight binds the views, and initData opens
 * or creates the conversation and loads up to 100 local messages into a JimAdapter. The presenter,
 * stored by setPresenter, then drives server history, session state and comments through the
 * ConsultView callbacks. Outgoing text, uploaded images and voice go out as TextContent holding a
 * JSON CustomMsgBean. Incoming, retracted, receipt and offline SDK events merge into the same
 * adapter, and an ended consultation replaces the input bar with a comment bar.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.config.VideoQuality;
import app.AppConfig;
import app.im.consult.ConsultPresenter;
import app.im.consult.ConsultPresenterImpl;
import app.im.consult.ConsultView;
import app.im.consult.ImManager;
import app.clinic.net.ApiClient;
import app.clinic.net.ResultObserver;
import app.util.BarcodeUtils;
import app.util.CommonUtils;
import app.util.DialogHelper;
import app.util.LayoutFixHelper;
import app.util.LogUtil;
import app.util.PrefsStore;
import app.util.ToastUtil;
import app.dialog.CustomViewDialogFragment;
import app.dialog.PopupHelper;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.api.BasicCallback;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.reflect.TypeToken;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.jim.view.TipItem;
import com.dalveren.hxhapp.activitys.jim.view.TipView;
import com.dalveren.hxhapp.activitys.splash.LoginActivity;
import com.dalveren.hxhapp.base.BaseActivity;
import com.dalveren.hxhapp.base.BaseResult;
import com.dalveren.hxhapp.base.GlideEngine;
import com.dalveren.hxhapp.bean.CommentsBean;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.ImgCommiteBean;
import com.dalveren.hxhapp.bean.ImgUploadResultBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.http.ResponeThrowable;
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener;
import com.dalveren.hxhapp.interf.CommonDialogListener;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.interf.ImUIfuns;
import com.dalveren.hxhapp.widget.RecordVoiceButton;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The activity is its own touch, click, pull-to-refresh and popup-child listener, and implements
 * ConsultView so the presenter can report results back to it. It also receives the JMessage SDK
 * events through the onEvent and onEventMainThread methods once initWeight has registered it.
 */
public class SingleJIMActivity extends BaseActivity implements View.OnTouchListener, ImUIfuns, OnRefreshListener,
        ConsultView, View.OnClickListener, PopupHelper.ChildViewCallback {

    /**
     * Set from the "enableVoice" intent extra in initData; false when the extra is absent.
     */
    private boolean enableVoice = false;

    /**
     * Set from the "enableVideo" intent extra in initData; findViews reads it to show or hide the
     * video picker entry.
     */
    private boolean enableVideo = false;

    /**
     * App key of the one-to-one target, from "JIM_targrt_Appkey". When it is empty or equals the
     * app's own debug or release key, initData uses the SDK overloads that take no app key.
     */
    private String Appkey = null;
    /**
     * Starts as "Normal". The group path overwrites it from the intent and falls back to "Normal"
     * when the extra is empty. "BeInHospital" turns on saveOperate reporting after each send and
     * skips the group notice and the patientSessionId lookup.
     */
    private String ConsultationType = "Normal";
    /**
     * When this is "0" after initData reads the intent, initData ends by sending a fixed
     * confirmation text into the chat.
     */
    private String ConsultationState = "1";


    /**
     * True for a one-to-one chat. handleIncomingMessage and the offline handler only accept
     * one-to-one messages while this is set.
     */
    private boolean mIsSingle = true;
    private String strIdType = "orderId";
    private String strId = null;
    /**
     * Stays 0 when the "JIM_groupId" extra is missing. setPresenter only asks for session info
     * when it is nonzero.
     */
    private long GroupId;
    private long RoomId;
    private String TargetId;
    private String TargrtUserName;
    private String ConvTitle;
    private String ChartServiceName;
    /**
     * Messages read from the local conversation, oldest first after initData reverses them. The
     * same list is handed to JimAdapter, and getRefreshData appends older pages to it, so it also
     * tells whether any page has been loaded yet.
     */
    private List<Message> messageList = null;

    /**
     * Comes from the intent or, when absent, from the first loaded or incoming message whose
     * content carries a "patientSessionId" extra. saveOperate does nothing while it is empty.
     */
    private String patientSessionId;


    private JimAdapter mChatAdapter;

    /**
     * The only message id UIHandler acts on: it stops the refresh spinner.
     */
    public int MSG_WHAT_REFRESH = 1;
    /**
     * Page counter for local history paging in getRefreshData. Page 1 is the first 100 messages
     * loaded by initData, so the first pull asks for offset 100.
     */
    private int pageNo = 1;
    /**
     * Only sent as "pageSize" in the server history query; local paging uses a fixed 100.
     */
    private int pageSize = 20;
    /**
     * Request codes for the three permission prompts. checkPermission maps typeIndex 3 to the
     * audio code, 4 to the video code and everything else to the camera code, and
     * onRequestPermissionsResult switches on them.
     */
    private int mPermissionRequestCode_camra = 4;
    private int mPermissionRequestCode_audio = 5;
    private int mPermissionRequestCode_videro = 6;
    private UserInfo mMyInfo;
    private Conversation mConv;
    private ChatItemController mController;
    /**
     * Read from the "JIM_CHAT_COMMEMTS" extra in initData and again in onResume. When true, the
     * input bar stays hidden, and a session reported as state "1" brings up the end-of-chat
     * comment bar. submitComment clears it.
     */
    private boolean ChatFinishedToCommemtes = false;

    /**
     * OrderId lets initZxSessionInfo fetch existing comments. SessionId, when non-empty, makes
     * every send report a first reply through the presenter.
     */
    private String OrderId = "";
    private String SessionId = "";

    /**
     * Storage plus microphone, checked before switching to the hold-to-talk button.
     */
    public String[] permissions_AUDIO = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.RECORD_AUDIO};

    /**
     * Storage plus camera, checked before any image or video picker opens.
     */
    public String[] permissions_CAMERA = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA};

    /**
     * Reused scratch list: checkPermission clears it and refills it with only the permissions not
     * yet granted, so only those are requested.
     */
    public List<String> mPermissionList = new ArrayList<>();
    /**
     * Posts the delayed refresh and the delayed end-of-chat notice. It is created during field
     * initialisation on the thread that constructs the activity.
     */
    private UIHandler mUIHandler = new UIHandler(this);

    /**
     * Read from the "JIM_CHATTYPE" extra and defaults to GROUP when missing. The one-to-one or
     * group choice is actually made from TargetId.
     */
    private ChatType mChatType = ChatType.GROUP;
    private ConstraintLayout mViewContent;

    private SwipeToLoadLayout mRefresh;
    private RecyclerView swipeTarget;
    private TextView noticeBanner;

    private ConstraintLayout bottomLin;


    private LinearLayout Limike;
    private ImageView Imgmike;
    private ImageView ImgKeybord;

    private EditText mEditText;
    private LinearLayout Llcontent;
    private RecordVoiceButton BtnTalk;
    private RelativeLayout relSend;
    private ImageView imgSend;
    private ImageView imgSelect;
    private LinearLayout linMore;
    private LinearLayout linSelectImg, linSelectPho, linSelectVideo;


    private ImageView backImg;
    private TextView rightBtn1, rightBtn2;
    private TextView titleTv;

    /**
     * The progress dialog of the upload in flight. Each upload overwrites it, and the upload
     * observers dismiss it only while it is visible.
     */
    private CustomViewDialogFragment myDialog;

    private LinearLayoutManager mLayoutM;
    private InputMethodManager imm;
    private ConsultPresenterImpl mPresenter;
    private ZxInfoFromPatientBean mZXinfo;

    private ConstraintLayout commentBottom;
    private TextView commentBtn;
    private TextView commentState;
    /**
     * Set by getCommentsSuccess. When non-null, NoticeFinishChat shows the already-rated state
     * instead of offering a rating.
     */
    private CommentsBean commentDetail;

    /**
     * Shared observer for image uploads started by sendImgMsg. It always dismisses the progress
     * dialog first. On success it sends the first returned item's thumbnail and full URL as an
     * "img" message. On a failed response it only toasts the server text, when there is one.
     */
    public ResultObserver upLoadObserver = new ResultObserver<>(this,
            new ObserverResultResponseListener<BaseResult<List<ImgUploadResultBean>>>() {
                @Override
                public void onError(ResponeThrowable throwable) {
                    if (myDialog != null && myDialog.isVisible()) {
                        myDialog.dismiss();
                    }
                }

                @Override
                public void onNext(BaseResult<List<ImgUploadResultBean>> result) {
                    if (myDialog != null && myDialog.isVisible()) {
                        myDialog.dismiss();
                    }
                    if (result != null && result.isResponseOk()) {
                        // Only the first uploaded item is used; an empty data list sends nothing
                        // and shows no message.
                        if (result.getData() != null && result.getData().size() > 0) {
                            sendOtherMsg(MyApplication.instance.getGson().toJson(
                                    new CustomMsgBean(result.getData().get(0).miniUrl, result.getData().get(0).url)),
                                    "img");
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showBottomLong(result.msg);
                    }
                }
            }, false, true);

    /**
     * Lets the adapter update the state of sent messages from an HTTP status, then scrolls so the
     * newest row stays visible.
     */
    public void handleSendMsg(final int httpstate) {
        mChatAdapter.setSendMsgs(httpstate);
        setToBottom();
    }

    /**
     * Binds every view and wires the listeners. It must run before initData, which writes to
     * titleTv, bottomLin, BtnTalk and the recycler.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {

        mViewContent = findViewById(R.id.SingleJIM_view_content);

        mRefresh = findViewById(R.id.mRefresh);
        swipeTarget = findViewById(R.id.swipe_target);
        noticeBanner = findViewById(R.id.noticeBanner);


        bottomLin = findViewById(R.id.bottomLin);


        Limike = findViewById(R.id.m_lin_mike);
        Imgmike = findViewById(R.id.m_img_mike);
        ImgKeybord = findViewById(R.id.m_img_keyboard);
        Llcontent = findViewById(R.id.m_lin_content);
        mEditText = findViewById(R.id.m_edt_content);
        BtnTalk = findViewById(R.id.m_btn_talk);
        relSend = findViewById(R.id.m_rel_send);
        imgSend = findViewById(R.id.m_img_send);
        imgSelect = findViewById(R.id.m_img_select);
        linMore = findViewById(R.id.m_lin_more);
        linSelectImg = findViewById(R.id.m_lin_img_select_img);
        linSelectPho = findViewById(R.id.m_lin_img_select_pho);
        linSelectVideo = findViewById(R.id.m_lin_img_select_video);

        backImg = findViewById(R.id.toolbar_back_btn);
        rightBtn1 = findViewById(R.id.toolbar_right_btn1);
        rightBtn2 = findViewById(R.id.toolbar_right_btn2);
        LinearLayout mToolbar = findViewById(R.id.toolbarlin);
        titleTv = findViewById(R.id.toolbar_text_title);

        commentBottom = findViewById(R.id.main_comment_bottom);
        commentBtn = findViewById(R.id.main_comment_btn);
        commentState = findViewById(R.id.main_comment_state);


        // Input bar starts hidden; initData shows it only when the chat is not in the
        // finished-for-comment state.
        bottomLin.setVisibility(View.GONE);
        backImg.setVisibility(View.VISIBLE);
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(R.color.white);
        }

        // The keyboard's send action goes through handleEditorAction, the same path as the send
        // icon.
        mEditText.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any typing closes the attachment panel so it does not sit open under the
                // keyboard.
                if (linMore.getVisibility() == View.VISIBLE) {
                    linMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the send icon in for the attachment icon while the box holds text.
                // Clearing the box after a send brings the attachment icon back.
                if (s.length() > 0) {
                    imgSend.setVisibility(View.VISIBLE);
                    imgSelect.setVisibility(View.GONE);
                } else {
                    imgSend.setVisibility(View.GONE);
                    imgSelect.setVisibility(View.VISIBLE);
                }
            }
        });


        // Only pull-down is used: it loads older history through onRefresh. Loading more at the
        // bottom is turned off.
        mRefresh.setLoadMoreEnabled(false);
        mRefresh.setOnRefreshListener(this);

        mLayoutM = new LinearLayoutManager(this);
        swipeTarget.setLayoutManager(mLayoutM);


        if (enableVideo) {
            linSelectVideo.setVisibility(View.VISIBLE);
        } else {
            linSelectVideo.setVisibility(View.GONE);
        }


        // Every tappable control is routed to onClick, which tells them apart by view id.
        Imgmike.setOnClickListener(this);
        ImgKeybord.setOnClickListener(this);
        imgSend.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
        linSelectImg.setOnClickListener(this);
        linSelectPho.setOnClickListener(this);
        linSelectVideo.setOnClickListener(this);
        backImg.setOnClickListener(this);


        // The hold-to-talk button gets this activity's onTouch, which never consumes the event.
        BtnTalk.setOnTouchListener(this);

    }

    /**
     * Returning false leaves the event unconsumed, so the talk button's own touch handling still
     * runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Returns true for every action id, so the IME's default action handling never runs. Only
     * IME_ACTION_SEND reads and sends the text, and sendStringMsg ignores empty text. The
     * fall-through into default only reaches a break.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND: {

                String str = v.getText().toString();
                sendStringMsg(str);

            }
            default:
                break;
        }
        return true;
    }

    /**
     * Closes the soft keyboard using the decor view's window token, so it works whatever view has
     * focus. It does nothing before the decor view exists.
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v && null != imm) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because showSoftInput needs the target view to be focused.
     */
    public void showInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        }
    }


    /**
     * Dispatches taps by view id. The microphone and picker entries go through checkPermission,
     * which either acts at once or asks for permissions and continues in
     * onRequestPermissionsResult.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.toolbar_back_btn:
                finishAfterTransition();
                break;

            // Voice mode: the typeIndex 3 check swaps in the talk button once audio and storage
            // are granted; the keyboard is closed either way.
            case R.id.m_img_mike:
                linMore.setVisibility(View.GONE);
                checkPermission(permissions_AUDIO, 3);
                hideInput();
                break;

            // Back to text input: the talk button is hidden and the edit box and microphone icon
            // return.
            case R.id.m_img_keyboard:
                linMore.setVisibility(View.GONE);
                ImgKeybord.setVisibility(View.GONE);
                Imgmike.setVisibility(View.VISIBLE);
                mEditText.setVisibility(View.VISIBLE);
                BtnTalk.setVisibility(View.GONE);
                break;

            // Toggles the attachment panel; opening it also closes the keyboard so the panel is
            // not covered.
            case R.id.m_img_select:
                if (linMore.getVisibility() == View.VISIBLE) {
                    linMore.setVisibility(View.GONE);
                } else {
                    linMore.setVisibility(View.VISIBLE);
                    hideInput();
                }
                break;

            // Empty text is ignored here as well as in sendStringMsg.
            case R.id.m_img_send:
                if (mEditText.getText().length() > 0) {
                    String str = mEditText.getText().toString();
                    sendStringMsg(str);
                }
                LogUtil.d(TAG, "initData: isRefreshEnabled=" + mRefresh.isRefreshEnabled());

                break;

            // typeIndex 2 opens the picture picker without the camera entry, and typeIndex 1 below
            // opens it with the camera entry.
            case R.id.m_lin_img_select_img:
                checkPermission(permissions_CAMERA, 2);
                break;

            case R.id.m_lin_img_select_pho:
                checkPermission(permissions_CAMERA, 1);
                break;

            // typeIndex 4 opens the video picker.
            case R.id.m_lin_img_select_video:
                checkPermission(permissions_CAMERA, 4);
                break;

            // Only wired by NoticeFinishChat. It opens the rating screen with request code 112,
            // and onActivityResult turns that code into the rated state. Nothing happens until
            // getZxSessionInfoSuccess has stored the session info.
            case R.id.main_comment_btn:
                if (mZXinfo == null) break;
                Bundle bundle = new Bundle();
                bundle.putString("style", "OrderComment");
                bundle.putString("doctorId", mZXinfo.getDoctorId());
                bundle.putString("orderId", mZXinfo.getOrderId());
                Intent intent = new Intent(SingleJIMActivity.this, SimpleActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 112);
                break;

        }


    }

    /**
     * Builds the server history query and hands it to the presenter. The answer arrives in
     * getJ_IM_HismessageSuccess or getJ_IM_HismessageFailed. One-to-one chats send the target
     * under "tId" and "targetId" and the own user under "fId". Group chats send the group id as
     * "targetId" and the own user as "fromId".
     */
    private void getJ_IM_HismessageOnYunBaoService() {
        UserInfo fUserInfo = JMessageClient.getMyInfo();
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(TargetId)) {
            map.put("tId", TargetId);
            if (fUserInfo != null) map.put("fId", fUserInfo.getUserName());
            map.put("targetId", TargetId);
        } else {
            map.put("targetId", GroupId);
            if (fUserInfo != null) map.put("fromId", fUserInfo.getUserName());
        }


        map.put("pageNo", 1);
        map.put("pageSize", pageSize);
        map.put("token", CommonUtils.getLoginToken());
        // Uses the creation time of the oldest shown message as the cursor when the adapter holds
        // at least 2 items, otherwise the current time. For example, an adapter whose first item
        // was created at 1000 sends 1000.
        if (mChatAdapter != null && mChatAdapter.getDatas() != null && mChatAdapter.getDatas().size() > 1) {
            map.put("lgtMsgCtime", mChatAdapter.getDatas().get(0).getCreateTime());
        } else {
            map.put("lgtMsgCtime", System.currentTimeMillis());
        }
        mPresenter.getHisMessages(map);
    }

    @Override
    public void getCommentsFaild(String msg) {

    }

    /**
     * Existing comments mean the consultation was already rated, so the comment bar shows the
     * ended and rated state with the button unwired. Storing the bean makes a later
     * NoticeFinishChat show the same state.
     */
    @Override
    public void getCommentsSuccess(CommentsBean mInfo) {
        if (mInfo != null) {
            commentDetail = mInfo;
            commentBottom.setVisibility(View.VISIBLE);
            commentState.setText("咨询已结束");
            commentBtn.setText("已评价");
            commentBtn.setOnClickListener(null);
            commentBtn.setBackgroundResource(R.drawable.bg_palegrey_order_5);
        }
    }

    /**
     * The activity closes after a successful rating, so nothing after this call should assume it
     * is still running.
     */
    @Override
    public void saveCommentsSuccess() {
        ToastUtil.showBottomLong("提交成功");

        finish();
    }

    @Override
    public void saveCommentsFaild(String msg) {
        ToastUtil.showBottomLong(msg);
    }

    @Override
    public void saveFirstReplyZxSessionSuccess() {

    }

    @Override
    public void saveFirstReplyZxSessionFaild(String msg) {

    }

    @Override
    public void saveOperateSuccess() {

    }

    @Override
    public void saveOperateFailed(String msg) {

    }

    /**
     * Fills the rating popup only when it was inflated from pop_chat_comments; other layouts are
     * left alone.
     */
    @Override
    public void getChildView(PopupWindow mPop, View view, int layout) {

        if (layout == R.layout.pop_chat_comments) {
            AppCompatRatingBar ratingBar = view.findViewById(R.id.comments_ratingbar);
            EditText editText = view.findViewById(R.id.comments_edittext);
            TextView Submit = view.findViewById(R.id.comment_submit);
            // The rating bar is sized to the pixel height of the bottom-button drawable. The
            // height stays at 20 px if decoding that resource throws.
            int height = 20;
            try {
                height = BitmapFactory.decodeResource(getResources(), R.drawable.bg_blue_order_bottom_btn).getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ViewGroup.LayoutParams ratingBarParams = ratingBar.getLayoutParams();
            ratingBarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ratingBarParams.height = height;
            ratingBar.setLayoutParams(ratingBarParams);

            Submit.setOnClickListener(v -> submitComment(editText, ratingBar, mPop, v));
        }

    }

    /**
     * Sends the star rating and comment text for the current session's doctor and order, then
     * closes the popup. Nothing is sent while the presenter is missing.
     */
    private void submitComment(EditText editText, AppCompatRatingBar ratingBar, PopupWindow mPop, View v) {
        String comment = editText.getText().toString();
        float score = ratingBar.getRating();
        Log.d("ccc", "comment = " + editText.getText().toString() + "RatingBar = " + ratingBar.getRating());
        if (mPresenter != null) {
            // Ratings under 4 need text. For example, 3.5 stars with an empty box only shows a
            // prompt and returns, while 4.0 stars with an empty box is submitted.
            if (score < 4 && TextUtils.isEmpty(comment)) {
                ToastUtil.showCenterLong("请填写评论");
                return;
            }
            // Cleared before saving so the finished-for-comment flag no longer holds once a rating
            // has gone out. saveCommentsSuccess then closes the screen.
            ChatFinishedToCommemtes = false;
            mPresenter.saveComments(String.valueOf(score), comment, mZXinfo.getDoctorId(), mZXinfo.getOrderId(), CommonUtils.getLoginToken());
            mPop.dismiss();
        }
    }


    /**
     * Moves focus from the container to the edit box and scrolls so the last row sits at the top
     * of its slot with offset 0. It does nothing when the adapter is empty.
     */
    public void setToBottom() {
        mViewContent.clearFocus();
        mEditText.requestFocus();
        if (swipeTarget.getAdapter() != null && swipeTarget.getAdapter().getItemCount() > 0)
            mLayoutM.scrollToPositionWithOffset(swipeTarget.getAdapter().getItemCount() - 1, 0);
    }

    /**
     * Sends a non-text payload, such as the JSON built by the upload observers, as plain
     * TextContent. The content carries "targetId" (the user, or the group id as a string) and
     * "fromId" extras. The type picks the notification text, and voice and video also ask for read
     * receipts. A type matching no case sends with no notification text.
     */
    @Override
    public void sendOtherMsg(String ImgUrl, String type) {
        MessageContent content = new TextContent(ImgUrl);
        if (!TextUtils.isEmpty(TargetId)) {
            content.setStringExtra("targetId", TargetId);
        } else {
            content.setStringExtra("targetId", "" + GroupId);
        }
        content.setStringExtra("fromId", mMyInfo.getUserName());
        final Message msg = mConv.createSendMessage(content);
        MessageSendingOptions options = new MessageSendingOptions();
        switch (type) {
            case "img":
                options.setNotificationText("发送来了一张图片");
                break;
            case "voice":
                options.setNotificationText("发送来了一段语音");
                options.setNeedReadReceipt(true);
                break;
            case "video":
                options.setNotificationText("发送来了一个视频");
                options.setNeedReadReceipt(true);
                break;
        }
        // Custom notification is enabled for every type, so the nickname title below and the text
        // chosen above are used.
        options.setCustomNotificationEnabled(true);

        if (mMyInfo != null)
            options.setNotificationTitle(mMyInfo.getNickname());
        // The adapter does the actual sending and adds the message to the list.
        mChatAdapter.sendMessage(msg, options);
        // Every send reports a first reply when a consultation session id is known, together with
        // operate type 4 in in-hospital consultations.
        if (mPresenter != null && !TextUtils.isEmpty(SessionId))
            mPresenter.saveFirstReplyZxSession(SessionId, CommonUtils.getLoginToken());
        if (TextUtils.equals(ConsultationType, "BeInHospital"))
        {
            saveOperate(4);
        }
        mEditText.setText("");
        setToBottom();
    }

    /**
     * Wraps the typed text in a CustomMsgBean JSON string and sends it as TextContent, with the
     * same "targetId" and "fromId" extras as sendOtherMsg. The raw text is the push notification
     * body. Empty text does nothing, and the edit box is cleared after a send.
     */
    @Override
    public void sendStringMsg(String message) {
        if (!TextUtils.isEmpty(message)) {
            MessageContent content = new TextContent(MyApplication.instance.getGson().toJson(new CustomMsgBean(message)));
            if (!TextUtils.isEmpty(TargetId)) {
                content.setStringExtra("targetId", TargetId);
            } else {
                content.setStringExtra("targetId", "" + GroupId);
            }
            content.setStringExtra("fromId", mMyInfo.getUserName());
            final Message msg = mConv.createSendMessage(content);
            MessageSendingOptions options = new MessageSendingOptions();
            options.setNotificationText(message);
            if (mMyInfo != null)
                options.setNotificationTitle(mMyInfo.getNickname());
            options.setNotificationText(message);
            options.setCustomNotificationEnabled(true);
            mChatAdapter.sendMessage(msg, options);
            // Text sends report operate type 3 in in-hospital consultations, while attachment
            // sends report 4.
            if (TextUtils.equals(ConsultationType, "BeInHospital"))
            {
                saveOperate(3);
            }
            if (mPresenter != null && !TextUtils.isEmpty(SessionId))
                mPresenter.saveFirstReplyZxSession(SessionId, CommonUtils.getLoginToken());
            mEditText.setText("");
            setToBottom();
        }
    }

    /**
     * Shows a progress dialog, stored in myDialog so the observer can dismiss it, then uploads the
     * file as a JPEG multipart part named "image". The result goes to upLoadObserver, which sends
     * the chat message.
     */
    @Override
    public void sendImgMsg(File file) {
        (myDialog = DialogHelper.showTwoButtonDialog(this, "正在上传图片，请稍候!", "确定", false,
                new CommonDialogListener() {
                    @Override
                    public void onCommonComplete(int dialoType) {
                    }
                })).showFragment();
        // The part is always labelled image/jpeg, whatever the selected file is.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().uploadImage(part), upLoadObserver);
    }

    /**
     * Uploads a recording as an "audio/amr" part named "voice" through the same upload endpoint as
     * images. On success it sends a "voice" message whose JSON carries the URL and duration.
     */
    @Override
    public void sendVoiceMsg(File file, int duration) {
        (myDialog = DialogHelper.showTwoButtonDialog(this, "正在上传，请稍候!", "确定", false,
                new CommonDialogListener() {
                    @Override
                    public void onCommonComplete(int dialoType) {
                    }
                })).showFragment();
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/amr"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("voice", file.getName(), requestBody);
        // Uses its own observer rather than upLoadObserver because the message must capture this
        // call's duration.
        ApiClient.getInstance().subscribeSimple(ApiClient.getInstance().getApiService().uploadImage(part),
                new ResultObserver<>(this, new ObserverResultResponseListener<BaseResult<List<ImgUploadResultBean>>>() {
                    @Override
                    public void onError(ResponeThrowable throwable) {
                        if (myDialog != null && myDialog.isVisible()) {
                            myDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(BaseResult<List<ImgUploadResultBean>> result) {
                        if (myDialog != null && myDialog.isVisible()) {
                            myDialog.dismiss();
                        }
                        if (result != null && result.isResponseOk()) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                String url = result.getData().get(0).url;
                                // relative paths get the file server prefix
                                String voiceUrl = !TextUtils.isEmpty(url) && !url.startsWith("http")
                                        ? ApiClient.fileUrl + url : url;
                                sendOtherMsg(MyApplication.instance.getGson().toJson(new CustomMsgBean(voiceUrl, duration)),
                                        "voice");
                            }
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            ToastUtil.showBottomLong(result.msg);
                        }
                    }
                }, false, true));
    }

    /**
     * Callback target for the talk button set up in initData: it receives the recorded file path
     * and duration.
     */
    private void sendRecordedVoice(String path, int time) {
        sendVoiceMsg(new File(path), time);
        setToBottom();
    }

    /**
     * Reports an operation for the patient session to the presenter, with "source" fixed to "mom"
     * and the login token added when present. It does nothing until patientSessionId is known.
     */
    private void saveOperate(int operateType) {
        if (TextUtils.isEmpty(patientSessionId)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("patientSessionId", patientSessionId);
        map.put("operateType", operateType);
        map.put("source", "mom");
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            map.put("token", CommonUtils.getLoginToken());
        }
        mPresenter.saveOperate(map);
    }

    /**
     * Adds the named user to the current group under the doctor app key. The callback only logs
     * the result, with response code 0 counted as success.
     */
    private void addDocIntoGroupMembers(String doctorName) {
        List<String> members = new ArrayList<>();
        members.add(doctorName);
        JMessageClient.addGroupMembers(GroupId, "YOUR_JIM_DOCTOR_APPKEY", members, "添加医生进群", new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (responseCode == 0) {
                    LogUtil.d("JMessage", "添加医生成功" + responseMessage);
                } else {
                    LogUtil.d("JMessage", "添加医生失败" + responseMessage);
                }
            }
        });
    }

    /**
     * Adds either no notice (null) or a prompt row chosen by working hours. For example, a last
     * message 4 hours old is 14,400,000 ms, which is within the 18,000,000 ms window, so a null
     * notice is added. At 6 hours, or with no messages at all, a work-time or off-work prompt is
     * created.
     */
    private void addSingleNoticeItem(boolean isWorkTime) {
        Message latestMessage = mConv.getLatestMessage();
        // no prompt if the last message is at most 5 hours old
        if (latestMessage != null && System.currentTimeMillis() - latestMessage.getCreateTime() <= 18000000L) {
            mChatAdapter.addNoticeItem(null);
        } else {
            // PromptContent built with createSendMessage is handed straight to the adapter.
            Message notice = isWorkTime ? mConv.createSendMessage(new PromptContent(getResources().getString(R.string.jim_work_time_notice)))
                    : mConv.createSendMessage(new PromptContent(getResources().getString(R.string.jim_off_work_notice)));
            mChatAdapter.addNoticeItem(notice);
        }
    }

    /**
     * Long-press menu for a received message. Text gets copy and delete, and images get only
     * delete. Any other type, or a null bean, shows nothing.
     */
    private void reciveText(View view, Message msg, CustomMsgBean cmsg) {
        if (cmsg != null && TextUtils.equals(cmsg.getType(), "text")) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            float y = location[1];
            float x = location[0];
            // The menu is anchored at the horizontal centre of the pressed view's bottom edge, in
            // screen coordinates, inside mViewContent.
            new TipView.Builder(this, mViewContent, (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                    .addItem(new TipItem("复制")).addItem(new TipItem("删除"))
                    .setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void onItemClick(String name, int position) {
                            // Positions follow the addItem order, so 0 is copy and anything else
                            // is delete. Reordering the items must update these branches.
                            if (position == 0) {
                                ClipboardManager clipboard = (ClipboardManager) SingleJIMActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData data = ClipData.newPlainText("Simple text", cmsg.getContent());
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(data);
                                }
                                Toast.makeText(SingleJIMActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                            } else {
                                // Delete removes the message from the local conversation store and
                                // then from the adapter.
                                mConv.deleteMessage(msg.getId());
                                mChatAdapter.removeMessage(msg);
                            }
                        }

                        @Override
                        public void dismiss() {
                        }
                    }).create();
        } else if (cmsg != null && TextUtils.equals(cmsg.getType(), "image")) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            float y = location[1];
            float x = location[0];
            new TipView.Builder(this, mViewContent, (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                    .addItem(new TipItem("删除")).setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void onItemClick(String name, int position) {
                            mConv.deleteMessage(msg.getId());
                            mChatAdapter.removeMessage(msg);
                        }

                        @Override
                        public void dismiss() {
                        }
                    }).create();
        }
    }

    /**
     * Long-press menu for a sent message: text gets copy, retract and delete, and images get
     * retract and delete. Positions match the addItem order.
     */
    private void sendText(View view, Message msg, CustomMsgBean cmsg) {
        if (cmsg != null && TextUtils.equals(cmsg.getType(), "text")) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            float y = location[1];
            float x = location[0];
            new TipView.Builder(this, mViewContent, (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                    .addItem(new TipItem("复制")).addItem(new TipItem("撤回"))
                    .addItem(new TipItem("删除")).setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void onItemClick(String name, int position) {
                            if (position == 0) {
                                ClipboardManager clipboard = (ClipboardManager) SingleJIMActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData data = ClipData.newPlainText("Simple text", cmsg.getContent());
                                if (clipboard != null) {
                                    clipboard.setPrimaryClip(data);
                                    Toast.makeText(SingleJIMActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(SingleJIMActivity.this, "无法复制", Toast.LENGTH_SHORT).show();
                                }
                            } else if (position == 1) {
                                // Retract asks the server to recall the message. The adapter row
                                // is only replaced after response code 0, and 855001 is reported
                                // with the too-old-to-retract toast. Other codes are silent.
                                mConv.retractMessage(msg, new BasicCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage) {
                                        if (responseCode == 855001) {
                                            Toast.makeText(SingleJIMActivity.this, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show();
                                        } else if (responseCode == 0) {
                                            mChatAdapter.delMsgRetract(msg);
                                        }
                                    }
                                });
                            } else {
                                mConv.deleteMessage(msg.getId());
                                mChatAdapter.removeMessage(msg);
                            }
                        }

                        @Override
                        public void dismiss() {
                        }
                    }).create();
        } else if (cmsg != null && TextUtils.equals(cmsg.getType(), "image")) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            float y = location[1];
            float x = location[0];
            new TipView.Builder(this, mViewContent, (int) x + view.getWidth() / 2, (int) y + view.getHeight())
                    .addItem(new TipItem("撤回")).addItem(new TipItem("删除"))
                    .setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void onItemClick(String name, int position) {
                            // For images the list has no copy entry, so position 0 is retract and
                            // anything else is delete.
                            if (position == 0) {
                                mConv.retractMessage(msg, new BasicCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String responseMessage) {
                                        if (responseCode == 855001) {
                                            Toast.makeText(SingleJIMActivity.this, "发送时间过长，不能撤回", Toast.LENGTH_SHORT).show();
                                        } else if (responseCode == 0) {
                                            mChatAdapter.delMsgRetract(msg);
                                        }
                                    }
                                });
                            } else {
                                mConv.deleteMessage(msg.getId());
                                mChatAdapter.removeMessage(msg);
                            }
                        }

                        @Override
                        public void dismiss() {
                        }
                    }).create();
        }
    }

    private void triggerRefresh() {
        getRefreshData();
    }

    /**
     * Pull-to-refresh waits 300 ms on the UI handler before loading, so the refresh gesture can
     * settle first.
     */
    @Override
    public void onRefresh() {
        mUIHandler.postDelayed(
                () -> triggerRefresh(), 300);
    }

    /**
     * Loads the next page of 100 local messages, from newest to older, and puts those older than
     * the oldest shown row in front of the adapter. A short or empty page falls back to the server
     * history query. The spinner stops at once, before any loading.
     */
    private void getRefreshData() {
        LogUtil.d(TAG, "getRefreshData: ");
        mRefresh.setRefreshing(false);
        List<Message> msgList = null;
        if (mConv != null) {

            // The first pull after initData turns page 1 into page 2. For example, the offset is
            // then (2 - 1) * 100 = 100, which skips the 100 messages already shown.
            if (!messageList.isEmpty()) {
                pageNo += 1;
            }
            msgList = mConv.getMessagesFromNewest((pageNo - 1) * (100), 100);
            if (msgList == null) {
                msgList = new ArrayList<>();
                if (mPresenter != null) getJ_IM_HismessageOnYunBaoService();
            }
            // The raw page is kept in messageList, which is also the adapter's starting list.
            messageList.addAll(msgList);
            LogUtil.d(TAG, "getRefreshData: 第" + pageNo + "页。共拉取数据" + msgList.size() + "条");

            if (msgList.size() > 0) {

                // The cutoff is the creation time of the oldest shown row, or now when the adapter
                // is empty.
                long StartTime = System.currentTimeMillis();
                if (mChatAdapter.getDatas() != null && mChatAdapter.getDatas().size() > 0) {
                    StartTime = mChatAdapter.getDatas().get(0).getCreateTime();
                }
                List<Message> tempMsgList = new ArrayList<>();
                // Prompt rows and anything not older than the cutoff are dropped. Inserting at
                // index 0 turns the SDK's newest-first order into oldest-first. For example, times
                // 90, 80, 70 with cutoff 100 become 70, 80, 90.
                for (Message msgcontent : msgList) {
                    if (msgcontent.getContentType() != ContentType.prompt && msgcontent.getCreateTime() < StartTime) {
                        tempMsgList.add(0, msgcontent);
                    }
                }
                if (tempMsgList.size() != 0) {
                    mChatAdapter.addDatasFront(tempMsgList);
                    mChatAdapter.addCustomItem(null);
                    mChatAdapter.addWelcomeItem(null);
                }

            }
            // Only a full page of 100 keeps pull-to-refresh on. A shorter page means local history
            // is used up, so paging stops and the server is asked for older messages.
            if (msgList.size() == 100) {
                mRefresh.setRefreshEnabled(true);
            } else if (msgList.size() > 0) {
                mRefresh.setRefreshEnabled(false);
                if (mPresenter != null)
                    getJ_IM_HismessageOnYunBaoService();
            } else {
                mRefresh.setRefreshEnabled(false);
                if (mPresenter != null)
                    getJ_IM_HismessageOnYunBaoService();
            }

        }
    }


    /**
     * Collects the permissions not yet granted and requests only those, with a request code chosen
     * from typeIndex. When all are granted it acts right away. typeIndex 1 and 2 open the picture
     * picker with and without the camera, 3 switches to the talk button, and 4 opens the video
     * picker.
     */
    private void checkPermission(String[] permissions, int typeIndex) {
        mPermissionList.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {
            // For example, typeIndex 3 uses code 5, typeIndex 4 uses code 6, and 1 or 2 use code
            // 4.
            int requestCode = typeIndex == 3 ? mPermissionRequestCode_audio
                    : typeIndex == 4 ? mPermissionRequestCode_videro : mPermissionRequestCode_camra;
            String[] permission = mPermissionList.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, permission, requestCode);
        } else {
            switch (typeIndex) {
                case 1:
                    selectPic(true);
                    break;
                case 2:
                    selectPic(false);
                    break;
                case 3:
                    ImgKeybord.setVisibility(View.VISIBLE);
                    Imgmike.setVisibility(View.GONE);
                    mEditText.setVisibility(View.GONE);
                    BtnTalk.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    selectVideo(true);
                    break;
            }

        }
    }

    /**
     * Single-select video gallery limited to clips of 5 to 15 seconds at low quality. The camera
     * entry is shown when isSrcPhoto is set. The result comes back through onActivityResult with
     * CHOOSE_REQUEST.
     */
    private void selectVideo(boolean isSrcPhoto) {
        int type = com.luck.picture.lib.config.SelectMimeType.ofVideo();
        PictureSelectionModel model = PictureSelector.create(this).openGallery(type);
        model.setVideoQuality(VideoQuality.VIDEO_QUALITY_LOW);
        model.isDisplayCamera(isSrcPhoto);
        model.isPreviewVideo(true);
        model.setFilterVideoMaxSecond(15);
        model.setFilterVideoMinSecond(5);
        model.setSelectionMode(SelectModeConfig.SINGLE);
        model.forResult(PictureConfig.CHOOSE_REQUEST);


    }

    /**
     * Single-select image gallery loaded through Glide, with at most 1 item and preview turned on.
     * The camera entry depends on isSrcPhoto.
     */
    private void selectPic(boolean isSrcPhoto) {
        int type = com.luck.picture.lib.config.SelectMimeType.ofImage();
        PictureSelectionModel model = PictureSelector.create(this).openGallery(type);
        model.setImageEngine(GlideEngine.createGlideEngine());
        model.setMaxSelectNum(1);
        model.isDisplayCamera(isSrcPhoto);
        model.isPreviewImage(true);
        model.setSelectionMode(SelectModeConfig.SINGLE);
        model.forResult(PictureConfig.CHOOSE_REQUEST);


    }

    /**
     * A successful server history answer only adds a single "showHis" custom row, never the
     * messages themselves; tapping the row opens the history screen. Pull-to-refresh is then
     * turned off.
     */
    @Override
    public void getJ_IM_HismessageSuccess(List<JimMsgBean> historyInfosBeans) {
        if (mChatAdapter == null) return;
        boolean isHaveShowHis = false;
        if (mChatAdapter != null && mChatAdapter.getDatas() != null && mChatAdapter.getDatas().size() > 0) {

            for (int i = 0; i < mChatAdapter.getDatas().size(); i++) {
                // Searches for an existing custom row whose "more" value is "showHis", so repeated
                // answers do not stack duplicate rows.
                if (mChatAdapter.getDatas().get(i).getContent().getContentType() == ContentType.custom &&
                        TextUtils.equals(((CustomContent) mChatAdapter.getDatas().get(i).getContent()).getStringValue("more"), "showHis")) {
                    isHaveShowHis = true;
                    break;
                }
            }

        }
        if (!isHaveShowHis) {
            LogUtil.d(TAG, "add ShowHis: ");
            CustomContent CContent = new CustomContent();
            CContent.setStringValue("more", "showHis");
            mChatAdapter.addCustomItem(mConv.createSendMessage(CContent));

        }
        mRefresh.setRefreshEnabled(false);


    }

    /**
     * On a failed history query, the first "showHis" row is removed, if there is one, and the list
     * is handed back to the adapter. Pull-to-refresh is turned off as after a success.
     */
    @Override
    public void getJ_IM_HismessageFailed(String error) {
        LogUtil.d(TAG, "getJ_IM_HismessageFailed: ");
        if (mChatAdapter == null) return;
        List<Message> currentMessageList = new ArrayList<>();
        boolean isToHis = false;
        List<Message> myAdapterdatas = mChatAdapter.getDatas();
        if (myAdapterdatas != null && myAdapterdatas.size() > 0) {
            for (int i = 0; i < myAdapterdatas.size(); i++) {
                if (myAdapterdatas.get(i).getContent().getContentType() == ContentType.custom &&
                        TextUtils.equals(((CustomContent) myAdapterdatas.get(i).getContent()).getStringValue("more"), "showHis")) {
                    currentMessageList.add(myAdapterdatas.get(i));
                    isToHis = true;
                    break;
                }
            }
        }
        if (isToHis) {
            myAdapterdatas.removeAll(currentMessageList);
        }
        // The same list object the adapter returned is passed back after removal, so the adapter
        // redraws without the row.
        mChatAdapter.setmData(myAdapterdatas);

        mRefresh.setRefreshEnabled(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            File file = null;
            // selectPic and selectVideo both request PictureConfig.CHOOSE_REQUEST. Only the first
            // selected item is used, taking the first non-null of its two paths.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<com.luck.picture.lib.entity.LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList != null && selectList.size() > 0) {
                    com.luck.picture.lib.entity.LocalMedia bean = selectList.get(0);
                    if (bean != null) {
                        if (bean.getCompressPath() != null) {
                            file = new File(bean.getCompressPath());
                        } else if (bean.getPath() != null) {
                            file = new File(bean.getPath());
                        }
                        if (file != null) sendImgMsg(file);
                    }
                }
            } else if (requestCode == 112) {
                // Code 112 is the rating screen started from the comment button; a positive result
                // means the rating was saved, so the bar shows the ended and rated state with the
                // button unwired.
                hideInput();
                commentBottom.setVisibility(View.VISIBLE);
                commentState.setText("咨询已结束");
                commentBtn.setText("已评价");
                commentBtn.setOnClickListener(null);
                commentBtn.setBackgroundResource(R.drawable.bg_palegrey_order_5);

            }
        }
    }

    /**
     * Holds the activity only weakly and ignores messages once it has been collected. It refreshes
     * the list through mRefresh.
     */
    public class UIHandler extends Handler {
        private final WeakReference<SingleJIMActivity> mActivity;

        public UIHandler(SingleJIMActivity activity) {
            mActivity = new WeakReference<SingleJIMActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            SingleJIMActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == MSG_WHAT_REFRESH) {
                    mRefresh.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Kinds of chat the intent can pass through "JIM_CHATTYPE".
     */
    public enum ChatType {
        SINGLE, GROUP, ROOM,
    }

    @Override
    public void sendVideoMsg(final Bitmap bitmap, String path, final File videoFile, final String target,
                             final int duration) {

    }


    @Override
    public void initState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_jim;
    }

    @Override
    public void initViews(View contentView) {
    }

    /**
     * Setup order matters. Views are bound before initData writes to them, and SDK events are
     * registered after the conversation and adapter exist. The presenter is created last because
     * setPresenter reads messageList, GroupId and ConsultationType that initData sets.
     */
    @Override
    public void initWeight() {
        // The full-screen layout fix is only applied when a navigation bar with nonzero height is
        // present.
        if (LayoutFixHelper.getNavBarHeight(this) > 0)
            LayoutFixHelper.assistViewFullScreen(findViewById(android.R.id.content), true);
        findViews();

        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        initData();
        JMessageClient.registerEventReceiver(this);
        new ConsultPresenterImpl(this, this);
    }


    /**
     * Unregisters from SDK events and leaves the open conversation before the base teardown, so no
     * event reaches a destroyed screen.
     */
    @Override
    public void onDestroy() {
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.exitConversation();
        super.onDestroy();
    }


    /**
     * Continues the flows checkPermission started when it had to ask first. Camera and video still
     * open their pickers and only drop the camera entry if a needed permission was denied. Voice
     * refuses with a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker's camera entry depends only on whether CAMERA was denied, whichever of the
        // two picture entries made the request.
        if (requestCode == mPermissionRequestCode_camra) {
            boolean isClose = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED && Manifest.permission.CAMERA.equals(permissions[i])) {
                    isClose = true;
                }
            }
            if (isClose) {
                selectPic(false);
            } else {
                selectPic(true);
            }

        } else if (requestCode == mPermissionRequestCode_audio) {
            // Voice needs both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE; denying either blocks the
            // switch to the talk button. A denied READ_EXTERNAL_STORAGE is not checked.
            boolean isClose = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                        isClose = true;
                    }

                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        isClose = true;
                    }
                }
            }
            if (isClose) {
                ToastUtil.showBottomLong("没有权限不能使用语音");
            } else {
                ImgKeybord.setVisibility(View.VISIBLE);
                Imgmike.setVisibility(View.GONE);
                mEditText.setVisibility(View.GONE);
                BtnTalk.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == mPermissionRequestCode_videro) {
            // For video, denying CAMERA or WRITE_EXTERNAL_STORAGE opens the gallery without the
            // camera entry.
            boolean isClose = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        isClose = true;
                    }

                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        isClose = true;
                    }
                }
            }
            if (isClose) {
                selectVideo(false);
            } else {
                selectVideo(true);
            }
        }
    }


    /**
     * Reads the intent, opens or creates the JMessage conversation, loads up to 100 local messages
     * oldest first and builds the adapter and voice button. It then shows the input bar,
     * working-hours notices and the group notice unless the chat is finished-for-comment.
     */
    private void initData() {
        mMyInfo = JMessageClient.getMyInfo();
        // With no SDK user, it starts a JMessage login from the stored user info and finishes the
        // screen.
        if (mMyInfo == null) {
            com.dalveren.hxhapp.bean.UserInfo userInfo = PrefsStore.getObject("wcs_nh_userInfo", com.dalveren.hxhapp.bean.UserInfo.class);
            ImManager.getInstance().loginJim(userInfo.getMotherId(), "YOUR_JIM_PASSWORD");
            finish();
        }

        if (getIntent() != null) {
            ChatFinishedToCommemtes = getIntent().getBooleanExtra("JIM_CHAT_COMMEMTS", false);
            mChatType = (ChatType) getIntent().getSerializableExtra("JIM_CHATTYPE");
            enableVoice = getIntent().getBooleanExtra("enableVoice", false);
            enableVideo = getIntent().getBooleanExtra("enableVideo", false);
            ChartServiceName = getIntent().getStringExtra("ChartServiceName");
            TargetId = getIntent().getStringExtra("JIM_targrtId");
            Appkey = getIntent().getStringExtra("JIM_targrt_Appkey");
            ConvTitle = getIntent().getStringExtra("JIM_convTitle");
            OrderId = getIntent().getStringExtra("JIM_orderId");
            SessionId = getIntent().getStringExtra("sessionId");
            patientSessionId = getIntent().getStringExtra("patientSessionId");
            LogUtil.i("JMessage", "initData: appKey=" + Appkey);
            if (mChatType == null) {
                mChatType = ChatType.GROUP;
            }
        }

        // Fixed titles for the support and consult services; otherwise the conversation title from
        // the intent is used when present.
        if (TextUtils.equals(ChartServiceName, "support")) {
            titleTv.setText("客服");
        } else if (TextUtils.equals(ChartServiceName, "consult")) {
            titleTv.setText("在线咨询");
        } else {
            if (!TextUtils.isEmpty(ConvTitle))
                titleTv.setText(ConvTitle);
        }

        Log.d(TAG, MyApplication.instance.getGson().toJson(JMessageClient.getMyInfo()));
        if (!TextUtils.isEmpty(TargetId)) {
            mIsSingle = true;
            // The SDK lookup takes the app key only when it differs from the app's own debug or
            // release key and is non-empty.
            if (TextUtils.equals(Appkey, AppConfig.isDebug ? "YOUR_JIM_DEBUG_APPKEY" : "YOUR_JIM_RELEASE_APPKEY")
                    || TextUtils.isEmpty(Appkey))
                mConv = JMessageClient.getSingleConversation(TargetId);
            else
                mConv = JMessageClient.getSingleConversation(TargetId, Appkey);
            // A missing local conversation is created, using the same app key rule as the lookup.
            if (mConv == null) {
                if (TextUtils.equals(Appkey, AppConfig.isDebug ? "YOUR_JIM_DEBUG_APPKEY" : "YOUR_JIM_RELEASE_APPKEY")
                        || TextUtils.isEmpty(Appkey))
                    mConv = Conversation.createSingleConversation(TargetId);
                else
                    mConv = Conversation.createSingleConversation(TargetId, Appkey);
            }
            // Still no conversation: the user is sent to the login screen and this screen closes.
            if (mConv == null) {
                ToastUtil.showBottomLong("您的账号在其他设备上登录，请重试");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }
            // With no title yet, it asks the SDK for the target's nickname. If that fails, the
            // title becomes the raw target id and a dialog closes the screen once confirmed.
            if (TextUtils.isEmpty(titleTv.getText())) {

                JMessageClient.getUserInfo(TargetId, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
                        if (responseCode == 0 && userInfo != null) {
                            titleTv.setText(userInfo.getNickname());
                        } else {
                            titleTv.setText(TargetId);
                            DialogHelper.showTwoButtonDialog(SingleJIMActivity.this, "您的聊天对象很久没有更新程序了，在此您无法找到他", "ok", false, new CommonDialogListener() {
                                @Override
                                public void onCommonComplete(int dialoType) {
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
            // The SDK returns messages newest first, so the list is reversed to show the oldest at
            // the top.
            messageList = mConv.getMessagesFromNewest(0, 100);
            if (messageList == null) {

                messageList = new ArrayList<>();
            }

            if (messageList.size() > 1) {
                Collections.reverse(messageList);
            }

            // Takes the session id from the first loaded message that carries one, unless the
            // intent already supplied it.
            if (TextUtils.isEmpty(patientSessionId) && !TextUtils.equals(ConsultationType, "BeInHospital")) {
                for (Message message : messageList) {
                    if (!TextUtils.isEmpty(message.getContent().getStringExtra("patientSessionId"))) {
                        patientSessionId = message.getContent().getStringExtra("patientSessionId");
                        break;
                    }
                }
            }


            // The controller supplies the media player and display density that the adapter needs
            // for message rows.
            mController = new ChatItemController(this, mConv);
            mChatAdapter = new JimAdapter(this, mConv, messageList, mMyInfo, mIsSingle,
                    longClickListener, mController.getMediaPlayer(), mController.getDmetrics().density);

        } else {
            if (!TextUtils.isEmpty(ConvTitle))
                titleTv.setText(ConvTitle);
            else {
                titleTv.setText("在线咨询");
            }
            mIsSingle = false;

            // Group consultations take their type and state from the intent; an empty type falls
            // back to "Normal".
            ConsultationType = getIntent().getStringExtra("JIM_group_consultation_type");
            ConsultationState = getIntent().getStringExtra("JIM_group_consultation_state");
            if (TextUtils.isEmpty(ConsultationType))
                ConsultationType = "Normal";

            // A missing group id stays 0 and is still used for the lookup and creation below.
            GroupId = getIntent().getLongExtra("JIM_groupId", 0);
            strId = getIntent().getStringExtra("id");
            strIdType = getIntent().getStringExtra("idType");
            mConv = JMessageClient.getGroupConversation(GroupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(GroupId);
            }
            if (mConv != null) {
                messageList = mConv.getMessagesFromNewest(0, 100);
                if (messageList == null) {
                    messageList = new ArrayList<>();
                }
            }
            if (mConv == null) {
                LogUtil.d("JMessage", "获取会话失败");
            }

            // Without an SDK user the group path returns here, so the adapter, talk button and
            // input bar are never set up.
            if (mMyInfo == null) {
                LogUtil.d("JMessage", "getMyInfo: failed");
                return;
            }
            if (messageList.size() > 1)
                Collections.reverse(messageList);

            for (Message message : messageList) {
                Log.d(TAG, "initData: " + MyApplication.instance.getGson().toJson(message.getContentType()) + " TYPE = " + message.getDirect());
                Log.d(TAG, "initData: "+MyApplication.instance.getGson().toJson(message.getContent()));
            }
            mController = new ChatItemController(this, mConv);

            mChatAdapter = new JimAdapter(this, mConv, messageList, mMyInfo, mIsSingle,
                    longClickListener, mController.getMediaPlayer(), mController.getDmetrics().density);

        }
        // Wires the hold-to-talk button to the conversation and adapter. Finished recordings
        // arrive at sendRecordedVoice.
        BtnTalk.init(mConv, mChatAdapter, (String path, int time) -> {
            sendRecordedVoice(path, time);
        }, Appkey);
        swipeTarget.setAdapter(mChatAdapter);
        // A finished-for-comment chat keeps the input bar hidden and skips all notices.
        if (!ChatFinishedToCommemtes) {
            bottomLin.setVisibility(View.VISIBLE);


            // Group chats only get the banner, checked against the general working hours.
            // One-to-one chats use weekday working hours and also get a notice row from
            // addSingleNoticeItem.
            if (TextUtils.isEmpty(TargetId)) {

                if (!CommonUtils.isWorkTime()) {
                    noticeBanner.setText(getResources().getString(R.string.not_work_time));
                    noticeBanner.setVisibility(View.VISIBLE);
                } else
                    noticeBanner.setVisibility(View.GONE);
            } else {
                if (!CommonUtils.isWeekdayWorkTime()) {
                    addSingleNoticeItem(false);
                    noticeBanner.setText(getResources().getString(R.string.name_not_work_time));
                    noticeBanner.setVisibility(View.VISIBLE);
                } else {
                    addSingleNoticeItem(true);
                }

            }
            // The disclaimer dialog is skipped for in-hospital consultations.
            if (!TextUtils.equals(ConsultationType, "BeInHospital"))
                showGroupNotice();
            setToBottom();
        }

        // State "0" sends a fixed reply saying the admission notice has been read.
        if ("0".equals(ConsultationState))
            sendStringMsg("我已阅读\"入院须知\"");
    }


    /**
     * Shows the consultation disclaimer only while the stored flag is true, then clears the flag
     * so it is not shown again.
     */
    private void showGroupNotice() {
        if (PrefsStore.getBoolean2("action_group_notice_info", false)) {
            DialogHelper.showTwoButtonDialog(SingleJIMActivity.this, "在线咨询仅为本人提供问题解答，咨询结果仅作参考，不做临床医学诊断证明", "知道了", false, null);
            PrefsStore.putBoolean("action_group_notice_info", false);
        }
    }

    /**
     * Handles taps on message content. JMessage images open a preview. JSON text messages open an
     * image preview, the patient's attachment list or an admission-notice screen, depending on
     * their type. The custom "showHis" and illness rows open the history screen or an attachment
     * preview.
     */
    private ContentLongClickListener<Message> longClickListener = new ContentLongClickListener<Message>() {
        @Override
        public void onContentClick(Message msg, View view) {
            if (msg != null && msg.getContentType() == ContentType.image) {
                ImageContent mImageContent = (ImageContent) msg.getContent();
                if (mImageContent == null) return;
                final ArrayList<String> arr = new ArrayList<>();
                if (!TextUtils.isEmpty(mImageContent.getLocalPath())) {
                    // Local paths are prefixed with "file:/" before being handed to the preview.
                    arr.add("file:/" + mImageContent.getLocalPath());
                    CommonUtils.previewImages(SingleJIMActivity.this, 0, arr);
                } else {
                    // Without a local copy, the original image is downloaded first. If the
                    // download fails, the local thumbnail is previewed and a toast says the
                    // original failed.
                    mImageContent.downloadOriginImage(msg, new DownloadCompletionCallback() {
                        @Override
                        public void onComplete(int responseCode, String responseMessage, File file) {
                            if (responseCode == 0) {
                                arr.add("file:/" + file.getAbsolutePath());
                                CommonUtils.previewImages(SingleJIMActivity.this, 0, arr);
                            } else {
                                arr.add("file:/" + mImageContent.getLocalThumbnailPath());
                                Toast.makeText(getApplicationContext(), "原图下载失败", Toast.LENGTH_SHORT).show();
                                CommonUtils.previewImages(SingleJIMActivity.this, 0, arr);
                            }
                        }
                    });
                }


            } else if (msg != null && msg.getContentType() == ContentType.text) {
                TextContent mImageContent = (TextContent) msg.getContent();
                if (mImageContent == null) return;
                // Text messages sent by this screen carry a CustomMsgBean JSON string, so the type
                // field decides what the tap does.
                CustomMsgBean mMsg = MyApplication.instance.getGson().fromJson(mImageContent.getText(), CustomMsgBean.class);
                // Chat images are opened through their full URL built by BarcodeUtils.
                if (mMsg != null && TextUtils.equals(mMsg.getType(), "image")) {
                    final ArrayList<String> arr = new ArrayList<>();
                    arr.add(BarcodeUtils.fullUrl(mMsg.getUrl()));
                    CommonUtils.previewImages(SingleJIMActivity.this, 0, arr);
                } else if (TextUtils.equals(mMsg.getType(), "patientInfo")) {
                    final ArrayList<String> arr = new ArrayList<>();
                    ZxInfoFromPatientBean mZx = MyApplication.instance.getGson().fromJson(mMsg.getContent(), ZxInfoFromPatientBean.class);
                    if (mZx != null && !TextUtils.isEmpty(mZx.getAttachment())) {
                        List<ImgCommiteBean> imgCommiteBeans = MyApplication.instance.getGson().fromJson(mZx.getAttachment(),
                                new TypeToken<List<ImgCommiteBean>>() {
                                }.getType());
                        if (imgCommiteBeans != null && !imgCommiteBeans.isEmpty()) {
                            for (ImgCommiteBean imgCommiteBean : imgCommiteBeans) {
                                // Addresses containing "http" are used as they are, and anything
                                // else is prefixed with the file server base URL.
                                if (!TextUtils.isEmpty(imgCommiteBean.webAddr) && imgCommiteBean.webAddr.contains("http"))
                                    arr.add(imgCommiteBean.webAddr);
                                else
                                    arr.add(ApiClient.fileUrl + imgCommiteBean.webAddr);
                            }
                            CommonUtils.previewImages(SingleJIMActivity.this, 0, arr);
                        }
                    }
                } else if (TextUtils.equals(mMsg.getType(), "admissioNotice")) {
                    // The record id comes from a content extra, while the screen title is the
                    // message content itself.
                    String Id = msg.getContent().getStringExtra("recordId");
                    Bundle mBundle = new Bundle();
                    mBundle.putString("style", "ConditionConfirm");
                    mBundle.putString("recordId", Id);
                    mBundle.putString("title", mMsg.getContent());
                    Intent intent = new Intent(SingleJIMActivity.this, SimpleActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            } else if (msg != null && msg.getContentType() == ContentType.custom) {
                CustomContent customContent = (CustomContent) msg.getContent();
                // The history row opens the history screen with the group id, target id and title.
                // It also passes the oldest shown message time when the adapter holds at least 2
                // items.
                if (TextUtils.equals(customContent.getStringValue("more"), "showHis")) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("style", "chatHis");
                    mBundle.putLong("groupid", GroupId);
                    mBundle.putString("targrtId", TargetId);

                    if (mChatAdapter.getDatas() != null && mChatAdapter.getDatas().size() > 1) {
                        mBundle.putLong("LastCTime", mChatAdapter.getDatas().get(0).getCreateTime());
                    }
                    mBundle.putString("title", titleTv.getText().toString());
                    mBundle.putInt("StatusBarColor", Color.WHITE);
                    Intent intent = new Intent(SingleJIMActivity.this, SimpleActivity.class);
                    intent.putExtras(mBundle);
                    startActivity(intent);

                } else if (TextUtils.equals(customContent.getStringValue("sessionType"), "illness")) {
                    // The illness value is a JSON ZxInfoFromPatientBean. Its attachments are
                    // previewed with the same address rule as patient info.
                    if (!TextUtils.isEmpty(customContent.getStringValue("illness"))) {
                        ZxInfoFromPatientBean mAvObj = MyApplication.instance.getGson().fromJson(customContent.getStringValue("illness"), ZxInfoFromPatientBean.class);
                        List<ImgCommiteBean> imgCommiteBeans = MyApplication.instance.getGson().fromJson(mAvObj.getAttachment(),
                                new TypeToken<List<ImgCommiteBean>>() {
                                }.getType());
                        ArrayList<String> arr = new ArrayList<>();
                        for (ImgCommiteBean imgCommiteBean : imgCommiteBeans) {
                            if (!TextUtils.isEmpty(imgCommiteBean.webAddr) && imgCommiteBean.webAddr.contains("http"))
                                arr.add(imgCommiteBean.webAddr);
                            else
                                arr.add(ApiClient.fileUrl + imgCommiteBean.webAddr);
                        }
                        CommonUtils.previewImages(SingleJIMActivity.this, 0, arr);
                    }
                }
            }
        }

        @Override
        public void onContentLongClick(Message msg, View view) {


        }
    };


    /**
     * Merges one incoming SDK message into the list when it belongs to this chat, then scrolls to
     * the bottom in every case. A message whose id matches the last row only refreshes the list,
     * because it is an update rather than a new row.
     */
    private void handleIncomingMessage(Message msg) {
        if (msg.getTargetType() == ConversationType.single) {
            UserInfo targrtInfo = (UserInfo) msg.getTargetInfo();
            LogUtil.d(TAG, "run: " + targrtInfo.toJson());
            String userName = targrtInfo.getUserName();
            targrtInfo.getAppKey();
            // One-to-one messages are accepted only in single mode and only from the current
            // target user name.
            if (mIsSingle && userName.equals(TargetId)) {
                Message lastItem = mChatAdapter.getLastItem();
                if (lastItem != null && msg.getId() == lastItem.getId()) {
                    mChatAdapter.notifyDataSetChanged();
                } else {
                    mChatAdapter.addDatas(msg);
                }
            }
            // Every one-to-one message, shown here or not, resets the stored
            // "action_new_single_msg_comming" flag and broadcasts that action locally.
            Intent intent = new Intent();
            intent.setAction("action_new_single_msg_comming");
            PrefsStore.putBoolean("action_new_single_msg_comming", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            // Group messages can supply the patient session id when it is still unknown, except in
            // in-hospital consultations.
            if (TextUtils.isEmpty(patientSessionId) && !TextUtils.equals(ConsultationType, "BeInHospital")) {
                if (!TextUtils.isEmpty(msg.getContent().getStringExtra("patientSessionId")))
                    patientSessionId = msg.getContent().getStringExtra("patientSessionId");
            }
            if (((GroupInfo) msg.getTargetInfo()).getGroupID() == GroupId) {

                Message lastItem = mChatAdapter.getLastItem();
                if (lastItem != null && msg.getId() == lastItem.getId()) {
                    mChatAdapter.notifyDataSetChanged();
                } else {
                    mChatAdapter.addDatas(msg);
                    if (msg.getContentType() == ContentType.text) {
                        // A new group text with extra "end" set to "1" ends the consultation and
                        // brings up the comment bar. "2" is only logged.
                        String END = msg.getContent().getStringExtra("end");
                        if (TextUtils.equals("1", END)) {
                            Log.d("JMessage", "收到结束咨询的消息");
                            NoticeFinishChat();
                        } else if (TextUtils.equals("2", END)) {
                            Log.d("JMessage", "收到无效咨询的消息");
                        }

                    }
                }
            }
        }

        setToBottom();
    }

    /**
     * Shows the ended-consultation bar. With existing comments the button is inert. Otherwise it
     * offers a rating and routes taps to onClick's comment case. It does nothing once the activity
     * is finishing.
     */
    private void NoticeFinishChat() {
        if (!isFinishing()) {
            hideInput();
            if (commentDetail != null) {
                commentBottom.setVisibility(View.VISIBLE);
                commentState.setText("咨询已结束");
                commentBtn.setText("已评价");
                commentBtn.setOnClickListener(null);
                commentBtn.setBackgroundResource(R.drawable.bg_palegrey_order_5);
            } else {
                commentBottom.setVisibility(View.VISIBLE);
                commentState.setText("咨询已结束，对此次咨询做出您的评价");
                commentBtn.setText("立即评价");
                commentBtn.setOnClickListener(this);
            }
        }
    }


    /**
     * The work is posted to the UI thread because handleIncomingMessage changes the adapter and
     * views.
     */
    public void onEvent(MessageEvent event) {
        final Message msg = event.getMessage();
        runOnUiThread(
                () -> handleIncomingMessage(msg));
    }


    /**
     * Replaces the retracted message's row in the adapter.
     */
    public void onEventMainThread(MessageRetractEvent event) {
        LogUtil.i("JMessage", "onEventMainThread MessageRetractEvent");
        Message retractedMessage = event.getRetractedMessage();
        mChatAdapter.delMsgRetract(retractedMessage);
    }

    /**
     * Passes each message's remaining unread count to the adapter, keyed by server message id, so
     * the receipt display updates.
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {

        LogUtil.i("JMessage", "onEventMainThread MessageReceiptStatusChangeEvent");
        for (MessageReceiptStatusChangeEvent.MessageReceiptMeta messageReceiptMeta : event.getMessageReceiptMetas()) {
            long serverMsgId = messageReceiptMeta.getServerMsgId();
            int unReceiptCnt = messageReceiptMeta.getUnReceiptCnt();
            mChatAdapter.setUpdateReceiptCount(serverMsgId, unReceiptCnt);
        }
    }


    /**
     * Adds a batch of offline messages for this chat on the UI thread. One-to-one batches must
     * match the target user and the app's own debug or release app key. Group batches must match
     * GroupId, and empty batches are ignored.
     */
    public void onEvent(OfflineMessageEvent event) {

        LogUtil.i("JMessage", "onEvent OfflineMessageEvent");
        Conversation conv = event.getConversation();
        if (conv.getType().equals(ConversationType.single)) {
            UserInfo targrtInfo = (UserInfo) conv.getTargetInfo();
            String userName = targrtInfo.getUserName();
            String appKey = targrtInfo.getAppKey();
            if (mIsSingle && userName.equals(TargetId) && appKey.equals(AppConfig.isDebug ? "YOUR_JIM_DEBUG_APPKEY" : "YOUR_JIM_RELEASE_APPKEY")) {
                List<Message> msgList = event.getOfflineMessageList();
                if (msgList != null && msgList.size() > 0) {
                    runOnUiThread(() -> {
                        mChatAdapter.addMsgListToList(msgList);
                        setToBottom();
                    });
                }
            }
        } else {
            if (((GroupInfo) conv.getTargetInfo()).getGroupID() == GroupId) {
                List<Message> msgList = event.getOfflineMessageList();
                if (msgList != null && msgList.size() > 0) {
                    runOnUiThread(() -> {
                        mChatAdapter.addMsgListToList(msgList);
                        setToBottom();
                    });
                }
            }
        }


    }

    /**
     * Marks the conversation as open in the SDK each time the screen comes back, and onDestroy
     * leaves it. TargetId decides one-to-one or group, while the ids come from the intent again. A
     * group id of 0 enters nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        String targrtId = getIntent().getStringExtra("JIM_targrtId");
        ChatFinishedToCommemtes = getIntent().getBooleanExtra("JIM_CHAT_COMMEMTS", false);
        String tAppkey = getIntent().getStringExtra("JIM_targrt_Appkey");

        if (!TextUtils.isEmpty(TargetId)) {
            if (TextUtils.isEmpty(tAppkey))
                JMessageClient.enterSingleConversation(targrtId);
            else
                JMessageClient.enterSingleConversation(targrtId, tAppkey);
        } else {
            long groupId = getIntent().getLongExtra("JIM_groupId", 0);
            if (groupId != 0)
                JMessageClient.enterGroupConversation(groupId);
        }
    }


    /**
     * Stores the presenter and starts the work that needs it. Normal group consultations with a
     * nonzero group id fetch session info by room id. History setup follows the same rule as
     * getRefreshData.
     */
    @Override
    public void setPresenter(ConsultPresenter presenter) {
        if (presenter != null) {
            mPresenter = (ConsultPresenterImpl) presenter;

            if (TextUtils.isEmpty(TargetId) && GroupId != 0 && TextUtils.equals(ConsultationType, "Normal"))
                mPresenter.getZxSessionInfo(String.valueOf(GroupId), "roomId", CommonUtils.getLoginToken());
            else if (TextUtils.equals(ConsultationType, "BeInHospital")) {

            }
            // A full first page of 100 leaves pull-to-refresh on. A shorter or empty list turns it
            // off and asks the server for older history straight away.
            if (messageList != null && messageList.size() == 100) {
                mRefresh.setRefreshEnabled(true);
            } else if (messageList != null && messageList.size() > 0) {
                mRefresh.setRefreshEnabled(false);
                if (mPresenter != null) getJ_IM_HismessageOnYunBaoService();
            } else {
                mRefresh.setRefreshEnabled(false);
                if (mPresenter != null) getJ_IM_HismessageOnYunBaoService();
            }
        }
    }


    /**
     * Failures are toasted unless the message is empty or the request-timeout text.
     */
    @Override
    public void getZxSessionInfoFaild(String msg) {
        if (!TextUtils.isEmpty(msg) && !TextUtils.equals("请求超时", msg)) {
            ToastUtil.showBottomLong(msg);
        }
    }

    /**
     * Stores the session and updates the toolbar label and input. When the screen was opened for
     * commenting and the session is ended ("1"), the comment bar appears after 1 s.
     */
    @Override
    public void getZxSessionInfoSuccess(ZxInfoFromPatientBean msg) {
        mZXinfo = msg;
        initZxSessionInfo(mZXinfo);
        Log.d("JMessage", "getZxSessionInfoSuccess");
        if (ChatFinishedToCommemtes && TextUtils.equals(msg.getSessionState(), "1")) {
            hideInput();
            mUIHandler.postDelayed(() -> NoticeFinishChat(), 1000);
        }
    }

    /**
     * Maps the session state to the toolbar's first right button, then scrolls to the last row.
     * "-1" shows an unpaid label, and "1" fetches existing comments when an order id is known. "2"
     * shows an invalid-session label, and every other state hides the label and focuses the edit
     * box.
     */
    private void initZxSessionInfo(ZxInfoFromPatientBean mZXinfo) {
        if (mZXinfo != null && mZXinfo.getSessionState() != null) {

            switch (mZXinfo.getSessionState()) {
                case "-1":
                    if (rightBtn1 != null) {
                        rightBtn1.setVisibility(View.VISIBLE);
                        rightBtn1.setText("未付款");
                    }
                    break;
                case "1":
                    // The answer lands in getCommentsSuccess, which switches the comment bar to
                    // the rated state when comments exist.
                    if (!TextUtils.isEmpty(OrderId)) mPresenter.getComments(OrderId, CommonUtils.getLoginToken());
                    hideInput();
                    break;
                case "2":
                    if (rightBtn1 != null) {
                        rightBtn1.setVisibility(View.VISIBLE);
                        rightBtn1.setText("无效会话");
                    }
                    hideInput();
                    break;
                default:
                    rightBtn1.setVisibility(View.GONE);
                    mViewContent.clearFocus();
                    mEditText.requestFocus();
                    break;
            }


        }


        // The scroll runs even when there is no session info, but only when the adapter has at
        // least one row.
        if (swipeTarget.getAdapter() != null && swipeTarget.getAdapter().getItemCount() > 0)
            mLayoutM.scrollToPositionWithOffset(swipeTarget.getAdapter().getItemCount() - 1, 0);
    }
}
