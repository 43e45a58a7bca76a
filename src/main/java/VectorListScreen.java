/*
 * Lists recharge options or quests and handles the commands on them. setItems builds one
 * scrollable, looping row per item, and gives StatusItem rows a key-2 command. onCommand
 * dispatches on the command key: 1 leaves, 2 passes the focused item to choose, and 3 reads the
 * code form. choose stores the item in pending before it opens that form, so key 3 works only
 * after choose has run.
 */
import java.util.Vector;

/**
 * Plain list of MenuItems (AppController.showSubList): the recharge options of packet 44
 * (StatusItem) or the quests of packet 102 (RecordEntry). Choosing a recharge option sends its
 * SMS (kind 0) or asks for the card codes and sends them (71).
 */
public final class VectorListScreen extends Screen implements Callback {
    /**
     * Rows are added in the same order as this vector, so the list's focus index is also an index
     * into it.
     */
    private Vector items;
    private Container list;
    private StatusItem pending;

    public VectorListScreen() {
        super(true);
        this.caption = "SUBLIST";
        this.rightListener = new MenuItem2(1, LocalizedStrings.getString(50), this);
    }

    public final void setItems(Vector items) {
        this.items = items;
        // The status text depends only on the first element, and an empty vector gets string 274.
        this.statusText = LocalizedStrings.getString(!items.isEmpty() && items.elementAt(0) instanceof RecordEntry ? 269 : 274);
        // Dropping the previous container keeps repeated calls from stacking lists on the panel.
        if (this.list != null) {
            this.rootPanel.remove(this.list);
        }
        // The list fills the screen between the title bar and one bottom row.
        this.list = new Container(0, Palette.titleHeight, Display2.width, Display2.height - Palette.titleHeight - Palette.rowHeight);
        this.list.scrollable = true;
        this.list.looping = true;
        for (int i = 0; i < items.size(); i++) {
            ItemRow row = new ItemRow((MenuItem) items.elementAt(i), 0, 0, this.list.width, Palette.leftMargin);
            if (items.elementAt(i) instanceof StatusItem) {
                row.command = new MenuItem2(2, LocalizedStrings.getString(300), this);
            }
            this.list.add(row, false);
        }
        this.list.setColumns(1);
        this.rootPanel.add(this.list, false);
        if (!items.isEmpty()) {
            this.list.getItem(0).focus();
        }
    }

    private void choose(StatusItem item) {
        // A status of 1 asks for one code field, and a status of 2 or more asks for two, e.g.
        // status 2 gives labels {139, ""} and types {0, 0}.
        if (item.status > 0) {
            this.pending = item;
            String[] labels = item.status > 1 ? new String[]{LocalizedStrings.getString(139), ""} : new String[]{LocalizedStrings.getString(139)};
            int[] types = item.status > 1 ? new int[]{0, 0} : new int[]{0};
            AppController.createListScreen(item.text, labels, types, new MenuItem2(3, LocalizedStrings.getString(241), this), AppController.cancelItem);
            return;
        }
        // The nick is joined to the entry name with no space; a space then comes before the
        // session id and before the clientid property.
        String body = new StringBuffer().append(item.nick).append(AppController.selectedEntry.name).append(" ").append(ServerDirectory.sessionId)
                .append(" ").append(Display2.instance.midlet.getAppProperty("clientid")).toString();
        AppController.showAlert(LocalizedStrings.getString(307));
        ServerDirectory.sendSms(body, "sms://" + item.clientId, this, this);
    }

    public final void onCommand(Object params) {
        Object[] args = (Object[]) params;
        // A null first argument marks the SMS sender's reply, and "smsSOK" selects the success
        // text.
        if (args[0] == null) {
            // SMS sender result
            AppController.showMessageWithFlag(LocalizedStrings.getString("smsSOK".equals(args[1]) ? 311 : 310), true);
            return;
        }
        switch (((MenuItem2) args[0]).itemKey) {
            case 1:
                Screen.popScreen(null);
                return;
            case 2: {
                int index = this.list.getFocusIndex();
                // Any index outside the vector, such as -1, is ignored.
                if (index >= 0 && index < this.items.size()) {
                    this.choose((StatusItem) this.items.elementAt(index));
                }
                return;
            }
            case 3: {
                TextInputScreen input = (TextInputScreen) Screen.currentDialog;
                String a = input.getItemText(0).trim();
                String b = this.pending.status > 1 ? input.getItemText(1).trim() : null;
                // If any required field is empty, the method returns and the form stays open.
                if (a.length() == 0 || b != null && b.length() == 0) {
                    return;
                }
                this.closeActiveDialog();
                AppController.showAlert(LocalizedStrings.getString(42));
                ServerDirectory.sendRecharge(this.pending, a, b);
                return;
            }
            default:
                super.onCommand(params);
        }
    }
}
