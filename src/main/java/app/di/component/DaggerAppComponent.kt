/*
 * Wires the object graph by hand. The prefs store feeds the interceptor, which feeds one
 * OkHttpClient, and two Retrofits come from that client, one for the geo gateway and one for
 * everything else; web services come from those and repositories from the web services. Properties
 * initialize top to bottom, so each provider must be declared after those it reads, while the
 * injector map sits inside a lambda and is read only when injection happens. Every graph object is
 * created on first get(), after the component exists, which matters because repositories call back
 * into it through BaseRepository.injectRepository().
 */
package app.di.component

import android.provider.Settings
import androidx.lifecycle.ViewModel
import app.data.common.remote.AuthWebService
import app.data.common.remote.GeoWebService
import app.data.common.remote.PassengerWebService
import app.data.common.remote.RideWebService
import app.data.common.remote.WalletWebService
import app.data.local.PrefsStore
import app.data.repository.AuthRepository
import app.data.repository.BaseRepository
import app.data.repository.ExtraRepository
import app.data.repository.GeoRepository
import app.data.repository.PassengerRepository
import app.data.repository.RideRepository
import app.data.repository.WalletRepository
import app.di.binding.ApiModule
import app.di.binding.AuthRepositoryFactory
import app.di.binding.AuthWebServiceFactory
import app.di.binding.PassengerRepositoryFactory
import app.di.binding.PassengerWebServiceFactory
import app.di.binding.RideRepositoryFactory
import app.di.binding.RideWebServiceFactory
import app.di.module.WalletModule
import app.di.module.WalletRepositoryFactory
import app.di.module.WalletWebServiceFactory
import app.di.passengerGeo.GeoRepositoryFactory
import app.di.passengerGeo.GeoWebServiceFactory
import app.di.passengerGeo.PassengerGeoModule
import app.di.services.ServiceModule
import app.factory.detail.LookingForDriverViewModel
import app.factory.detail.LookingForDriverViewModelFactory
import app.factory.main.LauncherViewModel
import app.factory.main.LauncherViewModelFactory
import app.factory.state.IncreaseCreditBottomSheet
import app.factory.state.RideViewModel
import app.factory.state.RideViewModelFactory
import app.favoritemap.ui.FavoriteMapViewModel
import app.favoritemap.ui.FavoriteMapViewModelFactory
import app.favoriteroute.FavoriteRouteViewModel
import app.favoriteroute.FavoriteRouteViewModelFactory
import app.favoriteroute.FavoriteRoutesFragment
import app.favorites.view.location.FavoriteLocationViewModel
import app.favorites.view.location.FavoriteLocationViewModelFactory
import app.favorites.view.location.FavoriteLocationsFragment
import app.injection.activities.FavoriteLocationsFragmentInjector
import app.injection.activities.FavoriteMapActivityInjector
import app.injection.activities.FavoriteRoutesFragmentInjector
import app.injection.activities.FavoritesActivityInjector
import app.injection.activities.FcmTokenServiceInjector
import app.injection.activities.IncreaseCreditBottomSheetInjector
import app.injection.activities.LauncherActivityInjector
import app.injection.activities.LoginActivityInjector
import app.injection.activities.LookingForDriverActivityInjector
import app.injection.activities.MainActivityInjector
import app.injection.activities.OngoingActivityInjector
import app.injection.activities.OngoingRequestActivityInjector
import app.injection.activities.OngoingServiceInjector
import app.injection.activities.PaymentTypeBottomSheetInjector
import app.injection.activities.ProfileActivityInjector
import app.injection.activities.RatingActivityInjector
import app.injection.activities.RideDetailsActivityInjector
import app.injection.activities.RideHistoryActivityInjector
import app.injection.activities.RideMatchingServiceInjector
import app.injection.activities.RideOptionsActivityInjector
import app.injection.activities.SearchPlaceActivityInjector
import app.injection.activities.SelectNextDestinationOnMapActivityInjector
import app.injection.activities.VerificationActivityInjector
import app.injection.activities.WalletActivityInjector
import app.injection.session.LoginViewModel
import app.injection.session.LoginViewModelFactory
import app.injection.switchmaps.AuthViewModel
import app.injection.switchmaps.AuthViewModelFactory
import app.ongoing.ui.OngoingViewModel
import app.ongoing.ui.OngoingViewModelFactory
import app.payment.RideHistoryViewModel
import app.payment.RideHistoryViewModelFactory
import app.request.SearchPlaceViewModel
import app.request.SearchPlaceViewModelFactory
import app.ride.PriceViewModel
import app.ride.PriceViewModelFactory
import app.ride.events.OngoingRequestViewModel
import app.ride.events.OngoingRequestViewModelFactory
import app.ride.factories.PaymentTypeBottomSheet
import app.ride.factories.PaymentViewModel
import app.ride.factories.PaymentViewModelFactory
import app.ride.factory.NextDestinationViewModel
import app.ride.factory.NextDestinationViewModelFactory
import app.ride.holders.DataHolder
import app.ride.holders.DataHolderFactory
import app.ride.sources.PassengerSource
import app.ride.sources.PassengerSourceFactory
import app.ride.types.RideTypeHandler
import app.ride.types.RideTypeHandlerFactory
import app.status.StatusHandler
import app.status.StatusHandlerFactory
import app.ui.base.BaseActivity
import app.util.ViewModelFactory
import com.tornevo.cytevia.passenger.CyteviaApp
import com.tornevo.cytevia.passenger.data.service.OngoingService
import com.tornevo.cytevia.passenger.data.service.RideMatchingService
import com.tornevo.cytevia.passenger.data.service.fcm.FcmTokenService
import com.tornevo.cytevia.passenger.ui.authentication.login.LoginActivity
import com.tornevo.cytevia.passenger.ui.authentication.verification.VerificationActivity
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import com.tornevo.cytevia.passenger.ui.launcher.LauncherActivity
import com.tornevo.cytevia.passenger.ui.looking_for_driver.LookingForDriverActivity
import com.tornevo.cytevia.passenger.ui.main.MainActivity
import com.tornevo.cytevia.passenger.ui.ongoing.OngoingActivity
import com.tornevo.cytevia.passenger.ui.ongoing_request.OngoingRequestActivity
import com.tornevo.cytevia.passenger.ui.profile.ProfileActivity
import com.tornevo.cytevia.passenger.ui.rating.RatingActivity
import com.tornevo.cytevia.passenger.ui.ride_details.RideDetailsActivity
import com.tornevo.cytevia.passenger.ui.ride_history.RideHistoryActivity
import com.tornevo.cytevia.passenger.ui.ride_options.RideOptionsActivity
import com.tornevo.cytevia.passenger.ui.search_place.SearchPlaceActivity
import com.tornevo.cytevia.passenger.ui.next_destination_map.SelectNextDestinationOnMapActivity
import com.tornevo.cytevia.passenger.ui.wallet.WalletActivity
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication_MembersInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.android.support.DaggerAppCompatActivity_MembersInjector
import dagger.internal.DoubleCheck
import java.util.UUID
import javax.inject.Provider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The app's component, written out by hand in the form Dagger generates it: one instance of each
 * binding of app.di (network, prefs store, web services, repositories), the one ViewModel factory
 * that builds every ViewModel through its factory, and an injector for each screen and service.
 */
class DaggerAppComponent(cyteviaApp: CyteviaApp) : AppMembersInjector {

    /** One instance for the component's life (Dagger's @Singleton), handed out as a Provider too. */
    private fun <T> single(factory: Provider<*>): Provider<T> = object : Provider<T> {
        // The cast is unchecked because generic types are erased; a factory producing the wrong
        // type fails only where its result is used.
        @Suppress("UNCHECKED_CAST")
        private val instance = DoubleCheck.provider(factory as Provider<T>)

        // Every get() after the first returns the cached object without taking the lock.
        override fun get(): T = instance.get()
    }

    /**
     * One PrefsStore serves the whole component: every repository, FcmTokenService and
     * RideViewModelFactory receive this same instance.
     */
    private val sharedPrefManagerProvider = single<PrefsStore>(SharedPrefManagerProvider { cyteviaApp })
    /**
     * Not wrapped in single(), so each get() reads ANDROID_ID again; a random UUID is used only
     * when the setting returns null, and a new one is made on each such get().
     */
    private val deviceSerialProvider = Provider<String> {
        Settings.Secure.getString(cyteviaApp.contentResolver, Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString()
    }
    /**
     * Given providers rather than values, so the prefs store and device serial are fetched only
     * when SerialInterceptorProvider asks for them.
     */
    private val interceptorProvider = single<Interceptor>(SerialInterceptorProvider(sharedPrefManagerProvider, deviceSerialProvider))
    /**
     * The single OkHttpClient; both Retrofit providers below receive this same client provider.
     */
    private val okHttpClientProvider = single<OkHttpClient>(OkHttpClientProvider(interceptorProvider))
    /**
     * Main API Retrofit: the auth, passenger, ride, wallet and extra web services are all built
     * from it.
     */
    private val retrofitProvider = single<Retrofit>(RetrofitApiProvider(okHttpClientProvider))
    /**
     * Geo gateway Retrofit, used only by GeoWebServiceFactory.
     */
    private val geoRetrofitProvider = single<Retrofit>(RetrofitGeoProvider(okHttpClientProvider))

    /**
     * One module instance serves all six app.di.binding factories below.
     */
    private val apiModule = ApiModule()
    /**
     * Two single() layers: the web service singleton is reachable only through this repository
     * provider, and the repository is built once from it.
     */
    private val authRepositoryProvider = single<AuthRepository>(
        AuthRepositoryFactory.create(apiModule, single<AuthWebService>(AuthWebServiceFactory.create(apiModule, retrofitProvider))))
    /**
     * Same pattern for PassengerRepository; every ViewModel factory given
     * passengerRepositoryProvider shares this one repository.
     */
    private val passengerRepositoryProvider = single<PassengerRepository>(
        PassengerRepositoryFactory.create(apiModule, single<PassengerWebService>(PassengerWebServiceFactory.create(apiModule, retrofitProvider))))
    /**
     * One RideRepository for the whole app, shared by the ViewModel factories and by
     * OngoingService and RideMatchingService injection.
     */
    private val rideRepositoryProvider = single<RideRepository>(
        RideRepositoryFactory.create(apiModule, single<RideWebService>(RideWebServiceFactory.create(apiModule, retrofitProvider))))
    /**
     * GeoRepositoryFactory and GeoWebServiceFactory are built through their constructors, with the
     * geo Retrofit.
     */
    private val passengerGeoModule = PassengerGeoModule()
    /**
     * A single GeoRepository, so RideViewModel, FavoriteMapViewModel, SearchPlaceViewModel and
     * NextDestinationViewModel share its searchJob and geoReverseJob; a search started from one
     * overwrites the job another stored.
     */
    private val geoRepositoryProvider = single<GeoRepository>(
        GeoRepositoryFactory(passengerGeoModule, single<GeoWebService>(GeoWebServiceFactory(passengerGeoModule, geoRetrofitProvider))))
    private val walletModule = WalletModule()
    /**
     * One WalletRepository, built over the main API Retrofit rather than the geo one.
     */
    private val walletRepositoryProvider = single<WalletRepository>(
        WalletRepositoryFactory(walletModule, single<WalletWebService>(WalletWebServiceFactory(walletModule, retrofitProvider))))
    private val serviceModule = ServiceModule()
    /**
     * The lambda calls the module directly, so the extra web service gets no cache of its own; the
     * outer single() still runs this body only once.
     */
    private val extraRepositoryProvider = single<ExtraRepository>(Provider {
        serviceModule.createExtraService(serviceModule.provideExtraWebService(retrofitProvider.get()))
    })

    /** FcmTokenService's members: the prefs store. */
    val prefsStoreProvider: Provider<PrefsStore> = sharedPrefManagerProvider

    /**
     * One ViewModelFactory is shared by every injected screen. Its map is keyed by Class<out
     * ViewModel>, so every key, DataHolder and StatusHandler included, must be a ViewModel
     * subclass to compile. Each entry receives repository providers rather than repositories, so
     * repositories a screen never uses are never built.
     */
    private val viewModelFactory = ViewModelFactory(mapOf<Class<out ViewModel>, Provider<*>>(
        LauncherViewModel::class.java to LauncherViewModelFactory(authRepositoryProvider, passengerRepositoryProvider, rideRepositoryProvider),
        LoginViewModel::class.java to LoginViewModelFactory(authRepositoryProvider),
        AuthViewModel::class.java to AuthViewModelFactory(authRepositoryProvider, passengerRepositoryProvider, rideRepositoryProvider),
        RideViewModel::class.java to RideViewModelFactory(geoRepositoryProvider, rideRepositoryProvider, passengerRepositoryProvider,
            extraRepositoryProvider, walletRepositoryProvider, sharedPrefManagerProvider, authRepositoryProvider),
        LookingForDriverViewModel::class.java to LookingForDriverViewModelFactory(rideRepositoryProvider),
        FavoriteMapViewModel::class.java to FavoriteMapViewModelFactory(passengerRepositoryProvider, geoRepositoryProvider),
        FavoriteLocationViewModel::class.java to FavoriteLocationViewModelFactory(passengerRepositoryProvider),
        FavoriteRouteViewModel::class.java to FavoriteRouteViewModelFactory(passengerRepositoryProvider),
        OngoingViewModel::class.java to OngoingViewModelFactory(rideRepositoryProvider, passengerRepositoryProvider, walletRepositoryProvider),
        RideHistoryViewModel::class.java to RideHistoryViewModelFactory(rideRepositoryProvider),
        SearchPlaceViewModel::class.java to SearchPlaceViewModelFactory(geoRepositoryProvider),
        PriceViewModel::class.java to PriceViewModelFactory(rideRepositoryProvider),
        OngoingRequestViewModel::class.java to OngoingRequestViewModelFactory(rideRepositoryProvider),
        PaymentViewModel::class.java to PaymentViewModelFactory(rideRepositoryProvider, walletRepositoryProvider),
        NextDestinationViewModel::class.java to NextDestinationViewModelFactory(geoRepositoryProvider, passengerRepositoryProvider),
        DataHolder::class.java to DataHolderFactory(rideRepositoryProvider),
        PassengerSource::class.java to PassengerSourceFactory(passengerRepositoryProvider),
        RideTypeHandler::class.java to RideTypeHandlerFactory(rideRepositoryProvider),
        StatusHandler::class.java to StatusHandlerFactory(walletRepositoryProvider)
    ))

    /** Which injector serves which class: AndroidInjection looks the instance's class up here. */
    private val androidInjectorProvider = DispatchingAndroidInjector_Factory.create<Any>(Provider {
        // Built inside a Provider lambda, so it reads this component and the injector factories
        // only when a dispatcher is requested. The cast is unchecked, so a value that is not an
        // AndroidInjector.Factory fails only when used. A class with no entry here makes injection
        // through the dispatcher throw, so a new injected screen or service needs a line in this
        // map.
        mapOf<Class<*>, Provider<*>>(
            FavoriteRoutesFragment::class.java to FavoriteRoutesFragmentInjectorFactory(this),
            FavoriteMapActivity::class.java to FavoriteMapActivityInjectorFactory(this),
            FavoritesActivity::class.java to FavoritesActivityInjectorFactory(this),
            FcmTokenService::class.java to FcmTokenServiceInjectorFactory(this),
            LauncherActivity::class.java to LauncherActivityInjectorFactory(this),
            LoginActivity::class.java to LoginActivityInjectorFactory(this),
            LookingForDriverActivity::class.java to LookingForDriverActivityInjectorFactory(this),
            MainActivity::class.java to MainActivityInjectorFactory(this),
            PaymentTypeBottomSheet::class.java to PaymentTypeBottomSheetInjectorFactory(this),
            OngoingActivity::class.java to OngoingActivityInjectorFactory(this),
            OngoingRequestActivity::class.java to OngoingRequestActivityInjectorFactory(this),
            OngoingService::class.java to OngoingServiceInjectorFactory(this),
            ProfileActivity::class.java to ProfileActivityInjectorFactory(this),
            RatingActivity::class.java to RatingActivityInjectorFactory(this),
            RideDetailsActivity::class.java to RideDetailsActivityInjectorFactory(this),
            RideHistoryActivity::class.java to RideHistoryActivityInjectorFactory(this),
            RideMatchingService::class.java to RideMatchingServiceInjectorFactory(this),
            RideOptionsActivity::class.java to RideOptionsActivityInjectorFactory(this),
            FavoriteLocationsFragment::class.java to FavoriteLocationsFragmentInjectorFactory(this),
            SearchPlaceActivity::class.java to SearchPlaceActivityInjectorFactory(this),
            SelectNextDestinationOnMapActivity::class.java to SelectNextDestinationOnMapActivityInjectorFactory(this),
            VerificationActivity::class.java to VerificationActivityInjectorFactory(this),
            IncreaseCreditBottomSheet::class.java to IncreaseCreditBottomSheetInjectorFactory(this),
            WalletActivity::class.java to WalletActivityInjectorFactory(this)
        ) as Map<Class<*>, Provider<AndroidInjector.Factory<*>>>
    }, Provider { emptyMap<String, Provider<AndroidInjector.Factory<*>>>() })

    /**
     * androidInjectorProvider is not wrapped in single(), so each call builds a new
     * DispatchingAndroidInjector over a newly built map; every such instance dispatches the same
     * way.
     */
    private fun androidInjector(): DispatchingAndroidInjector<Any> = androidInjectorProvider.get()

    /**
     * Gives the application the dispatcher, which is where AndroidInjection looks up an activity's
     * or service's injector.
     */
    override fun inject(instance: CyteviaApp) {
        DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjector())
    }

    /**
     * BaseRepository.injectRepository() calls this; it sets only the prefs store, which every
     * BaseRepository session read goes through.
     */
    fun inject(repository: BaseRepository) {
        repository.sharedPrefManager = sharedPrefManagerProvider.get()
    }

    /**
     * Gives the activity the dispatcher so fragments inside it can find their injectors through
     * the activity.
     */
    private fun injectActivity(activity: BaseActivity) {
        DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(activity, androidInjector())
    }

    /**
     * Fragments are not BaseActivity, so they get the dispatcher directly instead of through
     * injectActivity(). The injector sets fields on the object handed to its inject(), named it
     * here.
     */
    inner class FavoriteRoutesFragmentInjectorImpl : FavoriteRoutesFragmentInjector.Factory {
        override fun create(instance: FavoriteRoutesFragment) = AndroidInjector<FavoriteRoutesFragment> {
            // Each call returns a new dispatcher over the same map contents; see
            // androidInjector().
            it.androidInjector = androidInjector()
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Activity pattern: injectActivity() first for the dispatcher, then the shared
     * viewModelFactory.
     */
    inner class FavoriteMapActivityInjectorImpl : FavoriteMapActivityInjector.Factory {
        override fun create(instance: FavoriteMapActivity) = AndroidInjector<FavoriteMapActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Receives only the dispatcher and no viewModelFactory.
     */
    inner class FavoritesActivityInjectorImpl : FavoritesActivityInjector.Factory {
        override fun create(instance: FavoritesActivity) = AndroidInjector<FavoritesActivity> { injectActivity(it) }
    }

    /**
     * A service, not an activity: it gets only the shared prefs store, with no dispatcher and no
     * ViewModel factory.
     */
    inner class FcmTokenServiceInjectorImpl : FcmTokenServiceInjector.Factory {
        override fun create(instance: FcmTokenService) = AndroidInjector<FcmTokenService> {
            it.sharedPrefManager = sharedPrefManagerProvider.get()
        }
    }

    /**
     * Same activity pattern; LauncherViewModelFactory behind the shared factory reads the auth,
     * passenger and ride repositories.
     */
    inner class LauncherActivityInjectorImpl : LauncherActivityInjector.Factory {
        override fun create(instance: LauncherActivity) = AndroidInjector<LauncherActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern; LoginViewModel is built through LoginViewModelFactory, which needs only the
     * auth repository.
     */
    inner class LoginActivityInjectorImpl : LoginActivityInjector.Factory {
        override fun create(instance: LoginActivity) = AndroidInjector<LoginActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern; its ViewModel's factory takes only rideRepositoryProvider.
     */
    inner class LookingForDriverActivityInjectorImpl : LookingForDriverActivityInjector.Factory {
        override fun create(instance: LookingForDriverActivity) = AndroidInjector<LookingForDriverActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern as the other activities: the dispatcher first, then the factory holding every
     * ViewModel provider.
     */
    inner class MainActivityInjectorImpl : MainActivityInjector.Factory {
        override fun create(instance: MainActivity) = AndroidInjector<MainActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Bottom sheet fields differ from the fragments': the dispatcher goes into
     * mChildFragmentInjector and the ViewModel factory into factory, so renaming either field
     * means editing this injector.
     */
    inner class PaymentTypeBottomSheetInjectorImpl : PaymentTypeBottomSheetInjector.Factory {
        override fun create(instance: PaymentTypeBottomSheet) = AndroidInjector<PaymentTypeBottomSheet> {
            it.mChildFragmentInjector = androidInjector()
            it.factory = viewModelFactory
        }
    }

    /**
     * Same activity pattern; OngoingViewModelFactory draws on the ride, passenger and wallet
     * repositories.
     */
    inner class OngoingActivityInjectorImpl : OngoingActivityInjector.Factory {
        override fun create(instance: OngoingActivity) = AndroidInjector<OngoingActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern; OngoingRequestViewModel's factory uses only the ride repository.
     */
    inner class OngoingRequestActivityInjectorImpl : OngoingRequestActivityInjector.Factory {
        override fun create(instance: OngoingRequestActivity) = AndroidInjector<OngoingRequestActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Services get a repository directly rather than a ViewModel factory; this is the same
     * RideRepository instance the ViewModels hold.
     */
    inner class OngoingServiceInjectorImpl : OngoingServiceInjector.Factory {
        override fun create(instance: OngoingService) = AndroidInjector<OngoingService> {
            it.rideRepository = rideRepositoryProvider.get()
        }
    }

    inner class ProfileActivityInjectorImpl : ProfileActivityInjector.Factory {
        override fun create(instance: ProfileActivity) = AndroidInjector<ProfileActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    inner class RatingActivityInjectorImpl : RatingActivityInjector.Factory {
        override fun create(instance: RatingActivity) = AndroidInjector<RatingActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    inner class RideDetailsActivityInjectorImpl : RideDetailsActivityInjector.Factory {
        override fun create(instance: RideDetailsActivity) = AndroidInjector<RideDetailsActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern; RideHistoryViewModelFactory uses only the ride repository.
     */
    inner class RideHistoryActivityInjectorImpl : RideHistoryActivityInjector.Factory {
        override fun create(instance: RideHistoryActivity) = AndroidInjector<RideHistoryActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Like OngoingService, this service gets the shared RideRepository directly, so both services
     * and the ride screens act on one repository object.
     */
    inner class RideMatchingServiceInjectorImpl : RideMatchingServiceInjector.Factory {
        override fun create(instance: RideMatchingService) = AndroidInjector<RideMatchingService> {
            it.rideRepository = rideRepositoryProvider.get()
        }
    }

    inner class RideOptionsActivityInjectorImpl : RideOptionsActivityInjector.Factory {
        override fun create(instance: RideOptionsActivity) = AndroidInjector<RideOptionsActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same as FavoriteRoutesFragment: the dispatcher is set directly, since a fragment cannot go
     * through injectActivity().
     */
    inner class FavoriteLocationsFragmentInjectorImpl : FavoriteLocationsFragmentInjector.Factory {
        override fun create(instance: FavoriteLocationsFragment) = AndroidInjector<FavoriteLocationsFragment> {
            it.androidInjector = androidInjector()
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern; SearchPlaceViewModelFactory takes the shared GeoRepository, whose searchJob
     * any other holder may overwrite.
     */
    inner class SearchPlaceActivityInjectorImpl : SearchPlaceActivityInjector.Factory {
        override fun create(instance: SearchPlaceActivity) = AndroidInjector<SearchPlaceActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same pattern; NextDestinationViewModelFactory combines the geo and passenger repositories.
     */
    inner class SelectNextDestinationOnMapActivityInjectorImpl : SelectNextDestinationOnMapActivityInjector.Factory {
        override fun create(instance: SelectNextDestinationOnMapActivity) = AndroidInjector<SelectNextDestinationOnMapActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    inner class VerificationActivityInjectorImpl : VerificationActivityInjector.Factory {
        override fun create(instance: VerificationActivity) = AndroidInjector<VerificationActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }

    /**
     * Same fields as PaymentTypeBottomSheet: mChildFragmentInjector for the dispatcher and factory
     * for the ViewModel factory.
     */
    inner class IncreaseCreditBottomSheetInjectorImpl : IncreaseCreditBottomSheetInjector.Factory {
        override fun create(instance: IncreaseCreditBottomSheet) = AndroidInjector<IncreaseCreditBottomSheet> {
            it.mChildFragmentInjector = androidInjector()
            it.factory = viewModelFactory
        }
    }

    /**
     * Same pattern; WalletActivity and IncreaseCreditBottomSheet both get the one
     * viewModelFactory, so any ViewModels they create over walletRepositoryProvider share one
     * WalletRepository.
     */
    inner class WalletActivityInjectorImpl : WalletActivityInjector.Factory {
        override fun create(instance: WalletActivity) = AndroidInjector<WalletActivity> {
            injectActivity(it)
            it.viewModelFactory = viewModelFactory
        }
    }
}
