/*
 * A callback for score board updates that passes the event and both scores.
 */
package com.lanremex.kondi.gin.event;

import java.util.EventObject;

public interface ScoreBoardEventListener {

	/**
	 * me and him carry the two players' scores at the time of the update.
	 */
	public void onScoreBoardUpdated(EventObject event, int me, int him);
	
}
