/*
 * Renders a received chat message whose text body is JSON for a custom message of type
 * "patientInfo" as a patient illness card. isForViewType parses the body into CustomMsgBean to
 * decide whether to claim the message. convert parses it again and then parses the bean's content
 * string, a second JSON document, into ZxInfoFromPatientBean to fill the card. For a patient
 * marked as diagnosed, the medical record and any attachment images are shown in a four-column
 * grid; otherwise those sections are hidden, and a failed parse at either level hides the whole
 * row.
 */
package com.dalveren.hxhapp.activitys.jim.his;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ImgCommitAdapter;
import app.clinic.net.ApiClient;

import com.google.gson.reflect.TypeToken;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.ImgCommiteBean;
import com.dalveren.hxhapp.bean.JimMsgBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HisReciveItemDelagateCustom_Illness implements ItemViewDelegateMore<JimMsgBean> {

    /**
     * Receives the content click raised from the attachment grid, together with the message and
     * the grid view.
     */
    private ContentLongClickListener<JimMsgBean> mLongClickListener;

    /**
     * Reassigned on every bind that shows attachments and shared by all rows this delegate binds;
     * the grid's click lambda reads it when a click happens.
     */
    private ImgCommitAdapter<ImgCommiteBean> imgAdapter;

    public HisReciveItemDelagateCustom_Illness(ContentLongClickListener<JimMsgBean> longClickListener) {
        mLongClickListener = longClickListener;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_for_recive_his_msg_illness;
    }

    @Override
    public boolean isForViewType(JimMsgBean msg, int position) {
        boolean isHanle = false;
        if (TextUtils.equals(msg.msgType, "text")) {
            // A cheap substring test that skips the Gson parse for plain chat text.
            if (msg.getMsgBody() != null && !TextUtils.isEmpty(msg.getMsgBody().text) && msg.getMsgBody().text.contains("type")) {
                CustomMsgBean msgBean = null;
                try {
                    msgBean = MyApplication.instance.getGson().fromJson(msg.getMsgBody().text, CustomMsgBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msgBean != null && TextUtils.equals(msgBean.getType(), "patientInfo")) {
                    isHanle = true;
                }
            }
        }
        return isHanle;
    }

    @Override
    public void convert(NormalViewHolder holder, JimMsgBean jimMsgBean, int position, boolean showTime) {
        ZxInfoFromPatientBean mIllnessBean = null;
        // mIllnessBean stays null unless both JSON levels parse, and a null bean hides the row
        // below.
        if (jimMsgBean.getMsgBody() != null && !TextUtils.isEmpty(jimMsgBean.getMsgBody().text)) {
            if (jimMsgBean.getMsgBody().text.contains("{")) {
                try {
                    CustomMsgBean msgBean = MyApplication.instance.getGson().fromJson(jimMsgBean.getMsgBody().text, CustomMsgBean.class);
                    if (msgBean != null && msgBean.getContent() != null) {
                        // The content field holds the patient data as a JSON string of its own, so
                        // it needs a second fromJson call.
                        mIllnessBean = MyApplication.instance.getGson().fromJson(msgBean.getContent(), ZxInfoFromPatientBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so that an exception thrown during the inner parse also leads to the
                    // hidden-row branch.
                    mIllnessBean = null;
                }
            }
        }
        if (mIllnessBean != null) {
            // Set back to VISIBLE because a recycled holder may have been hidden by an earlier
            // bind of an unparsable message.
            holder.itemView.setVisibility(View.VISIBLE);
            // The male label is used only when the gender is exactly "male"; any other value, null
            // included, gets the female label. For example, name "Li", gender "male" and birthday
            // "1990-01-01" give "Li  男  1990-01-01".
            holder.setText(R.id.tv_name_age, mIllnessBean.getPatientName() + "  " + (TextUtils.equals("male", mIllnessBean.getPatientGender()) ?
                    "男  " : "女  ") + mIllnessBean.getPatientBirthday());
            holder.setText(R.id.tv_reason, mIllnessBean.getDisease());
            holder.setText(R.id.tv_need, mIllnessBean.getExpect());
            // Amount and unit are joined with no space, e.g. "3" and "d" give "3d".
            holder.setText(R.id.tv_time, mIllnessBean.getSickTime() + mIllnessBean.getSickTimeUnits());
            // Only the exact string "1" counts as diagnosed; null or any other value shows the
            // not-diagnosed text and takes the else branch below.
            holder.setText(R.id.tv_dianany, TextUtils.equals(mIllnessBean.getDiagnosed(), "1") ? "就诊过" : "未就诊过");
            if (TextUtils.equals(mIllnessBean.getDiagnosed(), "1")) {
                holder.setVisible(R.id.lay_yuyue, true);
                holder.setVisible(R.id.lay_jbsj, true);
                holder.setVisible(R.id.tv_bingli, true);
                holder.setText(R.id.tv_bingli, mIllnessBean.getMedicalRecord());
                // With no attachment string, the grid is hidden but the record text still shows.
                if (TextUtils.isEmpty(mIllnessBean.getAttachment())) {
                    holder.setVisible(R.id.rlv_list, false);
                } else {
                    holder.setVisible(R.id.rlv_list, true);
                    List<ImgCommiteBean> imgBeans;
                    try {
                        // The attachment is a JSON array of image beans, read through a TypeToken
                        // to keep the generic list type.
                        imgBeans = MyApplication.instance.getGson().fromJson(mIllnessBean.getAttachment(),
                                new TypeToken<List<ImgCommiteBean>>() {
                                }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse failure the grid stays visible and gets an empty list.
                        imgBeans = new ArrayList<>();
                    }
                    ((RecyclerView) holder.getView(R.id.rlv_list)).setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 4));
                    imgAdapter = new ImgCommitAdapter<>(holder.itemView.getContext(), imgBeans,
                            (image, imagePosition) -> {
                                // Builds full image URLs: an address containing "http" is kept as
                                // it is; any other is prefixed with ApiClient.fileUrl, so
                                // "img/a.png" becomes fileUrl + "img/a.png".
                                List<String> urls = new ArrayList<>();
                                for (ImgCommiteBean data : imgAdapter.getDatas()) {
                                    if (!TextUtils.isEmpty(data.webAddr) && data.webAddr.contains("http")) {
                                        urls.add(data.webAddr);
                                    } else {
                                        urls.add(ApiClient.fileUrl + data.webAddr);
                                    }
                                }
                                mLongClickListener.onContentClick(jimMsgBean, holder.getView(R.id.rlv_list));
                            });
                    ((RecyclerView) holder.getView(R.id.rlv_list)).setAdapter(imgAdapter);
                }
            } else {
                // Hides all diagnosed-only views so a recycled holder doesn't keep a previous
                // row's record or images.
                holder.setVisible(R.id.lay_yuyue, false);
                holder.setVisible(R.id.lay_jbsj, false);
                holder.setVisible(R.id.tv_bingli, false);
                holder.setVisible(R.id.rlv_list, false);
            }
            // Every bind starts with this section collapsed, so a recycled row never keeps an
            // expanded state from earlier.
            holder.setVisible(R.id.lay_jb, false);

            if (holder.getView(R.id.lay_jb).getVisibility() == View.VISIBLE) {
                holder.setText(R.id.tv_checkIll, holder.getConvertView().getContext().getResources().getString(R.string.hidden_ill));
            } else {
                holder.setText(R.id.tv_checkIll, holder.getConvertView().getContext().getResources().getString(R.string.see_ill));
            }

            // The toggle reads the section's current visibility on each click and swaps both the
            // visibility and the label between see_ill and hidden_ill.
            holder.setOnClickListener(R.id.tv_checkIll, view -> {
                if (holder.getView(R.id.lay_jb).getVisibility() == View.VISIBLE) {
                    holder.setVisible(R.id.lay_jb, false);
                    holder.setText(R.id.tv_checkIll, holder.getConvertView().getContext().getResources().getString(R.string.see_ill));
                } else {
                    holder.setVisible(R.id.lay_jb, true);
                    holder.setText(R.id.tv_checkIll, holder.getConvertView().getContext().getResources().getString(R.string.hidden_ill));
                }
            });
        } else {
            // A message that was claimed but cannot be parsed into a patient bean takes up no
            // space in the list.
            holder.itemView.setVisibility(View.GONE);
        }
    }
}
