package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.TextField;

import org.drarerel.mobile.DCJmobile;

/**
 * Diary record editor, the body of the record dialogs: time, date, label and, by kind, the sugar
 * (kinds 0 and 1) and the target sugar (kind 0), shown in the user's units. getResult gives a
 * record of the same kind and id with the typed values.
 */
public final class EntryForm extends Panel {

	private final ModelEntry entry;
	private final User user;
	private final Timer2 timeField;
	private final Timer2 dateField;
	private final Timer2 labelField;
	private Timer2 sugarField;
	private Timer2 targetField;

	public EntryForm(ModelEntry entry, User user) {
		super(new BoxLayout(BoxLayout.Y_AXIS));
		this.entry = entry;
		this.user = user;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(entry.getTimestamp()));
		// Calendar months count from 0, hence the + 1.
		timeField = new Timer2(Digits.format(c.get(Calendar.HOUR_OF_DAY)) + ":"
				+ Digits.format(c.get(Calendar.MINUTE)));
		dateField = new Timer2(Digits.format(c.get(Calendar.DATE)) + "."
				+ Digits.format(c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR));
		labelField = new Timer2(entry.getLabel());
		// digits, with "." from the 1 key for the separators
		timeField.setConstraint(TextField.DECIMAL);
		dateField.setConstraint(TextField.DECIMAL);
		addComponent(new LabelItem("Время (ЧЧ:ММ)"));
		addComponent(timeField);
		addComponent(new LabelItem("Дата (ДД.ММ.ГГГГ)"));
		addComponent(dateField);
		// Kind 0 has a sugar and a target, kind 1 only a sugar, and kind 2 neither.
		if (entry.getKind() != 2) {
			// The record keeps the sugar in its width and the target in its height.
			sugarField = sugarField(entry.getWidth());
			addComponent(new LabelItem(entry.getKind() == 0 ? "СК до еды" : "СК"));
			addComponent(sugarField);
		}
		if (entry.getKind() == 0) {
			targetField = sugarField(entry.getHeight());
			addComponent(new LabelItem("СК цель"));
			addComponent(targetField);
		}
		addComponent(new LabelItem(entry.getKind() == 2 ? "Комментарий" : "Примечание"));
		addComponent(labelField);
		if (Environment.getInstance().isTouchScreen()) {
			Editor numbers = DCJmobile.createNumbersKeyboard();
			Editor.attach(timeField, numbers);
			Editor.attach(dateField, numbers);
			if (sugarField != null) {
				Editor.attach(sugarField, numbers);
			}
			if (targetField != null) {
				Editor.attach(targetField, numbers);
			}
			Editor.attach(labelField, DCJmobile.createRusTxtKeyboard());
		}
	}

	// a field showing a stored sugar in the user's units
	private Timer2 sugarField(float stored) {
		Timer2 field = new Timer2(String.valueOf(Digits.format(new DoseCalculator(stored)
				.getDisplayValue(user.isMmolUnits(), user.isPlasmaCalibrated()), 1)));
		field.setConstraint(TextField.DECIMAL);
		return field;
	}

	// the stored value of a sugar typed in the user's units
	private float readSugar(Timer2 field) {
		DoseCalculator sugar = new DoseCalculator();
		// Empty or unreadable text is stored as 0.
		sugar.setDisplayValue(Digits.parseField(field, 1), user.isMmolUnits(),
				user.isPlasmaCalibrated());
		return sugar.getValue();
	}

	/**
	 * The edited record: same kind and id; kind 0 keeps its factors, dose and food. A time or
	 * date that can't be read keeps the old one.
	 */
	public final ModelEntry getResult() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(entry.getTimestamp()));
		int[] time = numbers(timeField.getText(), 2);
		// Hours must be 0 to 23 and minutes 0 to 59; otherwise the old time stays.
		if (time != null && time[0] < 24 && time[1] < 60) {
			c.set(Calendar.HOUR_OF_DAY, time[0]);
			c.set(Calendar.MINUTE, time[1]);
		}
		int[] date = numbers(dateField.getText(), 3);
		if (date != null && date[0] >= 1 && date[0] <= 31 && date[1] >= 1 && date[1] <= 12) {
			// The day goes to 1 first, so changing year and month never starts from a day the new
			// month lacks. Without it, day 31 moved to February would roll over.
			c.set(Calendar.DATE, 1);
			// A two-digit year is taken as 2000 plus the number.
			c.set(Calendar.YEAR, date[2] < 100 ? 2000 + date[2] : date[2]);
			c.set(Calendar.MONTH, date[1] - 1);
			c.set(Calendar.DATE, date[0]);
		}
		long timestamp = c.getTime().getTime();
		String label = labelField.getText();
		if (entry.getKind() == 0) {
			// The factors, dose and food are taken unchanged from the old record.
			return new ModelEntry(entry.getItemId(), timestamp, label, readSugar(sugarField),
					readSugar(targetField), entry.getStyle(), entry.getWeight(), entry.getContent());
		}
		if (entry.getKind() == 1) {
			return new ModelEntry(entry.getItemId(), timestamp, label, readSugar(sugarField));
		}
		return new ModelEntry(entry.getItemId(), timestamp, label);
	}

	// the first count groups of digits of text, or null when there are fewer
	private static int[] numbers(String text, int count) {
		// Any non-digit separates groups: "9:5" and "9.5" both give 9 and 5. Groups after count
		// are ignored.
		int[] result = new int[count];
		int found = 0;
		int i = 0;
		while (found < count && i < text.length()) {
			if (Character.isDigit(text.charAt(i))) {
				int value = 0;
				while (i < text.length() && Character.isDigit(text.charAt(i))) {
					value = value * 10 + (text.charAt(i) - '0');
					i++;
				}
				result[found++] = value;
			} else {
				i++;
			}
		}
		return found == count ? result : null;
	}
}
