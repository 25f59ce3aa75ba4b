/*
 * An event marking a score board update, carrying only its source object.
 */
package com.lanremex.kondi.gin.event;

import java.util.EventObject;

public class ScoreBoardUpdatedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ScoreBoardUpdatedEvent(Object source) {
		super(source);
	}


}
