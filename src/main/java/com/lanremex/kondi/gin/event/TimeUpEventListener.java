/*
 * A callback for receiving TimeUpEvent-style notifications through a generic EventObject.
 */
package com.lanremex.kondi.gin.event;

import java.util.EventObject;

public interface TimeUpEventListener
{
    public void onTimeUp(EventObject event);
}
