/*
 * Clears the task queue's current task, attaches the current view's controller to the shared POI
 * repository, and asks the repository to show its channel through this task. onPost then shows the
 * detail view's channel and refreshes it on the UI thread. onCancelled shows the task's message.
 */
package com.zalnolia.bankps_bj;

final class ForwardTask extends NetworkTask {
	final ChannelManager owner;

	ForwardTask(ChannelManager channelManager) {
		super(0);
		owner = channelManager;
	}

	@Override
	public final void execute() {
		owner.controller.taskQueue.current = null;
		owner.controller.getController(owner.currentView).attach(
				owner.controller.poiRepository);
		owner.controller.poiRepository.showChannel(
				owner.controller.taskQueue, this,
				owner.controller.poiRepository.channel);
	}

	@Override
	public final void onPost(TaskQueue taskQueue) {
		BOCDetailView detailView = owner.controller
				.getDetailView(owner.currentView);
		detailView.showChannel(null);
		AppUtils.runRefreshOnUi(owner.currentView);
		super.onPost(taskQueue);
	}

	@Override
	public final void onCancelled(TaskQueue taskQueue) {
		owner.controller.showMessage(owner.currentView, getMessage(), true);
		super.onCancelled(taskQueue);
	}

}
