/**
 * Interface for callbacks
 */
public interface Callback {
    /**
     * Called when a callback event is triggered
     * @param data Data associated with the callback event
     */
    void onCommand(Object data);
}
