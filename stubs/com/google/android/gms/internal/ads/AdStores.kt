// Stand-in for the ad SDK's obfuscated on-device stores: each is a SharedPreferences file of its own.
package com.google.android.gms.internal.ads

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException

private fun openStore(context: Context?, name: String): SharedPreferences =
    (context ?: throw IOException("No context")).getSharedPreferences(name, Context.MODE_PRIVATE)

private fun clearStore(prefs: SharedPreferences) {
    if (!prefs.edit().clear().commit()) throw IOException("Failed to clear the store")
}

class hv0 private constructor(private val prefs: SharedPreferences) {
    @Throws(IOException::class)
    fun h() = clearStore(prefs)

    fun c(flag: Boolean) {
        prefs.edit().putBoolean("idless", flag).apply()
    }

    companion object {
        @JvmStatic
        fun f(context: Context?) = hv0(openStore(context, "hv0"))
    }
}

class iv0 private constructor(private val prefs: SharedPreferences) {
    @Throws(IOException::class)
    fun h() = clearStore(prefs)

    companion object {
        @JvmStatic
        fun f(context: Context?) = iv0(openStore(context, "iv0"))
    }
}

class jv0 private constructor(private val prefs: SharedPreferences) {
    @Throws(IOException::class)
    fun c() = clearStore(prefs)

    companion object {
        @JvmStatic
        fun i(context: Context?) = jv0(openStore(context, "jv0"))
    }
}
