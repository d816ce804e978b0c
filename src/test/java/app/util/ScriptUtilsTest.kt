/*
 * Checks the ScriptUtils jobs that run on the plain JVM, covering producer closing, array helpers,
 * the dependency-cycle check, number conversions, argument-count errors, value conversion and
 * equality, the instruction limit, command lookup and byte escaping, each against fixed expected
 * results.
 */
package app.util

import com.google.android.gms.internal.measurement.d_2
import com.google.android.gms.internal.measurement.e
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.k_2
import com.google.android.gms.internal.measurement.l_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.w_2
import androidx.datastore.preferences.protobuf.ByteString
import components.ComponentSpec
import components.DependencyCycleError
import components.DependencySpec
import components.InterfaceKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import script.ScriptScope

/** The jobs of ScriptUtils that need no Android host. */
@OptIn(ExperimentalCoroutinesApi::class)
class ScriptUtilsTest {
    /**
     * The first producer closes its own channel from a child, so the block runs once; the second
     * is cancelled while waiting, so it runs again; awaitClose called from runBlocking on another
     * scope's producer must throw IllegalStateException without running the block.
     */
    @Test
    fun awaitCloseRunsTheBlockOnCloseAndOnCancelAndOnlyInTheProducer() = runBlocking {
        var ran = 0
        val closed = produce<Int> {
            launch { channel.close() }
            ScriptUtils.awaitClose(this) { ran++ }
        }
        (closed as Job).join()
        assertEquals(1, ran)
        val cancelled = produce<Int> { ScriptUtils.awaitClose(this) { ran++ } }
        // Lets the producer start and suspend in awaitClose; cancelled before starting, its body
        // would never run and ran would stay 1.
        yield()
        cancelled.cancel()
        (cancelled as Job).join()
        assertEquals(2, ran)
        val other = CoroutineScope(Job()).produce<Int> { awaitCancellation() }
        assertThrows(IllegalStateException::class.java) { runBlocking { ScriptUtils.awaitClose(other as ProducerScope<*>) { ran++ } } }
        (other as Job).cancel()
        assertEquals(2, ran)
    }

    /**
     * copyRange(1, 2, 4, ...) must put source indices 2 and 3 into destination slots 1 and 2;
     * checkElementsNotNull looks only at the first n elements, so n = 1 passes and n = 2 fails at
     * index 1.
     */
    @Test
    fun arrayHelpers() {
        val destination = arrayOfNulls<Any>(4)
        ScriptUtils.copyRange(1, 2, 4, arrayOf("a", "b", "c", "d"), destination)
        assertEquals(listOf(null, "c", "d", null), destination.toList())
        ScriptUtils.checkElementsNotNull(arrayOf("a", null), 1)
        val error = assertThrows(NullPointerException::class.java) { ScriptUtils.checkElementsNotNull(arrayOf("a", null), 2) }
        assertEquals("at index 1", error.message)
    }

    private fun key(type: Class<*>) = InterfaceKey(type)

    /**
     * String needs Int and the set of Long contributions; both Long providers are type 1, so they
     * may share the interface, and the injection-1 need of String closes a loop that must not be
     * reported.
     */
    @Test
    fun detectCyclesAcceptsAnAcyclicGraphAndSharedSetContributions() {
        ScriptUtils.detectCycles(arrayListOf(
            ComponentSpec(setOf(key(String::class.java)), setOf(DependencySpec(key(Int::class.java)), DependencySpec(key(Long::class.java), 2))),
            ComponentSpec(setOf(key(Int::class.java))),
            ComponentSpec(setOf(key(Long::class.java)), type = 1),
            ComponentSpec(setOf(key(Long::class.java)), setOf(DependencySpec(key(String::class.java), injection = 1)), type = 1),
        ))
    }

    /**
     * Two type-0 String providers must give IllegalArgumentException; a direct String and Int loop
     * must give DependencyCycleError naming both components.
     */
    @Test
    fun detectCyclesRefusesTwoValueProvidersAndNamesBothMembersOfACycle() {
        val twice = arrayListOf(ComponentSpec(setOf(key(String::class.java))), ComponentSpec(setOf(key(String::class.java))))
        assertThrows(IllegalArgumentException::class.java) { ScriptUtils.detectCycles(twice) }
        val a = ComponentSpec(setOf(key(String::class.java)), setOf(DependencySpec(key(Int::class.java))))
        val b = ComponentSpec(setOf(key(Int::class.java)), setOf(DependencySpec(key(String::class.java))))
        val error = assertThrows(DependencyCycleError::class.java) { ScriptUtils.detectCycles(arrayListOf(a, b)) }
        assertTrue(error.message!!.contains(a.toString()) && error.message!!.contains(b.toString()))
    }

    /**
     * toInteger truncates toward zero and maps NaN to 0; toInt32 wraps modulo 2^32, so 4294967297
     * (2^32 + 1) gives 1, 2147483648 (2^31) gives -2147483648, and -1.5 gives -1.
     */
    @Test
    fun numberRules() {
        assertEquals(-3.0, ScriptUtils.toInteger(-3.7), 0.0)
        assertEquals(0.0, ScriptUtils.toInteger(Double.NaN), 0.0)
        assertEquals(1, ScriptUtils.toInt32(4294967297.0))
        assertEquals(-2147483648, ScriptUtils.toInt32(2147483648.0))
        assertEquals(-1, ScriptUtils.toInt32(-1.5))
        assertTrue(ScriptUtils.isNonNegativeInteger(g_2(3.0)))
        assertFalse(ScriptUtils.isNonNegativeInteger(g_2(Double.NaN)))
        assertFalse(ScriptUtils.isNonNegativeInteger(g_2(-1.0)))
        assertFalse(ScriptUtils.isNonNegativeInteger(null))
    }

    /**
     * Each check throws with its own wording (exact, at least or at most), followed by the found
     * count.
     */
    @Test
    fun argumentCountChecksEachRefuseWithTheirOwnMessage() {
        val one = arrayListOf<n_2>(g_2(1.0))
        ScriptUtils.checkExactArgs("ADD", 1, one)
        ScriptUtils.checkMinArgs("ADD", 1, one)
        ScriptUtils.checkMaxArgs("ADD", 1, one)
        fun message(check: () -> Unit) = assertThrows(IllegalArgumentException::class.java) { check() }.message
        assertEquals("ADD operation requires 2 arguments, found 1", message { ScriptUtils.checkExactArgs("ADD", 2, one) })
        assertEquals("ADD operation requires at least 2 arguments, found 1", message { ScriptUtils.checkMinArgs("ADD", 2, one) })
        assertEquals("ADD operation requires at most 0 arguments, found 1", message { ScriptUtils.checkMaxArgs("ADD", 0, one) })
    }

    /**
     * Undefined entries vanish from maps and lists, script null becomes an empty string, numbers
     * become Double, and a top-level undefined becomes null.
     */
    @Test
    fun toJavaObjectConvertsScriptValues() {
        val map = k_2()
        map.q["none"] = n_2.g
        map.q["null"] = n_2.f
        map.q["number"] = g_2(2.0)
        map.q["text"] = q_2("x")
        map.q["list"] = d_2(listOf(g_2(1.0), n_2.g, q_2("a")))
        assertEquals(mapOf("null" to "", "number" to 2.0, "text" to "x", "list" to listOf(1.0, "a")), ScriptUtils.toJavaObject(map))
        assertEquals(null, ScriptUtils.toJavaObject(n_2.g))
    }

    /**
     * Characters alternate, starting from the first argument; "a" with "bcd" must throw.
     */
    @Test
    fun interleaveRefusesUnequalLengths() {
        assertEquals("abcde", ScriptUtils.interleave("ace", "bd"))
        assertThrows(IllegalArgumentException::class.java) { ScriptUtils.interleave("a", "bcd") }
    }

    /**
     * Numbers compare by value, with NaN unequal to itself; strings and booleans compare by
     * content; undefined and null each equal their own kind; a number never equals its digit
     * string, and two empty maps are unequal.
     */
    @Test
    fun valuesEqual() {
        assertTrue(ScriptUtils.valuesEqual(g_2(1.0), g_2(1.0)))
        assertFalse(ScriptUtils.valuesEqual(g_2(Double.NaN), g_2(Double.NaN)))
        assertTrue(ScriptUtils.valuesEqual(q_2("a"), q_2("a")))
        assertFalse(ScriptUtils.valuesEqual(e(true), e(false)))
        assertTrue(ScriptUtils.valuesEqual(r_2(), r_2()) && ScriptUtils.valuesEqual(l_2(), l_2()))
        assertFalse(ScriptUtils.valuesEqual(g_2(1.0), q_2("1")))
        assertFalse(ScriptUtils.valuesEqual(k_2(), k_2()))
    }

    /**
     * 5 becomes 6; at 1000000 the next count throws IllegalStateException and the stored counter
     * stays 1000000.
     */
    @Test
    fun countInstructionStopsPastAMillionAndKeepsTheCounter() {
        val scope = ScriptScope()
        scope.assign("runtime.counter", g_2(5.0))
        ScriptUtils.countInstruction(scope)
        assertEquals(6.0, scope.lookup("runtime.counter").l(), 0.0)
        scope.assign("runtime.counter", g_2(1000000.0))
        assertThrows(IllegalStateException::class.java) { ScriptUtils.countInstruction(scope) }
        assertEquals(1000000.0, scope.lookup("runtime.counter").l(), 0.0)
    }

    /**
     * The id text is parsed as a number: 1 gives SUBTRACT, an unknown 99 gives
     * IllegalArgumentException, and non-numeric text gives NumberFormatException.
     */
    @Test
    fun getCommandById() {
        assertEquals(w_2.SUBTRACT, ScriptUtils.getCommandById("1"))
        assertThrows(IllegalArgumentException::class.java) { ScriptUtils.getCommandById("99") }
        assertThrows(NumberFormatException::class.java) { ScriptUtils.getCommandById("x") }
    }

    /**
     * Printable bytes stay as they are; bell, newline and quote get backslash escapes, and the
     * rest become three-digit octal, so byte -1 becomes \377, 0x80 becomes \200 and 1 becomes
     * \001.
     */
    @Test
    fun escapeBytes() {
        val bytes = byteArrayOf(7, 'a'.code.toByte(), '\n'.code.toByte(), '"'.code.toByte(), -1, 0x80.toByte(), 1)
        assertEquals("\\aa\\n\\\"\\377\\200\\001", ScriptUtils.escapeBytes(ByteString.copyFrom(bytes)))
    }
}
