/*
 * Network task that refreshes a channel's icon size and then has the app state download each of
 * the channel's first popularity links into the channel's images collection.
 */
package com.zalnolia.bankps_bj;

final class ChannelUpdateTask extends NetworkTask {
    final PoiEntry channel;
    private final AppState engine;
    private final BaseView view;
    private final boolean enabled;

    ChannelUpdateTask(PoiEntry channel, AppState engine, BaseView view) {
        super(2);
        this.enabled = true;
        this.channel = channel;
        this.engine = engine;
        this.view = view;
    }

    @Override
    public final void execute() {
        if (!this.enabled) {
            return;
        }
        this.channel.updateIconSize();
        // Reads the first popularity entries of links. An out-of-range index or a failed download
        // throws inside the try, where it is logged for that link alone, so the remaining links
        // are still attempted.
        for (int i = 0; i < this.channel.popularity; ++i) {
            try {
                final String link = (String) this.channel.links.elementAt(i);
                // Passes the loop index with three-quarters of the view width and one text line
                // height.
                this.engine.downloadImage(link, i, BaseView.getThreeQuartersWidth(), BaseView.calcTextLineHeight(), this.channel.images);
            } catch (Exception ex) {
                AppUtils.logDebug("LPC", "POI-checkUpdatesFromServer-ex:" + ex.toString());
            }
        }
    }

    /**
     * Nothing runs after completion.
     */
    @Override
    public final void onPost(final TaskQueue taskError) {
    }
}
