/** Receiver of an input field's changes (a Screen for its chat bar). */
public interface ScreenListener {
    /** data = {MenuItem2 command (-6 = text changed), InputField}. */
    void onCommand(Object data);

    void onTextSubmit(String text);
}
