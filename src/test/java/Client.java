import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import portal.PortalServer;

/** Test helper: one iWin client started headless in a JVM of its own (ClientAgent), driven over its control socket. */
final class Client implements AutoCloseable {
    /**
     * Path in the agent's get syntax: static field Display2.currentScreen, then its caption, the
     * screen name every await below matches.
     */
    static final String SCREEN = "Display2.currentScreen.caption";
    /**
     * Sent unchanged to the agent's key verb; keys() maps the letters UDLRF[] to these in this
     * order.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private final Process process;
    private final StringBuffer output = new StringBuffer();
    private final Socket socket;
    private final BufferedReader in;
    private final PrintWriter out;

    Client(PortalServer server) throws Exception {
        this(server, 240, 320);
    }

    /** A client whose device screen is width by height pixels. */
    Client(PortalServer server, int width, int height) throws Exception {
        // Under Maven Surefire the test class path holds ClientAgent and the app; otherwise the
        // JVM's own class path is used.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File jad = new File(System.getProperty("basedir", "."), "src/main/resources/iWin.jad");
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Djava.awt.headless=true");
        // The client's HTTP goes through the server's HTTP port as its proxy.
        command.add("-Dhttp.proxyHost=127.0.0.1");
        command.add("-Dhttp.proxyPort=" + server.httpPort());
        command.add("-Dsupports.video.capture=true");
        // reflective reads stay native: generated accessors can't be defined under MicroEmulator's MIDlet class loader
        command.add("-Dsun.reflect.inflationThreshold=2147483647");
        command.add("-cp");
        command.add(classPath);
        command.add("ClientAgent");
        command.add("--propertiesjad");
        command.add(jad.getPath());
        command.add("--resizableDevice");
        command.add(String.valueOf(width));
        command.add(String.valueOf(height));
        command.add("--rms");
        command.add("memory"); // each client its own store: no saved server list, nick or language from other runs
        command.add("--impl"); // JSR-75 file API over MicroEmulator's ~/.microemulator/filesystem (FileBrowser)
        command.add("org.microemu.cldc.file.FileSystem");
        command.add("iWinMidlet");
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader log = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String line;
        // Everything printed before the AGENT line is kept for failure messages.
        while ((line = log.readLine()) != null && !line.startsWith("AGENT ")) {
            output.append(line).append('\n');
        }
        // A null line means the child's output ended before it announced its port.
        if (line == null) {
            throw new IOException("client did not start:\n" + output);
        }
        // Skips the six characters of "AGENT ": "AGENT 40213" gives port 40213.
        socket = new Socket("127.0.0.1", Integer.parseInt(line.substring(6)));
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        out = new PrintWriter(socket.getOutputStream(), true);
        // Keeps reading the child's output after the handshake, so a full pipe never stalls it and
        // failures can print it. It is a daemon so it never keeps the test JVM alive.
        Thread drain = new Thread() {
            public void run() {
                try {
                    for (String l; (l = log.readLine()) != null;) {
                        output.append(l).append('\n');
                    }
                } catch (IOException e) {
                }
            }
        };
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * Synchronized because each command gets exactly one reply line, and interleaved callers would
     * take each other's replies. A reply starts with = for a value or ! for an error; that first
     * character is dropped.
     */
    private synchronized String call(String command) throws IOException {
        out.println(command);
        String reply = in.readLine();
        if (reply == null || reply.startsWith("!")) {
            throw new IOException(command + " -> " + reply);
        }
        return reply.substring(1);
    }

    void key(int code) throws IOException {
        call("key " + code);
        pause();
    }

    void type(String text) throws IOException {
        call("type " + text);
        pause();
    }

    void tap(int x, int y) throws IOException {
        call("tap " + x + " " + y);
        pause();
    }

    /** Chooses the command with this label on an LCDUI screen (camera form, SMS form). */
    void command(String label) throws IOException {
        call("command " + label);
        pause();
    }

    String get(String path) throws IOException {
        return call("get " + path);
    }

    /** Waits until the value at path matches the regular expression; returns it. */
    String await(String path, String regex) throws Exception {
        Pattern pattern = Pattern.compile(regex);
        String value = null;
        // Polls every 100 ms for up to 15 s. A failing get leaves its message as the value, so the
        // message can match or show in the failure.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            try {
                value = get(path);
            } catch (IOException e) {
                value = e.getMessage();
            }
            if (pattern.matcher(value).matches()) {
                return value;
            }
        }
        String shot = new File(System.getProperty("basedir", "."), "target/failed-" + System.nanoTime() + ".png").getPath();
        // A failed screenshot is ignored so the assertion below still reports the last value.
        try {
            call("shot " + shot);
        } catch (IOException e) {
        }
        throw new AssertionError(path + " was " + value + ", expected " + regex + " (screen: " + shot + ")\n" + output);
    }

    void shot(String file) throws IOException {
        call("shot " + file);
    }

    /** From the login screen: logs in through the server chooser and waits for the home screen. */
    void login(String nick, String password) throws Exception {
        await(SCREEN, "LOGIN");
        type(nick);
        // DOWN moves from the nick field to the password field; once loading ends, FIRE picks the
        // server.
        key(DOWN);
        type(password);
        key(FIRE);
        await("Screen.currentDialog.loading", "false");
        key(FIRE);
        await(SCREEN, "HOME");
    }

    /** From the home screen: game number game of the menu (server order), first room, table number table. */
    void openTable(int game, int table) throws Exception {
        home(0);
        await(SCREEN, "GAMEMENU");
        // The game menu has two columns: game 5 is two DOWN and one RIGHT.
        for (int i = 0; i < game / 2; i++) {
            key(DOWN);
        }
        if (game % 2 == 1) {
            key(RIGHT);
        }
        key(FIRE);
        await(SCREEN, "ROOMLIST");
        key(FIRE);
        await(SCREEN, "BOARDLIST");
        // Tables sit four to a row: table 6 is one DOWN and two RIGHT.
        for (int i = 0; i < table / 4; i++) {
            key(DOWN);
        }
        for (int i = 0; i < table % 4; i++) {
            key(RIGHT);
        }
        key(FIRE);
    }

    /** From a board just left: back through the board list, room list and game menu to the home screen. */
    void backHome() throws Exception {
        String[] back = {"BOARDLIST", "ROOMLIST", "GAMEMENU"};
        for (int i = 0; i < back.length; i++) {
            // Each screen is awaited before its SOFT_RIGHT, so no key lands during a transition.
            await(SCREEN, back[i]);
            key(SOFT_RIGHT);
        }
        await(SCREEN, "HOME");
    }

    /** Presses keys given by letters: U D L R, F (fire), [ and ] (left and right soft key). */
    void keys(String letters) throws IOException {
        int[] codes = {UP, DOWN, LEFT, RIGHT, FIRE, SOFT_LEFT, SOFT_RIGHT};
        for (int i = 0; i < letters.length(); i++) {
            // A letter outside UDLRF[] gives index -1 and an ArrayIndexOutOfBoundsException.
            key(codes["UDLRF[]".indexOf(letters.charAt(i))]);
        }
    }

    /** In the open menu of the current screen: moves down to the entry whose label starts with label and picks it. */
    void choose(String label) throws Exception {
        String menu = "Display2.currentScreen.menu.focusedItem.text";
        // Waits for a focused entry; the lookahead rejects the text null that a missing entry
        // reads as.
        await(menu, "(?!null$).+");
        String seen = "";
        // At most 16 entries are tried. DOWN runs after each miss, and the labels seen go into the
        // failure.
        for (int i = 0; i < 16; i++, key(DOWN)) {
            String entry = get(menu);
            if (entry.startsWith(label)) {
                key(FIRE);
                return;
            }
            seen += entry + "|";
        }
        throw new AssertionError("no menu entry " + label + " in " + seen + "\n" + output);
    }

    /** From the home screen: moves the focus to icon number icon (rows of 3: 0 Games, 1 Shop ... 8 Profile), picks it. */
    void home(int icon) throws Exception {
        await(SCREEN, "HOME");
        // Focus moves from where it is now, rows first, then columns. From 7 to 0 that is two UP
        // and one LEFT.
        int at = Integer.parseInt(get("Display2.currentScreen.grid.focusIndex"));
        for (; at / 3 < icon / 3; at += 3) {
            key(DOWN);
        }
        for (; at / 3 > icon / 3; at -= 3) {
            key(UP);
        }
        for (; at % 3 < icon % 3; at++) {
            key(RIGHT);
        }
        for (; at % 3 > icon % 3; at--) {
            key(LEFT);
        }
        key(FIRE);
    }

    String output() {
        return output.toString();
    }

    private static void pause() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
        }
    }

    public void close() {
        process.destroy();
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
