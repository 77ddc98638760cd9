package data

import credentials.CredentialStore
import ru.obterel.android.data.cache.AppCache
import storage.PreferencesStorage
import storage.SessionStorage

/**
 * What the data layer gives the app graph: the stores kept on the device. core.CoreComponent is
 * the component behind it.
 */
interface DataComponent {
    fun getCredentialStore(): CredentialStore
    fun getAppCache(): AppCache
    fun getPreferencesStorage(): PreferencesStorage
    fun getSessionStorage(): SessionStorage
}
