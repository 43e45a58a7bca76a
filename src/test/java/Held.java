import java.lang.reflect.Field;

import portal.Account;
import portal.PortalServer;

/** Test helper: what the server stand-in holds (its package-private state), read by reflection. */
final class Held {
    /**
     * Walks up from the runtime class until a class declares the field; past the topmost class the
     * NoSuchFieldException is thrown.
     */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static Account account(PortalServer server, String nick) throws Exception {
        // Gives null for a nick the server doesn't hold.
        return (Account) ((java.util.Hashtable<?, ?>) field(server, "byNick")).get(nick);
    }
}
