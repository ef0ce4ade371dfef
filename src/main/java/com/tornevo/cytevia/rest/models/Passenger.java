/*
 * Holds a passenger record that Jackson reads and writes straight through its fields, and converts
 * it to and from the app's own passenger models. toUserProfile builds the full profile, wrapping
 * rating and ridesCount in a RatingInfo. toPassengerInfo builds the short ride view, adding
 * corporate details taken from the nested corporation Passenger when one is set. from goes the
 * other way, starting from a UserProfile. The put methods set the password, device and
 * registration fields fluently and return the same instance, so calls can be chained.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.models.CorporateInfo;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.FacebookInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.PassengerInfo;
import com.tornevo.cytevia.models.RatingInfo;
import com.tornevo.cytevia.models.ReferenceInfo;
import com.tornevo.cytevia.models.Settings;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.UserStatus;

/**
 * Fields are bound directly whatever their access modifier, unknown JSON keys are skipped rather
 * than failing, and null fields are left out of output; primitive fields such as rating and
 * ridesCount are never null, so they are always written, even as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Passenger implements Model {

    protected String id;
    protected String firstName;
    protected String lastName;
    /**
     * Passed on as the reference code in toUserProfile and taken back from getReferenceInfo in
     * from.
     */
    public ReferenceInfo referenceInfo;
    protected String email;
    protected String phone;
    private String password;
    private DeviceInfo deviceInfo;
    private float rating;
    private int ridesCount;
    private String profilePictureId;
    private UserStatus status;
    protected String gender;
    protected String birthDate;
    protected String homeAddress;
    protected String companyName;
    private FacebookInfo facebookInfo;
    private String registrationLocation;
    /**
     * The corporation is itself a Passenger; toPassengerInfo reads its id, companyName,
     * profilePictureId, rating, ridesCount and phone directly, which works because private fields
     * are visible within the same class.
     */
    private Passenger corporation;
    /**
     * Exposed by toUserProfile as whether payment info exists.
     */
    private boolean hasAssociatedCards;
    private Settings preferences;


    /**
     * No-argument constructor for Jackson to create an instance before filling its fields.
     */
    public Passenger() { }

    /**
     * Id-only reference, as built by Ride.Builder.setPassenger from a PassengerInfo; every other
     * field stays null or zero.
     */
    public Passenger(final String id) {
        this.id = id;
    }

    /**
     * Profile constructor without password, device or rating data, so rating and ridesCount stay 0
     * and referenceInfo stays null.
     */
    public Passenger(String id, String firstName, String lastName, String email, String phone, String profilePictureId, UserStatus status,String gender,String birthDate,String homeAddress) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.profilePictureId = profilePictureId;
        this.status = status;
        this.gender = gender;
        this.birthDate = birthDate;
        this.homeAddress = homeAddress;
    }

    public Passenger(String id, String firstName, String lastName, String email, String phone, String profilePictureId) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.profilePictureId = profilePictureId;
    }

    /**
     * Full account constructor without gender, birth date or home address; from uses it.
     */
    public Passenger(String id,
                     String firstName,
                     String lastName,
                     ReferenceInfo referenceInfo,
                     String email,
                     String phone,
                     String password,
                     DeviceInfo deviceInfo,
                     float rating,
                     int ridesCount,
                     String profilePictureId,
                     UserStatus status) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.referenceInfo = referenceInfo;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deviceInfo = deviceInfo;
        this.rating = rating;
        this.ridesCount = ridesCount;
        this.profilePictureId = profilePictureId;
        this.status = status;
    }



    /**
     * Same as the twelve-argument constructor, plus gender, birth date and home address.
     */
    public Passenger(String id,
                     String firstName,
                     String lastName,
                     ReferenceInfo referenceInfo,
                     String email,
                     String phone,
                     String password,
                     DeviceInfo deviceInfo,
                     float rating,
                     int ridesCount,
                     String profilePictureId,
                     UserStatus status,String gender,String birthDate,String homeAddress) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.referenceInfo = referenceInfo;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deviceInfo = deviceInfo;
        this.rating = rating;
        this.ridesCount = ridesCount;
        this.profilePictureId = profilePictureId;
        this.status = status;
        this.gender = gender;
        this.birthDate = birthDate;
        this.homeAddress = homeAddress;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFacebookInfo(final FacebookInfo facebookInfo) {
        this.facebookInfo = facebookInfo;
    }

    /**
     * Fluent setter that returns this; the JsonIgnore mark keeps Jackson from treating these
     * helper methods as properties.
     */
    @JsonIgnore
    public Passenger putPassword(String password) {
        this.password = password;
        return this;
    }

    @JsonIgnore
    public Passenger putDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    @JsonIgnore
    public Passenger putRegistrationLocation(Geolocation location) {
        // Stores the location as one "latitude,longitude" string, so latitude 40.5 and longitude
        // -3.7 give "40.5,-3.7"; a null location stores null, which NON_NULL then leaves out of
        // the JSON.
        this.registrationLocation = location != null ?
                location.getLatitude() + "," + location.getLongitude() :  null;
        return this;
    }

    /**
     * Builds the full profile view; password, deviceInfo, registrationLocation and corporation are
     * not passed on.
     */
    @JsonIgnore
    public UserProfile toUserProfile() {
        // Verified and editable are always set to true here, whatever the passenger's status, and
        // preferences are passed on as the profile settings.
        return new UserProfile.Builder()
                .setId(getId())
                .setFirstName(firstName)
                .setLastName(lastName)
                .setRefCode(referenceInfo)
                .setPhone(phone)
                .setEmail(email)
                .setPicture(profilePictureId)
                .setStatus(status)
                .setRatingInfo(new RatingInfo.Builder()
                        .setRate(rating)
                        .setRidesCompleted(ridesCount)
                        .build()
                )
                .setFacebookInfo(facebookInfo)
                .setVerified(true)
                .setEditable(true)
                .setSettings(preferences)
                .setHasPaymentInfo(hasAssociatedCards)
                .setGender(gender)
                .setBirthDate(birthDate)
                .setHomeAddress(homeAddress)
                .build();
    }


    /**
     * Builds the compact passenger view for a ride.
     */
    @JsonIgnore
    public PassengerInfo toPassengerInfo() {
        // The name is first and last name joined by one space, so "Ana" and "Ruiz" give "Ana
        // Ruiz"; corporate info is built only when corporation is non-null, otherwise it is null.
        return new PassengerInfo.Builder()
                .setId(getId())
                .setName(firstName + " " + lastName)
                .setPhone(phone)
                .setPicture(profilePictureId)
                .setRatingInfo(new RatingInfo.Builder()
                        .setRate(rating)
                        .setRidesCompleted(ridesCount)
                        .build()
                )
                .setCorporateInfo(this.corporation != null ? new CorporateInfo.Builder()
                        .setId(this.corporation.id)
                        .setName(this.corporation.companyName)
                        .setPicture(this.corporation.profilePictureId)
                        .setRatingInfo(new RatingInfo(this.corporation.rating, this.corporation.ridesCount))
                        .setPhone(this.corporation.phone)
                        .build() : null)
                .build();
    }


    /**
     * Rebuilds a passenger from a profile; the password, device info and profile picture id are
     * passed as null.
     */
    @JsonIgnore
    public static Passenger from(UserProfile userProfile) {
        // A missing RatingInfo gives rate 0 and 0 completed rides instead of failing on the null.
        final Passenger passenger = new Passenger(
                userProfile.getId(),
                userProfile.getFirstName(),
                userProfile.getLastName(),
                userProfile.getReferenceInfo(),
                userProfile.getEmail(),
                userProfile.getPhone(),
                null,
                null,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRate() : 0,
                userProfile.getRatingInfo() != null ? userProfile.getRatingInfo().getRidesCompleted() : 0,
                null,
                userProfile.getStatus()
        );
        // The constructor has no Facebook parameter, so the profile's Facebook info is copied in
        // afterwards.
        passenger.setFacebookInfo(userProfile.getFacebookInfo());
        return passenger;
    }
}
