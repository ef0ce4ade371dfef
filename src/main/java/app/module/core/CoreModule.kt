/*
 * Provides the ride web service, generated by Retrofit, and a repository around it, plus the MQTT
 * client manager and a facade over it. No binding is scoped, so each injection builds a new
 * repository and facade.
 */
package app.module.core

import app.mqtt.MqttClientManager
import app.mqtt.MqttFacade
import app.data.common.remote.RideWebService
import app.data.repository.RideRepository
import com.tornevo.cytevia.passenger.CyteviaApp
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

/**
 * A dagger.Module.
 */
@Module
class CoreModule {

    @Provides
    fun createRideWebService(retrofit: Retrofit): RideWebService {
        return retrofit.create(RideWebService::class.java)
    }

    @Provides
    fun provideRideRepository(rideWebService: RideWebService): RideRepository {
        return RideRepository(rideWebService)
    }

    @Provides
    fun provideMqttClient(cyteviaApp: CyteviaApp): MqttClientManager {
        // The manager is obtained from the application's context.
        return MqttClientManager.getInstance(cyteviaApp.applicationContext)
    }

    @Provides
    fun provideMqttManager(mqttManager: MqttClientManager): MqttFacade {
        return MqttFacade(mqttManager)
    }

}
