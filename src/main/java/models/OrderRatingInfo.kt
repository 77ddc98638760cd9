package models

import java.util.Date

/** The last order waiting for the user's rating, as the home screen's rating sheet shows it. */
data class OrderRatingInfo(
    val orderId: Int,
    val number: String,
    val date: Date,
    val photos: List<String>,
)
