/*
 * Keeps the client's global network state (server list, selected server, session id, socket
 * connection, callback) and turns each user action into a Packet sent over that connection. At
 * class load four built-in servers are installed and the first is selected. fetchServerList can
 * later replace them with entries parsed from an HTTP text body of ';'-separated name|host:port
 * items. reconnect has to create the connection before any send method runs, because those methods
 * call the static connection directly. The HTTP helpers block the calling thread and report back
 * through Callback objects or AppController messages.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import net.rim.device.api.system.WLANInfo;

public final class ServerDirectory {

    /**
     * Holds ServerEntry elements. It starts with the static-block defaults and is replaced only by
     * a fetched list that parsed to at least one entry.
     */
    public static Vector serverList = new Vector();
    public static String serverListUrl = "http://ip.gameserver.example/svr.txt";
    public static String helpUrl = "http://ip.gameserver.example/help.txt";
    public static String legalUrl = "http://ip.gameserver.example/legal.txt";
    /**
     * reconnect keeps this only while it is still an element of serverList; otherwise it switches
     * to the first entry.
     */
    public static ServerEntry currentServer;
    /**
     * Sent as the first int of the client-info packet.
     */
    public static int sessionId = 0;
    public static SocketConnection connection;
    public static Callback callback;

    /**
     * Shuffles in place: count-1 times, it takes the entry at a random index from
     * TextUtil.randomBelow(count) and moves it to the front, then returns the same Vector. With
     * [a,b,c] and picks 2 then 1, it goes to [c,a,b], then [a,c,b]. Lists of zero or one entry are
     * returned untouched.
     */
    public static Vector shuffleServers(Vector servers) {
        int count = servers.size();
        if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                int idx = TextUtil.randomBelow(count);
                ServerEntry entry = (ServerEntry) servers.elementAt(idx);
                servers.removeElementAt(idx);
                servers.insertElementAt(entry, 0);
            }
        }
        return servers;
    }

    public static boolean isConnected() {
        if (connection != null && connection.connected) {
            return true;
        } else {
            return false;
        }
    }

    public static void reconnect() {
        if (connection != null) {
            // The listener is cleared before disconnecting so the old connection's reader can no
            // longer pass messages or an onStop call to the dispatcher while it is being replaced.
            connection.listener = null;
            connection.disconnect();
            connection = null;
        }
        connection = new SocketConnection();
        connection.listener = MessageDispatcher.getInstance();
        // With an empty server list the new connection is created but never connected.
        if (!serverList.isEmpty()) {
            if (!serverList.contains(currentServer)) currentServer = (ServerEntry) serverList.elementAt(0);
            connection.connect(currentServer.address, currentServer.port);
        }
    }

    /**
     * Sends a packet holding only the command id; the argument-free request methods below go
     * through here.
     */
    public static void sendCommand(int id) {
        Packet pkt = new Packet(id);
        connection.send(pkt);
    }

    /**
     * Returns at once: SmsSender gets the text, the address and both callbacks and runs on a new
     * thread, so the caller is not blocked.
     */
    public static void sendSms(String text, String address,
            Callback success, Callback failure) {
        Thread worker = new Thread(
                new SmsSender(address, text, success, failure));
        worker.start();
    }

    /**
     * Blocking POST that writes key with writeUTF and then value as an int. On 200 it shows the
     * server's response message and sends a register-confirm packet over the socket; on 401 or any
     * other code it shows an error. It returns false only when an IOException occurs, so every
     * HTTP status, error codes included, gives true.
     */
    public static boolean postKeyValue(String url, String key, int value,
            String errorMsg) {
        HttpConnection conn = null;
        try {
            AppController.showHelp();
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE,
                    true);
            conn.setRequestMethod(HttpConnection.POST);
            DataOutputStream dos = conn.openDataOutputStream();
            dos.writeUTF(key);
            dos.writeInt(value);
            dos.flush();
            int responseCode = conn.getResponseCode();
            switch (responseCode) {
            case HttpConnection.HTTP_OK: {
                String msg = conn.getResponseMessage();
                AppController.showMessage(LocalizedStrings.getString(43) + '\n'
                        + msg);
                sendRegisterConfirm(url, key + "=" + value);
            }
                break;
            case HttpConnection.HTTP_UNAUTHORIZED:
                AppController.showMessageWithFlag(
                        LocalizedStrings.getString(220), true);
                break;
            default:
                AppController.showMessage(LocalizedStrings.getString(105)
                        + responseCode + ": " + errorMsg);
                break;
            }
        } catch (IOException e) {
            AppController.showMessageWithFlag(LocalizedStrings.getString(106),
                    true);
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Packet 104 starts with a sub-command byte: 1 in sendAddFriend, 2 here, 3 in sendDenyFriend,
     * 5 in requestFriendList. The target int follows where there is one.
     */
    public static void sendAcceptFriend(int value) {
        Packet pkt = new Packet(104);
        pkt.writeByte(2);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void sendDenyFriend(int value) {
        Packet pkt = new Packet(104);
        pkt.writeByte(3);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void requestRooms() {
        sendCommand(6);
    }

    public static void sendCommand28() {
        sendCommand(28);
    }

    /**
     * Like the other table commands here, the body starts with the room byte and then the table
     * byte, before any argument.
     */
    public static void sendChat(byte room, byte table, String text) {
        Packet pkt = new Packet(9);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeString(text);
        connection.send(pkt);
    }

    public static void sendJoinTable(byte room, byte table, String password) {
        Packet pkt = new Packet(8);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeString(password);
        connection.send(pkt);
    }

    public static void sendLeaveTable(byte room, byte table) {
        Packet pkt = new Packet(15);
        pkt.writeByte(room);
        pkt.writeByte(table);
        connection.send(pkt);
    }

    public static void sendReady(byte room, byte table, boolean ready) {
        Packet pkt = new Packet(16);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeBoolean(ready);
        connection.send(pkt);
    }

    public static void sendStake(byte room, byte table, int stake) {
        Packet pkt = new Packet(19);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeInt(stake);
        connection.send(pkt);
    }

    public static void sendTablePassword(byte room, byte table, String password) {
        Packet pkt = new Packet(18);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeString(password);
        connection.send(pkt);
    }

    public static void sendKick(byte room, byte table, int userId) {
        Packet pkt = new Packet(11);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeInt(userId);
        connection.send(pkt);
    }

    public static void sendStart(byte room, byte table) {
        Packet pkt = new Packet(20);
        pkt.writeByte(room);
        pkt.writeByte(table);
        connection.send(pkt);
    }

    /**
     * Same command 20 as the two-argument overload, with a trailing mode byte, so the body has
     * three bytes instead of two.
     */
    public static void sendStart(byte room, byte table, byte mode) {
        Packet pkt = new Packet(20);
        pkt.writeByte(room);
        pkt.writeByte(table);
        pkt.writeByte(mode);
        connection.send(pkt);
    }

    /**
     * Takes the stored "lang" string, drops its first two characters and lowercases the rest; a
     * stored "abEN" is sent as "en". When nothing is stored, the literal "vi" is sent.
     */
    public static void sendLanguage() {
        Packet pkt = new Packet(100);
        pkt.writeByte(1);
        String lang = Packet.loadStringBytes("lang");
        if (lang != null) {
            lang = lang.substring(2).toLowerCase();
        }
        pkt.writeString(lang == null ? "vi" : lang);
        connection.send(pkt);
    }

    /**
     * Sends the session id, the clientid app property as an int, the app version, the language
     * (worked out as in sendLanguage) and a platform description. Integer.parseInt throws
     * NumberFormatException when clientid is missing or not numeric, and then nothing is sent.
     */
    public static void sendClientInfo() {
        Packet pkt = new Packet(222);
        pkt.writeInt(sessionId);
        pkt.writeInt(Integer.parseInt(Display2.instance.midlet
                .getAppProperty("clientid")));
        pkt.writeString(AppController.getAppVersion());
        String lang = Packet.loadStringBytes("lang");
        if (lang != null) {
            lang = lang.substring(2).toLowerCase();
        }
        pkt.writeString(lang == null ? "vi" : lang);
        // String concatenation turns a null property into the text "null", so the four
        // ';'-separated fields stay in place.
        pkt.writeString(System.getProperty("microedition.platform") + ";"
                + System.getProperty("microedition.configuration") + ";"
                + System.getProperty("microedition.profiles") + ";"
                + System.getProperty("microedition.hostname"));
        connection.send(pkt);
    }

    public static void sendLogin(String nick, String password,
            String version) {
        Packet pkt = new Packet(1);
        pkt.writeString(nick);
        pkt.writeString(password);
        pkt.writeString(version);
        connection.send(pkt);
    }

    public static void sendGameChoice(int gameCode) {
        Packet pkt = new Packet(61);
        pkt.writeByte(gameCode);
        connection.send(pkt);
    }

    public static void requestTables(byte room) {
        Packet pkt = new Packet(7);
        pkt.writeByte(room);
        connection.send(pkt);
    }

    public static void requestRichestPage(int value) {
        Packet pkt = new Packet(31);
        pkt.writeByte(value);
        connection.send(pkt);
    }

    /**
     * gameKind is written before page, the reverse of the parameter order.
     */
    public static void requestStrongestPage(int page, byte gameKind) {
        Packet pkt = new Packet(30);
        pkt.writeByte(gameKind);
        pkt.writeByte(page);
        connection.send(pkt);
    }

    public static void sendRegister(String nick, String password) {
        Packet pkt = new Packet(35);
        pkt.writeString(nick);
        pkt.writeString(password);
        connection.send(pkt);
    }

    public static void requestFriendList() {
        Packet pkt = new Packet(104);
        pkt.writeByte(5);
        connection.send(pkt);
    }

    public static void findFriend(String name) {
        Packet pkt = new Packet(36);
        pkt.writeString(name);
        connection.send(pkt);
    }

    public static void sendAddFriend(int value) {
        Packet pkt = new Packet(104);
        pkt.writeByte(1);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    /**
     * Uses its own command 33 rather than a sub-command of packet 104.
     */
    public static void sendDeleteFriend(int value) {
        Packet pkt = new Packet(33);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void sendMessage(int toUserId, String text) {
        Packet pkt = new Packet(5);
        pkt.writeInt(toUserId);
        pkt.writeString(text);
        connection.send(pkt);
    }

    /**
     * Packet 101 groups many requests under its first byte; this class uses 1, 2, 3, 6, 7, 12, 15,
     * 16, 17 and 19.
     */
    public static void requestProfileItems() {
        Packet pkt = new Packet(101);
        pkt.writeByte(16);
        connection.send(pkt);
    }

    public static void requestProfileItem(int value) {
        Packet pkt = new Packet(101);
        pkt.writeByte(17);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void requestProfile(int value) {
        Packet pkt = new Packet(1005);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void requestGameStats(int userId, byte gameKind) {
        Packet pkt = new Packet(40);
        pkt.writeByte(5);
        pkt.writeByte(gameKind);
        pkt.writeInt(userId);
        connection.send(pkt);
    }

    /**
     * Writes through the packet's underlying stream, so the IOException that stream declares must
     * be caught here. It is dropped and the packet is sent anyway.
     */
    public static void sendBuyAvatar(int value) {
        Packet pkt = new Packet(1202);
        try {
            pkt.getOutput().writeInt(value);
        } catch (IOException e) {
        }
        connection.send(pkt);
    }

    public static void requestRechargeList() {
        sendCommand(44);
    }

    public static void sendRegisterConfirm(String nick, String password) {
        Packet pkt = new Packet(57);
        pkt.writeString(nick);
        pkt.writeString(password);
        connection.send(pkt);
    }

    public static void sendTransfer(String nick, int amount) {
        Packet pkt = new Packet(17);
        pkt.writeString(nick);
        pkt.writeInt(amount);
        connection.send(pkt);
    }

    public static void requestText(int value) {
        Packet pkt = new Packet(72);
        pkt.writeByte(value);
        connection.send(pkt);
    }

    /**
     * The second string is written only when b is non-null, so the packet carries one or two
     * strings after the two status bytes.
     */
    public static void sendRecharge(StatusItem item, String a, String b) {
        Packet pkt = new Packet(71);
        pkt.writeByte(item.kind);
        pkt.writeByte(item.status);
        pkt.writeString(a);
        if (b != null) {
            pkt.writeString(b);
        }
        connection.send(pkt);
    }

    public static void sendForgotPassword(int value, String nick) {
        Packet pkt = new Packet(73);
        pkt.writeByte(1);
        pkt.writeString(nick);
        connection.send(pkt);
    }

    /**
     * Sends the same bytes as requestList(2).
     */
    public static void requestWaitingRoom() {
        Packet pkt = new Packet(78);
        pkt.writeByte(2);
        connection.send(pkt);
    }

    public static void sendInvite(int value) {
        Packet pkt = new Packet(74);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void requestList(int value) {
        Packet pkt = new Packet(78);
        pkt.writeByte(value);
        connection.send(pkt);
    }

    /**
     * Splits "name|host:port" at the first '|' and then at the first ':' of what remains. Only the
     * port is trimmed, so "Alpha|host:80\n" gives name "Alpha", host "host" and port 80. If either
     * separator is missing, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private static ServerEntry parseServerEntry(String data) {
        int sep = data.indexOf("|");
        String name = data.substring(0, sep);
        String addr = data.substring(sep + 1);
        sep = addr.indexOf(":");
        String host = addr.substring(0, sep);
        String portStr = addr.substring(sep + 1);
        int portNum = Integer.parseInt(portStr.trim());
        return new ServerEntry(host, portNum, name);
    }

    /**
     * Blocking GET of serverListUrl. On 200 the whole body is read, parsed and saved under
     * "server_list", even if it parsed to nothing; serverList changes only when at least one entry
     * came out. Success receives {null, serverList} after the screen is refreshed. Any other
     * status or an IOException falls through to failure. With a null success the method still
     * returns without calling failure.
     */
    public static void fetchServerList(Callback success, Callback failure) {
        HttpConnection conn = null;
        DataInputStream is = null;
        try {
            // 4620: Wi-Fi connected, so route over the wifi interface
            if (WLANInfo.getWLANState() == 4620) {
                conn = (HttpConnection) Connector.open(serverListUrl
                        + ";deviceside=true;interface=wifi");
            } else {
                conn = (HttpConnection) Connector.open(serverListUrl
                        + ";deviceside=true");
            }
            conn.setRequestMethod(HttpConnection.GET);
            conn.setRequestProperty("Content-Type", "//text plain");
            conn.setRequestProperty("Connection", "close");
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                is = conn.openDataInputStream();
                // getLength gives -1 when the response has no Content-Length; the other branch
                // then reads byte by byte until end of stream.
                int length = (int) conn.getLength();
                String body = "";
                if (length != -1) {
                    byte[] data = new byte[length];
                    is.readFully(data);
                    // Decoded with the platform default charset, unlike fetchText, which decodes
                    // as UTF-8.
                    body = new String(data);
                } else {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    for (int ch = is.read(); ch != -1; ch = is.read()) {
                        buf.write(ch);
                    }
                    body = new String(buf.toByteArray());
                }
                Vector parsed = parseServerList(body);
                if (parsed.size() > 0) {
                    serverList = parsed;
                }
                Packet.saveString("server_list", body);
                if (success != null) {
                    AppController.refreshCurrentScreen();
                    success.onCommand(new Object[] { null, serverList });
                }
                return;
            }
        } catch (IOException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
            }
        }
        if (failure != null) {
            failure.onCommand(null);
        }
    }

    /**
     * Text without ';' is one entry. Otherwise each ';'-terminated piece is parsed, and text after
     * the last ';' is added only if it is non-empty. So "A|h:1;B|h:2" and "A|h:1;B|h:2;" both give
     * two entries. Null or empty input gives an empty Vector.
     */
    public static Vector parseServerList(String data) {
        Vector servers = new Vector();
        if (data != null && data.indexOf(";") == -1 && data.length() > 0) {
            servers.addElement(parseServerEntry(data));
            return servers;
        }
        while (data != null && data.indexOf(";") != -1) {
            servers.addElement(parseServerEntry(data.substring(0, data
                    .indexOf(";"))));
            data = data.substring(data.indexOf(";") + 1);
            if (data.indexOf(";") == -1 && data.length() > 0) {
                servers.addElement(parseServerEntry(data));
            }
        }
        return servers;
    }

    /**
     * Reads at most Content-Length bytes, stopping early at end of stream, and decodes them as
     * UTF-8. A length of -1, a status other than 200, an IOException or a null success all end in
     * failure being called.
     */
    public static void fetchText(String url, Callback success, Callback failure) {
        HttpConnection conn = null;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            // 4620: Wi-Fi connected, so route over the wifi interface
            if (WLANInfo.getWLANState() == 4620) {
                conn = (HttpConnection) Connector.open(url
                        + ";deviceside=true;interface=wifi");
            } else {
                conn = (HttpConnection) Connector.open(url
                        + ";deviceside=true");
            }
            conn.setRequestMethod(HttpConnection.GET);
            conn.setRequestProperty("Content-Type", "//text plain");
            conn.setRequestProperty("Connection", "close");
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                InputStream is = conn.openInputStream();
                int length = (int) conn.getLength();
                if (length != -1) {
                    for (int i = 0; i < length; i++) {
                        int ch = is.read();
                        if (ch == -1) {
                            break;
                        }
                        buf.write(ch);
                    }
                    String text = new String(buf.toByteArray(), "UTF-8");
                    if (success != null) {
                        success.onCommand(text);
                        return;
                    }
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
            }
        }
        failure.onCommand(null);
    }

    public static void requestQuests() {
        Packet pkt = new Packet(102);
        pkt.writeByte(0);
        connection.send(pkt);
    }

    public static void requestItems(int a, byte b, byte c) {
        Packet pkt = new Packet(101);
        pkt.writeByte(1);
        pkt.writeInt(a);
        pkt.writeByte(b);
        pkt.writeByte(0);
        connection.send(pkt);
    }

    public static void requestShopPage(int a, byte b, byte c, byte d) {
        Packet pkt = new Packet(101);
        pkt.writeByte(2);
        pkt.writeInt(2);
        pkt.writeByte(b);
        pkt.writeByte(0);
        pkt.writeByte(0);
        connection.send(pkt);
    }

    public static void sendIntBytesB(int a, byte b, byte c) {
        Packet pkt = new Packet(101);
        pkt.writeByte(3);
        pkt.writeInt(a);
        pkt.writeByte(b);
        pkt.writeByte(c);
        connection.send(pkt);
    }

    /**
     * Skips entries equal to -1. A first pass counts the others so the count can be written before
     * them: {5, -1, 9} sends count 2, then 5 and 9.
     */
    public static void sendBuyItems(int[] values) {
        int count = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != -1) {
                count++;
            }
        }
        Packet pkt = new Packet(101);
        pkt.writeByte(6);
        pkt.writeInt(count);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != -1) {
                pkt.writeInt(values[i]);
            }
        }
        connection.send(pkt);
    }

    /**
     * The values are filtered for -1 here but count is written exactly as given, so the caller
     * must pass the number of entries that are not -1.
     */
    public static void sendGift(byte room, byte table, int count,
            int[] values) {
        Packet pkt = new Packet(101);
        try {
            pkt.getOutput().writeByte(7);
            pkt.getOutput().writeByte(room);
            pkt.getOutput().writeByte(table);
            pkt.getOutput().writeInt(count);
            for (int i = 0; i < values.length; i++) {
                if (values[i] != -1) {
                    pkt.getOutput().writeInt(values[i]);
                }
            }
        } catch (IOException e) {
        }
        connection.send(pkt);
    }

    public static void sendIntByteC(int value, byte flag) {
        Packet pkt = new Packet(101);
        pkt.writeByte(12);
        pkt.writeInt(value);
        pkt.writeByte(0);
        connection.send(pkt);
    }

    public static void requestImage(int value) {
        Packet pkt = new Packet(79);
        pkt.writeByte(4);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void requestGameList() {
        Packet pkt = new Packet(81);
        connection.send(pkt);
    }

    public static void sendIntByteD(int value, byte flag) {
        Packet pkt = new Packet(101);
        pkt.writeByte(15);
        pkt.writeInt(value);
        pkt.writeByte(0);
        connection.send(pkt);
    }

    public static void requestBuzz() {
        sendCommand(103);
    }

    public static void requestGroupImage(int value) {
        Packet pkt = new Packet(79);
        pkt.writeByte(5);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    /**
     * The body is the array length as an int, followed by every byte of data in order.
     */
    public static void sendAvatarUpload(byte[] data) {
        Packet pkt = new Packet(1000, false);
        pkt.writeInt(data.length);
        for (int i = 0; i < data.length; i++) {
            pkt.writeByte(data[i]);
        }
        connection.send(pkt);
    }

    public static void requestProfilePage(int a, byte b, int c) {
        Packet pkt = new Packet(101);
        pkt.writeByte(19);
        pkt.writeInt(a);
        pkt.writeInt(2);
        pkt.writeByte(b);
        pkt.writeInt(c);
        connection.send(pkt);
    }

    public static void sendPasswordChange(String oldPassword, String newPassword) {
        Packet pkt = new Packet(1003);
        pkt.writeString(oldPassword);
        pkt.writeString(newPassword);
        connection.send(pkt);
    }

    public static void sendStatus(String str) {
        Packet pkt = new Packet(1004);
        pkt.writeString(str);
        connection.send(pkt);
    }

    /**
     * The order of these writes fixes the layout. level is written as a short; the other fields
     * are written as strings or single bytes.
     */
    public static void sendProfile(PlayerRecord r) {
        Packet pkt = new Packet(1002);
        pkt.writeString(r.title);
        pkt.writeByte(r.rank);
        pkt.writeShort(r.level);
        pkt.writeString(r.owner);
        pkt.writeString(r.description);
        pkt.writeString(r.address);
        pkt.writeByte(r.group);
        pkt.writeByte(r.state);
        pkt.writeByte(r.kind);
        connection.send(pkt);
    }

    public static void sendIntOneZeroZeroOne(int value) {
        Packet pkt = new Packet(1001);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void sendStringPairD(String a, String b) {
        Packet pkt = new Packet(1101);
        pkt.writeString(a);
        pkt.writeString(b);
        connection.send(pkt);
    }

    public static void requestTableMembers(byte room, byte table) {
        Packet pkt = new Packet(1300);
        pkt.writeByte(room);
        pkt.writeByte(table);
        connection.send(pkt);
    }

    public static void requestAvatarPage(int page, int tab) {
        Packet pkt = new Packet(1201);
        pkt.writeInt(page);
        pkt.writeInt(tab);
        connection.send(pkt);
    }

    public static void requestMyAvatars() {
        Packet pkt = new Packet(1007);
        connection.send(pkt);
    }

    public static void sendUseAvatar(int value) {
        Packet pkt = new Packet(1008);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    public static void sendDeleteAvatar(int value) {
        Packet pkt = new Packet(1009);
        pkt.writeInt(value);
        connection.send(pkt);
    }

    static {
        // Built-in servers used until fetchServerList installs a parsed list; currentServer starts
        // at the first of them.
        serverList.addElement(new ServerEntry("203.0.113.10", 19125, "Kim Khanh"));
        serverList.addElement(new ServerEntry("203.0.113.11", 19125, "Kim Ngan"));
        serverList.addElement(new ServerEntry("203.0.113.11", 19124, "Kim Chau"));
        serverList.addElement(new ServerEntry("203.0.113.10", 19124, "Kim Ngoc"));
        currentServer = (ServerEntry) serverList.elementAt(0);
    }
}
