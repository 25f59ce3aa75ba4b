/*
 * A callback for when a user claims a win, given as a generic EventObject.
 */
package com.lanremex.kondi.gin.event;

import java.util.EventObject;

public interface UserClaimListener
{
    public void onUserClaimedWin(EventObject event);
}
