/*
 * Carries a payment status string in one package-private field without accessors.
 */
package application.payment;

public class PaymentResponse {
    String payment_status;
}
