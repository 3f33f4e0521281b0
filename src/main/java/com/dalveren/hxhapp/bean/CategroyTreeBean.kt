/*
 * Carries one entry of category-tree data, including a parentId field, as a Parcelable.
 * writeToParcel writes the nine properties in a fixed order, the Parcel constructor reads them
 * back in that same order, and the CREATOR companion hands that constructor to the framework when
 * an instance is rebuilt.
 */
package com.dalveren.hxhapp.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @Desc: 分类树的数据
 */

data class CategroyTreeBean (
    val levelIndex: Int,
    val hospitalId: String?,
    val levelSeq: Int,
    val name: String?,
    val id: String?,
    val type: String?,
    val hisRowId: String?,
    val specClinicGroupId: String?,
    val parentId: String?
): Parcelable{
    /**
     * Reads the nine values in writeToParcel's order, with ints at the first and third positions;
     * a new property must be added at the same position in both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(levelIndex)
        parcel.writeString(hospitalId)
        parcel.writeInt(levelSeq)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeString(hisRowId)
        parcel.writeString(specClinicGroupId)
        parcel.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns a null-filled
     * array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<CategroyTreeBean> {
        override fun createFromParcel(parcel: Parcel): CategroyTreeBean {
            return CategroyTreeBean(parcel)
        }

        override fun newArray(size: Int): Array<CategroyTreeBean?> {
            return arrayOfNulls(size)
        }
    }
}
