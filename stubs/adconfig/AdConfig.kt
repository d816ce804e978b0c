// Stand-in for the ad SDK's configuration: a flag reads as the value it holds.
package adconfig

import com.google.android.gms.internal.ads.lk

class AdConfig {
    val flags = Flags()

    class Flags {
        fun read(flag: lk): Any = flag.value
    }

    companion object {
        val instance = AdConfig()
    }
}
