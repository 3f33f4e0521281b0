/*
 * Shows a patient's consultation form as a card in the chat, and accepts it in two forms. One is a
 * custom message carrying JSON under the "illness" key; the other is a text message whose JSON has
 * type "patientInfo" and whose content string holds the form JSON. isForViewType recognises both
 * forms, and convert parses the form into ZxInfoFromPatientBean with the app-wide Gson and fills
 * the card. Tapping a thumbnail in the attachment grid reports the message to the listener. The
 * imgAdapter field is replaced on each bind that shows attachments, so onImageItemClick reads the
 * adapter created most recently.
 */
package com.dalveren.hxhapp.activitys.jim;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ImgCommitAdapter;
import app.clinic.net.ApiClient;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

import com.google.gson.reflect.TypeToken;
import com.dalveren.hxhapp.MyApplication;
import com.dalveren.hxhapp.R;
import com.dalveren.hxhapp.bean.CustomMsgBean;
import com.dalveren.hxhapp.bean.ImgCommiteBean;
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean;
import com.dalveren.hxhapp.interf.ContentLongClickListener;
import com.dalveren.hxhapp.widget.normal.ItemViewDelegateMore;
import com.dalveren.hxhapp.widget.normal.NormalViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Delegate that shows the patient's illness information card.
 */
public class ReciveItemDelagateCustom_Illness implements ItemViewDelegateMore<Message> {
    /**
     * Receives onContentClick when an attachment thumbnail is tapped; it is called without a null
     * check, so it must be non-null.
     */
    private ContentLongClickListener<Message> mLongClickListener;
    /**
     * Shared by every row this delegate instance binds; it holds only the adapter from the latest
     * bind with attachments.
     */
    private ImgCommitAdapter<ImgCommiteBean> imgAdapter;

    public ReciveItemDelagateCustom_Illness(ContentLongClickListener<Message> mLongClickListener) {
        this.mLongClickListener = mLongClickListener;
    }


    @Override
    public void convert(NormalViewHolder holder, Message message, int position, boolean includedData) {

        // Stays null if parsing fails or the content is neither custom nor text, and a null bean
        // hides the whole row further down.
        ZxInfoFromPatientBean zxInfoFromPatientBean = null;


        if (message.getContentType() == ContentType.custom) {
            CustomContent fileContent = (CustomContent) message.getContent();

            try {
                // Parse errors are printed and swallowed, which leaves the bean null.
                zxInfoFromPatientBean =  MyApplication.instance.getGson().fromJson(fileContent.getStringValue("illness"),ZxInfoFromPatientBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else  if (message.getContentType() == ContentType.text) {

            TextContent textContent = (TextContent) message.getContent();
            // The text form is encoded twice: the outer JSON is a CustomMsgBean, and its content
            // field is itself the form JSON, parsed in the next step.
            CustomMsgBean customMsgBean =MyApplication.instance.getGson().fromJson(textContent.getText(),CustomMsgBean.class );
            try {
                zxInfoFromPatientBean =  MyApplication.instance.getGson().fromJson(customMsgBean.getContent(),ZxInfoFromPatientBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if(zxInfoFromPatientBean!=null){
            // Visibility is reset explicitly because a recycled row may have been set to GONE by
            // an earlier bind whose parse failed.
            holder.itemView.setVisibility(View.VISIBLE);

            // Joins name, gender label and birthday with double spaces; any gender value other
            // than "male", null included, gets the second label.
            holder.setText(R.id.tv_patient_info,zxInfoFromPatientBean.getPatientName()+"  "+(TextUtils.equals("male", zxInfoFromPatientBean.getPatientGender())?"男  ":"女  ")+zxInfoFromPatientBean.getPatientBirthday());
            holder.setText(R.id.tv_disease,zxInfoFromPatientBean.getDisease());
            holder.setText(R.id.tv_expect,zxInfoFromPatientBean.getExpect());
            // Duration and unit are joined with no separator, e.g. "3" plus the unit string.
            holder.setText(R.id.tv_shijian,zxInfoFromPatientBean.getSickTime()+zxInfoFromPatientBean.getSickTimeUnits());
            // Only a diagnosed value of "1" gives the seen-before label; any other value, null
            // included, gives the not-seen label.
            holder.setText(R.id.tv_jzzk,TextUtils.equals(zxInfoFromPatientBean.getDiagnosed(),"1")?"就诊过":"未就诊过");

            // The medical-history block is hidden only when the patient was not diagnosed and has
            // no attachment. In every other case the record text shows and the grid depends on the
            // attachment alone.
            if (!TextUtils.equals(zxInfoFromPatientBean.getDiagnosed(),"1") && TextUtils.isEmpty(zxInfoFromPatientBean.getAttachment())) {

                holder.setVisible(R.id.textView_view,false);
                holder.setVisible(R.id.relativeLayout_medical,false);


                holder.setVisible(R.id.tv_canyi,false);
                holder.setVisible(R.id.pic_list,false);

            } else {
                holder.setVisible(R.id.textView_view,true);
                holder.setVisible(R.id.relativeLayout_medical,true);


                holder.setVisible(R.id.tv_canyi,true);

                holder.setText(R.id.tv_canyi,zxInfoFromPatientBean.getMedicalRecord());
                if (TextUtils.isEmpty(zxInfoFromPatientBean.getAttachment())) {
                     holder.setVisible(R.id.pic_list,false);

                } else {
                    holder.setVisible(R.id.pic_list,true);
                    List<ImgCommiteBean> list_img;
                    try {
                        // The attachment is a JSON array string of ImgCommiteBean; a malformed
                        // value gives an empty grid instead of an exception.
                        list_img = MyApplication.instance.getGson().fromJson(zxInfoFromPatientBean.getAttachment(),new TypeToken<List<ImgCommiteBean>>(){}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        list_img = new ArrayList<>();
                    }
                    ((RecyclerView)holder.getView(R.id.pic_list)).setLayoutManager(new GridLayoutManager(holder.itemView.getContext(),4));
                    // The lambda captures this row's message and holder, so a tap reports the
                    // message that was bound here.
                    imgAdapter = new ImgCommitAdapter<ImgCommiteBean>(holder.itemView.getContext(), list_img, (image, imagePosition) -> onImageItemClick(message,holder, image,imagePosition));
                    ((RecyclerView)holder.getView(R.id.pic_list)).setAdapter(imgAdapter);


                }

            }
            // The details block starts collapsed on every bind, so the label chosen next is the
            // "open" text; the tv_showAll click then toggles the block and swaps the label.
            holder.setVisible(R.id.rl_toggle,false);


            if(holder.getView(R.id.rl_toggle).getVisibility()==View.VISIBLE){
                holder.setText(R.id.tv_showAll,holder.getConvertView().getContext().getResources().getString(R.string.zkxq));

            }else{
                holder.setText(R.id.tv_showAll,holder.getConvertView().getContext().getResources().getString(R.string.zk_open));
            }
            holder.setOnClickListener(R.id.tv_showAll, view -> {
                if(holder.getView(R.id.rl_toggle).getVisibility()==View.VISIBLE){
                    holder.setVisible(R.id.rl_toggle,false);
                    holder.setText(R.id.tv_showAll,holder.getConvertView().getContext().getResources().getString(R.string.zk_open));

                }else{
                    holder.setVisible(R.id.rl_toggle,true);
                    holder.setText(R.id.tv_showAll,holder.getConvertView().getContext().getResources().getString(R.string.zkxq));

                }
            });

        }else{
            // An unparseable form collapses the row instead of showing an empty card.
            holder.itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a URL list from the adapter's items, then reports the message and the grid view
     * through onContentClick; the tapped image and its index are not passed to the listener.
     */
    private void onImageItemClick(Message message,NormalViewHolder holder, Object o, int position) {

        // Relative addresses are prefixed with the file server URL
        List<String> urls_list=new ArrayList<>();
        // Reads the shared imgAdapter, so its items come from the latest bind that showed
        // attachments.
        for(ImgCommiteBean imgCommiteBean:imgAdapter.getDatas()){
            if(TextUtils.isEmpty(imgCommiteBean.webAddr)||!imgCommiteBean.webAddr.contains("http")){
                // For example, "a/b.jpg" becomes fileUrl + "a/b.jpg", and an empty webAddr gives
                // fileUrl alone.
                urls_list.add(ApiClient.fileUrl+imgCommiteBean.webAddr);

            }else{
                urls_list.add(imgCommiteBean.webAddr);
            }
        }
        mLongClickListener.onContentClick(message,holder.getView(R.id.pic_list));


    }


    @Override
    public boolean isForViewType(Message bean, int position) {

        if (bean.getContentType() == ContentType.custom) {

            CustomContent content = (CustomContent) bean.getContent();
            // The custom form needs sessionType "illness" and a non-empty illness payload; without
            // the payload, convert could not build a bean.
            if (TextUtils.equals(content.getStringValue("sessionType"), "illness") &&!TextUtils.isEmpty(content.getStringValue("illness")) ) {

                return true;
            }

        }else  if (bean.getContentType() == ContentType.text) {
                TextContent textContent = (TextContent) bean.getContent();
                   try{
                       // Text that is not JSON, or that parses to null so that getType throws, is
                       // caught and counts as no match.
                       CustomMsgBean customMsgBean =  MyApplication.instance.getGson().fromJson(textContent.getText() , CustomMsgBean.class);
                       if(TextUtils.equals(customMsgBean.getType() , "patientInfo")){
                           return true;
                       }

                   }catch (Exception e){

                   }

            return false;
        }
        return false;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_recive_custom_msg_zxinfofrompatient;
    }
}
