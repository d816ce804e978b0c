// Stand-in for the ad SDK's obfuscated flag: W6 turns the deletion of the offline upload database on.
package com.google.android.gms.internal.ads

class lk(var value: Any) {
    companion object {
        @JvmField
        val W6 = lk(true)
    }
}
