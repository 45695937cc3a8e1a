package application.payment;

import android.app.Activity;

/**
 * Base of the payment adaptors. PaymentManager registers each adaptor under its name.
 */
public abstract class BasePaymentAdaptor {
    String name;

    public BasePaymentAdaptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract PaymentResponse process_payment(Activity activity, PaymentRequest request);
}
