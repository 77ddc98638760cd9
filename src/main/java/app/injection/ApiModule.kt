/*
 * Maps each interface to one implementation for Dagger. The repositories are bound with @AppScope,
 * so each is created once per app graph and all consumers share its state, such as the subjects in
 * ProductRepository and OrderRepository. The remote data sources carry no scope here. Where an
 * app.api interface has the same simple name as an imported api one, it is written fully
 * qualified.
 */
package app.injection

import api.CartApi
import api.ChatApi
import api.CityApi
import api.LocationApi
import api.OrderApi
import api.ProductApi
import api.PromoApi
import api.SettingsApi
import api.UserApi
import app.api.AccountApi
import app.api.AddressApi
import app.api.CatalogApi
import app.cart.CartRepository
import app.cart.ChatRepository
import app.cart.CityRepository
import app.cart.GeoRepository
import app.cart.OrderRepository
import app.cart.ProductRepository
import app.cart.PromoRepository
import app.cart.SettingsRepository
import app.cart.UserRepositoryImpl
import dagger.Binds
import dagger.Module
import remote.AccountRemoteDataSource
import remote.AddressRemoteDataSource
import remote.CatalogRemoteDataSource
import remote.ChatRemoteDataSource
import remote.OrderRemoteDataSource
import remote.SettingsRemoteDataSource

/**
 * Binds the repository interfaces of `api` to the repositories, and the server interfaces of
 * `app.api` to the remote data sources behind them.
 */
@Module
abstract class ApiModule {

    /**
     * Within one app graph this is the same instance that ProductRepository subscribes to for cart
     * changes.
     */
    @Binds
    @AppScope
    abstract fun bindCartApi(repository: CartRepository): CartApi

    @Binds
    @AppScope
    abstract fun bindUserApi(repository: UserRepositoryImpl): UserApi

    @Binds
    @AppScope
    abstract fun bindPromoApi(repository: PromoRepository): PromoApi

    @Binds
    @AppScope
    abstract fun bindCityApi(repository: CityRepository): CityApi

    @Binds
    @AppScope
    abstract fun bindSettingsApi(repository: SettingsRepository): SettingsApi

    @Binds
    @AppScope
    abstract fun bindLocationApi(repository: GeoRepository): LocationApi

    @Binds
    @AppScope
    abstract fun bindProductApi(repository: ProductRepository): ProductApi

    @Binds
    @AppScope
    abstract fun bindChatApi(repository: ChatRepository): ChatApi

    @Binds
    @AppScope
    abstract fun bindOrderApi(repository: OrderRepository): OrderApi

    /**
     * Unscoped, so Dagger may make a new instance for each injection unless the class declares a
     * scope of its own.
     */
    @Binds
    abstract fun bindAccountApi(source: AccountRemoteDataSource): AccountApi

    @Binds
    abstract fun bindAddressApi(source: AddressRemoteDataSource): AddressApi

    @Binds
    abstract fun bindCatalogApi(source: CatalogRemoteDataSource): CatalogApi

    /**
     * Written fully qualified because api.ChatApi is imported under the simple name.
     */
    @Binds
    abstract fun bindRemoteChatApi(source: ChatRemoteDataSource): app.api.ChatApi

    @Binds
    abstract fun bindRemoteOrderApi(source: OrderRemoteDataSource): app.api.OrderApi

    @Binds
    abstract fun bindRemoteSettingsApi(source: SettingsRemoteDataSource): app.api.SettingsApi
}
