// Stand-in for the device's WebView provider, which this host has not: its factory answers no call.
package org.chromium.support_lib_glue

import java.lang.reflect.InvocationHandler

object SupportLibReflectionUtil {
    @JvmStatic
    fun createWebViewProviderFactory(): InvocationHandler = InvocationHandler { _, method, _ ->
        throw UnsupportedOperationException("No WebView provider on this device: ${method.name}")
    }
}
