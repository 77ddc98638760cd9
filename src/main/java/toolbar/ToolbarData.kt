package toolbar

/** What a screen's toolbar shows. */
data class ToolbarData(val title: String)
