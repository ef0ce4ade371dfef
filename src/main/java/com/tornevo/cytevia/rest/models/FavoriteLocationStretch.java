/*
 * REST form of a saved place with an id, a name, an address and a Point location. from builds it
 * field by field from a domain FavoriteLocation, and to turns it back into one. to keeps a null
 * location as null, while from passes the location straight to Point.from.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.models.FavoriteLocation;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FavoriteLocationStretch {

	private String id;
	private String name;
	private Point location;
	private String address;


	/**
	 * The location goes through Point.toGeolocation. The other three fields are copied unchanged.
	 */
	public FavoriteLocation to() {
		return new FavoriteLocation.Builder()
								.setId(id)
								.setName(name)
								.setLocation(location!=null ? location.toGeolocation() : null)
								.setAddress(address)
								.build();
	}


	public static FavoriteLocationStretch from(FavoriteLocation favoriteLocation) {
		FavoriteLocationStretch fls = new FavoriteLocationStretch();  
		fls.id = favoriteLocation.getId();
		fls.name = favoriteLocation.getName();
		fls.address = favoriteLocation.getAddress();
		fls.location = Point.from(favoriteLocation.getLocation());
		return fls;
	}
}
