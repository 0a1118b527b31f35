package app.audio.util;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Keeps the most recent log entries, at most 20, for dumping on demand.
 */
public class LogStack {
	public static Queue entries = new LinkedList();

	/**
	 * Draining the queue empties it, so each entry appears in only one dump.
	 */
	public static String dumpStack() {
		StringBuffer entriesString = new StringBuffer();
		synchronized (entries) {
			while (!entries.isEmpty()) {
				entriesString.append((String) entries.poll());
				entriesString.append(" ");
			}
		}
		return "stack:" + entriesString.toString();
	}

	public static void pushEntry(String logItem) {
		/* synchronized log writer */
		synchronized (entries) {
			/* append log item to queue */
			entries.add(logItem);

			/* drop the oldest entry once more than 20 are kept */
			if (entries.size() > 20) {
				// Keeps the queue at 20 entries, discarding the oldest first.
				entries.poll();
			}
		}
	}

}
