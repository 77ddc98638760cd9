/*
 * Declares Dagger members-injection methods for the delivery selection flow, the city dialog and
 * fragment, address search, map selection and the stop list.
 */
package app.injection

import ru.obterel.android.feature.address.SelectDeliveryFlowFragment
import ru.obterel.android.feature.address.screen.city.SelectCityDialog
import ru.obterel.android.feature.address.screen.city.SelectCityFragment
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
import ru.obterel.android.feature.address.screen.search.SelectDeliverySearchDialog
import ru.obterel.android.view.dialog.StopListDialog

interface SelectDeliveryInjector {
    fun injectSelectCity(frg: SelectCityDialog)

    fun injectDeliverySearch(frg: SelectDeliverySearchDialog)

    fun injectSelectAddressOnMap(frg: SelectAddressOnMapFragment)

    fun injectStopList(frg: StopListDialog)

    fun injectSelectDeliveryFlow(frg: SelectDeliveryFlowFragment)

    /**
     * Only this interface injects SelectCityFragment. injectSelectCity for SelectCityDialog is
     * also declared in CartInjector and MainInjector.
     */
    fun injectSelectCityFragment(frg: SelectCityFragment)
}
