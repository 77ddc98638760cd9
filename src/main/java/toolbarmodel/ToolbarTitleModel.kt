package toolbarmodel

/** What a toolbar shows as its title. */
data class ToolbarTitleModel(val title: String)
