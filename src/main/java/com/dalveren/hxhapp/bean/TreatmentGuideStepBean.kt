package com.dalveren.hxhapp.bean

/**
 * One step of the treatment guide. Steps built on the phone carry a drawable in imgRes; steps
 * from the server carry a base64 icon and a time.
 */
class TreatmentGuideStepBean(
    var imgRes: Int? = 0,
    var name: String? = null,
    var state: String? = null,
    var desc: String? = null
) {
    var time: String? = null
    var icon: String? = null
}
