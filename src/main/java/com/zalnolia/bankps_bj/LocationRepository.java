package com.zalnolia.bankps_bj;

import java.util.Vector;

/**
 * Maintains a bounded in-memory history of recent location/zip entries
 * (capped at 5 per prefix type: Zip:, Addr:, or other).
 */
final class LocationRepository {  // keeps recent location entries with per-prefix capacity limits
	private final Vector entries;  // the in-memory history of recent "Prefix:value" location entries
	int otherCount;             // current number of entries not starting with "Zip" or "Addr"
	int addrCount;              // current number of "Addr:"-prefixed entries
	int zipCount;               // current number of "Zip:"-prefixed entries

	LocationRepository() {
		this.entries = new Vector();
		this.zipCount = 0;
		this.addrCount = 0;
		this.otherCount = 0;
	}

	/**
	 * Removes the first entry in the history that starts with the given prefix.
	 */
	private void removeEntryStartingWith(String prefix) {
		// Entries are oldest first, so this evicts the oldest match.
		int n = this.entries.size();
		for (int i = 0; i < n; ++i) {
			String entry = (String)this.entries.elementAt(i);
			if (!entry.startsWith(prefix)) continue;
			this.entries.removeElementAt(i);
			break;
		}
	}

	/**
	 * Loads the location history from the session database, splitting by "|"
	 * and recording each entry while keeping per-prefix counts.
	 */
	final void loadState(DatabaseSet dbs) {
		try {
			String locationHistory = dbs.sessionDb.readString("location_history");
			AppUtils.logLongText("Location History=" + locationHistory);
			if (locationHistory != null && !locationHistory.equals("")) {
				int start;
				int fin;
				// Entries split on "|". The text after the last "|" is added after the loop:
				// "Zip:1|Addr:x" yields two entries, with zip and addr counts of 1 each. A string
				// starting with "|" is kept as one entry.
				for (start = 0; (fin = locationHistory.indexOf("|", start)) > 0; start = fin + 1) {
					String value = locationHistory.substring(start, fin);
					this.entries.addElement(value);
					if (value.startsWith("Zip")) {
						++this.zipCount;
						continue;
					}
					if (value.startsWith("Addr")) {
						++this.addrCount;
						continue;
					}
					++this.otherCount;
				}
				String value = locationHistory.substring(start);
				this.entries.addElement(value);
				if (value.startsWith("Zip")) {
					++this.zipCount;
				} else if (value.startsWith("Addr")) {
					++this.addrCount;
				} else {
					++this.otherCount;
				}
			}
		} catch (Exception ex) {
			this.entries.removeAllElements();
			AppUtils.logDebug("LPC", "LocationRepository-loadState-ex:" + ex.toString());
		}
	}

	/**
	 * Adds an entry, removing any exact duplicate first, enforcing the 5-per-prefix
	 * capacity (the first entry with the same prefix is evicted if needed), then appending.
	 */
	final void addEntry(String prefix, String value) {
		// Entries are stored as "prefix:value".
		String entry = new StringBuilder(String.valueOf(prefix)).append(":").append(value).toString();
		int n = this.entries.size();
		for (int i = 0; i < n; ++i) {
			String existing = (String)this.entries.elementAt(i);
			// An exact duplicate is removed first, so re-adding an entry moves it to the end
			// without changing the count.
			if (!entry.equals(existing)) continue;
			this.entries.removeElementAt(i);
			if (entry.startsWith("Zip")) {
				--this.zipCount;
			} else if (entry.startsWith("Addr")) {
				--this.addrCount;
			} else {
				--this.otherCount;
			}
			break;
		}
		if (prefix.equals("Zip")) {
			// At 5 the oldest entry with this prefix is evicted, so the count never passes 5.
			// Adding a sixth Zip leaves five.
			if (this.zipCount >= 5) {
				this.removeEntryStartingWith(prefix);
				--this.zipCount;
			}
			++this.zipCount;
		} else if (prefix.equals("Addr")) {
			if (this.addrCount >= 5) {
				this.removeEntryStartingWith(prefix);
				--this.addrCount;
			}
			++this.addrCount;
		} else {
			if (this.otherCount >= 5) {
				this.removeEntryStartingWith(prefix);
				--this.otherCount;
			}
			++this.otherCount;
		}
		this.entries.addElement(entry);
	}
}
