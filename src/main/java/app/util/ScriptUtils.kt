/*
 * Collects static helpers, exposed to Java through @JvmStatic, for several unrelated jobs. These
 * cover waiting on a producer channel, array checks, permission and rating flags in
 * SharedPreferences, and a check that component dependencies form no cycle. They also include
 * numeric conversions, equality and argument-count checks for a script value model, clearing
 * stored data, a language picker dialog, tooltips, WebView and parent-activity lookups, byte
 * escaping, and building a Bundle from preference mappings described in JSON. The only state the
 * methods share is SharedPreferences files: markPermissionRequested writes the flags
 * isPermissionBlocked reads, and markRated writes the "rated" flag getRatingPrefs reads.
 * countInstruction builds on toInt32, and toJavaObject and toMap recurse into each other.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.WebView

import androidx.datastore.preferences.protobuf.ByteString

import adconfig.AdConfig
import adlog.AdLog
import adservices.AdServices
import alertdialog.AlertDialogBuilder
import checks.ArgumentCount
import components.ComponentSpec
import components.DependencyCycleError
import components.DependencyNode
import components.NodeKey
import dialogs.LanguageConfirmListener
import errors.Failures
import handlers.BoundClickListener
import handlers.PlainClickListener
import script.ScriptScope
import shared.SharedComponent
import tooltip.TooltipApi26
import tooltip.TooltipHandler
import ui.ActivityCallback
import ui.AppActivity
import ui.LanguageAdapter
import ui.LanguageSelection

import com.dreamstudio.farmanimalsounds.R
import com.google.android.gms.internal.ads.hv0
import com.google.android.gms.internal.ads.iv0
import com.google.android.gms.internal.ads.jv0
import com.google.android.gms.internal.ads.lk
import com.google.android.gms.internal.ads.py
import com.google.android.gms.internal.measurement.d_2
import com.google.android.gms.internal.measurement.e
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.k_2
import com.google.android.gms.internal.measurement.l_2
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.w_2
import com.google.common.base.Splitter

import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.NoSuchElementException

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.math.floor
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONArray
import org.json.JSONException

object ScriptUtils {

    @JvmField
    @Volatile
    var sharedInstance: SharedComponent? = null

    // Suspends until the producer's channel is closed; the block runs however the wait ends.
    @JvmStatic
    suspend fun awaitClose(scope: ProducerScope<*>, block: () -> Unit) {
        // The current coroutine's Job must be the producer scope itself; a call from a child
        // coroutine or another context fails with IllegalStateException carrying this message.
        check(coroutineContext[Job] === scope) { "awaitClose() can only be invoked from the producer context" }
        try {
            // The continuation is resumed only by the channel's close callback; if the coroutine
            // is cancelled first, the suspension throws CancellationException instead.
            suspendCancellableCoroutine<Unit> { cont ->
                scope.invokeOnClose { cont.resume(Unit) }
            }
        } finally {
            block()
        }
    }

    /**
     * Checks only the first length slots, so later nulls are ignored; a length above the array
     * size ends in an index exception. For a null in the third slot the message is "at index 2".
     */
    @JvmStatic
    fun checkElementsNotNull(array: Array<Any?>, length: Int) {
        for (i in 0 until length) {
            if (array[i] == null) {
                throw NullPointerException("at index $i")
            }
        }
    }

    /**
     * Copies the half-open range [startIndex, endIndex): start 2 and end 5 copy three elements to
     * destination[destinationOffset] onward; a negative span or out-of-range index makes arraycopy
     * throw.
     */
    @JvmStatic
    fun copyRange(destinationOffset: Int, startIndex: Int, endIndex: Int, source: Array<Any?>, destination: Array<Any?>) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex)
    }

    /**
     * Combines the flag stored by markPermissionRequested with the platform rationale hint; the
     * stored flag defaults to false when the permission was never recorded.
     */
    @JvmStatic
    fun isPermissionBlocked(activity: Activity, perm: String): Boolean {
        val permPref =
            activity.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE).getBoolean(perm, false)
        // True when the two disagree: requested before with no rationale shown (true vs false)
        // gives true; never requested with no rationale (false vs false) gives false; requested
        // with a rationale (true vs true) gives false.
        return permPref != activity.shouldShowRequestPermissionRationale(perm)
    }

    /**
     * Records under the permission string itself, in the same file isPermissionBlocked reads.
     */
    @JvmStatic
    fun markPermissionRequested(context: AppActivity, perm: String) {
        context.getSharedPreferences("GENERIC_PREFERENCES", Context.MODE_PRIVATE).edit().apply {
            putBoolean(perm, true)
            // commit() writes synchronously, so a following isPermissionBlocked call sees the
            // flag.
            commit()
        }
    }

    /**
     * Applies the app's dialog style resource to every dialog built here, including
     * showLanguageDialog's.
     */
    @JvmStatic
    fun createAlertDialog(context: Context): AlertDialogBuilder {
        return AlertDialogBuilder(context, R.style.MyAlertDialogStyle)
    }

    // Checks that every provided interface has a single value provider and that direct
    // dependencies form no cycle: nodes nothing depends on are removed until none are left.
    @JvmStatic
    fun detectCycles(components: ArrayList<ComponentSpec>) {
        // Groups nodes by interface plus a kind flag, so one interface can have separate value and
        // set providers.
        val nodesByKey = HashMap<NodeKey, MutableSet<DependencyNode>>(components.size)
        var processed = 0
        for (component in components) {
            val node = DependencyNode(component)
            for (anInterface in component.providedInterfaces) {
                // Type 0 marks a value provider; its key uses false, and every other type shares
                // the key with true.
                val isValue = component.type == 0
                val key = NodeKey(anInterface, !isValue)
                if (!nodesByKey.containsKey(key)) {
                    nodesByKey[key] = HashSet()
                }
                val nodes = nodesByKey[key]!!
                // A second value provider for an interface is rejected, while any number of
                // non-value providers may share a key.
                if (!nodes.isEmpty() && isValue) {
                    throw IllegalArgumentException("Multiple components provide $anInterface.")
                }
                nodes.add(node)
            }
        }
        for (nodes in nodesByKey.values) {
            for (node in nodes) {
                for (dependency in node.component.dependencies) {
                    // Only dependencies with injection 0 become edges; others take no part in the
                    // cycle check, and a dependency with no provider is skipped.
                    if (dependency.injection == 0) {
                        // Dependency type 2 looks up the set-style key (true); any other type
                        // looks up the value key.
                        val providers = nodesByKey[NodeKey(dependency.anInterface, dependency.type == 2)] ?: continue
                        for (provider in providers) {
                            node.dependencies.add(provider)
                            provider.dependents.add(node)
                        }
                    }
                }
            }
        }
        // Merges all groups into one set, because a component providing several interfaces appears
        // in several groups but must be counted once.
        val allNodes = HashSet<DependencyNode>()
        for (nodes in nodesByKey.values) {
            allNodes.addAll(nodes)
        }
        val roots = HashSet<DependencyNode>()
        for (node in allNodes) {
            if (node.dependents.isEmpty()) {
                roots.add(node)
            }
        }
        while (!roots.isEmpty()) {
            // Takes an arbitrary root; removal order does not change the result, only which node
            // is freed next.
            val node = roots.iterator().next()
            roots.remove(node)
            processed++
            for (dependency in node.dependencies) {
                dependency.dependents.remove(node)
                if (dependency.dependents.isEmpty()) {
                    roots.add(dependency)
                }
            }
        }
        // Each removed node counts once, so the count reaches the component total only when every
        // node could be peeled off.
        if (processed == components.size) {
            return
        }
        val cycle = ArrayList<ComponentSpec>()
        for (node in allNodes) {
            // Nodes still holding both dependents and dependencies sit on a cycle or between
            // cycles, and these are the ones reported.
            if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                cycle.add(node.component)
            }
        }
        throw DependencyCycleError("Dependency cycle detected: " + Arrays.toString(cycle.toArray()))
    }

    /**
     * Truncates toward zero while keeping the double type: NaN becomes 0.0, ±0.0 and the
     * infinities are returned unchanged, and -3.7 becomes -3.0.
     */
    @JvmStatic
    fun toInteger(value: Double): Double {
        if (value.isNaN()) {
            return 0.0
        }
        if (value.isInfinite() || value == 0.0) {
            return value
        }
        // The sign is applied after flooring the magnitude so negatives round toward zero, not
        // down.
        return (if (value > 0) 1 else -1) * floor(abs(value))
    }

    /**
     * Truncates toward zero and wraps modulo 2^32 into a signed 32-bit Int; NaN, infinities and
     * zero give 0.
     */
    @JvmStatic
    fun toInt32(value: Double): Int {
        val TWO_TO_THE_32 = 4294967296.0
        if (value.isNaN() || value.isInfinite() || value == 0.0) {
            return 0
        }
        // The remainder keeps the input's sign and the Long-to-Int narrowing keeps the low 32
        // bits: 4294967297.0 gives 1, and 3000000000.0 stays 3000000000 as a Long and narrows to
        // -1294967296.
        return (((if (value > 0) 1 else -1) * floor(abs(value))) % TWO_TO_THE_32).toLong().toInt()
    }

    @JvmStatic
    fun isNonNegativeInteger(n: n_2?): Boolean {
        if (n == null) return false
        val value = n.l()
        // Requires the result of l() to be a whole number of at least zero, so 2.5 and -1.0 fail
        // and NaN is rejected before comparing.
        return !value.isNaN() && value >= 0 && value == floor(value)
    }

    /**
     * Compares the list size with the expected count and passes both counts, the argument name and
     * the message fragment to ArgumentCount.fail when they differ.
     */
    @JvmStatic
    fun checkExactArgs(argumentName: String, expected: Int, args: List<n_2>) {
        if (args.size != expected) {
            ArgumentCount.fail(expected, args.size, argumentName, " operation requires ")
        }
    }

    /**
     * Passes only when at least the expected number of arguments is present; with 1 expected, an
     * empty list fails.
     */
    @JvmStatic
    fun checkMinArgs(argumentName: String, expected: Int, args: List<n_2>) {
        if (args.size < expected) {
            ArgumentCount.fail(expected, args.size, argumentName, " operation requires at least ")
        }
    }

    /**
     * Passes only when no more than the expected number of arguments is present; with 2 expected,
     * three arguments fail.
     */
    @JvmStatic
    fun checkMaxArgs(argumentName: String, expected: Int, args: ArrayList<n_2>) {
        if (args.size > expected) {
            ArgumentCount.fail(expected, args.size, argumentName, " operation requires at most ")
        }
    }

    @JvmStatic
    fun markRated(context: Context) {
        context.getSharedPreferences("FASAPpreferences", Context.MODE_PRIVATE).edit().apply {
            putBoolean("rated", true)
            // apply() writes in the background, unlike the commit() used for permission flags.
            apply()
        }
    }

    @JvmStatic
    fun getRatingPrefs(context: AppActivity): py {
        val ratingPrefs = py()
        ratingPrefs.q = 0
        ratingPrefs.r = false
        val pref = context.getSharedPreferences("FASAPpreferences", Context.MODE_PRIVATE)
        // The run count defaults to 1 and the rated flag to false when the file lacks them,
        // overwriting the zero and false set just before.
        ratingPrefs.q = pref.getInt("runCnt", 1)
        ratingPrefs.r = pref.getBoolean("rated", false)
        return ratingPrefs
    }

    @JvmStatic
    fun clearStorageOnIdlessMode(context: Context?) {
        // The flag value is cast to Boolean, so the database is deleted only when it is true and a
        // context is present.
        val clearOfflineDatabase = AdConfig.instance.flags.read(lk.W6) as Boolean
        if (clearOfflineDatabase && context != null) {
            context.deleteDatabase("OfflineUpload.db")
        }
        // Each store is fetched before any is cleared; an IOException in this block is reported
        // and does not stop the preference clearing below.
        try {
            val hvStore = hv0.f(context)
            val ivStore = iv0.f(context)
            val jvStore = jv0.i(context)
            hvStore.h()
            // c(true) runs under the class lock of hv0, so other code locking on that class cannot
            // run alongside this call.
            synchronized(hv0::class.java) {
                hvStore.c(true) }
            ivStore.h()
            jvStore.c()
        } catch (e: IOException) {
            AdServices.instance.errorReporter.report("clearStorageOnIdlessMode", e)
        }
        // A null context skips this step; a failed commit is turned into an IOException and
        // reported under a separate tag.
        try {
            if (context != null && !context.getSharedPreferences("query_info_shared_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit()
            ) {
                throw IOException("Failed to remove query_info_shared_prefs")
            }
        } catch (e: IOException) {
            AdServices.instance.errorReporter.report("clearStorageOnIdlessMode_scar", e)
        }
    }

    @JvmStatic
    fun showLanguageDialog(context: AppActivity, selected: LanguageSelection) {
        val builder = createAlertDialog(context)
        val params = builder.params
        params.title = context.resources.getString(R.string.changeLangTitle)
        // The dialog edits a copy of the selection, so clicks in the list do not touch the
        // caller's object until a button listener acts.
        val selected_temp = LanguageSelection()
        selected_temp.selectedItem = selected.selectedItem
        val adapter = LanguageAdapter(context, R.layout.lang_list_item)
        adapter.layoutRes = R.layout.lang_list_item
        adapter.ownerContext = context
        adapter.selection = selected_temp
        // The list starts checked at the original selection, and its click listener gets the copy
        // and the adapter.
        builder.setSingleChoiceItems(
            adapter, selected.selectedItem,
            BoundClickListener(selected_temp, 4, adapter))
        params.positiveText = context.resources.getString(R.string.buttonOK)
        // Only the positive listener receives both the original selection and the copy.
        params.positiveListener = LanguageConfirmListener(selected, selected_temp, context, context)
        params.neutralText = context.resources.getString(R.string.buttonSystem)
        // The neutral button's listener is bound to the activity itself, not to either selection
        // object.
        params.neutralListener = BoundClickListener(context, 5, context)
        params.negativeText = context.resources.getString(R.string.buttonCancel)
        params.negativeListener = PlainClickListener(6)
        val alert = builder.create()
        alert.setOnDismissListener(ActivityCallback(context, 4))
        alert.setOwnerActivity(context)
        alert.show()
        // Sizing is applied after show() and sets wrap-content width with full-height layout.
        alert.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Converts a script value into plain Java objects: two sentinel values map to null and the
     * empty string, k_2 becomes a HashMap, d_2 becomes an ArrayList, and any other value becomes
     * either the result of l() or of f().
     */
    @JvmStatic
    fun toJavaObject(n: n_2): Any? {
        // Sentinel checks come first so these two values never reach the type checks below.
        if (n_2.g.equals(n)) {
            return null
        } else if (n_2.f.equals(n)) {
            return ""
        } else if (n is k_2) {
            return toMap(n)
        } else if (n is d_2) {
            val result = ArrayList<Any>()
            var i = 0
            // Iterates over k() elements, reading each through m(i).
            while (i < n.k()) {
                if (i >= n.k()) {
                    throw NoSuchElementException("Out of bounds index: $i")
                }
                val entry = toJavaObject(n.m(i))
                // Null results are dropped, so the list can be shorter than the source and later
                // indices shift down.
                entry?.let { result.add(it) }
                i++
            }
            return result
        } else {
            // A NaN from l() falls back to f(); any other l() result is returned as it is.
            if (!n.l().isNaN()) {
                return n.l()
            } else {
                return n.f()
            }
        }
    }

    /**
     * Copies the keys into a list before iterating, and leaves out any key whose converted value
     * is null.
     */
    @JvmStatic
    fun toMap(struct: k_2): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        for (key in struct.q.keys.toList()) {
            toJavaObject(struct.e(key))?.let { result.put(key, it) }
        }
        return result
    }

    /**
     * Alternates characters starting with s1; s1 must be as long as s2 or one longer, so "ace" and
     * "bd" give "abcde".
     */
    @JvmStatic
    fun interleave(s1: String, s2: String): String? {
        // The length difference must be 0 or 1; "ab" with "abc" gives -1 and goes to
        // Failures.illegalArgument.
        if (s1.length - s2.length !in 0..1) {
            Failures.illegalArgument("Invalid input received")
            return null
        }
        val stringBuilder = StringBuilder(s1.length + s2.length)
        for (i in 0 until s1.length) {
            stringBuilder.append(s1[i])
            if (s2.length > i) {
                stringBuilder.append(s2[i])
            }
        }
        return stringBuilder.toString()
    }

    @JvmStatic
    fun valuesEqual(a: n_2, b: n_2): Boolean {
        // Values of different runtime classes are never equal, so the later branches can treat b
        // as the same type as a.
        if (a.javaClass != b.javaClass) { return false }
        // Any two instances of r_2, or any two of l_2, compare equal without further checks.
        if (a is r_2 || a is l_2) { return true }
        if (a is g_2) {
            // For g_2, NaN on either side gives false, even when both sides are NaN.
            return if (a.l().isNaN() || b.l().isNaN()) {  false } else { a.l().equals(b.l()) }
        } else if (a is q_2) {
            return a.f() == b.f()
        } else if (a is e) {
            return a.b() == b.b()
        } else {
            // Any other type falls back to identity, so two distinct but equal-looking instances
            // differ.
            return a === b
        }
    }

    @JvmStatic
    fun countInstruction(scope: ScriptScope) {
        // Adds one to the stored count and wraps it with toInt32 before checking the limit.
        val counter = toInt32(scope.lookup("runtime.counter").l()+1)
        // The limit is inclusive: a stored 999999 becomes 1000000 and is saved, while a stored
        // 1000000 becomes 1000001 and goes to Failures.illegalState.
        if (counter <= 1000000) {
            scope.assign("runtime.counter", g_2(counter.toDouble()))
        } else {
            Failures.illegalState("Instructions allowed exceeded")
        }
    }

    /**
     * Returns the command associated with the given commandId.
     */
    @JvmStatic
    fun getCommandById(commandId: String?): w_2? {
        // Null or empty ids skip the lookup and go straight to Failures.illegalArgument, as do ids
        // with no entry in B0.
        if (!commandId.isNullOrEmpty()) {
            // The id is parsed with toInt(), so a non-numeric id throws NumberFormatException
            // before the lookup.
            val command = w_2.B0[commandId.toInt()]
            if (command != null) {
                return command
            }
        }
        Failures.illegalArgument("Unsupported commandId $commandId")
        return null
    }

    @JvmStatic
    fun setTooltipText(view: View, tooltipText: CharSequence?) {
        // From API 26 the platform tooltip is used and the handler-based path below is skipped.
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltipText(view, tooltipText)
            return
        }

        // Drop a pending tooltip that is still anchored to this view
        if (TooltipHandler.pendingHandler != null && TooltipHandler.pendingHandler?.anchor === view) {
            TooltipHandler.setPendingHandler(null)
        }

        // TextUtils.isEmpty treats null as empty, so null text also removes the long-click and
        // hover listeners and makes the view non-long-clickable.
        if (TextUtils.isEmpty(tooltipText)) {
            if (TooltipHandler.activeHandler != null && TooltipHandler.activeHandler?.anchor === view) {
                TooltipHandler.activeHandler?.hide()
            }
            view.setOnLongClickListener(null)
            view.isLongClickable = false
            view.setOnHoverListener(null)
        } else {
            // The view and text are passed to a new TooltipHandler; the instance is not stored
            // here.
            TooltipHandler(view, tooltipText)
        }
    }

    @JvmStatic
    @Throws(
        ClassNotFoundException::class, NoSuchMethodException::class,
        IllegalAccessException::class, InvocationTargetException::class
    )
    /**
     * Finds the class loader that holds the WebView implementation and calls a static factory
     * method in it through reflection.
     */
    fun getWebViewProviderFactory(): InvocationHandler? {
        val classLoader: ClassLoader?
        if (Build.VERSION.SDK_INT >= 28) {
            classLoader = WebView.getWebViewClassLoader()
        } else {
            // Reflection failures here are passed to Failures.fail and give null, while failures
            // in loading and calling the factory class below propagate as declared.
            val webViewFactoryProvider = try {
                val getFactoryMethod = WebView::class.java.getDeclaredMethod("getFactory")
                getFactoryMethod.isAccessible = true
                getFactoryMethod.invoke(null)
            } catch (e: NoSuchMethodException) {
                Failures.fail(e)
                return null
            } catch (e: InvocationTargetException) {
                Failures.fail(e)
                return null
            } catch (e: IllegalAccessException) {
                Failures.fail(e)
                return null
            }
            classLoader = webViewFactoryProvider.javaClass.classLoader
        }
        // The false argument loads the class without running its static initializers; the call
        // below then initializes it.
        val factoryClass =
            Class.forName(
                "org.chromium.support_lib_glue.SupportLibReflectionUtil",
                false,
                classLoader
            )
        val createFactoryProviderMethod = factoryClass.getDeclaredMethod("createWebViewProviderFactory")
        // The static method is invoked with a null receiver, and its result is cast to
        // InvocationHandler.
        return createFactoryProviderMethod.invoke(null) as InvocationHandler?
    }

    /**
     * Returns the parent activity declared in the manifest, first from the platform attribute and
     * then from meta-data, or null when neither is set.
     */
    @JvmStatic
    fun getParentActivityName(activity: Activity): String? {
        try {
            // The flag set grows with the API level, adding direct-boot matching from API 24 and
            // MATCH_DIRECT_BOOT_AUTO from API 29, and every branch includes disabled components
            // and meta-data.
            val info = activity.packageManager.getActivityInfo(activity.componentName, if (Build.VERSION.SDK_INT >= 29) {
                    PackageManager.GET_META_DATA or PackageManager.MATCH_DISABLED_COMPONENTS or
                        PackageManager.MATCH_DIRECT_BOOT_UNAWARE or PackageManager.MATCH_DIRECT_BOOT_AWARE or
                        PackageManager.MATCH_DIRECT_BOOT_AUTO
                } else if (Build.VERSION.SDK_INT >= 24) {
                    PackageManager.GET_META_DATA or PackageManager.MATCH_DISABLED_COMPONENTS or
                        PackageManager.MATCH_DIRECT_BOOT_UNAWARE or PackageManager.MATCH_DIRECT_BOOT_AWARE
                } else {
                    PackageManager.GET_META_DATA or PackageManager.MATCH_DISABLED_COMPONENTS
                })
            // When the platform attribute is set, it wins and the meta-data is not read.
            info.parentActivityName?.let {
                return it
            }

            // A name starting with a dot is relative to the package, so ".Main" in package p
            // becomes "p.Main".
            info.metaData?.getString("android.support.PARENT_ACTIVITY")?.let { parentActivity ->
                return if (parentActivity[0] == '.') activity.packageName + parentActivity else parentActivity
            }

            return null
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalArgumentException(e)
        }
    }

    /**
     * Escapes bytes in C style: named control and quote characters get backslash letters,
     * printable ASCII from 0x20 to 0x7e is kept, and every other byte becomes a three-digit octal
     * escape.
     */
    @JvmStatic
    fun escapeBytes(input: ByteString): String {
        val builder = StringBuilder(input.size())
        for (i in 0 until input.size()) {
            val b = input.byteAt(i)

            when (b) {       // Java does not recognize \a or \v, apparently.
                7.toByte() -> builder.append("\\a")
                '\b'.code.toByte() -> builder.append("\\b")
                '\t'.code.toByte() -> builder.append("\\t")
                '\n'.code.toByte() -> builder.append("\\n")
                11.toByte() -> builder.append("\\v")
                12.toByte() -> builder.append("\\f")
                '\r'.code.toByte() -> builder.append("\\r")
                '\''.code.toByte() -> builder.append("\\\'")
                '"'.code.toByte() -> builder.append("\\\"")
                '\\'.code.toByte() -> builder.append("\\\\")
                else -> {
                    // Bytes are signed, so values 0x80 and up are negative and fail this range
                    // test.
                    if (b >= 0x20 && b <= 0x7e) {
                        builder.append(b.toInt().toChar())
                    } else {
                        // Masking after the shifts removes sign-extension bits: the signed byte
                        // -128 (0x80) gives "\200" and -1 (0xFF) gives "\377".
                        builder.append('\\')
                        builder.append((0x30 + (b.toInt() ushr 6 and 3)).toChar())
                        builder.append((0x30 + (b.toInt() ushr 3 and 7)).toChar())
                        builder.append((0x30 + (b.toInt() and 7)).toChar())
                    }
                }
            }
        }
        return builder.toString()
    }

    /**
     * Reads a JSON array of objects, each with "bk" as the bundle key, "sk" as the preference
     * location and "type" as the declared type, and copies matching preference values into a new
     * Bundle.
     */
    @JvmStatic
    fun populateGameFromPrefs(context: Context, prefsJson: String?): Bundle {
        val prefEntries = if (TextUtils.isEmpty(prefsJson)) {
            null
        } else {
            try {
                JSONArray(prefsJson)
            } catch (ex: JSONException) {
                AdLog.error("JSON parsing error", ex)
                null
            }
        }
        // Empty input or JSON that fails to parse returns the shared Bundle.EMPTY instead of a new
        // bundle.
        if (prefEntries == null) {
            return Bundle.EMPTY
        }

        val bundle = Bundle()

        for (i in 0 until prefEntries.length()) {
            val prefEntry = prefEntries.optJSONObject(i)

            val dataKey = prefEntry.optString("bk")
            val sharedKey = prefEntry.optString("sk")
            val declaredType = prefEntry.optInt("type", -1)
            // The declared type is shifted up by one so that 0 can mean unknown; a missing "type"
            // gives -1 and maps to 0.
            val valType = when (declaredType) {
                0 -> 1             //String
                1 -> 2             //Number
                2 -> 3             //Boolean
                else -> 0          //Unknown
            }

            if (!TextUtils.isEmpty(dataKey) && !TextUtils.isEmpty(sharedKey) && valType != 0) {

                // "key" reads the default preferences and "file/key" reads a named file; three or
                // more parts, like "a/b/c", give no value.
                val parts = Splitter.on('/').splitToList(sharedKey)
                val sharedPrefs: SharedPreferences
                val val_key: String?
                val mValue: Any?

                if (parts.size <= 2 && !parts.isEmpty()) {
                    if (parts.size == 1) {
                        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
                        val_key = parts[0]
                    } else {
                        sharedPrefs = context.getSharedPreferences(parts[0], Context.MODE_PRIVATE)
                        val_key = parts[1]
                    }
                    mValue = sharedPrefs.all[val_key]
                } else {
                    mValue = null
                }

                when (mValue) {
                    null -> {
                        //Either invalid or not implemented
                    }
                    else -> {
                        //Update bundle based on the type
                        when (valType) {
                            1 -> if (mValue is String) {
                                bundle.putString(dataKey, mValue)
                            }
                            // A number is copied only when stored as Int, Long or Float; any other
                            // stored type, like a value of the wrong declared type, adds nothing.
                            2 -> if (mValue is Int) {
                                bundle.putInt(dataKey, mValue)
                            } else if (mValue is Long) {
                                bundle.putLong(dataKey, mValue)
                            } else if (mValue is Float) {
                                bundle.putFloat(dataKey, mValue)
                            }
                            3 -> if (mValue is Boolean) {
                                bundle.putBoolean(dataKey, mValue)
                            }
                        }

                    }
                }
            }

        }
        // Entries with empty keys, unknown types, missing values or type mismatches are left out,
        // so the bundle may be empty.
        return bundle
    }
}
