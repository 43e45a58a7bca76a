import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsComposerForm extends Form implements CommandListener {
    private TextField phoneField = new TextField(String.valueOf(Resources.getString(14)) + ":", "", 15, 3);
    private TextField messageField;
    private Command sendCommand;
    private Command backCommand;
    private Display display;
    private Callback backTarget;

    public SmsComposerForm(String title, String text, Callback backTarget, Display display) {
        super(title);
        this.messageField = new TextField(String.valueOf(Resources.getString(10)) + ":", text, 600, 0);
        this.sendCommand = new Command(Resources.getString(9), 4, 0);
        this.backCommand = new Command(Resources.getString(8), 7, 1);
        this.backTarget = backTarget;
        this.append(this.phoneField);
        this.append(this.messageField);
        this.addCommand(this.sendCommand);
        this.addCommand(this.backCommand);
        this.display = display;
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        MessageConnection connection = null;
        if (command == this.backCommand) {
            // The callback receives an array holding a MenuItem2 built with -1 and an empty label,
            // followed by this form.
            this.backTarget.onCommand(new Object[]{new MenuItem2(-1, "", this.backTarget), this});
            return;
        }
        if (command == this.sendCommand) {
            String phone = this.phoneField.getString();
            String message = this.messageField.getString();
            // Only an empty number is rejected; the number is not otherwise checked before the
            // connection is opened.
            if (phone.equals("")) {
                Alert alert;
                (alert = new Alert(Resources.getString(12))).setString(Resources.getString(15));
                // The timeout is in milliseconds, so this alert closes after two seconds.
                alert.setTimeout(2000);
                this.display.setCurrent(alert);
                return;
            }
            try {
                connection = (MessageConnection)Connector.open(new StringBuffer().append("sms://").append(phone).toString());
            }
            catch (Exception e) {
                Alert alert;
                (alert = new Alert("Alert")).setString(Resources.getString(11));
                alert.setTimeout(2000);
                this.display.setCurrent(alert);
                return;
            }
            try {
                TextMessage textMessage;
                (textMessage = (TextMessage)connection.newMessage("text")).setAddress(new StringBuffer().append("sms://").append(phone).toString());
                textMessage.setPayloadText(message);
                connection.send(textMessage);
                // A return inside try still runs finally, so the connection is closed after both a
                // successful and a failed send.
                return;
            }
            catch (Exception e) {
                Alert alert;
                (alert = new Alert(Resources.getString(12), "", null, AlertType.INFO)).setTimeout(-2);
                alert.setString(Resources.getString(13));
                this.display.setCurrent(alert);
                return;
            }
            finally {
                try {
                    // Close errors are ignored. The connection is non-null here because a failed
                    // open has already returned.
                    connection.close();
                }
                catch (Exception e) {
                }
            }
        }
    }
}
