// Stand-in for the lifecycle library's obfuscated callback that awaitClose runs when the channel closes.
package androidx.lifecycle

fun interface g0_2 {
    fun a()
}
