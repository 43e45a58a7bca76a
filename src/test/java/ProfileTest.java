/*
 * Drives one logged-in client through its own profile by key presses and checks both what the
 * client screen shows and the server-side account fields read through Held. The tests run in name
 * order and share the client and account, so each starts on whatever screen the previous one left.
 * The photo uploaded in c_ is the avatar that d_ later finds, uses and deletes. c_ writes a PNG
 * under the user's MicroEmulator file system so the file browser can list it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import portal.Account;

/** The own profile (fields, city, status, password, game stats), photo by camera and by file, my avatars. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest extends Portal {
    /**
     * Path to the first text line of whichever dialog is open, used to await server answers.
     */
    private static final String DIALOG = "Screen.currentDialog.lines[0]";
    /**
     * Path to the focused item of the current screen's root panel, used to confirm the cursor
     * reached a given line before Fire.
     */
    private static final String FOCUSED = "Display2.currentScreen.rootPanel.focusedItem";
    private static Client alice;
    /**
     * Server-side account object; tests read and seed its fields directly rather than through the
     * client.
     */
    private static Account account;

    @BeforeClass
    public static void start() throws Exception {
        serve("alice");
        // Must follow serve, since the account only exists once the server has started with the
        // accounts property.
        account = Held.account(server, "alice");
        alice = logIn("alice")[0];
    }

    private static String text(int id) {
        return LocalizedStrings.getString(id);
    }

    /** From home: alice's profile, once its first page has come and the wait message is gone (keys reach the screen). */
    private static void openProfile() throws Exception {
        alice.home(8);
        alice.await("Display2.currentScreen.profile.name", "alice");
        // The (?s) flag lets the dot match line breaks, so any rendered list starting with a
        // bracket passes, meaning the first page has arrived.
        alice.await("Display2.currentScreen.itemList", "(?s)\\[.*");
    }

    /** Profile (1005): game stats (40/5); status (1004), name, gender, birthday, city (78/3) saved (1002); password (1003). */
    @Test
    public void a_viewAndEditProfile() throws Exception {
        ((int[][]) Held.field(account, "stats"))[3][0] = 7;
        // Seeded before opening so the stats dialog has a known value to show, checked below as
        // text(396) followed by 7.
        openProfile();
        alice.keys("RRDF");
        alice.await("Screen.currentDialog.title", text(357));
        assertEquals(text(396) + "7", alice.get("Screen.currentDialog.options[1]"));
        alice.keys("FULL");
        alice.key(Client.DOWN);
        alice.type("happy");
        alice.keys("DDD");
        alice.type("Alice");
        alice.keys("DF");
        alice.choose(text(239));
        alice.keys("DD");
        alice.type("5");
        alice.key(Client.RIGHT);
        alice.type("6");
        alice.key(Client.RIGHT);
        alice.type("1990");
        alice.keys("DDD");
        // Waits until the focused line is the city line (starts with text(187)); Fire there opens
        // the city choice.
        alice.await(FOCUSED + ".text", text(187) + ".*");
        alice.key(Client.FIRE);
        alice.choose("Hai Phong");
        alice.key(Client.SOFT_RIGHT);
        alice.await(DIALOG, text(298) + ".*");
        alice.key(Client.FIRE);
        alice.await(Client.SCREEN, "HOME");
        assertEquals("happy", Held.field(account, "status"));
        // Typed day 5, month 6 and year 1990 end up in the fields day, state and level; the chosen
        // gender and Hai Phong are stored as code 2.
        assertEquals("Alice 2 5 6 1990 2", Held.field(account, "title") + " " + Held.field(account, "gender") + " "
                + Held.field(account, "day") + " " + Held.field(account, "state") + " " + Held.field(account, "level")
                + " " + Held.field(account, "city"));
        openProfile();
        // Reopening shows the saved values, so they came back from the server rather than
        // lingering in the form.
        assertEquals(text(187) + ": Hai Phong", alice.get("Display2.currentScreen.formatItem.text"));
        assertEquals("1990", alice.get("Display2.currentScreen.yearInput.text"));
        assertEquals("happy", alice.get("Display2.currentScreen.statusInput.text"));
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(41));
        // The old password comes first, then the new one twice.
        alice.type("secret");
        alice.key(Client.DOWN);
        alice.type("newpw");
        alice.key(Client.DOWN);
        alice.type("newpw");
        alice.key(Client.SOFT_LEFT);
        alice.await(DIALOG, text(500));
        assertEquals("newpw", Held.field(account, "password"));
        alice.key(Client.FIRE);
    }

    /** Change photo, Capture: the camera stand-in's snapshot goes up (1000) and shows as the profile photo. */
    @Test
    public void b_photoByCamera() throws Exception {
        alice.keys("DDF");
        alice.choose(text(432));
        // Matches any value except the literal null, so it passes once a camera player exists.
        alice.await("AppController.cameraPlayer", "(?!null$).+");
        alice.command(text(432));
        alice.await(DIALOG, text(510));
        assertNotNull(Held.field(account, "photo"));
        // The placeholder goes false once the uploaded photo replaces it.
        alice.await("Display2.currentScreen.photoView.placeholder", "false");
        alice.key(Client.FIRE);
    }

    /** Change photo, From phone: a PNG of MicroEmulator's file system root is chosen, previewed and sent (1000). */
    @Test
    public void c_photoFromFile() throws Exception {
        File dir = new File(System.getProperty("user.home"), ".microemulator/filesystem/iwintest");
        dir.mkdirs();
        File file = new File(dir, "me.png");
        // A blank 30 by 40 RGB image, only its bytes matter for the comparison below.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        alice.key(Client.FIRE);
        alice.choose(text(511));
        alice.await("Display2.currentScreen.roots", "\\[.*/iwintest/.*");
        // Turns the list's printed form, such as [a, b], into its entries so the loop can count
        // Down presses to the iwintest root awaited above.
        String[] roots = alice.get("Display2.currentScreen.roots").replaceAll("[\\[\\]]", "").split(", ");
        for (int i = 0; roots[i].indexOf("iwintest") < 0; i++) {
            alice.key(Client.DOWN);
        }
        alice.keys("DF");
        alice.await("Display2.currentScreen.currentUrl", "file:///iwintest/");
        alice.keys("DF");
        alice.await("Display2.currentScreen.imageName", "me.png");
        alice.key(Client.FIRE);
        alice.await(DIALOG, text(510));
        // The server must hold exactly the file's bytes, not a re-encoded image.
        assertArrayEquals(Files.readAllBytes(file.toPath()), (byte[]) Held.field(account, "photo"));
        alice.keys("F]");
    }

    /** My avatars (1007): the uploaded photo is used as avatar (1008), then deleted (1009). */
    @Test
    public void d_myAvatarsUseAndDelete() throws Exception {
        openProfile();
        alice.keys("RDF");
        alice.await(Client.SCREEN, "ITEMLISTSCREEN");
        // The uploaded photo is offered under image id 10000 plus the account id.
        alice.await("Display2.currentScreen.avatars[0].imageId", String.valueOf(10000 + account.id));
        alice.key(Client.FIRE);
        alice.await(DIALOG, text(520));
        assertEquals(String.valueOf(10000 + account.id), alice.get("AppController.selectedEntry.iconIndex"));
        assertEquals(10000 + account.id, account.avatar);
        alice.key(Client.FIRE);
        alice.key(Client.SOFT_LEFT);
        alice.key(Client.FIRE);
        alice.await(DIALOG, text(522));
        // Both the client list and the server's avatar list must be empty after the delete.
        assertEquals("0", alice.get("Display2.currentScreen.list.itemCount()"));
        assertEquals("[]", Held.field(account, "avatars").toString());
        alice.keys("F]]");
    }

    /** "Top up" on the profile's money line: the client's details (222) bring the top-up options (44). */
    @Test
    public void e_topUpFromProfile() throws Exception {
        openProfile();
        alice.keys("DDD");
        // The money line is the one starting with text(200); Fire there opens the top-up list.
        alice.await(FOCUSED + ".text", text(200) + ".*");
        alice.key(Client.FIRE);
        alice.await(Client.SCREEN, "SUBLIST");
        alice.await("Display2.currentScreen.items.size()", "4");
    }
}
