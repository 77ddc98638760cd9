package ru.obterel.android.presenter

import api.ApiException
import args.StopListItemArgs
import callback.ResultCallback
import logging.Logger
import model.Cart
import model.CartItem
import moxy.InjectViewState
import javax.inject.Inject
import usecase.ApproveIngredientChangeUseCase
import usecase.GetLastObtainedCartUseCase
import usecase.RemoveStopListItemsUseCase
import app.view.state.StopListView

@InjectViewState
class StopListPresenter @Inject constructor(
  private val getLastObtainedCartUseCase: GetLastObtainedCartUseCase,
  private val removeStopListItemsUseCase: RemoveStopListItemsUseCase,
  private val approvalIngredientChangeUseCase: ApproveIngredientChangeUseCase,
) : BasePresenter<StopListView>() {

  /**
   * These fields are set only by setDialogContent. Whether argsItems is initialized decides which
   * branch onFirstViewAttach takes.
   */
  private lateinit var title: String
  private lateinit var argsItems: List<StopListItemArgs>
  private lateinit var confirmText: String
  private lateinit var cancelText: String

  /**
   * Filled in onFirstViewAttach, from the dialog content when it was given, and never cleared.
   * removeItems sends whatever it holds at that moment.
   */
  private val stopItems = mutableListOf<CartItem>()

  fun approveIngredient(id: Int) {
    viewState.showLoading(true)
    approvalIngredientChangeUseCase.execute(
      object : ResultCallback<Cart>() {
        override fun onSuccess(cart: Cart) {
          viewState.showLoading(false)
          // closeScreen = false closes only the dialog after the approval succeeds.
          viewState.close(closeScreen = false)
        }

        override fun onError(throwable: Throwable) {
          viewState.showLoading(false)
          // ApiException errors are shown as they are. Any other failure gets the generic error.
          if (throwable is ApiException) {
            viewState.showThrowError(throwable)
          } else {
            viewState.showDefaultError()
          }
        }
      },
      id,
    )
  }

  fun removeItems(closeScreen: Boolean, isRemoveAllItems: Boolean) {
    viewState.showLoading(true)
    removeStopListItemsUseCase.execute(
      object : ResultCallback<Cart>() {
        override fun onSuccess(cart: Cart) {
          viewState.showLoading(false)
          viewState.close(closeScreen)
        }

        override fun onError(throwable: Throwable) {
          viewState.showLoading(false)
          Logger.log(throwable)
          viewState.showDefaultError()
        }
      },
      RemoveStopListItemsUseCase.Params(stopItems, isRemoveAllItems),
    )
  }

  fun setDialogContent(
    title: String,
    items: List<StopListItemArgs>,
    confirmText: String,
    cancelText: String,
  ) {
    this.title = title
    this.argsItems = items
    this.confirmText = confirmText
    this.cancelText = cancelText
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    getLastObtainedCartUseCase.execute(object : ResultCallback<Cart>() {
      override fun onSuccess(cart: Cart) {
        // Dialog content was passed in explicitly: show the matching cart items
        if (this@StopListPresenter::argsItems.isInitialized) {
          // Args with no cart item matching both id and option are dropped. If several items
          // match, only the first is used.
          val items = argsItems.mapNotNull { itemArgs ->
            cart.items.firstOrNull { item ->
              item.id == itemArgs.id && item.hasOption(itemArgs.option)
            }
          }
          stopItems += items
          viewState.renderStopListByArgs(
            items,
            title,
            confirmText,
            cancelText,
          )
          return
        }

        // An item is over its limit only when stockLimit is set and quantity exceeds it. For
        // example, limit 2 with quantity 3 is included, but quantity 2 is not.
        stopItems += cart.items.filter { it.stockLimit != null && it.quantity > it.stockLimit!! }
        if (stopItems.isNotEmpty()) {
          viewState.renderStopList(stopItems)
          return
        }

        // Handled restrictions are skipped. The first restriction whose ingredient is in any cart
        // item is rendered, and the return below stops the loop there.
        val unapprovedRestrictions = cart.restrictions.orEmpty().filter { restriction -> !restriction.isHandled }
        unapprovedRestrictions.forEach { restriction ->
          stopItems += cart.items.filter { item -> restriction.ingredientId in item.ingredientIds }
          if (stopItems.isNotEmpty()) {
            viewState.renderChangeIngredient(stopItems, restriction)
            return
          }
        }
      }

      override fun onError(throwable: Throwable) {
        viewState.showLoading(false)
        Logger.log(throwable)
        viewState.showDefaultError()
      }
    }, null)
  }
}
