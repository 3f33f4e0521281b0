/*
 * Carries two mail price values as nullable strings, left unparsed.
 */
package com.dalveren.hxhapp.bean

data class PostPriceBean(
        val reportMailPrice: String?,
        val reportMailPrintPrice: String?)
