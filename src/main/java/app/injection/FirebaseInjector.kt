/*
 * Declares the Dagger members-injection method for FireBaseMessagingService.
 */
package app.injection

import ru.obterel.android.firebase.FireBaseMessagingService

interface FirebaseInjector {
    fun injectMessagingService(service: FireBaseMessagingService)
}
