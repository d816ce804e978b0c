package ui

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import java.util.Locale

/** The app's activity: it shows its resources in the language the user chose, else in the system's. */
open class AppActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyLanguage()
    }

    /** Stores the chosen language code; null goes back to the system language. */
    fun setLanguage(code: String?) {
        val editor = getSharedPreferences("FASAPpreferences", MODE_PRIVATE).edit()
        if (code == null) editor.remove("language") else editor.putString("language", code)
        editor.apply()
    }

    fun applyLanguage() {
        val code = getSharedPreferences("FASAPpreferences", MODE_PRIVATE).getString("language", null)
        val config = Configuration(resources.configuration)
        config.setLocale(if (code == null) Resources.getSystem().configuration.locales[0] else Locale(code))
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
