// Stands in for the iWin portal's game server (the real one can't be had): its HTTP side.
package portal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The HTTP side, reached as the HTTP proxy of the client's JVM: requests come as
 * {@code GET http://config.example/svrp.txt;deviceside=true HTTP/1.1}. Everything after ';' in the path is a
 * BlackBerry connection suffix and is ignored. Serves the server list and the help and rules texts (plain ASCII,
 * which the client reads as UTF-8), always with Content-Length; 404 for anything else. With
 * {@code -Dportal.http.split=true} each body goes out in two parts, 300 ms apart (a list that arrives in chunks).
 */
final class Http {
    static final String HELP_VI = "GIOI THIEU iWin\n\n"
            + "iWin la cong game tren dien thoai: Tien len mien Nam, Tien len mien Bac, Phom, Bai cao, Xi dach, "
            + "Caro, Co tuong, Co vua va Xep gach.\n\n"
            + "Cach choi: dang nhap, chon Tro choi, chon mot game, mot phong roi mot ban. Khi moi nguoi da San sang, "
            + "chu ban bam Bat dau.\n\n"
            + "Chu ban co the dat tien cuoc, so nguoi choi, mat khau va moi hoac duoi nguoi choi.\n\n"
            + "Ngoai ra: tin nhan, ban be, bang xep hang, ho so, avatar, cua hang, tang win va nap win.\n";
    static final String HELP_EN = "ABOUT iWin\n\n"
            + "iWin is a game portal for mobile phones: Tien len (South and North), Phom, Bai cao, Blackjack, "
            + "Caro, Chinese chess, Chess and Tetris.\n\n"
            + "How to play: log in, choose Games, a game, a room and a board. When every player is Ready, "
            + "the board owner presses Start.\n\n"
            + "The owner can set the stake, the number of players and a password, and invite or kick players.\n\n"
            + "Also: messages, friends, rankings, profile, avatars, shop, money transfer and top-up.\n";
    static final String LEGAL_VI = "DIEU LE iWin\n\n"
            + "1. Moi nguoi choi chi dung mot tai khoan va giu bi mat mat khau.\n"
            + "2. Win la tien ao trong game, khong doi ra tien that.\n"
            + "3. Cam noi tuc, lua dao, gian lan hoac loi dung loi cua game.\n"
            + "4. Thoat ban khi dang choi bi tinh la bo cuoc.\n"
            + "5. Vi pham dieu le co the bi khoa tai khoan.\n";
    static final String LEGAL_EN = "iWin RULES\n\n"
            + "1. One account per player; keep your password secret.\n"
            + "2. Win is play money in the game and cannot be exchanged for real money.\n"
            + "3. No abuse, fraud, cheating or use of game bugs.\n"
            + "4. Leaving a board during a game counts as giving up.\n"
            + "5. Breaking these rules may get the account locked.\n";

    private final PortalServer server;

    Http(PortalServer server) {
        this.server = server;
    }

    Runnable serve(final Socket socket) {
        return new Runnable() {
            public void run() {
                try {
                    answer(socket);
                } catch (IOException e) {
                    PortalServer.log("http: " + e);
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // closed anyway
                    }
                }
            }
        };
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        String request = in.readLine();
        if (request == null) {
            return;
        }
        for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
            // headers are not needed
        }
        String[] parts = request.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int semicolon = path.indexOf(';');
        if (semicolon >= 0) {
            path = path.substring(0, semicolon);
        }
        String body = "GET".equals(parts[0]) ? text(path.substring(path.lastIndexOf('/') + 1)) : null;
        PortalServer.log("http " + request + " -> " + (body == null ? 404 : 200));
        byte[] bytes = (body == null ? "Not found\n" : body).getBytes("ISO-8859-1");
        String head = "HTTP/1.1 " + (body == null ? "404 Not Found" : "200 OK") + "\r\n"
                + "Content-Type: text/plain\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(head.getBytes("ISO-8859-1"));
        int part = Boolean.getBoolean("portal.http.split") ? bytes.length / 2 : bytes.length;
        out.write(bytes, 0, part);
        out.flush();
        if (part < bytes.length) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // send the rest at once
            }
            out.write(bytes, part, bytes.length - part);
            out.flush();
        }
    }

    /** The body for a file name, or null. The list ends right after the port. */
    private String text(String name) {
        if ("svrp.txt".equals(name)) {
            return "iWin Local|127.0.0.1:" + server.socketPort();
        } else if ("help.txt".equals(name)) {
            return HELP_VI;
        } else if ("help_en.txt".equals(name)) {
            return HELP_EN;
        } else if ("legal.txt".equals(name)) {
            return LEGAL_VI;
        } else if ("legal_en.txt".equals(name)) {
            return LEGAL_EN;
        }
        return null;
    }
}
