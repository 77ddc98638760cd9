package modules

import androidx.fragment.app.Fragment
import api.UserApi
import base.BaseFragment
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import dagger.Module
import dagger.Provides
import ru.obterel.android.feature.profile.EditProfilePresenter
import shared.SharedComponent

/**
 * The profile screen's bindings: the router of the screen that hosts it and its presenter.
 */
@Module
class EditProfileModule(val fragment: Fragment) {

    @Provides
    fun provideRouter(shared: SharedComponent): Router =
        (fragment.parentFragment as? BaseFragment)?.router ?: shared.getRouter()

    @Provides
    fun provideNavigatorHolder(shared: SharedComponent): NavigatorHolder = shared.getNavigatorHolder()

    @Provides
    fun providePresenter(userApi: UserApi): EditProfilePresenter = EditProfilePresenter(userApi)
}
