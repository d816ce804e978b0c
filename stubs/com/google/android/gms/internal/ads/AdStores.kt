// Stand-in for the ad SDK's obfuscated on-device stores: each is a SharedPreferences file of its own.
package com.google.android.gms.internal.ads

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException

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
        fun f(context: Context?) = hv0((context ?: throw IOException("No context")).getSharedPreferences("hv0", Context.MODE_PRIVATE))
    }
}

class iv0 private constructor(private val prefs: SharedPreferences) {
    @Throws(IOException::class)
    fun h() = clearStore(prefs)

    companion object {
        @JvmStatic
        fun f(context: Context?) = iv0((context ?: throw IOException("No context")).getSharedPreferences("iv0", Context.MODE_PRIVATE))
    }
}

class jv0 private constructor(private val prefs: SharedPreferences) {
    @Throws(IOException::class)
    fun c() = clearStore(prefs)

    companion object {
        @JvmStatic
        fun i(context: Context?) = jv0((context ?: throw IOException("No context")).getSharedPreferences("jv0", Context.MODE_PRIVATE))
    }
}
