/**
 * Receiver for incoming packets and for start, stop and close events.
 */
public interface GameCallback
{
    void onMessage(Packet packet);
    
    void onStart();
    
    void onStop();
    
    void onClose();
}
