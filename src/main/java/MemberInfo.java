/*
 * Menu entry for a member: its main icon comes from a shared image cache by index, its side icon
 * by level band, and its label is built once from level and slot.
 */
import javax.microedition.lcdui.Image;

public final class MemberInfo implements MenuItem {

	public int level, slot;
	public byte kind;
	
	public String label;

	private String cacheKey;
	public int imageIndex;

	public final Image getIcon(){ return ImageCache.icons ==  null ? null : ImageCache.icons[imageIndex]; }
	public final Image getSideIcon(){
		if(ImageCache.sideIcons ==  null) return null;
		// The bands are below 5, below 50, below 125, then the rest; for example, level 60 gets
		// side icon 2.
		if(level < 5) return ImageCache.sideIcons[0];
		if(level < 50) return ImageCache.sideIcons[1];
		if(level < 125) return ImageCache.sideIcons[2];
		return ImageCache.sideIcons[3];
	}
	public final String getTitle(){ return label; }
	public final String getSubtitle(){ return null; }
	public final String getLabel(){
		// The key is built on the first call only, so later changes to level or slot don't change
		// the label.
		if(cacheKey == null) cacheKey = level + "-" + slot;
		return cacheKey;
	}
	public final String getDescription(){ return null; }

}
