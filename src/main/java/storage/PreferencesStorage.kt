package storage

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's default preferences file, for settings that outlive a session.
 */
@Singleton
class PreferencesStorage @Inject constructor(context: Context) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("ru.obterel.android.preferences", Context.MODE_PRIVATE)
}
