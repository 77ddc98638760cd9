/*
 * Lists what the home screen's presenter can ask of its view. HomeViewState implements it to
 * record each call. On every attach it replays the content calls: shimmer, categories, catalog,
 * cart, menu icon, address, delivery info, bonuses card, stories, current orders and error. The
 * scroll, showBonuses, the dialogs, openStories and showNewUpdate run once only.
 */
package homeview

import catalog.BonusesModel
import catalog.CatalogContent
import deliveryinfo.DeliveryInfoHelper
import menu.CartMenu
import model.Cart
import model.Delivery
import model.Order
import models.OrderRatingInfo
import models.Story
import moxy.MvpView
import java.util.Date

/**
 * The home catalog: header (address, delivery, bonuses), stories, current orders, category tabs,
 * the catalog and the cart button, and the dialogs opened from them.
 */
interface HomeView : MvpView {

    fun showShimmer(show: Boolean)

    fun showCategories(categories: List<CatalogContent.CategoryHeader>)

    fun showCatalog(catalog: List<CartMenu>)

    /**
     * Either id may be null. The call is delivered once and is not replayed.
     */
    fun scrollToProduct(categoryId: Int?, productId: Int?)

    fun showCart(cart: Cart)

    fun updateMenuIcon(show: Boolean)

    fun showAddress(street: String, number: String)

    fun showDeliveryInfo(deliveryInfoHelper: DeliveryInfoHelper)

    fun showBonusesCard(model: BonusesModel)

    /**
     * Unlike [showBonusesCard], this is delivered once and is not replayed on re-attach.
     */
    fun showBonuses(bonusesPercent: Int, sizeOfBonuses: Int)

    fun showStories(stories: List<Story>, isHasUserBrivoNo: Boolean)

    fun openStories(pageId: Int, pageIdArray: IntArray)

    fun submitCurrentOrders(orders: List<Order>)

    fun showOrderRating(scoreOrderInfo: OrderRatingInfo)

    fun showSelectAddressDialog(selectedType: Delivery.DeliveryType)

    fun showCheckAddress(cityName: String, isSelfDelivery: Boolean)

    fun showDeliveryType(withPreselectedType: Delivery.DeliveryType?)

    /**
     * Only [deliveryDate], [deliveryTime] and [displayTimeZone] may be null.
     */
    fun showDeliveryTime(
        deliveryType: Delivery.DeliveryType,
        availableDeliveryTypes: List<Delivery.DeliveryType>,
        deliveryDate: Date?,
        currentDate: Date,
        deliveryTime: Int?,
        displayTimeZone: String?,
    )

    /** The times to choose for the order, [current] marked. */
    fun showTimePicker(current: Date?, displayTimeZone: String?)

    fun showNewUpdate()

    /**
     * Takes a nullable error. HomeViewState keeps the latest call and replays it, null included.
     */
    fun showError(value: Throwable?)
}
