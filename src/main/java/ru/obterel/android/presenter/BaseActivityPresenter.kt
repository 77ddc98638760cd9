package ru.obterel.android.presenter

import callback.ResultCallback
import catalog.UpdateCatalogUseCase
import errors.CartErrors
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import mapper.CartItemToStopListMapper
import model.Cart
import model.CartState
import model.User
import moxy.InjectViewState
import onboarding.GetUserUseCase
import io.reactivex.rxjava3.kotlin.addTo
import rx.applySchedulers
import io.reactivex.rxjava3.kotlin.subscribeBy
import usecase.CartStreamProvider
import usecase.ObserveLocalCartErrors
import usecase.TagAdapter
import app.view.state.StopListDialogView

@InjectViewState
class BaseActivityPresenter(
  private val localCartErrorSubject: ObserveLocalCartErrors,
  private val updateCatalogUseCase: UpdateCatalogUseCase,
  private val stopListSubject: CartStreamProvider,
  private val cartItemToStopListMapper: CartItemToStopListMapper,
  private val obtainCartUseCase: TagAdapter,
  private val getUserUseCase: GetUserUseCase,
) : BasePresenter<StopListDialogView>() {

  /**
   * Only the cached cart is requested here; refreshCart issues the full request with its own
   * params.
   */
  fun loadCart() {
    obtainCartUseCase.obtainCached()
  }

  fun loadUser(getUserFromRemoteUseCase: GetUserUseCase) {
    getUserUseCase.execute(UserLoadObserver(), null)
  }

  /**
   * Both outcomes are dropped, so nothing reaches the view from this load.
   */
  private class UserLoadObserver : ResultCallback<User>() {
    override fun onSuccess(user: User) = Unit
    override fun onError(throwable: Throwable) = Unit
  }

  fun refreshCart() {
    obtainCartUseCase.execute(
      object : ResultCallback<Cart>() {
        override fun onError(throwable: Throwable) = Unit
        override fun onSuccess(cart: Cart) = Unit
      },
      TagAdapter.Params(true),
    )
  }

  private fun showStopListDialog(stopListSubjectModel: CartState) {
    // Each item is mapped for the dialog, and the removeAll flag is passed through unchanged.
    viewState.showStopListDialog(stopListSubjectModel.items.map { cartItemToStopListMapper.map(it) }, stopListSubjectModel.removeAll)
  }

  fun observeStopListSubject() {
    stopListSubject
      .getCartsOnScheduler()
      .applySchedulers()
      .subscribeBy { showStopListDialog(it) }
      .addTo(disposables)
  }

  fun updateCatalog() {
    updateCatalogUseCase.execute(CatalogUpdateObserver(), null)
  }

  private class CatalogUpdateObserver : ResultCallback<Boolean>() {
    override fun onSuccess(o: Boolean) = Unit
    override fun onError(e: Throwable) = Unit
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    // The subscription is kept in disposables, so it is released along with the presenter's other
    // streams.
    localCartErrorSubject.observe(object : Observer<Throwable> {
      override fun onSubscribe(d: Disposable) {
        disposables.add(d)
      }

      // A CartUpdateRequired error starts a catalog update before the error is shown. Every other
      // error is only shown.
      override fun onNext(throwable: Throwable) =
        when (throwable) {
          is CartErrors.CartUpdateRequired -> {
            updateCatalog()
            viewState.showThrowError(throwable)
          }
          else -> viewState.showThrowError(throwable)
        }

      override fun onError(e: Throwable) = Unit
      override fun onComplete() = Unit
    })
    // This runs once per presenter, on first attach, so the stop-list stream is subscribed a
    // single time.
    observeStopListSubject()
  }
}
