package com.zalnolia.bankps_bj;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import android.provider.Settings;

/**
 * Manages the user's location — loading the saved or default location
 * from the session database and HandshakeSession, parsing the raw location
 * string into a GeoPoint, and recording the session's zip or address in the
 * location history.
 */
public final class LocationManager implements LocationListener {  // drives location loading, parsing, and session synchronization
	private AppState app;              // the application state that owns this manager
	private final HttpManager session; // the HTTP manager passed in at construction
	private final GeoPoint defaultLocation;  // an empty geo point created at construction
	protected GeoPoint location;       // the current geographic location of the user (most recent loaded/received)
	private Placeholder locator;       // the location provider instance
	boolean fromStorage;               // true when the last loaded location came from saved storage
	private int status;                // 0 idle, 3 while a fix is requested from the system location service

	/** Creates the manager, seeds the current location from the AppConfig
	 *  defaults when configured, and installs the Placeholder locator. */
	public LocationManager(AppState app, HttpManager session) {
		this.app = app;
		this.session = session;
		this.defaultLocation = new GeoPoint();
		this.location = new GeoPoint();
		// Defaults apply only once AppConfig is initialized. Otherwise the point stays empty.
		if (AppConfig.isInitialized) {
			this.location.setCoordinates(AppConfig.defaultLongitudeE6, AppConfig.defaultLatitudeE6);
		}
		// locator is private and set only here, so it is never null after construction.
		if (this.locator == null) {
			AppUtils.logDebug("LPC", "location manual");
			this.locator = new Placeholder();
		}
	}

	/** The system location service. */
	private static android.location.LocationManager getService() {
		return (android.location.LocationManager) AppConfig.rootView.getSystemService(Context.LOCATION_SERVICE);
	}

	/** True when the system has a location provider switched on. */
	final boolean isRunning() {
		android.location.LocationManager service = getService();
		return service.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| service.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
	}

	/** Opens the system location settings so the user can switch a provider on. */
	static void promptEnableLocation(BaseView view) {
		view.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/** Element 0 is the status code: 0 idle, 3 while a fix is requested. */
	final String[] getLocationStatus() {
		return new String[] { String.valueOf(this.status) };
	}

	final void stopLocation() {
		getService().removeUpdates(this);
		this.status = 0;
	}

	/** Requests a fix from the GPS provider when it is on, else from the network provider. */
	final void startLocation(BaseView view) {
		android.location.LocationManager service = (android.location.LocationManager) view.getSystemService(Context.LOCATION_SERVICE);
		String provider = service.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				? android.location.LocationManager.GPS_PROVIDER : android.location.LocationManager.NETWORK_PROVIDER;
		this.status = 3;
		service.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
	}

	/** Takes the first fix as the current location and centers the map on it, as restoreState does. */
	@Override
	public final void onLocationChanged(Location fix) {
		stopLocation();
		this.setLocation(fix.getLatitude() + "," + fix.getLongitude());
		this.fromStorage = false;
		this.app.mapTileLayer.setCenterPoint(this.location);
		if (MapTileView.instance != null) {
			MapTileView.instance.centerLon = this.location.longitude;
			MapTileView.instance.centerLat = this.location.latitude;
			MapTileView.instance.postInvalidate();
		}
	}

	public final GeoPoint getLocation() {
		return this.location;
	}

	public final void setLocation(String gpsStr) {
		if (this.locator != null) {
			// The existing point is parsed in place, so holders of getLocation() see the change.
			this.location.parse(gpsStr);
		}
	}

	/** Loads the location from saved storage; falls back to configured defaults;
	 *  then applies the session's UM location if present. {@code fromStorage}
	 *  stays true only when the location came from storage and the UM location
	 *  did not change it. */
	final boolean loadState(DatabaseSet dbs, ClientConfig session) {
		String initLocation = null;
		boolean set = false;
		// Reset first so a failed load never reports a stale storage flag.
		this.fromStorage = false;
		try {
			initLocation = dbs.sessionDb.readString("initlocation");
		} catch (Exception ex) {
			AppUtils.logDebug("LPC", "LocationManager-loadState-ex:" + ex.toString());
		}
		if (initLocation != null) {
			try {
				this.setLocation(initLocation);
				AppUtils.logLongText("location = " + initLocation);
				this.fromStorage = true;
				set = true;
			} catch (Exception ex) {
				AppUtils.logDebug("LPC", "LocationManager-loadState-e:" + ex.toString());
			}
		} else {
			try {
				String defaultGps = AppConfig.defaultLocation;
				this.setLocation(defaultGps);
				AppUtils.logLongText("location = " + defaultGps);
				this.fromStorage = false;
				set = true;
			} catch (Exception ex) {
				AppUtils.logDebug("LPC", "LocationManager-loadState-e1:" + ex.toString());
			}
		}

		// check UM location change
		String umlocation = session.errorMessage;
		if (umlocation != null) {
			AppUtils.logLongText("um location = " + umlocation);
			try {
				// The snapshot is taken before parsing so a change can be detected. An identical
				// UM value keeps fromStorage true.
				GeoPoint temp = new GeoPoint(this.location.longitude, this.location.latitude);
				this.setLocation(umlocation);
				if (this.location.longitude != temp.longitude || this.location.latitude != temp.latitude)
					this.fromStorage = false;
				set = true;
			} catch (Exception ex) {
				AppUtils.logDebug("LPC", "LocationManager-loadState-ignored:" + ex.toString());
			}
		}
		// History is recorded only for a location that was set and did not come unchanged from
		// storage, and only for a non-blank ticket.
		if (set && !this.fromStorage && session.sessionTicket != null && session.sessionTicket.trim().length() != 0) {
			try {
				// Numeric tickets are stored as Zip, others as Addr. "12345" gives "Zip:12345". A
				// number too large for int falls back to Addr.
				Integer.parseInt(session.sessionTicket);
				this.app.locationRepository.addEntry("Zip", session.sessionTicket);
			} catch (Exception ex) {
				this.app.locationRepository.addEntry("Addr", session.sessionTicket);
			}
		}
		return set;
	}
}
