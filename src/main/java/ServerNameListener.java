/** Entry of the city menu of the profile: sets the profile's city. */
final class ServerNameListener implements Callback {
    private final ProfileEditScreen screen;
    private final String name;
    private final byte id;

    ServerNameListener(ProfileEditScreen screen, String name, byte id) {
        this.screen = screen;
        this.name = name;
        this.id = id;
    }

    public final void onCommand(Object params) {
        this.screen.profile.group = this.id;
        ProfileEditScreen.getFormatItem(this.screen).text = LocalizedStrings.getString(187) + ": " + this.name;
    }
}
