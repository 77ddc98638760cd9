package button

/** The label of a basic button. */
data class AppBasicButtonStyle(val text: String)

/** Where the button sits: MODAL is the secondary button of a modal sheet. */
enum class AppButtonStyle { MODAL }
