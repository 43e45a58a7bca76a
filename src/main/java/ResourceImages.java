/*
 * Loads images from one packed resource that starts with a table of entry offsets and then holds
 * the entries' bytes back to back. setResourcePath, or loadSheet, picks the resource and drops the
 * cached table. loadImage reads the table once through loadOffsets, copies one entry's bytes with
 * readEntry, and decodes them into an Image. readEntry reopens the stream and skips to the entry's
 * start on each call. Failures are caught, so callers get a 1x1 image instead of an exception.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceImages {

    private static String resourcePath;
    private static byte[] buffer = null;
    private static int[] offsets;
    /**
     * Counts calls to readEntry and to loadImage, so one loadImage call adds two.
     */
    public static int loadCount = 0;

    public static void setResourcePath(String path) {
        // Clearing the table makes loadOffsets read it again from the new resource on the next
        // load.
        offsets = null;
        resourcePath = path;
    }

    public static Image loadSheet(String path, int index) {
        setResourcePath(path);
        return loadImage(index);
    }

    // Reads the entry table: a count followed by one offset per entry, relative to the end of the table
    private static void loadOffsets() {
        if(offsets == null) {
            DataInputStream stream = null;
            try {
                InputStream in = (new byte[0]).getClass().getResourceAsStream(resourcePath);
                stream = new DataInputStream(in);
                int count = stream.readInt();
                offsets = new int[count];
                // Stored offsets are shifted past the 4-byte count and 4 bytes per entry, so they
                // become positions from the start of the stream: with 3 entries the header is 16
                // bytes and a stored 0 becomes 16.
                int headerSize = 4 + (count << 2);

                for(int i = 0; i < count; ++i) {
                    int offset = stream.readInt();
                    offsets[i] = offset + headerSize;
                }

                stream.close();
            } catch (Exception e) {
                try {
                    stream.close();
                } catch (Exception closeError) {
                    ;
                }
                // If reading fails, offsets stays null or keeps the zeros not yet filled in; when
                // it is null, the next load tries again.
                return;
            }
        }
    }

    private static byte[] readEntry(int index) {
        loadOffsets();
        byte[] data = new byte[1];
        DataInputStream stream = null;

        try {
            InputStream in = (new byte[0]).getClass().getResourceAsStream(resourcePath);
            stream = new DataInputStream(in);
            // An entry ends where the next one starts, so index must be below count minus one.
            int length = offsets[index + 1] - offsets[index];
            int start = offsets[index];
            data = new byte[length];
            // skipBytes may skip fewer bytes than asked, so the loop repeats until start reaches
            // zero; a skip of zero or less is treated as end of stream.
            for(int skipped; start > 0; start -= skipped) {
                if((skipped = stream.skipBytes(start)) <= 0) throw new java.io.EOFException();
            }
            stream.readFully(data);
            stream.close();
        } catch (Exception e) {
            try {
                stream.close();
            } catch (Exception closeError) {
                ;
            }
        }

        // After a failure the returned array is whatever was allocated by then: one byte, or the
        // full length left unfilled.
        ++loadCount;
        return data;
    }

    public static Image loadImage(int index) {
        loadOffsets();
        // This 1x1 placeholder is returned when reading or decoding throws.
        Image image = Image.createImage(1, 1);

        byte[] data;
        try {
            data = readEntry(index);
            image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            ;
        }

        ++loadCount;
        return image;
    }
}
