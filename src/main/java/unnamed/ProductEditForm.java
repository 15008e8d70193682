package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

import org.drarerel.mobile.DCJmobile;

/**
 * Product editor, the body of the product dialogs: name, protein, fat, carbs (per 100 g), GI and
 * group. getProduct gives a new product with the typed values; the caller decides what to keep.
 */
public final class ProductEditForm extends Panel {

	private final SortableItem product;
	private final Vector groups;
	private final Timer2 nameField;
	private final Timer2 proteinField;
	private final Timer2 fatField;
	private final Timer2 carbsField;
	private final Timer2 giField;
	private final ChoiceGroup groupChoice;

	public ProductEditForm(SortableItem product, DCJmobile app) {
		super(new BoxLayout(BoxLayout.Y_AXIS));
		this.product = product;
		groups = app.getGroups();
		nameField = new Timer2(product.getLabel());
		// Numbers are shown with one decimal, the precision they are parsed back with.
		proteinField = numberField(String.valueOf(Digits.format(product.getFirst(), 1)));
		fatField = numberField(String.valueOf(Digits.format(product.getSecond(), 1)));
		carbsField = numberField(String.valueOf(Digits.format(product.getThird(), 1)));
		giField = numberField(String.valueOf(product.getPercent()));
		groupChoice = new ChoiceGroup();
		for (int i = 0; i < groups.size(); i++) {
			HistoryItem group = (HistoryItem) groups.elementAt(i);
			groupChoice.append(group.getName());
			// The group whose id matches the product's is selected; with no match the selection is
			// left untouched.
			if (group.getId() == product.getGroupId()) {
				groupChoice.setSelectedIndex(i);
			}
		}
		if (Environment.getInstance().isTouchScreen()) {
			Editor.attach(nameField, DCJmobile.createRusTxtKeyboard());
			// One numbers keyboard is shared by all four number fields.
			Editor numbers = DCJmobile.createNumbersKeyboard();
			Editor.attach(proteinField, numbers);
			Editor.attach(fatField, numbers);
			Editor.attach(carbsField, numbers);
			Editor.attach(giField, numbers);
		}
		addComponent(new LabelItem("Название"));
		addComponent(nameField);
		addComponent(new LabelItem("Белки, г"));
		addComponent(proteinField);
		addComponent(new LabelItem("Жиры, г"));
		addComponent(fatField);
		addComponent(new LabelItem("Углеводы, г"));
		addComponent(carbsField);
		addComponent(new LabelItem("ГИ"));
		addComponent(giField);
		addComponent(new LabelItem("Группа"));
		addComponent(groupChoice);
	}

	// a field for a number, with the decimal constraint as on the menu screen
	private static Timer2 numberField(String text) {
		Timer2 field = new Timer2(text);
		field.setConstraint(TextField.DECIMAL);
		return field;
	}

	/**
	 * A new product with the typed values, the weight of the edited one and the chosen group
	 * (the edited product's group when nothing is chosen).
	 */
	public final SortableItem getProduct() {
		int groupId = product.getGroupId();
		int index = groupChoice.getSelectedIndex();
		// An index outside the groups, such as -1 with nothing chosen, keeps the edited product's
		// group.
		if (index >= 0 && index < groups.size()) {
			groupId = ((HistoryItem) groups.elementAt(index)).getId();
		}
		// The weight comes from the edited product, not from a field; GI is parsed with no
		// decimals and cut to int.
		return new SortableItem(new WeightedScore(nameField.getText(),
				Digits.parseField(proteinField, 1), Digits.parseField(fatField, 1),
				Digits.parseField(carbsField, 1), (int) Digits.parseField(giField, 0),
				product.getWeight()), groupId);
	}
}
