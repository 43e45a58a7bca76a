package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the device's SMS sender (JSR-120 "sms://"), which MicroEmulator lacks.
 * MicroEmulator's Connector opens "sms://..." through this class. There is no phone network:
 * each message sent is reported on standard output as "SMS to <address>: <text>".
 */
public class Connection implements ClosedConnection, MessageConnection {
    private String url;

    public javax.microedition.io.Connection open(String name) throws IOException {
        url = name;
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text message = new Text();
        message.setAddress(url);
        return message;
    }

    public void send(Message message) throws IOException {
        if (url == null) {
            throw new IOException("connection closed");
        }
        String address = message.getAddress() != null ? message.getAddress() : url;
        System.out.println("SMS to " + address + ": " + ((TextMessage) message).getPayloadText());
        System.out.flush();
    }

    public void close() {
        url = null;
    }

    static final class Text implements TextMessage {
        private String address;
        private String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
