/*
 * Immutable record of a unit's id and name plus its room id.
 */
package com.dalveren.hxhapp.bean

data class UnitsBean(
    val unitsId: String,
    val unitsName: String,
    val roomId: String
)
