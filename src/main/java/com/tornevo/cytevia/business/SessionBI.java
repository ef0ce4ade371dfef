/*
 * Declares session and device operations: login, verification and token refresh yielding a
 * Session, config fetches, version checks, device info and settings updates, and a driver's last
 * location.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.DriverLastLocationResponce;
import com.tornevo.cytevia.models.Session;
import com.tornevo.cytevia.models.Settings;

import rx.Observable;

public interface SessionBI {
    Observable<Session> refreshToken(String refreshToken, String settingsJson);

    Observable<Config> getConfig();

    Observable<Boolean> hasNewVersion(final String platform, final String version);

    Observable<DriverLastLocationResponce> getDriverLastLocation( String driverID);

    Observable<Void> updateDeviceInfo(final String passengerId, final DeviceInfo deviceInfo);
    Observable<Settings> settings(final String passengerId, final Settings settings);

    Observable<Void> verify(final String phone, final String clientId, final boolean isPush);

    /**
     * Like refreshToken, passes a settings JSON string and emits a Session.
     */
    Observable<Session> login(final String phone, final String password, final String clientId, final String settingsJson);

    /**
     * Returns Config like getConfig, but takes the app version.
     */
    Observable<Config> validate(final String version);
}
