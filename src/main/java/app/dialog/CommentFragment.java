/*
 * Shows a video's comments in a bottom-sheet dialog with an all tab and a featured tab, paged
 * top-level comments, paged reply threads, likes, and posting of comments or replies.
 * onViewCreated finds the views and builds two adapters that share the single commentList, and
 * setPresenter stores the presenter and requests the first page. Requests go to the presenter as
 * parameter maps, and results come back through the CommentView callbacks. showComments and
 * showCommentsError read pageNo, loadTopId and chosenState to decide whether to replace the list,
 * append to it, or merge into one reply thread. Typed text lives in a CommentDialogFragment and is
 * mirrored into inputTv, while replyTopId and replyBean decide whether a submit is a new comment
 * or a reply.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.ui.adapter.VLogCommentListAdapter;
import app.presenter.vlog.CommentPresenterImpl;
import app.presenter.vlog.CommentPresenter;
import app.presenter.vlog.CommentView;
import app.util.CommonUtils;
import app.util.ToastUtil;

import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.VLogCommentBean;
import com.dalveren.hxhapp.interf.OnItemClicks7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentFragment extends BottomSheetDialogFragment implements CommentView {
    public TextView emptyTv;

    public RecyclerView recyclerView;

    public TextView inputTv;

    public TextView allTabTv;

    public TextView featuredTabTv;

    public ImageView sendIv;

    /**
     * Visible from view creation until the first top-level result hides it, and shown again when a
     * page-1 top-level load fails.
     */
    public ConstraintLayout emptyLayout;
    public FragmentActivity activity;
    /**
     * Only one adapter is attached to recyclerView at a time, chosen by chosenState, and both wrap
     * the same commentList instance, so any change to the list must be followed by notifying the
     * attached adapter.
     */
    public VLogCommentListAdapter allAdapter;
    public String videoId;

    public String inputTitle;
    public VLogCommentListAdapter featuredAdapter;
    public CommentPresenterImpl presenter;
    public View rootView;
    /**
     * Non-null while an input dialog is open; its onDismiss callback clears it, so showInputDialog
     * never opens a second one.
     */
    public CommentDialogFragment inputDialog;
    public DismissListener dismissListener;

    /**
     * Top-level comments in display order. After a full page it ends with an id-less bean that
     * renders as the load-more row, and each comment's child list may also end with an id-less
     * placeholder for more replies.
     */
    public List<VLogCommentBean> commentList = new ArrayList<>();

    /**
     * Page of top-level comments last requested; reply pages are tracked on each reply
     * placeholder's own pageNo instead.
     */
    public int pageNo = 1;

    /* top comment whose replies are being loaded; empty while loading top-level comments */
    public String loadTopId = null;

    /* top comment the next submitted reply belongs to */
    public String replyTopId = null;

    /* "0" shows all comments, "1" only featured ones */
    public String chosenState = "0";

    /**
     * The specific comment being answered; its id and montherId are sent as floorId and
     * floorMontherId, and onPostCommentSuccess or a tab switch clears it.
     */
    public VLogCommentBean replyBean = null;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The video id travels in the "uniquekey" argument so it survives recreation; onCreate reads
     * it back.
     */
    public static CommentFragment newInstance(String videoId) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uniquekey", videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Acts only when switching away from the featured tab, so tapping the selected tab does
     * nothing. Paging and the reply target are reset so the shared list is reloaded from page 1
     * under the new filter.
     */
    private void onAllTabClicked(View view) {
        if (TextUtils.equals(this.chosenState, "1")) {
            this.allTabTv.setTextColor(ContextCompat.getColor(this.activity, R.color.color_tab_selected));
            this.featuredTabTv.setTextColor(ContextCompat.getColor(this.activity, R.color.color_tab_normal));
            this.pageNo = 1;
            this.loadTopId = "";
            this.chosenState = "0";
            this.replyTopId = "";
            this.replyBean = null;
            this.recyclerView.setAdapter(this.allAdapter);
            requestComments(this.pageNo);
        }
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void onFeaturedTabClicked(View view) {
        if (TextUtils.equals(this.chosenState, "0")) {
            this.allTabTv.setTextColor(ContextCompat.getColor(this.activity, R.color.color_tab_normal));
            this.featuredTabTv.setTextColor(ContextCompat.getColor(this.activity, R.color.color_tab_selected));
            this.pageNo = 1;
            this.loadTopId = "";
            this.chosenState = "1";
            this.replyTopId = "";
            this.replyBean = null;
            this.recyclerView.setAdapter(this.featuredAdapter);
            requestComments(this.pageNo);
        }
    }

    /**
     * Without a login token only a toast is shown and the input dialog is not opened.
     */
    private void onInputClicked(View view) {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            ToastUtil.showBottomLong("请先登录");
        } else {
            showInputDialog("留下您的精彩评论吧！");
        }
    }

    /**
     * The caller's listener is notified first. dismissAllowingStateLoss then tolerates the host's
     * state having been saved already.
     */
    private void onPopupDismissed(DialogInterface dialogInterface) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Sends the text mirrored into inputTv by the input dialog; submitComment ignores it when
     * empty.
     */
    private void onSendClicked(View view) {
        submitComment(this.inputTv.getText().toString());
    }

    /**
     * Builds the query for either a top-level page or, when loadTopId is set, a page of that
     * comment's replies. chosenState is sent only for the featured tab, so its absence means all
     * comments. For example, page 2 of the featured tab while logged in sends videoId, token,
     * chosenState "1", pageNo 2 and pageSize 10. The fixed page size of 10 is what showComments
     * compares results against to decide whether another page may exist.
     */
    public final void requestComments(int pageNo) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("videoId", this.videoId);
        if (!TextUtils.isEmpty(this.loadTopId)) {
            hashMap.put("topId", this.loadTopId);
        }
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            hashMap.put("token", CommonUtils.getLoginToken());
        }
        if (TextUtils.equals(this.chosenState, "1")) {
            hashMap.put("chosenState", this.chosenState);
        }
        hashMap.put("pageNo", pageNo);
        hashMap.put("pageSize", 10);
        this.presenter.loadComments(hashMap);
    }

    /**
     * Requires a login token, otherwise only toasts. The comment id goes as recordId with module
     * "comment", matching sendPraise except for the presenter call.
     */
    public final void sendCancelPraise(String commentId) {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            ToastUtil.showBottomLong("请先登录");
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("recordId", commentId);
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            hashMap.put("token", CommonUtils.getLoginToken());
        }
        hashMap.put("module", "comment");
        this.presenter.cancelPraise(hashMap);
    }

    public final void sendPraise(String commentId) {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            ToastUtil.showBottomLong("请先登录");
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("recordId", commentId);
        if (!TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            hashMap.put("token", CommonUtils.getLoginToken());
        }
        hashMap.put("module", "comment");
        this.presenter.praise(hashMap);
    }

    /**
     * Does nothing without a login token or with empty content. topId is sent only when replying,
     * and floorId with floorMontherId only when a particular bean is the target. For example,
     * replying to a child reply through operate3 sets topId to that child's topId and floorId to
     * the child's id.
     */
    public final void submitComment(String content) {
        if (TextUtils.isEmpty(CommonUtils.getLoginToken())) {
            ToastUtil.showBottomLong("请先登录");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", CommonUtils.getLoginToken());
        hashMap.put("videoId", this.videoId);
        if (!TextUtils.isEmpty(this.replyTopId)) {
            hashMap.put("topId", this.replyTopId);
        }
        hashMap.put("content", content);
        if (this.replyBean != null) {
            hashMap.put("floorId", this.replyBean.getId());
            hashMap.put("floorMontherId", this.replyBean.getMontherId());
        }
        this.presenter.postComment(hashMap);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override // app.presenter.vlog.CommentView
    public void initViews(View view) {
    }

    @Override // app.presenter.vlog.CommentView
    public void onAddCommentSuccess() {
    }

    /**
     * Clears the reply target, the mirrored input and the send button so the next submit starts as
     * a new top-level comment; the list is not reloaded here.
     */
    @Override // app.presenter.vlog.CommentView
    public void onPostCommentSuccess() {
        ToastUtil.showBottomLong("提交成功，审核成功后将展示出来");
        this.replyTopId = "";
        this.replyBean = null;
        this.inputTv.setText("");
        this.sendIv.setVisibility(View.GONE);
    }

    @Override // app.presenter.vlog.CommentView
    public void onReplySuccess() {
    }

    /**
     * A null presenter is ignored. Any presenter other than CommentPresenterImpl fails the cast,
     * and storing it immediately loads the current pageNo.
     */
    @Override
    public void setPresenter(CommentPresenter commentPresenter) {
        if (commentPresenter != null) {
            this.presenter = (CommentPresenterImpl) commentPresenter;
            requestComments(this.pageNo);
        }
    }

    @Override // app.presenter.vlog.CommentView
    public void showAddCommentError(String msg) {
    }

    @Override // app.presenter.vlog.CommentView
    public void showComments(List<? extends VLogCommentBean> list) {
        // An empty loadTopId means this is a top-level page; otherwise the results are replies
        // merged into one thread.
        if (TextUtils.isEmpty(this.loadTopId)) {
            this.emptyLayout.setVisibility(View.GONE);
            if (this.commentList == null) {
                this.commentList = new ArrayList<>();
            }
            // Later pages drop the old load-more row before appending, while page 1 replaces the
            // whole list.
            if (this.pageNo != 1) {
                // an item without id is the "load more" placeholder of the previous page
                List<VLogCommentBean> oldPlaceholders = new ArrayList<>();
                for (VLogCommentBean comment : this.commentList) {
                    if (TextUtils.isEmpty(comment.getId())) {
                        oldPlaceholders.add(comment);
                        break;
                    }
                }
                this.commentList.removeAll(oldPlaceholders);
                this.commentList.addAll(list);
            } else {
                this.commentList.clear();
                this.commentList.addAll(list);
            }
            // Each comment with fewer loaded children than its totals gets a reply placeholder,
            // unless its last child already is one. For example, with totals 5 and 2 previewed
            // children, a placeholder with pageNo 1 and topId set to the comment's id is appended,
            // and tapping it calls operate.
            for (VLogCommentBean comment : this.commentList) {
                if (comment.getChildData() == null || comment.getChildData().getChildList() == null
                        || comment.getChildData().getChildList().size() >= comment.getChildData().getTotals()) {
                    continue;
                }
                List<VLogCommentBean> childList = comment.getChildData().getChildList();
                if (!TextUtils.isEmpty(childList.get(childList.size() - 1).getId())) {
                    VLogCommentBean placeholder = new VLogCommentBean();
                    placeholder.setTopId(comment.getId());
                    placeholder.pageNo = 1;
                    childList.add(placeholder);
                    comment.getChildData().setChildList(childList);
                }
                continue;
            }
            // Exactly 10 results means more may exist, so an id-less row is appended. For example,
            // 10 results give 11 rows and 7 give no load-more row; tapping that row calls invoke,
            // which requests pageNo + 1.
            if (list.size() == 10) {
                this.commentList.add(new VLogCommentBean());
            }
        } else {
            // The parent is found by matching the first result's topId, so this branch relies on
            // the reply list being non-empty.
            for (VLogCommentBean next : this.commentList) {
                if (TextUtils.equals(next.getId(), list.get(0).getTopId())) {
                    List<VLogCommentBean> childList = next.getChildData().getChildList();
                    // Merges only when the thread still ends with a placeholder, which is the row
                    // that triggered the request.
                    if (TextUtils.isEmpty(childList.get(childList.size() - 1).getId())) {
                        int placeholderPage = childList.get(childList.size() - 1).pageNo;
                        // Placeholder page 1 means the visible children are only the preview from
                        // the top-level response, so they are replaced by the first real page;
                        // later pages replace just the placeholder. For example, a preview of 2
                        // plus a page-1 placeholder becomes 10 replies plus a placeholder with
                        // pageNo 2.
                        if (placeholderPage == 1) {
                            childList.clear();
                        } else {
                            childList.remove(childList.get(childList.size() - 1));
                        }
                        childList.addAll(list);
                        if (list.size() == 10) {
                            VLogCommentBean placeholder = new VLogCommentBean();
                            placeholder.setTopId(next.getId());
                            placeholder.pageNo = placeholderPage + 1;
                            childList.add(placeholder);
                        }
                        next.getChildData().setChildList(childList);
                    }
                    break;
                }
            }
        }
        // The list is shared, so only the adapter currently attached needs notifying.
        if (TextUtils.equals(this.chosenState, "0")) {
            this.allAdapter.notifyDataSetChanged();
        } else {
            this.featuredAdapter.notifyDataSetChanged();
        }
    }

    @Override // app.presenter.vlog.CommentView
    public void showCommentsError(String msg) {
        // Failures while loading replies or later pages only toast and keep what is already shown.
        if (!TextUtils.isEmpty(this.loadTopId) || this.pageNo != 1) {
            ToastUtil.showBottomLong(msg);
            return;
        }
        this.commentList.clear();
        if (TextUtils.equals(this.chosenState, "0")) {
            this.allAdapter.notifyDataSetChanged();
        } else {
            this.featuredAdapter.notifyDataSetChanged();
        }
        this.emptyLayout.setVisibility(View.VISIBLE);
        // For one specific fixed message the empty text depends on the tab; any other message is
        // shown as it is.
        if (TextUtils.equals("暂无数据", msg)) {
            if (TextUtils.equals(this.chosenState, "1")) {
                this.emptyTv.setText("暂无精选评论");
                return;
            }
            this.emptyTv.setText("首评位置，虚位以待！");
            return;
        }
        this.emptyTv.setText(msg);
    }

    @Override // app.presenter.vlog.CommentView
    public void showPostCommentError(String msg) {
        ToastUtil.showBottomLong(msg);
    }

    @Override // app.presenter.vlog.CommentView
    public void showReplyError(String msg) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity; it is later used for colors, sizes, adapters and
        // the presenter.
        this.activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The style must be set before the dialog is created, which is why it is set here rather
        // than in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CommentBottomDialogStyle);
        if (getArguments() == null) {
            return;
        }
        this.videoId = getArguments().getString("uniquekey");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Window window = getDialog().getWindow();
        // FEATURE_NO_TITLE must be requested before the content is set, which is why it comes
        // before inflating.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, android.R.color.transparent));
        // The sheet spans the bottom edge. A dim of 0.1 keeps the video behind it visible.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.dimAmount = 0.1f;
        window.setAttributes(attributes);
        // Routes every dismissal through onPopupDismissed so the outside listener is notified.
        getDialog().setOnDismissListener(dialog -> onPopupDismissed(dialog));
        return layoutInflater.inflate(R.layout.dialog_comment_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The sheet is 80% of CommonUtils.getMaxScreenSize, for example 1600 px when that returns
        // 2000.
        layoutParams.height = (int) (CommonUtils.getMaxScreenSize(this.activity) * 0.8d);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        this.emptyLayout = view.findViewById(R.id.emptyLayout);
        this.emptyTv = view.findViewById(R.id.empty_tv);
        this.recyclerView = view.findViewById(R.id.mRecyclerView);
        this.inputTv = view.findViewById(R.id.mTextView);
        this.allTabTv = view.findViewById(R.id.normalTv);
        this.featuredTabTv = view.findViewById(R.id.pickOutTv);
        this.sendIv = view.findViewById(R.id.sendImg);
        view.findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClicked(v));
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // invoke on an id-less row loads the next top-level page; on a real comment it makes that
        // comment the reply target. operate loads a reply page using the placeholder's topId and
        // pageNo. operate2 and operate4 send a praise when isLike() is true and a cancel
        // otherwise, so the bean's state at call time picks the request.
        this.allAdapter = new VLogCommentListAdapter(this.activity, 0, this.commentList, new OnItemClicks7<VLogCommentBean, VLogCommentBean>() {
            @Override
            public void invoke(VLogCommentBean vLogCommentBean, int i) {
                if (TextUtils.isEmpty(vLogCommentBean.getId())) {
                    CommentFragment.this.loadTopId = "";
                    CommentFragment.this.pageNo += 1;
                    CommentFragment.this.requestComments(CommentFragment.this.pageNo);
                    return;
                }
                CommentFragment.this.replyTopId = vLogCommentBean.getId();
                CommentFragment.this.replyBean = vLogCommentBean;
                CommentFragment.this.showInputDialog("回复：" + vLogCommentBean.getNickName() + "的评论");
            }

            @Override
            public void operate(VLogCommentBean vLogCommentBean, int i) {
                CommentFragment.this.loadTopId = vLogCommentBean.getTopId();
                CommentFragment.this.requestComments(vLogCommentBean.pageNo);
            }

            @Override
            public void operate2(VLogCommentBean vLogCommentBean, int i) {
                if (vLogCommentBean.isLike()) {
                    CommentFragment.this.sendPraise(vLogCommentBean.getId());
                } else {
                    CommentFragment.this.sendCancelPraise(vLogCommentBean.getId());
                }
            }

            @Override
            public void operate4(VLogCommentBean vLogCommentBean, int i) {
                if (vLogCommentBean.isLike()) {
                    CommentFragment.this.sendPraise(vLogCommentBean.getId());
                } else {
                    CommentFragment.this.sendCancelPraise(vLogCommentBean.getId());
                }
            }

            @Override
            public void operate3(VLogCommentBean vLogCommentBean, VLogCommentBean vLogCommentBean2, int i) {
                CommentFragment.this.replyTopId = vLogCommentBean2.getTopId();
                CommentFragment.this.replyBean = vLogCommentBean2;
                CommentFragment.this.showInputDialog("回复：" + vLogCommentBean2.getNickName() + "的评论");
            }
        });
        // Same callbacks as allAdapter; only the int argument passed to the adapter differs, 1
        // instead of 0.
        this.featuredAdapter = new VLogCommentListAdapter(this.activity, 1, this.commentList, new OnItemClicks7<VLogCommentBean, VLogCommentBean>() {
            @Override
            public void invoke(VLogCommentBean vLogCommentBean, int i) {
                if (TextUtils.isEmpty(vLogCommentBean.getId())) {
                    CommentFragment.this.loadTopId = "";
                    CommentFragment.this.pageNo += 1;
                    CommentFragment.this.requestComments(CommentFragment.this.pageNo);
                    return;
                }
                CommentFragment.this.replyTopId = vLogCommentBean.getId();
                CommentFragment.this.replyBean = vLogCommentBean;
                CommentFragment.this.showInputDialog("回复：" + vLogCommentBean.getNickName() + "的评论");
            }

            @Override
            public void operate(VLogCommentBean vLogCommentBean, int i) {
                CommentFragment.this.loadTopId = vLogCommentBean.getTopId();
                CommentFragment.this.requestComments(vLogCommentBean.pageNo);
            }

            @Override
            public void operate2(VLogCommentBean vLogCommentBean, int i) {
                if (vLogCommentBean.isLike()) {
                    CommentFragment.this.sendPraise(vLogCommentBean.getId());
                } else {
                    CommentFragment.this.sendCancelPraise(vLogCommentBean.getId());
                }
            }

            @Override
            public void operate4(VLogCommentBean vLogCommentBean, int i) {
                if (vLogCommentBean.isLike()) {
                    CommentFragment.this.sendPraise(vLogCommentBean.getId());
                } else {
                    CommentFragment.this.sendCancelPraise(vLogCommentBean.getId());
                }
            }

            @Override
            public void operate3(VLogCommentBean vLogCommentBean, VLogCommentBean vLogCommentBean2, int i) {
                CommentFragment.this.replyTopId = vLogCommentBean2.getTopId();
                CommentFragment.this.replyBean = vLogCommentBean2;
                CommentFragment.this.showInputDialog("回复：" + vLogCommentBean2.getNickName() + "的评论");
            }
        });
        this.recyclerView.setAdapter(this.allAdapter);
        this.inputTv.setHint("留下您的精彩评论吧！");
        this.inputTv.setOnClickListener(v -> onInputClicked(v));
        this.sendIv.setOnClickListener(v -> onSendClicked(v));
        this.allTabTv.setOnClickListener(v -> onAllTabClicked(v));
        this.featuredTabTv.setOnClickListener(v -> onFeaturedTabClicked(v));
        // No reference is kept here; the presenter field is filled only through setPresenter.
        new CommentPresenterImpl(this.activity, this);
    }

    /**
     * Opens the input dialog seeded with the current mirrored text and the given hint, and only
     * when none is open. Each edit is copied back into inputTv, with sendIv shown only for
     * non-empty text. A submit goes through submitComment, and a dismiss clears inputDialog so the
     * next call opens a new one.
     */
    public final void showInputDialog(String hint) {
        if (this.inputDialog == null) {
            this.inputDialog = CommentDialogFragment.newInstance(this.inputTitle, this.inputTv.getText().toString(), hint);
            this.inputDialog.setListener(new CommentDialogFragment.CommentListener() {
                @Override // app.dialog.CommentDialogFragment.CommentListener
                public void onDismiss() {
                    CommentFragment.this.inputDialog = null;
                }

                @Override // app.dialog.CommentDialogFragment.CommentListener
                public void onSubmit(String content) {
                    CommentFragment.this.submitComment(content);
                }

                @Override // app.dialog.CommentDialogFragment.CommentListener
                public void onTextChanged2(String content) {
                    CommentFragment.this.inputTv.setText(content);
                    if (!TextUtils.isEmpty(content)) {
                        CommentFragment.this.sendIv.setVisibility(View.VISIBLE);
                    } else {
                        CommentFragment.this.sendIv.setVisibility(View.GONE);
                    }
                }
            });
            this.inputDialog.show(getChildFragmentManager(), this.inputDialog.getTag());
        }
    }
}
