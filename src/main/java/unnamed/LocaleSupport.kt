package unnamed

import android.os.LocaleList
import java.util.Locale

object LocaleSupport {
    /** The user's first preferred locale, or the default one when the list is empty. */
    fun firstLocale(locales: LocaleList): Locale {
        return if (locales.isEmpty) Locale.getDefault() else locales.get(0)
    }
}
