package app.inpatient.admission

import com.google.gson.reflect.TypeToken
import com.dalveren.hxhapp.bean.SurgeryBean

/**
 * Keeps the SurgeryBean element type for Gson's list parsing.
 */
class SurgeryListTypeToken : TypeToken<List<SurgeryBean>>() {

}
