/*
 * Shows one group chat room and lets a user who has bought the class send text messages in it,
 * while IM SDK events keep the list current. The room id reaches the fragment through arguments,
 * the shared view model's observers, the public setters or RefreshData. Each new id is parsed into
 * GroupId, and initDate then rebuilds the adapter from the newest 100 messages of that group
 * conversation. Event receivers are registered in initWeight and removed in onDestroy, and they
 * filter incoming messages by GroupId. Pull-to-refresh pages in older messages, and isBuy and
 * isComplete decide whether the input bar is usable.
 */
package com.dalveren.hxhapp.activitys.jim;

import androidx.lifecycle.ViewModelProvider;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import app.clinic.net.ApiClient;
import app.im.consult.ImManager;
import app.presenter.course.SchoolClassDetailViewModel;
import app.util.AppHelper;
import app.util.CommonUtils;
import app.util.PrefsStore;
import app.util.ToastUtil;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.OfflineMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.base.BaseFragment;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.SchoolClassDetailBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnRefreshListener because the pull-down gesture on the swipe layout loads older
 * history, not newer.
 */
public class SimpleJIMFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Numeric form of GroupIdStr. It is used to look up the conversation and to match group ids in
     * incoming events, so the two must be changed together.
     */
    private long GroupId;
    private String GroupIdStr;
    private RecyclerView swipeTarget;
    private SwipeToLoadLayout mRefresh;
    private LinearLayoutManager mLayoutM;
    private JimSimpleAdapter mChatAdapter;
    private Conversation mConv;
    //默认未购买
    private boolean isBuy = false;
    //默认未结束
    private boolean isComplete = false;
    private UserInfo mMyInfo = null;
    //显示空布局的
    private ConstraintLayout emptyLayout;
    //房间号未分配的状态
    private TextView emptyTv;
    private EditText mEditText;
    private int pageNo = 1;
    private SchoolClassDetailViewModel mVideoViewModel;
    private UserInfo JimUserInfo;
    private com.dalveren.hxhapp.bean.UserInfo mineUserInfo;
    /**
     * Bound to the main looper, so its delayed jobs can touch views. Code 11 is a recheck after a
     * login attempt and code 1 stops the refresh spinner.
     */
    private Handler mUIHandler = new UIHandler(Looper.getMainLooper());
    private ConstraintLayout bottomLin;
    private ImageView imgSend;
    private ConstraintLayout mViewContent;  //解决键盘遮挡用的:获取焦点
    private ProgressBar mProgressBar;

    public static SimpleJIMFragment newInstance(Bundle bundle) {
        SimpleJIMFragment fragment = new SimpleJIMFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_chat;
    }


    /**
     * Both observers use this fragment as lifecycle owner, so they stop when the fragment's
     * lifecycle ends. The error-message LiveData is used to carry the room id string.
     */
    private void initViewModel() {
        //课时详情
        mVideoViewModel.getDetail().observe(this, model -> applyClassDetail(model));
        //获取当前用户的房间号
        mVideoViewModel.getErrorMessage().observe(this, s -> applyRoomId(s));
    }


    /**
     * Handles the delayed login recheck and refresh stop. Every case is skipped once mActivity is
     * null, so nothing runs against a detached fragment.
     */
    public class UIHandler extends Handler {
        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mActivity != null) {
                switch (msg.what) {
                    case 11:
                        // Runs one second after loginJim. If the SDK still has no current user,
                        // the user is asked to log in again; otherwise the chat loads without
                        // checking isBuy.
                        mMyInfo = JMessageClient.getMyInfo();
                        if (mMyInfo == null) {
                            ToastUtil.showBottomLong("聊天系统未登录， 请重新登录");
                        } else {
                            initDate();
                        }
                        break;
                    case 1:
                        mRefresh.setRefreshing(false);
                        break;
                }
            }
        }
    }

    /**
     * A long click is ignored. A plain click only reacts to text messages whose body parses as a
     * CustomMsgBean of type "image", and it opens a one-image preview at index 0.
     */
    private ContentLongClickListener<Message> longClickListener = new ContentLongClickListener<Message>() {

        @Override
        public void onContentLongClick(Message cmsg, View view) {
        }

        @Override
        public void onContentClick(Message cmsg, View view) {
            if (cmsg != null && cmsg.getContentType() == ContentType.text) {
                TextContent textContent = (TextContent) cmsg.getContent();
                if (textContent != null) {
                    CustomMsgBean customMsgBean = MyApplication.instance.getGson().fromJson(textContent.getText(), CustomMsgBean.class);
                    if (customMsgBean != null) {
                        if (TextUtils.equals(customMsgBean.getType(), "image")) {
                            //这里是图片大图去查看
                            List<String> imgsList = new ArrayList<>();
                            // The message stores a relative path, so the file server base URL is
                            // prefixed before preview.
                            imgsList.add(ApiClient.fileUrl + customMsgBean.getUrl());
                            CommonUtils.previewImages(mActivity, 0, new ArrayList<>(imgsList));
                        }
                    }
                }
            }
        }
    };

    /**
     * Treats any gap of more than 200 px between the window's visible bottom and the root height
     * as an open keyboard. Example: root 2000, r.bottom 1200 gives 800, so the keyboard counts as
     * open. With the input at y 1150, height 100 and 10dp being 30 px, the scroll is
     * 1150+100+30-1200 = 80. A negative result means the input is already visible, so no scroll is
     * made. A gap of 200 px or less resets the scroll to 0.
     */
    private void scrollAboveKeyboard(View rootView, View inputLayout) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        Log.e("233", "不可视区域高度: " + keypadHeight);
        if (keypadHeight > 200) {// 说明此时键盘可见
            int[] location = new int[2];
            inputLayout.getLocationInWindow(location);
            int srollHeight = (location[1] + inputLayout.getHeight() + AppHelper.dpToPx(mActivity, 10f)) - r.bottom;
            Log.e("233", "srollHeight: " + srollHeight);
            if (srollHeight >= 0) {
                rootView.scrollTo(0, srollHeight);// 0为设置左右两边都不滚动
            }
        } else {
            rootView.scrollTo(0, 0);       // 回到原本位置
        }
    }

    /**
     * The order matters here. Arguments are read first, then views are bound so the empty state
     * can be set. Next the view model observers and SDK receivers are attached, and only then is
     * the chat loaded or a login attempted.
     */
    @Override
    public void initWeight(View baseView) {
        if (getArguments() != null) {
            GroupIdStr = getArguments().getString("classRoom", "");
            isBuy = getArguments().getBoolean("isBuy", false);
            isComplete = getArguments().getBoolean("isComplete", false);
        }

        findViews(baseView);
        //如果群房间号有了，那么立即显示群列表
        if (isBuy && !TextUtils.isEmpty(GroupIdStr)) {
            // The room id must be a decimal number, because Long.parseLong throws on anything
            // else.
            GroupId = Long.parseLong(GroupIdStr);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTv.setText("您还未报名， 无权限查看");
        }
        // The view model is obtained from the hosting activity's store, so the class detail and
        // room id LiveData are shared with the activity rather than owned by this fragment.
        mVideoViewModel = new ViewModelProvider(mActivity, new ViewModelProvider.NewInstanceFactory()).get(SchoolClassDetailViewModel.class);
        initViewModel();
        // Lets the SDK call the onEvent and onEventMainThread overloads below. It is paired with
        // the unregister in onDestroy.
        JMessageClient.registerEventReceiver(this);
        JimUserInfo = JMessageClient.getMyInfo();
        mineUserInfo = PrefsStore.getObject("wcs_nh_userInfo", com.dalveren.hxhapp.bean.UserInfo.class);
        // If the SDK has no logged-in user but a stored app user exists, a login is started and
        // code 11 is queued to recheck after 1000 ms. In every other case the chat loads at once,
        // but only when the class is bought.
        if (JimUserInfo == null && mineUserInfo != null) {
            //未登录时重新登录
            ImManager.getInstance().loginJim(mineUserInfo.getMotherId(), "YOUR_IM_PASSWORD");
            android.os.Message message = new android.os.Message();
            message.what = 11;
            mUIHandler.sendMessageDelayed(message, 1000);
        } else {
            if (isBuy) {
                initDate();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown, so no SDK event can reach the fragment's
        // views after destruction.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }


    /**
     * Must run before any other method touches a view field. Load-more at the bottom is disabled
     * because older history arrives through the pull-down refresh.
     */
    private void findViews(View v) {
        mViewContent = v.findViewById(R.id.view_content);  //解决键盘遮挡用的:获取焦点
        mRefresh = v.findViewById(R.id.swipe_refresh);
        swipeTarget = v.findViewById(R.id.swipe_target);
        bottomLin = v.findViewById(R.id.out_edit_lin);
        imgSend = v.findViewById(R.id.imgv_send);
        emptyLayout = v.findViewById(R.id.empty_layout);
        emptyTv = v.findViewById(R.id.tv_empty);
        mEditText = v.findViewById(R.id.et_content);
        mProgressBar = v.findViewById(R.id.chat_activity_progress_pbar);
        mEditText.setOnEditorActionListener((v1, actionId, event) -> handleEditorAction(v1, actionId, event));
        mRefresh.setLoadMoreEnabled(false);
        mRefresh.setOnRefreshListener(this);
        mLayoutM = new LinearLayoutManager(mActivity);
        swipeTarget.setLayoutManager(mLayoutM);
        imgSend.setOnClickListener(v1 -> {
            onSendClick(v1);
        });
        // The empty layout starts hidden, and initWeight decides right afterwards whether to show
        // it.
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 接收课时详情
     */
    private void applyClassDetail(SchoolClassDetailBean model) {
        // The detail's purchase flag overrides whatever the arguments said about visibility.
        if (model.isBuy()) {
            emptyLayout.setVisibility(View.GONE);
            //直播详情的房间号有且仅有一个为有效直播间， 在这个集合里获取。
            if (model.getListSchoolHour().size() == 1) {
                // The chat is reloaded only when the id actually changes, so repeated emissions of
                // the same detail do not rebuild the adapter.
                if (!TextUtils.equals(GroupIdStr, model.getListSchoolHour().get(0).getRoomId())) {
                    GroupIdStr = model.getListSchoolHour().get(0).getRoomId();
                    GroupId = Long.parseLong(GroupIdStr);
                    initDate();
                }
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTv.setText("您还未报名， 无权限查看");
        }
    }

    private void applyRoomId(String errorMsg) {
        // The current detail value decides whether the reported room may be opened.
        SchoolClassDetailBean model = mVideoViewModel.getDetail().getValue();
        if (model.isBuy()) {
            //详情中的房间号要与请求房间号所得一致
            if (!TextUtils.equals(GroupIdStr, errorMsg)) {
                GroupIdStr = errorMsg;
                GroupId = Long.parseLong(GroupIdStr);
                initDate();
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTv.setText("您还未报名， 无权限查看");
        }
    }

    /**
     * Only IME_ACTION_SEND sends, but returning true consumes every editor action, including Enter
     * and Done.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            //send
            String content = v.getText().toString();
            sendStringMsg(content);
        }
        return true;
    }

    private void onSendClick(View view) {
        String content = mEditText.getText().toString();
        sendStringMsg(content);
    }

    /**
     * An empty id is ignored. The chat loads only when the SDK user is logged in and the class is
     * bought, and then only after a 5000 ms wait with the progress bar shown.
     */
    public void setGroupIdStr(String groupStr) {
        if (!TextUtils.isEmpty(groupStr)) {
            GroupIdStr = groupStr;
            if (!TextUtils.isEmpty(GroupIdStr)) {
                GroupId = Long.parseLong(GroupIdStr);
                mMyInfo = JMessageClient.getMyInfo();
                if (mMyInfo != null) {
                    if (isBuy) {
                        //进行延迟
                        mProgressBar.setVisibility(View.VISIBLE);
                        mUIHandler.postDelayed(new Runnable() {
                            public void run() {
                                // The null checks skip the view updates if the views were never
                                // bound, but initDate still runs.
                                if (mProgressBar != null && emptyLayout != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                initDate();
                            }
                        }, 5000);
                    }
                }
            }
        }
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * When roomId differs from the current id, the chat reloads before the new purchase flags are
     * stored. An empty roomId leaves GroupId at its previous value. When the class is bought, it
     * reloads again after the flags are stored, so a changed room with isBuy true calls initDate
     * twice.
     */
    public void RefreshData(String roomId, boolean isBuy, boolean complete) {
        //房间号必须与调用方保持一致
        if (!TextUtils.equals(GroupIdStr, roomId)) {
            GroupIdStr = roomId;
            if (!TextUtils.isEmpty(GroupIdStr)) {
                //发生了变化
                GroupId = Long.parseLong(GroupIdStr);
            }
            initDate();
        }
        GroupIdStr = roomId;
        this.isBuy = isBuy;
        isComplete = complete;
        // The parameter is tested here, not the field, but both already hold the same value.
        if (isBuy) {
            //购买后才进行消息刷新
            emptyLayout.setVisibility(View.GONE);
            initDate();
        }
    }

    /**
     * Requests group info, then gets the local group conversation. A new conversation is created
     * when none exists, so sending always has a target. The newest 100 messages are reversed to
     * oldest-first for display, and each call replaces the adapter. The bottom bar is hidden and
     * then set by initBottonLay.
     */
    private void initDate() {
        ImManager.getInstance().fetchGroupInfo(GroupId);
        mConv = JMessageClient.getGroupConversation(GroupId);
        List<Message> mDatas = new ArrayList<>();
        if (mConv != null) {
            //防止获取不到时为空
            mDatas = mConv.getMessagesFromNewest(0, 100);
        } else {
            //不存在会话，那么创建一个本地的。
            mConv = Conversation.createGroupConversation(GroupId);
        }
        // The empty layout is hidden only for two or more messages. With zero or one message its
        // visibility is left as it was.
        if (mDatas.size() > 1) {
            Collections.reverse(mDatas);
            emptyLayout.setVisibility(View.GONE);
        }
        mChatAdapter = new JimSimpleAdapter(mActivity, mConv, mDatas, longClickListener);
        swipeTarget.setAdapter(mChatAdapter);
        bottomLin.setVisibility(View.INVISIBLE);
        initBottonLay();
    }

    /**
     * Three states: not bought hides the bar and disables input; bought and complete shows the bar
     * with input disabled and an "ended" hint; bought and ongoing enables input with no hint.
     */
    private void initBottonLay() {
        if (isBuy) {
            bottomLin.setVisibility(View.VISIBLE);
            mEditText.setEnabled(true);
            mEditText.setHint("");
            if (isComplete) {
                mEditText.setHint("直播已结束，不能发言了");
                mEditText.setEnabled(false);
            }
        } else {
            bottomLin.setVisibility(View.GONE);
            mEditText.setHint("您还未报名还不能发言");
            mEditText.setEnabled(false);
        }
    }

    /**
     * @param event
     * 消息事件的回调
     */
    public void onEvent(MessageEvent event) {
        final Message msg = event.getMessage();
        if (null != mChatAdapter) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleIncomingMessage(msg);
                }
            });
        }
    }


    /**
     * 处理收到的消息
     */
    private void handleIncomingMessage(Message msg) {
        // Only group messages whose group id equals GroupId are added. A message whose id matches
        // the last item is skipped, but duplicates further up the list are not checked.
        if (msg.getTargetType() == ConversationType.group) {
            if (((GroupInfo) msg.getTargetInfo()).getGroupID() == GroupId) {
                Message lastMsg = mChatAdapter.getLastItem();
                if (lastMsg != null) {
                    if (msg.getId() != lastMsg.getId()) {
                        mChatAdapter.addDatas(msg);
                    }
                } else {
                    mChatAdapter.addDatas(msg);
                }
                mChatAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every delivered message, even one from another conversation, so focus and
        // scroll move to the bottom each time.
        setToBottom();
    }

    /**
     * @param event 离线消息事件
     */
    public void onEvent(OfflineMessageEvent event) {
        Log.e("JMessage", "onEvent OfflineMessageEvent" );
        //获取事件发生的会话对象
        Conversation conversation = event.getConversation();
        if (conversation.getType().equals(ConversationType.group)) {
            //这里需要做过滤，防止其他群聊消息进来
            if (((GroupInfo) conversation.getTargetInfo()).getGroupID() == GroupId) {
                List<Message> newMessageList = event.getOfflineMessageList();//获取此次离线期间会话收到的新消息列表
                if (newMessageList != null && newMessageList.size() > 0) {
                    mActivity.runOnUiThread(() -> {
                        if (mChatAdapter != null) {
                            mChatAdapter.addMsgListToList(newMessageList);
                        }
                        setToBottom();
                    });
                }
            }
        }


    }

    /**
     * @param event 消息撤回事件
     */
    public void onEventMainThread(MessageRetractEvent event) {
        Log.e("JMessage", "onEventMainThread MessageRetractEvent" );
        Message retractedMessage = event.getRetractedMessage();
        if (mChatAdapter != null) {
            mChatAdapter.delMsgRetract(retractedMessage);
        }

    }

    /**
     * @param event 消息已读事件
     */
    public void onEventMainThread(MessageReceiptStatusChangeEvent event) {
        Log.e("JMessage", "onEventMainThread MessageReceiptStatusChangeEvent" );
        List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> messageReceiptMetas = event.getMessageReceiptMetas();
        for (MessageReceiptStatusChangeEvent.MessageReceiptMeta meta : messageReceiptMetas) {
            long serverMsgId = meta.getServerMsgId();
            int unReceiptCnt = meta.getUnReceiptCnt();
            if (mChatAdapter != null) {
                mChatAdapter.setUpdateReceiptCount(serverMsgId, unReceiptCnt);//设置消息已读及未读数
            }
        }
    }

    /**
     * @param event 消息漫游完成事件
     */
    public void onEventMainThread(ConversationRefreshEvent event) {
        Conversation conv = event.getConversation();
        ConversationRefreshEvent.Reason reason = event.getReason();
        if (conv != null) {
            List<Message> mDatas = new ArrayList<>();
            Log.d("JMessage", "onEventMainThread: ConversationRefreshEvent 事件发生的原因 : " + reason + "\n");
            if (mConv != null && TextUtils.equals(conv.getId(), mConv.getId())) {
                //防止获取不到时为空
                mDatas = mConv.getMessagesFromNewest(0, 100);
                //这个地方需要进行次序颠倒 再出来的是从无到有的记录
                if (mDatas.size() > 1) {
                    Collections.reverse(mDatas);
                }

                if (mChatAdapter == null) {
                    mChatAdapter = new JimSimpleAdapter(mActivity, mConv, mDatas, longClickListener);
                } else {
                    mChatAdapter.setmData(mDatas);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The 300 ms delay lets the pull animation show before the older page is read.
        mUIHandler.postDelayed(new Runnable() {
            public void run() {
                getRefreshData();
            }
        }, 300);
    }

    /**
     * @param msg
     * 发送字符文字消息
     */
    public void sendStringMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TextContent content = new TextContent(MyApplication.instance.getGson().toJson(new CustomMsgBean(msg)));
            Message textMsg = mConv.createSendMessage(content);
            MessageSendingOptions messageSendingOptions = new MessageSendingOptions();
            messageSendingOptions.setNotificationText(msg);
            messageSendingOptions.setShowNotification(false);
            messageSendingOptions.setCustomNotificationEnabled(true);
            // The sender's nickname becomes the notification title only when the user was already
            // cached. After a fresh lookup the message is sent without a title.
            if (mMyInfo != null) {
                messageSendingOptions.setNotificationTitle(mMyInfo.getNickname());
            } else {
                mMyInfo = JMessageClient.getMyInfo();
            }
            if (mMyInfo == null) {
                ToastUtil.showBottomLong("聊天系统未登录， 请重新登录");
            } else {
                mChatAdapter.sendMessage(textMsg, messageSendingOptions);
                //消息发送后 清空输入框
                mEditText.setText("");
            }
            // Scrolls to the bottom even when sending was refused because the user is not logged
            // in.
            setToBottom();
        }
    }

    // 加载更多
    private void getRefreshData() {
        // 下拉刷新完成
        mRefresh.setRefreshing(false);
        // The adapter's size is used as the offset, so each page starts after the messages already
        // shown. Example: with 100 shown, the call asks for positions 100 to 199 counted from the
        // newest.
        if (mConv != null) {
            pageNo++;
            List<Message> listMsgInfo = mConv.getMessagesFromNewest(mChatAdapter.getmDatas().size(), 100);
            if (listMsgInfo != null) {
                if (listMsgInfo.isEmpty()) {
                    //表示已经没有更多数据了
                    mRefresh.setRefreshEnabled(false);
                } else {
                    //取出当前最早一条消息的时间
                    long lastTime = System.currentTimeMillis();
                    if(mChatAdapter.getDatas()!=null && mChatAdapter.getDatas().size()>0) {
                        lastTime = mChatAdapter.getDatas().get(0).getCreateTime();
                    }
                    List<Message> listAdapter = new ArrayList<>();
                    for(Message messageInfo : listMsgInfo) {
                        // Prompt messages are left out, as are messages not strictly older than
                        // the earliest one shown, which prevents duplicates at the page boundary.
                        if (messageInfo.getContentType() == ContentType.prompt) {
                            continue;
                        }
                        if(messageInfo.getCreateTime()<lastTime) {
                            listAdapter.add(messageInfo);
                        }
                    }
                    mChatAdapter.addDatasFront(listAdapter);
                    // A page of fewer than 100 messages means the history is exhausted, so further
                    // pulls are turned off.
                    mRefresh.setRefreshEnabled(listMsgInfo.size() >= 100);
                }
            } else {
                mRefresh.setRefreshEnabled(false);
            }
        }
    }


    /**
     * 解决键盘被遮挡在视图最下面
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener runs on every layout pass, so opening or closing the keyboard re-checks the
        // scroll each time.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollAboveKeyboard(root, scrollToView));
    }


    public void setToBottom() {
        // Focus moves off the container and onto the input field, and the list then jumps to its
        // last item.
        mViewContent.clearFocus();  //解决键盘遮挡用的:获取焦点
        mEditText.requestFocus();
        if (mChatAdapter != null && mChatAdapter.getItemCount() > 0) {
            mLayoutM.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, 0);
        }
        // This scroll uses the adapter actually attached to the RecyclerView, which is the one set
        // by initDate.
        if (swipeTarget.getAdapter() != null) {
            mLayoutM.scrollToPositionWithOffset(swipeTarget.getAdapter().getItemCount() - 1, 0);
        }
    }
}
