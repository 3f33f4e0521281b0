/*
 * Subclassing keeps the List<SurgeryBean> type for Gson, which erasure would otherwise lose.
 */
package app.inpatient.admission

import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.bean.SurgeryBean

class SurgeryListTypeTokenAlt : TypeToken<List<SurgeryBean>>() {
    // 空实现，用于捕获正确的泛型类型
}
