package alert

/** The text an alert shows. */
data class AlertMessage(val text: String)

/** How an alert is laid out: MODAL is the centred text of a modal sheet. */
enum class AlertType { MODAL }
