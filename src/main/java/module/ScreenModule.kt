package module

import androidx.fragment.app.Fragment
import dagger.Module
import dagger.Provides

/**
 * The screen's own binding in a screen graph: the Fragment the graph is made for.
 */
@Module
class ScreenModule(private val fragment: Fragment) {

    @Provides
    fun provideFragment(): Fragment = fragment
}
