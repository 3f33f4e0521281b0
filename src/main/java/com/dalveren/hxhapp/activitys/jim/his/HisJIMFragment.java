/*
 * Shows a read-only, paged chat history, fetched from the server, for either a one-to-one target
 * or a group. The bottom input bars are hidden and load-more is off. initWeight reads the
 * arguments, builds the views and creates a ConsultPresenterImpl for this view; the first request
 * goes out when setPresenter receives a non-null presenter. Each pull-down refresh then asks for
 * the next page. getJ_IM_HismessageSuccess reverses the page, prepends it to the adapter, advances
 * pageNo and turns refreshing off once a page comes back shorter than pageSize. Back navigation
 * goes through the host's FragmentChangeLisener when one is attached.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import app.clinic.net.ApiClient;
import app.im.consult.ConsultPresenter;
import app.im.consult.ConsultPresenterImpl;
import app.im.consult.ConsultView;
import app.util.CommonUtils;
import app.util.StatusBarUtils;
import app.util.ToastUtil;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.jim.ChatItemController;
import com.dalveren.hxhapp.base.BaseFragment;
import com.dalveren.hxhapp.bean.CommentsBean;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.interf.FragmentChangeLisener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HisJIMFragment extends BaseFragment implements OnRefreshListener, ConsultView {

    private HisJimAdapter mAdapter;
    private LinearLayoutManager mLayoutM;
    private SwipeToLoadLayout mRefresh;
    private RecyclerView swipeTarget;

    private long LastCTime;
    /**
     * Starts at 1 and rises after every non-null result, so each refresh asks for the next page;
     * only page 1 scrolls to the bottom.
     */
    private int pageNo = 1;
    /**
     * Used both as the request size and to decide whether more pages remain.
     */
    private int pageSize = 20;

    private String Title, TargetId;
    /**
     * 0 means one-to-one mode using TargetId; any other value selects the group query.
     */
    private long GroupId;

    /**
     * Set in onAttach by casting the host; goBack falls back to finishing the activity when it is
     * null.
     */
    private FragmentChangeLisener activityCallback;
    private ConstraintLayout mViewContent;
    private ConstraintLayout bottomLin;

    private ChatItemController mController;

    private void goBack(View view) {
        if (activityCallback != null) {
            this.activityCallback.backLastPage();
        } else {
            this.mActivity.finish();
        }
    }

    /**
     * 初始化控件
     */
    private void findViews(View view) {
        mViewContent = view.findViewById(R.id.abort);
        bottomLin = view.findViewById(R.id.bottom_lin);
        mRefresh = view.findViewById(R.id.swipe_refresh);
        swipeTarget = view.findViewById(R.id.swipe_target);
        TextView tx_title = view.findViewById(R.id.tx_title);

        LinearLayout mLinBotton = view.findViewById(R.id.lin_bootom);
        ImageView mImgBack = view.findViewById(R.id.img_back);
        // Both bottom bars are hidden and the back button shown, so the history cannot be replied
        // to from here.
        bottomLin.setVisibility(View.GONE);
        mLinBotton.setVisibility(View.GONE);
        mImgBack.setVisibility(View.VISIBLE);

        //状态栏高度
        setStatusBarHeight(StatusBarUtils.getStatusBarHeight(mActivity));
        //标题
        tx_title.setText(Title);
        mImgBack.setOnClickListener(view1 -> {
            //关闭页面
            goBack(view1);
        });

        // Only pull-down refresh stays on, and that is the gesture that loads further pages.
        mRefresh.setLoadMoreEnabled(false);
        mRefresh.setOnRefreshListener(this);

        mLayoutM = new LinearLayoutManager(mActivity);
        swipeTarget.setLayoutManager(mLayoutM);
        // The controller is built here to supply the shared MediaPlayer and the screen density
        // that the voice delegate needs.
        mController = new ChatItemController(mActivity, null);
        mAdapter = new HisJimAdapter(mActivity, new ArrayList<>(), new ContentLongClickListener<JimMsgBean>() {
            @Override
            public void onContentLongClick(JimMsgBean item, View view) {

            }

            // Only custom JSON bodies whose type is image react to a tap; they open a one-image
            // preview.
            @Override
            public void onContentClick(JimMsgBean item, View v) {
                if (item != null) {
                    if (item.getMsgBody() != null && !TextUtils.isEmpty(item.getMsgBody().text)) {
                        if (item.getMsgBody().text.contains("type")) {
                            CustomMsgBean customMsg = MyApplication.instance.getGson().fromJson(item.getMsgBody().text, CustomMsgBean.class);
                            if (customMsg != null && TextUtils.equals(customMsg.getType(), "image")) {
                                ArrayList<String> urls = new ArrayList<>();
                                // The stored URL is relative, so it is prefixed with
                                // ApiClient.fileUrl before previewing.
                                urls.add(ApiClient.fileUrl + customMsg.getUrl());
                                CommonUtils.previewImages(mActivity, 0, urls);
                            }
                        }
                    }
                }
            }
        }, mController.getMediaPlayer(), mController.getDmetrics().density);
        swipeTarget.setAdapter(mAdapter);
    }

    /**
     * Builds the query map for the current pageNo and hands it to the presenter; the caller must
     * make sure mPresenter is set.
     */
    private void getRefreshData() {
        UserInfo info = JMessageClient.getMyInfo();
        Map<String, Object> parameter = new HashMap<>();
        // One-to-one queries send tId, plus fId only when the SDK has the user's own info; group
        // queries send only targetId.
        if (GroupId == 0) {
            parameter.put("tId", TargetId);
            if (info != null) {
                parameter.put("fId", info.getUserName());
            }
        } else {
            parameter.put("targetId", GroupId);
        }
        parameter.put("pageNo", pageNo);//页码
        parameter.put("pageSize", pageSize);//每页显示数量
        parameter.put("token", CommonUtils.getLoginToken());
        parameter.put("lgtMsgCtime", LastCTime);
        mPresenter.getHisMessages(parameter);
    }

    public static HisJIMFragment newInstance(Bundle bundle) {
        HisJIMFragment fragment = new HisJIMFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_custom_his_jim;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void initWeight(View view) {

        if (getArguments() != null) {
            // Missing keys fall back to defaults, so a bundle without targrtId opens the support
            // conversation titled 专属客服.
            Title = getArguments().getString("title", "专属客服");
            TargetId = getArguments().getString("targrtId", "support");
            GroupId = getArguments().getLong("groupid", 0);
            LastCTime = getArguments().getLong("LastCTime", System.currentTimeMillis());
        } else {
            ToastUtil.showBottomLong("参数错误");
            this.mActivity.finish();
        }
        findViews(view);
        new ConsultPresenterImpl(mActivity, this);
    }

    @Override
    public void getCommentsSuccess(CommentsBean bean) {

    }

    @Override
    public void getCommentsFaild(String info) {

    }

    @Override
    public void getZxSessionInfoSuccess(ZxInfoFromPatientBean bean) {

    }

    @Override
    public void getZxSessionInfoFaild(String info) {

    }

    @Override
    public void saveCommentsSuccess() {

    }

    @Override
    public void saveCommentsFaild(String info) {

    }

    @Override
    public void saveFirstReplyZxSessionSuccess() {

    }

    @Override
    public void saveFirstReplyZxSessionFaild(String info) {

    }

    @Override
    public void getJ_IM_HismessageSuccess(List<JimMsgBean> chatDatas) {
        mRefresh.setRefreshing(false);
        if (chatDatas != null) {
            // The page is reversed before being put at the front, so its order on screen is the
            // opposite of the order the server returned.
            Collections.reverse(chatDatas);
            if (pageNo == 1) {
                mAdapter.addDatasFront(chatDatas);
                setToBottom();
            } else {
                mAdapter.addDatasFront(chatDatas);
            }

            // pageNo advances even when the page is empty, so the next request asks for the page
            // after it.
            pageNo += 1;

            // For example, 20 items equal pageSize and leave refresh on; 7 items mean no further
            // page, so refresh is switched off.
            if (chatDatas.size() == pageSize) {
                mRefresh.setRefreshEnabled(true);
            } else {
                mRefresh.setRefreshEnabled(false);
            }
        } else {
            mRefresh.setRefreshEnabled(false);
        }
    }

    @Override
    public void getJ_IM_HismessageFailed(String message) {
        // After a failure, refresh stays disabled for the rest of the fragment's life.
        mRefresh.setRefreshing(false);
        mRefresh.setRefreshEnabled(false);
    }

    @Override
    public void saveOperateSuccess() {

    }

    @Override
    public void saveOperateFailed(String error) {

    }

    /**
     * Only below API 23 does this overload cast the host; the host must implement
     * FragmentChangeLisener or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(@NotNull Activity context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activityCallback = (FragmentChangeLisener) context;
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // On every API level this overload casts the host, with the same ClassCastException if it
        // is not a FragmentChangeLisener.
        activityCallback = (FragmentChangeLisener) context;
    }

    @Override
    public void onRefresh() {
        if (mPresenter != null) {
            getRefreshData();
        }
    }

    /**
     * Puts the last item at offset 0 from the top, which shows the newest loaded message after the
     * first page.
     */
    public void setToBottom() {
        mViewContent.clearFocus();
        mLayoutM.scrollToPositionWithOffset(swipeTarget.getAdapter().getItemCount() - 1, 0);
    }

    @Override
    public void setPresenter(ConsultPresenter consultPresenter) {
        // A null presenter is ignored; otherwise it is stored and the first page is requested at
        // once.
        if (consultPresenter != null) {
            mPresenter = (ConsultPresenterImpl) consultPresenter;
            getRefreshData();
        }
    }

    private ConsultPresenterImpl mPresenter;
}
