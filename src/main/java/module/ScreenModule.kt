package module

import androidx.fragment.app.Fragment
import dagger.Module

/**
 * The module a screen graph is made with, holding the screen it is made for. It binds nothing yet:
 * kapt doesn't see the AAR classes, so a binding of Fragment would not compile.
 */
@Module
class ScreenModule(val fragment: Fragment)
