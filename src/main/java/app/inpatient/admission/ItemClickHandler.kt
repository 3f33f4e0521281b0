/*
 * Supplies the row click callback for the form list; clicks do nothing.
 */
package app.inpatient.admission

import com.dalveren.hxhapp.bean.SimpleKeyValue
import com.dalveren.hxhapp.interf.OnItemClicks

class ItemClickHandler : OnItemClicks<SimpleKeyValue> {
    override fun invoke(item: SimpleKeyValue, position: Int) {
    }
}
