/*
 * Backend stand-in: replaces the app's own server, which can't be had here (see README.md,
 * "Stand-ins"). A small HTTP server on the JDK's com.sun.net.httpserver that serves the
 * paths of the Retrofit services (ru.obterel.android.network.service) which the app's jobs call, with real logic over
 * the data file stubs/backend/data.json (cities, departments, delivery zones, streets and houses,
 * menu, settings, side menu, banners)
 * and state kept while it runs (users and their profiles, SMS codes, sessions, push tokens, carts,
 * orders). Its JSON is what the app's DTOs read: snake_case keys (dto.*, kh.*, uh.*, oh.*).
 *
 * Errors answer as the app's failure.ErrorFactory reads them: a status and {"message": "..."}.
 * No session (or an unknown one) is 403. Sessions come as "Authorization: Bearer <token>", the
 * cart as the "Shared-Cart" header.
 *
 * In place of other hosts that can't be had it serves the bank's payment page (pay/{order}) and
 * the SBP bank list (proxyapp/c2bmembers.json).
 *
 * Run: BackendStandIn.main([port [, data file]]) (port 8765 by default, as the app's base_url);
 * tests: BackendStandIn().start(port) … stop(); smsCode(phone) gives the last code sent.
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID

class BackendStandIn(dataFile: File = File(DEFAULT_DATA)) {

    private val data: JsonObject = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
    private val gson = Gson()
    private val random = SecureRandom()
    private var server: HttpServer? = null

    private class SmsCode(val code: String, val issuedAt: Long)

    private class Position(
        val id: Int,
        val productId: Int,
        var quantity: Double,
        var modifiers: JsonArray,
        var comments: JsonArray
    )

    private class CartState {
        val positions = mutableListOf<Position>()
        var nextPositionId = 1
        var cityId: Int? = null
        var deliveryType: String? = null
        var address: JsonObject? = null
        /** The way to pay chosen (cart/payment), and the compensations taken (cart/compensations). */
        var paymentType: String? = null
        var compensations: Set<Int> = emptySet()
        var departmentId: Int? = null
        var deliveryTime: String? = null
        var updatedAt: Long = System.currentTimeMillis()
        var lastUpdate: Long = 0
        /** The signed-in user the cart was last used by. */
        var phone: String? = null
        /** The additional products chosen: product id to count. */
        val extras = mutableMapOf<Int, Int>()
        /** The ingredient changes the user has approved. */
        val approved = mutableSetOf<Int>()
        /** The promo events a promo code unlocked, and those turned on. */
        val unlocked = mutableSetOf<Int>()
        val enabled = mutableSetOf<Int>()
        /** The gifts chosen: promo event id to product ids. */
        val gifts = mutableMapOf<Int, Set<Int>>()
        /** Bonuses to spend: all that may be, or [bonuses]. */
        var allBonuses = false
        var bonuses = 0
    }

    private class Chat(val id: String) {
        val messages = mutableListOf<JsonObject>()
        var finished = false
        var vote: Int? = null
    }

    /** A refusal: the status and the message the app shows. */
    private class Failure(val status: Int, message: String) : RuntimeException(message)

    private class Call(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val exchange: HttpExchange,
        val body: JsonObject,
        val id: String? = null
    ) {
        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

        /** The {id} part of the path. */
        fun pathId(): Int = id?.toIntOrNull() ?: throw Failure(404, "Не найдено")
    }

    private class Reply(val status: Int, val body: JsonElement?)

    private val smsCodes = HashMap<String, SmsCode>()
    private val sessions = HashMap<String, String>()
    private val profiles = LinkedHashMap<String, JsonObject>()
    private val pushTokens = HashMap<String, JsonObject>()
    private val receivedPushes = mutableListOf<JsonObject>()
    private val carts = HashMap<String, CartState>()
    /** The cart token each user last used, for the calls that send none. */
    private val userCarts = HashMap<String, String>()
    private val orders = HashMap<String, MutableList<JsonObject>>()
    private val addresses = HashMap<String, MutableList<JsonObject>>()
    /** Each user's support chats, the last one open unless finished. */
    private val chats = HashMap<String, MutableList<Chat>>()
    private var nextChatId = 1
    private var nextMessageId = 1
    /** Each user's searches, newest last; a guest's under "". */
    private val searches = HashMap<String, MutableList<String>>()
    private var nextAddressId = 1
    private val log = mutableListOf<String>()
    private var nextUserId = 1
    private var nextOrderId = 1
    private var nextCardId = 1
    /** The compensations orders have taken. */
    private val usedCompensations = mutableSetOf<Int>()

    private val routes: Map<String, (Call) -> Reply> = mapOf(
        "GET info/settings" to { _ ->
            ok(data.getAsJsonObject("settings").deepCopy().apply {
                addProperty("server_time", System.currentTimeMillis())
                getAsJsonObject("bonus").add("welcome_mile_bonus", data["welcome_bonus"])
            })
        },
        "GET info/getSidebarMenuMobile" to { _ -> ok(data["sidebar_menu"]) },
        "GET info/banners" to { _ -> ok(data["banners"]) },
        "GET info/bonusProgram" to { _ -> ok(data["bonus_program"]) },
        "GET cities/list" to ::citiesList,
        "GET cities/departments" to ::departments,
        "POST geo/address" to ::geoAddress,
        "GET geo/priceTime" to ::priceTime,
        "POST geo/suggest" to ::suggest,
        "POST geo/coordinates" to ::coordinates,
        "GET menu/catalog" to ::catalog,
        "GET menu/recommendedProducts" to { _ -> ok(JsonObject().apply { add("sales", recommended()) }) },
        "GET menu/categories" to { call -> city(call.query["city_id"]); ok(catalogData()["promotions"]) },
        "GET user/getAvailableRegisterTypes" to { _ -> ok(data["login_types"]) },
        "POST user/register" to ::register,
        "POST user/registerCheck" to ::registerCheck,
        "POST user/login" to ::registerCheck,
        "GET user/profile" to { call -> ok(profiles.getValue(requireUser(call))) },
        "POST user/profile" to ::updateProfile,
        "POST user/removeProfile" to ::removeProfile,
        "POST user/setDefaultCardId" to ::setDefaultCard,
        "POST user/deleteCardToken" to ::deleteCard,
        "GET chat/getOpenedChat" to { call -> ok(chatJson(openChat(requireUser(call)))) },
        "POST chat/start" to { call -> val phone = requireUser(call); ok(chatJson(openChat(phone) ?: startChat(phone))) },
        "GET user/getMessages" to ::chatMessages,
        "POST chat/sendMessage" to ::sendChatMessage,
        "POST chat/finish" to ::finishChat,
        "POST chat/vote" to ::voteChat,
        "POST orders/cancel" to ::cancelOrder,
        "POST user/push" to ::savePushToken,
        "POST user/pushReceived" to ::pushReceived,
        "GET cart" to { call -> ok(cartJson(call, cart(call))) },
        "DELETE cart" to ::deleteCart,
        "POST cart/product" to ::changeProduct,
        "POST cart/products" to ::changeProducts,
        "POST cart/city" to ::cartCity,
        "POST cart/send" to ::sendOrder,
        "POST cart/delivery" to ::cartDelivery,
        "POST cart/additionalProducts" to ::additionalProducts,
        "POST cart/ingredientChangeApproval" to ::approveIngredient,
        "POST cart/paidByBonus" to ::payByBonus,
        "POST cart/promocode" to ::promoCode,
        "POST cart/togglePromoevent" to ::togglePromoEvent,
        "POST cart/promoevents" to ::enablePromoEvents,
        "POST cart/giftsAll" to ::selectGifts,
        "GET orders/current" to ::currentOrder,
        "GET orders/list" to ::orderList,
        "GET orders/details/{id}" to ::orderDetails,
        "POST cart/payment" to ::cartPayment,
        "POST cart/compensations" to ::cartCompensations,
        "GET proxyapp/c2bmembers.json" to { _ -> ok(data["sbp_members"]) },
        "GET menu/product/{id}" to { call -> city(call.query["city_id"]); ok(product(call.pathId())) },
        "POST user/clientAuthSocket" to ::clientAuthSocket,
        "GET user/brivoNo" to ::brivoNo,
        "GET address" to ::addresses,
        "POST address/edit" to ::editAddress,
        "POST address/delete" to ::deleteAddress,
        "GET menu/search" to ::search,
        "GET menu/popularSearchRequests" to ::searchHistory,
        "POST menu/removeSearchRequest" to ::removeSearchRequest,
        "GET info/promoPage/{id}" to ::promoPage,
        "GET orders/scoreOrderInfo" to ::scoreOrderInfo,
        "POST orders/score" to ::scoreOrder,
        "POST cart/deliveryTime" to ::cartTime
    )

    /** Starts serving on 127.0.0.1:[port] (0 takes a free port, see [port]). */
    fun start(port: Int = DEFAULT_PORT): BackendStandIn {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.createContext("/pay/") { exchange -> payPage(exchange) }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The port it serves on. */
    val port: Int
        get() = server!!.address.port

    /** The last code sent to [phone] by user/register and not used yet. */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]?.code

    /** The orders of [phone], oldest first. */
    @Synchronized
    fun orders(phone: String): List<JsonObject> = orders[phone].orEmpty().map { it.deepCopy() }

    /** "METHOD path" of every request served so far, in order. */
    @Synchronized
    fun requests(): List<String> = log.toList()

    /** The positions of the cart [token], in order: product id to quantity. */
    @Synchronized
    fun cartLines(token: String): List<Pair<Int, Double>> = carts[token]?.positions.orEmpty().map { it.productId to it.quantity }

    /** The cart [token] as GET cart answers it. */
    @Synchronized
    fun cart(token: String): JsonObject = cartJson(token, carts.getOrPut(token) { CartState() })

    /** The profile of [phone] as user/profile answers it, null when there is none. */
    @Synchronized
    fun profile(phone: String): JsonObject? = profiles[phone]?.deepCopy()

    /** The support operator writes to [phone]'s chat (a new one when none is open). */
    @Synchronized
    fun operatorMessage(phone: String, text: String) {
        addMessage(openChat(phone) ?: startChat(phone), text, incoming = true)
    }

    /** The texts of [phone]'s chat messages, oldest first, the user's marked "> ". */
    @Synchronized
    fun chatTexts(phone: String): List<String> = chats[phone].orEmpty().flatMap { it.messages }
        .map { (if (it["is_incoming"].asBoolean) "" else "> ") + it["text"].asString }

    /** The last push token registered for [phone] (or, before any login, for ""). */
    @Synchronized
    fun pushToken(phone: String): String? = pushTokens[phone]?.get("push_token")?.takeUnless { it.isJsonNull }?.asString

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.trimStart('/')
            val query = parseQuery(exchange.requestURI.rawQuery)
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val json = text.takeIf { it.isNotBlank() }?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
            // A list body (cart/giftsAll) comes to the route as its "items"
            val body = json?.takeIf { it.isJsonObject }?.asJsonObject
                ?: JsonObject().apply { json?.takeIf { it.isJsonArray }?.let { add("items", it) } }
            // A last path segment that is a number is the {id} of the route
            val id = path.substringAfterLast('/').takeIf { last -> last.isNotEmpty() && last.all { it.isDigit() } }
            val route = routes["${exchange.requestMethod} $path"]
                ?: id?.let { routes["${exchange.requestMethod} ${path.substringBeforeLast('/')}/{id}"] }
            val call = Call(exchange.requestMethod, path, query, exchange, body, id)
            synchronized(this) {
                log.add("${call.method} ${call.path}")
                route ?: throw Failure(404, "Нет такого метода: ${call.method} ${call.path}")
                route(call)
            }
        } catch (failure: Failure) {
            Reply(failure.status, message(failure.message))
        } catch (e: Exception) {
            Reply(500, message("Ошибка сервера: ${e.message}"))
        }
        val bytes = reply.body?.let { gson.toJson(it).toByteArray(Charsets.UTF_8) } ?: ByteArray(0)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    // --- info, cities, menu

    private fun citiesList(call: Call): Reply {
        val cities = JsonArray()
        cityData().forEach { city ->
            cities.add(city.asJsonObject.deepCopy().apply { remove("zones"); remove("streets") })
        }
        return ok(JsonObject().apply {
            add("cities", cities)
            add("metro", data["metro"])
        })
    }

    private fun departments(call: Call): Reply {
        val selected = call.query["city_id"]?.let { listOf(city(it)!!) } ?: cityData().map { it.asJsonObject }
        val departments = JsonArray()
        val zones = JsonArray()
        selected.forEach { city ->
            departments.addAll(city.getAsJsonArray("shops"))
            zones.addAll(city.getAsJsonArray("zones"))
        }
        return ok(JsonObject().apply {
            add("departments", departments)
            add("zones", zones)
        })
    }

    private fun catalog(call: Call): Reply {
        city(call.query["city_id"])
        val catalog = catalogData()
        return ok(JsonObject().apply {
            add("promotions", catalog["promotions"])
            add("items", catalog["items"])
            add("categories", catalog["categories"])
        })
    }

    /**
     * The enabled products whose name holds the query, any case; the query goes to the caller's
     * search history. An empty query is refused.
     */
    private fun search(call: Call): Reply {
        val query = call.query["query"]?.trim().orEmpty()
        if (query.isEmpty()) throw Failure(400, "Введите запрос")
        val own = searches.getOrPut(sessionPhone(call) ?: "") { mutableListOf() }
        own.remove(query)
        own.add(query)
        val found = JsonArray()
        catalogData().getAsJsonArray("items").map { it.asJsonObject }
            .filter { it["is_enable"].asBoolean && it["name"].asString.contains(query, ignoreCase = true) }
            .take(call.query["limit"]?.toInt() ?: Int.MAX_VALUE)
            .forEach { found.add(it) }
        return ok(JsonObject().apply {
            add("items", found)
            add("categories", catalogData()["categories"])
        })
    }

    /** The caller's searches, newest first, and the most asked of everyone's (term). */
    private fun searchHistory(call: Call): Reply {
        val popular = JsonArray()
        searches.values.flatten().groupingBy { it }.eachCount().entries.sortedByDescending { it.value }
            .take(5).forEach { popular.add(it.key) }
        val own = JsonArray()
        searches[sessionPhone(call) ?: ""].orEmpty().reversed().forEach { own.add(it) }
        return ok(JsonObject().apply {
            add("term", popular)
            add("users", own)
        })
    }

    private fun removeSearchRequest(call: Call): Reply {
        val query = call.body.string("query") ?: throw Failure(400, "Не указан запрос")
        val removed = searches[sessionPhone(call) ?: ""]?.remove(query) == true
        return ok(simple(removed, if (removed) null else "Запроса нет в истории"))
    }

    /** A story: the banner of that id, as a page of its own. */
    private fun promoPage(call: Call): Reply {
        val banners = data.getAsJsonObject("banners")
        val banner = banners.getAsJsonArray("items").map { it.asJsonObject }.firstOrNull { it["id"].asInt == call.pathId() }
            ?: throw Failure(404, "Страница не найдена")
        return ok(JsonObject().apply {
            add("version", banners["version"])
            add("title", banner["title"])
            add("items", JsonArray().apply { add(banner) })
        })
    }

    /** The groups of products offered beside the cart, with those products as the menu has them. */
    private fun recommended(): JsonArray {
        val sales = JsonArray()
        data.getAsJsonArray("recommended").map { it.asJsonObject }.forEach { group ->
            val products = JsonArray()
            group.getAsJsonArray("product_ids").forEach { products.add(product(it.asInt)) }
            sales.add(JsonObject().apply {
                add("name", group["name"])
                add("products", products)
            })
        }
        return sales
    }

    private fun cityData(): JsonArray = data.getAsJsonArray("cities")

    /** The delivery zone of the city whose bounds hold the point, if any. */
    private fun zone(cityId: Int?, lat: Double?, lng: Double?): JsonObject? {
        if (lat == null || lng == null) return null
        return cityData().map { it.asJsonObject }.filter { cityId == null || it["id"].asInt == cityId }
            .flatMap { it.getAsJsonArray("zones").map { zone -> zone.asJsonObject } }
            .firstOrNull { zone ->
                val bounds = zone.getAsJsonObject("bounds")
                val nw = bounds.getAsJsonObject("nw")
                val se = bounds.getAsJsonObject("se")
                lat <= nw["lat"].asDouble && lat >= se["lat"].asDouble && lng >= nw["lng"].asDouble && lng <= se["lng"].asDouble
            }
    }

    private fun catalogData(): JsonObject = data.getAsJsonObject("catalog")

    /** The city of a city_id, null when none is given; an unknown one is refused. */
    private fun city(cityId: String?): JsonObject? {
        cityId ?: return null
        return cityData().map { it.asJsonObject }.firstOrNull { it["id"].asString == cityId }
            ?: throw Failure(404, "Город не найден")
    }

    private fun product(id: Int): JsonObject =
        catalogData().getAsJsonArray("items").map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
            ?: throw Failure(404, "Товар не найден")

    // --- users

    private fun register(call: Call): Reply {
        val phone = call.body.string("phone")
        if (phone == null) {
            // user/register without a phone is the bonus-card request of a logged-in user
            val profile = profiles.getValue(requireUser(call))
            val number = call.body.string("card_number") ?: (1..12).joinToString("") { random.nextInt(10).toString() }
            profile.addProperty("card", number)
            return ok(simple(true, null))
        }
        val length = data["sms_code_length"].asInt
        val code = (1..length).joinToString("") { random.nextInt(10).toString() }
        smsCodes[phone] = SmsCode(code, System.currentTimeMillis())
        return ok(JsonObject().apply {
            addProperty("length", length)
            addProperty("ttl", data["sms_code_ttl"].asInt)
        })
    }

    private fun registerCheck(call: Call): Reply {
        val phone = call.body.string("phone") ?: throw Failure(400, "Не указан телефон")
        val sent = smsCodes[phone] ?: throw Failure(400, "Код не запрашивался")
        if (System.currentTimeMillis() - sent.issuedAt > data["sms_code_ttl"].asLong * 1000) {
            smsCodes.remove(phone)
            throw Failure(400, "Код устарел, запросите новый")
        }
        if (call.body.string("code") != sent.code) throw Failure(400, "Неверный код")
        smsCodes.remove(phone)
        val profile = profiles.getOrPut(phone) { newProfile(phone) }
        val token = UUID.randomUUID().toString()
        sessions[token] = phone
        // user/registerCheck names the push token push_token, user/login (AccountRemoteDataSource.login) pushToken
        val pushToken = call.body.string("push_token") ?: call.body.string("pushToken")
        if (!pushToken.isNullOrEmpty()) pushTokens[phone] = JsonObject().apply { addProperty("push_token", pushToken) }
        return ok(auth(profile, token))
    }

    private fun updateProfile(call: Call): Reply {
        val phone = requireUser(call)
        val profile = profiles.getValue(phone)
        call.body.string("name")?.let { profile.addProperty("first_name", it) }
        call.body.string("email")?.let { profile.addProperty("email", it) }
        listOf("birthday", "sex", "is_subscribed", "is_subscribed_email").forEach { key ->
            call.body[key]?.let { profile.add(key, it) }
        }
        call.body["is_subscribed"]?.takeUnless { it.isJsonNull }?.let {
            profile.getAsJsonObject("flags").add("is_notification_agreed", it)
        }
        return ok(auth(profile, bearer(call)))
    }

    private fun savePushToken(call: Call): Reply {
        pushTokens[sessionPhone(call) ?: ""] = call.body
        return Reply(200, null)
    }

    private fun pushReceived(call: Call): Reply {
        receivedPushes.add(call.body)
        return Reply(200, null)
    }

    /** The account is deleted with its sessions, addresses, orders and chats. */
    private fun removeProfile(call: Call): Reply {
        val phone = requireUser(call)
        listOf(profiles, addresses, orders, chats).forEach { it.remove(phone) }
        sessions.values.removeAll { it == phone }
        return ok(simple(true, null))
    }

    /** The user's saved card the call names (card_id); an unknown one is refused. */
    private fun savedCard(call: Call): Pair<JsonArray, JsonObject> {
        val cards = profiles.getValue(requireUser(call)).getAsJsonArray("saved_cards")
        val card = cards.map { it.asJsonObject }.firstOrNull { it["id"].asInt == call.body["card_id"]?.asInt } ?: throw Failure(404, "Карта не найдена")
        return cards to card
    }

    private fun cardsReply(cards: JsonArray): Reply = ok(JsonObject().apply { add("saved_cards", cards) })

    /** The card the user pays with by default: it alone is selected. */
    private fun setDefaultCard(call: Call): Reply {
        val (cards, card) = savedCard(call)
        cards.forEach { it.asJsonObject.addProperty("is_selected", it == card) }
        return cardsReply(cards)
    }

    private fun deleteCard(call: Call): Reply {
        val (cards, card) = savedCard(call)
        cards.remove(card)
        return cardsReply(cards)
    }

    // --- support chat

    private fun openChat(phone: String): Chat? = chats[phone]?.lastOrNull()?.takeUnless { it.finished }

    private fun startChat(phone: String): Chat = Chat((nextChatId++).toString()).also { chats.getOrPut(phone) { mutableListOf() }.add(it) }

    private fun chatJson(chat: Chat?): JsonObject = JsonObject().apply {
        addProperty("chat_id", chat?.id)
        addProperty("status", chat?.let { if (it.finished) "finished" else "opened" })
    }

    /** The chat of the user that the call names; a finished one takes no more messages. */
    private fun userChat(call: Call): Chat {
        val chat = chats[requireUser(call)].orEmpty().firstOrNull { it.id == call.body.string("chat_id") }
            ?: throw Failure(404, "Чат не найден")
        if (chat.finished) throw Failure(400, "Чат завершён")
        return chat
    }

    private fun addMessage(chat: Chat, text: String, incoming: Boolean) {
        chat.messages.add(JsonObject().apply {
            addProperty("id", (nextMessageId++).toString())
            addProperty("text", text)
            addProperty("date", System.currentTimeMillis().toString())
            addProperty("is_incoming", incoming)
            addProperty("is_read", !incoming)
        })
    }

    /** The user's messages of every chat, oldest first: the newest max_records after skipping offset of them. */
    private fun chatMessages(call: Call): Reply {
        val all = chats[requireUser(call)].orEmpty().flatMap { it.messages }
        val offset = call.query["offset"]?.toInt() ?: 0
        val count = call.query["max_records"]?.toInt() ?: all.size
        return ok(JsonObject().apply {
            add("messages", JsonArray().apply { all.dropLast(offset).takeLast(count).forEach { add(it) } })
            addProperty("count", all.size)
        })
    }

    private fun sendChatMessage(call: Call): Reply {
        val chat = userChat(call)
        val text = call.body.string("message")?.trim().orEmpty()
        if (text.isEmpty()) throw Failure(400, "Напишите сообщение")
        addMessage(chat, text, incoming = false)
        return ok(simple(true, null))
    }

    private fun finishChat(call: Call): Reply {
        userChat(call).finished = call.body["is_finished"]?.asBoolean ?: true
        return ok(simple(true, null))
    }

    /** The user rates a chat, finished or not, from 1 to 5. */
    private fun voteChat(call: Call): Reply {
        val chat = chats[requireUser(call)].orEmpty().firstOrNull { it.id == call.body.string("chat_id") } ?: throw Failure(404, "Чат не найден")
        chat.vote = call.body["vote"]?.asInt?.takeIf { it in 1..5 } ?: throw Failure(400, "Оценка от 1 до 5")
        return ok(simple(true, null))
    }

    private fun newProfile(phone: String): JsonObject = JsonObject().apply {
        addProperty("id", nextUserId++)
        addProperty("phone", phone)
        add("last_name", JsonNull.INSTANCE)
        add("first_name", JsonNull.INSTANCE)
        addProperty("bonus_points", data["welcome_bonus"].asInt)
        // A customer the data file knows comes with their bonus card
        data.getAsJsonArray("customers").map { it.asJsonObject }.firstOrNull { it.string("phone") == phone }?.let { customer ->
            add("card", customer["card"])
            add("bonus_points", customer["bonus_points"])
        }
        add("email", JsonNull.INSTANCE)
        addProperty("pay_method", "cash")
        add("flags", JsonObject().apply {
            addProperty("gift_selected", false)
            addProperty("cutlery_selected", false)
            addProperty("is_data_processed", true)
            addProperty("is_notification_agreed", true)
            addProperty("is_delivery_agreed", false)
        })
        add("labels", JsonArray())
        add("saved_cards", JsonArray())
        add("badges", JsonArray())
        addProperty("is_subscribed", true)
        addProperty("is_subscribed_email", false)
        // The user's own code to invite friends with
        val code = "OBED%04d".format(this["id"].asInt)
        add("referral", data.getAsJsonObject("referral").deepCopy().apply {
            addProperty("code", code)
            addProperty("share_message", this["share_message"].asString.replace("{code}", code))
        })
    }

    private fun auth(profile: JsonObject, token: String?): JsonObject = JsonObject().apply {
        add("profile", profile)
        addProperty("token", token)
    }

    private fun bearer(call: Call): String? = call.header("Authorization")?.removePrefix("Bearer ")?.trim()

    private fun sessionPhone(call: Call): String? = bearer(call)?.let { sessions[it] }

    /** The phone of the session's user; without a session the call is refused with 403. */
    private fun requireUser(call: Call): String = sessionPhone(call) ?: throw Failure(403, "Войдите, чтобы продолжить")

    // --- cart

    private fun cart(call: Call): CartState {
        val token = call.header("Shared-Cart")?.takeIf { it.isNotEmpty() }
            ?: sessionPhone(call)?.let { userCarts[it] } ?: throw Failure(400, "Не передан токен корзины")
        return carts.getOrPut(token) { CartState() }.also { cart ->
            sessionPhone(call)?.let { cart.phone = it; userCarts[it] = token }
        }
    }

    private fun changed(cart: CartState) {
        // Two changes within one millisecond still get distinct times
        cart.updatedAt = maxOf(System.currentTimeMillis(), cart.lastUpdate + 1)
        cart.lastUpdate = cart.updatedAt
        // An emptied cart keeps no extras
        if (cart.positions.isEmpty()) cart.extras.clear()
    }

    /**
     * With cart_item_id: sets that position to quantity (0 or less removes it), with the given
     * modifiers and comments. Without: adds quantity of the product, to the position with the same
     * product and modifiers if there is one.
     */
    private fun changeProduct(call: Call): Reply {
        val cart = cart(call)
        val body = call.body
        val quantity = body["quantity"]?.asDouble ?: 1.0
        val modifiers = body["modifiers"]?.takeIf { it.isJsonArray }?.asJsonArray
        val comments = body["comments"]?.takeIf { it.isJsonArray }?.asJsonArray
        val cartItemId = body["cart_item_id"]?.takeUnless { it.isJsonNull }?.asInt
        if (cartItemId != null) {
            val position = cart.positions.firstOrNull { it.id == cartItemId } ?: throw Failure(404, "Позиция не найдена в корзине")
            position.quantity = quantity
            modifiers?.let { checkModifiers(product(position.productId), it); position.modifiers = it }
            comments?.let { position.comments = it }
        } else {
            val productId = body["product_id"]?.asInt ?: throw Failure(400, "Не указан товар")
            val product = product(productId)
            if (!product["is_enable"].asBoolean) throw Failure(400, "«${product["name"].asString}» сейчас недоступен")
            val mods = modifiers ?: JsonArray()
            checkModifiers(product, mods)
            val same = cart.positions.firstOrNull { it.productId == productId && it.modifiers == mods }
            if (same != null) {
                same.quantity += quantity
                comments?.let { same.comments = it }
            } else if (quantity > 0) {
                cart.positions.add(Position(cart.nextPositionId++, productId, quantity, mods, comments ?: JsonArray()))
            }
        }
        cart.positions.removeAll { it.quantity <= 0 }
        changed(cart)
        return ok(JsonObject().apply { add("cart", cartJson(call, cart)) })
    }

    /** Sets the quantity (and modifiers) of each listed position; is_full removes the unlisted ones. */
    private fun changeProducts(call: Call): Reply {
        val cart = cart(call)
        val items = call.body["items"]?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
        val listed = mutableSetOf<Int>()
        items.map { it.asJsonObject }.forEach { item ->
            val id = item["id"].asInt
            listed.add(id)
            val position = cart.positions.firstOrNull { it.id == id } ?: throw Failure(404, "Позиция не найдена в корзине")
            position.quantity = item["quantity"].asDouble
            item["modifiers"]?.takeIf { it.isJsonArray }?.asJsonArray?.let {
                checkModifiers(product(position.productId), it)
                position.modifiers = it
            }
        }
        if (call.body["is_full"]?.asBoolean == true) cart.positions.removeAll { it.id !in listed }
        cart.positions.removeAll { it.quantity <= 0 }
        changed(cart)
        return ok(JsonObject().apply { add("cart", cartJson(call, cart)) })
    }

    private fun deleteCart(call: Call): Reply {
        val cart = cart(call)
        cart.positions.clear()
        if (call.query["save_delivery"] != "true") {
            cart.deliveryType = null
            cart.address = null
            cart.departmentId = null
        }
        changed(cart)
        return ok(JsonObject().apply { add("cart", cartJson(call, cart)) })
    }

    private fun cartCity(call: Call): Reply {
        val cart = cart(call)
        val city = city(call.body["city_id"]?.asString) ?: throw Failure(400, "Не указан город")
        cart.cityId = city["id"].asInt
        changed(cart)
        return ok(JsonObject().apply { add("cart", cartJson(call, cart)) })
    }

    /** The time the order is wanted for, in the cart city's time zone; a time past is refused, none is as soon as possible. */
    private fun cartTime(call: Call): Reply {
        val cart = cart(call)
        val time = call.body.string("time")
        if (time != null) {
            val zone = java.time.ZoneId.of(cartJson(call, cart)["time_zone"].asString)
            val at = java.time.LocalDateTime.parse(time, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            if (at.atZone(zone).toInstant().isBefore(Instant.now())) throw Failure(400, "Это время уже прошло")
        }
        cart.deliveryTime = time
        changed(cart)
        return ok(JsonObject().apply { add("cart", cartJson(call, cart)) })
    }

    /**
     * How the cart goes: delivery to an address of the city, or pickup (self, hall, self_car) at a
     * department of it. Answers the cart, no stop-list positions (every product on the menu can be
     * made) and no separate menu.
     */
    private fun cartDelivery(call: Call): Reply {
        val cart = cart(call)
        val type = call.body.string("delivery_type") ?: throw Failure(400, "Не указан способ получения")
        val city = city(call.body.string("city_id")) ?: cart.cityId?.let { city(it.toString()) }
        if (type == "delivery") {
            val address = call.body["address"]?.takeIf { it.isJsonObject }?.asJsonObject
                ?: throw Failure(400, "Укажите адрес доставки")
            if (city != null && !city["is_delivery_available"].asBoolean) throw Failure(400, "В этом городе нет доставки")
            zone(city?.get("id")?.asInt, address.double("lat"), address.double("lng")) ?: throw Failure(400, OUTSIDE_ZONES)
            cart.address = address
            cart.departmentId = null
        } else {
            val departmentId = call.body["restaurant_id"]?.takeUnless { it.isJsonNull }?.asInt
                ?: throw Failure(400, "Выберите ресторан")
            val department = (city?.let { listOf(it) } ?: cityData().map { it.asJsonObject })
                .flatMap { it.getAsJsonArray("shops").map { shop -> shop.asJsonObject } }
                .firstOrNull { it["id"].asInt == departmentId } ?: throw Failure(404, "Ресторан не найден")
            cart.departmentId = department["id"].asInt
            cart.address = null
        }
        cart.deliveryType = type
        city?.let { cart.cityId = it["id"].asInt }
        changed(cart)
        return ok(JsonObject().apply {
            add("cart", cartJson(call, cart))
            add("items", JsonArray())
        })
    }

    private fun checkModifiers(product: JsonObject, modifiers: JsonArray) {
        modifiers.map { it.asJsonObject }.forEach { modifier(product, it["id"].asInt) }
    }

    private fun modifier(product: JsonObject, id: Int): JsonObject =
        product.getAsJsonArray("available_modifiers")?.map { it.asJsonObject }?.firstOrNull { it["id"].asInt == id }
            ?: throw Failure(400, "Добавка не найдена")

    private fun cartJson(call: Call, cart: CartState): JsonObject = cartJson(call.header("Shared-Cart"), cart)

    /** The price of one piece of the position: its product with the chosen modifiers. */
    private fun price(position: Position): Double {
        val product = product(position.productId)
        return product["price"].asDouble + position.modifiers.map { it.asJsonObject }
            .sumOf { modifier(product, it["id"].asInt)["price"].asDouble * (it["amount"]?.asInt ?: 1) }
    }

    /** How many of a product can be made now, when the data file counts them. */
    private fun stock(productId: Int): Int? = data.getAsJsonObject("stock")[productId.toString()]?.asInt

    /** The ingredient changes that touch the cart's positions. */
    private fun changes(cart: CartState): List<JsonObject> = data.getAsJsonArray("ingredient_changes").map { it.asJsonObject }
        .filter { change -> change.getAsJsonArray("product_ids").any { id -> cart.positions.any { it.productId == id.asInt } } }

    /** The additional-products groups: pieces of the group's category in the cart get one of them free each. */
    private fun extraGroups(): List<JsonObject> = data.getAsJsonArray("additional_products").map { it.asJsonObject }

    private fun freeExtras(cart: CartState, group: JsonObject): Int = cart.positions
        .filter { position -> product(position.productId).getAsJsonArray("category_tag_ids").any { it.asInt == group["free_per_category"].asInt } }
        .sumOf { it.quantity }.toInt()

    private fun chosenExtras(cart: CartState, group: JsonObject): Int =
        group.getAsJsonArray("products").sumOf { cart.extras[it.asJsonObject["id"].asInt] ?: 0 }

    /** The promo events open to the cart: those without a code, and those its promo codes unlocked. */
    private fun promoEvents(cart: CartState): List<JsonObject> = data.getAsJsonArray("promo_events").map { it.asJsonObject }
        .filter { it.string("promo_code") == null || it["id"].asInt in cart.unlocked }

    private fun isActive(cart: CartState, event: JsonObject, sum: Double): Boolean =
        event["id"].asInt in cart.enabled && sum >= event["min_sum"].asDouble

    /** What the cart costs: its lines and paid extras, less its active promo events' discounts, the bonuses spent and the compensations taken. */
    private inner class Sums(cart: CartState) {
        val sum = cart.positions.sumOf { price(it) * it.quantity } +
            extraGroups().sumOf { maxOf(0, chosenExtras(cart, it) - freeExtras(cart, it)) * it["price"].asDouble }
        val discount = promoEvents(cart).filter { isActive(cart, it, sum) }.sumOf { sum * it["discount_percent"].asDouble / 100 }
        val bonusCost = data["bonus_cost"].asDouble
        /** At most the user's points, the order limit of the bonus settings and what is left to pay. */
        val maxBonuses = minOf(
            cart.phone?.let { profiles[it] }?.get("bonus_points")?.asInt ?: 0,
            data.getAsJsonObject("settings").getAsJsonObject("bonus")["available_bonuses_for_partial_payments"].asInt,
            ((sum - discount) / bonusCost).toInt()
        )
        val spent = if (cart.allBonuses) maxBonuses else minOf(cart.bonuses, maxBonuses)
        val compensation = compensations(cart.phone).filter { it["id"].asInt in cart.compensations }.sumOf { it["price"].asDouble }
        val total = sum - discount - spent * bonusCost - compensation
    }

    private fun cartJson(token: String?, cart: CartState): JsonObject {
        val items = JsonArray()
        val stopList = JsonArray()
        cart.positions.forEach { position ->
            val product = product(position.productId)
            val modifiers = JsonArray()
            val price = price(position)
            position.modifiers.map { it.asJsonObject }.forEach { chosen ->
                val modifier = modifier(product, chosen["id"].asInt)
                val amount = chosen["amount"]?.asInt ?: 1
                modifiers.add(JsonObject().apply {
                    addProperty("id", modifier["id"].asInt)
                    add("name", modifier["name"])
                    add("price", modifier["price"])
                    addProperty("amount", amount)
                    add("group_id", modifier["available_modifier_group_id"])
                })
            }
            val stock = stock(position.productId)?.takeIf { it < position.quantity }
            stock?.let {
                stopList.add(JsonObject().apply {
                    addProperty("id", position.id)
                    addProperty("product_id", position.productId)
                    add("name", product["name"])
                    addProperty("quantity", position.quantity)
                    addProperty("limit", it)
                })
            }
            items.add(JsonObject().apply {
                addProperty("id", position.id)
                addProperty("product_id", position.productId)
                add("name", product["name"])
                add("image_url", product["image_url"])
                addProperty("price", price)
                addProperty("quantity", position.quantity)
                add("modifiers", modifiers)
                add("comments", position.comments)
                addProperty("stock_limit", stock)
                add("ingredient_ids", JsonArray().apply {
                    changes(cart).filter { change -> change.getAsJsonArray("product_ids").any { it.asInt == position.productId } }
                        .forEach { add(it["ingredient_id"]) }
                })
            })
        }
        val profile = cart.phone?.let { profiles[it] }
        val timeZone = cart.cityId?.let { id -> city(id.toString())?.get("locate")?.asString } ?: "Europe/Moscow"
        val sums = Sums(cart)
        return JsonObject().apply {
            addProperty("id", token)
            add("items", items)
            addProperty("total_price", sums.total)
            addProperty("total_amount", sums.sum)
            addProperty("spent_bonuses", sums.spent)
            add("bonus_cost", data["bonus_cost"])
            addProperty("available_bonuses", profile?.get("bonus_points")?.asInt ?: 0)
            add("promo_events", JsonArray().apply {
                promoEvents(cart).forEach { event ->
                    val id = event["id"].asInt
                    add(JsonObject().apply {
                        listOf("id", "promo_code", "title", "description", "is_stackable").forEach { add(it, event[it]) }
                        addProperty("is_enabled", id in cart.enabled)
                        addProperty("status", if (isActive(cart, event, sums.sum)) "active" else "inactive")
                        addProperty("is_available", sums.sum >= event["min_sum"].asDouble)
                        add("gifts", JsonArray().apply {
                            event.getAsJsonArray("gifts").map { product(it.asInt) }.forEach { gift ->
                                add(JsonObject().apply {
                                    listOf("id", "name", "image_url").forEach { add(it, gift[it]) }
                                    addProperty("quantity", 1)
                                    addProperty("is_selected", cart.gifts[id].orEmpty().contains(gift["id"].asInt))
                                })
                            }
                        })
                    })
                }
            })
            // Extras go with a cart that has positions
            if (cart.positions.isNotEmpty()) add("additional_products", JsonArray().apply {
                extraGroups().forEach { group ->
                    add(JsonObject().apply {
                        listOf("id", "name", "description", "price").forEach { add(it, group[it]) }
                        addProperty("included_count", freeExtras(cart, group))
                        add("products", JsonArray().apply {
                            group.getAsJsonArray("products").map { it.asJsonObject }.forEach { extra ->
                                add(extra.deepCopy().apply { addProperty("quantity", cart.extras[extra["id"].asInt] ?: 0) })
                            }
                        })
                    })
                }
            })
            addProperty("delivery_type", cart.deliveryType)
            cart.address?.let { add("address", it) }
            cart.departmentId?.let { addProperty("restaurant_id", it) }
            cart.cityId?.let { addProperty("city_id", it) }
            add("payment_types", data["payment_types"])
            add("compensations", JsonArray().apply { compensations(cart.phone).forEach { add(it) } })
            // A delivery's terms are those of the zone its address lies in
            cart.address?.takeIf { cart.deliveryType == "delivery" }
                ?.let { zone(cart.cityId, it.double("lat"), it.double("lng")) }
                ?.let { zone ->
                    add("min_order_price", zone["min_order_price"])
                    if (zone.string("policy") == "free_from") add("free_delivery_price", zone["price"])
                }
            addProperty("time_zone", timeZone)
            addProperty("delivery_time", cart.deliveryTime)
            addProperty("updated_at", Instant.ofEpochMilli(cart.updatedAt).toString())
            add("stop_list", stopList)
            add("restrictions", JsonArray().apply {
                changes(cart).forEach { change ->
                    add(JsonObject().apply {
                        add("ingredient_id", change["ingredient_id"])
                        add("name", change["name"])
                        addProperty("is_handled", change["ingredient_id"].asInt in cart.approved)
                    })
                }
            })
        }
    }

    private fun cartReply(call: Call, cart: CartState): Reply {
        changed(cart)
        return ok(JsonObject().apply { add("cart", cartJson(call, cart)) })
    }

    /** Sets the counts of the chosen additional products (products: id to count). */
    private fun additionalProducts(call: Call): Reply {
        val cart = cart(call)
        val offered = extraGroups().flatMap { group -> group.getAsJsonArray("products").map { it.asJsonObject["id"].asInt } }
        val chosen = call.body.getAsJsonObject("products")?.entrySet().orEmpty().associate { it.key.toInt() to it.value.asInt }
        if (!offered.containsAll(chosen.keys)) throw Failure(404, "Такого дополнения нет")
        chosen.forEach { (id, count) -> if (count > 0) cart.extras[id] = count else cart.extras.remove(id) }
        return cartReply(call, cart)
    }

    /** The user agrees to an ingredient change of the cart's positions. */
    private fun approveIngredient(call: Call): Reply {
        val cart = cart(call)
        val id = call.body["ingredient_id"]?.asInt ?: throw Failure(400, "Не указан ингредиент")
        if (changes(cart).none { it["ingredient_id"].asInt == id }) throw Failure(404, "В заказе нет такой замены")
        if (call.body["is_approved"]?.asBoolean == false) cart.approved.remove(id) else cart.approved.add(id)
        return cartReply(call, cart)
    }

    /** Bonuses for the order: all that may be spent (paid_all_bonus), a number of them, or none. */
    private fun payByBonus(call: Call): Reply {
        requireUser(call)
        val cart = cart(call)
        val bonuses = call.body["bonuses"]?.takeUnless { it.isJsonNull }?.asInt
        val max = Sums(cart).maxBonuses
        if (bonuses != null && bonuses > max) throw Failure(400, "Можно списать не больше $max бонусов")
        cart.allBonuses = bonuses == null && call.body["paid_all_bonus"]?.asBoolean == true
        cart.bonuses = bonuses ?: 0
        return cartReply(call, cart)
    }

    /** A promo code unlocks its promo event and turns it on; an unknown code is refused. */
    private fun promoCode(call: Call): Reply {
        val cart = cart(call)
        val code = call.body.string("promocode").orEmpty()
        val event = data.getAsJsonArray("promo_events").map { it.asJsonObject }
            .firstOrNull { code.isNotEmpty() && it.string("promo_code").equals(code, ignoreCase = true) }
            ?: throw Failure(400, "Промокод «$code» не найден")
        cart.unlocked.add(event["id"].asInt)
        enable(cart, event)
        return cartReply(call, cart)
    }

    private fun promoEvent(cart: CartState, id: Int?): JsonObject =
        promoEvents(cart).firstOrNull { it["id"].asInt == id } ?: throw Failure(404, "Акция не найдена")

    /** Turns an event on: one that doesn't stack turns the others off, and any other turns off those that don't. */
    private fun enable(cart: CartState, event: JsonObject) {
        if (!event["is_stackable"].asBoolean) cart.enabled.clear()
        else cart.enabled.removeAll { id -> !promoEvent(cart, id)["is_stackable"].asBoolean }
        cart.enabled.add(event["id"].asInt)
    }

    /** Turns a promo event on or off (the call names no cart: it is the user's). */
    private fun togglePromoEvent(call: Call): Reply {
        val cart = cart(call)
        val event = promoEvent(cart, call.body["id"]?.asInt)
        if (call.body["is_enabled"]?.asBoolean == true) enable(cart, event) else cart.enabled.remove(event["id"].asInt)
        return cartReply(call, cart)
    }

    private fun enablePromoEvents(call: Call): Reply {
        val cart = cart(call)
        call.body.getAsJsonArray("promo_events")?.forEach { enable(cart, promoEvent(cart, it.asInt)) }
        return cartReply(call, cart)
    }

    /** The gifts chosen, each of an active promo event that gives it; an event's choice replaces its last one. */
    private fun selectGifts(call: Call): Reply {
        val cart = cart(call)
        val sum = Sums(cart).sum
        val chosen = call.body.getAsJsonArray("items")?.map { it.asJsonObject } ?: throw Failure(400, "Не выбраны подарки")
        chosen.groupBy { it["promo_event_id"].asInt }.forEach { (id, gifts) ->
            val event = promoEvent(cart, id).takeIf { isActive(cart, it, sum) } ?: throw Failure(400, "Акция не действует")
            val products = gifts.map { it["product_id"].asInt }.toSet()
            if (!event.getAsJsonArray("gifts").map { it.asInt }.containsAll(products)) throw Failure(400, "Такого подарка в акции нет")
            cart.gifts[id] = products
        }
        return cartReply(call, cart)
    }

    // --- orders

    /**
     * Makes an order of the user's cart and empties the cart; an empty cart is refused with the cart.
     * The order goes as the cart says (address or department, time, compensations) and is paid as
     * transaction_info says: cash with change from the sum in its change field,
     * or online, when the order waits for the bank's page ([payPage]) to be completed.
     */
    private fun sendOrder(call: Call): Reply {
        val phone = requireUser(call)
        val cart = cart(call)
        val before = cartJson(call, cart)
        if (cart.positions.isEmpty()) {
            return Reply(400, message("Корзина пуста").apply { add("cart", before) })
        }
        val transaction = call.body.getAsJsonObject("transaction_info")
        val payment = paymentType(transaction?.string("payment_type") ?: cart.paymentType)
        val total = before["total_price"].asDouble
        val change = transaction?.get("change")?.asInt ?: 0
        val isCash = payment["type"].asString == "CASH"
        if (isCash && change != 0 && change < total) throw Failure(400, "Сдача нужна с суммы не меньше заказа")
        val place = when {
            cart.deliveryType == null -> throw Failure(400, "Выберите способ получения")
            cart.deliveryType == "delivery" -> cart.address?.let(::addressLine) ?: throw Failure(400, "Укажите адрес доставки")
            else -> department(cart.departmentId)?.get("address")?.asString ?: throw Failure(400, "Выберите ресторан")
        }
        val now = Instant.now().toString()
        val id = nextOrderId++
        val items = JsonArray()
        before.getAsJsonArray("items").map { it.asJsonObject }.forEach { item ->
            items.add(JsonObject().apply {
                add("product_id", item["product_id"])
                add("name", item["name"])
                add("image_url", item["image_url"])
                add("quantity", item["quantity"])
                add("price", item["price"])
            })
        }
        val order = JsonObject().apply {
            addProperty("id", id)
            addProperty("number", "%05d".format(id))
            add("status", JsonObject().apply {
                addProperty("code", "new")
                addProperty("title", "Принят")
                addProperty("date", now)
            })
            addProperty("created_at", now)
            addProperty("delivery_type", cart.deliveryType)
            addProperty("address", place)
            addProperty("department_id", cart.departmentId)
            addProperty("delivery_time", cart.deliveryTime)
            addProperty("payment", payment["title"].asString + if (isCash && change > 0) ", сдача с $change ₽" else "")
            addProperty("is_paid", false)
            add("comment", call.body.getAsJsonObject("comment")?.get("comment"))
            add("email", call.body.getAsJsonObject("email_info")?.get("email"))
            addProperty("total_price", total)
            add("promo_events", before["promo_events"])
            add("items", items)
        }
        // An online order waits for its payment
        if (!isCash) order.add("status", JsonObject().apply {
            addProperty("code", "payment")
            addProperty("title", "Ожидает оплаты")
            addProperty("date", now)
        })
        orders.getOrPut(phone) { mutableListOf() }.add(order)
        usedCompensations.addAll(cart.compensations)
        cart.compensations = emptySet()
        cart.deliveryTime = null
        cart.positions.clear()
        changed(cart)
        val page = "http://${call.header("Host")}/pay/$id"
        return ok(JsonObject().apply {
            addProperty("is_ok", true)
            addProperty("order_id", id)
            add("cart", cartJson(call, cart))
            if (!isCash) {
                addProperty("payment_url", page)
                addProperty("intent_url", "$page/done")
                if (payment["type"].asString == "SBP") addProperty("qr_url", page)
            }
        })
    }

    // --- checkout: ways to pay, compensations, the bank's payment page

    /** The way to pay of that code among the data file's payment_types; an unknown one is refused. */
    private fun paymentType(code: String?): JsonObject =
        data.getAsJsonArray("payment_types").map { it.asJsonObject }.firstOrNull { it["code"].asString == code }
            ?: throw Failure(400, "Выберите способ оплаты")

    private fun cartPayment(call: Call): Reply {
        val cart = cart(call)
        cart.paymentType = paymentType(call.body.string("payment_type"))["code"].asString
        return cartReply(call, cart)
    }

    /** The compensations owed to [phone] (data.json "compensations") that no order has taken. */
    private fun compensations(phone: String?): List<JsonObject> = data.getAsJsonArray("compensations").map { it.asJsonObject }
        .filter { it.string("phone") == phone && it["id"].asInt !in usedCompensations }

    /** Takes the compensations listed (an empty list takes none); each must be owed to the user. */
    private fun cartCompensations(call: Call): Reply {
        val cart = cart(call)
        val owed = compensations(requireUser(call)).map { it["id"].asInt }
        val chosen = call.body.getAsJsonArray("compensations")?.map { it.asInt }.orEmpty().toSet()
        if (!owed.containsAll(chosen)) throw Failure(400, "Эта компенсация вам не положена")
        cart.compensations = chosen
        return cartReply(call, cart)
    }

    private fun department(id: Int?): JsonObject? = cityData().map { it.asJsonObject }
        .flatMap { it.getAsJsonArray("shops").map { shop -> shop.asJsonObject } }.firstOrNull { it["id"].asInt == id }

    /** A delivery address as one line: street, house, flat, entrance, floor and intercom. */
    private fun addressLine(address: JsonObject): String = listOfNotNull(
        address.string("street"), address.string("house"), address.string("flat")?.let { "кв. $it" },
        address.string("entrance")?.let { "подъезд $it" }, address.string("floor")?.let { "этаж $it" },
        address.string("doorphone")?.let { "домофон $it" },
    ).joinToString(", ")

    /**
     * The bank's payment page, a host that can't be had here: GET pay/{order} shows the order's sum
     * and a card form. Posting a card number pays the order, saves the card to the user's cards and
     * sends the browser on to the app's return address, pay/{order}/done.
     */
    private fun payPage(exchange: HttpExchange) {
        val id = exchange.requestURI.path.removePrefix("/pay/").substringBefore('/').toIntOrNull()
        val form = parseQuery(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        val (status, page) = synchronized(this) {
            val (phone, order) = orders.entries.firstNotNullOfOrNull { (phone, own) -> own.firstOrNull { it["id"].asInt == id }?.let { phone to it } }
                ?: return@synchronized 404 to "Заказ не найден"
            val number = form["card"].orEmpty().filter(Char::isDigit)
            when {
                exchange.requestURI.path.endsWith("/done") || order["is_paid"].asBoolean -> 200 to "Заказ оплачен"
                exchange.requestMethod != "POST" -> 200 to payForm(order, null)
                number.length !in 16..19 -> 400 to payForm(order, "Проверьте номер карты")
                else -> {
                    pay(phone, order, number)
                    exchange.responseHeaders.set("Location", "/pay/$id/done")
                    302 to "Заказ оплачен"
                }
            }
        }
        val bytes = "<html><body>$page</body></html>".toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun payForm(order: JsonObject, error: String?): String =
        "<h1>Оплата заказа № ${order["number"].asString}</h1><p>К оплате: ${order["total_price"].asDouble} ₽</p>" +
            (error?.let { "<p>$it</p>" } ?: "") +
            "<form method=\"post\"><input name=\"card\" placeholder=\"Номер карты\"><button>Оплатить</button></form>"

    /** The order is paid and taken; the card goes to the user's saved cards, unless it is there. */
    private fun pay(phone: String, order: JsonObject, number: String) {
        order.addProperty("is_paid", true)
        order.addProperty("payment", order["payment"].asString + ", оплачено")
        order.add("status", JsonObject().apply {
            addProperty("code", "new")
            addProperty("title", "Принят")
            addProperty("date", Instant.now().toString())
        })
        val cards = profiles.getValue(phone).getAsJsonArray("saved_cards")
        val masked = "**** " + number.takeLast(4)
        if (cards.none { it.asJsonObject["number"].asString == masked }) cards.add(JsonObject().apply {
            addProperty("id", nextCardId++)
            addProperty("number", masked)
            addProperty("payment_system", when (number.first()) { '4' -> "visa"; '5' -> "mastercard"; '2' -> "mir"; else -> null })
            addProperty("is_selected", cards.size() == 0)
        })
    }

    private fun orderDetails(call: Call): Reply {
        val phone = requireUser(call)
        return ok(orders[phone].orEmpty().firstOrNull { it["id"].asInt == call.pathId() } ?: throw Failure(404, "Заказ не найден"))
    }

    /** The user's last order not rated yet, if any (order_id null when there is none). */
    private fun scoreOrderInfo(call: Call): Reply {
        val order = orders[requireUser(call)].orEmpty().lastOrNull { it["score"] == null }
        return ok(JsonObject().apply {
            addProperty("order_id", order?.get("id")?.asInt)
            addProperty("title", order?.let { "Заказ № ${it["number"].asString}" })
        })
    }

    /** Records the user's score and comment on their order. */
    private fun scoreOrder(call: Call): Reply {
        val phone = requireUser(call)
        val id = call.body["order_id"]?.asInt ?: throw Failure(400, "Не указан заказ")
        val order = orders[phone].orEmpty().firstOrNull { it["id"].asInt == id } ?: throw Failure(404, "Заказ не найден")
        order.add("score", JsonObject().apply {
            add("value", call.body["score"])
            add("comment", call.body["comment"])
        })
        return ok(JsonObject().apply {
            addProperty("success", true)
            add("promocode", JsonNull.INSTANCE)
        })
    }

    /** The user's orders, newest first, paged by max_records and offset; cancelled ones only with with_cancelled. */
    private fun orderList(call: Call): Reply {
        val phone = requireUser(call)
        val all = orders[phone].orEmpty().reversed()
            .filter { call.query["with_cancelled"] == "true" || it["status"].asJsonObject["code"].asString != "cancelled" }
        val offset = call.query["offset"]?.toInt() ?: 0
        val count = call.query["max_records"]?.toInt() ?: all.size
        val page = JsonArray()
        all.drop(offset).take(count).forEach { page.add(it) }
        return ok(JsonObject().apply {
            add("orders", page)
            addProperty("count", all.size)
        })
    }

    private fun currentOrder(call: Call): Reply {
        val phone = requireUser(call)
        val order = orders[phone].orEmpty().lastOrNull { it["status"].asJsonObject["code"].asString !in FINISHED }
            ?: throw Failure(404, "Нет текущего заказа")
        return ok(order)
    }

    /** Cancels an order of the user that isn't done yet, for the reason given. */
    private fun cancelOrder(call: Call): Reply {
        val order = orders[requireUser(call)].orEmpty().firstOrNull { it["id"].asInt == call.body["order_id"]?.asInt }
            ?: throw Failure(404, "Заказ не найден")
        if (order["status"].asJsonObject["code"].asString in FINISHED) throw Failure(400, "Этот заказ уже нельзя отменить")
        val reason = call.body.string("reason")?.trim().orEmpty()
        if (reason.isEmpty()) throw Failure(400, "Укажите причину отмены")
        order.add("status", JsonObject().apply {
            addProperty("code", "cancelled")
            addProperty("title", "Отменён")
            addProperty("date", Instant.now().toString())
        })
        order.addProperty("cancel_reason", reason)
        return ok(JsonObject().apply { addProperty("is_cancelled", true); add("message", JsonNull.INSTANCE) })
    }

    // --- login extras, addresses

    /** Whether the phone has an account; there is no socket login here, so no socket code. */
    private fun clientAuthSocket(call: Call): Reply {
        val phone = call.query["phone"] ?: throw Failure(400, "Не указан телефон")
        val exists = profiles.containsKey(phone)
        return ok(JsonObject().apply {
            addProperty("exists", exists)
            addProperty("confirmed", exists)
            addProperty("phone", phone)
        })
    }

    /**
     * The user's year with us, from their orders: the promo codes used in them, the money saved
     * (the lines' full prices less what was paid) and, once they have ordered often enough, the
     * reward promo code of the data file.
     */
    private fun brivoNo(call: Call): Reply {
        val own = orders[requireUser(call)].orEmpty()
        val codes = own.flatMap { it.getAsJsonArray("promo_events")?.map { event -> event.asJsonObject }.orEmpty() }
            .filter { it["is_enabled"]?.asBoolean == true }.mapNotNull { it.string("promo_code") }
        val saved = own.sumOf { order ->
            order.getAsJsonArray("items").sumOf { it.asJsonObject["price"].asDouble * it.asJsonObject["quantity"].asDouble } -
                order["total_price"].asDouble
        }
        val reward = data.getAsJsonObject("year_review_reward")
        return ok(JsonObject().apply {
            addProperty("orders_count", own.size)
            addProperty("saved_money", saved)
            addProperty("promocodes_count", codes.size)
            if (own.size >= reward["min_orders"].asInt) {
                add("promocode", reward["promocode"])
                add("promo_type", reward["promo_type"])
            }
        })
    }

    /** The user's addresses, of a city when city_id is given, at most limit of them. */
    private fun addresses(call: Call): Reply {
        val own = addresses[requireUser(call)].orEmpty()
            .filter { address -> call.query["city_id"]?.let { address.string("city_id") == it } ?: true }
        val limit = call.query["limit"]?.toInt() ?: own.size
        val list = JsonArray()
        own.take(limit).forEach { list.add(it) }
        return ok(JsonObject().apply { add("addresses", list) })
    }

    /** Saves an address: a new one (no id) gets an id, a known id is replaced. */
    private fun editAddress(call: Call): Reply {
        val own = addresses.getOrPut(requireUser(call)) { mutableListOf() }
        val address = call.body.deepCopy()
        val id = address["id"]?.takeUnless { it.isJsonNull }?.asInt
        if (id == null) {
            address.addProperty("id", nextAddressId++)
            own.add(address)
        } else {
            val index = own.indexOfFirst { it["id"].asInt == id }
            if (index < 0) throw Failure(404, "Адрес не найден")
            own[index] = address
        }
        return ok(simple(true, null))
    }

    private fun deleteAddress(call: Call): Reply {
        val own = addresses[requireUser(call)].orEmpty().toMutableList()
        val id = call.body["id"]?.asInt ?: throw Failure(400, "Не указан адрес")
        if (!own.removeAll { it["id"].asInt == id }) throw Failure(404, "Адрес не найден")
        addresses[requireUser(call)] = own
        return ok(simple(true, null))
    }

    // --- geo: the houses of the cities' streets (data.json "streets"), priced by the delivery zones

    /** Every house of the city's streets (of all cities without one) as an address. */
    private fun houses(cityId: Int?): List<JsonObject> =
        cityData().map { it.asJsonObject }.filter { cityId == null || it["id"].asInt == cityId }.flatMap { city ->
            city.getAsJsonArray("streets").map { it.asJsonObject }.flatMap { street ->
                street.getAsJsonArray("houses").map { it.asJsonObject }.map { house ->
                    JsonObject().apply {
                        add("city_id", city["id"])
                        add("city", city["name"])
                        addProperty("city_with_type", "г ${city["name"].asString}")
                        add("street", street["name"])
                        add("house", house["house"])
                        add("lat", house["lat"])
                        add("lng", house["lng"])
                    }
                }
            }
        }

    /** Metres between an address and a point (a flat approximation, fine at a city's scale). */
    private fun metres(address: JsonObject, lat: Double, lng: Double): Double {
        val dLat = address.double("lat")!! - lat
        val dLng = (address.double("lng")!! - lng) * Math.cos(Math.toRadians(lat))
        return Math.hypot(dLat, dLng) * 111_320
    }

    /** The address at a point: the nearest house within 100 m, else its street within 1 km, else only the city. */
    private fun geoAddress(call: Call): Reply {
        val lat = call.body.double("lat") ?: throw Failure(400, "Не указана точка")
        val lng = call.body.double("lng") ?: throw Failure(400, "Не указана точка")
        val cityId = call.body["city_id"]?.takeUnless { it.isJsonNull }?.asInt
        val nearest = houses(cityId).minByOrNull { metres(it, lat, lng) } ?: throw Failure(404, "Адрес не найден")
        val distance = metres(nearest, lat, lng)
        return ok(nearest.deepCopy().apply {
            if (distance > 100) remove("house")
            if (distance > 1000) remove("street")
            addProperty("lat", lat)
            addProperty("lng", lng)
        })
    }

    /** Delivery to a point: the price, least order and minutes of the zone holding it; outside every zone, refused. */
    private fun priceTime(call: Call): Reply {
        val zone = zone(null, call.query["lat"]?.toDoubleOrNull(), call.query["lon"]?.toDoubleOrNull()) ?: throw Failure(400, OUTSIDE_ZONES)
        return ok(JsonObject().apply {
            add("temp_price", zone["min_order_price"])
            add("min", zone["time"])
            addProperty("price", zone.string("delivery_price")?.toDouble())
        })
    }

    /** The city's houses whose "street, house" holds every word of the query, nearest the point first; no coordinates. */
    private fun suggest(call: Call): Reply {
        val cityId = call.body["city_id"]?.asInt ?: throw Failure(400, "Не указан город")
        val words = call.body.string("query").orEmpty().lowercase().split(' ', ',').filter { it.isNotBlank() }
        val lat = call.body.double("lat")
        val lng = call.body.double("lng")
        val found = houses(cityId)
            .filter { address -> "${address.string("street")}, ${address.string("house")}".lowercase().let { text -> words.all { it in text } } }
            .sortedBy { if (lat != null && lng != null) metres(it, lat, lng) else 0.0 }
        val suggestions = JsonArray()
        found.take(10).forEach { suggestions.add(it.apply { remove("lat"); remove("lng") }) }
        return ok(JsonObject().apply { add("suggestions", suggestions) })
    }

    /** Where "street, house" of the city is. */
    private fun coordinates(call: Call): Reply {
        val address = call.body.string("address").orEmpty()
        val found = houses(call.body["city_id"]?.asInt).firstOrNull { "${it.string("street")}, ${it.string("house")}".equals(address, true) }
            ?: throw Failure(404, "Адрес не найден")
        return ok(JsonObject().apply {
            add("lat", found["lat"])
            add("lng", found["lng"])
        })
    }

    // --- helpers

    private fun ok(body: JsonElement?): Reply = Reply(200, body)

    private fun message(text: String?): JsonObject = JsonObject().apply { addProperty("message", text) }

    private fun simple(success: Boolean, message: String?): JsonObject = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
    }

    private fun JsonObject.string(key: String): String? = this[key]?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.double(key: String): Double? = this[key]?.takeUnless { it.isJsonNull }?.asDouble

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val name = pair.substringBefore('=')
            val value = pair.substringAfter('=', "")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    companion object {
        const val DEFAULT_PORT = 8765
        const val DEFAULT_DATA = "stubs/backend/data.json"
        private val FINISHED = setOf("done", "cancelled")
        private const val OUTSIDE_ZONES = "Сюда мы пока не доставляем"

        /** Serves until the process is stopped: args are [port] and [data file]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: DEFAULT_PORT
            val stand = BackendStandIn(File(args.getOrNull(1) ?: DEFAULT_DATA)).start(port)
            println("Backend stand-in on http://127.0.0.1:${stand.port}/")
        }
    }
}
