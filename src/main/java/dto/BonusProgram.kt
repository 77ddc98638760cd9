package dto

/**
 * GET info/bonusProgram: the bonus program's levels.
 */
data class BonusProgram(
    val slots: List<Slot>,
    val id: Int,
    val title: String?,
    val description: String?,
    val rows: Int?,
    val count: Int?
) {
    data class Slot(val value: Int?, val name: String?, val firstValue: Int?, val image: String?)
}
