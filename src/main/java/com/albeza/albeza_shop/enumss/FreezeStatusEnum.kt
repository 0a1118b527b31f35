/*
 * Holds freeze status string codes that navigation compares against an event's freezeStatus.
 */
package com.albeza.albeza_shop.enumss

enum class FreezeStatusEnum(val freezeStatus: String){
    FREEZESTATUSNO_00("0"),
    FREEZESTATUSNO_01("1"),
    FREEZESTATUSNO_02("2"),
    FREEZESTATUSNO_03("3"),
    FREEZESTATUSNO_04("4"),
}
