package address

import geo.GeoPoint
import model.Address

/** The address an order goes to: a saved one, or a point the user is at. */
sealed class AddressResult {
    data class Saved(val address: Address, val details: String?) : AddressResult()

    sealed class Custom : AddressResult() {
        data class Location(val point: GeoPoint) : Custom()
    }
}

object AddressResultFactory {
    fun fromAddress(address: Address, details: String?): AddressResult = AddressResult.Saved(address, details)
}
