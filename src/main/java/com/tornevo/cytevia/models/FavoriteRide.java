/*
 * Holds a ride a user has saved: an id, a description, pickup and dropoff addresses and a creation
 * time. Setting the description, pickup or dropoff raises hasChanged, while the id and
 * creation-time setters leave it alone. The flag therefore tracks edits to the ride's content.
 * Equality and hashing rest on the id alone, compared without regard to case.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class FavoriteRide implements Serializable {

    private static final long serialVersionUID = 8774L;
    protected String id;
    protected String description;
    private Address pickup;
    private Address dropoff;
    private long createdTime;
    /**
     * Starts false in every constructor and in Builder output. Jackson fills an instance through
     * the setters, so reading JSON that contains description, pickup or dropoff sets it to true,
     * unless a hasChanged value read later resets it.
     */
    private boolean hasChanged = false;

    public FavoriteRide() {
    }

    public FavoriteRide(String id, String description, Address pickup, Address dropoff, long createdTime) {
        this.id = id;
        this.description = description;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.createdTime = createdTime;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.hasChanged = true;
        this.description = description;
    }

    public final Address getPickup() {
        return pickup;
    }

    public final void setPickup(Address pickup) {
        this.hasChanged = true;
        this.pickup = pickup;
    }

    public final Address getDropoff() {
        return dropoff;
    }

    public final void setDropoff(Address dropoff) {
        this.hasChanged = true;
        this.dropoff = dropoff;
    }

    public final long getCreatedTime() {
        return createdTime;
    }

    public final void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public final void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    public final boolean isHasChanged() {
        return hasChanged;
    }

    /**
     * True only when both addresses are present; the description may be null. JsonIgnore keeps it
     * out of JSON output, where it would otherwise appear as a "valid" property.
     */
    @JsonIgnore
    public final boolean isValid() {
        return pickup != null && dropoff != null;
    }

    /**
     * Performs the same check as isValid and is likewise kept out of JSON.
     */
    @JsonIgnore
    public final boolean isValidPath(){
        return pickup != null && dropoff != null;
    }

    /**
     * The hash depends on the id without regard to case, matching equals.
     */
    @Override
    public final int hashCode() {
        // Example: ids "Ab" and "aB" both give 31*97 + 98 = 3105. A null id and an empty id both
        // give 0.
        int h = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        return h;
    }

    @Override
    public final boolean equals(Object obj) {
        // 1. Checking reference
        if (this == obj) return true;
        // 2. Check nullity and subclass type
        if (obj == null || getClass() != obj.getClass()) return false;
        FavoriteRide ride = (FavoriteRide) obj;
        // Two null ids are equal, and a null id never equals a non-null one. Only the id counts,
        // so rides with different addresses but ids "F1" and "f1" are equal.
        return !(id != null ? !id.equalsIgnoreCase(ride.id) : ride.id != null);
    }

    @Override
    public final String toString() {
        return "FavoriteRide{" +
                "id='" + id + '\'' +
                ", description='" + description + '\'' +
                ", pickup=" + pickup +
                ", dropoff=" + dropoff +
                ", createdTime=" + createdTime +
                '}';
    }

    public final static class Builder {
        private String id;
        private String description;
        private Address pickup;
        private Address dropoff;
        private long createdTime;

        public Builder() {
        }

        /**
         * Copies the five data fields but not hasChanged, so the built ride starts unchanged even
         * if the source was edited. The same Address objects are kept, so the copy and the source
         * refer to them both.
         */
        public Builder(FavoriteRide favoriteRide) {
            this.id = favoriteRide.id;
            this.description = favoriteRide.description;
            this.pickup = favoriteRide.pickup;
            this.dropoff = favoriteRide.dropoff;
            this.createdTime = favoriteRide.createdTime;
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public final Builder setPickup(Address pickup) {
            this.pickup = pickup;
            return this;
        }

        public final Builder setDropoff(Address dropoff) {
            this.dropoff = dropoff;
            return this;
        }

        public final Builder setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        public final FavoriteRide build() {
            return new FavoriteRide(id, description, pickup, dropoff, createdTime);
        }
    }
}
