/*
 * Carries one rating as a Jackson bean with three named properties, written in the order rate,
 * comment, slug, with null ones left out. Any JSON property other than those three is caught by
 * setAdditionalProperty and written back by getAdditionalProperties, so unknown fields survive a
 * read-then-write cycle. The with* methods set the same fields as the setters but return this for
 * chaining.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "rate",
        "comment",
        "slug"
})
public class NewRate {

    @JsonProperty("rate")
    private Integer rate;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("slug")
    private String slug;
    // Kept out of the normal properties; the any-getter flattens its entries into the enclosing
    // JSON object instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     */
    public NewRate() {
    }

    /**
     * @param slug    Could be #DRIVER or #CAR
     * @param rate    rate value
     * @param comment comment of user
     */
    public NewRate(Integer rate, String comment, String slug) {
        this.rate = rate;
        this.comment = comment;
        this.slug = slug;
    }

    @JsonProperty("rate")
    public Integer getRate() {
        return rate;
    }

    @JsonProperty("rate")
    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public NewRate withRate(Integer rate) {
        this.rate = rate;
        return this;
    }

    @JsonProperty("comment")
    public String getComment() {
        return comment;
    }

    @JsonProperty("comment")
    public void setComment(String comment) {
        this.comment = comment;
    }

    public NewRate withComment(String comment) {
        this.comment = comment;
        return this;
    }

    // The annotation fixes the JSON name as "slug" whatever the method's spelling.
    @JsonProperty("slug")
    public String getslug() {
        return slug;
    }

    @JsonProperty("slug")
    public void setslug(String slug) {
        this.slug = slug;
    }

    public NewRate withslug(String slug) {
        this.slug = slug;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so entries a caller adds to it are serialized too.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated name replaces the earlier value, as HashMap.put does.
        this.additionalProperties.put(name, value);
    }

    public NewRate withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Parts are appended with no separator: rate 5, comment "ok" and slug "#CAR" give "rate:
        // 5comment: okslug: #CAR".
        sb.append("rate: ").append(rate);
        sb.append("comment: ").append(comment);
        sb.append("slug: ").append(slug);
        return sb.toString();
    }
}
