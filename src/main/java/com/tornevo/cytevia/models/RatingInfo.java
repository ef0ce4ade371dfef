/*
 * Holds a float rating, a completed-ride count and an optional comment; the class and its methods
 * are final, so their behaviour can't be overridden. Null ridesCompleted and comment are dropped
 * from JSON, while rate is a primitive and is always written. With no ignoreUnknown, Jackson's
 * default settings reject unknown keys when reading. The nested Builder collects the three values
 * and hands them to the three-argument constructor.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class RatingInfo implements Serializable {
    private static final long serialVersionUID = 8774L;
    private float rate;
    /**
     * Boxed so the count can be absent: it is null after the no-argument constructor or when null
     * is passed in, while the two-argument constructor always boxes a real int.
     */
    private Integer ridesCompleted;
    private String comment;

    public RatingInfo() {
    }

    public RatingInfo(float rate, int ridesCompleted) {
        this.rate = rate;
        this.ridesCompleted = ridesCompleted;
    }

    public RatingInfo(float rate, Integer ridesCompleted, String comment) {
        this.rate = rate;
        this.ridesCompleted = ridesCompleted;
        this.comment = comment;
    }

    public final float getRate() {
        return rate;
    }

    public final void setRate(float rate) {
        this.rate = rate;
    }

    public final Integer getRidesCompleted() {
        return ridesCompleted;
    }

    public final void setRidesCompleted(Integer ridesCompleted) {
        this.ridesCompleted = ridesCompleted;
    }

    public final String getComment() {
        return comment;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public final String toString() {
        return "RatingInfo {" +
                "rate=" + rate +
                ", ridesCompleted=" + ridesCompleted +
                ", comment=" + comment +
                "}";
    }

    /**
     * Defaults are rate 0 and null for ridesCompleted and comment. Each build call creates a new
     * RatingInfo from the current values, so one builder can produce several instances.
     */
    public static class Builder {
        private float rate;
        private String comment;
        private Integer ridesCompleted = null;

        public Builder setRate(float rate) {
            this.rate = rate;
            return this;
        }

        public Builder setRidesCompleted(Integer ridesCompleted) {
            this.ridesCompleted = ridesCompleted;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public RatingInfo build() {
            return new RatingInfo(this.rate, this.ridesCompleted, this.comment);
        }
    }

}
