/*
 * Sends one SMS text on whatever thread runs this Runnable, using the Wireless Messaging API. run
 * opens a connection to the address, sends the text, reports through onSent or onFail, and closes
 * any opened connection.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
    /**
     * Stays null if Connector.open throws, so the finally block skips closing.
     */
    private MessageConnection connection;

    private final String address;
    private final String text;
    private final Callback onSent;
    private final Callback onFail;

    SmsSender(String address, String text, Callback cb, Callback failCb) {
        this.address = address;
        this.text = text;
        this.onSent = cb;
        this.onFail = failCb;
        this.connection = null;
    }

    public final void run() {
        try {
            connection = (MessageConnection) Connector.open(address);
            TextMessage msg = (TextMessage) connection.newMessage("text");
            msg.setAddress(address);
            msg.setPayloadText(text);
            connection.send(msg);
            // Each callback gets a two-element array: null, then a status string.
            this.onSent.onCommand(new Object[]{null, "smsSOK"});
        } catch (Exception e) {
            // Exceptions from opening, casting or sending end here, as do any thrown by onSent.
            this.onFail.onCommand(new Object[]{null, "smsFail"});
        } finally {
            if (connection != null) {
                try {
                    // Close errors are ignored, so they cannot replace the result already
                    // reported.
                    connection.close();
                } catch (IOException e) {
                }
            }
        }
    }


}
