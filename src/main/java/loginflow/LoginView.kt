/*
 * Declares the login screen's view commands for a Moxy presenter. The login type list uses
 * AddToEndSingleStrategy, so only its latest call is kept and replayed to a reattached view; the
 * phone login, next step and error commands run once and are not replayed.
 */
package loginflow

import auth.LoginType
import common.BaseView
import common.ErrorView
import common.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface LoginView : MvpView,
    BaseView,
    ErrorView,
    LoadingView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoginTypes(types: List<UiLoginTypeModel>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPhoneLogin(phone: String, type: LoginType)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNextStep()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(error: Throwable?)
}
