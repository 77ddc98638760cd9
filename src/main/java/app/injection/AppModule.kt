/*
 * Each service provider reads a property of the single @AppScope NetworkClient, so the services
 * carry no scope yet all come from one client. The two schedulers are told apart only by the
 * @Named keys in the companion, and the reporter is one instance per app graph.
 */
package app.injection

import android.content.Context
import app.analytics.AppMetricaReporter
import app.analytics.CompositeReporter
import app.analytics.ScreenNamesReporter
import credentials.CredentialStore
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Named
import network.NetworkClient
import ru.obterel.android.network.service.CartService
import ru.obterel.android.network.service.CatalogService
import ru.obterel.android.network.service.ChatService
import ru.obterel.android.network.service.GeoService
import ru.obterel.android.network.service.InformationService
import ru.obterel.android.network.service.OrderService
import ru.obterel.android.network.service.UserService

/**
 * The app graph's own bindings: the HTTP client and its Retrofit services, the two schedulers and
 * the analytics reporter.
 */
@Module
class AppModule {

    /**
     * The token is read each time the lambda runs, not when the client is made.
     */
    @Provides
    @AppScope
    fun provideNetworkClient(context: Context, credentialStore: CredentialStore): NetworkClient =
        NetworkClient(context) { credentialStore.getToken() }

    @Provides
    fun provideCartService(client: NetworkClient): CartService = client.cartService

    @Provides
    fun provideCatalogService(client: NetworkClient): CatalogService = client.catalogService

    @Provides
    fun provideChatService(client: NetworkClient): ChatService = client.chatService

    @Provides
    fun provideGeoService(client: NetworkClient): GeoService = client.geoService

    @Provides
    fun provideInformationService(client: NetworkClient): InformationService = client.informationService

    @Provides
    fun provideOrderService(client: NetworkClient): OrderService = client.orderService

    @Provides
    fun provideUserService(client: NetworkClient): UserService = client.userService

    @Provides
    @Named(MAIN)
    fun provideMainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @Provides
    @Named(IO)
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    /**
     * The list holds one AppMetricaReporter. LoginFlowModule hands this same instance out as its
     * AnalyticsReporter.
     */
    @Provides
    @AppScope
    fun provideScreenNamesReporter(): ScreenNamesReporter = CompositeReporter(listOf(AppMetricaReporter()))

    /**
     * These are the scheduler qualifiers, and consumers must use the constants so the names match.
     */
    companion object {
        const val MAIN = "main"
        const val IO = "io"
    }
}
