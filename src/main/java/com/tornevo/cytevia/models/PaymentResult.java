/*
 * Holds the split of a payment into coupon, promotion and cash shares, with a total and a payment
 * type. The int amounts default to 0 and are always written, since NON_NULL can drop only the
 * type, and only when it is null. Unknown properties are ignored on read.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class PaymentResult {

    private int couponShare;

    private int promotionShare;

    private int cashShare;

    private int total;

    private PaymentType type;

    public PaymentResult() {
    }

    /**
     * Private, so code outside the class and Jackson fill instances through the public no-arg
     * constructor and the setters.
     */
    private PaymentResult(int couponShare, int promotionShare, int cashShare, int total, PaymentType type) {
        this.couponShare = couponShare;
        this.promotionShare = promotionShare;
        this.cashShare = cashShare;
        this.total = total;
        this.type = type;
    }

    public final int getCouponShare() {
        return couponShare;
    }

    public final void setCouponShare(int couponShare) {
        this.couponShare = couponShare;
    }

    public final int getPromotionShare() {
        return promotionShare;
    }

    public final void setPromotionShare(int promotionShare) {
        this.promotionShare = promotionShare;
    }

    public final int getCashShare() {
        return cashShare;
    }

    public final void setCashShare(int cashShare) {
        this.cashShare = cashShare;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final PaymentType getType() {
        return type;
    }

    public final void setType(PaymentType type) {
        this.type = type;
    }

}
