package com.cmcm.style.clock.preferences;

class FeedbackManagerHolder {

	/**
	 * Built on first access, using whatever FeedbackManager.appContext holds at that moment.
	 */
	static final FeedbackManager instance = new FeedbackManager(FeedbackManager.appContext);

	private FeedbackManagerHolder(){}
	
}
