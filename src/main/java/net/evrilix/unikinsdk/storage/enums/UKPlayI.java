/*
 * Declares seven constants, grouped as user and user-play data items.
 */
package net.evrilix.unikinsdk.storage.enums;

public enum UKPlayI {
    USR_COIN,
    USR_DIRECTION,

    USR_PLY_DATA,
    USR_PLY_BNS_ROT,
    USR_PLY_COIN,
    USR_PLY_ROT,
    USR_EVENT_DATA;

}
