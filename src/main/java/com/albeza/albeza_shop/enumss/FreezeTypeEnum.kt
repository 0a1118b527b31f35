/*
 * Holds freeze type string codes that select which navigation branch applies.
 */
package com.albeza.albeza_shop.enumss

enum class FreezeTypeEnum(val freezeType: String) {
    FREEZETYPENO_01("1"),
    FREEZETYPENO_02("2"),
    FREEZETYPENO_03("3"),
}
