package ru.obterel.android.presenter

import burger.ObserveBurgerMenuItems
import callback.ResultCallback
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import menu.MenuItem
import message.ObserveUnreadMessages
import model.User
import moxy.InjectViewState
import navigation.NavigationItem
import onboarding.GetSettingsUseCase
import app.onboarding.ObserveUserUpdates
import io.reactivex.rxjava3.kotlin.addTo
import rx.applySchedulers
import auth.UserState
import settings.AppSettings
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.view.state.MainMenuView

@InjectViewState
class BurgerMenuPresenter(
  private val settingsUseCase: GetSettingsUseCase,
  private val existUnreadMessagesSubject: ObserveUnreadMessages,
  private val userStateSubject: ObserveUserUpdates,
  private val getBurgerMenuNavigationItemsSubject: ObserveBurgerMenuItems,
) : BasePresenter<MainMenuView>() {

  private fun loadSettings(user: User) {
    settingsUseCase.execute(object : ResultCallback<AppSettings>() {
      override fun onSuccess(settings: AppSettings) {
        viewState.showBonusProgram(settings, user)
      }

      override fun onError(throwable: Throwable) = Unit
    }, null)
  }

  /**
   * Restaurant items always come first, then one entry per server item in input order, with its
   * link; an item that doesn't say is_external opens outside the app.
   */
  private fun buildNavigationItems(
    externalItems: List<MenuItem>,
    isRestaurantsVisible: Boolean,
  ): List<NavigationItem> =
    buildList<NavigationItem> {
      addAll(NavigationItem.restaurantItems(isRestaurantsVisible))
      addAll(externalItems.map { NavigationItem(null, it.title, it.image, it.isExternal ?: true, it.url.orEmpty()) })
    }

  fun observeNavigationItems() {
    getBurgerMenuNavigationItemsSubject.observe()
      .applySchedulers()
      .map { (visibilityState, menuItems) -> buildNavigationItems(menuItems, visibilityState) }
      .subscribeBy(
        onError = { viewState.showThrowError(it) },
        onNext = { viewState.showNavigationItems(it) },
      )
      .addTo(disposables)
  }

  private fun observeUserState() {
    userStateSubject.observeUserUpdates(object : Observer<UserState> {
      override fun onSubscribe(d: Disposable) {
        disposables.add(d)
      }

      // Every Authorized emission shows the user and then reloads settings for that user.
      // Unauthorized clears the user data with null.
      override fun onNext(userState: UserState) = when (userState) {
        is UserState.Unauthorized -> viewState.showUserData(null)
        is UserState.Authorized -> {
          viewState.showUserData(userState.user)
          loadSettings(userState.user)
        }
      }

      override fun onError(e: Throwable) = Unit
      override fun onComplete() = Unit
    })
  }

  private fun observeUnreadMessages() {
    // Only onNext is handled here, so errors from this stream never reach the view.
    existUnreadMessagesSubject.observe()
      .applySchedulers()
      .subscribeBy(onNext = { viewState.showUnreadMessages(it) })
      .addTo(disposables)
  }

  /**
   * Each of the three streams is subscribed once, when the first view attaches.
   */
  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    observeUserState()
    observeNavigationItems()
    observeUnreadMessages()
  }
}
