package domain

import model.Address
import model.Delivery.DeliveryType
import model.DepartmentModel

/**
 * A way to get the order that a city offers, with the departments that serve it; [newAvailable]
 * when it takes orders only from [availableFrom] on.
 */
data class Delivery(
    val type: DeliveryType,
    val newAvailable: Boolean,
    val availableFrom: Long?,
    val departments: List<DepartmentModel>?,
)

/** The cart as checkout's delivery step reads it: its way to get the order and address. */
data class Cart(
    val id: Int?,
    val deliveryType: DeliveryType?,
    val address: Address?,
    val addressDetails: String?,
)
