// Stand-in for the app's backend (its fare and coupon rules), which cannot be had.
package standin.server;

import com.google.gson.JsonObject;

import java.util.Map;

/** Distance-based fares per car category, waiting time and coupons. */
final class Pricing {

    static final String CURRENCY = "IRR";
    static final long BASE_FARE = 20000, PER_KM = 8000, PER_WAITING_MINUTE = 2000;
    static final Map<String, Double> CATEGORY_FACTOR = Map.of("NORMAL", 1.0, "VIP", 1.6);

    /** token -> {percent off, largest discount} */
    static final Map<String, long[]> COUPONS = Map.of(
            "OFF10", new long[]{10, 50000},
            "OFF25", new long[]{25, 100000});

    private Pricing() {}

    /** Fare for a route of km kilometres plus waiting minutes, rounded to 1000; base fare only for a new ride. */
    static long fare(double km, int waitingMinutes, String category, boolean withBase) throws ApiError {
        Double factor = category == null ? null : CATEGORY_FACTOR.get(category);
        if (factor == null) throw ApiError.invalid("unknown car category " + category);
        double raw = ((withBase ? BASE_FARE : 0) + km * PER_KM + Math.max(0, waitingMinutes) * PER_WAITING_MINUTE) * factor;
        return Math.round(raw / 1000.0) * 1000;
    }

    static boolean hasCoupon(String token) {
        return token != null && !token.isEmpty();
    }

    /** Discount the coupon gives on total; an unknown coupon is an ENTITY_NOT_VALID error. */
    static long discount(String coupon, long total) throws ApiError {
        if (!hasCoupon(coupon)) return 0;
        long[] c = COUPONS.get(coupon);
        if (c == null) throw ApiError.invalid("unknown coupon " + coupon);
        return Math.min(total * c[0] / 100, c[1]);
    }

    static String description(String coupon) {
        if (!hasCoupon(coupon)) return "";
        long[] c = COUPONS.get(coupon);
        return c[0] + "% off, at most " + c[1] + " " + CURRENCY;
    }

    /** PricingInfo / PricingResponse JSON for a total with the coupon applied. */
    static JsonObject info(long total, String coupon) throws ApiError {
        long off = discount(coupon, total);
        JsonObject p = new JsonObject();
        p.addProperty("currency", CURRENCY);
        p.addProperty("total", total);
        p.addProperty("couponDiscount", off);
        p.addProperty("couponDescription", description(coupon));
        p.addProperty("promotionDiscount", 0);
        p.addProperty("promotionDescription", "");
        p.addProperty("payable", total - off);
        p.addProperty("priceToShow", total - off);
        p.addProperty("priceSubmitted", true);
        p.addProperty("priceChanged", false);
        return p;
    }
}
