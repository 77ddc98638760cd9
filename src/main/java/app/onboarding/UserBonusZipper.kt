/*
 * First zip step of GetBonusInfo, joining the user and the bonus program into a Pair, user first,
 * for ModelZipper to read.
 */
package app.onboarding

import model.BonusProgram
import model.User
import io.reactivex.rxjava3.functions.BiFunction

internal object UserBonusZipper : BiFunction<User, BonusProgram, Pair<User, BonusProgram>> {
    override fun apply(user: User, bonusProgram: BonusProgram): Pair<User, BonusProgram> {
        return Pair(user, bonusProgram)
    }
}
