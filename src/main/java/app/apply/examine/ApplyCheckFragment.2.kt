package app.apply.examine

import android.text.TextUtils
import app.util.DialogHelper
import app.util.TextFormatUtils
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.ApplyExamineItemBean
import com.dalveren.hxhapp.interf.CommonDialogListener
import com.dalveren.hxhapp.interf.OnItemClicks
import com.dalveren.hxhapp.interf.OnItemClicks3
import lib.tree.node.model.TreeNode

class ApplyCheckFragment{
    //"检查申请选项监听"
    inner class ApplyItemClickListener:OnItemClicks3<TreeNode<String, ApplyExamineItemBean>>{
        override fun operate(forecast: TreeNode<String, ApplyExamineItemBean>, position: Int) {
            //Description
            val price = TextFormatUtils.formatTwoDecimals(forecast.bean.price)
            // When formatTwoDecimals returns 暂未开通, the price part is dropped, giving
            // "name：<br>remark". With a price of 12.50 the text is "name：¥12.50元/次<br>remark".
            val str_formatted_price = if (TextUtils.equals("暂未开通", price)) {
                ""
            } else {
                "¥${price}元/次"
            }
            // The remark always follows the <br> marker, even when the price part is empty.
            var str_description = forecast.bean.name + "：" +str_formatted_price+"<br>"+ forecast.bean.remark
            showIntroduction(str_description)
        }
        override fun operate2(forecast: TreeNode<String, ApplyExamineItemBean>, position: Int) {
            //remove  option
            this@ApplyCheckFragment.viewModel.removeItem(forecast.bean)
        }

        /**
         * Fires on a check toggle. When the node is not yet checked, only relType HCG or HCGHMY is
         * handled, compared in upper case so any casing matches, and a null relType matches
         * neither. Any other type returns with nothing changed. When the node is already checked,
         * the bean is added and, while submitting is disabled, its parent node is marked.
         */
        override fun invoke(forecast: TreeNode<String, ApplyExamineItemBean>, position: Int) {
            //勾选/未勾选事件
            if(forecast.isChecked==false){
                //////////////////////////////包含性判断///////////////////////
                if(TextUtils.equals(forecast.bean.relType?.uppercase(),"HCG")){
                    //申请HCG时判断是否已经选择了HCGHMY，有则提示不能选择HCG
                    if(this@ApplyCheckFragment.viewModel.examineItems.value!=null){
                        var applyItems =this@ApplyCheckFragment.viewModel.examineItems.value
                        // A null or empty list skips the conflict check and goes straight to the
                        // pregnancy question.
                        if(applyItems!= null&& applyItems.isNotEmpty()){
                            var items = this@ApplyCheckFragment.viewModel.examineItems.value!!
                            var selectedItem: ApplyExamineItemBean?=null
                            // any stops at the first match, so selectedItem holds the first chosen
                            // item whose id equals this bean's relId. That item rules out the HCG
                            // request.
                            var b =items.any{
                                if(TextUtils.equals(it.id,forecast.bean.relId)){
                                    selectedItem = it
                                    true
                                }else{
                                    false
                                }
                            }
                            if(b){
                                var str_reminder_1 = "您的申请项目中已经包含了“HCG+传染病初筛”项目："+selectedItem?.name+";不能在申请“HCG”项目，请确认您的申请选项是否正确！"
                                DialogHelper.showHtmlContentDialog(activity,"申请失败",str_reminder_1,"",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                    override fun onCommonComplete(which: Int) {
                                    }
                                }).show()
                                // Returning here skips the pregnancy dialogs, so the node and the
                                // view model stay unchanged.
                                return
                            }
                        }
                    }
                    //确认是否妊娠
                    DialogHelper.showRadioDialogWithSubtitle(activity,"当前是否怀孕：",mutableListOf<String>(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                        resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,object:OnItemClicks<String>{
                            override fun invoke(forecast1: String, position: Int) {
                                // Only position 2 goes on. Any other position closes the dialog
                                // with nothing marked.
                                if(position==2){
                                    // Any answer other than the radio_yes text, radio_no included,
                                    // ends in the rejection dialog.
                                    if(TextUtils.equals(resources.getString(R.string.radio_yes),forecast1)){
                                        DialogHelper.showRadioDialogWithSubtitle(activity,"此次怀孕后是否进行传染病（乙肝、梅毒、艾滋）筛查",mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                            resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,object:OnItemClicks<String>{
                                                override fun invoke(forecast2: String, position: Int) {
                                                    if(position==2){
                                                        if(TextUtils.equals(resources.getString(R.string.radio_yes),forecast2)){
                                                            // Already screened: marking is left to
                                                            // ConfirmAllApplyListener, and nothing is set in
                                                            // this branch.
                                                            DialogHelper.showRadioDialogWithSubtitle(activity,"此次怀孕后已进行传染病（乙肝、梅毒、艾滋）筛查，请确认是否申请检查项目“HCG”检查：",
                                                                mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),
                                                                "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                                                resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,ConfirmAllApplyListener(this))
                                                                .show()
                                                        }else{
                                                            // Not yet screened: the node and bean flags are set
                                                            // before addItem, so the added bean already carries
                                                            // isChecked "1", pregnant "1" and
                                                            // screeningInfectiousDisease "0". onItemChecked runs
                                                            // last, after the view model holds the item and its
                                                            // relType.
                                                            forecast.isChecked =true
                                                            forecast.bean.isChecked="1"
                                                            forecast.bean.pregnant="1"
                                                            forecast.bean.screeningInfectiousDisease="0"
                                                            this@ApplyCheckFragment.viewModel.setHcgId(forecast.bean.id)
                                                            this@ApplyCheckFragment.viewModel.setPregnant("1")
                                                            this@ApplyCheckFragment.viewModel.setScreening("0")
                                                            this@ApplyCheckFragment.viewModel.addItem(forecast.bean)
                                                            //检查选项
                                                            this@ApplyCheckFragment.viewModel.setRelType(forecast.bean.relType)
                                                            onItemChecked(forecast.bean)
                                                        }
                                                    }
                                                }
                                            }).show()
                                    }else{
                                        // Not pregnant: the item stays unchecked and only the
                                        // rejection dialog shows.
                                        DialogHelper.showHtmlContentDialog(activity,"申请失败","当前非妊娠状态，请选择“HCG”检查","",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                            override fun onCommonComplete(which: Int) {
                                            }

                                        }).show()
                                    }
                                }
                            }
                        }).show()
                }
                //判断是否申请HCG+传染病初筛的 “HCGHMY” 时,判断是否已选"HCG",有则提示不可申请
                else if(TextUtils.equals(forecast.bean.relType?.uppercase(),"HCGHMY")){
                    //申请HCG+传染病初筛的 时判断是否已经选择了“HCG”，有则提示不能选择HCG+传染病初筛
                    if(this@ApplyCheckFragment.viewModel.examineItems.value!=null){
                        var applyItems =this@ApplyCheckFragment.viewModel.examineItems.value
                        if(applyItems!= null&& applyItems.isNotEmpty()){
                            var items = this@ApplyCheckFragment.viewModel.examineItems.value!!
                            var selectedItem: ApplyExamineItemBean?=null
                            // Mirror of the HCG check: here relId names the chosen item that rules
                            // out HCGHMY.
                            var b =items.any{
                                if(TextUtils.equals(it.id,forecast.bean.relId)){
                                    selectedItem = it
                                    true
                                }else{
                                    false
                                }
                            }
                            if(b){
                                var str_reminder_1 = "您的申请项目中已经包含了“HCG”项目："+selectedItem?.name+";不能在申请“HCG+传染病初筛”项目，请确认您的申请选项是否正确！"
                                DialogHelper.showHtmlContentDialog(activity,"申请失败",str_reminder_1,"",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                    override fun onCommonComplete(which: Int) {
                                    }
                                }).show()
                                // Returning here skips the pregnancy dialogs, so the node and the
                                // view model stay unchanged.
                                return
                            }
                        }
                    }
                    //确认是否妊娠
                    DialogHelper.showRadioDialogWithSubtitle(activity,"该检查仅限怀孕患者初次进行传染病（乙肝、梅毒、艾滋）筛查。请选择当前是否怀孕：",
                        mutableListOf<String>(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                        resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,
                        object:OnItemClicks<String>{
                        override fun invoke(forecast1: String, position: Int) {
                            if(position==2){
                                if(TextUtils.equals(resources.getString(R.string.radio_yes),forecast1)){
                                    DialogHelper.showRadioDialogWithSubtitle(activity,"此次怀孕后是否进行传染病（乙肝、梅毒、艾滋）筛查",mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),"*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                        resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,object:OnItemClicks<String>{
                                            override fun invoke(forecast2: String, position: Int) {
                                                if(position==2){
                                                    if(TextUtils.equals(resources.getString(R.string.radio_yes),forecast2)){
                                                        DialogHelper.showRadioDialogWithSubtitle(activity,"此次怀孕后已进行传染病（乙肝、梅毒、艾滋）筛查，请确认是否申请检查项目“HCG”检查：",
                                                            mutableListOf(resources.getString(R.string.radio_yes),resources.getString(R.string.radio_no)),
                                                            "*请如实填写\n患者需自行承担由于提供虚假个人信息或不实病情描述带来的风险及后果",
                                                            resources.getString(R.string.cancel),resources.getString(R.string.confirm),false,ConfirmAllApplyListener(this))
                                                            .show()
                                                    }else{
                                                        // Same steps as the HCG branch. setHcgId records
                                                        // this HCGHMY bean's id as well.
                                                        forecast.isChecked =true
                                                        forecast.bean.isChecked="1"
                                                        forecast.bean.pregnant="1"
                                                        forecast.bean.screeningInfectiousDisease="0"
                                                        this@ApplyCheckFragment.viewModel.setHcgId(forecast.bean.id)
                                                        this@ApplyCheckFragment.viewModel.setPregnant("1")
                                                        this@ApplyCheckFragment.viewModel.setScreening("0")
                                                        this@ApplyCheckFragment.viewModel.addItem(forecast.bean)
                                                        //检查选项
                                                        this@ApplyCheckFragment.viewModel.setRelType(forecast.bean.relType)
                                                        onItemChecked(forecast.bean)
                                                    }
                                                }
                                            }
                                        }).show()
                                }else{
                                    // Not pregnant: the item stays unchecked and only the
                                    // rejection dialog shows.
                                    DialogHelper.showHtmlContentDialog(activity,"申请失败","当前非妊娠状态，请选择“HCG”检查","",resources.getString(R.string.confirm),false,object:CommonDialogListener{
                                        override fun onCommonComplete(which: Int) {
                                        }

                                    }).show()
                                }
                            }
                        }
                    }).show()
                }
            }else{
                this@ApplyCheckFragment.viewModel.addItem(forecast.bean)
                // The parent node is only touched while submitting is disabled.
                if(!this@ApplyCheckFragment.isSubmitEnabled){
                    //获取所有节点
                    var adapter = this@ApplyCheckFragment.parentAdapter
                    var newTree:MutableList<TreeNode<String,ApplyExamineItemBean>>? = adapter?.getmDatas()
                    //找到对应的未勾选节点，显示其说明并勾选
                    for(node in newTree?:arrayListOf<TreeNode<String,ApplyExamineItemBean>>()){
                        // Only the first unchecked node whose id equals this node's parentId is
                        // marked. break keeps the notice from showing twice, and a parent that is
                        // already checked shows no notice again.
                        if(node.id==forecast.parentId && !node.isChecked){
                            val remark = node.bean.remark
                            showNotice(remark)
                            node.isChecked = true
                            adapter = this@ApplyCheckFragment.parentAdapter
                            // The same list instance is passed back after its node was changed in
                            // place.
                            adapter?.setmData(newTree)
                            break
                        }
                    }
                }
            }
        }

    }
    /**
     * Completion listener that takes no action for any button.
     */
    class DismissListener:CommonDialogListener{
        override fun onCommonComplete(which: Int) {
        }
    }
}
