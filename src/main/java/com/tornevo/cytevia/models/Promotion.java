/*
 * Maps a promotion's JSON object to a bean: its type, title, active flag, whether its bar expands
 * automatically, and a list of PromotionPlace entries. Jackson writes the keys in the declared
 * order, drops any that are null, and skips unknown keys when reading.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "promotionType",
        "isActive",
        "promotionTitle",
        "promotionBarExpandAutomatically",
        "promotionPlaces"
})
public class Promotion implements Serializable {

    @JsonProperty("promotionType")
    private String promotionType;
    @JsonProperty("promotionTitle")
    private String promotionTitle;
    // Boxed so a missing flag stays null and is left out of output. The explicit name keeps the
    // JSON key isActive, which Jackson would otherwise derive as active from getActive and
    // setActive.
    @JsonProperty("isActive")
    private Boolean isActive;
    @JsonProperty("promotionBarExpandAutomatically")
    private Boolean promotionBarExpandAutomatically;
    // Null until set, so the key is omitted from output rather than written as an empty list; the
    // setter stores the caller's list itself.
    @JsonProperty("promotionPlaces")
    private List<PromotionPlace> promotionPlaces = null;

    @JsonProperty("promotionType")
    public String getPromotionType() {
        return promotionType;
    }

    @JsonProperty("promotionType")
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    @JsonProperty("promotionTitle")
    public String getPromotionTitle() {
        return promotionTitle;
    }

    @JsonProperty("promotionTitle")
    public void setPromotionTitle(String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    @JsonProperty("isActive")
    public Boolean getActive() {
        return isActive;
    }

    @JsonProperty("isActive")
    public void setActive(Boolean active) {
        isActive = active;
    }

    @JsonProperty("promotionBarExpandAutomatically")
    public Boolean getPromotionBarExpandAutomatically() {
        return promotionBarExpandAutomatically;
    }

    @JsonProperty("promotionBarExpandAutomatically")
    public void setPromotionBarExpandAutomatically(Boolean promotionBarExpandAutomatically) {
        this.promotionBarExpandAutomatically = promotionBarExpandAutomatically;
    }

    @JsonProperty("promotionPlaces")
    public List<PromotionPlace> getPromotionPlaces() {
        return promotionPlaces;
    }

    @JsonProperty("promotionPlaces")
    public void setPromotionPlaces(List<PromotionPlace> promotionPlaces) {
        this.promotionPlaces = promotionPlaces;
    }

    // Lists two type names, but promotionType is a String, so Jackson does not check it against
    // this enum. Compare against PROMOTION_TYPE.reserve.name(), or use valueOf, which throws
    // IllegalArgumentException for any other text.
    public enum PROMOTION_TYPE {
        reserve,promotion
    }

}
