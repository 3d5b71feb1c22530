/*
 * Attaches the given view's controller to the shared POI repository, then asks the repository to
 * show its channel through this task. Unlike ForwardTask, it leaves the queue's current task as it
 * is. onPost shows and refreshes that view's detail channel. onCancelled shows the task's message.
 */
package com.zalnolia.bankps_bj;

final class ViewTask extends NetworkTask {
    final ChannelManager owner;
    private final BaseView view;

    ViewTask(ChannelManager channelManager, BaseView view) {
        super(0);
        owner = channelManager;
        this.view = view;
    }

    @Override
    public final void execute() {
        owner.controller.getController(view).attach(owner.controller.poiRepository);
        owner.controller.poiRepository.showChannel(owner.controller.taskQueue,
                this, owner.controller.poiRepository.channel);
    }
    
	@Override
	public final void onPost(TaskQueue taskQueue) {
		BOCDetailView detailView = owner.controller.getDetailView(view);
		detailView.showChannel(null);
		AppUtils.runRefreshOnUi(detailView);
		super.onPost(taskQueue);
	}

	@Override
	public final void onCancelled(TaskQueue taskQueue) {
		owner.controller.showMessage(view, getMessage(), true);
		super.onCancelled(taskQueue);
	}
}
