package core

import android.content.Context
import dagger.BindsInstance
import dagger.Component
import data.DataComponent
import javax.inject.Singleton

/**
 * The process-wide graph under the app graph: the device stores of [DataComponent], made once from
 * the application context.
 */
@Singleton
@Component
interface CoreComponent : DataComponent {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance context: Context): CoreComponent
    }
}
