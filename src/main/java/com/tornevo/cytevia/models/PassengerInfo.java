/*
 * Extends ActorInfo with an optional CorporateInfo, and isCorporate depends only on whether that
 * value is present. The nested Builder collects the five ActorInfo values plus the corporate info,
 * optionally seeded from a UserProfile. build creates the instance through the five-argument
 * constructor and then sets the corporate info. Unknown JSON properties are ignored on read, and
 * null ones are omitted on write.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PassengerInfo extends ActorInfo {

    private static final long serialVersionUID = 8774L;

    private CorporateInfo corporateInfo;

    public PassengerInfo() {
    }

    /**
     * Leaves corporateInfo null, so a passenger made this way is not corporate until
     * setCorporateInfo is called.
     */
    public PassengerInfo(String id, String name, String phone, String picture, RatingInfo ratingInfo) {
        super(id, name, phone, picture, ratingInfo);
    }

    public final CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public final void setCorporateInfo(CorporateInfo corporateInfo) {
        this.corporateInfo = corporateInfo;
    }

    @JsonIgnore
    public final boolean isCorporate() {
        return corporateInfo != null;
    }

    @Override
    public final String toString() {
        return "PassengerInfo {" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                ", corporateInfo=" + corporateInfo +
                '}';
    }

    public static final class Builder {
        private String id;
        private String name;
        private String phone;
        private String picture;
        private RatingInfo ratingInfo;
        private CorporateInfo corporateInfo;

        public Builder() {
        }

        /**
         * Copies the id, full name, phone, picture and rating info from the profile, but not
         * corporate info; a null profile throws NullPointerException at the first getter call.
         */
        public Builder(UserProfile up) {
            setId(up.getId());
            setName(up.getFullName());
            setPhone(up.getPhone());
            setPicture(up.getPicture());
            setRatingInfo(up.getRatingInfo());
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setName(String name) {
            this.name = name;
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

        public final Builder setCorporateInfo(CorporateInfo corporateInfo) {
            this.corporateInfo = corporateInfo;
            return this;
        }

        public final PassengerInfo build() {
            // The constructor has no corporate-info parameter, so the value is set afterwards;
            // leaving it null keeps the passenger non-corporate.
            PassengerInfo info = new PassengerInfo(id, name, phone, picture, ratingInfo);
            info.setCorporateInfo(corporateInfo);
            return info;
        }
    }
}
