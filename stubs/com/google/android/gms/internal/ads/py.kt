// Stand-in for the ad SDK's obfuscated rating state: q is the run count, r whether the app was rated.
package com.google.android.gms.internal.ads

class py {
    @JvmField
    var q: Int = 0

    @JvmField
    var r: Boolean = false
}
