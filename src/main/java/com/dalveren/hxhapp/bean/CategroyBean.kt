/*
 * Holds one category record and makes it Parcelable so Android can pass it between components. The
 * Parcel constructor rebuilds an instance by reading values in the same order writeToParcel writes
 * them, and the CREATOR companion gives the framework access to that constructor.
 */
package com.dalveren.hxhapp.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Desc: 分类实体
 */
data class CategroyBean(
    val levelIndex: Int,
    val hospitalId: String?,
    val levelSeq: Int,
    val categoryName: String?,
    val categoryId: String?,
    val parentId: String?
): Parcelable{
    /**
     * Reads an int, a string, an int, then three strings, matching writeToParcel; a mismatch in
     * order would put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(levelIndex)
        parcel.writeString(hospitalId)
        parcel.writeInt(levelSeq)
        parcel.writeString(categoryName)
        parcel.writeString(categoryId)
        parcel.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * newArray returns a null-filled array of the requested size for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CategroyBean> {
        override fun createFromParcel(parcel: Parcel): CategroyBean {
            return CategroyBean(parcel)
        }

        override fun newArray(size: Int): Array<CategroyBean?> {
            return arrayOfNulls(size)
        }
    }

}
