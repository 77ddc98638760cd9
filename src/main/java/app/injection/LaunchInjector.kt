package app.injection

import launcher.LauncherActivity
import ru.obterel.android.feature.launch.LaunchFragment
import startup.StartupFragment

/**
 * Launch-stage screens; the launcher activity gets its own method beside the two fragments.
 */
interface LaunchInjector {
    fun injectStartup(frg: StartupFragment)

    fun injectLaunch(frg: LaunchFragment)

    fun injectLauncherActivity(act: LauncherActivity)
}
