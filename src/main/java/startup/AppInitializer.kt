package startup

import android.content.Context
import android.os.Looper
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Process-wide set-up that has to come before the Dagger graph hands out its first scheduler: the
 * main-thread scheduler posts asynchronous messages, so results aren't held back by vsync.
 */
object AppInitializer {

    fun initialize(context: Context) {
        RxAndroidPlugins.setInitMainThreadSchedulerHandler {
            AndroidSchedulers.from(Looper.getMainLooper(), true)
        }
    }
}
