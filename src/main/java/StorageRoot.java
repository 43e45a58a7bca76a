/*
 * Menu entry for a storage root path that shows only a title; every other icon and text getter
 * returns null.
 */
import javax.microedition.lcdui.Image;

final class StorageRoot implements MenuItem {
  /**
   * Must be set before getTitle is called, since getTitle dereferences it without a null check.
   */
  public String path;

  private StorageRoot(FileBrowser fb, byte nothing) {
  }

  public final Image getIcon() {
    return null;
  }

  public final Image getSideIcon() {
    return null;
  }

  public final String getTitle() {
    // Two drive paths get fixed names; any other path loses one trailing slash, so "/F:/" shows as
    // "/F:".
    if (path.equals("/C:/")) {
      return "Phone";
    } else if (path.equals("/E:/")) {
      return "SD Card";
    } else {
      return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
  }

  public final String getSubtitle() {
    return null;
  }

  public final String getLabel() {
    return null;
  }

  public final String getDescription() {
    return null;
  }

  StorageRoot(FileBrowser fb) {
    this(fb, (byte) 0);
  }
}
