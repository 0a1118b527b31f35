// Stand-in for com.bbpos.emvswipe.CAPK of the BBPOS EmvSwipe SDK (vendor jar, not served):
// only the type, which the app names as a list element in an unused listener callback.
package com.bbpos.emvswipe;

public class CAPK {
}
