/*
 * An event signalling that time ran out, carrying only its source object.
 */
package com.lanremex.kondi.gin.event;

import java.util.EventObject;

public class TimeUpEvent extends EventObject{

	private static final long serialVersionUID = 1L;

	public TimeUpEvent(Object source) {
		super(source);
	}
}
