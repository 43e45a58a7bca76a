import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import portal.Account;

/** Avatar and item shop, depot, money transfer, top-up, tell a friend, comment to the admins. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest extends Portal {
    private static final String DIALOG = "Screen.currentDialog.lines[0]";
    private static final String MONEY = "AppController.selectedEntry.money";
    private static Client alice, bob;
    private static Account account;

    @BeforeClass
    public static void start() throws Exception {
        serve("alice", "bob");
        account = Held.account(server, "alice");
        Client[] clients = logIn("alice", "bob");
        alice = clients[0];
        bob = clients[1];
    }

    private static String text(int id) {
        return LocalizedStrings.getString(id);
    }

    /** Waits up to 5 s for a line of alice's standard output (SMS stand-in, platform requests). */
    private static void awaitOutput(String part) throws InterruptedException {
        for (int i = 0; i < 50 && alice.output().indexOf(part) < 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(alice.output(), alice.output().contains(part));
    }

    /** Avatar shop (1201): the female tab, its second page, buying (1202) "Nu 5" for 3000. */
    @Test
    public void a_buyAvatar() throws Exception {
        alice.home(1);
        alice.await(Client.SCREEN, "SHOPMENU");
        alice.key(Client.FIRE);
        alice.await("Display2.currentScreen.stockPanel.items[0].item.title", "Nam 1");
        alice.keys("UR");
        alice.await("Display2.currentScreen.stockPanel.items[0].item.title", "Nu 1");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(207));
        alice.await("Display2.currentScreen.rootPanel.focusedItem.item.title", "Nu 5");
        alice.key(Client.FIRE);
        alice.key(Client.SOFT_LEFT);
        alice.await(DIALOG, text(27));
        assertEquals(47000, account.money);
        assertEquals("47000", alice.get(MONEY));
        assertTrue(((int[]) ((java.util.Vector<?>) Held.field(account, "avatars")).elementAt(0))[1] == 11);
        alice.key(Client.FIRE);
    }

    /** Item shop (101/2), buying (101/6) a rose for 500; it is in the depot (101/1 → 101/3), on the profile (101/19) and
     * among the items to use (101/16), where using it (101/17) spends it. */
    @Test
    public void b_buyItemThenDepot() throws Exception {
        alice.key(Client.SOFT_RIGHT);
        alice.await(Client.SCREEN, "SHOPMENU");
        alice.keys("RF");
        alice.await("Display2.currentScreen.itemsPanel.items[0].item.title", "Hoa hong");
        alice.key(Client.FIRE);
        alice.key(Client.SOFT_LEFT);
        alice.await(DIALOG, text(29).trim());
        assertEquals(46500, account.money);
        assertEquals("46500", alice.get(MONEY));
        alice.keys("F]]");
        alice.home(8);
        alice.await("Display2.currentScreen.totalCount", "1");
        assertEquals("1", alice.get("Display2.currentScreen.itemList.size()"));
        alice.keys("RDDF");
        alice.await(Client.SCREEN, "ITEMLISTSCREEN");
        assertEquals("Hoa hong", alice.get("Display2.currentScreen.avatars[0].name"));
        alice.key(Client.SOFT_RIGHT);
        alice.keys("DF");
        alice.await("Display2.currentScreen.profile.items.size()", "1");
        alice.key(Client.DOWN);
        alice.await("Display2.currentScreen.rootPanel.focusedItem.item.label", "Hoa hong");
        alice.key(Client.FIRE);
        alice.await(DIALOG, text(213));
        assertEquals("[]", Held.field(account, "items").toString());
        alice.keys("F]");
    }

    /** Transfer (17) from the shop menu: alice's money goes to bob, whose client is told (17, passive). */
    @Test
    public void c_transferMoney() throws Exception {
        alice.home(1);
        alice.await(Client.SCREEN, "SHOPMENU");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(364));
        alice.type("bob");
        alice.key(Client.DOWN);
        alice.type("1000");
        alice.key(Client.SOFT_LEFT);
        alice.key(Client.SOFT_LEFT);
        alice.await(MONEY, "45500");
        bob.await(MONEY, "51000");
        bob.await(DIALOG, "alice .*1000.*");
        assertEquals(45500, account.money);
        assertEquals(51000, Held.account(server, "bob").money);
        alice.key(Client.FIRE);
        bob.key(Client.FIRE);
    }

    /** Tell a friend (72/1 → SMS body) and a comment to the admins (5 to id 5) from the shop menu. */
    @Test
    public void d_tellFriendAndComment() throws Exception {
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(350));
        alice.await("Screen.currentDialog", "null");
        awaitOutput("sms:?body=alice ");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(51));
        alice.type("nice game");
        alice.key(Client.SOFT_LEFT);
        alice.await(DIALOG, text(352));
        assertTrue(Held.field(Held.field(server, "services"), "feedback").toString().contains("alice: nice game("));
        alice.keys("F]");
    }

    /** Top-up (44): an SMS option is sent by the SMS stand-in, a one-code card is answered by an SMS order (71 → 73),
     * neither credits money; a scratch card is refused until it is paid, then credited once (71 → 17). */
    @Test
    public void e_recharge() throws Exception {
        alice.home(2);
        alice.await(Client.SCREEN, "SUBLIST");
        alice.key(Client.FIRE);
        alice.await(DIALOG, text(311).substring(0, 20) + ".*");
        awaitOutput("SMS to sms://8077: IWIN NAP alice");
        alice.keys("FDDDF");
        alice.type("##123456");
        alice.key(Client.SOFT_LEFT);
        alice.await(DIALOG, text(311).substring(0, 20) + ".*");
        awaitOutput("SMS to sms://8077: IWIN NAP alice 123456");
        assertEquals(45500, account.money);
        alice.keys("FUF");
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                server.payCard("111222", "333444");
            }
            alice.type("##111222");
            alice.key(Client.DOWN);
            alice.type("##333444");
            alice.key(Client.SOFT_LEFT);
            alice.await(DIALOG, i == 1 ? ".*10.000 win.*" : "(?i).*the khong hop le.*");
            alice.key(Client.FIRE);
            if (i == 0) {
                alice.key(Client.FIRE);
            }
        }
        assertEquals(55500, account.money);
        assertEquals("55500", alice.get(MONEY));
    }
}
