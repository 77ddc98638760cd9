/*
 * Declares Dagger members-injection methods for the catalog, order, cart delivery, address,
 * profile, bonus, rating, promo, referral, search, panel, page, sheet, stories and host types.
 * Each method takes one argument and returns nothing, and it fills the injected fields and methods
 * of the instance passed in. It uses the bindings of whichever component implements this
 * interface. Many signatures are shared with CartInjector, SelectDeliveryInjector and
 * LoginInjector, so a component extending several of them implements each shared signature once.
 */
package app.injection

import ru.obterel.android.MainTabsFragment
import ru.obterel.android.feature.address.screen.city.SelectCityDialog
import ru.obterel.android.feature.address.screen.map.SelectAddressOnMapFragment
import ru.obterel.android.feature.address.screen.search.SelectDeliverySearchDialog
import ru.obterel.android.feature.bonus.details.BonusDetailsFragment
import ru.obterel.android.feature.bonus.details.dialog.BonusProgramInfoDialog
import ru.obterel.android.feature.bonus.registration.RegistrationBonusFragment
import ru.obterel.android.feature.burger.address.SavedAddressesRedesignFragment
import ru.obterel.android.feature.burger.address.dialog.edit.EditAddressesDialog
import ru.obterel.android.feature.burger.cards.SavedCardsFragment
import ru.obterel.android.feature.cart.confirmation.dialog.card.ChooseCardFragment
import ru.obterel.android.feature.cart.confirmation.dialog.partial.PartialPaymentDialog
import ru.obterel.android.feature.cart.delivery.CartDeliveryFragment
import ru.obterel.android.feature.cart.delivery.dialog.PromoConfirmationDialog
import ru.obterel.android.feature.cart.delivery.dialog.additional.CartAdditionalDialog
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.BonusesAndPromocodesFragment
import ru.obterel.android.feature.cart.delivery.dialog.promoevent.PromoEventFragment
import ru.obterel.android.feature.cart.details.dialogs.select_address.CartDetailsSelectAddressDialog
import ru.obterel.android.feature.catalog.screens.home.HomeFragment
import ru.obterel.android.feature.catalog.screens.home.dialog.sort.SortCatalogDialog
import ru.obterel.android.feature.catalog.screens.item.CartItemDialog
import ru.obterel.android.feature.catalog.screens.item.dialog.tags.TagsDialog
import ru.obterel.android.feature.common.agreement.AgreementFragment
import ru.obterel.android.feature.courier.CourierPositionFragment
import ru.obterel.android.feature.order.current.OrderFragmentRemake
import ru.obterel.android.feature.order.current.dialog.cancel.CancelOrderDialog
import ru.obterel.android.feature.order.finished.FinishedOrderFragment
import ru.obterel.android.feature.order.history.OrdersHistoryFragment
import ru.obterel.android.feature.order.rating.RatingOrderRedesignFragment
import ru.obterel.android.feature.order.rating.dialog.RatingOrderProductComponentsDialog
import ru.obterel.android.feature.profile.EditProfileFlowFragment
import ru.obterel.android.view.dialog.StopListDialog
import feature.referral.ReferralSystemFragment
import search.SearchFragment
import panel.PanelFragment
import section.SectionFragment
import page.PageFragment
import host.MainHostActivity
import sheet.SheetFragment
import stories.StoriesFragment

/**
 * Dagger injects only the members of the parameter's declared type and its supertypes. Each
 * concrete type therefore needs its own method here; one method taking a common base class would
 * not work.
 */
interface MainInjector {

    fun injectHome(frg: HomeFragment)

    fun injectCartItem(frg: CartItemDialog)

    fun injectTags(frg: TagsDialog)

    fun injectOrderFragment(frg: OrderFragmentRemake)

    fun injectCancelOrder(frg: CancelOrderDialog)

    fun injectOrdersHistory(frg: OrdersHistoryFragment)

    fun injectCartDelivery(frg: CartDeliveryFragment)

    fun injectFinishedOrder(frg: FinishedOrderFragment)

    fun injectMainTabs(frg: MainTabsFragment)

    fun injectSortCatalog(frg: SortCatalogDialog)

    /**
     * This signature is also declared in CartInjector and SelectDeliveryInjector.
     */
    fun injectStopList(frg: StopListDialog)

    // address
    fun injectSelectCity(frg: SelectCityDialog)

    /**
     * This method, the next one and injectSelectCity above match SelectDeliveryInjector and
     * CartInjector exactly. Changing the name or parameter type of one copy turns the shared
     * method into separate ones.
     */
    fun injectSelectAddressOnMap(frg: SelectAddressOnMapFragment)

    fun injectDeliverySearch(frg: SelectDeliverySearchDialog)

    fun injectSavedAddresses(frg: SavedAddressesRedesignFragment)

    fun injectEditAddresses(frg: EditAddressesDialog)

    // profile
    fun injectEditProfile(frg: EditProfileFlowFragment)

    fun injectSavedCards(frg: SavedCardsFragment)

    // bonus
    fun injectBonusDetails(frg: BonusDetailsFragment)

    fun injectRegistrationBonus(frg: RegistrationBonusFragment)

    fun injectBonusProgramInfo(frg: BonusProgramInfoDialog)

    // common
    fun injectAgreement(frg: AgreementFragment)

    fun injectRatingOrderRedesign(frg: RatingOrderRedesignFragment)

    fun injectRatingOrderProductComponents(frg: RatingOrderProductComponentsDialog)

    /**
     * injectChooseCard, injectPartialPayment, injectCartDetailsSelectAddress and
     * injectBonusesAndPromocodes below repeat CartInjector's signatures, so these types can be
     * injected through either interface.
     */
    fun injectChooseCard(frg: ChooseCardFragment)

    fun injectCartAdditional(frg: CartAdditionalDialog)

    fun injectPartialPayment(frg: PartialPaymentDialog)

    fun injectCartDetailsSelectAddress(frg: CartDetailsSelectAddressDialog)

    fun injectCourierPosition(frg: CourierPositionFragment)

    /**
     * PromoEventFragment and BonusesAndPromocodesFragment share a package, but only
     * BonusesAndPromocodesFragment is also injected through CartInjector.
     */
    fun injectPromoEventFragment(frg: PromoEventFragment)

    fun injectBonusesAndPromocodes(frg: BonusesAndPromocodesFragment)

    fun injectPromoConfirmation(frg: PromoConfirmationDialog)

    fun injectReferralSystem(frg: ReferralSystemFragment)

    fun injectSearch(frg: SearchFragment)

    fun injectPanel(frg: PanelFragment)

    fun injectSection(frg: SectionFragment)

    fun injectPage(frg: PageFragment)

    fun injectMainHost(act: MainHostActivity)

    fun injectSheet(frg: SheetFragment)

    /**
     * StoriesFragment is a different type from BannerInjector's StoriesActivity, so the two
     * stories types are injected through different interfaces.
     */
    fun injectStories(frg: StoriesFragment)
}
