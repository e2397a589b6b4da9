/*
 * Plain stand-in for the TalkingData game analytics SDK (an analytics service, not rebuilt here).
 * It keeps the events it is handed.
 */
package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
	/** Every event received, as "id" followed by its parameters. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onEvent(String eventId, Map<String, Object> eventData) {
		EVENTS.add(eventId + " " + eventData);
	}
}
