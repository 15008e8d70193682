/*
 * Builds a screen with server, login and password fields and five buttons that download or upload
 * the product base, download or upload the menu, and upload diary records. A button press maps its
 * action value to a task code; runTask builds the matching ProgressTask and runs it under a busy
 * indicator with invokeAndBlock, then shows the task's result. The package-level static accessors
 * let those tasks read the fields, build request strings, parse the server's "<br>"-separated
 * replies and set or clear the form's shared state. That shared state is the hasDeleted and
 * firstRun flags and the pending update message.
 */
package org.drarerel.mobile;

import java.util.Vector;

import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.Action;
import unnamed.BusyIndicator;
import unnamed.Button;
import unnamed.CellItem;
import unnamed.Digits;
import unnamed.Exchange;
import unnamed.EditField;
import unnamed.Editor;
import unnamed.Environment;
import unnamed.FlaggedValue;
import unnamed.HistoryItem;
import unnamed.LabelItem;
import unnamed.BoxLayout;
import unnamed.Panel;
import unnamed.SortableItem;
import unnamed.Task;
import unnamed.Timer2;
import unnamed.User;

/**
 * Синхронизация базы с сервером.
 */

public final class SyncForm extends HelpableForm
      implements ActionListener {
   // Кнопки на форме
   private static final Action downloadBaseCommand = new Action("Скачать базу", 31);
   /**
    * The values 31 to 35 on these actions are the keys that actionPerformed switches on.
    */
   private static final Action uploadBaseCommand = new Action("Выгрузить базу", 32);
   private static final Action downloadMenuCommand = new Action("Скачать меню", 33);
   private static final Action uploadMenuCommand = new Action("Выгрузить меню", 34);
   private static final Action uploadDiaryCommand = new Action("Выгрузить дневник",
         35);
   /**
    * The yes and no actions are exposed only through getYesCommand and getNoCommand.
    */
   private static final Action yesCommand = new Action("Да", 51);
   private static final Action noCommand = new Action("Нет", 52);
   private Timer2 loginField;
   private Timer2 passwordField;
   private Timer2 serverField;
   private Button actionButton;
   private DCJmobile midlet;
   /**
    * Set when any parsed product line carries a non-zero deletion flag; it stays set across
    * parseProducts calls until clearDeleted resets it.
    */
   private boolean hasDeleted = false;
   /**
    * Text shown in the "Обновление" dialog after a task; runTask clears it before each run.
    */
   private String updateMessage;
   private boolean firstRun = true;
   /**
    * One listener instance is shared by all three text fields.
    */
   private ActionListener fieldListener = new SettingsBackListener(this);

   public final String getTitle() {
      return "Интернет";
   }

   public final String getSubtitle() {
      return "inet";
   }

   protected final String getHelpText() {
      return "В этом окне можно загрузить и выгрузить базу продуктов с/на сервер,"
            + " скачать/выгрузить меню или сохранить на сервер записи дневника.\n"
            + "Для использования этой возможности необходимо иметь учетную запись программы DrareRelJ.\n"
            + "Для ее получения необходимо зарегистрироваться по адресу http://sync.example/db/";
   }

   public final void actionPerformed(FlaggedValue value) {
      // Action values map to task codes that are not in the same order: 31 gives 1, 32 gives 4, 33
      // gives 2, 34 gives 3 and 35 gives 5.
      switch (value.getAction().getValue()) {
         case 31:
            runTask(1);
            break;
         case 32:
            runTask(4);
            break;
         case 33:
            runTask(2);
            break;
         case 34:
            runTask(3);
            break;
         case 35:
            runTask(5);
            break;
      }
   }

   private void runTask(int what) {
      BusyIndicator bi = new BusyIndicator();
      ProgressTask task = null;
      switch (what) {
         case 1:
            task = new DownloadBaseTask(this);
            break;
         case 2:
            task = new DownloadMenuTask(this);
            break;
         case 3:
            task = new UploadMenuTask(this);
            break;
         case 4:
            task = new ProductUploadTask(this);
            break;
         case 5:
            task = new DiaryUploadTask(this);
            break;
      }
      // invokeAndBlock returns only after the runner finishes, so the indicator stays up for the
      // whole task and is disposed before the result appears.
      bi.show();
      // Because the field is cleared here, the dialog below shows only text stored through
      // setUpdateMessage while this task runs.
      updateMessage = "";
      Environment.getInstance().invokeAndBlock(new SettingsTaskRunner(this, task));
      bi.dispose();
      task.showResult();
      // сообщение об обновлении версии
      if (updateMessage.length() > 0) {
         EditField tf = new EditField(updateMessage);
         tf.setEditable(false);
         Task.show(
               "Обновление",
               tf,
               new Action[]{new Action("Ok")}, 4,
               null);
      }
   }

   /**
    * Обновляет пользователя из ответа сервера
    */
   private User parseUser(String string) {
      Vector lines = Digits.split(string.trim(),
            "<br>");
      // убрать пустые строки
      for (int i = lines.size(); i > 0; i--) {
         if (((String) lines.elementAt(i - 1)).trim().length() == 0) {
            lines.removeElementAt(i - 1);
         }
      }
      User user = midlet.getUser();
      // The reply must reduce to exactly one line of exactly five space-separated numbers;
      // anything else returns the user unchanged.
      if (lines.size() == 1) {
         Vector fields = Digits.split((String) lines.elementAt(0), " ");
         if (fields.size() == 5) {
            try {
               // The first number is scaled before it is stored; for example, "12" with
               // getLimitValue(false) returning 5 gives 12 * 5 / 10 = 6.
               float weight = Float.parseFloat((String) fields.elementAt(0))
                     * user.getFactors().getLimitValue(false) / 10f;
               // The setters run in order, so a number that fails to parse keeps the values
               // already set and skips the rest.
               user.getFactors().setScale(weight);
               user.getFactors().setOffset(Float.parseFloat((String) fields
                     .elementAt(1)));
               user.getFactors().setLength(Float.parseFloat((String) fields
                     .elementAt(2)));
               user.getFactors().setSensitivity(Float.parseFloat((String) fields
                     .elementAt(3)));
               user.setTargetSugar(Float.parseFloat((String) fields
                     .elementAt(4)));
            } catch (Exception e) {
            }
         }
      }
      return user;
   }

   /**
    * Разбирает продукты из ответа сервера
    */
   private Vector parseProducts(String string) {
      Vector products = new Vector();

      Vector lines = Digits.split(string.trim(),
            "<br>");
      for (int i = 0; i < lines.size(); i++) {
         if (((String) lines.elementAt(i)).trim().length() > 0) {
            // последний столбец - признак удаления
            Vector fields = Digits.split(((String) lines.elementAt(i))
                  .trim(), " ");
            if (fields.size() > 1) {
               String title = "";
               float carbs, fat, protein, weight;
               int carbUnits;
               try {
                  // Fields are read from the end: deletion flag, weight, carb units, protein, fat,
                  // carbs, and the words before them form the title. For example, "Rye bread 40 1
                  // 6 4 100 0" gives title "Rye bread", carbs 40, fat 1, protein 6, carb units 4
                  // and weight 100.
                  hasDeleted = hasDeleted || Integer.parseInt((String) fields
                        .elementAt(fields.size() - 1)) != 0;
                  weight = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 2));
                  carbUnits = Integer.parseInt((String) fields
                        .elementAt(fields.size() - 3));
                  protein = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 4));
                  fat = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 5));
                  carbs = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 6));
               } catch (Exception e) {
                  // Any parse failure sets all numbers to zero, but the product is still added.
                  carbUnits = 0;
                  protein = 0;
                  fat = 0;
                  carbs = 0;
                  weight = 0;
               }
               // A line with only the six numeric fields yields an empty title.
               for (int j = 0; j < fields.size() - 6; j++) {
                  title += (String) fields.elementAt(j) + " ";
               }
               title = title.trim();
               products.addElement(new CellItem(title, carbs, fat, protein,
                     carbUnits, weight, -1));
            }
         }
      }
      return products;
   }

   /**
    * Разбирает категории из ответа сервера
    */
   private static Vector parseCategories(String string) {
      Vector categories = new Vector();
      Vector lines = Digits.split(string.trim(),
            "<br>");
      for (int i = 0; i < lines.size(); i++) {
         if (((String) lines.elementAt(i)).trim().length() > 0) {
            Vector fields = Digits.split(((String) lines.elementAt(i))
                  .trim(), " ");
            // A line needs a title word plus the sort value; for example, "Bakery 3" gives title
            // "Bakery" with sort 3, and a one-field line is skipped.
            if (fields.size() > 1) {
               String title = "";
               int sort = 0;
               try {
                  // A sort value that is not a number leaves sort at 0, and the category is still
                  // added.
                  sort = Integer.parseInt((String) fields
                        .elementAt(fields.size() - 1));
               } catch (Exception e) {
                  // его пропущу
               }
               for (int j = 0; j < fields.size() - 1; j++) {
                  title += (String) fields.elementAt(j) + " ";
               }
               title = title.trim();
               categories.addElement(new HistoryItem(title, sort));
            }
         }
      }
      return categories;
   }

   /**
    * Разбирает продукты из ответа сервера
    */
   private static Vector parseFoodItems(String string) {
      Vector prodLog = new Vector();
      Vector lines = Digits.split(string.trim(),
            "<br>");
      for (int i = 0; i < lines.size(); i++) {
         if (((String) lines.elementAt(i)).trim().length() > 0) {
            Vector fields = Digits.split(((String) lines.elementAt(i))
                  .trim(), " ");
            // More than six fields are required, so every parsed item has at least one title word.
            if (fields.size() > 6) {
               String title = "";
               float carbs, fat, protein;
               int carbUnits, sort, type;
               try {
                  // Fields are read from the end as type, sort, carb units, protein, fat and
                  // carbs; a failure sets all six to zero.
                  type = Integer.parseInt((String) fields.elementAt(fields.size() - 1));
                  sort = Integer.parseInt((String) fields.elementAt(fields.size() - 2));
                  carbUnits = Integer.parseInt((String) fields
                        .elementAt(fields.size() - 3));
                  protein = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 4));
                  fat = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 5));
                  carbs = Float.parseFloat((String) fields
                        .elementAt(fields.size() - 6));
               } catch (Exception e) {
                  carbUnits = 0;
                  sort = 0;
                  type = 0;
                  carbs = 0;
                  fat = 0;
                  protein = 0;
               }
               for (int j = 0; j < fields.size() - 6; j++) {
                  title += (String) fields.elementAt(j) + " ";
               }
               title = title.trim();
               // Every item gets a fixed weight of 100 and false for the next flag.
               prodLog.addElement(new SortableItem(title, carbs, fat,
                     protein, carbUnits, 100f, false, type, sort));
            }
         }
      }
      return prodLog;
   }

   /**
    * Добавляет параметр к строке запроса.
    */
   private static String appendParam(String base, String param, String value) {
      // A null base is treated as empty, and "&" is inserted only between parameters. For example,
      // starting from "" with login then pass gives "login=<encoded>&pass=<encoded>".
      if (base == null) {
         base = "";
      }
      if (base.length() > 0) {
         base += "&";
      }
      base += param + "=" + Digits.encode(value);
      return base;
   }

   private String resolveServerUrl() {
      String baseUrl = serverField.getText();
      // An empty server field falls back to the default address, and a missing trailing slash is
      // added. Both corrections are written back to the field, so "host/db" becomes "host/db/" and
      // the request goes to "host/db/server.php".
      if (baseUrl.length() == 0) {
         baseUrl = "http://sync.example/db/";
         serverField.setText(baseUrl);
      } else if (!baseUrl.endsWith("/")) {
         baseUrl = baseUrl + "/";
         serverField.setText(baseUrl);
      }
      return baseUrl + "server.php";
   }

   protected final void start(MIDlet midlet,
                              boolean buildForm) {
      // The midlet is stored on every start, but the widgets are built only when buildForm is
      // true.
      this.midlet = (DCJmobile) midlet;

      if (buildForm) {
         LabelItem loginLabel = new LabelItem("login:");
         // The fields start with the login, password and server stored on the midlet's user.
         loginField = new Timer2(((DCJmobile) midlet).getUser()
               .getLogin());
         loginField.setInputModeOrder(new String[]{"Abc", "abc", "ABC", "123"});
         loginField.setInputMode("Abc");
         loginField.addActionListener(fieldListener);
         loginField.setLabel(loginLabel);
         LabelItem passwordLabel = new LabelItem("password:");
         passwordField = new Timer2(((DCJmobile) midlet).getUser()
               .getPassword());
         // пароль
         passwordField.setConstraint(TextField.PASSWORD);
         passwordField.setInputModeOrder(new String[]{"abc", "ABC", "123"});
         passwordField.setInputMode("abc");
         passwordField.addActionListener(fieldListener);
         passwordField.setLabel(passwordLabel);
         LabelItem serverLabel = new LabelItem("server:");
         serverField = new Timer2(((DCJmobile) midlet).getUser().getServer());
         // адрес
         serverField.setConstraint(TextField.URL);
         serverField.setInputModeOrder(new String[]{"abc", "ABC", "123"});
         serverField.setInputMode("abc");
         serverField.addActionListener(fieldListener);
         serverField.setLabel(serverLabel);
         actionButton = createButton(downloadBaseCommand);
         form.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
         Panel part = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
         part.addComponent(serverLabel);
         part.addComponent(serverField);
         part.addComponent(loginLabel);
         part.addComponent(loginField);
         part.addComponent(passwordLabel);
         part.addComponent(passwordField);
         form.addComponent(part);
         form.addComponent(actionButton);
         form.addComponent(createButton(uploadBaseCommand));
         form.addComponent(createButton(downloadMenuCommand));
         form.addComponent(createButton(uploadMenuCommand));
         form.addComponent(createButton(uploadDiaryCommand));
         // On touch screens, one Editor keyboard is shared by all three fields.
         if (Environment.getInstance().isTouchScreen()) {
            Editor kb = new Editor();
            kb.setInputModes(new String[]{
                  "ABC", ".,123",
            });
            Editor.attach(passwordField, kb);
            Editor.attach(loginField, kb);
            Editor.attach(serverField, kb);
            kb.setListener(new ConfirmExitListener(this));
         }
      }
      // This runs even when buildForm is false, so an earlier start with buildForm true must have
      // created actionButton.
      actionButton.requestFocus();
   }

   private Button createButton(Action command) {
      Button button = new Button(command);
      // Each button reports to this form, so a press reaches actionPerformed.
      button.setAlignment(4);
      button.setListener(this);
      return button;
   }

   static void saveSettings(SyncForm form) {
      // Copies the three field texts back into the midlet's user object.
      form.midlet.getUser().setLogin(form.loginField.getText());
      form.midlet.getUser().setPassword(form.passwordField.getText());
      form.midlet.getUser().setServer(form.serverField.getText());
   }

   static Timer2 getLoginField(SyncForm form) {
      return form.loginField;
   }

   static String appendRequestParam(SyncForm form, String base, String param, String value) {
      return appendParam(base, param, value);
   }

   static Timer2 getPasswordField(SyncForm form) {
      return form.passwordField;
   }

   static String getServerUrl(SyncForm form) {
      return form.resolveServerUrl();
   }

   static Vector readCategories(SyncForm form, String string) {
      return parseCategories(string);
   }

   static Vector readFoodItems(SyncForm form, String string) {
      return parseFoodItems(string);
   }

   static DCJmobile getMidlet(SyncForm form) {
      return form.midlet;
   }

   static Vector readProducts(SyncForm form, String string) {
      return form.parseProducts(string);
   }

   static User readUser(SyncForm form, String string) {
      return form.parseUser(string);
   }

   static boolean wasDeleted(SyncForm form) {
      return form.hasDeleted;
   }

   static Action getYesCommand() {
      return yesCommand;
   }

   static Action getNoCommand() {
      return noCommand;
   }

   /**
    * Resets the deletion flag and always returns false, whatever value is passed.
    */
   static boolean clearDeleted(SyncForm form, boolean value) {
      form.hasDeleted = false;
      return false;
   }

   static boolean isFirstRun(SyncForm form) {
      return form.firstRun;
   }

   static String setUpdateMessage(SyncForm form, String updateMessage) {
      form.updateMessage = updateMessage;
      return updateMessage;
   }

   /**
    * Проверяет версию программы на сервере.
    */
   static String checkVersion(SyncForm form) {
      // The query carries login, pass, action "check version", pName, pVer and ok, each added
      // through appendParam.
      String request = appendParam(appendParam(appendParam(appendParam(appendParam(appendParam(
            "", "login", form.loginField.getText()), "pass", form.passwordField.getText()),
            "action", "check version"), "pName", "DCJM"), "pVer", "19"), "ok", "ok");
      Exchange http = new Exchange(form.resolveServerUrl(), request);
      String response = http.getResponse();
      // A reply ending in "<ok>" counts as success and is returned with the marker removed; any
      // other reply gives the error message followed by the exchange's error text.
      if (response.endsWith("<ok>")) {
         return Digits.replace(response, "<ok>", "");
      }
      return "Произошла ошибка при проверке версии, сообщите разработчику\n"
            + http.getErrorText();
   }

   /**
    * Clears the first-run flag and always returns false, whatever value is passed.
    */
   static boolean clearFirstRun(SyncForm form, boolean value) {
      form.firstRun = false;
      return false;
   }
}
