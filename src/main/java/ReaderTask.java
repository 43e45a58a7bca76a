/**
 * Runs on its own thread, reading length-prefixed frames from the connection's input and passing
 * each one as a Packet to the connection's listener. It stops when connected turns false, a frame
 * is empty or cut short, or reading throws. If connected is still true at that point, it calls
 * onStop and disconnects.
 */
final class ReaderTask implements Runnable {

    private final SocketConnection connection;

    ReaderTask(SocketConnection parent) {
        this.connection = parent;
    }

    public final void run() {
        try {
            while (connection.connected) {
                byte[] buffer = null;
                int length = connection.getInput().readInt();
                Packet msg = null;
                if (length > 0) {
                    byte flag = (byte) connection.getInput().read();
                    // The header length includes the flag byte, so the payload is one byte
                    // shorter: a header of 10 means 9 payload bytes.
                    length--;
                    buffer = new byte[length];
                    int total = 0;
                    for (int r = 0; r != -1 && total < length;) {
                        r = connection.getInput().read(buffer, total,
                                length - total);
                        if (r > 0) {
                            total += r;
                        }
                    }
                    if (total < length) {
                        break;
                    }
                    // flag 1 marks a payload that must be decoded first
                    if (flag == 1) {
                        buffer = connection.getDecoder().decrypt(buffer);
                    }
                    msg = new Packet(buffer);
                    // Counts the 4 header bytes, the flag and the payload, so a header of 10 adds
                    // 14.
                    connection.bytesReceived += 5 + length;
                }
                if (msg == null) {
                    break;
                }
                try {
                    connection.listener.onMessage(msg);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        if (connection.connected) {
            if (connection.listener != null) {
                connection.listener.onStop();
            }
            connection.disconnect();
        }
    }
}
