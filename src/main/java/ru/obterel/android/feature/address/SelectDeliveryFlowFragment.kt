package ru.obterel.android.feature.address

import android.os.Bundle
import app.injection.DaggerSelectDeliveryComponent
import app.injection.SelectDeliveryInjector
import com.github.terrakok.cicerone.androidx.FragmentScreen
import common.BaseMvpFragment
import di.HasComponent
import javax.inject.Inject
import module.FragmentModule
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import ru.obterel.android.Screens
import ru.obterel.android.feature.address.screen.city.SelectCityFragment

/**
 * The delivery choice the login flow leads to: the full-screen city list over the map. The chosen
 * city becomes the app's; the map then sets the cart's way and address (or department) and opens
 * the main screen.
 */
class SelectDeliveryFlowFragment : BaseMvpFragment(), HasComponent<SelectDeliveryInjector> {

    @Inject
    override lateinit var router: Router

    @Inject
    override lateinit var holder: NavigatorHolder

    private var component: SelectDeliveryInjector? = null

    override fun getComponent() = component!!

    override fun onCreate(savedInstanceState: Bundle?) {
        component = DaggerSelectDeliveryComponent.builder()
            .appComponent(appComponent)
            .fragmentModule(FragmentModule(this))
            .build()
            .also { it.injectSelectDeliveryFlow(this) }
        super.onCreate(savedInstanceState)
        router.setResultListener("ru.goulash.mesto1pizza.bundle.CITY_ID") { appPreferences().cityId = it as Int }
        if (savedInstanceState == null) {
            val cityId = appPreferences().cityId.takeIf { it != 0 }
            router.newRootChain(
                Screens.selectAddress(false, true, null),
                FragmentScreen { SelectCityFragment.newInstance(cityId) },
            )
        }
    }
}
