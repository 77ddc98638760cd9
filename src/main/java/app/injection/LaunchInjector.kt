package app.injection

import start.StartFragment

/**
 * Launch-stage screens. The start screen, the launch screen and the startup screen are one screen,
 * StartFragment; the launcher activity is MainActivity, injected as a BaseActivity.
 */
interface LaunchInjector {
    fun injectStartup(frg: StartFragment)
}
