/*
 * Declares an empty class with no fields or methods.
 */
package com.lanremex.kondi.gin.util;

public class ComparisonObject {
}
