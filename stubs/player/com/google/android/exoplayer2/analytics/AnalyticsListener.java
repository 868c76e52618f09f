// Stand-in for the bundled player library: the player's events, without event times.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Player;

/**
 * This extends Player.EventListener here; the library's AnalyticsListener is a separate interface.
 */
public interface AnalyticsListener extends Player.EventListener {}
