package catalog

/**
 * The bonus card on the home screen: shown or not, and the user's bonus balance when there is one.
 */
data class BonusesModel(
    val visible: Boolean,
    val hasValue: Boolean,
    val value: String,
)
