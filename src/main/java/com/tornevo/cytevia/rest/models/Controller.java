/*
 * REST form of a controller that maps to and from the domain ControllerInfo, with Jackson reading
 * and writing its private fields and ignoring unknown keys. toControllerInfo packs rating and
 * ridesCount into a RatingInfo and converts the location through LocationInfo.to. from unpacks the
 * rating again but passes null for masterPhone and location, so calling from and then
 * toControllerInfo loses both values. getId satisfies Model, which IdSerializer uses when a
 * Controller is embedded in a Driver.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tornevo.cytevia.models.ControllerInfo;
import com.tornevo.cytevia.models.RatingInfo;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
public class Controller implements Model{

	private static final long serialVersionUID = 8774L;
	private String masterPhone;
	private String id;
	private String name;
	private String phone;
	private String sosPhone;
	private String picture;
	private float rating;
	private int ridesCount;
	private int totalActiveDrivers;
	private String url;
	private LocationInfo locationInfo;
	private String color;
	private boolean verified;


	public Controller() {
	}

	/**
	 * masterPhone is stored as given; sosPhone always takes the value
	 * of phone.
	 */
	public Controller(	String id, 
			String name, 
			String masterPhone, 
			String phone, 
			String picture, 
			float rating, 
			int ridesCount, 
			int totalActiveDrivers, 
			String url, 
			LocationInfo locationInfo,
			String color,
			boolean verified) {

		this.id = id;
		this.name = name;
		this.masterPhone = masterPhone;
		this.phone = phone;
		this.sosPhone = phone;
		this.picture = picture;
		this.rating = rating;
		this.ridesCount = ridesCount;
		this.totalActiveDrivers = totalActiveDrivers;
		this.url = url;
		this.locationInfo = locationInfo;
		this.color=color;
		this.verified=verified;

	}


	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * The argument order matters. It runs phone, sosPhone, picture and the RatingInfo, then
	 * masterPhone and url. A null locationInfo stays null, and verified comes before
	 * totalActiveDrivers at the end.
	 */
	public ControllerInfo toControllerInfo(){
	    return new ControllerInfo(
	        id,
	        name,
	        phone,
	        sosPhone,
	        picture,
	        new RatingInfo(rating, ridesCount),
	        masterPhone,
	        url,
	        locationInfo!=null ? locationInfo.to() : null,
	        color,
	        verified, totalActiveDrivers
	        );
	}
	
	
	/**
	 * The third argument fills the masterPhone parameter and is left null; location
	 * is always dropped.
	 */
	public static Controller from(ControllerInfo ci) {

		// A missing RatingInfo gives rating 0 and ridesCount 0. getNumberOfDrivers fills
		// totalActiveDrivers.
		return new Controller(ci.getId(), 
										  ci.getName(), 
										  null, 
										  ci.getPhone(), 
										  ci.getPicture(), 
										  ci.getRatingInfo()!=null ? ci.getRatingInfo().getRate() : 0, 
										  ci.getRatingInfo()!=null ? ci.getRatingInfo().getRidesCompleted() : 0, 
										  ci.getNumberOfDrivers(), ci.getUrl(),
										  null,
										  ci.getColor(),
											ci.isVerified()
										  );
	}

}
