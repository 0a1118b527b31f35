package com.bbpos.swipe;

/**
 * One accepted frame length of the LENGTH decoding mode; SwipeDecoder only needs the list of them.
 */
final class LengthSpec {
}
