/*
 * Pairs a PaymentType with a PaymentResult for JSON transfer; either may be null and is then
 * omitted, and unknown properties are skipped on read.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResultData {

    private PaymentType paymentInfoType;

    private PaymentResult paymentResult;

    public PaymentResultData() {
    }

    /**
     * Private, which leaves the no-arg constructor and setters as the way to fill an instance;
     * paymentInfoType is stored apart from the result's own type, and nothing here keeps the two
     * in sync.
     */
    private PaymentResultData(PaymentType paymentInfoType, PaymentResult paymentResult) {
        this.paymentInfoType = paymentInfoType;
        this.paymentResult = paymentResult;
    }

    public final PaymentType getPaymentInfoType() {
        return paymentInfoType;
    }

    public final void setPaymentInfoType(PaymentType paymentInfoType) {
        this.paymentInfoType = paymentInfoType;
    }

    public final PaymentResult getPaymentResult() {
        return paymentResult;
    }

    public final void setPaymentResult(PaymentResult paymentResult) {
        this.paymentResult = paymentResult;
    }

}
