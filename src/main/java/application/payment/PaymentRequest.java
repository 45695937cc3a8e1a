package application.payment;

/**
 * A payment to make. adapter_name picks the registered adaptor that processes it.
 */
public class PaymentRequest {
    String adapter_name;

    public String getAdapter_name() {
        return adapter_name;
    }
}
