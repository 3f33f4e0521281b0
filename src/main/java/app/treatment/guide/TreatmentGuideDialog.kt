/*
 * Shows steps of a treatment guide in a RecyclerView inside a dialog that slides up from the
 * bottom. It reads a width fraction, a height fraction, a cancelable flag and a title from its
 * arguments. It gets TreatmentGuideViewModel from the host activity's ViewModelStore, so the
 * activity and the dialog share one instance, and it builds a new list adapter each time the steps
 * LiveData emits. onStart sets full width and the bottom animation, and onResume, which runs after
 * it, then sets the final window size and the cancel behaviour.
 */
package app.treatment.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.TreatmentGuideStepAdapter
import app.util.CommonUtils
import app.viewmodel.treatment.AppRepository
import app.viewmodel.treatment.TreatmentGuideViewModel

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.R
import com.dalveren.hxhapp.bean.TreatmentGuideStepBean

import kotlinx.android.synthetic.main.dialog_list.*

class TreatmentGuideDialog : DialogFragment() {


    companion object {
         /**
          * hostActivity is only stored on this instance, so a dialog the system recreates starts
          * without it, and onCreate covers that case.
          */
         fun newInstance(activity: FragmentActivity?,bundle: Bundle?): TreatmentGuideDialog {
             val args = TreatmentGuideDialog()
             args.hostActivity = activity
             args.arguments = bundle
             return  args
         }

    }

    var hostActivity:FragmentActivity? = null

    lateinit var viewModelFactory: AppRepository

    lateinit var viewModel: TreatmentGuideViewModel

    var adapter:TreatmentGuideStepAdapter? = null


    // These are fractions of screen width and height, where 0 means not given and onResume falls
    // back to its defaults.
    var percent = 0f
    var heightPercent = 0f
    var canCancel : Boolean = true
    var title :String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The argument keys must be spelled exactly "persent" and "heightPersent", and a
            // missing key gives 0.
            percent = it.getFloat("persent",0f)
            heightPercent = it.getFloat("heightPersent",0f)
            // The cancelable key comes from a string resource, so an activity must be attached by
            // the time onCreate runs.
            canCancel = it.getBoolean(activity!!.getString(R.string.cancelable),true)
            title = it.getString("title","")
        }

        viewModelFactory = AppRepository.create(MyApplication.getInstance())


        //注意，这里获取的是宿主Activity的ViewModel实例，即对象属于Activity的共享ViewModel
        // A dialog the system recreates has no hostActivity from newInstance; it is the activity
        // this dialog is attached to.
        if (hostActivity == null) hostActivity = requireActivity()
        viewModel = ViewModelProvider(hostActivity!!.viewModelStore,viewModelFactory).get(TreatmentGuideViewModel::class.java)


        // LiveData only delivers updates while the dialog is started, so dialogList already exists
        // when this runs. Each update replaces the layout manager and adapter with ones built from
        // the full list.
        viewModel!!.steps.observe(this,Observer<List<TreatmentGuideStepBean>>{
            dialogList.layoutManager = LinearLayoutManager(hostActivity)
            adapter = TreatmentGuideStepAdapter(hostActivity!!,it.size,it.toMutableList(),TreatmentGuideItemListener())
            dialogList.adapter = adapter
            adapter?.setmData(it)
        })


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return  inflater.inflate(R.layout.dialog_list,container,false)
    }


    override fun onResume() {
        super.onResume()
        dialogTitle?.text = title
        val window = getDialog()?.getWindow()
        window?.setBackgroundDrawableResource(R.drawable.top_radius_bg)

        window?.decorView?.setPadding(0, 0, 0, 0)

        // On a 1080x1920 screen, percent 0.8 and heightPercent 0.5 give an 864x960 window. A
        // heightPercent of 0 keeps the height at wrap-content. A percent of 0 uses 90% of the
        // width and the window's current height.
        if (percent != 0f) {
            if (heightPercent != 0f) {
                window!!.setLayout(
                    (CommonUtils.getScreenWidth(activity) * percent).toInt(),
                    (CommonUtils.getScreenHeight(activity) * heightPercent).toInt()
                )
            } else {
                window!!.setLayout(
                    (CommonUtils.getScreenWidth(activity) * percent).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        } else {
            window!!.setLayout(
                (CommonUtils.getScreenWidth(activity) * 0.9).toInt(),
                getDialog()!!.window!!.attributes.height
            )
        }


        // Tapping outside the dialog and pressing back both follow the same flag.
        dialog!!.setCanceledOnTouchOutside(canCancel)
        dialog!!.setCancelable(canCancel)


        closeBtn?.setOnClickListener {
            dismiss()
        }


    }

    // The size set here is overridden in onResume, but the bottom animation set here stays in
    // effect.
    override fun onStart() { //处理dialog弹出的位置
        super.onStart()
        val window = dialog?.window
        window?.let {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setWindowAnimations(R.style.BottomDialogAnimation);  //添加动画
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
