/*
 * Paytm payment adaptor, built with the PAYTM key from PaymentConstants and handed an Android
 * Activity and a PaymentRequest; PaymentManager creates and registers one in its own constructor.
 */
package application.payment.paytm;

import android.app.Activity;

import application.payment.BasePaymentAdaptor;
import application.payment.PaymentConstants;
import application.payment.PaymentRequest;
import application.payment.PaymentResponse;

public class PaytmAdaptor extends BasePaymentAdaptor {
    public static int PAYMENT_RETURN_CODE = 101;

    public PaytmAdaptor() {
        super(PaymentConstants.PAYMENT_ADAPTOR_PAYTM);
    }

    @Override
    public PaymentResponse process_payment(Activity activity, PaymentRequest request) {
        return null;
    }
}
