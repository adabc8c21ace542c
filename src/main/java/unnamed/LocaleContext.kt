package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

object LocaleContext {
    /** Wraps the context so that its resources use the given locale. */
    fun wrap(context: Context, locale: Locale): ContextWrapper {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return ContextWrapper(context.createConfigurationContext(config))
    }
}
