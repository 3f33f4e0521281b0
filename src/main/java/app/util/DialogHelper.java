/*
 * Builds the app's popups and dialogs through static factory methods. The PopupWindow builders
 * inflate a layout, wire RecyclerView adapters or clickable rows, and return the popup for the
 * caller to show. Most dialog builders do the same through CustomViewDialogFragment.newInstance,
 * passing the content view and a Bundle of options such as the cancel flag and size fractions. A
 * few methods show their dialog at once: the two date pickers, the alert, the two input dialogs,
 * and the confirm and prompt dialogs. Results come back through callback interfaces, mostly as 1
 * for the left or cancel button and 2 for the right or confirm one. Two static fields,
 * loadingDialog and alertBuilder, hold the last dialog or builder their methods created and are
 * replaced on each call.
 */
package app.util;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clinic.net.ApiClient;
import app.dialog.ConfirmDialog;
import app.dialog.CustomViewDialogFragment;
import app.dialog.InputDialog;
import app.dialog.MessageDialog;
import app.dialog.TwoButtonDialog;
import app.ui.adapter.ApplyItemsAdapter3;
import app.ui.adapter.CategoryTreeAdapter;
import app.ui.adapter.CategoryTreeAdapter2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.wcs.scu.multileveltreelibrary.TreeNode;

import com.bumptech.glide.load.engine.GlideException;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.ApplyItemsBean;
import com.dalveren.hxhapp.bean.CategroyTreeBean;
import com.dalveren.hxhapp.interf.ComentsDialogListener;
import com.dalveren.hxhapp.interf.CommonDialogListener;
import com.dalveren.hxhapp.interf.ForbidClickListener;
import com.dalveren.hxhapp.interf.JsInterface;
import com.dalveren.hxhapp.interf.OnItemClicks;
import com.dalveren.hxhapp.interf.SimpleCallBack;
import com.dalveren.hxhapp.widget.ProgressBarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance state. Every member is static, so the class is used only through its static
 * methods and its two shared fields.
 */
public class DialogHelper {

    /**
     * 某些弹框单独的样式和dialog方法
     */
    //列表popup
    public static PopupWindow showListPopup(Activity activity, int width, int background, RecyclerView.Adapter adapter) {
        // Inflates the single-list layout with no parent and builds a popup with the given width
        // and a wrapped height. The popup is only built here, so the caller decides where to show
        // it. Returns null when the layout has no recycler view, so callers must check for null
        // before showing.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_recycler_view, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            return null;
        }
        // The caller's adapter is attached as it is. This method never feeds it data, so the list
        // shows whatever the adapter already holds.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        PopupWindow popupWindow = new PopupWindow(contentView);
        // A nonzero background is read as a drawable resource id through Resources, and zero
        // selects the default box drawable. A background is set on every path, which PopupWindow
        // needs on older platform versions before a touch outside can dismiss it.
        if (background != 0) {
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box));
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside-touchable together with focusable lets a tap outside the popup close it, and
        // focus lets the back key close it too.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    //省份，地级市popup弹窗
    public static PopupWindow showCategoryPopup(Activity activity, int height,
                                                int background, String defCode,
                                                List<TreeNode<String, CategroyTreeBean>> list,
                                                int selectParents, int selectchildren, int type, OnItemClicks<CategroyTreeBean> onItemClicks) {
        // Builds a two-column picker over a tree of category nodes. The left list holds the
        // current level and the right list holds the children of the chosen node. A left click
        // either opens a node's children on the right or, when the node is already expanded or has
        // none, reports it to onItemClicks with its position. The popup fills the parent's width
        // and takes 60 percent of the height argument. Returns null if either list is missing from
        // the layout.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_category, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_Parents);
        RecyclerView rvSecondary = contentView.findViewById(R.id.rv_Secondary);
        if (recyclerView == null || rvSecondary == null) {
            return null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        rvSecondary.setLayoutManager(new LinearLayoutManager(activity));
        //二级列表适配器
        CategoryTreeAdapter2 secondaryadapter = new CategoryTreeAdapter2(activity,
                new ArrayList<>(), (node, position) -> {
            // Right-column clicks are reported at once, with no expand check, and are cast to
            // CategroyTreeBean from the node's data.
            if (onItemClicks != null) {
                onItemClicks.invoke((CategroyTreeBean) node.data, position);
            }
        });
        // The left adapter shares secondaryadapter with its click handler, so a left click can
        // refill or clear the right column directly.
        CategoryTreeAdapter selectAdapter = new CategoryTreeAdapter(activity,
                new ArrayList<>(), (node, position) -> {
            // A node is reported when it is already expanded or has no children. Otherwise its
            // children fill the right column and nothing is reported. Example: clicking an
            // unexpanded node with children A and B lists A and B on the right; clicking a node
            // that is expanded clears the right column and reports that node.
            if (node.isExpanded() || node.getChildren().size() <= 0) {
                //刷新二级列表
                secondaryadapter.setData(new ArrayList<>());
                if (onItemClicks != null) {
                    onItemClicks.invoke((CategroyTreeBean) node.data, position);
                }
            } else {
                secondaryadapter.setData(node.getChildren());
            }
        });
        //依据defCode来选择初始选中
        recyclerView.setAdapter(selectAdapter);
        rvSecondary.setAdapter(secondaryadapter);
        List<TreeNode<String, CategroyTreeBean>> datas = new ArrayList<>();
        // A defCode of "0" keeps the given list as the left column. Any other code looks for the
        // top-level node whose key equals it, clears that node's expanded flag, and shows its
        // children instead, one level down. When no key matches, datas stays the empty list made
        // above and the left column is empty.
        if (!TextUtils.equals("0", defCode)) {
            for (TreeNode<String, CategroyTreeBean> child : list) {
                if (TextUtils.equals(child.getKey(), defCode)) {
                    child.setExpanded(false);
                    datas = child.getChildren();
                    break;
                }
            }
            //未找到defCode时展示空列表
            list = datas;
        }
        // The expanded flags set here are written into the caller's own TreeNode objects, so they
        // persist between calls. When the first node is already expanded from an earlier call, the
        // block below is skipped and the right column starts empty.
        selectAdapter.setDatas(list);
        //如果没有选中的省，则默认列表选中省列表
        if (list.size() > 0 && !list.get(0).isExpanded()) {
            //重置选中状态
            list.get(0).setExpanded(true);
            //默认选中第一个已展开值
            secondaryadapter.setData(list.get(0).getChildren());
        }
        PopupWindow popupWindow = new PopupWindow(contentView);
        if (background != 0) {
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box));
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is 60 percent of the argument, cast down to an int. For example, a height of
        // 1999 px gives 1199.4, which becomes 1199.
        popupWindow.setHeight((int) (height * 0.6));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    //收费项目目录popup
    public static PopupWindow showApplyItemsPopup(Activity activity, int height,
                                                  int background,
                                                  List<TreeNode<String, ApplyItemsBean>> list, OnItemClicks<ApplyItemsBean> clicks) {
        // Shows a whole tree of charge items in one list. It reuses the two-column layout but
        // hides the left column, so ApplyItemsAdapter3 gets the full tree through setData and
        // handles the levels itself. Clicks reach clicks only for leaves with a non-empty key.
        // Returns null when either list is missing from the layout.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_category, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_Parents);
        RecyclerView rvSecondary = contentView.findViewById(R.id.rv_Secondary);
        if (recyclerView == null || rvSecondary == null) {
            return null;
        }
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        rvSecondary.setLayoutManager(new LinearLayoutManager(activity));
        ApplyItemsAdapter3 secondaryadapter = new ApplyItemsAdapter3(activity,
                new ArrayList<>(), (node, position) -> {
            // Clicks are reported only for leaves (the rows the holder reports) that have a
            // non-empty key. Other nodes are ignored here.
            if(node.isLeaf()&&!TextUtils.isEmpty(node.getKey())){
                if (clicks != null) {
                    clicks.invoke((ApplyItemsBean) node.data, position);
                }
            }
        });
        rvSecondary.setAdapter(secondaryadapter);
        secondaryadapter.setData(list);
        PopupWindow popupWindow = new PopupWindow(contentView);
        if (background != 0) {
            // Unlike the category popups, a nonzero background id goes through ContextCompat here,
            // and the default is the _9 box drawable.
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box_9));
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Takes 40 percent of the height argument, truncated to an int. For example, 2000 gives
        // 800.
        popupWindow.setHeight((int) (height * 0.4));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // The animation style is set before the caller shows the popup, which is when PopupWindow
        // applies it.
        popupWindow.setAnimationStyle(R.style.MyDialogTopStyleAnimation);

        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    //省份，地级市popup弹窗
    public static PopupWindow showTabbedCategoryPopup(Activity activity, int height,
                                                int background, String defCode,
                                                List<TreeNode<String, CategroyTreeBean>> list,
                                                int selectParents, int selectchildren, int type, OnItemClicks<CategroyTreeBean> onItemClicks) {
        // Like showCategoryPopup, but the top level of the tree becomes a row of tabs. Each tab's
        // children fill the left list, and the children of the first of those fill the right list.
        // Clicks follow the same rule as in the plain category popup: report a node that is
        // expanded or has no children, otherwise open its children on the right. Returns null if
        // either list is missing.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_category_tabbed, null);
        TabLayout tabLayout = contentView.findViewById(R.id.tab_layout);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_Parents);
        RecyclerView rvSecondary = contentView.findViewById(R.id.rv_Secondary);
        if (recyclerView == null || rvSecondary == null) {
            return null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        rvSecondary.setLayoutManager(new LinearLayoutManager(activity));
        //二级列表适配器
        CategoryTreeAdapter2 secondaryadapter = new CategoryTreeAdapter2(activity,
                new ArrayList<>(), (node, position) -> {
            if (onItemClicks != null) {
                onItemClicks.invoke((CategroyTreeBean) node.data, position);
            }
        });
        CategoryTreeAdapter selectAdapter = new CategoryTreeAdapter(activity,
                new ArrayList<>(), (node, position) -> {
            // A node that is expanded or has no children clears the right column and is reported.
            // Any other node shows its children on the right without reporting.
            if (node.isExpanded() || node.getChildren().size() <= 0) {
                //刷新二级列表
                secondaryadapter.setData(new ArrayList<>());
                if (onItemClicks != null) {
                    onItemClicks.invoke((CategroyTreeBean) node.data, position);
                }
            } else {
                secondaryadapter.setData(node.getChildren());
            }
        });
        //Fixed，直接铺满，不可滚动，scroll为可滚动，大于3个的时候用scroll
        tabLayout.setTabMode(list.size()<=3? TabLayout.MODE_FIXED:TabLayout.MODE_SCROLLABLE);

        //颜色
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(activity, R.color.colorPrimary));

        // Tabs are rebuilt in list order, so a tab's position maps straight back to
        // list.get(position) in the listener below.
        tabLayout.removeAllTabs();

        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(list.get(i).getTitle());
            tabLayout.addTab(tab);
        }

        recyclerView.setAdapter(selectAdapter);
        rvSecondary.setAdapter(secondaryadapter);
        //默认选中第一个
        if (list.size() > 0) {
            tabLayout.getTabAt(0).select();
        }

        // The listener is attached only further down, so selecting tab 0 above fires no handler,
        // and this block fills both columns by hand for the first tab. Unlike the plain popup, the
        // first child is marked expanded whether or not it already was. An empty list leaves both
        // columns empty.
        List<TreeNode<String, CategroyTreeBean>> firstDatas = list.size() > 0 ? list.get(0).getChildren() : new ArrayList<TreeNode<String, CategroyTreeBean>>();
        selectAdapter.setDatas(firstDatas);
        //如果没有选中的省，则默认列表选中省列表
        if (firstDatas.size() > 0) {
            //重置选中状态
            firstDatas.get(0).setExpanded(true);
            //默认选中第一个已展开值
            secondaryadapter.setData(firstDatas.get(0).getChildren());
        }

        //tab 监听事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // TabLayout reports the old tab as unselected before the new one as selected, so
                // this handler runs last and its data is what stays on screen. Example: switching
                // to a tab whose node has children X and Y lists X and Y, marks X expanded, and
                // shows X's children. A tab with no children gives an empty right column.
                int postion=tab.getPosition();
                //当前选中的位置
                List<TreeNode<String,CategroyTreeBean>> datas = list.get(postion).getChildren();
                selectAdapter.setDatas(datas);
                //如果没有选中的省，则默认列表选中省列表

                if (datas.size() > 0) {
                    //重置选中状态
                    datas.get(0).setExpanded(true);
                    //默认选中第一个已展开值
                    secondaryadapter.setData(datas.get(0).getChildren());
                } else {
                    secondaryadapter.setData(new ArrayList<>());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Loads the tab being left into the left adapter and, if its first child is not
                // yet expanded, marks it and fills the right column. The selected handler then
                // overwrites both adapters, but the expanded flag set here stays on the old tab's
                // node.
                int postion=tab.getPosition();
                //当前选中的位置
                List<TreeNode<String,CategroyTreeBean>> datas = list.get(postion).getChildren();
                selectAdapter.setDatas(datas);
                //如果没有选中的省，则默认列表选中省列表
                if (datas.size() > 0 && !datas.get(0).isExpanded()) {
                    //重置选中状态
                    datas.get(0).setExpanded(true);
                    //默认选中第一个已展开值
                    secondaryadapter.setData(datas.get(0).getChildren());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        PopupWindow popupWindow = new PopupWindow(contentView);
        if (background != 0) {
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box));
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight((int) (height * 0.6));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * 自定义items popup列表
     */
    public static PopupWindow showTitledListPopup(Activity activity, int height, int background, String title, RecyclerView.Adapter adapter) {
        // Builds a full-width list popup with an optional title. An empty or null title hides the
        // title view. The caller's adapter supplies the rows. The height is 60 percent of the
        // height argument, and the popup uses the top animation style.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_recycler_view, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        TextView textView = contentView.findViewById(R.id.popup_title);
        // TextUtils.isEmpty treats null and "" alike, so both hide the title.
        if (TextUtils.isEmpty(title)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(title);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        PopupWindow popupWindow = new PopupWindow(contentView);
        if (background != 0) {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box_9));
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight((int) (height * 0.6));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setAnimationStyle(R.style.MyDialogTopStyleAnimation);

        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * 带标题的自定义popup列表
     */
    public static PopupWindow showCustomPopup(Activity activity,
                                              int width,
                                              int background,
                                              String command,
                                              String command2,
                                              RecyclerView.LayoutManager layoutManager,
                                              RecyclerView.ItemDecoration itemDecoration,
                                              RecyclerView.Adapter adapter) {
        // Builds a list popup whose layout manager and item decoration come from the caller, so it
        // can hold grids or other arrangements, with up to two title rows. The width is given by
        // the caller and the height wraps the content. Returns null when the layout has no
        // recycler view.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_custom, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view_custom);
        if (recyclerView == null) {
            return null;
        }
        //recycler view
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // New params make the list fill its parent's width and wrap its height. The LinearLayout
        // params type assumes the list sits directly in a LinearLayout in this layout.
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added on top of any the list already has. Because the view is inflated
        // fresh on each call, only this one is present.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        PopupWindow popupWindow = new PopupWindow(contentView);
        if (background != 0) {
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box_9));
        }
        // Each title row is shown only when its text is non-empty, and each is looked up again for
        // every use.
        if (!TextUtils.isEmpty(command)) {
            contentView.findViewById(R.id.popup_title).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.popup_title)).setText(command);
        } else {
            contentView.findViewById(R.id.popup_title).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(command2)) {
            contentView.findViewById(R.id.popup_title2).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.popup_title2)).setText(command2);
        } else {
            contentView.findViewById(R.id.popup_title2).setVisibility(View.GONE);
        }

        // Tapping the second title row dismisses the popup. When command2 is empty the row is gone
        // and cannot receive taps. The lambda can use popupWindow because it was created above.
        contentView.findViewById(R.id.popup_title2).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setContentView(contentView);
        return popupWindow;
    }


    /**
     * 支付方式选择
     */
    public static PopupWindow showPaymentPopup(Activity activity, int height, int background, OnItemClicks<String> clicks) {
        // Builds a bottom-style chooser with three payment rows and a cancel button. Each tap goes
        // to clicks as a string key with a code: 1, 2 and 3 for the rows, and 0 with "cancel" for
        // the cancel button. No handler here dismisses the popup, so the caller closes it in
        // response to clicks. The height is half the height argument.
        View contentView = activity.getLayoutInflater().inflate(R.layout.popup_payment, null);
        LinearLayout llwpay = contentView.findViewById(R.id.llw_pay);
        LinearLayout llali = contentView.findViewById(R.id.llali_pay);
        LinearLayout llicbc = contentView.findViewById(R.id.llicbc_pay);
        CheckBox chkWPay = contentView.findViewById(R.id.chk_wpay);
        CheckBox chkAlipay = contentView.findViewById(R.id.chk_ali_pay);
        CheckBox chkICBCpay = contentView.findViewById(R.id.chk_icbc_pay);
        TextView tvCancel = contentView.findViewById(R.id.btn_pay_cancel);
        // Only the first two rows are checked. The method returns null when either is missing, and
        // the other views are used as found.
        if (llwpay == null || llali == null) {
            return null;
        }
        llicbc.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.VISIBLE);
        //隐藏对应Cb
        chkWPay.setVisibility(View.GONE);
        chkAlipay.setVisibility(View.GONE);
        chkICBCpay.setVisibility(View.GONE);

        // The rows use ForbidClickListener and receive the tap in forbidClick, while the cancel
        // button uses a plain listener. clicks must be non-null, because no handler checks it.
        llwpay.setOnClickListener(new ForbidClickListener() {
            @Override
            public void forbidClick(@Nullable View v) {
                clicks.invoke("weChat", 1);
            }
        });

        llali.setOnClickListener(new ForbidClickListener() {
            @Override
            public void forbidClick(@Nullable View v) {
                clicks.invoke("alipay", 2);
            }
        });
        //工行快捷支付
        llicbc.setOnClickListener(new ForbidClickListener() {
            @Override
            public void forbidClick(@Nullable View v) {
                clicks.invoke("icbcpay", 3);
            }
        });
        tvCancel.setOnClickListener(v -> clicks.invoke("cancel", 0));

        PopupWindow popupWindow = new PopupWindow(contentView);
        if (background != 0) {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, background));
        } else {
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_dialog_box_9));
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight((int) (height * 0.5));
        // With outside touches off, a tap outside does nothing. The popup stays focusable, so
        // besides the caller only the back key can close it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        //每次加载完成后一定要先将popupwindow的view给remove掉，否则会报错
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popupWindow.setAnimationStyle(R.style.MyDialogTopStyleAnimation);
        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    /**
     * 首页广告弹窗
     */
    public static CustomViewDialogFragment showHomeAdDialog(FragmentActivity activity, String imgUrl, String link) {
        // Builds a dialog fragment showing a remote image that opens a link when tapped and closes
        // from a close icon. The image is fetched as a bitmap through Glide. Once it is ready, the
        // image view is resized to keep the bitmap's aspect ratio inside a box derived from the
        // screen size. The fragment is returned unshown.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_home_ad, null);
        ImageView imgPop = inflate.findViewById(R.id.pop_img);
        ImageView img_close = inflate.findViewById(R.id.dialog_close);
        RelativeLayout rl_content = inflate.findViewById(R.id.rl_content);
        // These two values from CommonUtils are used below as the horizontal and vertical limits
        // for the picture.
        int width = CommonUtils.getMinScreenSize(activity);
        int height = CommonUtils.getMaxScreenSize(activity);
        String url;
        // imgUrl must not be null. A value without "http" in it is treated as a path and prefixed
        // with ApiClient.fileUrl. A value containing "http" anywhere is used as it is.
        if (!imgUrl.contains("http")) {
            url = ApiClient.fileUrl + imgUrl;
        } else {
            url = imgUrl;
        }
        //获取图片宽高自适应
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    // Both listener methods only log and return false, which lets Glide continue
                    // as usual. On success the bitmap reaches the target below. On failure the
                    // target gets no bitmap, and the image view keeps its layout size.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.d("dialog", "onLoadFailed");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("dialog", "onResourceReady");
                        return false;
                    }
                })
                .into(
                        new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Fits the image into a box while keeping its aspect ratio. The
                                // ratio is first taken as a whole percent, so it is truncated: a
                                // 600x900 bitmap gives 600*100/900 = 66, not 66.7. A square bitmap
                                // falls into the landscape branch.
                                int w = resource.getWidth();
                                int h = resource.getHeight();
                                int divPx1 = 80;
                                int w1;
                                int h1;
                                //竖图
                                if (h > w) {
                                    // Portrait bitmaps get the screen height minus three 80dp
                                    // margins. Example, taking the converted margin as 240 px and
                                    // the height as 2000: h1 = 2000 - 720 = 1280, and for a
                                    // 600x900 bitmap w1 = 66 * 1280 / 100 = 844.
                                    h1 = (height - CommonUtils.dpToPx(divPx1, activity) * 3);
                                    w1 = w * 100 / h * h1 / 100;
                                } else {
                                    //横图
                                    w1 = width - CommonUtils.dpToPx(divPx1, activity);
                                    // Landscape bitmaps get the screen width minus one margin.
                                    // Example: a width of 1080 and a margin of 240 give w1 = 840,
                                    // and for a 900x600 bitmap h1 = 66 * 840 / 100 = 554.
                                    h1 = h * 100 / w * w1 / 100;
                                }
                                // FIT_XY fills the computed box exactly. The box already has the
                                // bitmap's ratio apart from the percent truncation, so any stretch
                                // stays within about one percent.
                                imgPop.setScaleType(ImageView.ScaleType.FIT_XY);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w1, h1);
                                // The close icon keeps its existing params and their other rules,
                                // and only gains horizontal centring to line up with the picture.
                                // Both casts assume these views sit in a RelativeLayout.
                                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_close.getLayoutParams();
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                imgPop.setLayoutParams(layoutParams);
                                img_close.setLayoutParams(layoutParams2);
                                imgPop.setImageBitmap(resource);
                            }
                        });

        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getResources().getString(R.string.dialog_config_bundle_cancel_able), false);
        // These extra keys travel in the bundle given to newInstance: persent as 0.3 and gravity
        // as CENTER_VERTICAL.
        bundle.putFloat("persent", 0.3f);
        bundle.putInt("gravity", Gravity.CENTER_VERTICAL);
        CustomViewDialogFragment popupWindow = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        popupWindow.setCancelable(true);
        //popup按钮事件监听
        inflate.findViewById(R.id.pop_img).setOnClickListener(v -> {
            // Before the link is handled, an analytics event with the id "home" is sent through
            // MobclickAgent. It carries a style tag, a fixed name and the link. The link then goes
            // to AppHelper.handleLink, and the dialog closes.
            Map<String, Object> map = new HashMap<>();
            map.put("style", "popBottom");
            map.put("name", "首页弹窗广告");
            map.put("link", link);
            MobclickAgent.onEventObject(activity, "home", map);
            AppHelper.getInstance().handleLink(activity, link);
            popupWindow.dismiss();
        });
        inflate.findViewById(R.id.dialog_close).setOnClickListener(v -> {
            //点击关闭
            popupWindow.dismiss();
        });
        return popupWindow;
    }
    /**
     * 评论弹框-星星
     */
    public static CustomViewDialogFragment showRatingDialog(FragmentActivity activity, boolean isCanceled, ComentsDialogListener listener) {
        // Builds a dialog fragment asking for a star rating and a comment. The values reach
        // listener only after they pass the checks in the confirm handler. A failed check goes to
        // listener.onCommonError and keeps the dialog open. The fragment is returned unshown, and
        // listener must be non-null once confirm is tapped.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_rating, null);
        RatingBar rtbComments = inflate.findViewById(R.id.rtbComments);
        TextView title = inflate.findViewById(R.id.title);
        EditText commentsEditText = inflate.findViewById(R.id.et_comments_detail);
        TextView textView = inflate.findViewById(R.id.tv_dialog_confirm2);
        Bitmap sourceBitmap;
        // 20 px is the fallback height. It stays when decoding throws, for example when
        // decodeResource returns null and getHeight then fails; the exception is only printed.
        int height = 20;
        try {
            sourceBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    R.mipmap.ic_rating_disable);
            height = sourceBitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams ratingLayoutParams = rtbComments.getLayoutParams();//取控件当前的布局参数
        ratingLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ratingLayoutParams.height = height;// 控件的高强制设成图片的
        rtbComments.setLayoutParams(ratingLayoutParams);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                isCanceled);
        bundle.putInt("gravity", Gravity.CENTER_HORIZONTAL);
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able), isCanceled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);

        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            // Checks run in order. A zero rating is refused. Below 4 stars a comment is required
            // and must be at least 5 characters long. 4 stars or more pass with any comment, even
            // an empty one. Example: 3 stars with a 4-character comment fails the length check,
            // while 4 stars with no text calls onCommonComplete(4.0, "") and closes the dialog.
            if (vid == R.id.tv_dialog_confirm2) {
                //确定评论
                if (rtbComments.getRating() == 0) {
                    listener.onCommonError("请对本课程进行评分");
                } else if (rtbComments.getRating() < 4 && TextUtils.isEmpty(commentsEditText.getText().toString())) {
                    listener.onCommonError("请输入评价内容哦！");
                } else if (rtbComments.getRating() < 4 && commentsEditText.getText().toString().length() < 5) {
                    listener.onCommonError("请输入有效的评价内容，评价内容太短！");
                } else {
                    listener.onCommonComplete(rtbComments.getRating(), commentsEditText.getText().toString());
                    // The dialog is dismissed only on this success path; each error branch leaves
                    // it open for another try.
                    customViewDialogFragment.dismiss();
                }
            }
        };
        inflate.findViewById(R.id.tv_dialog_confirm2).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局dialog
     * 单按钮的弹窗
     */
    public static CustomViewDialogFragment showTwoButtonDialog(
            FragmentActivity activity,
            CharSequence message,
            CharSequence defaultText,
            boolean cancelabled,
            CommonDialogListener listener) {
        // Shows the message with a single right-hand button that carries defaultText and the
        // full-width background; the left button is hidden. Tapping the right button calls
        // listener with 2. The close icon dismisses without a callback. Every handled tap ends by
        // dismissing the dialog.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_send_content);
        msgText.setText(message);
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        tv_left.setVisibility(View.GONE);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        tv_right.setText(defaultText);
        tv_right.setBackgroundResource(R.drawable.btn_base_background);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            if (vid == R.id.tv_dialog_confirm) {
                // Only the confirm view calls back, and only when listener is non-null. The left
                // view also has a handler but is hidden above, so it cannot be tapped.
                if (listener != null) {
                    listener.onCommonComplete(2);
                }
            }
            customViewDialogFragment.dismiss();
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }


    /**
     * 全局dialog
     * 两个按钮的弹窗
     */
    public static CustomViewDialogFragment showGravityDialog(
            FragmentActivity activity,
            CharSequence message,
            int gravity,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelabled,
            CommonDialogListener listener) {
        // Shows an HTML message aligned by the given gravity, with an optional left button and a
        // right button. message must be a String, since it is cast before parsing, and any other
        // CharSequence type throws. The close icon is hidden. Taps report 1 for the left button
        // and 2 for the right one, then dismiss. listener must be non-null.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_gravity, null);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_send_content);
        msgText.setGravity(gravity);
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, so older
        // versions use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msgText.setText(Html.fromHtml((String) message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            msgText.setText(Html.fromHtml((String) message));
        }
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        tv_right.setText(rightText);
        if (TextUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
        }
        // tv_right's visibility is not changed in this method, so the layout decides it. When both
        // buttons show they get a matching pair of backgrounds; a lone right button gets the
        // full-width one.
        if (tv_left.getVisibility() == View.VISIBLE && tv_right.getVisibility() == View.VISIBLE) {
            tv_left.setBackgroundResource(R.drawable.cancel_btn_bottom_left_background);
            tv_right.setBackgroundResource(R.drawable.btn_base_background_left_white);
        } else if (tv_right.getVisibility() == View.VISIBLE) {
            tv_right.setBackgroundResource(R.drawable.btn_base_background);
        }
        inflate.findViewById(R.id.img_close).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        // The switch ignores the close icon, which is hidden anyway. The dismiss after it runs for
        // every tap, once the listener has returned.
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.tv_dialog_cancel:
                    listener.onCommonComplete(1);
                    break;
                case R.id.tv_dialog_confirm:
                    listener.onCommonComplete(2);
                    break;
                default:
                    break;

            }
            customViewDialogFragment.dismiss();
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局dialog
     * 两个按钮的弹窗
     */
    public static CustomViewDialogFragment showGravityHtmlDialog(
            FragmentActivity activity,
            int gravity,
            CharSequence title,
            CharSequence message,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelabled,
            CommonDialogListener listener) {
        // HTML dialog with an optional title, and the given gravity applied to both title and
        // message. An empty title hides the title view and pads the message 10 px at the sides and
        // 25 px above and below; setPadding takes pixels. Unlike showGravityDialog, the
        // ForbidClickListener here dismisses first and then calls listener with 1 or 2.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_html_content, null);
        TextView tvTitle = inflate.findViewById(R.id.tv_dialog_send_content);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_send_content_2);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            msgText.setPadding(10, 25, 10, 25);
        } else {
            tvTitle.setText(title);
            tvTitle.setGravity(gravity);

        }
        msgText.setGravity(gravity);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msgText.setText(Html.fromHtml((String) message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            msgText.setText(Html.fromHtml((String) message));
        }
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);

        if (TextUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
        }
        tv_right.setText(rightText);
        // Backgrounds: two visible buttons get the split pair, and otherwise whichever single
        // button is visible gets the full-width background.
        if (tv_left.getVisibility() == View.VISIBLE && tv_right.getVisibility() == View.VISIBLE) {
            tv_left.setBackgroundResource(R.drawable.cancel_btn_bottom_left_background);
            tv_right.setBackgroundResource(R.drawable.btn_base_background_left_white);
        } else if (tv_left.getVisibility() == View.VISIBLE) {
            tv_left.setBackgroundResource(R.drawable.btn_base_background);
        } else if (tv_right.getVisibility() == View.VISIBLE) {
            //只有右按钮
            tv_right.setBackgroundResource(R.drawable.btn_base_background);
        }
        inflate.findViewById(R.id.img_close).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = new ForbidClickListener() {
            @Override
            public void forbidClick(@Nullable View v) {
                // Dismissal comes before the callback, so listener runs after the dialog has been
                // asked to close. The hidden close icon would only dismiss.
                customViewDialogFragment.dismiss();
                //取消关闭dialog
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        listener.onCommonComplete(1);
                        break;
                    case R.id.tv_dialog_confirm:
                        listener.onCommonComplete(2);
                        break;
                    default:
                        break;
                }
            }
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局dialog
     */
    public static CustomViewDialogFragment showHtmlContentDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence message,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelabled,
            CommonDialogListener listener) {
        // Same as showGravityHtmlDialog but with no gravity argument, so title and message keep
        // the layout's alignment. message must be a String for the HTML cast. An empty title hides
        // the title view and pads the message.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_html_content, null);
        TextView tvTitle = inflate.findViewById(R.id.tv_dialog_send_content);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_send_content_2);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
            msgText.setPadding(10, 25, 10, 25);
        } else {
            tvTitle.setText(title);

        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msgText.setText(Html.fromHtml((String) message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            msgText.setText(Html.fromHtml((String) message));
        }
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);

        if (TextUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
        }
        tv_right.setText(rightText);
        if (tv_left.getVisibility() == View.VISIBLE && tv_right.getVisibility() == View.VISIBLE) {
            tv_left.setBackgroundResource(R.drawable.cancel_btn_bottom_left_background);
            tv_right.setBackgroundResource(R.drawable.btn_base_background_left_white);
        } else if (tv_left.getVisibility() == View.VISIBLE) {
            tv_left.setBackgroundResource(R.drawable.btn_base_background);
        } else if (tv_right.getVisibility() == View.VISIBLE) {
            //只有右按钮
            tv_right.setBackgroundResource(R.drawable.btn_base_background);
        }
        inflate.findViewById(R.id.img_close).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = new ForbidClickListener() {
            @Override
            public void forbidClick(@Nullable View v) {
                customViewDialogFragment.dismiss();
                //取消关闭dialog
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        listener.onCommonComplete(1);
                        break;
                    case R.id.tv_dialog_confirm:
                        listener.onCommonComplete(2);
                        break;
                    default:
                        break;
                }
            }
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局dialog
     * 单按钮的弹窗
     */
    public static CustomViewDialogFragment showSingleButtonDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence message,
            CharSequence buttonText,
            boolean cancelabled,
            CommonDialogListener listener) {
        // Plain-text dialog with a title, a message and one right button. It uses the HTML layout
        // but calls setText instead of parsing, so any markup shows literally. The title is set
        // even when empty and is never hidden. Tapping the button dismisses the dialog and then
        // reports 2, so listener must be non-null.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_html_content, null);
        TextView tvTitle = inflate.findViewById(R.id.tv_dialog_send_content);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_send_content_2);
        tvTitle.setText(title);
        msgText.setText(message);
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        tv_left.setVisibility(View.GONE);
        tv_right.setText(buttonText);
        tv_right.setBackgroundResource(R.drawable.btn_base_background);
        inflate.findViewById(R.id.img_close).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = new ForbidClickListener() {
            @Override
            public void forbidClick(@Nullable View v) {
                customViewDialogFragment.dismiss();
                //取消关闭dialog
                switch (v.getId()) {
                    case R.id.tv_dialog_cancel:
                        listener.onCommonComplete(1);
                        break;
                    case R.id.tv_dialog_confirm:
                        listener.onCommonComplete(2);
                        break;
                    default:
                        break;
                }
            }
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }


    /**
     * 全局Html dialog（解析message内容含有<></>标签的,不一定存在title）
     * 两个按钮的弹窗
     */
    public static CustomViewDialogFragment showHtmlTwoButtonDialog(
            FragmentActivity activity,
            CharSequence message,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelabled,
            CommonDialogListener listener) {
        // Uses the confirm layout with an HTML message and no title. The left button is hidden
        // when leftText is empty. message must be a String. The handler reports 1 or 2 and then
        // dismisses; the hidden close icon would only dismiss.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_send_content);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msgText.setText(Html.fromHtml((String) message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            msgText.setText(Html.fromHtml((String) message));
        }
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        tv_right.setText(rightText);
        if (TextUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
        }
        if (tv_left.getVisibility() == View.VISIBLE && tv_right.getVisibility() == View.VISIBLE) {
            tv_left.setBackgroundResource(R.drawable.cancel_btn_bottom_left_background);
            tv_right.setBackgroundResource(R.drawable.btn_base_background_left_white);
        } else if (tv_right.getVisibility() == View.VISIBLE) {
            tv_right.setBackgroundResource(R.drawable.btn_base_background);
        }
        inflate.findViewById(R.id.img_close).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.tv_dialog_cancel:
                    listener.onCommonComplete(1);
                    break;
                case R.id.tv_dialog_confirm:
                    listener.onCommonComplete(2);
                    break;
                default:
                    break;

            }
            customViewDialogFragment.dismiss();
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局Icon
     */
    public static CustomViewDialogFragment showIconDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence message,
            CharSequence hintMessage,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelable,
            CommonDialogListener listener) {
        // Shows a title and a message, plus a hint line with an icon when hintMessage is
        // non-empty. Both buttons always show with the given texts, even empty ones. Taps dismiss
        // first and then report 1 for the left button and 2 for the right. listener must be
        // non-null.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_icon, null);
        TextView tvTitle = inflate.findViewById(R.id.tv_dialog_send_content);
        TextView tvDialogMessage = inflate.findViewById(R.id.tv_dialog_send_content_2);
        TextView tvHintMessage = inflate.findViewById(R.id.tv_dialog_send_hint);
        ImageView icon = inflate.findViewById(R.id.icon);
        tvTitle.setText(title);
        tvDialogMessage.setText(message);
        // The hint text and the icon are shown or hidden together, so an icon never appears
        // without its hint.
        if (TextUtils.isEmpty(hintMessage)) {
            tvHintMessage.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        } else {
            tvHintMessage.setText(hintMessage);
            tvHintMessage.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
        }
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        tv_left.setText(leftText);
        tv_right.setText(rightText);

        inflate.findViewById(R.id.img_close).setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelable);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            customViewDialogFragment.dismiss();
            //取消关闭dialog
            switch (v.getId()) {
                case R.id.tv_dialog_cancel:
                    //取消按钮
                    listener.onCommonComplete(1);
                    break;
                case R.id.tv_dialog_confirm:
                    //确定按钮
                    listener.onCommonComplete(2);
                    break;
                default:
                    break;
            }
        };
        inflate.findViewById(R.id.img_close).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }


    /**
     * 全局dialog
     * 可以实现多选一的单选框
     */
    public static CustomViewDialogFragment showRadioDialog(
            FragmentActivity activity,
            CharSequence message,
            List<String> options,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelabled,
            OnItemClicks<String> clicks) {
        // Builds a single-choice dialog with one radio button per option, an optional title and
        // two buttons. Cancel reports an empty string with code 1. Confirm reports the chosen
        // option's text with code 2 and will not close while nothing is chosen. A null options
        // list gives an empty group, and clicks may be null.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_radio, null);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_title);
        RadioGroup radioGroup = inflate.findViewById(R.id.radiogroup);
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        tv_left.setText(leftText);
        tv_right.setText(rightText);
        if (TextUtils.isEmpty(message)) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(message);
        }
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                // Buttons are added without ids. RadioGroup gives each added child that has no id
                // a generated one, and that is the id that checkedId and getCheckedRadioButtonId
                // return later.
                AppCompatRadioButton radioButton = new AppCompatRadioButton(activity);
                radioButton.setText(options.get(i));
                // Text size is in sp, while the padding here and the margins below are raw pixels.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                radioButton.setPadding(10, 10, 10, 10);
                if (radioButton.isSelected()) {
                    radioButton.setTextColor(ContextCompat.getColor(activity, R.color.radio_checked));
                } else {
                    radioButton.setTextColor(ContextCompat.getColor(activity, R.color.black_66));
                }
                RadioGroup.LayoutParams btnPara = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                btnPara.setMargins(10, 10, 10, 10);
                radioButton.setLayoutParams(btnPara);
                radioGroup.addView(radioButton);
            }
        }
        // Recolours every child on each change: the checked one gets the checked colour and all
        // others the plain one. The cast assumes the group holds only AppCompatRadioButton
        // children, such as those added above.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    ((AppCompatRadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(activity, R.color.radio_checked));
                } else {
                    ((AppCompatRadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(activity, R.color.black_66));
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.tv_dialog_cancel:
                    //取消
                    if (clicks != null) {
                        clicks.invoke("", 1);
                    }
                    break;
                // With nothing checked the group reports -1, findViewById(-1) finds no view, and
                // the toast shows message, or a default prompt when message is empty. The return
                // skips the dismiss, so the dialog stays open. Example: options "A" and "B" with B
                // checked report ("B", 2) and close the dialog.
                case R.id.tv_dialog_confirm:
                    //确定
                    if ((radioGroup.getCheckedRadioButtonId() == 0) ||
                            radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()) == null) {
                        if (TextUtils.isEmpty(message)) {
                            ToastUtil.showBottomLong("请选择");
                        } else {
                            ToastUtil.showBottomLong(message + "");
                        }
                        return;
                    } else {
                        if (clicks != null) {
                            clicks.invoke(((AppCompatRadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString(), 2);
                        }
                    }
                    break;
                default:
                    break;
            }
            customViewDialogFragment.dismiss();
        };
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局dialog
     * 可以实现多选一的单选框
     */
    public static CustomViewDialogFragment showRadioDialogWithSubtitle(
            FragmentActivity activity,
            CharSequence message,
            List<String> options,
            CharSequence subMsg,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelabled,
            OnItemClicks<String> clicks) {
        // Same single-choice dialog as showRadioDialog, with an extra sub-message line that is
        // hidden when subMsg is empty. Here the no-choice toast is always the default prompt,
        // whatever message holds.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_radio_with_subtitle, null);
        TextView msgText = inflate.findViewById(R.id.tv_dialog_title);
        TextView subMsgText = inflate.findViewById(R.id.msg);
        RadioGroup radioGroup = inflate.findViewById(R.id.radiogroup);
        TextView tv_left = inflate.findViewById(R.id.tv_dialog_cancel);
        TextView tv_right = inflate.findViewById(R.id.tv_dialog_confirm);
        if (TextUtils.isEmpty(message)) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(message);
        }
        if (TextUtils.isEmpty(subMsg)) {
            subMsgText.setVisibility(View.GONE);
        } else {
            subMsgText.setVisibility(View.VISIBLE);
            subMsgText.setText(subMsg);
        }
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                AppCompatRadioButton radioButton = new AppCompatRadioButton(activity);
                radioButton.setText(options.get(i));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                radioButton.setPadding(10, 10, 10, 10);
                if (radioButton.isSelected()) {
                    radioButton.setTextColor(ContextCompat.getColor(activity, R.color.radio_checked));
                } else {
                    radioButton.setTextColor(ContextCompat.getColor(activity, R.color.black_66));
                }
                RadioGroup.LayoutParams btnPara = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                btnPara.setMargins(10, 10, 10, 10);
                radioButton.setLayoutParams(btnPara);
                radioGroup.addView(radioButton);
            }
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    ((AppCompatRadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(activity, R.color.radio_checked));
                } else {
                    ((AppCompatRadioButton) group.getChildAt(i)).setTextColor(ContextCompat.getColor(activity, R.color.black_66));
                }
            }
        });
        tv_left.setText(leftText);
        tv_right.setText(rightText);

        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.tv_dialog_cancel:
                    //取消
                    if (clicks != null) {
                        clicks.invoke("", 1);
                    }
                    break;
                // The same no-choice check as in showRadioDialog: a -1 checked id finds no view,
                // the prompt shows, and the return keeps the dialog open.
                case R.id.tv_dialog_confirm:
                    //确定
                    if ((radioGroup.getCheckedRadioButtonId() == 0) || radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()) == null) {
                        ToastUtil.showBottomLong("请选择");
                        return;
                    } else {
                        if (clicks != null) {
                            clicks.invoke(((AppCompatRadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString(), 2);
                        }
                    }
                    break;
                default:
                    break;
            }
            customViewDialogFragment.dismiss();
        };
        inflate.findViewById(R.id.tv_dialog_confirm).setOnClickListener(listener1);
        inflate.findViewById(R.id.tv_dialog_cancel).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局dialog
     * 实现多功能弹窗
     */
    public static CustomViewDialogFragment showCheckDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence message,
            CharSequence checkBoxText,
            CharSequence leftText,
            CharSequence rightText,
            boolean cancelable,
            CommonDialogListener listener,
            float widthPersent,
            float heightPersent) {
        // Dialog with a title, a message, a checkbox and two buttons, sized through width and
        // height fractions in the bundle. The left button goes through only when the checkbox is
        // ticked: it then reports 2 and dismisses, and otherwise it shows a toast naming
        // checkBoxText and leaves the dialog open. The right button reports 1 and dismisses.
        // listener must be non-null.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_normal_with_checkbox, null);
        TextView tvTitle = inflate.findViewById(R.id.dialog_title);
        TextView tvMessage = inflate.findViewById(R.id.dialog_message);
        CheckBox checkBox = inflate.findViewById(R.id.check_box);
        TextView tvCancel = inflate.findViewById(R.id.btn_dialog_left);
        TextView tvConfirm = inflate.findViewById(R.id.btn_dialog_right);

        tvTitle.setText(title);
        tvMessage.setText(message);
        checkBox.setText(checkBoxText);
        tvCancel.setText(leftText);
        tvConfirm.setText(rightText);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getResources().getString(R.string.dialog_config_bundle_cancel_able),
                false);
        bundle.putFloat("persent", widthPersent);
        bundle.putFloat("heightPersent", heightPersent);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity,
                inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                // The tick gate applies only to this button; the right button reports and closes
                // whatever the checkbox state.
                case R.id.btn_dialog_left:
                    //确定，需先勾选
                    if (checkBox.isChecked()) {
                        listener.onCommonComplete(2);
                        customViewDialogFragment.dismiss();
                    } else {
                        ToastUtil.showBottomLong("请确认" + checkBoxText);
                    }
                    break;
                case R.id.btn_dialog_right:
                    //取消
                    listener.onCommonComplete(1);
                    customViewDialogFragment.dismiss();

                    break;
                default:
                    break;
            }

        };
        customViewDialogFragment.setCancelable(true);
        inflate.findViewById(R.id.btn_dialog_left).setOnClickListener(listener1);
        inflate.findViewById(R.id.btn_dialog_right).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 全局加载动画
     */

    public static MessageDialog loadingDialog;

    //全局加载弹窗
    public static MessageDialog createLoadingDialog(Context context, boolean canceled) {
        // Builds a dialog with a fixed loading message. The canceled flag controls both back-key
        // cancel and outside-touch cancel. The result is also stored in the shared static
        // loadingDialog, replacing any earlier one without dismissing it, and is returned unshown.
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setMessage("加载中...");
        builder.setCancelable(canceled);
        builder.setCanceledOnTouchOutside(canceled);
        loadingDialog = builder.create();
        return loadingDialog;
    }

    /**
     * 共通datePicker处理,
     */
    public static void showDatePicker(Activity activity,
                                      int year,
                                      OnItemClicks<String> onItemClicks,
                                      String formatStyle,
                                      int defaultYear, int defaultMonth, int defaultDay) {

        // Shows a date picker at once and reports the pick as a formatted string with code 0. The
        // argument named year is passed in the constructor slot for the theme resource.
        // defaultMonth is zero-based, as the picker expects. Nothing is reported when onItemClicks
        // is null.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, year, (view, year1, monthOfYear, dayOfMonth) -> {
            if (onItemClicks != null) {
                String danger;
                // The picker's month is zero-based, so it is shifted by one and, like the day,
                // padded to two digits. Example: month index 2 and day 7 become "03" and "07". The
                // year digits followed by "0307" form a yyyyMMdd string, which is given to
                // CommonUtils.formatDate together with formatStyle.
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10) {
                    String c = "0" + String.valueOf(monthOfYear);
                    danger = c;
                } else {
                    danger = String.valueOf(monthOfYear);
                }
                String dangerDay;
                if (dayOfMonth < 10) {
                    String c = "0" + String.valueOf(dayOfMonth);
                    dangerDay = c;
                } else {
                    dangerDay = String.valueOf(dayOfMonth);
                }

                onItemClicks.invoke(CommonUtils.formatDate(year1 + danger + dangerDay, "yyyyMMdd",formatStyle), 0);
            }

        }, defaultYear, defaultMonth, defaultDay);
        datePickerDialog.show();
    }

    /**
     * 隐藏日期对象
     * @param hidesMonth 为true时只隐藏日，为false时日和月都隐藏
     */
    public static void hideDatePickerFields(DatePicker datePicker, boolean hidesMonth) {
        // Hides spinner columns inside a DatePicker: the day column always, and the month column
        // too when hidesMonth is false. Any exception is printed and swallowed, so a failure
        // leaves whatever was hidden before it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From API 21 the columns are found by framework ids looked up by name in the
                // android package. An id of 0, or no matching view inside this picker, leaves that
                // column visible.
                int idDay = Resources.getSystem().getIdentifier("day", "id", "android");
                int idMonth = Resources.getSystem().getIdentifier("month", "id", "android");
                if (idDay != 0) {
                    View dayView = datePicker.findViewById(idDay);
                    if (dayView != null) {
                        dayView.setVisibility(View.GONE);
                    }
                }
                if (!hidesMonth && idMonth != 0) {
                    View monthView = datePicker.findViewById(idMonth);
                    if (monthView != null) {
                        monthView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Before API 21 the picker's declared fields are scanned by name, trying both the
                // spinner and the picker field names. If reading a field fails, the placeholder
                // Object stays, the cast to View throws, and the outer catch ends the scan.
                for (Field datePickerField : datePicker.getClass().getDeclaredFields()) {
                    if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                        datePickerField.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                    if (!hidesMonth && ("mMonthSpinner".equals(datePickerField.getName()) || "mMonthPicker".equals(datePickerField.getName()))) {
                        datePickerField.setAccessible(true);
                        Object monthPicker = new Object();
                        try {
                            monthPicker = datePickerField.get(datePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) monthPicker).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


        /**
         * 共通datePicker处理,格式为yyyy-MM 只需年月选择的处理
         */
    public static void showDatePickerWithCalendar(Activity activity,
                                                  int year,
                                                  OnItemClicks<String> onItemClicks,
                                                  String formatStyle,
                                                  Calendar calendar) {

        // Like showDatePicker, but the starting date comes from calendar: YEAR, the zero-based
        // MONTH the picker also uses, and DATE as the day of the month. The reported string still
        // carries a day even when its column is hidden; it is the calendar's day unless the user
        // changed it.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(activity, year, (view, year1, monthOfYear, dayOfMonth) -> {
            if (onItemClicks != null) {
                String danger;
                monthOfYear = monthOfYear + 1;
                if (monthOfYear < 10) {
                    String c = "0" + String.valueOf(monthOfYear);
                    danger = c;
                } else {
                    danger = String.valueOf(monthOfYear);
                }
                String dangerDay;
                if (dayOfMonth < 10) {
                    String c = "0" + String.valueOf(dayOfMonth);
                    dangerDay = c;
                } else {
                    dangerDay = String.valueOf(dayOfMonth);
                }

                onItemClicks.invoke(CommonUtils.formatDate(year1 + danger + dangerDay, "yyyyMMdd",formatStyle), 0);
            }

        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        //隐藏day
        if (TextUtils.equals("yyyy-MM", formatStyle)) {
            // Passing true hides only the day column, leaving year and month, for the "yyyy-MM"
            // pattern. This happens before show, so the dialog first appears without it.
            hideDatePickerFields(datePickerDialog.getDatePicker(),true);
        }
        datePickerDialog.show();
    }

    //全局弹窗样式，只有确认按钮
    public static AlertDialog.Builder alertBuilder;

    /**
     * Shows a platform AlertDialog with a title, a message and, when strPosButton is non-null, one
     * positive button that cancels it. The builder is kept in the shared static alertBuilder,
     * which each call replaces.
     */
    public static void showAlert(final Context context ,
                                 final String strDialogTitle,
                                 final String strDialogMessage,
                                 final String strPosButton) {
        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(strDialogTitle);
        alertBuilder.setMessage(strDialogMessage);
        // Without a button text no button is added, and the dialog closes only through the
        // builder's default cancel behaviour, such as the back key.
        if (strPosButton != null) {
            alertBuilder.setPositiveButton(strPosButton, (dialog, which) ->
                    //单击事件执行的动作
                    dialog.cancel()
            );
        }
        AlertDialog tipDialog = alertBuilder.create();

        tipDialog.show();
    }

    /**
     * 输入型dialog，提供输入的功能
     */
    public static void showInputDialog(
            FragmentActivity activity,
            boolean isShowTitle,
            String title,
            String message,
            String leftText,
            String rightText,
            boolean isShowButton,
            int maxLength,
            int inputType,
            final SimpleCallBack callback) {
        // Shows an InputDialog in the slide style and reports through callback, after dismissing:
        // an empty string with code 0 on cancel, or the typed text with code 1 on confirm.
        // maxLength and inputType are passed on as given. callback may be null.
        InputDialog dialog = new InputDialog(activity, R.style.dialogSlideStyle);
        dialog.setTitleText(title);
        dialog.setHint(message);
        dialog.setConfirmText(rightText,isShowButton);
        dialog.setCancelText(leftText);
        dialog.setShowTitle(isShowTitle);
        dialog.setMaxLength(maxLength);
        dialog.setInputType(inputType);
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                if (callback!=null) {
                    callback.backResult("", 0);
                }
            }

            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog dialog, String content) {
                dialog.dismiss();
                if (callback!=null) {
                    callback.backResult(content, 1);
                }
            }
        });
        // A new EditText is created on each call and given to the dialog as its input view before
        // show.
        EditText editText = new EditText(activity);

        dialog.setInputView(editText);
        dialog.show();
    }

    /**
     * Same as showInputDialog but without setting an input type, so the input keeps the dialog's
     * default type. The callback codes are the same: 0 with "" on cancel, and 1 with the text on
     * confirm.
     */
    public static void showSimpleInputDialog(
             FragmentActivity activity,
             boolean isShowTitle,
             String title,
             String message,
             String leftText,
             String rightText,
             boolean isShowButton,
             int maxLength,
             final SimpleCallBack callback) {
        InputDialog dialog = new InputDialog(activity, R.style.dialogSlideStyle);
        dialog.setTitleText(title);
        dialog.setHint(message);
        dialog.setConfirmText(rightText,isShowButton);
        dialog.setCancelText(leftText);
        dialog.setShowTitle(isShowTitle);
        dialog.setMaxLength(maxLength);
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                if (callback!=null) {
                    callback.backResult("", 0);
                }
            }

            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog dialog, String content) {
                dialog.dismiss();
                if (callback!=null) {
                    callback.backResult(content, 1);
                }
            }
        });
        EditText editText = new EditText(activity);

        dialog.setInputView(editText);
        dialog.show();
    }

    /**
     * Icon弹窗
     */
    public static CustomViewDialogFragment showImageDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence message,
            CharSequence message2,
            CharSequence message3,
            CharSequence message4,
            boolean cancelabled,
            CommonDialogListener listener,
            float widthPersent,
            float heightPersent) {
        // Shows a title and up to four message lines, with a clickable image as the only control.
        // Tapping the image reports 1 and dismisses. setCancelable(false) on the fragment stops
        // back-key and outside-touch cancel. Width and height fractions travel in the bundle.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_image, null);

        TextView tvTitle = inflate.findViewById(R.id.tv_dialog_title);
        TextView tvMessage = inflate.findViewById(R.id.tv_dialog_message);
        ImageView img = inflate.findViewById(R.id.img_returned);
        TextView tvMessage2 = inflate.findViewById(R.id.tv_dialog_message2);
        TextView tvMessage3 = inflate.findViewById(R.id.tv_dialog_message3);
        TextView tvMessage4 = inflate.findViewById(R.id.tv_dialog_message4);
        tvTitle.setText(title);
        // All message lines start hidden and are shown one by one only when their text is
        // non-empty, so empty lines take no space.
        tvMessage.setVisibility(View.GONE);
        tvMessage2.setVisibility(View.GONE);
        tvMessage3.setVisibility(View.GONE);
        tvMessage4.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        if (!TextUtils.isEmpty(message2)) {
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(message2);
        }
        if (!TextUtils.isEmpty(message3)) {
            tvMessage3.setVisibility(View.VISIBLE);
            tvMessage3.setText(message3);
        }
        if (!TextUtils.isEmpty(message4)) {
            tvMessage4.setVisibility(View.VISIBLE);
            tvMessage4.setText(message4);
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getResources().getString(R.string.dialog_config_bundle_cancel_able),
                cancelabled);
        bundle.putFloat("persent", widthPersent);
        bundle.putFloat("heightPersent", heightPersent);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            if (vid == R.id.img_returned) {
                //确定
                listener.onCommonComplete(1);
            }
            customViewDialogFragment.dismiss();
        };
        customViewDialogFragment.setCancelable(false);
        inflate.findViewById(R.id.img_returned).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * Shows HTML content in a WebView between an optional title and two buttons, with a progress
     * bar while the page loads. The right button takes the caller's drawable as its background,
     * and the left one is hidden when leftText is empty. Taps report 1 or 2 and dismiss. The
     * dialog cannot be cancelled by the back key or an outside touch.
     */
    public static CustomViewDialogFragment showWebDrawableDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence leftText,
            CharSequence rightText,
            Drawable drawable,
            String content,
            CommonDialogListener listener,
            float widthPersent,
            float heightPersent) {
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_html, null);
        TextView tvTitle = inflate.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        TextView tv_left = inflate.findViewById(R.id.btn_dialog_left);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(leftText)) {
            tv_left.setVisibility(View.GONE);
        } else {
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(leftText);
        }
        TextView tv_right = inflate.findViewById(R.id.btn_dialog_right);
        tv_right.setText(rightText);
        tv_right.setBackground(drawable);
        WebView webView = inflate.findViewById(R.id.webview_content);
        ProgressBarView progressBar = inflate.findViewById(R.id.progress_bar);
        WebSettings settings = webView.getSettings();
        // Page scripts run, DOM storage stays off, and a JsInterface bound to the activity is
        // exposed to scripts under the name AndroidWebView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        webView.addJavascriptInterface(new JsInterface(activity), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view != null) {
                    // The bar reappears on any progress report and is hidden at 100; below that it
                    // shows the reported value. Example: 35 shows the bar at 35, and 100 hides it
                    // until a later load reports again.
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 100) {
                        //加载完成
                        progressBar.setVisibility(View.GONE);
                    } else {
                        //加载中
                        progressBar.setNormalProgress(newProgress);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, a script caps every image at 90 percent of the width
                // with automatic height, so wide images fit inside the dialog.
                if (view != null) {
                    view.loadUrl("javascript:(function(){" +
                            "var objs = document.getElementsByTagName('img'); " +
                            "for(var i=0;i<objs.length;i++)  " +
                            "{" +
                            "var img = objs[i]; " +
                            "     img.style.maxWidth = '90%'; img.style.height = 'auto';  " +
                            "}" +
                            "})()");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default result lets the WebView load followed links inside the
                // dialog itself.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The content is loaded as HTML text with ApiClient.momApiUrl as the base, so relative
        // links and image paths resolve against that URL. The null history URL leaves the default.
        webView.loadDataWithBaseURL(
                ApiClient.momApiUrl,
                content,
                "text/html",
                "utf-8",
                null);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getResources().getString(R.string.dialog_config_bundle_cancel_able),
                false);
        bundle.putFloat("persent", widthPersent);
        bundle.putFloat("heightPersent", heightPersent);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.btn_dialog_left:
                    //取消
                    listener.onCommonComplete(1);
                    break;
                case R.id.btn_dialog_right:
                    //确定
                    listener.onCommonComplete(2);
                    break;
                default:
                    break;
            }
            customViewDialogFragment.dismiss();
        };
        // setCancelable(false) stops back-key and outside-touch cancel, so only the two buttons
        // close the dialog.
        customViewDialogFragment.setCancelable(false);
        inflate.findViewById(R.id.btn_dialog_left).setOnClickListener(listener1);
        inflate.findViewById(R.id.btn_dialog_right).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    public static CustomViewDialogFragment showWebContentDialog(
            FragmentActivity activity,
            CharSequence title,
            CharSequence leftText,
            CharSequence rightText,
            String content,
            CommonDialogListener listener,
            float widthPersent,
            float heightPersent) {
        // Variant that inflates through LayoutInflater.from with attachToRoot false. It always
        // shows both buttons, enables DOM storage and gives the WebView a light background. It
        // sets no WebViewClient, so no image-resizing script runs and followed links get the
        // system's default handling instead of loading in place.
        View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_html_2, null, false);
        TextView tvTitle = inflate.findViewById(R.id.dialog_title);
        tvTitle.setText(title);

        TextView tv_left = inflate.findViewById(R.id.btn_dialog_left);
        tv_left.setText(leftText);
        TextView tv_right = inflate.findViewById(R.id.btn_dialog_right);
        tv_right.setText(rightText);
        WebView webView = inflate.findViewById(R.id.webview_content);
        ProgressBarView progressBar = inflate.findViewById(R.id.progress_bar);

        webView.loadDataWithBaseURL(ApiClient.momApiUrl,
                content,
                "text/html",
                "utf-8",
                null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The background colour is set on the WebView itself, and it shows behind transparent page
        // content.
        webView.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_f7));
        webView.addJavascriptInterface(new JsInterface(activity), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view != null) {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 100) {
                        //加载完成
                        progressBar.setVisibility(View.GONE);
                    } else {
                        //加载中
                        progressBar.setNormalProgress(newProgress);
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getResources().getString(R.string.dialog_config_bundle_cancel_able),
                false);
        bundle.putFloat("persent", widthPersent);
        bundle.putFloat("heightPersent", heightPersent);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity,
                inflate,
                bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.btn_dialog_left:
                    //取消
                    listener.onCommonComplete(1);
                    break;
                case R.id.btn_dialog_right:
                    //确定
                    listener.onCommonComplete(2);
                    break;
                default:
                    break;
            }
            customViewDialogFragment.dismiss();
        };
        // Like the other web dialogs, this one closes only through its buttons, which report 1 or
        // 2 before dismissing.
        customViewDialogFragment.setCancelable(false);
        inflate.findViewById(R.id.btn_dialog_left).setOnClickListener(listener1);
        inflate.findViewById(R.id.btn_dialog_right).setOnClickListener(listener1);
        return customViewDialogFragment;
    }

    /**
     * 内容需要用户阅读弹框
     */
    public static CustomViewDialogFragment showWebCountdownDialog(
            FragmentActivity activity,
            CharSequence title,
            String content,
            CommonDialogListener listener,
            float widthPersent,
            float heightPersent) {
        // Shows HTML content that must stay on screen for a while. The confirm button starts
        // disabled and is enabled by a 5-second countdown that begins when the page finishes
        // loading. The left button reports 1, confirm reports 2, and both dismiss. The dialog
        // cannot be cancelled.
        View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_html_countdown, null);
        TextView tvTitle = inflate.findViewById(R.id.dialog_title);
        TextView confirm = inflate.findViewById(R.id.btn_countdown_confirm);
        // title must be a String or null for the cast. The empty check below hides the title view
        // after parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvTitle.setText(Html.fromHtml((String) title, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvTitle.setText(Html.fromHtml((String) title));
        }
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }
        //5秒后开启
        confirm.setEnabled(false);
        WebView webView = inflate.findViewById(R.id.webview_content);
        ProgressBarView progressBar = inflate.findViewById(R.id.progress_bar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        webView.addJavascriptInterface(new JsInterface(activity), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (view != null) {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress == 100) {
                        //加载完成
                        progressBar.setVisibility(View.GONE);
                    } else {
                        //加载中
                        progressBar.setNormalProgress(newProgress);
                    }
                }
            }
        });
        // Counts 5000 ms in 1000 ms steps and shows whole seconds left, rounded up by adding 1000
        // before dividing. Example: a tick with 4998 ms left shows (4998+1000)/1000 = 5, and one
        // with 3997 ms left shows 4. onFinish enables the button, gives it the normal background
        // and sets its label.
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                confirm.setText(((l + 1000) / 1000) + "");
            }

            @Override
            public void onFinish() {
                confirm.setEnabled(true);
                confirm.setBackgroundResource(R.drawable.btn_base_background_normal);
                confirm.setText("确认");
            }
        };
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null) {
                    view.loadUrl("javascript:(function(){" +
                            "var objs = document.getElementsByTagName('img'); " +
                            "for(var i=0;i<objs.length;i++)  " +
                            "{" +
                            "var img = objs[i]; " +
                            "     img.style.maxWidth = '90%'; img.style.height = 'auto';  " +
                            "}" +
                            "})()");
                }
                // Starting the timer here makes the five seconds run from the end of loading
                // rather than from when the dialog opens.
                timer.start();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.loadDataWithBaseURL(
                ApiClient.momApiUrl,
                content,
                "text/html",
                "utf-8",
                null);
        Bundle bundle = new Bundle();
        bundle.putBoolean(activity.getResources().getString(R.string.dialog_config_bundle_cancel_able),
                false);
        bundle.putFloat("persent", widthPersent);
        bundle.putFloat("heightPersent", heightPersent);
        CustomViewDialogFragment customViewDialogFragment = CustomViewDialogFragment.newInstance(activity, inflate, bundle);
        View.OnClickListener listener1 = v -> {
            int vid = v.getId();
            //取消关闭dialog
            switch (vid) {
                case R.id.btn_dialog_left:
                    listener.onCommonComplete(1);
                    // Calls the finish override directly, which enables and relabels confirm just
                    // before the dialog is dismissed.
                    timer.onFinish();
                    break;
                case R.id.btn_countdown_confirm:
                    listener.onCommonComplete(2);
                    break;
                default:
                    break;
            }
            customViewDialogFragment.dismiss();
        };
        // The confirm view is wired here as well, but while it is disabled it receives no taps, so
        // only the left button can close the dialog before the countdown ends.
        customViewDialogFragment.setCancelable(false);
        inflate.findViewById(R.id.btn_dialog_left).setOnClickListener(listener1);
        confirm.setOnClickListener(listener1);
        return customViewDialogFragment;
    }


    /**
     * Common dialog
     */
    public static void showConfirmDialog(Context context,
                                         String title,
                                         String leftbutton,
                                         String rightbutton,
                                         CommonDialogListener listener) {
        // Shows a ConfirmDialog at once and only then sets its title and two buttons. Each button
        // dismisses the dialog first and then reports 1 for the left one or 2 for the right one. A
        // null listener just closes the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.show();
        confirmDialog.setTitle(title);

        confirmDialog.setCancelButton(leftbutton, dialog -> {
            confirmDialog.dismiss();
            if (listener != null) {
                listener.onCommonComplete(1);
            }
        });
        confirmDialog.setConfirmButton(rightbutton, dialog -> {
            confirmDialog.dismiss();
            if (listener != null) {
                listener.onCommonComplete(2);
            }
        });
    }

    /**
     * TwoButton，Common dialog
     */
    public static void showPromptDialog(Context context,
                                        String title,
                                        String leftbutton,
                                        String rightbutton,
                                        CommonDialogListener listener) {
        // Same pattern with TwoButtonDialog, whose message receives the title argument. The left
        // button reports 1 and the right reports 2, each after dismissing. A null listener only
        // closes the dialog.
        TwoButtonDialog twoButtonDialog = new TwoButtonDialog(context);
        twoButtonDialog.show();
        twoButtonDialog.setMessage(title);

        twoButtonDialog.setLeftButton(leftbutton, dialog -> {
            twoButtonDialog.dismiss();
            if (listener != null) {
                listener.onCommonComplete(1);
            }
        });
        twoButtonDialog.setRightButton(rightbutton, dialog -> {
            twoButtonDialog.dismiss();
            if (listener != null) {
                listener.onCommonComplete(2);
            }
        });
    }
}
