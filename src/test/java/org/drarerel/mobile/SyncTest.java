/*
 * Tests the Internet screen against a local HTTP server, run once per class as a separate java
 * process from stubs/SyncServer.java. The first line the server prints carries its address. Each
 * test starts the midlet, makes a fresh login from System.nanoTime so accounts on the shared
 * server do not mix, and fills in address, login and password. press and read wait for a result
 * dialog by its title, take the text of its EditField and close it with "Ok". held asks the
 * server's dump URL for everything stored under the login.
 */
package org.drarerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Button;
import unnamed.CellItem;
import unnamed.EditField;
import unnamed.HistoryItem;
import unnamed.ModelEntry;
import unnamed.SortableItem;
import unnamed.Spacing;
import unnamed.Timer2;
import unnamed.User;
import unnamed.WeightedScore;

/**
 * The Internet screen against the stand-in server (stubs/SyncServer.java), started here as a
 * process that reports program version 20 as the latest.
 */
public class SyncTest {
	private static Process server;
	private static String url;
	private MidletHarness h;
	private String login;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server runs on the same JVM as the tests, found under java.home, and is launched
		// directly from its source file. Error output is merged into the stream read below.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "stubs/SyncServer.java", "0", "20").redirectErrorStream(true).start();
		// Blocks until the server prints its first line, so no test starts before the address is
		// known.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		url = line.substring(line.indexOf("http://"));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void setUp() {
		h = MidletHarness.start();
		// A new login for each test keeps data from earlier tests out of dumps and downloads.
		login = "user" + System.nanoTime();
		open(url);
	}

	@After
	public void tearDown() {
		h.stop();
	}

	private void open(String address) {
		h.choose("Интернет");
		h.waitForTitle("Интернет");
		final List<Timer2> fields = SettingsScreenTest.all(h.current(), Timer2.class);
		h.run(new Runnable() {
			public void run() {
				// In tree order the three text fields are address, login and password.
				fields.get(0).setText(address);
				fields.get(1).setText(login);
				fields.get(2).setText("secret");
			}
		});
	}

	/** Presses a button of the screen, closes the result dialog and returns its text. */
	private String press(String button, String title) {
		push(button);
		String text = read(title);
		h.choose("Ok");
		return text;
	}

	/** A tap on a button of the screen; its task may open modal dialogs, so this does not wait. */
	private void push(String text) {
		// The test waits for the Internet screen to be current again before looking up the button,
		// so it does not search a closing dialog.
		final Button button = SettingsScreenTest.find(h.waitForTitle("Интернет"), Button.class, text);
		h.fire(new Runnable() {
			public void run() {
				button.pointerPressed(0, 0);
				button.pointerReleased(0, 0);
			}
		});
	}

	/** Closes the version dialog that follows the first exchange. */
	private void closeUpdate() {
		read("Обновление");
		h.choose("Ok");
	}

	private String read(String title) {
		// The first EditField found in the dialog holds its message.
		String text = SettingsScreenTest.find(h.waitForTitle(title), EditField.class, null).getText();
		return text;
	}

	private String held() throws Exception {
		InputStream in = new URL(url + "dump?login=" + login).openStream();
		// The "\A" delimiter makes the Scanner return the whole response as one token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	@Test
	public void versionAnswerOfTheFirstExchangeIsShown() {
		h.run(new Runnable() {
			public void run() {
				h.midlet().getMenu().addElement(new CellItem("Хлеб", 7.5f, 2.9f, 50.1f, 70, 120f, -1));
			}
		});
		push("Выгрузить меню");
		h.waitForTitle("Сообщение");
		h.choose("Ok");
		// The first exchange of a run is followed by a version dialog that mentions the reported
		// version. The second upload shows only its message and then returns straight to the
		// Internet screen.
		assertTrue(read("Обновление").indexOf("20") >= 0);
		h.choose("Ok");
		assertEquals("Меню успешно выгружено на сервер", press("Выгрузить меню", "Сообщение"));
		h.waitForTitle("Интернет");
	}

	@Test
	public void confirmedServerIsShownAfterANewStart() {
		// Fire on the address field confirms the address. After the restart the field must show
		// the same url.
		SettingsScreenTest.key(h, SettingsScreenTest.all(h.current(), Timer2.class).get(0), -5);
		h.restart();
		h.choose("Интернет");
		assertEquals(url, SettingsScreenTest.all(h.waitForTitle("Интернет"), Timer2.class).get(0).getText());
	}

	@Test
	public void uploadedBaseComesBackOnAnEmptyStore() throws Exception {
		h.run(new Runnable() {
			public void run() {
				HistoryItem fruit = new HistoryItem("Фрукты и ягоды", -1);
				h.midlet().getGroups().addElement(fruit);
				h.midlet().getProds().addElement(new SortableItem(
						new WeightedScore("Яблоко зеленое", 0.4f, 0.1f, 9.8f, 40, 100f), fruit.getId()));
			}
		});
		assertEquals("База продуктов успешно выгружена на сервер", press("Выгрузить базу", "Сообщение"));
		closeUpdate();

		// A new harness is used here instead of restart, so the download lands in an empty store
		// and leaves exactly one group.
		h.stop();
		h = MidletHarness.start();
		open(url);
		press("Скачать базу", "Сообщение");
		closeUpdate();
		assertEquals(1, h.midlet().getGroups().size());
		HistoryItem group = (HistoryItem) h.midlet().getGroups().elementAt(0);
		assertEquals("Фрукты и ягоды", group.getName());
		SortableItem apple = (SortableItem) h.midlet().getProds().elementAt(0);
		assertEquals("Яблоко зеленое", apple.getLabel());
		assertEquals(group.getId(), apple.getGroupId());
		assertEquals(9.8f, apple.getThird(), 0.001f);
		assertEquals(40, apple.getPercent());
	}

	@Test
	public void uploadedMenuAndFactorsComeBack() {
		final User user = h.midlet().getUser();
		h.run(new Runnable() {
			public void run() {
				h.midlet().getMenu().addElement(new CellItem("Хлеб", 7.5f, 2.9f, 50.1f, 70, 120f, -1));
				user.getFactors().setScale(1.4f);
				user.getFactors().setOffset(0.3f);
				user.getFactors().setSensitivity(2.5f);
				user.setTargetSugar(6.5f);
			}
		});
		press("Выгрузить меню", "Сообщение");
		closeUpdate();
		h.run(new Runnable() {
			public void run() {
				// The menu, two coefficients and the target are overwritten locally, so only the
				// download can bring back the asserted values. The offset is untouched and is
				// checked as well.
				h.midlet().setMenu(new java.util.Vector());
				user.getFactors().setScale(9f);
				user.getFactors().setSensitivity(9f);
				user.setTargetSugar(9f);
			}
		});
		// No version dialog is closed here, because it followed the first exchange of this run.
		press("Скачать меню", "Сообщение");
		CellItem bread = (CellItem) h.midlet().getMenu().elementAt(0);
		assertEquals("Хлеб", bread.getLabel());
		assertEquals(120f, bread.getWeight(), 0.001f);
		assertEquals(50.1f, bread.getThird(), 0.001f);
		assertEquals(1.4f, user.getFactors().getScale(), 0.001f);
		assertEquals(0.3f, user.getFactors().getOffset(), 0.001f);
		assertEquals(2.5f, user.getFactors().getSensitivity(), 0.001f);
		assertEquals(6.5f, user.getTargetSugar(), 0.001f);
	}

	@Test
	public void uploadedDiaryIsHeldWithCorrectedTimesAndCleared() throws Exception {
		final long t = 1700000000000L;
		h.run(new Runnable() {
			public void run() {
				// A time zone of 3 hours shifts every uploaded time by 3 × 3600000 = 10800000 ms,
				// as the assertions below expect.
				h.midlet().getUser().setTimeZoneHours(3);
				h.midlet().getDiary().addElement(new ModelEntry(1, t, "утро", 7.5f));
				h.midlet().getDiary().addElement(new ModelEntry(2, t + 60000, "прогулка"));
				// This record has an empty label, which gives the two spaces before "8.0 6.0" in
				// the held line.
				h.midlet().getDiary().addElement(new ModelEntry(3, t + 120000, "", 8f, 6f, new Spacing(),
						4f, new WeightedScore("", 7.5f, 2.9f, 50.1f, 70, 120f)));
				CellItem bread = new CellItem("Хлеб", 7.5f, 2.9f, 50.1f, 70, 120f, -1);
				bread.setState(3);
				// The food row is added to getDiaryRecs and comes back from the server as the
				// "food" line.
				h.midlet().getDiaryRecs().addElement(bread);
			}
		});
		assertEquals("Записи дневника успешно выгружены на сервер", press("Выгрузить дневник", "Сообщение"));
		closeUpdate();
		// A successful upload clears both the diary and its food rows.
		assertEquals(0, h.midlet().getDiary().size());
		assertEquals(0, h.midlet().getDiaryRecs().size());
		String held = held();
		long shift = 3 * 3600000L;
		assertTrue(held, held.indexOf("sugar " + (t + shift) + " 7.5 утро\n") >= 0);
		assertTrue(held, held.indexOf("comment " + (t + 60000 + shift) + " прогулка\n") >= 0);
		assertTrue(held, held.indexOf("record " + (t + 120000 + shift) + "  8.0 6.0 ") >= 0);
		assertTrue(held, held.indexOf("food Хлеб 7.5 2.9 50.1 70 120.0\n") >= 0);
	}

	@Test
	public void errorsShowTheMessageAndKeepTheData() {
		// With no products and no diary, each upload fails with its own message.
		assertTrue(press("Выгрузить базу", "Ошибка").startsWith("У Вас пустая база продуктов."));
		assertEquals("Нет записей для выгрузки", press("Выгрузить дневник", "Ошибка"));
		h.run(new Runnable() {
			public void run() {
				h.midlet().getDiary().addElement(new ModelEntry(1, 1700000000000L, "утро", 7.5f));
				HistoryItem fruit = new HistoryItem("Фрукты и ягоды", -1);
				h.midlet().getGroups().addElement(fruit);
				h.midlet().getProds().addElement(new SortableItem(
						new WeightedScore("Яблоко зеленое", 0.4f, 0.1f, 9.8f, 40, 100f), fruit.getId()));
			}
		});
		// the server refuses an empty login: both uploads fail and the diary stays
		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		// The server refuses an empty login. Both uploads then report an error, and the diary
		// entry is kept.
		login = "";
		open(url);
		assertTrue(press("Выгрузить базу", "Ошибка").startsWith("Произошла ошибка при выгрузке данных"));
		assertTrue(press("Выгрузить дневник", "Ошибка").startsWith("Не удалось выгрузить записи о СК"));
		assertEquals(1, h.midlet().getDiary().size());
		h.waitForTitle("Интернет");
		h.choose("Гл. меню");
		h.waitForTitle("DCJ mobile");
		// No server answers at this address, so the upload fails on the connection and the diary
		// is again kept.
		open("http://localhost:1/");
		assertTrue(press("Выгрузить дневник", "Ошибка").startsWith("Не удалось выгрузить записи о СК"));
		assertEquals(1, h.midlet().getDiary().size());
	}
}
