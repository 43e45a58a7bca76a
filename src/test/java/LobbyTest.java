import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A Tiến Lên table (game 0, room 1, table 1) with three players, in order: alice owns the table,
 * bob and carol come and go; then carol at dave's Caro table (game 7) where its code differs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest extends Portal {
    /**
     * Shared by all tests, which run in name order (a0_, a_, b_ ...), each starting where the one
     * before left the clients.
     */
    private static Client alice, bob, carol;

    @BeforeClass
    public static void start() throws Exception {
        // dave is served here but logged in only in f_, on a client of his own.
        serve("alice", "bob", "carol", "dave");
        Client[] clients = logIn("alice", "bob", "carol");
        alice = clients[0];
        bob = clients[1];
        carol = clients[2];
    }

    private static String text(int id) {
        return LocalizedStrings.getString(id);
    }

    /** The room list's menu: achievement, top strongest, top richest, friend list, quests. */
    @Test
    public void a0_roomListExtras() throws Exception {
        carol.key(Client.FIRE);
        carol.await(Client.SCREEN, "GAMEMENU");
        carol.key(Client.FIRE);
        carol.await(Client.SCREEN, "ROOMLIST");
        // Parallel arrays: the string id of each menu entry and the screen it opens. All but 269
        // sit under entry 249.
        int[] entries = {387, 347, 287, 127, 269};
        String[] screens = {"PROFILE", "LISTSCREEN", "LISTSCREEN", "LISTSCREEN", "SUBLIST"};
        for (int i = 0; i < entries.length; i++) {
            carol.key(Client.SOFT_LEFT);
            if (entries[i] != 269) {
                carol.choose(text(249));
            }
            carol.choose(text(entries[i]));
            carol.await(Client.SCREEN, screens[i]);
            if (i == 0) {
                // the profile's first page has come and its wait message is gone: the screen takes the key
                carol.await("Display2.currentScreen.itemList", "(?s)\\[.*");
            } else if (i == 1 || i == 2) {
                // The top lists show player names, so the first row must be one of the four served
                // nicks.
                carol.await("Display2.currentScreen.listPanel.getItem(0).items[0].item.name", "alice|bob|carol|dave");
            } else if (i == 4) {
                carol.await("Display2.currentScreen.list.items[0].item.label", ".+");
                // each quest (102): price, reward, an icon
                for (int k = 0; k < 9; k++) {
                    String quest = "Display2.currentScreen.list.items[" + k + "].item.";
                    assertEquals(text(264) + ":0 win - " + text(286) + ":500 win", carol.get(quest + "getSubtitle()"));
                    assertTrue(!"null".equals(carol.get(quest + "getSideIcon()")));
                }
            }
            // Every round returns to the room list before the next menu opens.
            carol.key(Client.SOFT_RIGHT);
            carol.await(Client.SCREEN, "ROOMLIST");
        }
        carol.key(Client.SOFT_RIGHT);
        carol.await(Client.SCREEN, "GAMEMENU");
        carol.key(Client.SOFT_RIGHT);
        carol.await(Client.SCREEN, "HOME");
    }

    /** Game menu, the rooms, the tables of a room, who sits at a table (1300), joining it. */
    @Test
    public void a_roomsTablesPlayersAndJoin() throws Exception {
        // Alice waits at game 0, table 0, where bob joins her below.
        alice.openTable(0, 0);
        alice.await(Client.SCREEN, "TIENLEN");
        bob.key(Client.FIRE);
        bob.await(Client.SCREEN, "GAMEMENU");
        bob.key(Client.FIRE);
        bob.await(Client.SCREEN, "ROOMLIST");
        // six rooms under three (hidden) group headers, laid out one under another
        assertEquals("9", bob.get("Display2.currentScreen.roomList.itemCount()"));
        // A positive y on the last item shows the list has been laid out.
        bob.await("Display2.currentScreen.roomList.items[8].y", "[1-9]\\d*");
        bob.key(Client.FIRE);
        bob.await(Client.SCREEN, "BOARDLIST");
        assertEquals("12", bob.get("Display2.currentScreen.boards.size()"));
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(441));
        bob.await("Screen.currentDialog.units[0].name", "alice");
        assertEquals("100", bob.get("Screen.currentDialog.battleCount"));
        assertEquals("1", bob.get("Screen.currentDialog.currentTurn"));
        assertEquals("4", bob.get("Screen.currentDialog.maxTurns"));
        bob.key(Client.FIRE);
        bob.key(Client.FIRE);
        bob.await(Client.SCREEN, "TIENLEN");
        alice.await("Display2.currentScreen.seats[1].name", "bob");
    }

    /** Table chat, ready, an opponent's profile, a gift to one player. */
    @Test
    public void b_chatReadyProfileGift() throws Exception {
        bob.type("hello");
        bob.key(Client.FIRE);
        alice.await("MessagePopup.activePopups[0].text", "hello");
        bob.await("MessagePopup.activePopups[0].text", "hello");
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(97));
        bob.key(Client.FIRE); // an emoticon into the chat field, which takes the focus
        bob.key(Client.FIRE);
        alice.await("MessagePopup.activePopups[0].text", "(?s).*:D");
        // This FIRE is bob's ready, and alice sees his seat (1) selected.
        bob.key(Client.FIRE);
        alice.await("Display2.currentScreen.seats[1].selected", "true");
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(243));
        bob.choose("alice");
        bob.await("Screen.currentDialog.playerName", "alice");
        bob.key(Client.SOFT_RIGHT);
        // A closed dialog reads as null.
        bob.await("Screen.currentDialog", "null");
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(148));
        bob.choose("alice");
        bob.await("Screen.currentDialog.titleLabel.text", ".+ - 500\\$");
        bob.key(Client.FIRE);
        // The 500 gift comes off bob's money, leaving 49500.
        bob.await("AppController.selectedEntry.money", "49500");
        alice.await("MessagePopup.activePopups[0].text", ".*Hoa hong.*");
    }

    /**
     * The owner locks the table, invites carol from her friend list (each row invites; bob, at
     * her table already, is told so; no password asked), kicks her; bob leaves.
     */
    @Test
    public void c_inviteKickLeave() throws Exception {
        // Friends are put straight into the server's account, so alice's friend list holds them
        // when she opens it.
        Vector friends = (Vector) Held.field(Held.account(server, "alice"), "friends");
        friends.addElement(Held.account(server, "bob"));
        friends.addElement(Held.account(server, "carol"));
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(246));
        alice.choose(text(326));
        // This is the table password, which bob and carol type again in d_.
        alice.type("12");
        alice.key(Client.SOFT_LEFT);
        alice.await("Screen.currentDialog.lines[0]", text(327).substring(0, 20) + ".*");
        alice.key(Client.FIRE);
        // Row 1 invites bob, already at the table; row 2 invites carol.
        inviteFriend(1);
        alice.await("Screen.currentDialog.lines[0]", "bob da o trong ban nay.");
        alice.key(Client.FIRE);
        inviteFriend(2);
        alice.await(Client.SCREEN, "TIENLEN");
        carol.await("Screen.currentDialog.lines[0]", "alice: .*");
        carol.key(Client.FIRE);
        carol.await(Client.SCREEN, "TIENLEN");
        alice.await("Display2.currentScreen.seats[2].name", "carol");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(176));
        alice.choose("carol");
        carol.await("Screen.currentDialog.lines[0]", text(404));
        carol.key(Client.FIRE);
        carol.await(Client.SCREEN, "BOARDLIST");
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(111));
        bob.await(Client.SCREEN, "BOARDLIST");
        // Type -1: both seats are now empty on alice's screen.
        alice.await("Display2.currentScreen.seats[1].type", "-1");
        alice.await("Display2.currentScreen.seats[2].type", "-1");
    }

    /** Alice opens her friend list from the table menu's invite and invites the friend on the given row. */
    private static void inviteFriend(int row) throws Exception {
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(169));
        alice.choose(text(127));
        alice.await(Client.SCREEN, "LISTSCREEN");
        for (int i = 0; i < row; i++) {
            alice.key(Client.DOWN);
        }
        alice.key(Client.FIRE);
    }

    /** The owner sets stake and two players; others see it (1300) and are refused (password). */
    @Test
    public void d_settingsAndRefusals() throws Exception {
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(246));
        alice.choose(text(323));
        alice.type("500");
        alice.key(Client.SOFT_LEFT);
        alice.await("Display2.currentScreen.stake", "500");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(246));
        alice.choose(text(325));
        // Solo means two players, which bob reads as maxTurns 2.
        alice.choose("Solo");
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(374));
        bob.await("Display2.currentScreen.boards[0].active", "true");
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(441));
        bob.await("Screen.currentDialog.maxTurns", "2");
        assertEquals("500", bob.get("Screen.currentDialog.battleCount"));
        bob.key(Client.FIRE);
        bob.key(Client.FIRE);
        bob.await("Screen.currentDialog.inputField", ".+");
        // A wrong password is refused; bob then joins with 12.
        bob.type("9");
        bob.key(Client.SOFT_LEFT);
        bob.await("Screen.currentDialog.lines[0]", "Sai mat khau ban.");
        bob.key(Client.FIRE);
        bob.key(Client.SOFT_LEFT);
        bob.choose(text(173));
        bob.type("12");
        bob.key(Client.SOFT_LEFT);
        bob.await(Client.SCREEN, "TIENLEN");
        carol.key(Client.SOFT_LEFT);
        carol.choose(text(173));
        carol.type("12");
        carol.key(Client.SOFT_LEFT);
        // With bob seated, the two-player table is full for carol.
        carol.await("Screen.currentDialog.lines[0]", "Ban da du nguoi.");
        carol.key(Client.FIRE);
    }

    /** The guest is ready, the owner starts: both tables are in a round. */
    @Test
    public void e_readyAndStart() throws Exception {
        // The guest must be ready before the owner's FIRE starts the round.
        bob.key(Client.FIRE);
        alice.await("Display2.currentScreen.seats[1].selected", "true");
        alice.key(Client.FIRE);
        alice.await("Display2.currentScreen.inRound", "true");
        bob.await("Display2.currentScreen.inRound", "true");
    }

    /** Caro's own table code: chat, kick, ready and unready, the clock speed that the owner's start sends. */
    @Test
    public void f_caroReadyUnreadySpeedStart() throws Exception {
        // When the block exits, dave's client is closed and its process ended.
        try (Client dave = new Client(server)) {
            dave.login("dave", "secret");
            dave.openTable(7, 0);
            dave.await(Client.SCREEN, "CARO");
            carol.key(Client.SOFT_RIGHT);
            carol.await(Client.SCREEN, "ROOMLIST");
            carol.key(Client.SOFT_RIGHT);
            carol.await(Client.SCREEN, "GAMEMENU");
            // Game 7 in the two-column menu is three DOWN and one RIGHT, as in openTable(7, 0).
            carol.keys("DDDR");
            carol.key(Client.FIRE);
            carol.await(Client.SCREEN, "ROOMLIST");
            carol.key(Client.FIRE);
            carol.await(Client.SCREEN, "BOARDLIST");
            carol.key(Client.FIRE);
            carol.await(Client.SCREEN, "CARO");
            carol.type("hi");
            carol.key(Client.FIRE);
            dave.await("MessagePopup.activePopups[0].text", "hi");
            dave.key(Client.SOFT_LEFT);
            dave.choose(text(176));
            carol.await("Screen.currentDialog.lines[0]", text(404));
            carol.key(Client.FIRE);
            carol.await(Client.SCREEN, "BOARDLIST");
            carol.key(Client.FIRE);
            carol.await(Client.SCREEN, "CARO");
            carol.key(Client.FIRE);
            dave.await("Display2.currentScreen.players[1].selected", "true");
            Thread.sleep(2500); // the ready button rests a moment before it offers "not ready"
            carol.key(Client.FIRE);
            dave.await("Display2.currentScreen.players[1].selected", "false");
            carol.key(Client.FIRE);
            dave.await("Display2.currentScreen.players[1].selected", "true");
            dave.key(Client.SOFT_LEFT);
            dave.choose(text(246));
            dave.choose(text(321));
            dave.choose(text(320));
            dave.key(Client.FIRE);
            dave.await("Display2.currentScreen.inGame", "true");
            carol.await("Display2.currentScreen.inGame", "true");
            // The speed the owner chose on start reaches the guest as this turn duration.
            assertEquals("15000", carol.get("Display2.currentScreen.turnDuration"));
        }
    }
}
