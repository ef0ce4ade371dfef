/*
 * REST form of a driver that Jackson reads and writes field by field, skipping nulls on output and
 * unknown keys on input. toDriverInfo builds a domain DriverInfo with the full name, car info,
 * controller info and a RatingInfo in which a missing rating or ride count becomes 0. The put
 * methods are chainable setters for device info, password and registration location, and each
 * returns the same object. The fields are protected so that DriverInfo can read them when it
 * builds a DriverProfile.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.tornevo.cytevia.models.DeviceInfo;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.RatingInfo;
import com.tornevo.cytevia.models.Settings;
import com.tornevo.cytevia.models.UserStatus;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Driver implements Model{

  protected String id = null;
  protected String firstName = null;
  protected String lastName = null;
  protected String nationalCode = null;
  protected String carType = null;
  protected String email = null;
  protected String password = null;
  protected Boolean natonalCodeVerified = null;
  protected Boolean phoneVerified = null;
  protected Boolean emailVerified = null;
  protected String phone = null;
  protected DeviceInfo deviceInfo = null;
  protected CarInfo carInfo = null;
  
  /**
   * IdSerializer writes the controller as its id string, not as a nested object.
   */
  @JsonSerialize(using=IdSerializer.class)
  protected Controller controller = null;
  protected String registrationLocation;
  protected UserStatus status;
  protected Settings preferences;
  protected Float rating;
  @JsonProperty("alias")
  protected String alias;
  protected Integer ridesCount;
  /**
   * Starts as "DRIVER". Field visibility is ANY, so it is serialized like the other fields.
   */
  private String role = "DRIVER";
  protected boolean pendingUpdateRequest;
/**
 * pendingUpdateRequest, hasMercadopagoInfo and editable are primitives that default to false and
 * are always written, even under NON_NULL.
 */
protected boolean hasMercadopagoInfo;
  protected Long createdDate;
  protected String profilePictureId;
  protected boolean editable;

  public Driver(){}

  /**
   * This constructor leaves rating, ridesCount, alias, status, preferences and the remaining
   * fields at their defaults. A driver built here therefore reports rating 0 and 0 rides from
   * toDriverInfo.
   */
  public Driver(String id, String firstName, String lastName, String nationalCode, String email, String password, Boolean phoneVerified,
                Boolean emailVerified, String phone, CarInfo carInfo, Controller controller, boolean pendingUpdateRequest, String profilePictureId, String carType){
    this.id = id;
    this.firstName = firstName;
    this.lastName = lastName;
    this.nationalCode = nationalCode;
    this.carType = carType;
    this.email = email;
    this.password = password;
    this.phoneVerified = phoneVerified;
    this.emailVerified = emailVerified;
    this.phone = phone;
    this.carInfo = carInfo;
    this.controller = controller;
    this.pendingUpdateRequest = pendingUpdateRequest;
    this.profilePictureId = profilePictureId;
  }


  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }


	@JsonIgnore
  public com.tornevo.cytevia.models.DriverInfo toDriverInfo() {
    // The name is firstName, a space and lastName, and a null part becomes the text "null", as in
    // "Ana null". A null rating or ridesCount becomes 0 in the RatingInfo.
    return new com.tornevo.cytevia.models.DriverInfo.Builder()
           .setId(id)
           .setName(firstName+" "+lastName)
           .setNationalCode(nationalCode)
           .setCarType(carType)
           .setPicture(profilePictureId)
           .setCarInfo(carInfo!=null ? carInfo.toCarInfo() : null)
          .setAlias(alias)
           .setPhone(phone)
           .setControllerInfo(controller!=null ? controller.toControllerInfo() : null)
          .setRatingInfo(new RatingInfo.Builder().setRate(rating!=null ? rating : 0).setRidesCompleted(ridesCount!=null ? ridesCount : 0).build())
           .build();

  }


	@JsonIgnore
  public Driver putDeviceInfo(DeviceInfo deviceInfo) {
    this.deviceInfo = deviceInfo;
    return this;
  }

	/**
	 * Replaces the stored password and returns this, so calls can be chained.
	 */
	@JsonIgnore
  public Driver putPassword(String password) {
    this.password = password;
    return this;
  }


	@JsonIgnore
  public Driver putRegistrationLocation(Geolocation registrationLocation) {
    // Stores the location as "latitude,longitude" text, so latitude -34.6 and longitude -58.4 give
    // "-34.6,-58.4". A null argument clears the field.
    this.registrationLocation = registrationLocation!=null ? registrationLocation.getLatitude() + "," + registrationLocation.getLongitude() : null;
    return this;
  }

}
