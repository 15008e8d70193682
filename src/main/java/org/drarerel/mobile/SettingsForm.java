/*
 * Builds a four-tab settings screen and keeps its controls in step with the user settings object
 * returned by app.getUser(). On its first call, start builds the tabs, fills the controls from
 * stored values and registers this form as their listener. Every call to start then rebuilds the
 * hour and time-correction lists. actionPerformed writes each change straight back to the user
 * settings and re-renders the sugar fields when units or calibration change. The target, min and
 * max sugar fields show stored values converted through DoseCalculator, and only applyCoefficients
 * converts typed values back and stores them.
 */
package org.drarerel.mobile;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.Border;
import unnamed.BorderLayout;
import unnamed.BoxLayout;
import unnamed.Timer2;
import unnamed.CheckBox;
import unnamed.ChoiceGroup;
import unnamed.Digits;
import unnamed.DoseCalculator;
import unnamed.Editor;
import unnamed.FlaggedValue;
import unnamed.ListModel;
import unnamed.LabelItem;
import unnamed.Panel;
import unnamed.RadioItem;
import unnamed.Environment;
import unnamed.SingleSelection;
import unnamed.TabSet;

public final class SettingsForm extends HelpableForm implements ActionListener {
  private DCJmobile app;
  /**
   * The selected index is always one less than the stored rounding value, so index 0 pairs with
   * stored value 1.
   */
  private ChoiceGroup roundingChoice = new ChoiceGroup(new ListModel(
      new String[] { "до целой", "до 0.5", "до 0.25", "до 0.1", "до 0.05" }));
  private RadioItem bjuItem = new RadioItem(" Б-Ж-У");
  private RadioItem hcItem = new RadioItem(" ХЕ");
  private RadioItem caloriesItem = new RadioItem(" Калории");
  private RadioItem doseItem = new RadioItem(" Доза");
  private CheckBox minimizeToggle = new CheckBox("поддерживается");
  private RadioItem mmolItem = new RadioItem("ммоль/л");
  private RadioItem mgItem = new RadioItem("мг/дл");
  private RadioItem wholeBloodItem = new RadioItem("цельная");
  private RadioItem plasmaItem = new RadioItem("плазма");
  private CheckBox timeCalcToggle = new CheckBox("рассчитывать по времени");
  private Vector hourOptions = new Vector();
  private Vector correctionOptions = new Vector();
  private ChoiceGroup hourChoice = new ChoiceGroup();
  private ChoiceGroup correctionChoice = new ChoiceGroup();
  /**
   * These three fields hold target, min and max sugar in display units. They are created in
   * buildSugarPage, so they stay null until start runs with initialize set.
   */
  private Timer2 targetTextItem;
  private Timer2 minTextItem;
  private Timer2 maxTextItem;
  /**
   * Only created on touch screens; elsewhere it stays null and createValueField never attaches it.
   */
  private Editor numbersKeyboard;

  public final String getTitle() {
    return "Настройки";
  }

  public final String getSubtitle() {
    return "settings";
  }

  // vertical panel without border
  private static Panel createPanel() {
    Panel panel = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
    panel.getStyle().setBorder(Border.getInstance());
    return panel;
  }

  /**
   * The initialize flag guards all one-time construction, while the time lists are rebuilt on
   * every call so the hour entries carry the current clock minute.
   */
  public final void start(MIDlet midlet, boolean initialize) {
    if (initialize) {
      this.app = (DCJmobile) midlet;
      form.setLayout(new BorderLayout());

      if (Environment.getInstance().isTouchScreen()) {
        // This must happen before the tabs are built, because createValueField attaches this
        // keyboard to each sugar field.
        numbersKeyboard = DCJmobile.createNumbersKeyboard();
        numbersKeyboard.setListener(new ListScreen(this));

      }

      TabSet tabs;

      (tabs = new TabSet()).addTab("СК", buildSugarPage());
      tabs.addTab("Меню", buildMenuPage());
      tabs.addTab("Время", buildTimePage());
      tabs.addTab("Настр. прог.", buildProgramPage());

      form.add("Center", tabs);

      // fill fields
      roundingChoice.setSelectedIndex((app.getUser().getDoseRounding() - 1));

      // Modes 0 to 3 map to the four info items; any other value leaves none of them selected.
      switch (app.getUser().getProductInfoMode()) {
      case 0:
        bjuItem.setSelected(true);
        break;
      case 1:
        hcItem.setSelected(true);
        break;
      case 2:
        caloriesItem.setSelected(true);
        break;
      case 3:
        doseItem.setSelected(true);
        break;
      default:
        break;
      }

      minimizeToggle.setSelected(app.getUser().isMinimizeEnabled());

      // Each pair is set to complementary values, so exactly one item in each pair starts
      // selected.
      plasmaItem.setSelected(app.getUser().isPlasmaCalibrated());
      wholeBloodItem.setSelected(!app.getUser().isPlasmaCalibrated());
      mmolItem.setSelected(app.getUser().isMmolUnits());
      mgItem.setSelected(!app.getUser().isMmolUnits());
      timeCalcToggle.setSelected(app.getUser().isTimeCalc());

      // settings handlers
      roundingChoice.setListener(this);
      bjuItem.setListener(this);
      hcItem.setListener(this);
      caloriesItem.setListener(this);
      doseItem.setListener(this);
      minimizeToggle.setListener(this);
      wholeBloodItem.setListener(this);
      plasmaItem.setListener(this);
      mmolItem.setListener(this);
      mgItem.setListener(this);
      timeCalcToggle.setListener(this);

    }

    // fill time lists
    refreshTimeLists();

  }

  private Panel buildSugarPage() {
    Panel page = new Panel(new BoxLayout(BoxLayout.Y_AXIS));

    Panel unitsPanel = createPanel();
    unitsPanel.addComponent(new LabelItem("Измерение СК"));
    // Each SingleSelection makes one pair mutually exclusive. Calibration and units are separate
    // groups even though all four items share one panel.
    SingleSelection bloodGroup = new SingleSelection();
    bloodGroup.addItem(wholeBloodItem);
    bloodGroup.addItem(plasmaItem);
    SingleSelection unitGroup = new SingleSelection();
    unitGroup.addItem(mmolItem);
    unitGroup.addItem(mgItem);
    unitsPanel.addComponent(wholeBloodItem);
    unitsPanel.addComponent(plasmaItem);
    unitsPanel.addComponent(mmolItem);
    unitsPanel.addComponent(mgItem);
    page.addComponent(unitsPanel);

    Panel valuesPanel = createPanel();
    // The stored value is converted for the current unit and calibration, then formatted with one
    // decimal place.
    targetTextItem = createValueField("" + Digits.format(new DoseCalculator(app.getUser().getDefaultTargetSugar()).getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()), 1));
    minTextItem = createValueField("" + Digits.format(new DoseCalculator(app.getUser().getMin()).getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()), 1));
    maxTextItem = createValueField("" + Digits.format(new DoseCalculator(app.getUser().getMax()).getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()), 1));
    valuesPanel.addComponent(Digits.createLabeledRow("СКцель", targetTextItem, 80));
    valuesPanel.addComponent(Digits.createLabeledRow("СКmin", minTextItem, 80));
    valuesPanel.addComponent(Digits.createLabeledRow("СКmax", maxTextItem, 80));
    page.addComponent(valuesPanel);

    return page;
  }

  private Panel buildMenuPage() {
    Panel page = new Panel(new BoxLayout(BoxLayout.Y_AXIS));

    Panel roundingPanel = createPanel();
    roundingPanel.addComponent(new LabelItem("Предел округления"));
    roundingPanel.addComponent(roundingChoice);
    page.addComponent(roundingPanel);

    Panel infoPanel = createPanel();
    infoPanel.addComponent(new LabelItem("Выводимая информация"));
    SingleSelection infoGroup = new SingleSelection();
    infoGroup.addItem(bjuItem);
    infoGroup.addItem(hcItem);
    infoGroup.addItem(caloriesItem);
    infoGroup.addItem(doseItem);
    infoPanel.addComponent(bjuItem);
    infoPanel.addComponent(hcItem);
    infoPanel.addComponent(caloriesItem);
    infoPanel.addComponent(doseItem);
    page.addComponent(infoPanel);

    Panel coefPanel = createPanel();
    coefPanel.addComponent(new LabelItem("Коэффициенты"));
    coefPanel.addComponent(timeCalcToggle);
    page.addComponent(coefPanel);

    return page;
  }

  private Panel buildTimePage() {
    Panel page = new Panel(new BoxLayout(BoxLayout.Y_AXIS));

    Panel hourPanel = createPanel();
    hourPanel.addComponent(new LabelItem("Текущее время"));
    // The lists are empty at this point; refreshTimeLists fills them after the tabs are built.
    hourChoice.setItems(new ListModel(hourOptions));
    hourPanel.addComponent(hourChoice);
    page.addComponent(hourPanel);

    Panel correctionPanel = createPanel();
    correctionPanel.addComponent(new LabelItem("Коррекция при экспорте"));
    correctionChoice.setItems(new ListModel(correctionOptions));
    correctionPanel.addComponent(correctionChoice);
    page.addComponent(correctionPanel);

    // The time choices report to timeChangeListener rather than to actionPerformed.
    hourChoice.setListener(timeChangeListener);
    correctionChoice.setListener(timeChangeListener);

    return page;
  }

  private Panel buildProgramPage() {
    Panel page = new Panel(new BoxLayout(BoxLayout.Y_AXIS));

    Panel minimizePanel = createPanel();
    minimizePanel.addComponent(new LabelItem("Сворачивание"));
    minimizePanel.addComponent(minimizeToggle);
    page.addComponent(minimizePanel);

    return page;
  }

  /**
   * Builds a decimal-only text field with a single input mode. Activation goes to
   * keyboardListener, and on touch screens the shared numbers keyboard is attached.
   */
  private Timer2 createValueField(final String initialValue) {
    Timer2 cell = new Timer2();
    cell.setInputModeOrder(new String[] { "1+2" });
    cell.setInputMode("1+2");
    cell.setConstraint(TextField.DECIMAL);
    cell.setText(initialValue);
    cell.addActionListener(keyboardListener);

    if (Environment.getInstance().isTouchScreen()) {
      Editor.attach(cell, numbersKeyboard);
    }

    return cell;
  }

  private int currentHour;
  /**
   * Field initializers run before start, so keyboardListener is already set when createValueField
   * passes it to each field.
   */
  private ActionListener keyboardListener = new KeyboardListener(this);
  private ActionListener timeChangeListener = new TimeChangeListener(this);

  /**
   * Dispatches on the identity of the control in the event, and each branch returns once it has
   * handled its control.
   */
  public final void actionPerformed(FlaggedValue event) {
    if (event.getValue() == roundingChoice) {
      // The stored value is the index plus one, so "до 0.5" at index 1 stores 2. With no selection
      // (index -1), the stored value falls back to 1.
      app.getUser().setRounding(
          roundingChoice.getSelectedIndex() >= 0 ? roundingChoice
              .getSelectedIndex() + 1 : 1);
      return;
    }

    if (event.getValue() == bjuItem) {
      // These mode numbers match the ones start reads back through getProductInfoMode.
      app.getUser().setDoseUnit(0);
      app.shouldRefreshMenu();
      return;
    }

    if (event.getValue() == hcItem) {
      app.getUser().setDoseUnit(1);
      app.shouldRefreshMenu();
      return;
    }

    if (event.getValue() == caloriesItem) {
      app.getUser().setDoseUnit(2);
      app.shouldRefreshMenu();
      return;
    }

    if (event.getValue() == doseItem) {
      app.getUser().setDoseUnit(3);
      app.shouldRefreshMenu();
      return;
    }

    if (event.getValue() == minimizeToggle) {
      app.getUser().setMinimizeEnabled(minimizeToggle.isSelected());
      return;
    }

    if (event.getValue() == wholeBloodItem || event.getValue() == plasmaItem) {
      // Both items route here, and the new state is read from plasmaItem alone, which the
      // selection group keeps opposite to wholeBloodItem.
      app.getUser().setPlasma(plasmaItem.isSelected());
      app.shouldRefreshMenu();
      refreshValues();
      return;
    }

    if (event.getValue() == mmolItem || event.getValue() == mgItem) {
      app.getUser().setMmol(mmolItem.isSelected());
      app.shouldRefreshMenu();
      // refreshValues overwrites the field text from stored values, so numbers typed but not yet
      // applied are replaced.
      refreshValues();
      return;
    }

    if (event.getValue() == timeCalcToggle) {
      app.getUser().setTimeCalc(timeCalcToggle.isSelected());
      // The coefficients are recalculated and the menu refreshed only when the toggle is turned
      // on; turning it off only stores the flag.
      if (app.getUser().isTimeCalc()) {
        app.calcCoefsbyTime();
        app.shouldRefreshMenu();
      }
      return;
    }
  }

  /**
   * Re-renders all three sugar fields with the same conversion and one-decimal formatting used in
   * buildSugarPage.
   */
  private void refreshValues() {
    targetTextItem.setText("" + Digits.format(new DoseCalculator(app.getUser().getDefaultTargetSugar()).getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()), 1));
    minTextItem.setText("" + Digits.format(new DoseCalculator(app.getUser().getMin()).getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()), 1));
    maxTextItem.setText("" + Digits.format(new DoseCalculator(app.getUser().getMax()).getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()), 1));
  }

  private void refreshTimeLists() {
    // Removing from the front until empty clears entries from earlier calls, so repeated starts do
    // not duplicate the lists.
    while (hourChoice.size() > 0) {
      hourChoice.getModel().removeAt(0);
    }

    while (correctionChoice.size() > 0) {
      correctionChoice.getModel().removeAt(0);
    }

    Calendar cal = Calendar.getInstance();
    currentHour = cal.get(Calendar.HOUR_OF_DAY);

    // Entry i pairs hour i with the current minute and the correction i - 12. So i = 0 gives
    // "-12", i = 12 gives "+0" and i = 23 gives "+11".
    for (int i = 0; i < 24; ++i) {
      hourChoice.append("" + Digits.format(i) + ":"
          + Digits.format(cal.get(Calendar.MINUTE)));
      correctionChoice.append((i - 12) >= 0 ? ("+" + (i - 12)) : ("" + (i - 12)));
    }

    // The list has 24 entries, so the current hour plus the stored hour offset is wrapped to 0..23.
    // For example, at hour 14 with an offset of -2 the index is 12, which shows "12:MM".
    hourChoice.setSelectedIndex((currentHour + app.getUser().getDiaryHours() + 24) % 24);
    // The stored hours must lie between -12 and +11 for the index to stay within the list; for
    // example, 3 selects index 15, "+3".
    correctionChoice.setSelectedIndex(12 + app.getUser().getTimeZoneHours());
  }


  protected final String getHelpText() {
    return "В этом окне можно изменить различные настройки.\n"
        + "1. До какой величины будет округляться доза в меню.\n"
        + "2. Информация, которая будет выводится в меню напротив введенного веса. (Если выбрать дозу, то вверху в результатах расчета будут выводиться калории)\n"
        + "3. Поддерживает ли телефон сворачивание приложений (программа никак это не проверяет, поэтому вам нужно определить отмечать или нет эту функцию самостоятельно).\n"
        + "4. Если используется дневник и он выгружается на сервер, то следует установить систему измерения сахара крови, что бы в DrareRelJ получать верные значения СК.\n"
        + "5. Если отметить чувствительность ко времени, то программа будет расчитывать коэффициенты для меню на основе данных в окне \"Коэффициенты\"";
  }


  /**
   * Reverses the display conversion for each field. The text is parsed with one decimal, fed to
   * setDisplayValue with the current unit and calibration flags, and getValue is stored. A single
   * calculator is reused for all three values, one after another.
   */
  static void applyCoefficients(SettingsForm settings) {
    DoseCalculator calculator;
    (calculator = new DoseCalculator()).setDisplayValue(Digits.parseField(
        settings.targetTextItem, 1), (settings.app.getUser().isMmolUnits()),
        settings.app.getUser().isPlasmaCalibrated());
    settings.app.getUser().setTarget(calculator.getValue());
    calculator.setDisplayValue(Digits.parseField(settings.minTextItem, 1), (settings.app
        .getUser().isMmolUnits()), settings.app.getUser().isPlasmaCalibrated());
    settings.app.getUser().setMin(calculator.getValue());
    calculator.setDisplayValue(Digits.parseField(settings.maxTextItem, 1), (settings.app
        .getUser().isMmolUnits()), settings.app.getUser().isPlasmaCalibrated());
    settings.app.getUser().setMax(calculator.getValue());
  }

  /**
   * These static accessors take a form instance and expose its private controls, the hour captured
   * by refreshTimeLists and the app reference.
   */
  static ChoiceGroup getHourChoice(SettingsForm settings) {
    return settings.hourChoice;
  }

  static int getCurrentHour(SettingsForm settings) {
    return settings.currentHour;
  }

  static DCJmobile getApp(SettingsForm settings) {
    return settings.app;
  }

  static ChoiceGroup getCorrectionChoice(SettingsForm settings) {
    return settings.correctionChoice;
  }

}
