package shared

import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router

/**
 * What an activity graph shares with the screens it hosts: its Cicerone router and navigator
 * holder.
 */
interface SharedComponent {
    fun getRouter(): Router
    fun getNavigatorHolder(): NavigatorHolder
}
