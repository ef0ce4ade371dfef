/*
 * Holds a ride's pricing figures as bound from JSON and converts them to the app's PriceInfo
 * through the static to method. The constructor gives every field a non-null default, so a new
 * instance has no nulls until JSON sets one.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.models.PriceInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PricingInfo {

    protected String currency;
    protected Double total;
    protected Double amount;
    protected double step;
    protected int intervals;
    protected boolean priceChanged;
    protected double minimumPrice;
    protected boolean priceSubmitted;
    protected Double commission;
    protected Double totalPlusCommission;
    protected double payable;
    protected double priceToShow;
    protected double couponDiscount;
    protected double promotionDiscount;
    protected String couponDescription;
    protected String promotionDescription;

    /**
     * Boxed Doubles start at 0 and strings at empty, so under NON_NULL every field is written
     * unless JSON set it to null.
     */
    public PricingInfo() {
        currency = "";
        total = 0d;
        amount = 0d;
        step = 0d;
        intervals = 0;
        priceChanged = false;
        minimumPrice = 0d;
        priceSubmitted = false;
        commission = 0d;
        totalPlusCommission = 0d;
        payable = 0d;
        priceToShow = 0d;
        couponDiscount = 0d;
        promotionDiscount = 0d;
        couponDescription = "";
        promotionDescription = "";
    }

    /**
     * A null input gives a new PriceInfo on which no setter has been called.
     */
    public static PriceInfo to(final PricingInfo  pricingInfo) {
        final PriceInfo priceInfo = new PriceInfo();
        if(pricingInfo != null) {
            try {
                priceInfo.setCurrency(pricingInfo.currency);
                // A zero total falls back to amount, for example total 0 and amount 120 give 120;
                // a null total also falls back to amount.
                priceInfo.setTotal((pricingInfo.total != null && pricingInfo.total != 0) ? pricingInfo.total : pricingInfo.amount);
                priceInfo.setStep(pricingInfo.step);
                priceInfo.setIntervals(pricingInfo.intervals);
                priceInfo.setPriceChanged(pricingInfo.priceChanged);
                priceInfo.setMinimumPrice(pricingInfo.minimumPrice);
                // Showed is always true for converted prices, and priceSubmitted is reported as
                // the final-price flag.
                priceInfo.setShowed(true);
                priceInfo.setFinalPrice(pricingInfo.priceSubmitted);
                priceInfo.setCommission(pricingInfo.commission);
                priceInfo.setTotalPlusCommission(pricingInfo.totalPlusCommission);
                priceInfo.setPayable(pricingInfo.payable);
                priceInfo.setPriceToShow(pricingInfo.priceToShow);
                priceInfo.setCouponDiscount(pricingInfo.couponDiscount);
                priceInfo.setPromotionDiscount(pricingInfo.promotionDiscount);
                priceInfo.setCouponDescription(pricingInfo.couponDescription);
                priceInfo.setPromotionDescription(pricingInfo.promotionDescription);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return priceInfo;
    }

}
