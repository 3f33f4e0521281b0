/*
 * Fun interface, so a lambda can receive a dialog's completion number.
 */
package com.dalveren.hxhapp.interf

fun interface CommonDialogListener {
    fun onCommonComplete(dialogNum: Int)
}
