/*
 * Login screen with three input fields, a toggle item and hint labels in one root panel, plus a
 * header bar image that slides down from above as tick runs. The static loginMode chooses the
 * layout: 0 hides the confirm field, and 1 adds it and hides the toggle and hints. onCommand
 * switches modes by adding or removing the confirm field, flipping visibility and re-running
 * layoutFields. Validated credentials go into the static nickname and password. In mode 0 they go
 * on to AppController.openSettings; in mode 1 they go to loginListener, after a reconnect if there
 * is no connection.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen extends Screen implements Callback {
   private InputField nickField;
   private InputField passField;
   private InputField confirmField;
   private ToggleItem logoPanel;
   private Label hintLabel;
   private Label footerLabel;
   private int fieldX;
   private int fieldWidth;
   private int currentOffset;
   private int targetOffset;
   /**
    * Shared layout flag: 0 is the layout without the confirm field, 1 adds it, and updateLayers
    * draws the confirm labels for 1 or 2.
    */
   public static byte loginMode = 0;
   /**
    * Set only after validation in onCommand; the nickname is stored lowercased and trimmed, the
    * password exactly as typed.
    */
   public static String nickname;
   public static String password;
   private static MenuItem2 submitCommand;
   private static MenuItem2 toggleCommand;
   private static MenuItem2 editNickCommand;
   private static MenuItem2 confirmCommand;
   private static MenuItem2 connectCommand;
   private static MenuItem2 cancelCommand;
   private static MenuItem2 infoCommand;
   private static MenuItem2 versionCommand;
   private static MenuItem2 exitCommand;
   /**
    * Runs once mode-1 input passes validation, either called directly or handed to ServerDirectory
    * as its callback before a reconnect.
    */
   public static Callback loginListener = new ConfirmAction();
   private static String statusText2;
   /**
    * When non-null, updateLayers draws it one row height plus one font height above the bottom
    * edge.
    */
   public static String footerText;
   /**
    * Text read from the nickname input dialog when confirmCommand fires.
    */
   public static String pendingName;

   /**
    * Runs after the constructor, because layoutFields reads ImageCache.barImage's height. Each run
    * resets the bar above the top so it slides in again.
    */
   public final void createBarImage() {
      super.navigate(0, true);
      this.layoutFields();
      this.nickField.focus();
      tasks.removeAllElements();
      ImageCache.setMode(1);
   }

   public LoginScreen() {
      super(true);
      // Login images load first, since layoutFields further down reads ImageCache.barImage.
      ImageCache.loadLogin();
      this.caption = "LOGIN";
      int labelWidth;
      // Label column width: 35 pixels up to 176 pixels of screen width, 56 above that.
      if(Display2.width <= 128) {
         labelWidth = 35;
      } else if(Display2.width <= 176) {
         labelWidth = 35;
      } else {
         labelWidth = 56;
      }

      // Field width leaves room for the label column and two icon widths, capped at 120, and the
      // field is centred in the space to the right of the labels. With width 176 and iconSize 8:
      // fieldWidth = min(176 - 35 - 16, 120) = 120, and fieldX = ((176 - 35 - 120) >> 1) + 35 =
      // 45, because subtraction binds before the shift.
      this.fieldWidth = Math.min(Display2.width - labelWidth - (Palette.iconSize << 1), 120);
      this.fieldX = (Display2.width - labelWidth - this.fieldWidth >> 1) + labelWidth;
      // The three fields stack around centerY, one row plus padding apart: nickname above,
      // password at the centre, confirm below.
      this.nickField = new InputField(this.fieldX, Display2.centerY - Palette.rowHeight - Palette.padding, this.fieldWidth, Palette.rowHeight);
      this.nickField.type = 3;
      this.passField = new InputField(this.fieldX, Display2.centerY, this.fieldWidth, Palette.rowHeight);
      this.passField.type = 2;
      this.confirmField = new InputField(this.fieldX, Display2.centerY + Palette.rowHeight + Palette.padding, this.fieldWidth, Palette.rowHeight);
      this.confirmField.type = 2;
      this.logoPanel = new ToggleItem(1);
      Label logoLabel = this.logoPanel;
      Image logo = Fonts.logoImage;
      Point logoSize = logo == null ? null : new Point(logo.getWidth(), logo.getWidth());
      // The icon is set only when the logo image has loaded.
      if(logo != null) {
         logoLabel.setIcon(logo, logoSize, false);
      }

      this.logoPanel.setText(LocalizedStrings.getString(346));
      // The toggle takes the same slot as the confirm field. When onCommand shows one of them it
      // hides the other.
      this.logoPanel.setBounds(this.fieldX, Display2.centerY + Palette.rowHeight + Palette.padding, this.fieldWidth, this.logoPanel.height);
      this.layoutFields();
      // Commands live in static fields and onCommand matches them by reference, so connectCommand
      // and exitCommand route separately even though both use string 400.
      submitCommand = new MenuItem2(LocalizedStrings.getString(276), this);
      labelWidth = Display2.width;
      // The centre key starts as toggleCommand, which logs in while in mode 0, and the left key
      // opens the options menu.
      this.centerListener = toggleCommand = new MenuItem2(LocalizedStrings.getString(192), this);
      this.leftListener = new MenuItem2(LocalizedStrings.getString(197), this);
      editNickCommand = new MenuItem2(LocalizedStrings.getString(121), this);
      confirmCommand = new MenuItem2(LocalizedStrings.getString(241), this);
      connectCommand = new MenuItem2(LocalizedStrings.getString(400), this);
      cancelCommand = new MenuItem2(LocalizedStrings.getString(212), this);
      infoCommand = new MenuItem2(LocalizedStrings.getString(3), this);
      versionCommand = new MenuItem2(LocalizedStrings.getString(109), this);
      exitCommand = new MenuItem2(LocalizedStrings.getString(400), this);
      this.rootPanel = new Container(0, 0, Display2.width, Display2.height);
      this.rootPanel.add(this.nickField, false);
      this.rootPanel.add(this.passField, false);
      this.rootPanel.add(this.confirmField, false);
      this.rootPanel.add(this.logoPanel, false);
      Label label;
      // Wide screens get one hint label. Narrower ones get two, and only they set footerLabel,
      // which is why onCommand guards footerLabel's visibility with the same width test.
      if(Display2.width >= 240) {
         label = new Label(LocalizedStrings.getString(235));
         label.alignment = 17;
         label.setBounds(0, this.logoPanel.y + this.logoPanel.height, Display2.width, label.font.getHeight() << 1);
         this.rootPanel.add(label, false);
         this.hintLabel = label;
      } else {
         label = new Label(LocalizedStrings.getString(234));
         label.alignment = 17;
         label.setBounds(0, this.logoPanel.y + this.logoPanel.height + Palette.padding, Display2.width, label.font.getHeight() << 1);
         this.rootPanel.add(label, false);
         this.hintLabel = label;
         label = new Label(LocalizedStrings.getString(261));
         label.alignment = 17;
         // The second label is pulled up 10 pixels into the first label's double-height box.
         label.setBounds(0, this.hintLabel.y + this.hintLabel.height - 10, Display2.width, label.font.getHeight() << 1);
         this.rootPanel.add(label, false);
         this.footerLabel = label;
      }

      this.rootPanel.wrapFocus = true;
      // Saved values prefill the fields, and the toggle starts checked only when a nickname was
      // saved.
      this.nickField.setText(Packet.loadString("nick"));
      this.passField.setText(Packet.loadString("pass"));
      this.logoPanel.checked = this.nickField.getText().length() > 0;
      this.logoPanel.toggleCommand = toggleCommand;
      // Removed right after being added, so the screen opens without the confirm field; onCommand
      // adds it back for mode 1.
      this.rootPanel.remove(this.confirmField);
      statusText2 = LocalizedStrings.getString(157) + ": " + AppController.getHotline();
      // Resting position for the slide-in bar; it sits lower on screens at least 176 pixels tall.
      if(Display2.height >= 176) {
         this.targetOffset = Palette.rowHeight + (Palette.iconSize << 1);
      } else {
         this.targetOffset = Palette.rowHeight + Palette.padding;
      }

   }

   /**
    * Eases currentOffset toward targetOffset by half the remaining gap each tick; the step is
    * (target - current) >> 1. Starting at -20 with a target of 40, the offset goes 10, 25, 32, 36,
    * 38.
    */
   public final void tick() {
      super.tick();
      if(this.targetOffset != this.currentOffset) {
         this.currentOffset += this.targetOffset - this.currentOffset >> 1;
      }

   }

   /**
    * Labels are placed from each field's current x, so they move with their fields.
    */
   public final void updateLayers() {
      Fonts.font.drawText(Display2.graphics, statusText2, Display2.width - 2, 0, 24);
      int x = Display2.centerX;
      int y = this.currentOffset;
      Graphics graphics = Display2.graphics;
      Image bar = ImageCache.barImage;
      byte anchor = 17;
      // Graphics anchor 17 is HCENTER | TOP, so the bar is centred on centerX with its top edge at
      // currentOffset.
      graphics.drawImage(bar, x, y, anchor);
      // Wide screens put labels 56 pixels left of each field and give the confirm field two label
      // lines; narrower screens use 35 pixels and one line.
      if(Display2.width >= 240) {
         Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(209), this.nickField.x - 56, this.nickField.y + 4, 20);
         Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(268), this.passField.x - 56, this.passField.y + 4, 20);
         if(loginMode == 1 || loginMode == 2) {
            Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(284), this.confirmField.x - 56, this.confirmField.y, 20);
            Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(268), this.confirmField.x - 56, this.confirmField.y + 14, 20);
         }
      } else {
         Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(210), this.nickField.x - 35, this.nickField.y + 4, 20);
         Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(250), this.passField.x - 35, this.passField.y + 4, 20);
         if(loginMode == 1 || loginMode == 2) {
            Fonts.font.drawText(Display2.graphics, LocalizedStrings.getString(340) + ":", this.confirmField.x - 35, this.confirmField.y + 4, 20);
         }
      }

      if(footerText != null) {
         Fonts.font.drawText(Display2.graphics, footerText, Display2.width - 2, Display2.height - Palette.rowHeight - Fonts.font.getHeight() - 1, 24);
      }

      super.updateLayers();
   }

   /**
    * Start positions: nickname, confirm and toggle sit just off the left edge, password just off
    * the right edge, and the bar fully above the top, which tick then eases down. Called from the
    * constructor, createBarImage and both mode switches.
    */
   private void layoutFields() {
      this.nickField.x = -this.fieldX;
      this.passField.x = Display2.width + this.fieldX;
      this.confirmField.x = -this.fieldX;
      this.logoPanel.x = -this.fieldX;
      this.currentOffset = -ImageCache.barImage.getHeight();
   }

   /**
    * Login images are freed once the screen is shown, and refreshDialog loads them again.
    */
   public final void onShown() {
      ImageCache.unloadLogin();
   }

   public final void refreshDialog() {
      super.refreshDialog();
      ImageCache.loadLogin();
   }

   /**
    * arg is an Object[] whose first element is the MenuItem2 that fired. Each branch compares it
    * by reference with the stored commands.
    */
   public final void onCommand(Object arg) {
      MenuItem2 command = (MenuItem2)((Object[])arg)[0];
      // A press outside mode 1 switches into mode 1 and makes submit the centre command. A press
      // in mode 1 validates the fields and submits.
      if(command == submitCommand) {
         if(loginMode != 1) {
            centerListener = submitCommand;
            loginMode = 1;
            rootPanel.add(confirmField, false);
            confirmField.visible = true;
            logoPanel.visible = false;
            hintLabel.visible = false;
            // footerLabel exists only below 240 pixels of width.
            if(Display2.width < 240) {
               footerLabel.visible = false;
            }

            layoutFields();
         } else {
            // The nickname is lowercased and trimmed before the empty check, so one made only of
            // spaces counts as empty. The password is compared untrimmed.
            String nick = nickField.getText().toLowerCase().trim();
            String pass = passField.getText();
            String confirmPass = confirmField.getText();
            if(nick.equals("")) {
               nickField.focus();
               AppController.showErrorAlert(LocalizedStrings.getString(102));
            } else if(pass.equals("")) {
               passField.focus();
               AppController.showErrorAlert(LocalizedStrings.getString(103));
            } else if(!pass.equals(confirmPass)) {
               confirmField.focus();
               AppController.showErrorAlert(LocalizedStrings.getString(226));
            } else {
               nickname = nick;
               password = pass;
               // With no live connection, the listener becomes ServerDirectory's callback, an
               // alert is shown and a reconnect starts. Otherwise the listener runs at once with a
               // null argument.
               if(!ServerDirectory.isConnected() || ServerDirectory.connection == null) {
                  ServerDirectory.callback = loginListener;
                  AppController.showAlert(LocalizedStrings.getString(55));
                  ServerDirectory.reconnect();
                  return;
               }

               loginListener.onCommand((Object)null);
            }
         }

      } else if(command == toggleCommand) {
         // Outside mode 0 this restores the login layout. In mode 0 it validates and continues the
         // login.
         if(loginMode != 0) {
            loginMode = 0;
            rootPanel.remove(confirmField);
            logoPanel.visible = true;
            hintLabel.visible = true;
            if(Display2.width < 240) {
               footerLabel.visible = true;
            }

            centerListener = toggleCommand;
            layoutFields();
         } else {
            String nick = nickField.getText().toLowerCase().trim();
            String pass = passField.getText();
            if(nick.equals("")) {
               nickField.focus();
               // Errors here use Dialog.show with only an OK command, whereas the mode-1 path uses
               // AppController.showErrorAlert.
               Dialog.show(LocalizedStrings.getString(282), (MenuItem2)null, AppController.okCommand, (MenuItem2)null);
            } else if(pass.equals("")) {
               passField.focus();
               Dialog.show(LocalizedStrings.getString(283), (MenuItem2)null, AppController.okCommand, (MenuItem2)null);
            } else {
               // The toggle's state is copied into AppController.busy before openSettings takes
               // over.
               AppController.busy = logoPanel.checked;
               nickname = nick;
               password = pass;
               AppController.openSettings();
            }
         }

      } else if(command == connectCommand) {
         // Same pattern as submit: CloseAction2 runs immediately when connected. Otherwise it
         // stays as ServerDirectory's callback and a reconnect is started.
         AppController.showHelp();
         ServerDirectory.callback = new CloseAction2(this);
         if(ServerDirectory.isConnected()) {
            ServerDirectory.callback.onCommand((Object)null);
         } else {
            AppController.showAlert(LocalizedStrings.getString(55));
            ServerDirectory.reconnect();
         }

      } else if(command == cancelCommand) {
         AppController.showMessageWithFlag(LocalizedStrings.getString(142), true);
      } else if(command == confirmCommand) {
         // Valid only while the current dialog is a TextInputScreen, such as the one
         // editNickCommand opens; otherwise the cast throws. An empty or null entry shows a
         // message instead of the connect dialog.
         TextInputScreen dialog = (TextInputScreen)Screen.currentDialog;
         pendingName = dialog.inputField.getText();
         if(pendingName != null && pendingName.length() != 0) {
            Dialog.show(LocalizedStrings.getString(255), connectCommand, (MenuItem2)null, cancelCommand, true);
         } else {
            AppController.showMessageWithFlag(LocalizedStrings.getString(146), true);
         }
      } else if(command == editNickCommand) {
         ((TextInputScreen)AppController.createMenuScreen(LocalizedStrings.getString(146) + ":", confirmCommand, (MenuItem2)null, 3)).inputField.setText(this.nickField.getText());
      } else {
         Vector menu;
         // The left key builds the options menu. Its first entry is submit in mode 0 and toggle
         // otherwise, offering the other layout's command.
         if(command == this.leftListener) {
            (menu = new Vector()).addElement(loginMode == 0?submitCommand:toggleCommand);
            menu.addElement(editNickCommand);
            menu.addElement(AppController.introItem);
            menu.addElement(AppController.rulesItem);
            menu.addElement(AppController.contactItem);
            menu.addElement(AppController.clearDataItem);
            menu.addElement(versionCommand);
            this.showMenu(menu, 0);
         } else if(command == infoCommand) {
            AppController.showMessage(LocalizedStrings.getString(80) + ": " + AppController.getAppVendor() + '\n' + LocalizedStrings.getString(266) + ": " + AppController.getAppName() + '\n' + LocalizedStrings.getString(382) + ": " + AppController.getAppVersion());
         } else if(command == versionCommand) {
            // Shows total traffic in KiB: sent plus received bytes shifted right by 10, so 3000 +
            // 2500 = 5500 bytes shows as 5. With no connection it shows 0.
            if(ServerDirectory.connection != null) {
               Dialog.show(LocalizedStrings.getString(423) + (ServerDirectory.connection.sentBytes + ServerDirectory.connection.bytesReceived >> 10) + LocalizedStrings.getString(110), exitCommand, (MenuItem2)null, AppController.okCommand);
            } else {
               Dialog.show(LocalizedStrings.getString(423) + "0" + LocalizedStrings.getString(110), exitCommand, (MenuItem2)null, AppController.okCommand);
            }
         } else if(command == exitCommand) {
            // The dialog is closed before shutdown starts.
            Display2.getCurrent().closeActiveDialog();
            AppController.shutdown();
         }
      }
   }
}
