/*
 * Adds nothing to JsonHeader; it names an answer whose header is its only content.
 */
package com.albeza.albeza_shop.model;

public class NetResultBean extends JsonHeader {
}
