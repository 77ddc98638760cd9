package worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import credentials.CredentialStore
import ru.obterel.android.SendPushTokenWorker
import ru.obterel.android.data.cache.AppCache
import usecase.SendPushTokenUseCase
import javax.inject.Inject
import javax.inject.Provider

/**
 * Builds the app's workers with their dependencies from the graph. Returns null for other class
 * names, so WorkManager's default factory builds those.
 */
class GoulashWorkerFactory @Inject constructor(
    private val sendPushTokenUseCase: Provider<SendPushTokenUseCase>,
    private val appCache: AppCache,
    private val credentialStore: CredentialStore,
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = when (workerClassName) {
        SendPushTokenWorker::class.java.name -> SendPushTokenWorker(
            sendPushTokenUseCase.get(),
            appCache,
            credentialStore,
            appContext,
            workerParameters
        )
        else -> null
    }
}
