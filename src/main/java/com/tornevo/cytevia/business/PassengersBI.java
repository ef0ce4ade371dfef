/*
 * Declares passenger-account operations as Observables: activation and login by phone number,
 * registration, profile reads and updates, nearby drivers, organizations, credit, and two parallel
 * favorite sets, rides and locations, each listed, created and removed per passenger id.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.ActivationData;
import com.tornevo.cytevia.models.CreditRemain;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.DriversNearMeResponse;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.LoginData;
import com.tornevo.cytevia.models.OrgnizationInfo;
import com.tornevo.cytevia.models.UserProfile;

import java.util.List;

import rx.Observable;

public interface PassengersBI {
    /**
     * Takes phone number, activation code and a settings JSON string; activatePassenger below
     * takes only phone and code and yields ActivationData instead of LoginData.
     */
    Observable<LoginData> loginWithActivationCode(String phoneNumber, String activationCode, String settingsJson);
    /**
     * Emits Void, so the answer is carried only by completion versus error.
     */
    Observable<Void> passengerExists(String phoneNumber);
    Observable<List<OrgnizationInfo>> getOrganizations();
    Observable<DriversNearMeResponse> getDriversAroundMe(String passengerId);
    Observable<UserProfile> get(String passengerId);
    Observable<ActivationData> activatePassenger(String phoneNumber, String code);
    Observable<String> register(UserProfile passenger, String code, DeviceInfo deviceInfo, String settingsJson, Geolocation location, String referralCode);
    Observable<Void> updateProfile(final UserProfile passenger, final String deviceId);

    Observable<List<FavoriteRide>> getFavoriteRides(String passengerId);
    /**
     * Create methods emit the created object back, while the matching remove methods emit Void.
     */
    Observable<FavoriteRide> createFavorite(String passengerId, FavoriteRide favorite);
    Observable<Void> removeFavorite(String passengerId, FavoriteRide favorite);

    Observable<List<FavoriteLocation>> getFavoriteLocations(String passengerId);
    Observable<FavoriteLocation> createFavoriteLocation(String passengerId, FavoriteLocation favorite);
    Observable<Void> removeFavoriteLocation(String passengerId, FavoriteLocation favorite);

    Observable<DriverInfo> getDriverInfo(String driverId);
    /**
     * Unlike most methods here, takes no passenger id.
     */
    Observable<CreditRemain> getCreditRemain();
}
