/*
 * PoiList variant whose attach refills the engine's controller list for ownerView from a
 * repository. Any pending POI goes in at index 0, then up to nine of the channel's POIs at indexes
 * 1 to 9, each with its name trimmed.
 */
package com.zalnolia.bankps_bj;

final class PoiListLoader extends PoiList {
    BaseView ownerView;

    public PoiListLoader(AppState engine) {
        super(engine);
    }

    @Override
    public final void attach(final PoiRepository poiRepository) {
        super.attach(poiRepository);
        // Clears this list first, but the entries below are added to whatever list the engine
        // returns for ownerView.
        this.reset();
        PoiEntry poi = null;
        if (poiRepository.pendingPoi != null) {
            poi = poiRepository.pendingPoi;
        }
        if (poi != null && poi.name != null) {
            poi.name = poi.name.trim();
            this.engine.getController(this.ownerView).add(poi).setIndex(0);
        }
        // Stops after nine channel POIs, so together with a pending POI at most ten entries are
        // added. Results that are not PoiEntry, including null, are skipped.
        for (int i = 0; i < poiRepository.getPoiCount() && i < 9; ++i) {
            final PoiEntry poiEntry = poiRepository.getPoi(i);
            if (poiEntry instanceof PoiEntry) {
                if (poiEntry.name != null) {
                    poiEntry.name = poiEntry.name.trim();
                }
                this.engine.getController(this.ownerView).add(poiEntry).setIndex(i + 1);
            }
        }
    }
}
