/*
 * REST holder for a coupon response with a status code, a code, a message and one of two payloads.
 * Which five-argument constructor is called decides whether the payload is a CouponData or a
 * CouponDetail. toCoupon and toRemoveCoupon build a domain Coupon from status_code, code, data and
 * message; neither carries id or dataDetail. Both are marked JsonIgnore, so they never become JSON
 * properties.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.tornevo.cytevia.models.Coupon;
import com.tornevo.cytevia.models.CouponData;
import com.tornevo.cytevia.models.CouponDetail;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouponInfo implements Model{

	protected String id = null;
	/**
	 * status_code and code are primitives, so they default to 0 and are still written under
	 * NON_NULL.
	 */
	private int status_code;

	private int code;
	private CouponData data;
	private String message;
    private CouponDetail dataDetail;


    public CouponInfo(){}

  public CouponInfo(String id) {
    this.id = id;
  }

  /**
   * The fourth parameter type is the only difference from the constructor below, so passing a bare
   * null literal there does not compile because the call is ambiguous.
   */
  public CouponInfo(String id,
	  int status_code,
	  int code,
	  CouponData data,
  String message) {
    this.id = id;
	  this.status_code = status_code;
	  this.code = code;
	  this.data = data;
	  this.message = message;
  }


    public CouponInfo(String id,
                      int status_code,
                      int code,
                      CouponDetail data,
                      String message) {
        this.id = id;
        this.status_code = status_code;
        this.code = code;
        this.dataDetail = data;
        this.message = message;
    }

  @Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@JsonIgnore
	public Coupon toCoupon() {
		
		return new Coupon
						.Builder()
						.setStatus_code(this.status_code)
						.setCode(this.code)
						.setData(this.data)
						.setMessage(this.message)
						.build();

	}

	/**
	 * Builds the same Coupon as toCoupon, from the same four fields.
	 */
	@JsonIgnore
	public Coupon toRemoveCoupon() {

		return new Coupon
						.Builder()
						.setStatus_code(this.status_code)
						.setCode(this.code)
						.setData(this.data)
						.setMessage(this.message)
						.build();

	}


}
