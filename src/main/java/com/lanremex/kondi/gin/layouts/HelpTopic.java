/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.lanremex.kondi.gin.layouts;

public class HelpTopic {
}
