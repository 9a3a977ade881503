/*
 * Forwards a language key to Language; Language.load must run first to set the config.
 */
package com.welverex.auctions.translation;

public class Itl {
	
	public static String __(String toTL) {
		return Language.getString(toTL);
	}

}
