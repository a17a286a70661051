/*
 * Linear membership test using equals on each element; a null or empty array gives false.
 */
package com.belvenor.sdk.utils;

public class Arrays {
	
	public static boolean contain(Object[] array, Object object) {
		if (array == null || array.length == 0) {			
			return false;
		} else {
			
			for (Object o : array) {
				if (o.equals(object)) {
					return true;
				}
			}
		}
		return false;
	}

}
