/*
 * Builds and reads binary messages and keeps small values in the device record store. An outgoing
 * packet writes its 16-bit type first and appends more fields through the write helpers into a
 * lazily created buffer, which toBytes returns. An incoming packet wraps the received bytes, reads
 * the type, and exposes the rest through getInput. The static helpers keep each named value as
 * record 1 of its own record store, overwriting it on later saves. They return null when the store
 * is missing or cannot be read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Packet {
	/**
	 * Message type, which is always the first short of the encoded bytes in both directions.
	 */
	public int type;
	private ByteArrayOutputStream buffer;
	private DataOutputStream output;
	private DataInputStream input;
	/**
	 * True for received packets and for packets built with the one-argument constructor.
	 */
	public boolean reliable;

	public Packet(int packetType) {
		this(packetType, true);
	}

	public Packet(int packetType, boolean reliable) {
		type = packetType;
		this.reliable = reliable;
		// Writing the type here puts it first in toBytes, where the byte[] constructor reads it
		// back with readShort.
		writeShort(type);
	}

	Packet(byte[] data) throws IOException {
		reliable = true;
		input = new DataInputStream(new ByteArrayInputStream(data));
		// After this read, input is positioned at the first field following the type, which is
		// where the dispatcher's reads begin.
		type = input.readShort();
	}

	public final byte[] toBytes() {
		// Something must have been written first, because buffer only exists after getOutput; a
		// packet from the no-argument constructor with no writes has no buffer.
		return buffer.toByteArray();
	}

	public final DataInputStream getInput() {
		return input;
	}

	public final DataOutputStream getOutput() {
		// Buffer and stream are created together on first use, so every write helper appends to
		// the same buffer.
		if (buffer == null) {
			buffer = new ByteArrayOutputStream();
			output = new DataOutputStream(buffer);
		}
		return output;
	}

	/**
	 * Each write helper swallows IOException, so a failed write adds nothing and the caller is not
	 * told.
	 */
	public final void writeByte(int n) {
		try {
			getOutput().writeByte(n);
		} catch (IOException ignored) {
		}
	}

	/**
	 * writeUTF puts a two-byte length in front of modified UTF-8, so "ab" becomes 00 02 61 62; if
	 * the string encodes to more than 65535 bytes, the exception is swallowed and nothing is
	 * written.
	 */
	public final void writeString(String string) {
		try {
			getOutput().writeUTF(string);
		} catch (IOException ignored) {
		}
	}

	public final void writeInt(int n) {
		try {
			getOutput().writeInt(n);
		} catch (IOException ignored) {
		}
	}

	public final void writeBoolean(boolean b) {
		try {
			getOutput().writeBoolean(b);
		} catch (IOException ignored) {
		}
	}

	public final void writeShort(int n) {
		try {
			getOutput().writeShort(n);
		} catch (IOException ignored) {
		}
	}

	public final void close() {
		try {
			if (input != null) {
				input.close();
			}

			if (output != null) {
				output.close();
			}

		} catch (IOException ignored) {
		}
	}

	public Packet() {
	}

	/**
	 * Any failure, including a null value, is swallowed and nothing is stored.
	 */
	public static void saveString(String key, String val) {
		try {
			writeRecord(key, val.getBytes("UTF-8"));
		} catch (Exception ignored) {
		}
	}

	public static String loadString(String key) {
		byte[] data = readRecord(key, 1);
		if (data == null)
			return null;
		try {
			// If UTF-8 is not supported, the same bytes are decoded with the platform default
			// charset instead.
			return new String(data, "UTF-8");
		} catch (Exception ignored) {
		}
		return new String(data);
	}

	/**
	 * Creates the store if it is absent. It overwrites record 1 when records exist and otherwise
	 * adds the first record, which receives id 1. The store is closed even when the write throws.
	 */
	public static void writeRecord(String name, byte[] data) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		try {
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
		}
	}

	/**
	 * Reads record 1 from an existing store without creating one; any failure, such as a missing
	 * store, gives null.
	 */
	public static byte[] readRecord(String name, int id) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			return store.getRecord(1);
		} catch (Exception e) {
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception ignored) {
				}
			}
		}
		return null;
	}

	public static void saveImageBytes(String name, byte[] data) {
		try {
			// Image keys get an "image_" prefix, so saving under "logo" uses the store
			// "image_logo"; loadImage adds the same prefix.
			writeRecord((new StringBuffer("image_")).append(name).toString(), data);
		} catch (Exception ignored) {
		}
	}

	public static Image loadImage(String key) {
		byte[] data = readRecord((new StringBuffer("image_")).append(key).toString(), 1);
		if (data == null) {
			return null;
		} else {
			// Unlike the other loaders, errors from decoding the stored bytes into an image are
			// not caught here.
			return Image.createImage(data, 0, data.length);
		}
	}

	public static void saveStringBytes(String name, String s) {
		try {
			// Uses the platform default charset, unlike saveString, so values should be read back
			// with loadStringBytes.
			writeRecord(name, s.getBytes());
		} catch (Exception ignored) {
		}
	}

	public static String loadStringBytes(String name) {
		byte[] data = readRecord(name, 1);
		if (data == null) {
			return null;
		}
		return new String(data);
	}

	/**
	 * Stores the int as four big-endian bytes; for example, 258 is stored as 00 00 01 02.
	 */
	public static void saveInt(String name, int number) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try {
			dataOutputStream.writeInt(number);
			writeRecord(name, byteArrayOutputStream.toByteArray());
		} catch (Exception ignored) {
		} finally {
			try {
				dataOutputStream.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * Returns null when the store is missing or holds fewer than four bytes.
	 */
	public static Integer loadInt(String name) {
		byte[] data = readRecord(name, 1);
		Integer n;
		if (data == null) return null;
		DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
		try {
			n = new Integer(dataInputStream.readInt());
		} catch (Exception ignored) {
			return null;
		} finally {
			try {
				dataInputStream.close();
			} catch (Exception ignored) {
			}
		}

		return n;
	}

	public static void deleteStore(String storeName) {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the nick, pass and lang stores in every case. When indx is 1, only stores whose names
	 * contain "bg" are deleted; for example, "bg_1" is removed under any indx, but "image_x" only
	 * when indx is not 1. Each failed delete is skipped.
	 */
	public static void deleteStores(int indx) {
		String[] list = RecordStore.listRecordStores();
		if (list == null)
			return;
		for (int i = 0; i < list.length; i++) {
			String name = list[i];
			if (name.equals("nick") || name.equals("pass") || name.equals("lang"))
				continue;
			if (indx == 1 && name.indexOf("bg") == -1)
				continue;
			try {
				RecordStore.deleteRecordStore(name);
			} catch (Exception e) {
			}
		}
	}
}
