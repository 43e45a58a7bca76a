// Stands in for the iWin portal's game server (the real one can't be had): a packet it sends.
package portal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A server packet: short type, then big-endian fields as the client's DataInputStream reads them. */
public final class Out {
    public final int type;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final DataOutputStream data = new DataOutputStream(buffer);

    public Out(int type) {
        this.type = type;
        s(type);
    }

    public Out b(int v) {
        try {
            data.writeByte(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out z(boolean v) {
        return b(v ? 1 : 0);
    }

    public Out s(int v) {
        try {
            data.writeShort(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out i(int v) {
        try {
            data.writeInt(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out l(long v) {
        try {
            data.writeLong(v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** A writeUTF string (null is sent as ""). */
    public Out u(String v) {
        try {
            data.writeUTF(v == null ? "" : v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Out bytes(byte[] v) {
        buffer.write(v, 0, v.length);
        return this;
    }

    /** The frame payload: type and fields. */
    public byte[] body() {
        return buffer.toByteArray();
    }
}
