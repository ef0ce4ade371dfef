/*
 * Adapts the domain CreditRemain for REST by subclassing it, so JSON maps straight onto the
 * parent's state. The copy constructor carries only status and remains. toCreditRemain returns
 * this same object, not a copy.
 */
package com.tornevo.cytevia.rest.models;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreditRemain extends com.tornevo.cytevia.models.CreditRemain implements Model{

	public CreditRemain() {
		super();
	}


  public CreditRemain(com.tornevo.cytevia.models.CreditRemain creditRemain) {
  	super(creditRemain.getStatus(),creditRemain.getRemains());
	}



  /**
   * A credit balance has no id of its own, so this returns null.
   */
  @Override
  public String getId() {
		return null;
	}

	@JsonIgnore
	public CreditRemain toCreditRemain() {

    return this;
	}

}
