/*
 * Second zip step of GetBonusInfo, merging the user and bonus-program pair with the app settings.
 */
package app.onboarding

import model.BonusProgram
import model.User
import settings.AppSettings
import io.reactivex.rxjava3.functions.BiFunction

internal object ModelZipper :
    BiFunction<Pair<User, BonusProgram>, AppSettings, GetBonusInfo.Model> {
    override fun apply(userAndBonusProgram: Pair<User, BonusProgram>, settings: AppSettings): GetBonusInfo.Model {
        // Only the bonusSystem part of the settings is kept, and it is passed on even when null.
        return GetBonusInfo.Model(userAndBonusProgram.first, userAndBonusProgram.second, settings.bonusSystem)
    }
}
