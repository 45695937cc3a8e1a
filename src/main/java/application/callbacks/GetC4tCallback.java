package application.callbacks;

import application.resources.BaseResource;

import java.util.ArrayList;

/**
 * Result callback for a GET request: success gets the resources read, error gets a message.
 */
public interface GetC4tCallback {
    void success(ArrayList<BaseResource> resources);
    void error(String error);
}
