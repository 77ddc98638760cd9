/*
 * Pairs the welcome mile bonus from settings with the user's mile bonus.
 */
package app.onboarding

import model.User
import settings.AppSettings
import io.reactivex.rxjava3.functions.BiFunction

internal object WelcomeBonusZipper : BiFunction<User, AppSettings, Pair<Int, Int>> {
    override fun apply(user: User, settings: AppSettings): Pair<Int, Int> {
        val miles = settings.bonusSystem?.welcomeMileBonus
        val welcomeBonus = user.profile?.bonuses?.mileBonus
        // Both values must be non-null and the condition code must equal "app_first_register";
        // otherwise the thrown exception becomes the zipped Single's error.
        return if (miles != null && welcomeBonus != null && user.profile?.bonuses?.conditionCode == "app_first_register") {
            // The settings value comes first, the user value second.
            miles to welcomeBonus
        } else {
            throw IllegalArgumentException("No welcome bonuses")
        }
    }
}
