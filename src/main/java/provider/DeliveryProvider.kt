/*
 * Holds the places an order can go to for one way of receiving it, plus the address chosen among
 * them. ProviderFactory builds one holder per way by filtering the city's data.
 */
package provider

import address.AddressResult
import model.Address
import model.City
import model.DepartmentModel

/** What one way to get the order offers: its [addresses] (saved addresses or departments) and the chosen one. */
class DeliveryProvider<T>(val addresses: List<T>, var selectedAddress: AddressResult?) {
    /**
     * This is a read-only view of selectedAddress. selectAddress or the public var are the only
     * ways to change it.
     */
    val address: AddressResult? get() = selectedAddress

    fun selectAddress(address: AddressResult) {
        selectedAddress = address
    }
}

object ProviderFactory {
    /**
     * Saved addresses with no cityId are kept along with those of this city. So an address with a
     * null city appears for every city.
     */
    fun delivery(city: City, addresses: List<Address>, selectedAddress: AddressResult?) =
        DeliveryProvider(addresses.filter { it.cityId == null || it.cityId == city.id }, selectedAddress)

    /**
     * Only departments that allow self pickup are kept.
     */
    fun self(city: City, selectedAddress: AddressResult?, cartId: Int?) =
        DeliveryProvider(city.departments.filter { it.hasSelfPickup }, selectedAddress)

    /**
     * Only departments that have a restaurant are kept.
     */
    fun restaurant(city: City, selectedAddress: AddressResult?, cartId: Int?) =
        DeliveryProvider(city.departments.filter { it.hasRestaurant }, selectedAddress)
}
