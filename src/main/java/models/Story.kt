package models

/** A story of the home screen: its page [id], cover image and title. */
data class Story(val id: Int, val imageUrl: String?, val title: String)
