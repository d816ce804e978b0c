// Stand-in for the ad SDK's obfuscated splitter (mm0) and its separator (v01).
package com.google.android.gms.internal.ads

class v01(val separator: Char)

class mm0 private constructor(private val separator: v01) {
    fun j(text: CharSequence): List<String> = text.split(separator.separator)

    companion object {
        @JvmStatic
        fun b(separator: v01) = mm0(separator)
    }
}
