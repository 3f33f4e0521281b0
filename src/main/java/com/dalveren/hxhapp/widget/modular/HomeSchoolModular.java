/*
 * Builds a vertical home-screen panel out of separate sections: recommended doctors, free clinics,
 * questions and answers, and the maternal and child school videos. Each public set...Data method
 * inflates one section layout and appends it below whatever is already there. It then fills the
 * section's title, list or cards and wires taps to private handlers. Every handler first records a
 * Umeng event under the id "home2" with a style and a page name, then starts SimpleActivity with a
 * "style" extra or VideoDetailActivity with an "id" extra. The stored context is shared by
 * inflation, image loading, analytics and navigation, and sections pile up in call order, so a
 * rebuild needs clearViews first.
 */
package com.dalveren.hxhapp.widget.modular;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ClinicItemAdapter;
import app.ui.adapter.DocInfoAdapter;
import app.ui.adapter.CyleViaAdapter;
import app.util.BarcodeUtils;
import app.media.AudioPlayer;
import app.widget.decoration.DividerItemDecoration;

import com.umeng.analytics.MobclickAgent;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.activitys.home.SimpleActivity;
import com.dalveren.hxhapp.activitys.video.VideoDetailActivity;
import com.dalveren.hxhapp.bean.DocSchoolItemBean;
import com.dalveren.hxhapp.bean.FreeClinicItemBean;
import com.dalveren.hxhapp.bean.CyleViaBean;
import com.dalveren.hxhapp.bean.docInfoBean;
import com.dalveren.hxhapp.interf.OnItemClicks;
import com.dalveren.hxhapp.interf.OnItemClicks6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the host container; its children are exactly the section views added by the set...Data
 * methods, in the order those methods were called.
 */
public class HomeSchoolModular extends LinearLayout {
    /**
     * Context captured at construction; every inflation, image load, analytics event and
     * startActivity call in this class goes through it, so the taps only navigate if this context
     * can start activities.
     */
    public Context context;

    /**
     * Used when the view is created in code; it passes no attributes on, so every construction
     * path ends in the three-argument constructor.
     */
    public HomeSchoolModular(Context context) {
        this(context, null);
    }

    /**
     * Used when inflated from XML; passes default style 0 on to the full constructor.
     */
    public HomeSchoolModular(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeSchoolModular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Orientation is set here, before any section can be added, so every later addView stacks
        // its section vertically.
        initLayout(context);
    }

    /**
     * 初始化布局
     */
    public final void initLayout(Context context) {
        // With VERTICAL orientation, addView without layout params gives each child match-parent
        // width and wrap-content height, which the sections get because they are inflated without
        // a parent.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void clearViews() {
        // Drops every section added so far; the set...Data methods only append, so calling them
        // again without this first shows each section twice.
        removeAllViews();
    }

    /**
     * 推荐医生
     */
    public void setDoctorData(List<docInfoBean> data) {
        // A null list adds nothing at all, while an empty list still adds the section with its
        // title and more link but no rows.
        if (data != null) {
            // Inflated with a null root, so the layout root's own layout_ attributes are not
            // applied; the params this view gets come from addView on the next line.
            View baseView = LayoutInflater.from(context).inflate(R.layout.modular_doc_list, null);
            addView(baseView);

            //模块名称
            TextView nameView = baseView.findViewById(R.id.docTitle);
            nameView.setText("推荐医生");

            //医生列表的适配器
            DocInfoAdapter adapter = new DocInfoAdapter(context, data, (info, i) -> {
                showDoctorDetail(info, i);
            });
            RecyclerView recyclerView = baseView.findViewById(R.id.docListv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            // Light grey dividers between rows; first and last dividers are switched off below, so
            // lines appear only between neighbouring doctors.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(Color.rgb(242, 242, 242), 2, 10, 10);
            itemDecoration.setShowFirstDivider(false);
            itemDecoration.setShowLastDivider(false);
            recyclerView.addItemDecoration(itemDecoration);

            // The more link leads to the full doctor list rather than to a single doctor.
            baseView.findViewById(R.id.docMore).setOnClickListener(view -> openDoctorList(view));
        }
    }

    /**
     * Logs the tap, then opens SimpleActivity with style InquiryDocDetail and the doctor's id
     * under doctorId; the same style string goes into both the event and the extra.
     */
    private void showDoctorDetail(docInfoBean info, int position) {

        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "InquiryDocDetail");
        stringStringMap.put("name", "医生详情页");
        // Umeng custom event: the event id is the same for every handler in this class, and the
        // style and name attributes tell which home entry was tapped.
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("style", "InquiryDocDetail");
        //3、存入对应参数
        bundle.putString("doctorId", info.getDoctorId());
        //4、新建Intent
        Intent intent = new Intent(context, SimpleActivity.class);
        //5、传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same log-then-navigate steps with style InquiryDocList and no id, so SimpleActivity receives
     * only the style extra.
     */
    private void openDoctorList(View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "InquiryDocList");
        stringStringMap.put("name", "医生列表页");
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("style", "InquiryDocList");
        //4、新建Intent
        Intent intent = new Intent(context, SimpleActivity.class);
        //5、传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 免费义诊
     */
    public void setFreeClinicData(List<FreeClinicItemBean> data) {
        // Same null rule as the doctor section: null adds nothing, an empty list shows the section
        // with no rows.
        if (data != null) {
            // Uses its own layout but looks up the same view ids as the doctor section, so this
            // layout must define docTitle, docListv and docMore.
            View baseView = LayoutInflater.from(context).inflate(R.layout.modular_free_clinic, null);
            addView(baseView);

            //模块名称
            TextView nameView = baseView.findViewById(R.id.docTitle);
            nameView.setText("义诊");

            //义诊列表的适配器
            ClinicItemAdapter adapter = new ClinicItemAdapter(context, data, new OnItemClicks<FreeClinicItemBean>() {
                @Override
                public void invoke(FreeClinicItemBean freeClinicItemBean, int position) {
                    Map<String, Object> stringStringMap = new HashMap<>();
                    stringStringMap.put("style", "ClinicDetail");
                    stringStringMap.put("name", "义诊详情页");
                    MobclickAgent.onEventObject(context, "home2", stringStringMap);

                    //跳转参数的bundle
                    Bundle bundle = new Bundle();
                    bundle.putString("style", "ClinicDetail");
                    //3、存入对应参数
                    bundle.putString("freeClinicId", freeClinicItemBean.getFreeClinicId());
                    //4、新建Intent
                    Intent intent = new Intent(context, SimpleActivity.class);
                    //5、传入参数Bundle
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            RecyclerView recyclerView = baseView.findViewById(R.id.docListv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            // The more link opens the clinic overview with style FreeClinicCenter.
            baseView.findViewById(R.id.docMore).setOnClickListener(view -> openFreeClinicCenter(view));
        }
    }

    /**
     * Navigates with only the style extra, in the same way as openDoctorList.
     */
    private void openFreeClinicCenter(View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "FreeClinicCenter");
        stringStringMap.put("name", "免费义诊");
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("style", "FreeClinicCenter");
        //4、新建Intent
        Intent intent = new Intent(context, SimpleActivity.class);
        //5、传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 问答列表
     */
    public void setCyleViaData(List<CyleViaBean> data, AudioPlayer audioPlayer, OnItemClicks6<CyleViaBean> listener) {
        // Reuses the doctor-list layout under a different title; item taps are not handled here
        // but passed on to the caller's listener.
        if (data != null) {
            View baseView = LayoutInflater.from(context).inflate(R.layout.modular_doc_list, null);
            addView(baseView);

            //模块名称
            TextView nameView = baseView.findViewById(R.id.docTitle);
            nameView.setText("问答");

            //问答列表的适配器
            CyleViaAdapter adapter = new CyleViaAdapter(context, false, data, audioPlayer, new OnItemClicks6<CyleViaBean>() {
                @Override
                public void select1(CyleViaBean item, int position) {
                    listener.select1(item, position);
                }

                @Override
                public void select2(CyleViaBean item, int position) {
                    listener.select2(item, position);
                }

                @Override
                public void select3(CyleViaBean item, int position) {
                    listener.select3(item, position);
                }

                @Override
                public void select4(CyleViaBean item, int position) {
                    listener.select4(item, position);
                }

                @Override
                public void select5(CyleViaBean item, int position) {
                    listener.select5(item, position);
                }
            });
            RecyclerView recyclerView = baseView.findViewById(R.id.docListv);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);

            // Same divider setup as the doctor list, so both sections look alike.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(Color.rgb(242, 242, 242), 2, 10, 10);
            itemDecoration.setShowFirstDivider(false);
            itemDecoration.setShowLastDivider(false);
            recyclerView.addItemDecoration(itemDecoration);

            // Only the more link is handled locally; it opens the full question list.
            baseView.findViewById(R.id.docMore).setOnClickListener(view -> openCyleViaList(view));
        }
    }

    /**
     * Navigates with style CyleViaList and no other extra.
     */
    private void openCyleViaList(View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "CyleViaList");
        stringStringMap.put("name", "问答列表页");
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("style", "CyleViaList");
        //4、新建Intent
        Intent intent = new Intent(context, SimpleActivity.class);
        //5、传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 妇幼学堂
     */
    public void setSchoolData(List<DocSchoolItemBean> datas) {
        // Null adds nothing; any non-null list, even an empty one, adds a school section below.
        if (datas != null) {

            //将直播列表移动到首位
            List<DocSchoolItemBean> orderedItems = new ArrayList<>();
            // One pass splits the items three ways: live broadcasts (type 1, state "2"), previews
            // (type 1, state "4") and everything else; TextUtils.equals lets a null state fall
            // into the else branch instead of throwing.
            List<DocSchoolItemBean> liveItems = new ArrayList<>();
            for (DocSchoolItemBean bean : datas) {
                if(bean.getType()==1&&TextUtils.equals(bean.getState(), "2")){
                    liveItems.add(bean);
                }else{
                    if(bean.getType()==1&&TextUtils.equals(bean.getState(), "4")){
                        // Each preview is inserted at the front, so previews end up ahead of all
                        // other items and in reverse of their input order.
                        orderedItems.add(0,bean);
                    }else{
                        orderedItems.add(bean);
                    }
                }
            }
            // Live items then go in front of everything, keeping their input order. Example: input
            // [A type 0, B preview, C live, D preview, E live] leaves ordered [D, B, A] and live
            // [C, E] after the loop, and [C, E, D, B, A] after this line.
            orderedItems.addAll(0,liveItems);

            // Three or more items use the three-card layout and only the first three are shown;
            // fewer use the single layout, which fills cards for exactly one or two items and
            // shows none for zero.
            if (orderedItems.size() >= 3) {//正常显示
                View view = LayoutInflater.from(this.context).inflate(R.layout.modular_video_cards, null);
                addView(view);

                //标题
                TextView titleView = view.findViewById(R.id.vsTitle);
                titleView.setText("妇幼学堂");

                //更多按钮
                View moreView = view.findViewById(R.id.vsMore);
                // The header more link opens the school overview.
                moreView.setOnClickListener(v -> openSchoolCenter(v));

                //纵向大视频
                View logoView1 = view.findViewById(R.id.vsCardV1);
                // The click handlers read orderedItems by index only when tapped; the size check above
                // guarantees that indices 0 to 2 exist.
                logoView1.setOnClickListener(v -> openFirstVideoDetail(orderedItems, v));

                //小视频
                View logoView2 = view.findViewById(R.id.vsCardV2);
                logoView2.setOnClickListener(v -> openSecondVideoDetail(orderedItems, v));

                //小视频
                View logoView3 = view.findViewById(R.id.vsCardV3);
                logoView3.setOnClickListener(v -> openThirdVideoDetail(orderedItems, v));
                // Each of the first three items gets a state label and badge: type 0 is a replay;
                // type 1 is labelled from its state, "2" live, "4" preview, "3" replay.
                for (int i = 0; i < 3; i++) {
                    String stateString = "";
                    // 0 means no badge was chosen; a type other than 0 or 1, or a type 1 item with
                    // another state, leaves an empty label and the layout's own background.
                    int icon = 0;
                    switch (orderedItems.get(i).getType()) {
                        case 0://视频回顾
                            stateString = "精彩回顾";
                            icon = R.drawable.bg_vs_state_review;
                            break;
                        case 1://直播
                            String state = orderedItems.get(i).getState();
                            // A switch on a String throws NullPointerException for null, so each
                            // type 1 item shown here must carry a state.
                            switch (state) {
                                case "2":
                                    stateString = "正在直播";
                                    icon = R.drawable.bg_vs_state_live;
                                    break;
                                case "4":
                                    stateString = "直播预告";
                                    icon = R.drawable.bg_vs_state_preview;
                                    break;
                                case "3":
                                    stateString = "精彩回顾";
                                    icon = R.drawable.bg_vs_state_review;
                                    break;
                            }
                            break;
                    }
                    // The index picks which card receives the label and image: 0 the large
                    // vertical card, 1 and 2 the small cards.
                    switch (i) {
                        case 0://纵向大视频
                            //图标
                            TextView iconViewH = view.findViewById(R.id.vsCard1_state);
                            iconViewH.setText(stateString);
                            // The background is only replaced when a badge was chosen.
                            if (icon != 0) {
                                view.findViewById(R.id.vsCard1_state).setBackgroundResource(icon);
                            }

                            //图片
                            ImageView logoViewH = view.findViewById(R.id.vsCard1_img);
                            // The large card loads the item's vertical logo; the mini image url
                            // goes through fullUrl before loading, with ic_image_placeholder as
                            // the placeholder resource.
                            BarcodeUtils.loadUrlImageTransformed(this.context, BarcodeUtils.fullUrl(orderedItems.get(0).getVerticalLogoFile().getMiniImageUrl()), R.mipmap.ic_image_placeholder, logoViewH, 1);

                            break;
                        case 1://小视频1
                            //图标
                            TextView iconView1 = view.findViewById(R.id.vsCard2_state);
                            iconView1.setText(stateString);
                            if (icon != 0) {
                                view.findViewById(R.id.vsCard2_state).setBackgroundResource(icon);
                            }

                            //图片
                            ImageView logoImage1 = view.findViewById(R.id.vsCard2_img);
                            // The small cards load the regular logo, each from the fixed index
                            // that matches its case.
                            BarcodeUtils.loadUrlImageTransformed(this.context, BarcodeUtils.fullUrl(orderedItems.get(1).getLogoFile().getMiniImageUrl()), R.mipmap.ic_image_placeholder, logoImage1, 1);

                            break;
                        case 2://小视频2
                            //图标
                            TextView iconView2 = view.findViewById(R.id.vsCard3_state);
                            iconView2.setText(stateString);
                            if (icon != 0) {
                                view.findViewById(R.id.vsCard3_state).setBackgroundResource(icon);
                            }

                            //图片
                            ImageView logoImage2 = view.findViewById(R.id.vsCard3_img);
                            BarcodeUtils.loadUrlImageTransformed(this.context, BarcodeUtils.fullUrl(orderedItems.get(2).getLogoFile().getMiniImageUrl()), R.mipmap.ic_image_placeholder, logoImage2, 1);
                            break;
                    }
                }
            } else {//异常显示
                // Layout for zero to two items; it gets the same title but its own more link
                // handler.
                View view = LayoutInflater.from(this.context).inflate(R.layout.modular_video_single, null);
                addView(view);

                //标题
                TextView titleView = view.findViewById(R.id.vsTitle);
                titleView.setText("妇幼学堂");

                //更多按钮
                View moreView = view.findViewById(R.id.vsMore);
                // Opens the same SchoolCenter page as the three-card layout.
                moreView.setOnClickListener(v -> openSchoolCenterFromEmpty(v));

                // One item: its label and logo are written to the vsCard2_state and vsCard2_img
                // views, and the vsCardV1 container is made visible and opens that item.
                if (orderedItems.size() == 1) {
                    // Label and badge are picked with the same rules as in the three-card branch.
                    String stateString = "";
                    int icon = 0;
                    switch (orderedItems.get(0).getType()) {
                        case 0://视频回顾
                            stateString = "精彩回顾";
                            icon = R.drawable.bg_vs_state_review;
                            break;
                        case 1://直播
                            String state = orderedItems.get(0).getState();
                            switch (state) {
                                case "2":
                                    stateString = "正在直播";
                                    icon = R.drawable.bg_vs_state_live;
                                    break;
                                case "4":
                                    stateString = "直播预告";
                                    icon = R.drawable.bg_vs_state_preview;
                                    break;
                                case "3":
                                    stateString = "精彩回顾";
                                    icon = R.drawable.bg_vs_state_review;
                                    break;
                            }
                            break;
                    }
                    //图标
                    TextView iconView1 = view.findViewById(R.id.vsCard2_state);
                    iconView1.setText(stateString);
                    if (icon != 0) {
                        view.findViewById(R.id.vsCard2_state).setBackgroundResource(icon);
                    }

                    //图片
                    view.findViewById(R.id.vsCardV1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> stringStringMap = new HashMap<>();
                            stringStringMap.put("style", "VideoDetail");
                            stringStringMap.put("name", "视频详情页");
                            // The tap reads orderedItems when clicked; the list is local to this
                            // call and left unchanged after sorting, so index 0 still holds the
                            // same item.
                            stringStringMap.put("id", orderedItems.get(0).getId());
                            MobclickAgent.onEventObject(context, "home2", stringStringMap);

                            //跳转参数的bundle
                            Bundle bundle = new Bundle();
                            bundle.putString("id", orderedItems.get(0).getId());
                            //新建Intent
                            Intent intent = new Intent(context, VideoDetailActivity.class);
                            //传入参数Bundle
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    });
                    // Shows the first card container; the other containers keep whatever
                    // visibility the layout gives them.
                    view.findViewById(R.id.vsCardV1).setVisibility(View.VISIBLE);
                    DocSchoolItemBean docSchoolItemBean = orderedItems.get(0);
                    ImageView logoView1 = view.findViewById(R.id.vsCard2_img);
                    BarcodeUtils.loadUrlImageTransformed(this.context, BarcodeUtils.fullUrl(docSchoolItemBean.getLogoFile().getMiniImageUrl()), R.mipmap.ic_image_placeholder, logoView1, 1);
                } else if (orderedItems.size() == 2) {
                    // Two items: both card containers are shown and each opens its own item; the
                    // first item fills the vsCard2 views and the second the vsCard3 views.
                    view.findViewById(R.id.vsCardV1).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.vsCardV2).setVisibility(View.VISIBLE);

                    //首个点击事件
                    View logoView2 = view.findViewById(R.id.vsCardV1);
                    logoView2.setOnClickListener(v -> openFirstVideoDetailFromPair(orderedItems, v));

                    //第二个点击事件
                    View logoView3 = view.findViewById(R.id.vsCardV2);
                    logoView3.setOnClickListener(v -> openSecondVideoDetailFromPair(orderedItems, v));

                    // Same label rules as above, applied to indices 0 and 1.
                    for (int i = 0; i < 2; i++) {
                        String stateString = "";
                        int icon = 0;
                        switch (orderedItems.get(i).getType()) {
                            case 0://视频回顾
                                stateString = "精彩回顾";
                                icon = R.drawable.bg_vs_state_review;
                                break;
                            case 1://直播
                                String state = orderedItems.get(i).getState();
                                switch (state) {
                                    case "2":
                                        stateString = "正在直播";
                                        icon = R.drawable.bg_vs_state_live;
                                        break;
                                    case "4":
                                        stateString = "直播预告";
                                        icon = R.drawable.bg_vs_state_preview;
                                        break;
                                    case "3":
                                        stateString = "精彩回顾";
                                        icon = R.drawable.bg_vs_state_review;
                                        break;
                                }
                                break;
                        }
                        switch (i) {
                            case 0://小视频1
                                //图标
                                TextView iconView1 = view.findViewById(R.id.vsCard2_state);
                                iconView1.setText(stateString);
                                if (icon != 0) {
                                    view.findViewById(R.id.vsCard2_state).setBackgroundResource(icon);
                                }

                                //图片
                                ImageView logoImage1 = view.findViewById(R.id.vsCard2_img);
                                BarcodeUtils.loadUrlImageTransformed(this.context, BarcodeUtils.fullUrl(orderedItems.get(0).getLogoFile().getMiniImageUrl()), R.mipmap.ic_image_placeholder, logoImage1, 1);

                                break;
                            case 1://小视频2
                                //图标
                                TextView iconView2 = view.findViewById(R.id.vsCard3_state);
                                iconView2.setText(stateString);
                                if (icon != 0) {
                                    view.findViewById(R.id.vsCard3_state).setBackgroundResource(icon);
                                }

                                //图片
                                ImageView logoImage2 = view.findViewById(R.id.vsCard3_img);
                                BarcodeUtils.loadUrlImageTransformed(this.context, BarcodeUtils.fullUrl(orderedItems.get(1).getLogoFile().getMiniImageUrl()), R.mipmap.ic_image_placeholder, logoImage2, 1);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs and opens the school overview with style SchoolCenter.
     */
    private void openSchoolCenter(View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "SchoolCenter");
        stringStringMap.put("name", "进入妇幼学堂");
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("style", "SchoolCenter");
        //4、新建Intent
        Intent intent = new Intent(context, SimpleActivity.class);
        //5、传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Logs a VideoDetail event that also carries the item id, then opens VideoDetailActivity with
     * that id under id. Index 0 is the first live item if there are any, otherwise the last
     * preview, otherwise the first of the other items.
     */
    private void openFirstVideoDetail(List<DocSchoolItemBean> items, View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "VideoDetail");
        stringStringMap.put("name", "视频详情页");
        stringStringMap.put("id", items.get(0).getId());
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("id", items.get(0).getId());
        //新建Intent
        Intent intent = new Intent(context, VideoDetailActivity.class);
        //传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same steps as openFirstVideoDetail for index 1, the first small card.
     */
    private void openSecondVideoDetail(List<DocSchoolItemBean> items, View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "VideoDetail");
        stringStringMap.put("name", "视频详情页");
        stringStringMap.put("id", items.get(1).getId());
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("id", items.get(1).getId());
        //新建Intent
        Intent intent = new Intent(context, VideoDetailActivity.class);
        //传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same steps for index 2, the second small card.
     */
    private void openThirdVideoDetail(List<DocSchoolItemBean> items, View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "VideoDetail");
        stringStringMap.put("name", "视频详情页");
        stringStringMap.put("id", items.get(2).getId());
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("id", items.get(2).getId());
        //新建Intent
        Intent intent = new Intent(context, VideoDetailActivity.class);
        //传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Same page and event as openSchoolCenter, attached to the more link of the layout for fewer
     * than three items.
     */
    private void openSchoolCenterFromEmpty(View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "SchoolCenter");
        stringStringMap.put("name", "进入妇幼学堂");
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("style", "SchoolCenter");
        //4、新建Intent
        Intent intent = new Intent(context, SimpleActivity.class);
        //5、传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens item 0 of the two-item list; attached to the first card container of that layout.
     */
    private void openFirstVideoDetailFromPair(List<DocSchoolItemBean> items, View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "VideoDetail");
        stringStringMap.put("name", "视频详情页");
        stringStringMap.put("id", items.get(0).getId());
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("id", items.get(0).getId());
        //新建Intent
        Intent intent = new Intent(context, VideoDetailActivity.class);
        //传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Opens item 1 of the two-item list from the second card container.
     */
    private void openSecondVideoDetailFromPair(List<DocSchoolItemBean> items, View view) {
        Map<String, Object> stringStringMap = new HashMap<>();
        stringStringMap.put("style", "VideoDetail");
        stringStringMap.put("name", "视频详情页");
        stringStringMap.put("id", items.get(1).getId());
        MobclickAgent.onEventObject(context, "home2", stringStringMap);

        //跳转参数的bundle
        Bundle bundle = new Bundle();
        bundle.putString("id", items.get(1).getId());
        //新建Intent
        Intent intent = new Intent(context, VideoDetailActivity.class);
        //传入参数Bundle
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
