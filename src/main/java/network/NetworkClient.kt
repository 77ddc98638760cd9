package network

import android.content.Context
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.obterel.android.R
import ru.obterel.android.network.deprecated.LogMethods
import ru.obterel.android.network.service.CartService
import ru.obterel.android.network.service.CatalogService
import ru.obterel.android.network.service.ChatService
import ru.obterel.android.network.service.GeoService
import ru.obterel.android.network.service.InformationService
import ru.obterel.android.network.service.OrderService
import ru.obterel.android.network.service.SbpService
import ru.obterel.android.network.service.UserService

/**
 * The app's HTTP client: OkHttp with the app's TLS set-up and the user's token, Retrofit over it
 * (RxJava 3 calls whose errors are the app's own, JSON by Gson with snake_case keys), base URL from
 * the `base_url` string, and the services made from it.
 *
 * @param tokenProvider the user's session token, sent as `Authorization: Bearer <token>` when set
 */
class NetworkClient(context: Context, private val tokenProvider: () -> String?) {

    val baseUrl: String = context.getString(R.string.base_url)

    private val sslConfig = TrustSslConfig()

    /** Where the SBP bank list is fetched from in place of its own host, SbpService's [SBP_HOST]. */
    private val sbpUrl: HttpUrl = context.getString(R.string.sbp_url).toHttpUrl()

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager)
        .addInterceptor { chain ->
            val token = tokenProvider()
            val request = if (token.isNullOrEmpty()) {
                chain.request()
            } else {
                chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            }
            chain.proceed(request)
        }
        .addInterceptor { chain ->
            val url = chain.request().url
            chain.proceed(if (url.host != SBP_HOST) chain.request() else chain.request().newBuilder()
                .url(url.newBuilder().scheme(sbpUrl.scheme).host(sbpUrl.host).port(sbpUrl.port).build()).build())
        }
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addCallAdapterFactory(ErrorMappingCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    val cartService: CartService by lazy { retrofit.create(CartService::class.java) }
    val catalogService: CatalogService by lazy { retrofit.create(CatalogService::class.java) }
    val chatService: ChatService by lazy { retrofit.create(ChatService::class.java) }
    val geoService: GeoService by lazy { retrofit.create(GeoService::class.java) }
    val informationService: InformationService by lazy { retrofit.create(InformationService::class.java) }
    val orderService: OrderService by lazy { retrofit.create(OrderService::class.java) }
    val sbpService: SbpService by lazy { retrofit.create(SbpService::class.java) }
    val userService: UserService by lazy { retrofit.create(UserService::class.java) }
    val logMethods: LogMethods by lazy { retrofit.create(LogMethods::class.java) }

    companion object {
        const val SBP_HOST = "qr.nspk.ru"

        /** JSON of the API: Kotlin names in camelCase, keys in snake_case (cityId is "city_id"). */
        val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }
}
