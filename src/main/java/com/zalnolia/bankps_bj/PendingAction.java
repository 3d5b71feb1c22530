/*
 * Restores navigation after a background step. execute reads the last recorded (state, data) pair
 * from the controller with popDisplayable2 and the next one with peekDisplayable2, then does work
 * that depends on the state. onPost or onCancelled then uses those stored values to pick the view
 * to show. The four state fields are written only in execute and read in the callbacks, so execute
 * must run before them. State 16 without data re-queues this task, state 17 swaps the channel
 * lists and reloads one, and state 3 attaches the map tile layer.
 */
package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

final class PendingAction extends NetworkTask {

	final ChannelManager host;
	private final BaseView view;

	/**
	 * -1 means no state was recorded. It stays -1 when popDisplayable2() returns null.
	 */
	int previousState = -1;
	String previousData = null;
	/**
	 * When the peek returns null this takes previousState, so it is -1 only when both calls
	 * returned null.
	 */
	int currentState = -1;
	String currentData = null;

	PendingAction(ChannelManager hostController, BaseView attachedView) {
		super(0);
		host = hostController;
		view = attachedView;
	}

	@Override
	public final void execute() throws ValidationException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SAXException {

		String[] state = host.controller.popDisplayable2();
		if (state != null) {
			// Element 0 carries the state code as decimal text, so a non-numeric value throws
			// NumberFormatException here; element 1 is the data string.
			previousState = Integer.parseInt(state[0]);
			previousData = state[1];
		}
		state = host.controller.peekDisplayable2();
		if (state != null) {
			currentState = Integer.parseInt(state[0]);
			currentData = state[1];
		} else {
			// no current state: fall back to the last one
			currentState = previousState;
			currentData = previousData;
		}

		if (currentState == 16 && currentData == null) {
				// Enqueues this same task again only when the controller's queue is empty, so
				// repeated runs do not stack copies of it.
				if (host.controller.taskQueue.queue.isEmpty())
					host.controller.taskQueue.enqueue(null, this);
		} else if (currentState == 17) {
			// swap the current and previous channel lists, then reload the current one
			ChannelList channelList = host.controller.historyList;
			host.controller.historyList = host.controller.favoriteList;
			host.controller.favoriteList = channelList;
			host.controller.favoriteList.reset();
			host.controller.favoriteList.loadChannels(this, currentData);
			// previousData is reused as the id to select in the reloaded list, after reset has
			// cleared the old entries.
			host.controller.favoriteList.setSelectedId(previousData);
		} else if (currentState == 3) {
			host.controller.mapTileLayer.attachView(false, view);
		}
	}

	@Override
	public final void onPost(TaskQueue taskQueue) {

		if (currentState == 16) {
			host.controller.favoriteList.reset();
			host.controller.historyList.reset();
			// State 16 clears both channel lists before going to view 16.
			host.controller.gotoView2(currentState, view);
		} else if (previousState == 3) {
			host.controller.gotoMainView(view, false, false);
		} else {
			// Returns to the previous state's view; if no pair was popped, previousState is still
			// -1 and that is the value passed.
			host.controller.gotoView2(previousState, view);
		}
		super.onPost(taskQueue);
	}

	@Override
	public final void onCancelled(TaskQueue taskQueue) {
		// Shows the task's message on cancel, then leaves the map state for the main view; other
		// states stay where they are.
		host.controller.showMessage(view, getMessage(), true);
		if (previousState == 3) {
			host.controller.gotoMainView(view, false, false);
		}
		super.onCancelled(taskQueue);
	}

}
