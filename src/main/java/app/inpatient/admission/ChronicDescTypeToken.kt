/*
 * Gives Gson the List<String> type for parsing chronic-disease JSON arrays.
 */
package app.inpatient.admission

import com.google.gson.reflect.TypeToken

class ChronicDescTypeToken : TypeToken<List<String>>() {

}
