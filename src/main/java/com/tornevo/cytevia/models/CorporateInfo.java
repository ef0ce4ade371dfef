/*
 * Holds a corporate actor's basic public details, all inherited from ActorInfo, and adds only a
 * readable toString and a fluent Builder. Jackson skips unknown input keys and leaves null fields
 * out of its output.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CorporateInfo extends ActorInfo {

    private static final long serialVersionUID = 8774L;

    public CorporateInfo() {
    }

    /**
     * Passes every value straight to ActorInfo; nothing is checked here.
     */
    public CorporateInfo(String id, String name, String phone, String picture, RatingInfo ratingInfo) {
        super(id, name, phone, picture, ratingInfo);
    }

    @Override
    public final String toString() {
        return "CorporateInfo {" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", picture='" + picture + '\'' +
                ", ratingInfo=" + ratingInfo +
                '}';
    }

    /**
     * Collects the five values in any order. Fields never set stay null and reach the instance as
     * null, so they are dropped from JSON output.
     */
    public final static class Builder {
        private String id;
        private String name;
        private String phone;
        private String picture;
        private RatingInfo ratingInfo;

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

        /**
         * Each call makes a new CorporateInfo from the current values, so one builder can produce
         * several instances.
         */
        public final CorporateInfo build() {
            return new CorporateInfo(id, name, phone, picture, ratingInfo);
        }

    }
}
