/*
 * Extends a user's profile with driver data: controller, car and car type. The constructor is
 * private, so instances come from the Builder or from the no-arg constructor with setters, as
 * Jackson uses it. build() passes every value to the constructor and then sets settings
 * separately, because the constructor takes no settings. toDriverInfo turns the profile into the
 * smaller DriverInfo view, which carries the car and controller but not the car type.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

public final class DriverProfile extends UserProfile {

    private static final long serialVersionUID = 8774L;
    private ControllerInfo controllerInfo;
    private CarInfo carInfo;
    /**
     * Kept only on the profile. DriverInfo has no matching field, so toDriverInfo drops it.
     */
    private String carType;

    public DriverProfile() {
    }

    /**
     * Private, so outside this class a filled profile comes only from Builder.build(). Callers
     * never pass a ReferenceInfo.
     */
    private DriverProfile(String id, String firstName, String lastName, String email, String phone,
                          String nationalCode, String picture, RatingInfo ratingInfo, UserStatus status,
                          ControllerInfo controllerInfo, CarInfo carInfo, boolean pendingUpdate,
                          boolean verified, boolean editable, boolean hasPaymentInfo, String carType) {
        // We do not expose referenceInfo in DriverProfile. We assign to a new ReferenceInfo instance.
        super(id, firstName, lastName, new ReferenceInfo(), email, phone, nationalCode, picture, ratingInfo, status,
                pendingUpdate, verified, editable, hasPaymentInfo);

        this.controllerInfo = controllerInfo;
        this.carInfo = carInfo;
        this.carType = carType;
    }

    public final ControllerInfo getControllerInfo() {
        return controllerInfo;
    }

    public final void setControllerInfo(ControllerInfo controllerInfo) {
        this.controllerInfo = controllerInfo;
    }

    public final CarInfo getCarInfo() {
        return carInfo;
    }

    public final void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Fills DriverInfo.Builder from this profile's user fields, then adds the car and controller.
     * The car type and the UserProfile-only fields, such as email and status, are not part of the
     * result. The same CarInfo and ControllerInfo objects are passed on, so the result refers to
     * the profile's own objects.
     */
    @JsonIgnore
    public final DriverInfo toDriverInfo() {
        DriverInfo userInfo = new DriverInfo.Builder(this)
                .setCarInfo(this.getCarInfo())
                .setControllerInfo(this.getControllerInfo())
                .build();

        return userInfo;
    }

    public final String getCarType() {
        return carType;
    }

    public final void setCarType(String carType) {
        this.carType = carType;
    }

    @Override
    public final String toString() {
        return "DriverProfile {" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", nationalCode='" + nationalCode + '\'' +
                ", carType='" + carType + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", status=" + status +
                ", facebookInfo=" + facebookInfo +
                ", pendingUpdate=" + pendingUpdate +
                ", verified=" + verified +
                ", controllerInfo=" + controllerInfo +
                ", carInfo=" + carInfo +
                '}';
    }

    public final static class Builder {
        private String id;
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
        private String nationalCode;
        private String carType;
        private String picture;
        private UserStatus status;
        private RatingInfo ratingInfo;
        private ControllerInfo controllerInfo;
        private CarInfo carInfo;
        /**
         * Starts as an empty Settings, so a profile built without setSettings still gets one. The
         * UserProfile constructor replaces it with the source profile's value.
         */
        private Settings settings = new Settings();
        private boolean pendingUpdate;
        private boolean verified;
        private boolean editable;
        private boolean hasPaymentInfo;

        public Builder() {
        }

        /**
         * Reads UserProfile's fields directly rather than through getters. Only UserProfile fields
         * are copied: even when the argument is a DriverProfile, its controllerInfo, carInfo and
         * carType stay null here and must be set with their own methods.
         */
        public Builder(UserProfile userProfile) {
            this.id = userProfile.id;
            this.firstName = userProfile.firstName;
            this.lastName = userProfile.lastName;
            this.email = userProfile.email;
            this.phone = userProfile.phone;
            this.nationalCode = userProfile.nationalCode;
            this.picture = userProfile.picture;
            this.ratingInfo = userProfile.ratingInfo;
            this.status = userProfile.status;
            this.pendingUpdate = userProfile.pendingUpdate;
            this.verified = userProfile.verified;
            this.editable = userProfile.editable;
            this.hasPaymentInfo = userProfile.hasPaymentInfo;

            // Overrides the default empty Settings with the source profile's own settings value.
            this.settings = userProfile.settings;
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public final Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public final Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public final Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public final Builder setNationalCode(String nationalCode) {
            this.nationalCode = nationalCode;
            return this;
        }

        public final Builder setCarType(String carType) {
            this.carType = carType;
            return this;
        }

        public final Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public final Builder setRatingInfo(RatingInfo ratingInfo) {
            this.ratingInfo = ratingInfo;
            return this;
        }

        public final Builder setStatus(UserStatus status) {
            this.status = status;
            return this;
        }

        public final Builder setControllerInfo(ControllerInfo controllerInfo) {
            this.controllerInfo = controllerInfo;
            return this;
        }

        public final Builder setCarInfo(CarInfo carInfo) {
            this.carInfo = carInfo;
            return this;
        }

        public final Builder setPendingUpdate(boolean pendingUpdate) {
            this.pendingUpdate = pendingUpdate;
            return this;
        }

        public final Builder setVerified(boolean verified) {
            this.verified = verified;
            return this;
        }

        public final Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        /**
         * Writes into the CarInfo already held, so call it after setCarInfo; before that it is
         * silently ignored. The alias then changes on that CarInfo object for every holder of it.
         */
        public final Builder setAlias(String alias) {
            if (carInfo != null) {
                carInfo.setAlias(alias);
            }
            return this;
        }

        public final Builder setHasPaymentInfo(boolean hasPaymentInfo) {
            this.hasPaymentInfo = hasPaymentInfo;
            return this;
        }

        public final Builder setSettings(Settings settings) {
            this.settings = settings;
            return this;
        }

        /**
         * settings is set after construction because the private constructor has no parameter for
         * it. carType is passed last, after hasPaymentInfo, to match the constructor's parameter
         * order.
         */
        public final DriverProfile build() {
            DriverProfile profile = new DriverProfile(id, firstName, lastName, email, phone,
                    nationalCode, picture, ratingInfo, status, controllerInfo, carInfo, pendingUpdate, verified, editable
                    , hasPaymentInfo, carType);
            profile.setSettings(settings);
            return profile;
        }

    }
}
