// Stand-in, not the real code: see README, stubs/.
package com.mivorio.dev430081.app522244.ads;

/** Stand-in for the ad service's placements (see AdLoader): the one slot the viewer names. */
public enum AdSlot {
    CONTENT
}
