package text

/** A toolbar's title. */
data class TitleText(val text: String)
