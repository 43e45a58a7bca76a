import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bài cào and Xì Dách: two clients at one table (alice the owner/banker, seat 0; bob seat 1) bet, get ready, start
 * and play a game to its showdown through their own keys and pointer, until the cards, the score labels and the
 * money reach both screens.
 */
public class BaiCaoXiDachTest extends Portal {
    /**
     * Path prefix of the active table's fields, as read through Client.get.
     */
    private static final String TABLE = "AppController.activeTask.";
    private static Client owner, guest;
    private static String ownerId, guestId;

    @BeforeClass
    public static void logIn() throws Exception {
        serve("alice", "bob");
        Client[] clients = logIn("alice", "bob");
        owner = clients[0];
        guest = clients[1];
        // Player ids, matched against turnId in the Xì Dách test.
        ownerId = owner.get("AppController.selectedEntry.type");
        guestId = guest.get("AppController.selectedEntry.type");
    }

    private static String seat(int i, String member) {
        // Example: seat(1, "title") gives "AppController.activeTask.slots.elementAt(1).title".
        return TABLE + "slots.elementAt(" + i + ")." + member;
    }

    private static long money(Client c) throws Exception {
        return Long.parseLong(c.get("AppController.selectedEntry.getMoney()"));
    }

    /** Both open the table; the owner sees the guest's bet (the stake); the guest bets and gets ready. */
    private static void sitAndBet(int game, String caption, String bet) throws Exception {
        owner.openTable(game, 0);
        owner.await(Client.SCREEN, caption);
        guest.openTable(game, 0);
        guest.await(Client.SCREEN, caption);
        // Waits for a positive stake, with no leading zero, in the guest's seat before the guest
        // changes it.
        owner.await(seat(1, "savedTime"), "[1-9]\\d*");
        guest.key(Client.SOFT_RIGHT);
        guest.type(bet);
        guest.key(Client.SOFT_LEFT);
        // Both screens must show the new bet before Fire readies the guest.
        owner.await(seat(1, "savedTime"), bet);
        guest.await(seat(1, "savedTime"), bet);
        guest.key(Client.FIRE);
        // The owner starts only once the guest is ready.
        owner.await(seat(1, "selected"), "true");
    }

    /** Labels on both screens alike; money moved once (0, the bet or twice it), the same on both screens. */
    private static void assertShowdown(long before0, long before1, int bet) throws Exception {
        for (int i = 0; i < 2; i++) {
            String label = owner.await(seat(i, "title"), ".+");
            assertEquals(label, guest.await(seat(i, "title"), ".+"));
        }
        // Gives any money update time to arrive, so the totals are read after it.
        Thread.sleep(1000);
        long delta = money(owner) - before0;
        // Zero-sum: what the owner gains, the guest loses.
        assertEquals(-delta, money(guest) - before1);
        // With a bet of 400, delta may be 0, ±400 or ±800.
        assertTrue("moved " + delta, delta == 0 || Math.abs(delta) == bet || Math.abs(delta) == 2 * bet);
        // Each screen shows the other player's seat with that player's own money.
        assertEquals(String.valueOf(money(guest)), owner.get(seat(1, "getMoney()")));
        assertEquals(String.valueOf(money(owner)), guest.get(seat(0, "getMoney()")));
    }

    /** Continue, leave by the menu's last entry and go back to the home screen (the game menu's focus on game). */
    private static void leave(Client c, int game) throws Exception {
        c.key(Client.FIRE);
        c.key(Client.SOFT_LEFT);
        c.key(Client.UP);
        c.key(Client.FIRE);
        // The screens in the order they come back; HOME is last and takes no key.
        String[] back = {"BOARDLIST", "ROOMLIST", "GAMEMENU", "HOME"};
        for (int i = 0; i < back.length; i++) {
            c.await(Client.SCREEN, back[i]);
            // On GAMEMENU the focus must rest on the game just played.
            if (i == 2) {
                assertEquals(String.valueOf(game), c.get("Display2.currentScreen.menuContainer.focusIndex"));
            }
            if (i < 3) {
                c.key(Client.SOFT_RIGHT);
            }
        }
    }

    @Test
    public void baiCaoIsPlayedToTheShowdown() throws Exception {
        sitAndBet(2, "BAICAO", "400");
        // Money is read after betting and before the start, so only the game's transfer counts.
        long before0 = money(owner), before1 = money(guest);
        owner.key(Client.FIRE);
        owner.await(TABLE + "busy", "true");
        guest.await(TABLE + "busy", "true");
        // the owner turns up his middle card by touching it (once dealt to his row); the guest sees it
        String card = seat(0, "cells.elementAt(1).");
        // The card is on the owner's row once its y equals the bottom row's y.
        owner.await(card + "posY", owner.get("ShopScreen.bottomRowY"));
        owner.tap(Integer.parseInt(owner.get(card + "posX")), Integer.parseInt(owner.get(card + "posY")));
        // The value reads as digits on both screens only once the card is turned up.
        assertEquals(owner.await(card + "value", "\\d+"), guest.await(card + "value", "\\d+"));
        owner.key(Client.SOFT_RIGHT);
        guest.key(Client.SOFT_RIGHT);
        owner.await(TABLE + "confirmed", "true");
        guest.await(TABLE + "confirmed", "true");
        // After both confirm, the owner sees the guest's three cards as the guest does.
        for (int k = 0; k < 3; k++) {
            assertEquals(guest.get(seat(1, "cells.elementAt(" + k + ").value")),
                    owner.await(seat(1, "cells.elementAt(" + k + ").value"), "\\d+"));
        }
        assertShowdown(before0, before1, 400);
        leave(owner, 2);
        leave(guest, 2);
    }

    /** Alice gives bob 10000 (shop menu, Transfer); at Bài cào bob then bets more than she has: start only warns. */
    @Test
    public void baiCaoBankerShortOfTheBetsCannotStart() throws Exception {
        owner.home(1);
        owner.await(Client.SCREEN, "SHOPMENU");
        owner.key(Client.SOFT_LEFT);
        owner.choose(LocalizedStrings.getString(364));
        owner.type("bob");
        owner.key(Client.DOWN);
        owner.type("10000");
        long before = money(guest);
        owner.keys("[[");
        // The transfer must reach bob's money before the next keys.
        guest.await("AppController.selectedEntry.money", "" + (before + 10000));
        owner.keys("F]");
        guest.key(Client.FIRE);
        // The bet exceeds the owner's money by 1000, so the banker cannot cover it.
        sitAndBet(2, "BAICAO", "" + (money(owner) + 1000));
        owner.key(Client.FIRE);
        owner.await("Screen.currentDialog.lines[0]", LocalizedStrings.getString(177));
        // Gives a wrongly started game time to reach the guest before busy is checked.
        Thread.sleep(1000);
        assertEquals("false", guest.get(TABLE + "busy"));
        leave(owner, 2);
        leave(guest, 2);
    }

    @Test
    public void xiDachIsPlayedToTheShowdown() throws Exception {
        sitAndBet(3, "XIDACH", "300");
        long before0 = money(owner), before1 = money(guest);
        owner.key(Client.FIRE);
        owner.await(TABLE + "busy", "true");
        guest.await(TABLE + "busy", "true");
        // no turn when a hand of two aces or an ace and a ten is dealt; a dealer's such hand ends the game at once
        if (!"true".equals(owner.get(TABLE + "finished"))
                && owner.await(TABLE + "turnId", ownerId + "|" + guestId).equals(guestId)) {
            guest.key(Client.FIRE);
            // The guest's draw shows on the owner's screen as a third card.
            owner.await(seat(1, "cells.size()"), "3");
            // The turn may pass on by itself after the draw; the guest stands only if it is still
            // his.
            Thread.sleep(500);
            if (guest.get(TABLE + "turnId").equals(guestId)) {
                guest.key(Client.SOFT_RIGHT);
            }
        }
        if (!"true".equals(owner.get(TABLE + "finished"))) {
            owner.await(TABLE + "turnId", ownerId);
            owner.key(Client.FIRE);
            owner.await(seat(0, "cells.size()"), "3");
            Thread.sleep(500);
            if (!"true".equals(owner.get(TABLE + "finished"))) {
                owner.key(Client.SOFT_RIGHT);
                owner.key(Client.FIRE);
            }
        }
        owner.await(TABLE + "finished", "true");
        guest.await(TABLE + "finished", "true");
        // Both screens agree on the dealer's card count and on the guest's first card.
        assertEquals(owner.get(seat(0, "cells.size()")), guest.get(seat(0, "cells.size()")));
        assertEquals(owner.get(seat(1, "cells.elementAt(0).value")), guest.get(seat(1, "cells.elementAt(0).value")));
        assertShowdown(before0, before1, 300);
        leave(owner, 3);
        leave(guest, 3);
    }
}
