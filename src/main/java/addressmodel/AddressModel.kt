package addressmodel

import geo.GeoPoint
import model.Address
import model.Item
import model.PriceTime
import java.io.Serializable

/** What the map screen can pick: a department for pickup, or an address for delivery. */
sealed class AddressModel : Serializable {
    abstract val title: String?
    abstract val subtitle: String?

    data class Department(
        val id: Int,
        val location: GeoPoint,
        override val title: String?,
        override val subtitle: String?,
        val schedule: List<Item> = emptyList(),
    ) : AddressModel()

    /** A delivery address with its price and time, once known. */
    sealed class AddressResult : AddressModel() {
        abstract val address: Address
        abstract val deliveryInfo: PriceTime?

        override val title: String? get() = listOfNotNull(address.street, address.house).joinToString(", ")
        override val subtitle: String? get() = address.city

        /** The same kind of address with [info], at [address] (this one's unless given). */
        abstract fun withDeliveryInfo(info: PriceTime?, address: Address = this.address): AddressResult

        /** An address found on the map. */
        data class Delivery(
            override val address: Address,
            override val deliveryInfo: PriceTime? = null,
        ) : AddressResult() {
            override fun withDeliveryInfo(info: PriceTime?, address: Address) = copy(address = address, deliveryInfo = info)
        }

        /** One of the user's saved addresses. */
        data class UserAddress(
            override val address: Address,
            override val deliveryInfo: PriceTime? = null,
        ) : AddressResult() {
            val id: Int? get() = address.id
            val addressInfo: AddressInfo get() = AddressInfo(title.orEmpty())

            override fun withDeliveryInfo(info: PriceTime?, address: Address) = copy(address = address, deliveryInfo = info)
        }
    }

    data class AddressInfo(val shortName: String) : Serializable
}
