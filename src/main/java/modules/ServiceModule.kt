package modules

import android.app.Service
import dagger.Module
import dagger.Provides

/**
 * The service's own binding: the Service instance the graph is made for.
 */
@Module
class ServiceModule(private val service: Service) {

    @Provides
    fun provideService(): Service = service
}
