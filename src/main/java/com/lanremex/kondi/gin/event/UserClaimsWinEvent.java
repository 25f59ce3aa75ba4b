/*
 * An event recording that a user claimed a win, carrying only its source object.
 */
package com.lanremex.kondi.gin.event;

import java.util.EventObject;

public class UserClaimsWinEvent extends EventObject{

	private static final long serialVersionUID = 1L;

	public UserClaimsWinEvent(Object source) {
		super(source);
	}


}
