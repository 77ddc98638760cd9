package app.view.state

import model.User
import moxy.MvpView
import navigation.NavigationItem
import settings.AppSettings

/**
 * The side menu: the user's header, bonus card, entries and the unread-chat mark.
 */
interface MainMenuView : MvpView {

    fun showUnreadMessages(unread: Boolean)

    fun showUserData(user: User?)

    fun showThrowError(error: Throwable)

    fun showNavigationItems(navigationItems: List<NavigationItem>)

    fun showBonusProgram(appSettings: AppSettings, user: User)
}
