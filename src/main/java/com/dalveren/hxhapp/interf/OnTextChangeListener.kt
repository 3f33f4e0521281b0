/*
 * Callback that receives changed text through its pwd parameter.
 */
package com.dalveren.hxhapp.interf

interface OnTextChangeListener {
    fun onTextChange(pwd: String)
}
