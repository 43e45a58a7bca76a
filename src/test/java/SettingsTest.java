import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Rules and "Contact us" from the login screen, settings, event and help texts, clear data. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest extends Portal {
    private static final String TEXT = "Display2.currentScreen.rootPanel.items[3].lines[0]";
    /**
     * A client expression listing the record store names.
     */
    private static final String STORES = "javax.microedition.rms.RecordStore.listRecordStores()";
    private static Client alice;

    @BeforeClass
    public static void start() throws Exception {
        serve("alice");
        alice = client();
    }

    /**
     * Resources.language is static, so it is set back to 0 afterwards and other lookups keep the
     * default language.
     */
    private static String text(int id, int language) {
        Resources.language = language;
        String text = LocalizedStrings.getString(id);
        Resources.language = 0;
        return text;
    }

    /** Login menu: the rules (HTTP legal.txt), then "Contact us" connects for 72/2 and dials the hotline (RMS Hotline). */
    @Test
    public void a_rulesAndContactFromLogin() throws Exception {
        alice.await(Client.SCREEN, "LOGIN");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(184, 0));
        alice.await(Client.SCREEN, "LEGAL");
        // Only the first line of the rules text is checked.
        assertEquals("DIEU LE iWin", alice.get(TEXT));
        alice.key(Client.FIRE);
        alice.await(Client.SCREEN, "LOGIN");
        alice.key(Client.SOFT_LEFT);
        alice.choose(text(30, 0));
        // The Hotline store appearing shows the contact reply has been handled. The dial is then
        // checked in the output.
        alice.await(STORES, ".*Hotline.*");
        assertTrue(alice.output(), alice.output().contains("tel:19001234"));
    }

    /** Settings: vibration slider and English (100), then the event text (72/6) and the introduction come in English. */
    @Test
    public void b_settingsEventAndIntroduction() throws Exception {
        // The client from start() is still at the login screen, so it logs in here.
        alice.login("alice", "secret");
        alice.home(6);
        alice.await(Client.SCREEN, "SETTING");
        alice.keys("RR");
        assertEquals("4", alice.get("SettingsScreen.settingValues[1]"));
        alice.keys("DF");
        alice.choose(text(101, 0));
        alice.key(Client.SOFT_RIGHT);
        // A label in language 1 shows that the switch took effect.
        alice.await("AppController.iconButtons[0].label", text(135, 1));
        alice.await(STORES, ".*vibrate.*");
        alice.home(4);
        alice.await(Client.SCREEN, "EVENT");
        alice.await(TEXT, "Event: .*");
        alice.key(Client.FIRE);
        alice.await(Client.SCREEN, "HOME");
        alice.key(Client.SOFT_LEFT);
        alice.await(Client.SCREEN, "INTRO");
        assertEquals("ABOUT iWin", alice.get(TEXT));
        alice.key(Client.FIRE);
    }

    /** In English, an avatar that the server refuses for lack of money (1202 with -1) is said to be unaffordable (419). */
    @Test
    public void b_tooLittleMoneyForAvatarInEnglish() throws Exception {
        // This runs after b_settingsEventAndIntroduction, since "s" sorts before "t", so the
        // client is already in English.
        portal.Account account = Held.account(server, "alice");
        account.money = 0;
        alice.home(1);
        alice.await(Client.SCREEN, "SHOPMENU");
        alice.key(Client.FIRE);
        alice.await("Display2.currentScreen.stockPanel.items[0].item.title", ".+");
        alice.key(Client.FIRE);
        alice.key(Client.SOFT_LEFT);
        alice.await("Screen.currentDialog.lines[0]", "You do not have enough.*");
        // The money is restored before leaving so that later tests can spend it.
        account.money = 50000;
        alice.keys("F]]");
        alice.await(Client.SCREEN, "HOME");
    }

    /**
     * Settings, Clear data: the record stores go, except nick, password and language. After a restart (no 100 sent)
     * the stand-in's texts are still in English.
     */
    @Test
    public void c_clearData() throws Exception {
        alice.home(6);
        alice.await(Client.SCREEN, "SETTING");
        alice.key(Client.SOFT_LEFT);
        alice.await("Screen.currentDialog.lines[0]", text(281, 1));
        String stores = alice.get(STORES);
        // lang must survive the clear, while vibrate and Hotline must be gone.
        assertTrue(stores, stores.contains("lang") && !stores.contains("vibrate") && !stores.contains("Hotline"));
        // A fresh client made by client() is closed with the class. Its English texts come from
        // the kept lang store.
        Client again = client();
        again.login("alice", "secret");
        again.home(4);
        again.await(TEXT, "Event: .*");
    }
}
