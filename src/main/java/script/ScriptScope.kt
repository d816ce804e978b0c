package script

import com.google.android.gms.internal.measurement.n_2

/** The variables of a running script; a name never assigned is undefined. */
class ScriptScope {
    private val values = HashMap<String, n_2>()

    fun lookup(name: String): n_2 = values[name] ?: n_2.g

    fun assign(name: String, value: n_2) {
        values[name] = value
    }
}
