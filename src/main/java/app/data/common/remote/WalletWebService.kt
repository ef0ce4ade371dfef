/*
 * Retrofit interface for wallet transactions, the remaining balance and starting a top-up. Here
 * every access token parameter is non-null.
 */
package app.data.common.remote

import com.tornevo.cytevia.passenger.data.model.Remains
import com.tornevo.cytevia.passenger.data.model.TopUp
import com.tornevo.cytevia.passenger.data.model.TransactionsList
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WalletWebService {
    /**
     * start and size are Ints, so both are always sent to page the transaction list.
     */
    @GET("wallet/transactions")
    suspend fun getTransactions(
        @Header("Authorization") accessToken: String,
        @Query("start") start: Int,
        @Query("size") size: Int
    ): Response<TransactionsList?>

    @GET("wallet/passenger/remains")
    suspend fun getRemains(
        @Header("Authorization") accessToken: String
    ): Response<Remains?>

    /**
     * The amount is a Long placed in the URL path as its decimal text, so 500 gives
     * wallet/start_topup/500.
     */
    @POST("wallet/start_topup/{amount}")
    suspend fun startTopUp(
        @Header("Authorization") accessToken: String,
        @Path("amount") amount: Long
    ): Response<TopUp?>
}
