/*
 * Implements HomeView as a Moxy view state. Each call is turned into a ViewCommand by the private
 * command helper, which records it in viewCommands and passes it to every attached view. The state
 * and once wrappers only pick the strategy, so each override is one line giving a tag and a
 * lambda.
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
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy
import java.util.Date

/**
 * What the home screen shows keeps its newest value and replays on every attach; navigation,
 * dialogs and scrolls replay once. The commands share one class, so the kept ones are told apart
 * by their tag.
 */
class HomeViewState : MvpViewState<HomeView>(), HomeView {

    /**
     * [block] serves both for live views and for later replay through apply.
     */
    private fun command(tag: String, strategy: Class<out StateStrategy>, block: (HomeView) -> Unit) {
        // Wraps [block] so the recorded command can run it on a view that attaches after this
        // call.
        val command = object : ViewCommand<HomeView>(tag, strategy) {
            override fun apply(view: HomeView) = block(view)
        }
        // Recording happens before the early return, so a call made with no view attached is still
        // replayed on the next attach.
        viewCommands.beforeApply(command)
        // With no view, afterApply is skipped, so a one-shot command stays queued until a view
        // attaches.
        if (hasNotView()) return
        // Calls [block] directly on each attached view instead of going through the command.
        views.forEach(block)
        // For the once strategy, this step removes the command so it won't replay.
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleTagStrategy keeps only the newest command per tag. For example, after two
     * showCart calls only the second is replayed.
     */
    private fun state(tag: String, block: (HomeView) -> Unit) =
        command(tag, AddToEndSingleTagStrategy::class.java, block)

    /**
     * OneExecutionStateStrategy forgets the command after delivery, so a dialog or scroll is not
     * repeated when the view comes back.
     */
    private fun once(tag: String, block: (HomeView) -> Unit) =
        command(tag, OneExecutionStateStrategy::class.java, block)

    /**
     * Each tag equals its method name. Reusing a tag would make two different commands replace
     * each other under the state strategy.
     */
    override fun showShimmer(show: Boolean) = state("showShimmer") { it.showShimmer(show) }

    override fun showCategories(categories: List<CatalogContent.CategoryHeader>) =
        state("showCategories") { it.showCategories(categories) }

    override fun showCatalog(catalog: List<CartMenu>) = state("showCatalog") { it.showCatalog(catalog) }

    override fun scrollToProduct(categoryId: Int?, productId: Int?) =
        once("scrollToProduct") { it.scrollToProduct(categoryId, productId) }

    override fun showCart(cart: Cart) = state("showCart") { it.showCart(cart) }

    override fun updateMenuIcon(show: Boolean) = state("updateMenuIcon") { it.updateMenuIcon(show) }

    override fun showAddress(street: String, number: String) =
        state("showAddress") { it.showAddress(street, number) }

    override fun showDeliveryInfo(deliveryInfoHelper: DeliveryInfoHelper) =
        state("showDeliveryInfo") { it.showDeliveryInfo(deliveryInfoHelper) }

    override fun showBonusesCard(model: BonusesModel) = state("showBonusesCard") { it.showBonusesCard(model) }

    override fun showBonuses(bonusesPercent: Int, sizeOfBonuses: Int) =
        once("showBonuses") { it.showBonuses(bonusesPercent, sizeOfBonuses) }

    override fun showStories(stories: List<Story>, isHasUserBrivoNo: Boolean) =
        state("showStories") { it.showStories(stories, isHasUserBrivoNo) }

    override fun openStories(pageId: Int, pageIdArray: IntArray) =
        once("openStories") { it.openStories(pageId, pageIdArray) }

    override fun submitCurrentOrders(orders: List<Order>) =
        state("submitCurrentOrders") { it.submitCurrentOrders(orders) }

    override fun showOrderRating(scoreOrderInfo: OrderRatingInfo) =
        once("showOrderRating") { it.showOrderRating(scoreOrderInfo) }

    override fun showSelectAddressDialog(selectedType: Delivery.DeliveryType) =
        once("showSelectAddressDialog") { it.showSelectAddressDialog(selectedType) }

    override fun showCheckAddress(cityName: String, isSelfDelivery: Boolean) =
        once("showCheckAddress") { it.showCheckAddress(cityName, isSelfDelivery) }

    override fun showDeliveryType(withPreselectedType: Delivery.DeliveryType?) =
        once("showDeliveryType") { it.showDeliveryType(withPreselectedType) }

    override fun showDeliveryTime(
        deliveryType: Delivery.DeliveryType,
        availableDeliveryTypes: List<Delivery.DeliveryType>,
        deliveryDate: Date?,
        currentDate: Date,
        deliveryTime: Int?,
        displayTimeZone: String?,
    ) = once("showDeliveryTime") {
        // All six arguments are captured in the lambda, so a delayed delivery shows the values of
        // this call.
        it.showDeliveryTime(deliveryType, availableDeliveryTypes, deliveryDate, currentDate, deliveryTime, displayTimeZone)
    }

    override fun showTimePicker(current: Date?, displayTimeZone: String?) =
        once("showTimePicker") { it.showTimePicker(current, displayTimeZone) }

    override fun showNewUpdate() = once("showNewUpdate") { it.showNewUpdate() }

    /**
     * Kept rather than run once: the last error, null included, is shown again after re-attach
     * until a newer showError replaces it.
     */
    override fun showError(value: Throwable?) = state("showError") { it.showError(value) }
}
