package javax.wireless.messaging;

/** Stand-in for JSR-120 (Wireless Messaging API), which MicroEmulator lacks: a message with an address. */
public interface Message {
    void setAddress(String address);

    String getAddress();
}
