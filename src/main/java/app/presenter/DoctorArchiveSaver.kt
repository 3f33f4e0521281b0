/*
 * Used by CategoryPresenterImpl as its config listener; it parses the reply with Gson and writes
 * the two fields under fixed preference keys.
 */
package app.presenter

import com.dalveren.hxhapp.MyApplication
import com.dalveren.hxhapp.base.BaseResult
import com.dalveren.hxhapp.bean.TitleAndContentBean
import com.dalveren.hxhapp.http.ResponeThrowable
import com.dalveren.hxhapp.http.interf.ObserverResultResponseListener
import app.util.PrefsStore

// Stores the doctor archive title and content taken from the config response
class DoctorArchiveSaver : ObserverResultResponseListener<BaseResult<String>> {
    override fun onNext(result: BaseResult<String>?) {
        // Non-ok responses or null data write nothing, so earlier stored values stay.
        if ((result != null) && result.isResponseOk() && (result.getData() != null)) {
            val bean: TitleAndContentBean? =
                MyApplication.getInstance().getGson().fromJson<TitleAndContentBean?>(
                    result.getData(),
                    TitleAndContentBean::class.java
                )
            // A null parse result leaves both keys untouched.
            if (bean != null) {
                PrefsStore.putString("doctorArchiveTitle", bean.getTitle())
                PrefsStore.putString("doctorArchiveContent", bean.getContent())
            }
        }
    }

    /**
     * Failures are ignored, leaving stored values unchanged.
     */
    override fun onError(throwable: ResponeThrowable?) {
    }
}
