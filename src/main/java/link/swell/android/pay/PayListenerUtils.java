/*
 * Holds one payment-result listener in a static field and forwards success, cancel and error
 * events to it. Adding replaces any earlier listener. Removing clears the listener whatever
 * argument is passed.
 */
package link.swell.android.pay;

public class PayListenerUtils {

    private PayListenerUtils() {
    }

    private static PayListenerUtils instance;

    public synchronized static PayListenerUtils getInstance() {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    private static PayListener payListener;


    public void addListener(PayListener listener) {
        payListener = listener;
    }


    public void removeListener(PayListener listener) {
        payListener = null;
    }


    /**
     * Each forwarding method does nothing while no listener is set.
     */
    public void addSuccess() {
        if (payListener != null) {
            payListener.onPaySuccess();
        }
    }

    public void addCancel() {
        if (payListener != null) {
            payListener.onPayCancel();
        }
    }

    public void addError() {
        if (payListener != null) {
            payListener.onPayError();
        }
    }
}
