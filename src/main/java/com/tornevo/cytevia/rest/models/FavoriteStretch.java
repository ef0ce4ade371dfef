/*
 * REST form of a saved ride with a pickup and a dropoff. Each end is kept as a Point, an address
 * string and a LocationInfo. to rebuilds each domain Address from its LocationInfo, then sets the
 * Point's geolocation and the address text on that builder. from splits each Address back into the
 * same three parts, and the ride description maps to name.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.FavoriteRide;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteStretch{

	private String id;
	private String name;
	private Point origin;
	private Point destination;
	private String originReferenceAddress;
	private String destinationReferenceAddress;
	private String originAddress;
	private String destinationAddress;
	private LocationInfo originLocation;
	private LocationInfo destinationLocation;
	
	/**
	 * origin, destination, originLocation and destinationLocation must all be non-null, because
	 * each is dereferenced without a check. The geolocation and address are set after the builder
	 * is created from the LocationInfo's Address.
	 */
	public FavoriteRide to() {
		return new FavoriteRide
						.Builder()
						.setId(id)
						.setDescription(name)
						.setPickup(new Address.Builder(originLocation.to()).setGeolocation(origin.toGeolocation()).setAddress(originAddress).build())
						.setDropoff(new Address.Builder(destinationLocation.to()).setGeolocation(destination.toGeolocation()).setAddress(destinationAddress).build())
						.build();
	}
	
	
	public static FavoriteStretch from(FavoriteRide favoriteRide) {
		FavoriteStretch f = new FavoriteStretch();  
		f.id = favoriteRide.getId();
		f.name = favoriteRide.getDescription();
		// The pickup and dropoff must be non-null. Each geolocation is stored twice: once as a
		// Point here, and again inside the LocationInfo's locationPoint.
		f.origin = Point.from(favoriteRide.getPickup().getGeolocation());
		f.originAddress = favoriteRide.getPickup().getAddress();
		f.originLocation = LocationInfo.from(favoriteRide.getPickup());
		f.destination = Point.from(favoriteRide.getDropoff().getGeolocation());
		f.destinationAddress = favoriteRide.getDropoff().getAddress();
		f.destinationLocation = LocationInfo.from(favoriteRide.getDropoff());
		return f;
	}
}
