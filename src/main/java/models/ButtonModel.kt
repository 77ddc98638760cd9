package models

/** A text button of a toolbar. */
data class ButtonModel(val text: String)
