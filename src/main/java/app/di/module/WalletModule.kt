/*
 * Binds the wallet API: Retrofit generates the web service from its interface, and each injection
 * wraps it in a new repository, since no scope is declared.
 */
package app.di.module

import app.data.common.remote.WalletWebService
import app.data.repository.WalletRepository
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * A dagger.Module.
 */
@Module
class WalletModule {

    @Provides
    fun createWalletWebService(retrofit: Retrofit): WalletWebService {
        return retrofit.create(WalletWebService::class.java)
    }

    @Provides
    fun provideWalletRepository(walletWebService: WalletWebService): WalletRepository {
        return WalletRepository(walletWebService)
    }

}
