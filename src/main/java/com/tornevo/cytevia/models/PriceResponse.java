/*
 * Stores amounts as doubles but exposes most of them as long. Each long getter casts its double
 * field, truncating toward zero, and each long setter widens the value back to double. Only
 * couponDiscount and promotionDiscount keep their fractions through the accessors. The fields are
 * protected or package-private, so subclasses and same-package code can assign fractional values
 * directly, which the long getters then cut off.
 */
package com.tornevo.cytevia.models;

public class PriceResponse {
    /**
     * Protected so that subclasses can read the exact values without going through the truncating
     * getters.
     */
    protected double payable, priceToShow;
    protected String couponDescription, promotionDescription;
    protected double couponDiscount, promotionDiscount;
    /**
     * Stored as a double even though it is exposed as a long, so a long above 2^53 passed to
     * setQuotationDate may read back changed, since a double carries only 53 bits of mantissa.
     */
    double quotationDate;
    double baseAmount;
    double nightShiftCharge;
    double weekendCharge;
    double holidayCharge;
    double interurbanCharge;
    double total;
    String currency;
    double roundStep;


    public long getQuotationDate() {
        return (long) this.quotationDate;
    }

    public void setQuotationDate(long quotationDate) {
        this.quotationDate = quotationDate;
    }

    public long getBaseAmount() {
        return (long) this.baseAmount;
    }


    public void setBaseAmount(long baseAmount) {
        this.baseAmount = baseAmount;
    }

    public long getNightShiftCharge() {
        return (long) this.nightShiftCharge;
    }


    public void setNightShiftCharge(long nightShiftCharge) {
        this.nightShiftCharge = nightShiftCharge;
    }


    public long getWeekendCharge() {
        return (long) this.weekendCharge;
    }


    public void setWeekendCharge(long weekendCharge) {
        this.weekendCharge = weekendCharge;
    }

    public long getHolidayCharge() {
        return (long) this.holidayCharge;
    }


    public void setHolidayCharge(long holidayCharge) {
        this.holidayCharge = holidayCharge;
    }

    public long getInterurbanCharge() {
        return (long) this.interurbanCharge;
    }


    public void setInterurbanCharge(long interurbanCharge) {
        this.interurbanCharge = interurbanCharge;
    }


    public long getTotal() {
        // Truncation example: a stored 1500.75 returns 1500 and -2.5 returns -2. NaN returns 0,
        // and values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
        return (long) this.total;
    }


    public void setTotal(long total) {
        this.total = total;
    }


    public String getCurrency() {
        return this.currency;
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }


    public long getRoundStep() {
        // Cast like the other amounts, so a fractional rounding step such as 0.5 reads back as 0.
        return (long) this.roundStep;
    }


    public void setRoundStep(long roundStep) {
        this.roundStep = roundStep;
    }

    public long getPayable() {
        return (long) payable;
    }

    public void setPayable(long payable) {
        this.payable = payable;
    }

    public long getPriceToShow() {
        return (long) priceToShow;
    }

    public void setPriceToShow(long priceToShow) {
        this.priceToShow = priceToShow;
    }

    /**
     * Unlike the amounts above, the discounts are returned as double without truncation.
     */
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
}
