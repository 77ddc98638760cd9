package uh

import dto.CityModel
import dto.CityZone
import dto.DepartmentModel
import dto.GeoAddress
import dto.PointDto
import dto.TimeSlot
import dto.UserProfile
import kh.AdditionalSale
import kh.Cart
import model.Point
import oh.Order

// Response bodies of the Retrofit services (ru.obterel.android.network.service).

/** A call that answers only whether it was done, with the server's message when it wasn't. */
data class SimpleResponse(val success: Boolean, val message: String?)

/** The cart after a cart change. */
data class CartResponse(val cart: Cart)

data class AdditionalSalesResponse(val sales: List<AdditionalSale>)

/** menu/popularSearchRequests: the popular requests, and the user's own. */
data class SearchHistoryResponse(val term: List<String>, val users: List<String>?)

/** cities/list: the cities with their departments, and the metro stations. */
data class CitiesResponse(val cities: List<CityModel>, val metro: List<MetroStation>?) {
    data class MetroStation(val name: String?, val point: Point?)
}

/** cities/departments: the departments of a city and its delivery zones. */
data class DepartmentsResponse(val departments: List<DepartmentModel>, val zones: List<CityZone>?)

data class SuggestionsResponse(val suggestions: List<GeoAddress>)

data class UserAddressesResponse(val addresses: List<GeoAddress>)

data class CoordinatesResponse(val lat: Double, val lng: Double)

/** geo/courierRoute: the courier's way and the delivery time it gives. */
data class CourierRouteResponse(val points: List<PointDto>?, val timeSlot: TimeSlot)

data class OrdersResponse(val orders: List<Order>, val count: Int?)

data class CancelOrderResponse(val isCancelled: Boolean, val message: String?)

data class ScoreOrderInfoResponse(val orderId: Int?, val title: String?)

data class ScoreResponse(val success: Boolean, val promocode: String?)

data class CardResponse(val savedCards: List<UserProfile.Card>?)

/** user/getAvailableRegisterTypes: the ways to log in, and the phone to call for an outgoing call. */
data class LoginTypesResponse(val tags: List<String>, val phone: String?)

/** user/clientAuthSocket: whether the phone is known, and the code to listen for on the socket. */
data class SocketResponse(
    val exists: Boolean,
    val confirmed: Boolean,
    val socketCode: String?,
    val phone: String?,
    val title: String?
)

/** user/brivoNo: the user's year in review, with its reward. */
data class BrivoNoResponse(
    val ordersCount: Int?,
    val savedMoney: Double?,
    val promocodesCount: Int?,
    val promocode: String?,
    /** "discount", "gift" or "bonus". */
    val promoType: String?
)

/** chat/start and chat/getOpenedChat. */
data class ChatResponse(val chatId: String?, val status: String?)

/** user/getMessages. */
data class MessagesResponse(val messages: List<Message>, val count: Int?) {
    data class Message(val id: String, val text: String?, val date: String?, val isIncoming: Boolean?, val isRead: Boolean?)
}
