/*
 * Holds the string key that names the Paytm payment adaptor.
 */
package application.payment;

public class PaymentConstants {
    public static String PAYMENT_ADAPTOR_PAYTM = "PAYTM";
}
