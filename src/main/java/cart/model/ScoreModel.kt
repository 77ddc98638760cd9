package cart.model

/**
 * Immutable value object for average item score.
 */
data class ScoreModel(val scores: List<Int>,
                      val avgScore: Float,
                      val scoresCount : Int)
