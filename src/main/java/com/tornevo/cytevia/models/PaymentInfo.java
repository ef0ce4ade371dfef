/*
 * Describes how a payment is made and where it stands: method type and status, card and method
 * identifiers, descriptors, an error number, an auto-pay flag, coupon and corporation details, and
 * a car category. Instances come either from the no-arg constructor plus setters, which is the
 * path Jackson uses, or from the nested Builder, which forwards every field to the all-args
 * constructor. Both paths start from type CREDIT and status PENDING, and every other field begins
 * as null, 0 or false. Reading ignores unknown JSON properties, and writing drops null fields.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaymentInfo implements Serializable {

    /**
     * The type field is declared on this line after the version constant; type and status are the
     * only fields given a default.
     */
    private static final long serialVersionUID = 8774L;    private PaymentType type;
    private PaymentStatus status;
    private String cardToken;
    private String methodId;
    private String lastDigits;
    private String statementDescriptor;
    private String transactionId;
    private String userDescription;
    /**
     * errorNumber and autoPaid are primitives, so they are never null and NON_NULL always writes
     * them, as 0 and false when unset.
     */
    private int errorNumber;
    private boolean autoPaid;
    private String couponToken;
    private String corporationName;
    private String corporationId;
    private String carCategory;
/**
 * Jackson calls this constructor and then applies setters, so a JSON document without "type" or
 * "status" keeps CREDIT and PENDING.
 */
public PaymentInfo() {
        this.type = PaymentType.CREDIT;
        this.status = PaymentStatus.PENDING;
    }

    /**
     * Stores each argument as given with no defaults, so a null type or status stays null and is
     * then left out of the JSON.
     */
    public PaymentInfo(PaymentType type, PaymentStatus status, String cardToken, String methodId, String lastDigits, String statementDescriptor, String transactionId, String userDescription, int errorNumber, boolean autoPaid, String couponToken, String corporationName, String corporationId, String carCategory) {
        this.type = type;
        this.status = status;
        this.cardToken = cardToken;
        this.methodId = methodId;
        this.lastDigits = lastDigits;
        this.statementDescriptor = statementDescriptor;
        this.transactionId = transactionId;
        this.userDescription = userDescription;
        this.errorNumber = errorNumber;
        this.autoPaid = autoPaid;
        this.couponToken = couponToken;
        this.corporationName = corporationName;
        this.corporationId = corporationId;
        this.carCategory = carCategory;
    }

    /**
     * Each setter returns the Builder for chaining, and a second call to the same setter keeps the
     * last value. The Builder can be reused, because build copies its fields into a new object
     * each time.
     */
    public static class Builder {
        private PaymentType type;
        private PaymentStatus status;
        private String cardToken;
        private String methodId;
        private String lastDigits;
        private String statementDescriptor;
        private String transactionId;
        private String userDescription;
        private int errorNumber;
        private boolean autoPaid;
        private String couponToken;
        private String corporationName;
        private String corporationId;
        private String carCategory;
/**
 * Uses the same defaults as the no-arg constructor, so build without setType or setStatus gives a
 * CREDIT payment in PENDING status.
 */
public Builder() {
            type = PaymentType.CREDIT;
            status = PaymentStatus.PENDING;
        }

        public Builder setType(PaymentType type) {
            this.type = type;
            return this;
        }

        public Builder setStatus(PaymentStatus status) {
            this.status = status;
            return this;
        }

        public Builder setCardToken(String cardToken) {
            this.cardToken = cardToken;
            return this;
        }

        public Builder setMethodId(String methodId) {
            this.methodId = methodId;
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            this.lastDigits = lastDigits;
            return this;
        }

        public Builder setStatementDescriptor(String statementDescriptor) {
            this.statementDescriptor = statementDescriptor;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setUserDescription(String userDescription) {
            this.userDescription = userDescription;
            return this;
        }

        public Builder setErrorNumber(int errorNumber) {
            this.errorNumber = errorNumber;
            return this;
        }

        public Builder setAutoPaid(boolean autoPaid) {
            this.autoPaid = autoPaid;
            return this;
        }

        public Builder setCouponToken(String couponToken) {
            this.couponToken = couponToken;
            return this;
        }

        public Builder setCorporationName(String corporationName) {
            this.corporationName = corporationName;
            return this;
        }

        public Builder setCorporationId(String corporationId) {
            this.corporationId = corporationId;
            return this;
        }

        public Builder setCarCategory(String carCategory) {
            this.carCategory = carCategory;
            return this;
        }

        /**
         * Arguments are positional and many are Strings, so a new field must take the same
         * position here and in the constructor; two swapped Strings would still compile.
         */
        public PaymentInfo build() {
            return new PaymentInfo(type, status, cardToken, methodId, lastDigits, statementDescriptor, transactionId, userDescription, errorNumber, autoPaid, couponToken, corporationName, corporationId, carCategory);
        }
    }
/**
 * These accessors form the JSON properties, each named after its method, e.g. isAutoPaid maps to
 * "autoPaid".
 */
public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public PaymentStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatus status) {
        this.status = status;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public String getStatementDescriptor() {
        return statementDescriptor;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setStatementDescriptor(String statementDescriptor) {
        this.statementDescriptor = statementDescriptor;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    /**
     * 0 is both the default and a value a caller can set, so an unset error number cannot be told
     * apart from an explicit 0.
     */
    public void setErrorNumber(int errorNumber) {
        this.errorNumber = errorNumber;
    }

    public boolean isAutoPaid() {
        return autoPaid;
    }

    public void setAutoPaid(boolean autoPaid) {
        this.autoPaid = autoPaid;
    }

    public String getCouponToken() {
        return couponToken;
    }

    public void setCouponToken(String couponToken) {
        this.couponToken = couponToken;
    }

    public String getCorporationName() {
        return corporationName;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    public String getCorporationId() {
        return corporationId;
    }

    public void setCorporationId(String corporationId) {
        this.corporationId = corporationId;
    }
}
