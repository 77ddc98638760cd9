package app.injection

import api.CartApi
import api.UserApi
import app.cart.CartRepository
import app.cart.UserRepositoryImpl
import dagger.Binds
import dagger.Module

/**
 * Binds the repository interfaces of `api` to their implementations.
 */
@Module
abstract class ApiModule {

    @Binds
    @AppScope
    abstract fun bindCartApi(repository: CartRepository): CartApi

    @Binds
    @AppScope
    abstract fun bindUserApi(repository: UserRepositoryImpl): UserApi
}
