/*
 * Holds a menu entry's label, optional icon, integer key and callback, and passes a command
 * argument on to that callback when one is set.
 */
import javax.microedition.lcdui.Image;

public final class MenuItem2
{
	public String label;
	public Callback listener;
	public int itemKey;
	public Image icon;
	
	/**
	 * With no key given, itemKey ends as -1.
	 */
	public MenuItem2(String label, Callback listener)
	{
		this(-1, label, listener);
	}
	
	public MenuItem2(int id, String label, Callback listener)
	{
		// The -1 passed here is overwritten by id on the next line, and the icon stays null.
		this(-1, label, null, listener);
		itemKey = id;
	}
	
	public MenuItem2(int id, String label, Image icon, Callback listener)
	{
		itemKey = id;
		this.label = label;
		this.icon = icon;
		this.listener = listener;
	}
	
	public final void notifyListener(final Object arg)
	{
		if (listener != null)
			listener.onCommand(arg);
	}
}
