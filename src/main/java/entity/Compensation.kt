package entity

/** A compensation the user may take instead of part of the order's price. */
data class Compensation(val id: Int, val name: String, val price: Float)
