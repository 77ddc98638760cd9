package rh

// Request bodies of the Retrofit services (ru.obterel.android.network.service).

/** cart/additionalProducts: product id to quantity. */
data class AdditionalItemsRequest(val products: Map<Int, Int>)

/** cart/paidByBonus: a sum of bonuses, or all that can be spent. */
data class BonusPaymentRequest(val bonuses: Int?, val paidAllBonus: Boolean?)

/** cart/deliveryTime: the chosen time, and what to do with positions that can't be made by then. */
data class CartTimeRequest(val time: String?, val stopListHandlingPolicy: String)

data class CityRequest(val cityId: Int)

data class CompensationsRequest(val compensations: List<Int>)

data class IngredientApprovalRequest(val ingredientId: Int, val isApproved: Boolean)

data class KitchenCommentsRequest(val itemId: Int, val comments: List<Int>)

data class PromoEventsRequest(val promoEvents: List<Int>)

data class PromocodeRequest(val promocode: String)

data class TogglePromoEventRequest(val id: Int, val isEnabled: Boolean)

data class RemoveHistoryRequest(val query: String)

/** geo/address: the address at a point; the price estimate is asked for when estimatePrice is true. */
data class AddressByCoordinatesRequest(val lat: Double, val lng: Double, val cityId: Int?, val estimatePrice: Boolean?)

/** geo/coordinates: where an address of a city is. */
data class CoordinatesRequest(val cityId: Int, val sub: String, val address: String)

data class RemoveAddressRequest(val id: Int)

/** geo/suggest: addresses of a city that match a word, nearest to a point first when one is given. */
data class SuggestRequest(val cityId: Int, val query: String, val lat: Double?, val lng: Double?)

data class FeedbackRequest(val message: String, val email: String?, val images: List<String>?)

data class AutoDiscountRequest(val orderId: Int)

data class CancelOrderRequest(val orderId: Int, val reason: String, val cancelConfirm: Boolean?)

data class CurrentOrderMessageRequest(val orderId: Int, val message: String)

/** orders/score: the user's mark of an order. */
data class OrderRequest(val orderId: Int, val score: Int, val comment: String?)

data class TipsRequest(val orderId: Int, val amount: Int)

data class BonusCardRequest(val cardNumber: String?)

data class CardTokenRequest(val cardId: Int)

/** POST user/profile. */
data class ProfileRequest(
    val email: String,
    val sex: Int?,
    val name: String,
    val birthday: String,
    val phone: String,
    val isSubscribed: Boolean?,
    val isSubscribedEmail: Boolean?
)

/** user/pushReceived: the push that was shown, by the ids it carried. */
data class PushReceivedRequest(val messageId: String?, val userId: String?)

data class PushTokenRequest(val pushToken: String, val pushSubscribed: Boolean, val pushService: String)

/** user/registerCheck: the SMS code (or the socket code) that confirms the phone. */
data class RegisterCheckRequest(
    val phone: String,
    val code: String,
    val socketCode: String,
    val pushSubscribed: Boolean,
    val pushService: String,
    val pushToken: String
)

/** user/register: send a code to the phone, by the given way (sms, call…). */
data class SmsCodeRequest(val phone: String, val type: String)
