/*
 * Wraps a JSON search response: the "result" array maps to a list of SearchResult objects, and
 * every other top-level key is stored in additionalProperties by the any-setter and written back
 * by the any-getter, so unknown fields survive a round trip. Because of NON_NULL, null fields are
 * left out when serializing.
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
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "Result"
})
public class Search implements Serializable {
    private static final long serialVersionUID = -2596610572562934069L;
    // Starts null, so under NON_NULL the "result" key is omitted from output until a list is set.
    @JsonProperty("result")
    private List<SearchResult> SearchResult = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * No args constructor for use in serialization
     *
     */
    public Search() {
    }

    @JsonProperty("result")
    public List<SearchResult> getSearchResult() {
        return SearchResult;
    }

    @JsonProperty("result")
    public void setSearchResult(List<SearchResult> SearchResult) {
        this.SearchResult = SearchResult;
    }

    public Search withSearchResult(List<SearchResult> SearchResult) {
        this.SearchResult = SearchResult;
        return this;
    }

    // Returns the live map, so changes made by callers appear in later serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Fluent form of setAdditionalProperty; a repeated name replaces the earlier value.
    public Search withAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
        return this;
    }

}
