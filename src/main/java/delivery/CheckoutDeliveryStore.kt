/*
 * Holds the checkout's delivery state: which delivery types the current city offers, one address
 * provider per type, the active type and the selected address. update() loads cart and user data
 * without touching the providers. The onCity* methods rebuild options and providers from a City,
 * using the addresses, selection and cart id stored at that moment. So update() must run first for
 * those values to reach the providers. changeDeliveryType moves the chosen address from the old
 * type's provider to the new one's.
 */
package delivery

import address.AddressResult
import address.AddressResultFactory
import model.Address
import domain.Cart
import model.City
import domain.Delivery
import model.Delivery.DeliveryType
import model.Delivery.DeliveryType.DELIVERY
import model.Delivery.DeliveryType.RESTAURANT
import model.Delivery.DeliveryType.SELF
import geo.GeoPoint
import provider.DeliveryProvider
import provider.ProviderFactory

class CheckoutDeliveryStore {

    /**
     * Holds one entry per type the current city offers, in the order DELIVERY, SELF, RESTAURANT.
     * It is replaced on every rebuild.
     */
    var deliveryOptions: List<Delivery> = emptyList()
        private set

    var deliveryType: DeliveryType = DELIVERY
        private set

    /**
     * Has one provider per entry in deliveryOptions. The whole map is replaced on each rebuild, so
     * state kept inside old providers is lost.
     */
    var providers = mapOf<DeliveryType, DeliveryProvider<*>>()
        private set

    var userAddresses: List<Address> = emptyList()
        private set

    var userLocation: GeoPoint? = null
        private set

    var cartId: Int? = null
        private set

    var selectedAddress: AddressResult? = null

    /**
     * Both values read from the provider of the current type. Before the first rebuild they are
     * empty and null.
     */
    val availableAddresses
        get() = currentProvider?.addresses ?: emptyList()

    val providerAddress
        get() = currentProvider?.address

    /**
     * This copies the provider's address only when it is non-null. A null provider address keeps
     * the previous selection.
     */
    private fun refreshSelectedAddress() {
        providerAddress?.let { providerAddress -> selectedAddress = providerAddress }
    }


    /**
     * Does nothing when there is no provider for the current type.
     */
    fun updateProviderAddress(newAddress: AddressResult) {
        currentProvider?.selectAddress(newAddress)
    }

    private val currentProvider
        get() = providers[deliveryType]

    val providerSelectedAddress
        get() = currentProvider?.selectedAddress


    fun update(
        cart: Cart,
        userLocation: GeoPoint?,
        userAddresses: List<Address>,
        preselectedType: DeliveryType?
    ) {
        this.userAddresses = userAddresses

        this.userLocation = userLocation
        cartId = cart.id
        // The cart's saved address wins. Failing that, the user location is used as a custom
        // address. With neither, the selection becomes null.
        selectedAddress = cart.address?.let {
            AddressResultFactory.fromAddress(it, cart.addressDetails)
        } ?: userLocation?.let { AddressResult.Custom.Location(it) }

        // A preselected type overrides the type stored in the cart. The new values reach providers
        // only on the next onCity* call.
        val selectedDeliveryType = preselectedType ?: cart.deliveryType

        if (selectedDeliveryType != deliveryType) {
            deliveryType = when (selectedDeliveryType) {
                // The three listed types are kept as they are, and any other value falls back to
                // DELIVERY.
                DELIVERY, SELF, RESTAURANT -> selectedDeliveryType
                else -> DELIVERY
            }
        }
    }


    private fun rebuildOptions(currentCity: City) {
        deliveryOptions = buildList {
            if (currentCity.hasDelivery) {
                add(Delivery(DELIVERY, false, null, null))
            }

            val departments = currentCity.departments

            // The any() check ensures that first() below has at least one department to read.
            if (departments.any { it.hasSelfPickup }) {

                val selfDepartments = departments.filter { it.hasSelfPickup }

                // The largest selfPickupAvailableFrom among the pickup departments is taken. For
                // values 0, 30 and 15 it gives 30, so newAvailable is true and availableFrom is
                // 30. If every value is 0, newAvailable is false and availableFrom is null.
                var maxSelf = selfDepartments.first().selfPickupAvailableFrom

                selfDepartments
                    .drop(1)
                    .forEach {
                        if (maxSelf < it.selfPickupAvailableFrom)
                            maxSelf = it.selfPickupAvailableFrom
                    }

                add(
                    Delivery(
                        type = SELF,
                        newAvailable = maxSelf > 0,
                        availableFrom = maxSelf.takeIf { it > 0 },
                        selfDepartments
                    )
                )
            }

            // Same maximum rule as for self pickup, applied to restaurantAvailableFrom.
            if (departments.any { it.hasRestaurant }) {

                val restaurants = departments.filter { it.hasRestaurant }

                var maxRestaurant = restaurants.first().restaurantAvailableFrom

                restaurants
                    .drop(1)
                    .forEach {
                        if (maxRestaurant < it.restaurantAvailableFrom)
                            maxRestaurant = it.restaurantAvailableFrom
                    }

                add(
                    Delivery(
                        type = RESTAURANT,
                        newAvailable = maxRestaurant > 0,
                        availableFrom = maxRestaurant.takeIf { it > 0 },
                        restaurants
                    )
                )
            }
        }

        // Each provider is built from the selectedAddress, userAddresses and cartId as they stand
        // now.
        providers = buildMap<DeliveryType, DeliveryProvider<*>> {
            deliveryOptions.map { it.type }.forEach {
                if (it == DELIVERY) {

                    this[it] = ProviderFactory.delivery(
                        city = currentCity,
                        addresses = userAddresses,
                        selectedAddress = selectedAddress
                    )
                }
                if (it == SELF) {
                    this[it] = ProviderFactory.self(
                        city = currentCity,
                        selectedAddress = selectedAddress,
                        cartId = cartId
                    )
                }
                if (it == RESTAURANT) {
                    this[it] = ProviderFactory.restaurant(
                        city = currentCity,
                        selectedAddress = selectedAddress,
                        cartId = cartId
                    )
                }
            }
        }

        // If the previous type is no longer offered, the first option is used. With no options at
        // all, first() throws NoSuchElementException.
        if (deliveryType !in deliveryOptions.map { it.type })
            deliveryType = deliveryOptions.first().type
    }

    /**
     * This takes the old provider's address before the providers are replaced, so the new ones
     * start from it.
     */
    fun onCityChanged(currentCity: City) {
        this.refreshSelectedAddress()

        rebuildOptions(currentCity)
    }

    /**
     * Clears the selection first, so the new providers are built with no selected address.
     */
    fun onCityReset(currentCity: City) {
        selectedAddress = null
        rebuildOptions(currentCity)
    }

    fun onCityUpdated(currentCity: City) {
        rebuildOptions(currentCity)
    }

    /**
     * The order matters. refreshSelectedAddress reads the old type's provider before the type
     * changes, and the address is then pushed to the new type's provider. If there is no provider
     * for the new type, the push does nothing.
     */
    fun changeDeliveryType(newDeliveryType: DeliveryType) {
        refreshSelectedAddress()

        deliveryType = newDeliveryType

        selectedAddress?.let {
            updateProviderAddress(it)
        }
    }

    /**
     * Only stores the location. It does not rebuild options or providers.
     */
    fun onUserLocationChanged(new: GeoPoint) {
        userLocation = new
    }
}
