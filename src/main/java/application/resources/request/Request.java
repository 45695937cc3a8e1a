package application.resources.request;

import application.resources.intent.Intent;

public class Request {

	private Intent intent;
	/**
	 * Starts non-null, so the access token can be set on any new request.
	 */
	private RequestContext context = new RequestContext();

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public RequestContext getContext() {
		return context;
	}
}
