/*
 * Bridges MainMenuView's show calls to the drawer host's own methods. Each override only forwards
 * its arguments, so an implementer writes the named methods and gets the MainMenuView contract
 * through these defaults. For example, showUnreadMessages(true) becomes
 * setNotificationVisibility(true).
 */
package menu

import android.view.MotionEvent
import app.view.state.MainMenuView
import model.User
import navigation.NavigationItem
import settings.AppSettings

/**
 * The drawer host. It takes the side-menu commands under its own names.
 */
interface BurgerMenuView : MainMenuView {

    fun closeDrawerIfOpen(): Boolean

    fun applyInsetsToTexts()

    fun setNotificationVisibility(visibility: Boolean)

    fun onUserChanged(user: User?)

    fun onNavItemsLoaded(items: List<NavigationItem>)

    fun bindBonusCard(settings: AppSettings, user: User)

    fun hideKeyboardOnOutsideTouch(event: MotionEvent)

    override fun showUnreadMessages(unread: Boolean) = setNotificationVisibility(unread)

    override fun showUserData(user: User?) = onUserChanged(user)

    override fun showNavigationItems(navigationItems: List<NavigationItem>) = onNavItemsLoaded(navigationItems)

    override fun showBonusProgram(appSettings: AppSettings, user: User) = bindBonusCard(appSettings, user)
}
