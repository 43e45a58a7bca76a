import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Private messages, friend requests, the friend list and its chat, rankings, buzz at a table. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocialTest extends Portal {
    private static final String DIALOG = "Screen.currentDialog.lines[0]";
    private static final String LIST = "Display2.currentScreen.listPanel.getItem(0)";
    private static Client alice, bob;

    @BeforeClass
    public static void start() throws Exception {
        serve("alice", "bob", "carol");
        Client[] clients = logIn("alice", "bob");
        alice = clients[0];
        bob = clients[1];
    }

    private static String text(int id) {
        return LocalizedStrings.getString(id);
    }

    private static Object held(String nick, String field) throws Exception {
        return Held.field(Held.account(server, nick), field);
    }

    /** alice asks bob by name (36, 104/1) from her messages; bob's notices: he declines (104/3), then accepts (104/2). */
    private static void askBob() throws Exception {
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(6));
        alice.type("bob");
        alice.key(Client.SOFT_LEFT);
        bob.await("MessageScreen.outboxItems.size()", "1");
        bob.home(5);
        bob.await(Client.SCREEN, "MESSAGE");
        bob.keys("DF");
        bob.await(DIALOG, "alice" + text(440).replace("?", "\\?"));
    }

    @Test
    public void a_friendRequestDeclinedThenAccepted() throws Exception {
        alice.home(5);
        alice.await(Client.SCREEN, "MESSAGE");
        askBob();
        bob.key(Client.SOFT_RIGHT);
        bob.await(DIALOG, ".*alice.*");
        assertEquals("[]", held("bob", "requests").toString());
        assertEquals("0", bob.get("MessageScreen.outboxItems.size()"));
        bob.keys("F]");
        askBob();
        bob.key(Client.SOFT_LEFT);
        alice.await(DIALOG, "bob .*");
        assertTrue(held("alice", "friends").toString().contains("Account"));
        bob.keys("F]");
        alice.keys("F]");
    }

    /** Friend list (104/5), a message to bob (5) into his inbox, his answer into alice's chat tab, a chat line back. */
    @Test
    public void b_friendListMessagesAnswerAndChat() throws Exception {
        alice.home(3);
        alice.await(LIST + ".items[0].item.name", "bob");
        alice.key(Client.DOWN);
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(309));
        alice.type("hello bob");
        alice.key(Client.SOFT_LEFT);
        alice.await(DIALOG, text(315));
        alice.key(Client.FIRE);
        bob.await("MessageScreen.inboxItems[0].text", "hello bob");
        bob.home(5);
        bob.await(Client.SCREEN, "MESSAGE");
        bob.keys("DF");
        bob.await(DIALOG, "hello bob");
        bob.key(Client.SOFT_LEFT);
        bob.type("hi alice");
        bob.key(Client.SOFT_LEFT);
        alice.await("Display2.currentScreen.replies[0].elementAt(0).lines[0]", "hi alice");
        alice.type("yo");
        alice.key(Client.FIRE);
        bob.await("MessageScreen.inboxItems[0].text", "yo");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(50));
        alice.await("Display2.currentScreen.listPanel.getSelectedIndex()", "0");
        bob.keys("F]");
    }

    /** A friend's card (1005 → 34), deleting him (33): the list is asked again and is empty; adding a friend by name
     * from the list: a name under 4 letters is not sent, carol (offline) gets the request (36 → 104/1). */
    @Test
    public void c_friendInfoAndDelete() throws Exception {
        alice.key(Client.DOWN);
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(166));
        alice.await("Screen.currentDialog.playerName", "bob");
        alice.key(Client.SOFT_RIGHT);
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(70));
        alice.await(LIST + ".itemCount()", "0");
        assertEquals("[]", held("alice", "friends").toString());
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(7));
        alice.type("bob");
        alice.key(Client.SOFT_LEFT);
        alice.await("Screen.currentDialog", "null");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(7));
        alice.type("carol");
        alice.key(Client.SOFT_LEFT);
        for (int i = 0; i < 50 && held("carol", "requests").toString().equals("[]"); i++) {
            Thread.sleep(100);
        }
        assertEquals(Held.account(server, "alice"), ((java.util.Vector<?>) held("carol", "requests")).elementAt(0));
        assertEquals("[]", held("bob", "requests").toString());
        alice.keys("F]");
    }

    /** Ranking kinds (78/1), top richest (31) with its pages, top strongest at Tiến Lên (30). */
    @Test
    public void d_rankings() throws Exception {
        alice.home(7);
        alice.await(Client.SCREEN, "RANKING_SELECTION");
        alice.keys("DF");
        alice.await(LIST + ".items[1].item.name", "bob");
        assertEquals("alice", alice.get(LIST + ".items[0].item.name"));
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(207));
        alice.await("Display2.currentScreen.index", "1");
        assertEquals("0", alice.get(LIST + ".itemCount()"));
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(263));
        alice.await("Display2.currentScreen.index", "0");
        alice.await(LIST + ".itemCount()", "3");
        alice.key(Client.SOFT_RIGHT);
        alice.await(Client.SCREEN, "RANKING_SELECTION");
        alice.keys("DF");
        alice.await("Display2.currentScreen.mode", "1");
        assertEquals("3", alice.get("ListScreen2.lastAction"));
        alice.await(LIST + ".itemCount()", "3");
        alice.keys("]]");
    }

    /** Buzz (103) from the menu of a table with two players: the server's answer pops up. */
    @Test
    public void e_buzzAtTable() throws Exception {
        alice.openTable(0, 0);
        alice.await(Client.SCREEN, "TIENLEN");
        bob.openTable(0, 0);
        alice.await("Display2.currentScreen.seats[1].name", "bob");
        alice.key(Client.SOFT_LEFT);
        alice.choose("Buzz");
        alice.await("MessagePopup.activePopups[0].text", "iWin .*alice.*");
    }
}
