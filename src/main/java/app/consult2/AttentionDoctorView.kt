/*
 * Callbacks a presenter uses to give the attention-doctor screen its consult sessions and
 * attention-doctor list, with a separate failure message for each of the two loads.
 */
package app.consult2

import com.dalveren.hxhapp.bean.AttentitionDocBean
import com.dalveren.hxhapp.bean.ZxInfoFromPatientBean
import com.dalveren.hxhapp.ui.base.BaseView

interface AttentionDoctorView : BaseView<AttentionDoctorPresenter> {
    fun showFetchError(message: String)
    fun showSessions(sessions: List<ZxInfoFromPatientBean>)
    fun showAttentionDoctors(data: List<AttentitionDocBean>)
    fun showAttentionError(message: String)
}
