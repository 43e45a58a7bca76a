/**
 * Sets Config2.mode to 4, then calls Screen.popScreen with null.
 */
final class ResetCallback implements Callback {
	public final void onCommand(Object object) {
		Config2.mode = 4;
		Screen.popScreen((Screen) null);
	}
}
