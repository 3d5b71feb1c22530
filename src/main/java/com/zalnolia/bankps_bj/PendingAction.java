package com.zalnolia.bankps_bj;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.xml.sax.SAXException;

/**
 * Runs once on the network queue to restore the screen that matches the controller's recorded
 * state. It reads the last and current states in execute(), then acts on them in onPost() or
 * onCancelled().
 */
final class PendingAction extends NetworkTask {

	final ChannelManager host;
	private final BaseView view;

	/**
	 * -1 means no state was recorded. It stays -1 when getLastState() returns null.
	 */
	int previousState = -1;
	String previousData = null;
	int currentState = -1;
	String currentData = null;

	PendingAction(ChannelManager hostController, BaseView attachedView) {
		super(0);
		host = hostController;
		view = attachedView;
	}

	@Override
	public final void execute() throws ValidationException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, SAXException {

		String[] state = host.controller.getLastState();
		if (state != null) {
			// state[0] must be numeric, since parseInt throws on any other text.
			previousState = Integer.parseInt(state[0]);
			previousData = state[1];
		}
		state = host.controller.getCurrentState();
		if (state != null) {
			currentState = Integer.parseInt(state[0]);
			currentData = state[1];
		} else {
			// no current state: fall back to the last one
			currentState = previousState;
			currentData = previousData;
		}

		// State 16 without data puts this same task back on the queue, but only when the queue is
		// empty, so repeated runs cannot stack up copies.
		if (currentState == 16 && currentData == null) {
				if (host.controller.taskQueue.isEmpty())
					host.controller.taskQueue.enqueue(this, null);
		} else if (currentState == 17) {
			// swap the current and previous channel lists, then reload the current one
			ChannelList channelList = host.controller.previous;
			host.controller.previous = host.controller.current;
			host.controller.current = channelList;
			host.controller.current.reset();
			host.controller.current.loadChannels(this, currentData);
			host.controller.current.setSelectedId(previousData);
		} else if (currentState == 3) {
			host.controller.menu.show(false, view);
		}
	}

	@Override
	public final void onPost(TaskQueue taskQueue) {

		// Both lists are cleared before dispatch, so state 16 always starts from empty lists.
		if (currentState == 16) {
			host.controller.current.reset();
			host.controller.previous.reset();
			host.controller.dispatch(currentState, view);
		} else if (previousState == 3) {
			host.controller.showView(view, false, false);
		} else {
			host.controller.dispatch(previousState, view);
		}
		super.onPost(taskQueue);
	}

	@Override
	public final void onCancelled(TaskQueue taskQueue) {
		host.controller.showMessage(view, getMessage(), true);
		if (previousState == 3) {
			host.controller.showView(view, false, false);
		}
		super.onCancelled(taskQueue);
	}

}
