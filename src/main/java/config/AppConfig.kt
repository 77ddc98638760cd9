package config

import android.content.Context
import ru.obterel.android.R
import javax.inject.Inject

/**
 * The app's own configuration: the server it talks to.
 */
class AppConfig @Inject constructor(context: Context) {
    val baseUrl: String = context.getString(R.string.base_url)
}
