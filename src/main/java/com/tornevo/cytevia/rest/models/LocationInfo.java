/*
 * REST form of an address, made of a quad key, a Point and the address text, that converts to and
 * from the domain Address. to turns a null point into a null geolocation, and from makes the same
 * check in reverse. Controller and FavoriteStretch use it for their locations.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.models.Address;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class LocationInfo{

  private String quadKey;
  private Point locationPoint;
  private String address;


  public LocationInfo() {}


  /**
   * The quad key and address text pass through unchanged. Only the point is converted.
   */
  public final Address to() {
    return new Address.Builder()
           .setGeolocation(locationPoint!=null ? locationPoint.toGeolocation() : null)
           .setQuadKey(quadKey)
           .setAddress(address)
           .build();
  }

  /**
   * locationPoint is filled only when the address has a geolocation.
   */
  public static LocationInfo from(Address location){

    // The location must be non-null, because its getters are called without a check.
    LocationInfo locationInfo = new LocationInfo();
    locationInfo.quadKey = location.getQuadKey();
    locationInfo.locationPoint = location.getGeolocation()!=null ? Point.from(location.getGeolocation()) : null;
    locationInfo.address = location.getAddress();

    return locationInfo;

  }




}
