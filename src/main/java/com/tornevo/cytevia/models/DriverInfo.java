/*
 * Describes a driver as the other party sees them: the ActorInfo basics plus national code,
 * controller and car details. Identity rests on the id alone, compared without regard to case, and
 * hashCode folds case the same way so the two stay consistent in hash-based collections. The alias
 * has no field of its own; it is read from and written to the CarInfo held here, so there is no
 * alias whenever carInfo is null. Instances come from the Builder, often filled from a
 * UserProfile, or from Jackson through the no-arg constructor and setters.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class DriverInfo extends ActorInfo {

    private static final long serialVersionUID = 8774L;
    private String nationalCode;
    private ControllerInfo controllerInfo;
    private CarInfo carInfo;

    public DriverInfo() {
    }

    public DriverInfo(String id, String name, String phone, String nationalCode, String picture, RatingInfo ratingInfo,
                      ControllerInfo controllerInfo, CarInfo carInfo) {
        super(id, name, phone, picture, ratingInfo);
        this.nationalCode = nationalCode;
        this.controllerInfo = controllerInfo;
        this.carInfo = carInfo;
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

    public final String getNationalCode() {
        return nationalCode;
    }

    public final void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    /**
     * Returns null both when there is no car and when the car has no alias, so callers cannot tell
     * those two cases apart.
     */
    public final String getAlias() {
        return carInfo != null ? carInfo.getAlias() : null;
    }

    /**
     * Does nothing while carInfo is null, so set the car first. The change goes into the CarInfo
     * object itself, so every holder of that same object sees the new alias.
     */
    public final void setAlias(String alias) {
        if (carInfo != null) {
            carInfo.setAlias(alias);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DriverInfo that = (DriverInfo) o;

        // Two null ids count as equal, and a null id never equals a non-null one. Every other
        // field is ignored, so drivers with ids "D7" and "d7" are equal even when their cars
        // differ.
        return !(id != null ? !id.equalsIgnoreCase(that.id) : that.id != null);

    }

    /**
     * The hash uses the id with the case of each character folded, adding 31 to its hash, or
     * giving 31 for a null id.
     */
    @Override
    public final int hashCode() {
        // Example: ids "Ab" and "aB" both reach 31*97 + 98 = 3105 in the loop, so both hash to
        // 3136, as equals requires. An empty id gives 31, the same as a null id.
        int result = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        result = result + 31;
        return result;
    }

    @Override
    public final String toString() {
        return "DriverInfo {" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", nationalCode='" + nationalCode + '\'' +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", controllerInfo=" + controllerInfo +
                ", carInfo=" + carInfo +
                ", alias=" + getAlias() +
                '}';
    }

    public final static class Builder {

        private String id;
        private String name;
        private String nationalCode;
        private String carType;
        private String phone;
        private String picture;

        private RatingInfo ratingInfo;
        private ControllerInfo controllerInfo;
        private CarInfo carInfo;

        public Builder() {
        }

        /**
         * Copies the profile's identity and rating fields. controllerInfo and carInfo stay null
         * unless they are set afterwards. A null profile fails here with a NullPointerException.
         */
        public Builder(UserProfile userProfile) {
            setId(userProfile.getId());
            setName(userProfile.getFullName());
            setNationalCode(userProfile.getNationalCode());
            setPhone(userProfile.getPhone());
            setPicture(userProfile.getPicture());
            setRatingInfo(userProfile.getRatingInfo());
        }

        /**
         * Makes the same copy as the one-profile constructor, plus the given controller and car,
         * either of which may be null.
         */
        public Builder(UserProfile userProfile, ControllerInfo controllerInfo, CarInfo carInfo) {
            this.setId(userProfile.getId());
            this.setName(userProfile.getFullName());
            this.setNationalCode(userProfile.getNationalCode());
            this.setPhone(userProfile.getPhone());
            this.setPicture(userProfile.getPicture());
            this.setRatingInfo(userProfile.getRatingInfo());
            this.setControllerInfo(controllerInfo);
            this.setCarInfo(carInfo);
        }

        public Builder(UserProfile userProfile, ControllerInfo controllerInfo, CarInfo carInfo, String substituteDriverCarType) {
            this.setId(userProfile.getId());
            this.setName(userProfile.getFullName());
            this.setNationalCode(userProfile.getNationalCode());
            this.setPhone(userProfile.getPhone());
            this.setPicture(userProfile.getPicture());
            this.setRatingInfo(userProfile.getRatingInfo());
            this.setControllerInfo(controllerInfo);
            this.setCarInfo(carInfo);
            this.setCarType(substituteDriverCarType);
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setName(String name) {
            this.name = name;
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

        public final Builder setPhone(String phone) {
            this.phone = phone;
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

        public final Builder setControllerInfo(ControllerInfo controllerInfo) {
            this.controllerInfo = controllerInfo;
            return this;
        }

        public final Builder setCarInfo(CarInfo carInfo) {
            this.carInfo = carInfo;
            return this;
        }

        /**
         * Takes effect only after setCarInfo has been called, because the alias is written into
         * that CarInfo. If it is called first, the alias is left unset.
         */
        public final Builder setAlias(String alias) {
            if (carInfo != null) {
                carInfo.setAlias(alias);
            }
            return this;
        }

        public final DriverInfo build() {
            return new DriverInfo(id, name, phone, nationalCode, picture, ratingInfo, controllerInfo, carInfo);
        }
    }
}
