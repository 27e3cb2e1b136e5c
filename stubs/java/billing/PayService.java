package billing;

/**
 * Stand-in for the outside online payment service, which can't be had here. It takes no money and
 * ALWAYS answers unpaid: nothing in the app or in stubs makes it pay, so the app's purchase check
 * stays in force. Only test code may put its own {@link Payer} into {@link #payer} to answer paid.
 */
public final class PayService {

    /** Pays one order. */
    public interface Payer {
        /** @return true only when the order was paid */
        boolean pay(String orderNo, String subject, String money);
    }

    /** The service's answer: unpaid, always. */
    public static Payer payer = new Payer() {
        @Override
        public boolean pay(String orderNo, String subject, String money) {
            return false;
        }
    };

    private PayService() {
    }

    /** Asks the payment service to pay the order; true only when it was paid. */
    public static boolean pay(String orderNo, String subject, String money) {
        return payer.pay(orderNo, subject, money);
    }
}
