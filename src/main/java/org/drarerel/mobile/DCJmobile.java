package org.drarerel.mobile;

import java.util.Calendar;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.Action;
import unnamed.BoxLayout;
import unnamed.Button;
import unnamed.CellItem;
import unnamed.EditField;
import unnamed.Editor;
import unnamed.Environment;
import unnamed.FlaggedValue;
import unnamed.HistoryItem;
import unnamed.LabelItem;
import unnamed.Sample;
import unnamed.Scheduler;
import unnamed.SortableItem;
import unnamed.User;

/**
 * The MIDlet: owns the data (products base, menu, diary, user settings, coefficient samples),
 * builds the screens, shows the main screen and runs the dose reminder.
 */
public final class DCJmobile extends MIDlet {

	static final int FORM_PRODUCTS = 0;
	static final int FORM_MENU = 1;
	static final int FORM_DIARY = 2;
	static final int FORM_SETTINGS = 3;
	static final int FORM_COEFS = 4;
	static final int FORM_SYNC = 5;

	/** Texts of the main screen entries, indexed by form id. */
	static final String[] FORM_NAMES = {
		"Продукты", "Меню", "Дневник", "Настройки", "Коэффициенты", "Интернет"
	};

	/**
	 * Set by the constructor; FormAction and the other classes of the program reach the MIDlet
	 * through it.
	 */
	private static DCJmobile instance;

	private User user;
	private Vector groups;
	private Vector prods;
	private Vector menu;
	private Vector diary;
	private Vector diaryRecs;
	private Vector samples;

	private boolean needSaveBase;
	private boolean needSaveDiary;

	private boolean refreshMenu;
	private boolean refreshProducts;
	private boolean refreshDiary;

	/**
	 * Indexed by the FORM_ ids. A screen is created on first use and kept, so later visits reuse
	 * it.
	 */
	private final HelpableForm[] screens = new HelpableForm[FORM_NAMES.length];
	private Scheduler mainForm;
	private Action mainCommand;
	private boolean started;

	// dose reminder
	private Timer timer;
	private LabelItem alarmItem;
	private Scheduler alarmForm;
	private Action alarmCommand;
	private CountdownTask alarmPrompt;
	private Player player;

	public DCJmobile() {
		instance = this;
	}

	protected void startApp() {
		// The platform calls startApp again after pauseApp. Loading a second time would add the
		// stored data to the lists again, so a resume only shows the current screen.
		if (started) {
			Scheduler current = Environment.getInstance().getCurrent();
			if (current != null) {
				current.show();
			} else {
				showMain();
			}
			return;
		}
		started = true;
		// The environment is set up before anything is loaded or shown.
		Environment.init(this);
		loadData();
		// Id -1 makes this command open the main screen.
		mainCommand = new FormAction("Гл. меню", -1);
		showMain();
	}

	protected void pauseApp() {
		saveData();
	}

	protected void destroyApp(boolean unconditional) {
		stopAlarm();
		saveData();
	}

	/**
	 * Saves what is unsaved and ends the program.
	 */
	void exit() {
		destroyApp(true);
		notifyDestroyed();
	}

	static DCJmobile getInstance() {
		return instance;
	}

	// ---------------------------------------------------------------- screens

	/**
	 * Shows the main screen, which lists the screens and the exit.
	 */
	void showMain() {
		// Every return to the main screen writes the unsaved sections and the user settings.
		saveData();
		if (mainForm == null) {
			mainForm = new Scheduler("DCJ mobile");
			mainForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			for (int i = 0; i < FORM_NAMES.length; i++) {
				Action entry = new FormAction(FORM_NAMES[i], i);
				mainForm.addComponent(new Button(entry));
				mainForm.addCommand(entry);
			}
			Action exitCommand = new ExitCommand(this, "Выход");
			mainForm.addComponent(new Button(exitCommand));
			mainForm.addCommand(exitCommand);
		}
		mainForm.show();
	}

	/**
	 * Shows a screen: 0 products, 1 menu, 2 diary, 3 settings, 4 coefficients, 5 internet.
	 * The screen is rebuilt when rebuild is true or its refresh flag is set.
	 */
	public void showForm(int id, boolean rebuild) {
		// The refresh flag is cleared even when the screen is created only now, since a new screen
		// is built from the current data anyway.
		boolean requested = rebuild;
		if (id == FORM_MENU) {
			requested = requested || refreshMenu;
			refreshMenu = false;
		} else if (id == FORM_PRODUCTS) {
			requested = requested || refreshProducts;
			refreshProducts = false;
		} else if (id == FORM_DIARY) {
			requested = requested || refreshDiary;
			refreshDiary = false;
		}
		// An id outside 0..5 fails here on the array bounds before createScreen is reached.
		if (screens[id] == null) {
			screens[id] = createScreen(id);
		}
		screens[id].showHelp(mainCommand, this, requested);
	}

	private HelpableForm createScreen(int id) {
		switch (id) {
		case FORM_PRODUCTS:
			return new ProductsScreen();
		case FORM_MENU:
			return new ProductMenuForm();
		case FORM_DIARY:
			return new DiaryScreen();
		case FORM_SETTINGS:
			return new SettingsForm();
		case FORM_COEFS:
			return new SelectionForm();
		default:
			return new SyncForm();
		}
	}

	/**
	 * Leaves the given form for the menu if it is the one shown, or shows the menu anew if it is
	 * shown (its title marks a pending reminder). On the display thread, since the reminder calls
	 * it from its timer.
	 */
	public void hideForm(final Scheduler form) {
		Environment.getInstance().execute(new Runnable() {
			public void run() {
				showMenuAgain(form);
			}
		});
	}

	private void showMenuAgain(Scheduler form) {
		// With form null, as from cancelAlarm, only the menu screen is shown anew, so its title
		// drops the reminder mark.
		Scheduler current = Environment.getInstance().getCurrent();
		if (current != null && (current == form
				|| screens[FORM_MENU] != null && current == screens[FORM_MENU].form)) {
			showForm(FORM_MENU, false);
		}
	}

	public void shouldRefreshMenu() {
		refreshMenu = true;
	}

	public void shouldRefreshProductsForm() {
		refreshProducts = true;
	}

	public void shouldRefreshDiary() {
		refreshDiary = true;
	}

	public static Editor createNumbersKeyboard() {
		Editor kb = new Editor();
		kb.setInputModes(new String[] {"123"});
		return kb;
	}

	public static Editor createRusTxtKeyboard() {
		Editor kb = new Editor();
		kb.setInputModes(new String[] {"АБВ", "ABC", "123"});
		return kb;
	}

	// ---------------------------------------------------------------- data

	public User getUser() {
		return user;
	}

	public Vector getGroups() {
		return groups;
	}

	public Vector getProds() {
		return prods;
	}

	public Vector getMenu() {
		return menu;
	}

	public void setMenu(Vector menu) {
		this.menu = menu;
		shouldRefreshMenu();
	}

	public Vector getDiary() {
		return diary;
	}

	public Vector getDiaryRecs() {
		return diaryRecs;
	}

	public Vector getSamples() {
		return samples;
	}

	public void addProductToMenu(SortableItem item) {
		menu.addElement(new CellItem(item));
		needSaveBase = true;
		shouldRefreshMenu();
	}

	public void removeProductFromMenu(SortableItem item) {
		// Walks backwards so a removal does not skip the next row. Every row with that product id
		// goes, duplicates included.
		for (int i = menu.size() - 1; i >= 0; i--) {
			if (((CellItem) menu.elementAt(i)).getIndex() == item.getId()) {
				menu.removeElementAt(i);
			}
		}
		needSaveBase = true;
		shouldRefreshMenu();
	}

	/**
	 * When the coefficients depend on the time of day, copies k1, k2 and ЦЕИ of the sample for
	 * the current time (the latest one starting at or before now, else the last one) into the
	 * user's factors. The bread unit and k3 stay.
	 */
	public void calcCoefsbyTime() {
		if (!user.isTimeCalc() || samples.size() == 0) {
			return;
		}
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, 0..1439.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// The loop keeps the last sample, in list order, that starts at or before now; the result
		// is the latest one when the samples are in ascending time. Example: samples at 360, 720
		// and 1080; at 13:30 (810) the one at 720 applies, and at 03:00 (180) none has started, so
		// the one at 1080 carries over past midnight.
		Sample found = (Sample) samples.elementAt(samples.size() - 1);
		for (int i = 0; i < samples.size(); i++) {
			Sample s = (Sample) samples.elementAt(i);
			if (s.getTime() <= minutes) {
				found = s;
			}
		}
		user.getFactors().setScale(found.getFactors().getScale());
		user.getFactors().setOffset(found.getFactors().getOffset());
		user.getFactors().setSensitivity(found.getFactors().getSensitivity());
	}

	public void setNeedSaveBase() {
		needSaveBase = true;
	}

	public void setNeedSaveDiary() {
		needSaveDiary = true;
	}

	/**
	 * The samples go with the user settings, which every save writes; saves at once.
	 */
	public void setNeedSaveSamples() {
		// No flag is needed: saveData writes the user section, which holds the samples, every
		// time.
		saveData();
	}

	private void loadData() {
		user = new User();
		groups = new Vector();
		prods = new Vector();
		menu = new Vector();
		diary = new Vector();
		diaryRecs = new Vector();
		samples = new Vector();
		DataStore.load(this);
		// A first start or an empty base gets one group "Продукты" with id 0. It is marked so it
		// reaches the store.
		if (groups.size() == 0) {
			groups.addElement(new HistoryItem("Продукты", 0));
			needSaveBase = true;
		}
	}

	/**
	 * Writes the sections marked unsaved to the record store. The menu and the user settings are
	 * written every time.
	 */
	void saveData() {
		// pauseApp or destroyApp can come before startApp has loaded anything; saving then would
		// overwrite the stored user with nothing.
		if (user == null) {
			return;
		}
		// Both flags stay set when the write fails, so the next save tries again.
		if (DataStore.save(this, needSaveBase, needSaveDiary)) {
			needSaveBase = false;
			needSaveDiary = false;
		}
	}

	// ---------------------------------------------------------------- dose reminder

	/**
	 * Schedules the reminder at the user's alarm time and a countdown every second. In the
	 * background the program hides while it waits, else it shows the countdown.
	 */
	public void enableAlarm(boolean background) {
		// Cancels the previous timer, so only one reminder and one countdown run at a time.
		stopAlarm();
		timer = new Timer();
		alarmItem = new LabelItem("");
		alarmForm = new Scheduler("Таймер");
		alarmForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		alarmForm.addComponent(alarmItem);
		EditField message = new EditField(user.getAlarmMessage());
		message.setEditable(false);
		alarmForm.addComponent(message);
		alarmCommand = new FormAction(FORM_NAMES[FORM_MENU], FORM_MENU);
		alarmForm.addCommand(alarmCommand);
		alarmForm.setDefaultCommand(alarmCommand);
		alarmPrompt = new CountdownTask(this);
		// Run once at once, so the label has text before the first timed tick a second later.
		alarmPrompt.run();
		// An alarm time already past gives delay 0, and the reminder fires at once. Timer.schedule
		// rejects a negative delay.
		long delay = user.getAlarmTime() - System.currentTimeMillis();
		timer.schedule(new AlarmTimerTask(this), delay > 0 ? delay : 0);
		timer.schedule(alarmPrompt, 1000, 1000);
		if (background) {
			Environment.getInstance().minimize();
		} else {
			alarmForm.show();
		}
	}

	/**
	 * Cancels a pending reminder.
	 */
	public void cancelAlarm() {
		stopAlarm();
		// A zero time and an empty message mark that no reminder is pending.
		user.setAlarmTime(0l);
		user.setAlarmMessage("");
		showMenuAgain(null);
	}

	private void stopAlarm() {
		if (timer != null) {
			// Timer.cancel drops the tasks not yet run; a task that is running finishes.
			timer.cancel();
		}
		timer = null;
		alarmItem = null;
		alarmForm = null;
		alarmCommand = null;
		alarmPrompt = null;
	}

	/**
	 * Static accessors used by the reminder tasks to reach the reminder state of the MIDlet.
	 */
	static User getAlarmState(DCJmobile midlet) {
		return midlet.user;
	}

	static LabelItem getCountdownLabel(DCJmobile midlet) {
		return midlet.alarmItem;
	}

	static void setAlarmItem(DCJmobile midlet, LabelItem item) {
		midlet.alarmItem = item;
	}

	static Timer getTimer(DCJmobile midlet) {
		return midlet.timer;
	}

	static void setTimer(DCJmobile midlet, Timer timer) {
		midlet.timer = timer;
	}

	static Scheduler getAlarmForm(DCJmobile midlet) {
		return midlet.alarmForm;
	}

	static void setAlarmCommand(DCJmobile midlet, Action command) {
		midlet.alarmCommand = command;
	}

	static void setAlarmPrompt(DCJmobile midlet, CountdownTask task) {
		midlet.alarmPrompt = task;
	}

	static Player getPlayer(DCJmobile midlet) {
		return midlet.player;
	}

	static void setPlayer(DCJmobile midlet, Player player) {
		midlet.player = player;
	}

	/**
	 * A command that opens a screen by its form id; -1 opens the main screen.
	 */
	private static final class FormAction extends Action {
		private final int formId;

		FormAction(String text, int formId) {
			// Each command gets its own number: 89 for the main screen and 90 to 95 for the
			// screens.
			super(text, 90 + formId);
			this.formId = formId;
		}

		public void actionPerformed(FlaggedValue event) {
			if (formId < 0) {
				instance.showMain();
			} else {
				instance.showForm(formId, false);
			}
		}
	}
}
