/*
 * Holds one shared int constant, SETTINGS, set to 0.
 */
package com.lanremex.kondi.gin;

public class MenuItems {
  public static final int SETTINGS = 0;
}
