package hzy.app.networklibrary.basbean;

/**
 * Sent after a payment succeeded, so screens showing balances reload them.
 */
public class PaySuccessEvent {
}
