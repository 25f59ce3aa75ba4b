/*
 * Declares no members of its own, so all its behavior comes from GinActivity.
 */
package com.lanremex.kondi.gin;

public class SinglePlayerGinActivity extends GinActivity {
}
