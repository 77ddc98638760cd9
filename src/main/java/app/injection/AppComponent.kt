/*
 * Defines the application-scoped Dagger component that joins AppModule and ApiModule with the
 * bindings DataComponent exposes. It publishes API clients, storages, config, the Context and two
 * Schedulers. It is built through AppComponentFactory, and injectApplication then fills the
 * injected members of the application object. The get methods are provision methods, which is how
 * dependent components reach these bindings.
 */
package app.injection

import android.content.Context

import app.analytics.ScreenNamesReporter
import app.api.CatalogApi
import api.CartApi
import api.ChatApi
import api.CityApi
import api.LocationApi
import api.OrderApi
import api.ProductApi
import api.PromoApi
import api.SettingsApi
import api.UserApi
import config.AppConfig
import credentials.CredentialStore
import dagger.BindsInstance
import dagger.Component
import data.DataComponent
import network.NetworkClient
import storage.PreferencesStorage
import storage.SessionStorage

import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Named

import ru.obterel.android.ObterelApplication
import ru.obterel.android.data.cache.AppCache

@AppScope
@Component(dependencies = [DataComponent::class], modules = [AppModule::class, ApiModule::class])
interface AppComponent {

    fun injectApplication(app: ObterelApplication)

    fun getPromoApi(): PromoApi
    fun getCityApi(): CityApi
    fun getSettingsApi(): SettingsApi
    fun getLocationApi(): LocationApi
    fun getProductApi(): ProductApi
    fun getChatApi(): ChatApi
    fun getOrderApi(): OrderApi
    fun getCartApi(): CartApi
    fun getCatalogApi(): CatalogApi
    fun getUserApi(): UserApi
    fun getNetworkClient(): NetworkClient
    fun getPreferencesStorage(): PreferencesStorage
    fun getSessionStorage(): SessionStorage
    fun getAppConfig(): AppConfig
    fun getCredentialStore(): CredentialStore
    fun getScreenNamesReporter(): ScreenNamesReporter

    fun getAppCache(): AppCache
    fun getContext(): Context
    /**
     * The qualifier tells the two Scheduler bindings apart; a consumer must use the same
     * AppModule.MAIN or AppModule.IO name, or Dagger reports a missing binding.
     */
    @Named(AppModule.MAIN)
    fun getMainScheduler(): Scheduler
    @Named(AppModule.IO)
    fun getIoScheduler(): Scheduler


    @Component.Factory
    interface AppComponentFactory {
        /**
         * The Context passed here is bound directly in this component. DataComponent is a
         * component dependency, so only the bindings it exposes through its own provision methods
         * are visible here.
         */
        fun create(
            @BindsInstance applicationContext: Context,
            dataComponent: DataComponent
        ): AppComponent
    }
}
