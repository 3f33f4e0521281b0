/*
 * Holds the state of an examination-application screen in LiveData, so it outlives configuration
 * changes and can be observed. It keeps the chosen examine items, separate check and screening
 * item lists, and several string values. Only examineItems is edited item by item: addItem and
 * removeItem change the current list and then assign it back so that observers are notified. Every
 * other value is replaced as a whole by its setter.
 */
package app.apply.examine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import android.text.TextUtils
import com.dalveren.hxhapp.bean.ApplyExamineItemBean

class ApplyExamineViewModel: ViewModel() {

    /**
     * The public properties would generate getters with the same JVM names as the explicit getX
     * methods below. The JvmName annotations rename those getters so the two do not clash.
     */
    @get:JvmName("examineItemsLive")
    val examineItems = MutableLiveData<MutableList<ApplyExamineItemBean>>()
    private val checkItems = MutableLiveData<MutableList<ApplyExamineItemBean>>()
    private val screeningItems = MutableLiveData<MutableList<ApplyExamineItemBean>>()
    private val state = MutableLiveData<String>()
    @get:JvmName("pregnantLive") val pregnant = MutableLiveData<String>()
    private val hcgId = MutableLiveData<String>()
    @get:JvmName("relTypeLive") val relType = MutableLiveData<String>()
    @get:JvmName("screeningLive") val screening = MutableLiveData<String>()
    @get:JvmName("applyScreeningLive") val applyScreening = MutableLiveData<String>()

    override fun onCleared() {
        super.onCleared()
    }

    fun addItem(bean: ApplyExamineItemBean) {
        // A missing or empty list starts a new list holding only this bean, so no duplicate check
        // is needed there.
        if (this.examineItems.value == null || this.examineItems.value.isNullOrEmpty()) {
            val beans = mutableListOf<ApplyExamineItemBean>()
            beans.add(bean)
            this.examineItems.value = beans
        } else {
            var beans = this.examineItems.value
            if (beans == null)
                beans = mutableListOf<ApplyExamineItemBean>()
            else {
                // an item with the same id is only added once
                for (item in beans) {
                    // TextUtils.equals treats two null ids as equal, so a bean with a null id is
                    // rejected when another item with a null id is already in the list.
                    if (TextUtils.equals(item.id, bean.id)) {
                        return
                    }
                }
            }
            // The same list object is changed in place and then assigned back, and the assignment
            // is what notifies observers. Example: adding C to [A, B] gives [A, B, C], while
            // adding B again returns early without a notification.
            beans.add(bean)
            this.examineItems.value = beans
        }
    }

    fun getState(): LiveData<String> {
        return state
    }

    fun getCheckItems(): LiveData<MutableList<ApplyExamineItemBean>> {
        return checkItems
    }

    fun getScreeningItems(): LiveData<MutableList<ApplyExamineItemBean>> {
        return screeningItems
    }

    fun getApplyScreening(): LiveData<String> {
        return applyScreening
    }

    fun getHcgId(): LiveData<String> {
        return hcgId
    }

    fun getPregnant(): LiveData<String> {
        return pregnant
    }

    fun getRelType(): LiveData<String> {
        return relType
    }

    fun getScreening(): LiveData<String> {
        return screening
    }

    fun getExamineItems(): LiveData<MutableList<ApplyExamineItemBean>> {
        return examineItems
    }

    fun removeItem(bean: ApplyExamineItemBean) {
        if (this.examineItems.value == null || this.examineItems.value.isNullOrEmpty()) {
            return
        } else {
            var beans = this.examineItems.value
            if (beans == null)
                beans = mutableListOf<ApplyExamineItemBean>()
            // Matches are collected first and removed afterwards, because removing from beans
            // while iterating over it would throw ConcurrentModificationException. Every item with
            // the bean's id is removed, duplicates included.
            val removebeans = mutableListOf<ApplyExamineItemBean>()

            for (item in beans) {
                if (TextUtils.equals(item.id, bean.id)) {
                    removebeans.add(item)
                }
            }

            beans.removeAll(removebeans)
            // The list is assigned back even when nothing matched, so observers are notified
            // anyway.
            this.examineItems.value = beans
        }
    }

    /**
     * These setters use setValue, so they must be called on the main thread.
     */
    fun setCheckItems(list: MutableList<ApplyExamineItemBean>) {
        this.checkItems.value = list
    }

    fun setScreeningItems(list: MutableList<ApplyExamineItemBean>) {
        this.screeningItems.value = list
    }

    fun setApplyScreening(screening: String) {
        this.applyScreening.value = screening
    }

    fun setState(state: String) {
        this.state.value = state
    }

    fun setHcgId(hcgId: String) {
        this.hcgId.value = hcgId
    }

    fun setPregnant(pregnant: String) {
        this.pregnant.value = pregnant
    }

    fun setRelType(relType: String) {
        this.relType.value = relType
    }

    fun setScreening(screening: String) {
        this.screening.value = screening
    }
}
