/*
 * Runs one MicroEmulator session headless in this JVM and answers the test's commands over a
 * loopback socket. main prints the port, then starts the emulator on the main thread while a
 * daemon thread serves one connection. serve reads one command per line and answers each with
 * exactly one line: "=" and the result, or "!" and the thrown error. get evaluates a dotted path
 * by reflection through the MIDlet's class loader, shot writes the screen buffer as a PNG, and the
 * other verbs push key, pointer and command events into the current display.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper run in a JVM of its own: starts one iWin client in MicroEmulator's Headless mode and
 * obeys line commands from the test on a loopback socket (printed as "AGENT <port>"):
 * key CODE | type TEXT | tap X Y | command LABEL (LCDUI screen) | get PATH (Class.field.array[i].method().method(int)...) | shot FILE (screen as PNG).
 */
public final class ClientAgent {

    public static void main(String[] args) throws Exception {
        // Port 0 lets the system pick a free port, and the socket is bound to loopback only.
        final ServerSocket control = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        System.out.println("AGENT " + control.getLocalPort());
        // The flush makes the port line reach the parent at once, before any emulator output that
        // follows.
        System.out.flush();
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Only one connection is ever accepted; when it ends or fails, the JVM exits
                    // and takes the emulator with it.
                    serve(control.accept());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        };
        thread.setDaemon(true);
        thread.start();
        // The emulator gets the agent's own arguments unchanged and keeps the main thread.
        org.microemu.app.Headless.main(args);
    }

    private static void serve(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        PrintWriter out = new PrintWriter(new java.io.OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
        for (String line; (line = in.readLine()) != null;) {
            String reply;
            try {
                reply = "=" + run(line);
            } catch (Throwable e) {
                reply = "!" + e;
            }
            // Newlines become spaces so the client's single readLine per command always gets the
            // whole reply.
            out.println(reply.replace('\n', ' '));
        }
    }

    private static String run(String line) throws Exception {
        // Only the first space splits, so the text after the verb keeps its own spaces, e.g. "tap
        // 10 20" gives rest "10 20".
        int space = line.indexOf(' ');
        String verb = space < 0 ? line : line.substring(0, space);
        String rest = space < 0 ? "" : line.substring(space + 1);
        if (verb.equals("get")) {
            // read between two frames, as keys are delivered: a frame may set a field and change it again
            Field lock = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("Display2").getDeclaredField("lock");
            lock.setAccessible(true);
            Object value;
            synchronized (lock.get(null)) {
                value = eval(rest);
            }
            // Object arrays print nested, e.g. an int[][] board as "[[1, 2], [3, 4]]"; other
            // values go through String.valueOf, so null reads "null".
            return value instanceof Object[] ? java.util.Arrays.deepToString((Object[]) value) : String.valueOf(value);
        }
        if (verb.equals("shot")) {
            Object image = eval("Display2.instance.buffer");
            java.awt.Image awt = ((org.microemu.device.j2se.J2SEMutableImage) image).getImage();
            javax.imageio.ImageIO.write((java.awt.image.RenderedImage) awt, "png", new java.io.File(rest));
            return rest;
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        if (verb.equals("key")) {
            int code = Integer.parseInt(rest);
            display.keyPressed(code);
            display.keyReleased(code);
        } else if (verb.equals("type")) {
            for (int i = 0; i < rest.length(); i++) {
                // Each character is sent as its own key code, pressed and released.
                display.keyPressed(rest.charAt(i));
                display.keyReleased(rest.charAt(i));
            }
        } else if (verb.equals("tap")) {
            String[] xy = rest.split(" ");
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            display.pointerPressed(x, y);
            display.pointerReleased(x, y);
        } else if (verb.equals("command")) {
            // a command of an LCDUI screen (camera form, SMS form): the one with this label
            Method list = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
            list.setAccessible(true);
            javax.microedition.lcdui.Displayable current = display.getCurrent();
            Vector commands = (Vector) list.invoke(current);
            for (int i = 0; i < commands.size(); i++) {
                javax.microedition.lcdui.Command c = (javax.microedition.lcdui.Command) commands.elementAt(i);
                // The label must match exactly; the first matching command is the one fired.
                if (c.getLabel().equals(rest)) {
                    display.commandAction(c, current);
                    return "ok";
                }
            }
            throw new IllegalArgumentException("no command " + rest + " on " + current);
        } else {
            throw new IllegalArgumentException(line);
        }
        return "ok";
    }

    /** Reads Class.a.b().c(2)...: static field or method first, then fields and methods of each value. */
    static Object eval(String path) throws Exception {
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Vector parts = new Vector();
        int depth = 0;
        int start = 0;
        // Dots inside parentheses do not split, so "A.b(2).c" gives the parts "A", "b(2)" and "c";
        // an index such as "[1]" stays in its part.
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == '.' && depth == 0) {
                parts.addElement(path.substring(start, i));
                start = i + 1;
            }
        }
        parts.addElement(path.substring(start));
        // the class: a default-package name, or a full name whose package parts are lower case (javax.x.Y)
        int first = 1;
        String name = (String) parts.elementAt(0);
        // Parts are joined while the last segment starts lower case:
        // "javax.microedition.lcdui.Display.x" loads javax.microedition.lcdui.Display, and
        // evaluation starts at "x".
        while (Character.isLowerCase(name.charAt(name.lastIndexOf('.') + 1)) && first < parts.size()) {
            name += "." + parts.elementAt(first++);
        }
        Class type = loader.loadClass(name);
        Object value = null;
        for (int i = first; i < parts.size(); i++) {
            String part = (String) parts.elementAt(i);
            int index = -1;
            if (part.endsWith("]")) {
                // "players[1]" gives index 1 and the member name "players".
                index = Integer.parseInt(part.substring(part.indexOf('[') + 1, part.length() - 1));
                part = part.substring(0, part.indexOf('['));
            }
            // With no value yet the member is static on the loaded class; after that it is looked
            // up on the value's runtime class.
            Class owner = value == null ? type : value.getClass();
            int open = part.indexOf('(');
            if (open < 0) {
                value = field(owner, part).get(value);
            } else {
                String arg = part.substring(open + 1, part.length() - 1);
                Method method = method(owner, part.substring(0, open), arg.length() > 0);
                method.setAccessible(true);
                // The only argument form is a single int, so "get(2)" passes Integer 2.
                value = arg.length() > 0 ? method.invoke(value, new Object[] { Integer.valueOf(arg) })
                        : method.invoke(value, new Object[0]);
            }
            if (index >= 0) {
                value = value instanceof Vector ? ((Vector) value).elementAt(index) : java.lang.reflect.Array.get(value, index);
            }
            // A null part before the last ends the walk with null instead of reading a member of
            // null.
            if (value == null && i < parts.size() - 1) {
                return null;
            }
        }
        return value;
    }

    private static Field field(Class owner, String name) throws NoSuchFieldException {
        // Walking up the superclasses finds private fields a parent declares; the most derived
        // declaration wins.
        for (Class c = owner; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(owner.getName() + "." + name);
    }

    private static Method method(Class owner, String name, boolean intArg) throws NoSuchMethodException {
        // Only no-argument or single-int-argument methods match; the first one found, subclass
        // before parent, is used.
        for (Class c = owner; c != null; c = c.getSuperclass()) {
            Method[] methods = c.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Class[] params = methods[i].getParameterTypes();
                if (methods[i].getName().equals(name) && params.length == (intArg ? 1 : 0)
                        && (!intArg || params[0] == int.class)) {
                    return methods[i];
                }
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name);
    }
}
