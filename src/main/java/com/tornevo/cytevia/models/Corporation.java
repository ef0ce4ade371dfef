/*
 * Wraps one corpRef value for JSON binding and keeps every other top-level key in a side map, so
 * unknown input keys survive a read followed by a write. The with methods change this same object
 * and return it for chaining.
 */
package com.tornevo.cytevia.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder("corpRef")
public class Corporation implements Serializable {

    private static final long serialVersionUID = -672053106254175820L;
    @JsonProperty("corpRef")
    private CorpRef corpRef;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("corpRef")
    public CorpRef getCorpRef() {
        return corpRef;
    }

    @JsonProperty("corpRef")
    public void setCorpRef(CorpRef corpRef) {
        this.corpRef = corpRef;
    }

    public Corporation withCorpRef(CorpRef corpRef) {
        this.corpRef = corpRef;
        return this;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so a caller's changes show up in this object and in its JSON,
        // where the entries are written as top-level keys beside corpRef.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public Corporation withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
