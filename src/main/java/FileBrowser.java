/*
 * Browses the device file system through the JSR-75 FileConnection API, lets the user preview PNG
 * or JPG images and uploads a chosen image. The browser starts at the list of storage roots.
 * Opening a row either descends into a directory or loads a preview, and going back strips one
 * path segment from currentUrl. Each move rebuilds the entry Vector from a fresh connection, then
 * rebuilds the row Container that rootPanel shows. The left, center and right listeners are
 * swapped as the screen moves between the root list, a directory listing and an image preview.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

public final class FileBrowser extends Screen
{
    private static final String fileSeparator;
    private FileConnection currentConnection;
    private String currentUrl;
    private Vector roots;
    private Vector entries;
    private String imageName;
    private Container fileList;
    private MenuItem2 openCommand;
    private MenuItem2 backCommand;
    private MenuItem2 selectCommand;
    private MenuItem2 saveCommand;
    /**
     * A non-null value means the preview mode is active: paintBackground draws it, and the file
     * list is detached from rootPanel.
     */
    private Image preview;
    
    static {
        fileSeparator = ((System.getProperty("file.separator") != null) ? System.getProperty("file.separator") : "/");
    }
    
    public FileBrowser() {
        super(true);
        this.currentConnection = null;
        this.currentUrl = "file://";
        this.roots = new Vector();
        this.entries = new Vector();
        this.preview = null;
        this.statusText = LocalizedStrings.getString(514);
        this.selectCommand = new MenuItem2(0, LocalizedStrings.getString(50), this);
        this.openCommand = new MenuItem2(1, LocalizedStrings.getString(515), this);
        this.backCommand = new MenuItem2(3, LocalizedStrings.getString(19), this);
        this.saveCommand = new MenuItem2(4, LocalizedStrings.getString(516), this);
        this.rightListener = this.selectCommand;
        this.leftListener = this.backCommand;
        this.loadRoots();
        this.showRoots();
    }
    
    @Override
    public final void paintBackground() {
        super.paintBackground();
        if (this.preview != null) {
            // Subtraction binds tighter than the shift, so this centers the image: a width of 240
            // and an image 200 wide give x = 20.
            Display2.graphics.drawImage(this.preview, Display2.width - this.preview.getWidth() >> 1, Display2.height - this.preview.getHeight() >> 1, 0);
            if (this.imageName != null) {
                // Centered horizontally, one and a half font heights above the bottom row of
                // height rowHeight, which sits below the preview.
                Fonts.font.drawText(Display2.graphics, this.imageName, Display2.width >> 1, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - (Fonts.font.getHeight() >> 1), 17);
            }
        }
    }
    
    @Override
    public final void onCommand(final Object o) {
        switch (((MenuItem2)((Object[])o)[0]).itemKey) {
            case 3: {
                // Go up one directory level, or back to the root list
                try {
                    String substring;
                    if (this.currentUrl.endsWith("/")) {
                        substring = this.currentUrl.substring(0, this.currentUrl.length() - 1);
                    }
                    else {
                        substring = this.currentUrl;
                    }
                    final String substring2 = substring.substring(0, substring.lastIndexOf(47) + 1);
                    if (substring2.equals("file:///")) {
                        this.loadRoots();
                        this.showRoots();
                        this.currentUrl = "file://";
                    }
                    else {
                        this.currentUrl = substring2;
                        this.loadDirectory();
                        this.showEntries();
                    }
                }
                catch (Exception ex3) {}
                break;
            }
            case 2: {
                // Close the image preview and show the file list again
                this.statusText = LocalizedStrings.getString(514);
                // Re-attaches the list that the preview detached. fileList was kept in the field,
                // so its rows and focus are not rebuilt.
                this.rootPanel.add(this.fileList, false);
                this.preview = null;
                this.leftListener = this.backCommand;
                this.centerListener = null;
                break;
            }
            case 0: {
                this.popScreen(null);
                break;
            }
            case 1: {
                // Open the selected entry: enter a directory or preview an image
                try {
                    final String path = ((StorageRoot)((ItemRow)this.fileList.getFocused(true)).item).path;
                    // A connection is opened only to ask whether the focused entry is a directory.
                    // It is closed after both branches.
                    this.currentConnection = (FileConnection)Connector.open(this.currentUrl + path);
                    final boolean isFile = this.currentConnection != null && !this.currentConnection.isDirectory();
                    if (!isFile) {
                        // Directory names from list() end in "/", so appending one keeps
                        // currentUrl a valid directory URL for loadDirectory and for the back
                        // command.
                        this.currentUrl += ((StorageRoot)((ItemRow)this.fileList.getFocused(true)).item).path;
                        this.loadDirectory();
                        this.showEntries();
                        this.leftListener = this.backCommand;
                    }
                    else {
                        // The text after the last dot, lowercased, so "photo.JPG" gives "jpg". A
                        // name with no dot yields the whole name, which then fails the type check.
                        final String lowerCase = path.substring(path.lastIndexOf(46) + 1, path.length()).toLowerCase();
                        boolean equal;
                        if (equal = true) {
                            equal = (lowerCase.equals("png") || lowerCase.equals("jpg"));
                        }
                        if (!equal) {
                            AppController.showMessageWithFlag(LocalizedStrings.getString(512), true);
                        }
                        else {
                            final byte[] readFileBytes;
                            if ((readFileBytes = readFileBytes(this.currentConnection.getURL())) != null) {
                                this.preview = Image.createImage(readFileBytes, 0, readFileBytes.length);
                                // The available height leaves out the title bar and the bottom
                                // row. When scaling, two more font heights are taken off to leave
                                // room for the name caption.
                                if (this.preview.getWidth() > Display2.width || this.preview.getHeight() > Display2.height - Palette.titleHeight - Palette.rowHeight) {
                                    this.preview = GraphicsUtil.scaleImage(this.preview, Display2.width, Display2.height - Palette.titleHeight - Palette.rowHeight - (Fonts.font.getHeight() << 1));
                                }
                                // The checks below make sure the preview mode is entered only when
                                // scaling produced an image. rootPanel is cleared so that only the
                                // background preview shows.
                                if (this.preview != null) {
                                    // A new item with key 2 replaces the back command, so the left
                                    // key closes the preview instead of leaving the directory.
                                    this.leftListener = new MenuItem2(2, LocalizedStrings.getString(19), this);
                                    this.rootPanel.clear();
                                    this.statusText = LocalizedStrings.getString(517);
                                    this.imageName = ((StorageRoot)((ItemRow)this.fileList.getFocused(true)).item).path;
                                    this.centerListener = this.saveCommand;
                                }
                            }
                        }
                    }
                    this.currentConnection.close();
                }
                catch (Exception ex2) {
                    AppController.showErrorAlert(LocalizedStrings.getString(105));
                }
                break;
            }
            case 4: {
                // Send the selected file and close the browser
                try {
                    this.preview = null;
                    // Uses the row still focused in fileList. The list is only detached while the
                    // preview shows, so this is the previewed file.
                    this.currentConnection = (FileConnection)Connector.open(this.currentUrl + ((StorageRoot)((ItemRow)this.fileList.getFocused(true)).item).path);
                    final byte[] fileBytes = readFileBytes(this.currentConnection.getURL());
                    this.currentConnection.close();
                    AppController.showAlert(LocalizedStrings.getString(509));
                    // The bytes may be null if the read failed or the file was too large. They are
                    // passed on as they are, and the browser closes either way unless an exception
                    // is thrown.
                    ServerDirectory.sendAvatarUpload(fileBytes);
                    this.popScreen(null);
                }
                catch (Exception ex) {}
                break;
            }
            default: {
                super.onCommand(o);
            }
        }
    }
    
    // Files larger than 100000 bytes are rejected with a message
    private static byte[] readFileBytes(final String s) {
        try {
            final FileConnection fileConnection;
            if (!(fileConnection = (FileConnection)Connector.open(s)).exists()) {
                throw new IOException("File does not exist");
            }
            if (fileConnection.fileSize() > 100000L) {
                AppController.showMessageWithFlag(LocalizedStrings.getString(513), true);
                fileConnection.close();
                return null;
            }
            final int n = (int)fileConnection.fileSize();
            final InputStream openInputStream = fileConnection.openInputStream();
            final byte[] array = new byte[n];
            int read = 0;
            int n2 = 0;
            // Reads one byte at a time into an array sized from fileSize(). If the stream delivers
            // more bytes than that, the index overflow is caught below and null is returned.
            while (read != -1) {
                if ((read = openInputStream.read()) != -1) {
                    array[n2] = (byte)read;
                    ++n2;
                }
            }
            openInputStream.close();
            fileConnection.close();
            return array;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    private void loadRoots() {
        // Cleared so that calling this again on each return to the root level does not duplicate
        // roots.
        if (!this.roots.isEmpty()) {
            this.roots.removeAllElements();
        }
        try {
            final Enumeration enumeration = FileSystemRegistry.listRoots();
            while (enumeration.hasMoreElements()) {
                this.roots.addElement(FileBrowser.fileSeparator + (String) enumeration.nextElement());
            }
        }
        catch (Throwable t) {}
    }
    
    private void loadDirectory() {
        try {
            FileConnection fileConnection;
            // The true argument includes hidden files. The "*" filter lists every name.
            final Enumeration value = (fileConnection = (FileConnection)Connector.open(this.currentUrl)).list("*", true);
            // Entries are cleared only after the connection and listing succeed. On an IOException
            // the previous directory's entries stay in place.
            this.entries.removeAllElements();
            while (value.hasMoreElements()) {
                final String s = (String)value.nextElement();
                final StorageRoot element = new StorageRoot(this);
                element.path = s;
                this.entries.addElement(element);
            }
            fileConnection.close();
        }
        catch (IOException ex) {}
    }
    
    /**
     * Wraps each root string in a StorageRoot so the rows carry the same item type as directory
     * entries. When there are no roots, rootPanel is left as it was.
     */
    private void showRoots() {
        if (this.roots != null) {
            if (!this.roots.isEmpty()) {
                final Vector vector = this.roots;
                Vector vector2;
                if (vector == null || vector.isEmpty()) {
                    vector2 = null;
                }
                else {
                    final Vector vector3 = new Vector();
                    final int size = vector.size();
                    for (int i = 0; i < size; ++i) {
                        final StorageRoot element = new StorageRoot(this);
                        element.path = (String) vector.elementAt(i);
                        vector3.addElement(element);
                    }
                    vector2 = vector3;
                }
                final Vector items;
                if ((items = vector2) != null) {
                    if (!items.isEmpty()) {
                        this.fileList = buildList(items, 0, Palette.titleHeight, Display2.width, Display2.height - Palette.titleHeight - Palette.rowHeight, this.openCommand);
                        this.rootPanel.clear();
                        this.rootPanel.add(this.fileList, false);
                        // No back command at root level, because there is no parent to go up to.
                        this.leftListener = null;
                    }
                }
            }
        }
    }
    
    private void showEntries() {
        if (this.entries != null && !this.entries.isEmpty()) {
            this.fileList = buildList(this.entries, 0, Palette.titleHeight, Display2.width, Display2.height - Palette.titleHeight - Palette.rowHeight, this.openCommand);
            this.rootPanel.clear();
            this.rootPanel.add(this.fileList, false);
        }
        else if (this.fileList != null) {
            this.fileList.clear();
            final Label label = new Label("Folder empty");
            label.alignment = 17;
            this.fileList.add(label, false);
            this.fileList.setColumns(1);
        }
    }
    
    /**
     * Builds one full-width, single-column, scrolling row per element, with every row firing
     * listener when activated. The x argument is not used, so the list always starts at 0. Callers
     * pass only non-empty vectors, which get(0) below requires.
     */
    private static Container buildList(final Vector vector, final int n, final int n2, final int n3, final int n4, final MenuItem2 listener) {
        final Container list = new Container(0, n2, n3, n4);
        for (int i = vector.size(), j = 0; j < i; ++j) {
            // Each row is as wide as the list minus its margin on both sides.
            final ItemRow itemRow = new ItemRow((MenuItem)vector.elementAt(j), 0, 0, n3 - (list.margin << 1), Palette.leftMargin);
            itemRow.nameFont = Fonts.font;
            itemRow.textFont = Fonts.font;
            itemRow.selectedTextFont = Fonts.font;
            itemRow.listener = listener;
            list.add(itemRow, false);
        }
        list.setColumns(1);
        list.wrap = true;
        list.scrollable = true;
        list.get(0).relayout();
        return list;
    }
}
