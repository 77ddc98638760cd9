package checkout

import android.os.Bundle
import android.view.View
import app.injection.MainInjector
import component.MainInjectorBuilder
import di.HasComponent
import fragments.ContainerFragment
import module.FragmentModule
import module.ScreenModule
import ru.obterel.android.R
import ru.obterel.android.feature.cart.details.CartDetailsFragment

/**
 * The checkout flow: it starts on the order details. Its screens live in its own container, with
 * the router and holder of its own graph, which they find as their injector.
 */
class CartContainerFragment : ContainerFragment(), HasComponent<MainInjector> {

    private lateinit var component: MainInjector

    override fun getComponent(): MainInjector = component

    override fun onCreate(savedInstanceState: Bundle?) {
        val module = FragmentModule(this)
        router = module.provideRouter()
        holder = module.provideNavigatorHolder()
        component = MainInjectorBuilder.builder().appComponent(appComponent)
            .screenModule(ScreenModule(this)).fragmentModule(module).build()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.flowContainer, CartDetailsFragment())
                .commit()
        }
    }
}
