/*
 * Carries a price quote as a mutable bean: the quoted total and its bounds (minimum price, step,
 * intervals), display and submission flags, commission, the payable and shown amounts with coupon
 * and promotion discounts, and an optional payment result. Jackson reads and writes it through the
 * getters and setters, and skips unknown JSON keys instead of failing. The only accessor with
 * logic is getCurrency, which rewrites the currency field on every call. As a result, what
 * toString prints depends on whether getCurrency has already run.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PriceInfo implements Serializable {
    /**
     * The field has the same name as its type, and inside this class the bare name in an
     * expression resolves to this field, which is how setPaymentResultInfo assigns it. Jackson
     * sees it as the property paymentResultInfo through the accessors, and toString leaves it out.
     */
    private PaymentResultInfo PaymentResultInfo;
    /**
     * Fixed version for Java serialization; changing it makes previously serialized instances fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8774L;
    /**
     * Starts empty rather than null, so toString prints currency='' for a default instance until
     * setCurrency or getCurrency changes it.
     */
    private String currency = "";
    private double total;
    private double minimumPrice;
    private double step;
    private int intervals;
    private boolean priceChanged;
    private boolean showed;
    private boolean finalPrice;
    /**
     * Boxed so an absent commission stays null instead of 0.0; callers that unbox getCommission
     * into a double get a NullPointerException when it was never set. Neither this nor
     * totalPlusCommission appears in toString.
     */
    private Double commission;

    private Double totalPlusCommission;
    private double payable;
    private double priceToShow;
    private double couponDiscount;
    private double promotionDiscount;
    private String couponDescription;
    private String promotionDescription;
    /**
     * Boxed, so null (not reported) is distinct from false; unboxing it directly throws when it is
     * null.
     */
    private Boolean priceSubmitted;

    public PriceInfo() {
    }

    /**
     * The currency passed here lasts only until the first getCurrency call replaces it.
     */
    public PriceInfo(String currency, double total) {
        this.currency = currency;
        this.total = total;
    }

    // Always reports rial, overwriting whatever was set
    public String getCurrency() {
        // Writes the field as a side effect, so after one call toString also shows the fixed
        // value. Jackson serialization goes through this getter, so JSON output never carries the
        // value given to setCurrency or the constructor.
        currency="ریال";
        return currency;
    }

    /**
     * Takes effect only for toString, and only until the next getCurrency call overwrites it.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public int getIntervals() {
        return intervals;
    }

    public void setIntervals(int intervals) {
        this.intervals = intervals;
    }

    public boolean isPriceChanged() {
        return priceChanged;
    }

    public void setPriceChanged(boolean priceChanged) {
        this.priceChanged = priceChanged;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public double getMinimumPrice() {
        return minimumPrice;
    }

    public void setMinimumPrice(double minimumPrice) {
        this.minimumPrice = minimumPrice;
    }

    public boolean isFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(boolean finalPrice) {
        this.finalPrice = finalPrice;
    }

    public Double getCommission() {
        return commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public Double getTotalPlusCommission() {
        return totalPlusCommission;
    }

    public void setTotalPlusCommission(Double totalPlusCommission) {
        this.totalPlusCommission = totalPlusCommission;
    }

    public double getPayable() {
        return payable;
    }

    public void setPayable(double payable) {
        this.payable = payable;
    }

    public double getPriceToShow() {
        return priceToShow;
    }

    public void setPriceToShow(double priceToShow) {
        this.priceToShow = priceToShow;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }

    public void setCouponDiscount(double couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public double getPromotionDiscount() {
        return promotionDiscount;
    }

    public void setPromotionDiscount(double promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public Boolean getPriceSubmitted() {
        return priceSubmitted;
    }

    public void setPriceSubmitted(Boolean priceSubmitted) {
        this.priceSubmitted = priceSubmitted;
    }

    public PaymentResultInfo getPaymentResultInfo() {
        return PaymentResultInfo;
    }

    public void setPaymentResultInfo(PaymentResultInfo paymentResultInfo) {
        PaymentResultInfo = paymentResultInfo;
    }

    @Override
    public String toString() {
        // Prints the raw currency field rather than getCurrency's result, and omits commission,
        // totalPlusCommission and the payment result.
        return "PriceInfo {" +
                "currency=\'" + currency + '\'' +
                ", total=" + total +
                ", minimumPrice=" + minimumPrice +
                ", step=" + step +
                ", intervals=" + intervals +
                ", priceChanged=" + priceChanged +
                ", showed=" + showed +
                ", finalPrice=" + finalPrice +
                ", payable=" + payable +
                ", priceToShow=" + priceToShow +
                ", couponDiscount =" + couponDiscount +
                ", promotionDiscount=" + promotionDiscount +
                ", couponDescription=" + couponDescription +
                ", promotionDescription=" + promotionDescription +
                ", priceSubmitted =" + priceSubmitted +
                '}';
    }

    /**
     * Static, so Jackson's bean introspection does not treat it as a property.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
