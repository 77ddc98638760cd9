package locales

import java.util.Locale

/** The market the app runs for, taken from the device's country. */
enum class AppLocale {
    RU, AE;

    companion object {
        fun current(): AppLocale = if (Locale.getDefault().country == "AE") AE else RU
    }
}
