/*
 * Declares geography and address endpoints: city and department lists, address lookup from
 * coordinates and coordinates from an address, suggestions, delivery price and time for a point,
 * the user's saved addresses and a courier's route. Every method returns a cold Single that issues
 * one request per subscription, and null query values are left out of the URL.
 */
package ru.obterel.android.network.service

import io.reactivex.rxjava3.core.Single
import dto.GeoAddress
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rh.AddressByCoordinatesRequest
import rh.CoordinatesRequest
import rh.RemoveAddressRequest
import rh.SuggestRequest
import uh.CitiesResponse
import uh.CourierRouteResponse
import uh.CoordinatesResponse
import uh.DepartmentsResponse
import dto.PriceTimeDto
import uh.SimpleResponse
import uh.SuggestionsResponse
import uh.UserAddressesResponse

interface GeoService {
    /**
     * The displayWorkTime=true query is fixed in the path, so every call includes it and callers
     * cannot switch it off.
     */
    @GET("cities/list?displayWorkTime=true")
    fun cities(): Single<CitiesResponse>

    @POST("geo/address")
    fun getAddressByCoordinates(@Body body: AddressByCoordinatesRequest): Single<GeoAddress>

    @GET("cities/departments")
    fun getDepartments(@Query("city_id") cityId: Int?): Single<DepartmentsResponse>

    @POST("geo/suggest")
    fun getSuggestions(@Body body: SuggestRequest): Single<SuggestionsResponse>

    /**
     * Both coordinates are non-null Doubles and are always sent, written out with their toString
     * form, so a value of 55.75 appears as lat=55.75.
     */
    @GET("geo/priceTime")
    fun getPriceTime(
        @Query("lat") lat: Double,
        @Query("lon") lon: Double
    ): Single<PriceTimeDto>

    @POST("address/edit")
    fun updateUserAddress(@Body body: GeoAddress): Single<SimpleResponse>

    @GET("address")
    fun getUserAddresses(
        @Query("city_id") cityId: Int?,
        @Query("limit") limit: Int?
    ): Single<UserAddressesResponse>

    @POST("address/delete")
    fun removeAddressById(@Body body: RemoveAddressRequest): Single<SimpleResponse>

    @POST("geo/coordinates")
    fun getCoordinates(@Body body: CoordinatesRequest): Single<CoordinatesResponse>

    /**
     * from_time is a nullable Long that is left out when null, while courier_id is a required
     * String.
     */
    @GET("geo/courierRoute")
    fun getCourierRoute(
        @Query("from_time") time: Long?,
        @Query("courier_id") courierId: String
    ): Single<CourierRouteResponse>
}
