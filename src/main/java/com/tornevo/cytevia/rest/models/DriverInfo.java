/*
 * Driver subclass that converts between the REST driver and the domain DriverProfile. from returns
 * a plain Driver, not a DriverInfo. It uses the profile's single verified flag for both phone and
 * email verification, and it sets no password and no pending update. toDriverProfile reads the
 * inherited protected fields into the DriverProfile builder.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.cytevia.models.DriverProfile;
import com.tornevo.cytevia.models.RatingInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DriverInfo extends Driver {

  @JsonIgnore
  public static Driver from(DriverProfile dp) {
    // CarInfo.from and Controller.from receive the profile's car and controller info without any
    // null check. Rating, ride count, alias and status are not copied.
    return new Driver(dp.getId(), dp.getFirstName(), dp.getLastName(), dp.getNationalCode(), dp.getEmail(), null, dp.isVerified(), dp.isVerified(),
                      dp.getPhone(), CarInfo.from(dp.getCarInfo()), Controller.from(dp.getControllerInfo()), false, dp.getPicture(), dp.getCarType());
  }

  @JsonIgnore
  public DriverProfile toDriverProfile() {

    // Unlike toDriverInfo, this method has no null guards, so carInfo and controller must be set.
    // The profile's verified flag comes from phoneVerified alone.
    return new DriverProfile.Builder()
           .setId(this.id)
           .setFirstName(this.firstName)
           .setLastName(this.lastName)
           .setNationalCode(this.nationalCode)
           .setEmail(this.email)
		   .setStatus(this.status)
           .setCarInfo(this.carInfo.toCarInfo())
           .setCarType(this.carType)
           .setAlias(this.alias)
           .setPhone(this.phone)
           .setControllerInfo(this.controller.toControllerInfo())
           .setRatingInfo(new RatingInfo.Builder().setRate(this.rating).setRidesCompleted(this.ridesCount).build())
           .setPicture(this.profilePictureId)
          .setPendingUpdate(this.pendingUpdateRequest)
           .setVerified(this.phoneVerified)
					 .setEditable(this.editable)
					 .setHasPaymentInfo(this.hasMercadopagoInfo)
					 .setSettings(this.preferences)
           .build();
  }


}
