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

/**
 * The app graph's own bindings: the HTTP client, the two schedulers and the analytics reporter.
 */
@Module
class AppModule {

    @Provides
    @AppScope
    fun provideNetworkClient(context: Context, credentialStore: CredentialStore): NetworkClient =
        NetworkClient(context) { credentialStore.getToken() }

    @Provides
    @Named(MAIN)
    fun provideMainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    @Provides
    @Named(IO)
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    @Provides
    @AppScope
    fun provideScreenNamesReporter(): ScreenNamesReporter = CompositeReporter(listOf(AppMetricaReporter()))

    companion object {
        const val MAIN = "main"
        const val IO = "io"
    }
}
