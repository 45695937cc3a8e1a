/*
 * Callback pair for server posts: success receives the Response, error a message.
 */
package application.callbacks;

import application.resources.response.Response;

public interface PostTSICallback {
    void success(Response response);
    void error(String error);
}
