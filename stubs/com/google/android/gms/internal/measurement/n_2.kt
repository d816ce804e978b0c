// Stand-in for the measurement SDK's obfuscated script values: n_2 is a value, the other classes its kinds.
package com.google.android.gms.internal.measurement

interface n_2 {
    /** The value as a number. */
    fun l(): Double

    /** The value as text. */
    fun f(): String

    /** The value as a boolean. */
    fun b(): Boolean

    companion object {
        /** Undefined. */
        val g: n_2 = r_2()

        /** Null. */
        val f: n_2 = l_2()
    }
}

class r_2 : n_2 {
    override fun l() = Double.NaN
    override fun f() = "undefined"
    override fun b() = false
}

class l_2 : n_2 {
    override fun l() = 0.0
    override fun f() = "null"
    override fun b() = false
}

class g_2(private val value: Double) : n_2 {
    override fun l() = value
    override fun f() = if (value == Math.rint(value) && !value.isInfinite()) value.toLong().toString() else value.toString()
    override fun b() = value != 0.0 && !value.isNaN()
}

class q_2(private val value: String) : n_2 {
    override fun l() = value.trim().toDoubleOrNull() ?: Double.NaN
    override fun f() = value
    override fun b() = value.isNotEmpty()
}

class e(private val value: Boolean) : n_2 {
    override fun l() = if (value) 1.0 else 0.0
    override fun f() = value.toString()
    override fun b() = value
}

class k_2 : n_2 {
    @JvmField
    val q: MutableMap<String, n_2> = LinkedHashMap()

    fun e(key: String): n_2 = q[key] ?: n_2.g
    override fun l() = Double.NaN
    override fun f() = "[object Object]"
    override fun b() = true
}

class d_2(private val values: List<n_2>) : n_2 {
    fun k(): Int = values.size
    fun m(i: Int): n_2 = values[i]
    override fun l() = Double.NaN
    override fun f() = values.joinToString(",") { it.f() }
    override fun b() = true
}

/** Script commands by numeric id. */
enum class w_2(val id: Int) {
    ADD(0), SUBTRACT(1), MULTIPLY(2), DIVIDE(3);

    companion object {
        @JvmField
        val B0: Map<Int, w_2> = entries.associateBy { it.id }
    }
}
