/*
 * Holds the 64-character Base64 alphabet and its '=' padding character.
 */
package com.albeza.albeza_shop.enc;

class Shared {
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz"
			+ "0123456789+/";

	static char pad = '=';
}
