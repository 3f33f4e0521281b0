/*
 * Subclassing keeps the List<String> type for Gson, which erasure would otherwise lose.
 */
package app.inpatient.admission

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {
    // 空实现，用于捕获正确的泛型类型
}
