/*
 * execute downloads POIs for the request. onPost reads a numeric kind from the first field of the
 * controller's displayable data and uses it to choose between returning to the view and showing
 * the detail view's channel. onCancelled shows the task's message, passing false when the message
 * is the session-timeout text and true otherwise.
 */
package com.zalnolia.bankps_bj;

final class QueryTask extends NetworkTask {
    final ChannelManager owner;
    private final ChannelItem request;
    private final BaseView view;

    QueryTask(final ChannelManager channelManager, final ChannelItem request,
            final BaseView view)
    {
        super(0);
        this.owner = channelManager;
        this.request = request;
        this.view = view;
    }

    @Override
    public final void execute() {
        owner.controller.poiRepository.downloadPois(request, this);
    }

    @Override
    public final void onPost(final TaskQueue taskQueue) {
        final String[] split = owner.controller.peekDisplayable2();
        int kind = -1;
        // A non-numeric or missing first field leaves kind at -1.
        try {
            kind = Integer.parseInt(split[0]);
        } catch (final Exception e) {
            AppUtils.noOp();
        }
        request.start();
        final BOCDetailView detailView = owner.controller.getDetailView(view);
        detailView.showQueryView = false;
        // A set isFlagJ is cleared when this branch is taken. Kind 3 also returns to the view.
        if (AppUtils.isFlagJ || kind == 3) {
        	AppUtils.isFlagJ = false ;
            owner.controller.returnToView(view);
        } else {
        	final String defaultHomePage = owner.controller.session.defaultHomePage;
        	@SuppressWarnings("unused")
			final ClientConfig handshakeSessionTemp = owner.controller.session;
        	// Kind 1 returns to the view only when the home page is "Map First". Kind 1 with any
        	// other home page, or kind -1, shows the detail channel.
        	if (defaultHomePage.equals("Map First") && kind == 1) {
            	AppUtils.isFlagJ = false ;
        		owner.controller.returnToView(view);
        	} else {
        		detailView.detailType = 1;
        		detailView.showChannel(null);
        		AppUtils.runRefreshOnUi(detailView);
        	}
        }
        super.onPost(taskQueue);
    }

	@Override
	public final void onCancelled(TaskQueue taskQueue) {
		final String message = getMessage();
		if (message.trim().equals(owner.currentView.getString(R.string.session_timeout)))
			owner.controller.showMessage(view, message, false);
		else
			owner.controller.showMessage(view, message, true);
		super.onCancelled(taskQueue);
	}
}
