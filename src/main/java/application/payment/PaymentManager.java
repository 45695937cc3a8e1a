/*
 * Routes payment requests to adaptors held by name in one shared manager, whose first creation
 * registers the Paytm adaptor. process_payment picks the adaptor named in the request and passes
 * it the activity and the request.
 */
package application.payment;

import android.app.Activity;

import application.payment.paytm.PaytmAdaptor;

import java.util.HashMap;
import java.util.Map;

public class PaymentManager {
    static PaymentManager instance;
    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    Map<String, BasePaymentAdaptor> adaptors;
    PaymentManager() {
        adaptors = new HashMap<>();
        register(new PaytmAdaptor());
    }

    public void register(BasePaymentAdaptor adaptor) {
        // Registering a second adaptor with the same name replaces the first.
        adaptors.put(adaptor.getName(), adaptor);
    }

    public void process_payment(Activity activity, PaymentRequest request) {
        BasePaymentAdaptor adaptor = getAdaptor(request.getAdapter_name());
        // An unknown name finds no adaptor, and nothing is done.
        if (adaptor != null) {
            adaptor.process_payment(activity, request);
        }
    }

    public BasePaymentAdaptor getAdaptor(String adaptor_name) {
        return adaptors.get(adaptor_name);
    }
}
