/*
 * Builds and runs a menu screen where the user enters the weights of the products to be eaten and
 * sees the resulting doses. start builds the layout once: a summary grid on top, a scrollable list
 * with one InputPanel row per menu entry, and a bottom area that holds either the coefficients
 * panel or the sugar input panel. recalculate is the hub that every command, panel swap and
 * listener goes through: it copies the coefficient and sensitivity fields into the user's factors,
 * parses each row's weight into the matching menu entry, and sums the entries. It then writes the
 * row texts, the summary fields and the form title. rowItems and app.getMenu() are parallel by
 * index, so every method that adds or removes a product updates both together. The static
 * accessors at the end expose private state and actions to the listener classes.
 */
package org.drarerel.mobile;

import java.util.Vector;

import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.SortableItem;
import unnamed.ModelEntry;
import unnamed.DoseCalculation;
import unnamed.WeightedScore;
import unnamed.Digits;
import unnamed.NumberConstraint;
import unnamed.NumberField;
import unnamed.Editor;
import unnamed.AlignBox;
import unnamed.ProductEditForm;
import unnamed.SortUtil;
import unnamed.EntryForm;
import unnamed.SequentialLayoutGroup;
import unnamed.SugarCorrection;
import unnamed.DoseCalculator;
import unnamed.BorderLayout;
import unnamed.SingleSelection;
import unnamed.Task;
import unnamed.Environment;
import unnamed.Bitmap;
import unnamed.RadioItem;
import unnamed.Timer2;

/**
 * ProductMenuForm is the screen where the user sets the weight of the products for the current dose
 * 
 * @see HelpableForm
 */
public final class ProductMenuForm extends HelpableForm implements unnamed.ActionListener {
	
	/**
	 * Command actions; the number passed to each one is the value that actionPerformed switches
	 * on, so these numbers must stay distinct and match its case labels.
	 */
	private final static unnamed.Action removeOldCmd = new unnamed.Action("Убр. старые", 20);
	private final static unnamed.Action clearCmd = new unnamed.Action("Очистить", 21);
	private final static unnamed.Action removeProductCmd = new unnamed.Action("Убр. прод.", 22);
	private final static unnamed.Action newProductCmd = new unnamed.Action("Нов. прод.", 23);
	private final static unnamed.Action roundDoseCmd = new unnamed.Action("Округл. дозу", 26);

	private final static unnamed.Action addRecordCmd = new unnamed.Action("Доб. запись", 28);
	private final static unnamed.Action timerCmd = new unnamed.Action("Таймер", 27);
	
	/**
	 * Buttons for every confirmation dialog in this form; callers treat the dialog as confirmed
	 * only when the returned action's value equals 24, so changing yesCmd's number would break
	 * each of those checks.
	 */
	private final static unnamed.Action yesCmd = new unnamed.Action("Да", 24);
	private final static unnamed.Action noCmd = new unnamed.Action("Нет", 25);
	
	/**
	* summary item showing the fast dose of the menu
	*/
	private unnamed.LabelItem bdTotalField;
	/**
	* summary item showing the slow dose of the menu
	*/
	private unnamed.LabelItem mdTotalField;
	/**
	* summary item showing the total dose of the menu
	*/
	private unnamed.LabelItem totalField;
	/**
	* summary item showing the menu totals in the selected information mode
	*/
	private unnamed.LabelItem formulaField;
	
	/**
	* item for user edit k1 coefficient
	*/
	private NumberField coefAField;
	
	/**
	* item for user edit k2 coefficient
	*/
	private NumberField coefBField;
	
	/**
	* item for user edit bread unit (ХЕ) value
	*/
	private NumberField coefCField;
	
	/**
	* item for user edit current sugar
	*/
	private Timer2 bdInputItem;
	
	/**
	* item for user edit target sugar
	*/
	private Timer2 mdInputItem;
	
	/**
	* item for user edit CEI
	*/
	private Timer2 ceiInputItem;
	
	/**
	* panel with one row per menu product
	*/
	
	private unnamed.Panel  productList;
	/**
	* coefficients panel and sugar input panel, swapped at the bottom of the form
	*/
	private unnamed.Panel  coefficientsPanel;
	/**
	 * Built in start alongside coefficientsPanel, but added to container only when showInputPanel
	 * swaps the two.
	 */
	private unnamed.Panel  sugarInputPanel;
	/**
	 * Scrollable panel holding productList in its Center and whichever bottom panel is active in
	 * its South; the panel swaps replace its South child.
	 */
	private unnamed.Panel container;
	/**
	 * Assigned from the MIDlet in start; every command method dereferences it, so they rely on
	 * start having run with toTop true first.
	 */
	private DCJmobile app;
	/**
	 * One InputPanel per menu entry, in the same order as app.getMenu(); recalculate and the
	 * remove methods index both with the same i, so the two must always be the same length.
	 */
	private Vector rowItems = null;
	/**
	 * numbers keyboard handler
	 */
	private Editor numbersKeyboard;
	
	
	/**
	 * numbers keyboard handler used by the sugar fields
	 */
	private Editor decimalKeyboard;
	
	/**
	* flag read and set by the field listeners
	*/
	private boolean refreshing = false;
	
	//listener attached to all editable fields of the form
	private unnamed.ActionListener commandListener  = 
		new ToggleListener(this);
	
	/**
	 * Static title; recalculate overwrites the form title with the same word plus status markers.
	 */
	public final String getTitle() {
		return "Меню";
	}
	
	public final String getSubtitle() {
		return "menu";
	}

	/**
	 * On first entering, builds the screen and fills it with the products of the menu.
	 * The menu is recalculated on every entering.
	 */
	
	@Override
	protected final void start(MIDlet midlet, boolean toTop) {
		// toTop true builds the whole screen and reads the stored menu; toTop false skips all
		// building and only recalculates from the fields already on screen.
		if (toTop) {
			//initialize numbers listener
			final Environment display = Environment.getInstance();
			// Keyboards exist only on touch screens; elsewhere both stay null. They must be
			// created before buildInputPanel and buildCoefPanel below, which attach them under the
			// same touch-screen check.
			if (display.isTouchScreen()) {
				numbersKeyboard = DCJmobile.createNumbersKeyboard();
				decimalKeyboard = DCJmobile.createNumbersKeyboard();
				numbersKeyboard.setListener(new ConfirmSettingsListener(this));
				decimalKeyboard.setListener(new ConfirmResetListener(this));
			}
		
			// A fresh vector for each build; the rows are rebuilt from the menu in the loop below.
			rowItems = new Vector();
			app = (DCJmobile)midlet;
			form.setLayout(new BorderLayout());
	
			unnamed.Panel summary = new unnamed.Panel();
			unnamed.LabelItem bdCaption = new unnamed.LabelItem("Б");
			unnamed.LabelItem mdCaption = new unnamed.LabelItem("М");
			unnamed.LabelItem totalCaption = new unnamed.LabelItem("С");
			unnamed.LabelItem formulaCaption = new unnamed.LabelItem("И");
			bdTotalField = createSummaryField();
			mdTotalField = createSummaryField();
			totalField = createSummaryField();
			// On touch screens the fourth summary cell is a non-focusable button routed to
			// ScreenBackListener; otherwise it is a ticker text view. Either way it is stored in
			// formulaField, so recalculate's setText works for both.
			if (display.isTouchScreen()) {
				unnamed.Button equalsCommand = new unnamed.Button("===");
				equalsCommand.setAlignment(4);
				equalsCommand.setFocusable(false);
				equalsCommand.setListener(new ScreenBackListener(this));
				formulaField = equalsCommand;
			} else {
				formulaField = createSummaryField();
				formulaField.setTickerEnabled(true);
				formulaField.startTicker(unnamed.Registry.getInstance().getPainter().getRepeatDelay(), true);
			}
		
			unnamed.Settings summaryItemsLayout = new unnamed.Settings(summary);
			summary.setLayout(summaryItemsLayout);
			summaryItemsLayout.setAutoCreateGaps(true);
		
			// Field widths run from 0 (50 for totalField) up to Short.MAX_VALUE, so fields stretch
			// while captions keep their preferred size.
			summaryItemsLayout.setHorizontalGroup(summaryItemsLayout.createParallelGroup().addGroup(
					summaryItemsLayout.createSequentialGroup().addItem(bdCaption).addItemSized(bdTotalField, 0, -1, Short.MAX_VALUE).addItem(mdCaption).addItemSized(mdTotalField, 0, -1, Short.MAX_VALUE))
					.addGroup(summaryItemsLayout.createSequentialGroup().addItem(totalCaption).addItemSized(totalField, 50, -1, Short.MAX_VALUE).addItem(formulaCaption).addItemSized(formulaField, 0, -1, Short.MAX_VALUE)));
		
			summaryItemsLayout.setVerticalGroup(summaryItemsLayout.createSequentialGroup().addGroup(
					summaryItemsLayout.createParallelGroup().addItem(bdCaption).addItem(bdTotalField).addItem(mdCaption).addItem(mdTotalField)
				).addGroup(
					summaryItemsLayout.createParallelGroup().addItem(totalCaption).addItem(totalField).addItem(formulaCaption).addItem(formulaField)
			));
		
			// The summary sits in the form's North region and stays fixed while the Center
			// container scrolls.
			summary.getStyle().setBorder(unnamed.Border.getDefault());
			form.add("North", summary);
		
			// Vertical box of product rows; its order must match app.getMenu().
			productList = new unnamed.Panel(new unnamed.BoxLayout(unnamed.BoxLayout.Y_AXIS));
			
			// One row per menu entry. A positive weight is formatted with zero decimals and cast
			// to int, so 152.4 is shown as a whole number; a weight of zero or less leaves the
			// field empty, which recalculate reports with a * in the title.
			for(int i=0; i<app.getMenu().size(); i++) {
				InputPanel menuItem = new InputPanel(this);
				menuItem.label.setText(((unnamed.CellItem)app.getMenu().elementAt(i)).getLabel());
				float w = ((unnamed.CellItem)app.getMenu().elementAt(i)).getWeight();
				menuItem.weightField.setText(w>0 ? ""+(int)Digits.format(w, 0) : "");
				rowItems.addElement(menuItem);
				productList.addComponent(menuItem);
			}
		
			// The coefficients panel goes into South first. The sugar panel is built now so that
			// bdInputItem, mdInputItem and ceiInputItem exist before any command or recalculate
			// reads them.
			container = new unnamed.Panel(new BorderLayout());
			container.setScrollable(true);
			container.add("Center", productList);
			coefficientsPanel = buildCoefPanel();
			sugarInputPanel = buildInputPanel();
			container.add("South", coefficientsPanel);
			form.add("Center", container);
	
			/*
			 * initialize coefficients in coefficients subview
			 */
			
			form.setScrollable(false);
			// Seeds the coefficient fields from the user's factors. This has to happen before
			// recalculate, which casts each field's value to Float and writes it back into the
			// factors.
			coefAField.setValue(new Float(app.getUser().getFactors().getScaleValue(false)));
			coefBField.setValue(new Float(app.getUser().getFactors().getOffset()));
			coefCField.setValue(new Float(app.getUser().getFactors().getLimitValue(false)));

			
			// Command order here is the order they are added to the form's menu.
			form.addCommand(addRecordCmd);
			form.addCommand(timerCmd);
			form.addCommand(newProductCmd);
			form.addCommand(roundDoseCmd);
			form.addCommand(removeOldCmd);
			form.addCommand(clearCmd);
			form.addCommand(removeProductCmd);

			form.addCommandListener(this);
		}
		// Runs on every entry, re-deriving weights, factors and totals from the current field
		// contents and refreshing the title markers.
		recalculate();		
	}
	
	/**
	 * Function for handle menu commands.
	 * some of them described in javadoc for corresponding functions.
	 */

	public final void actionPerformed(unnamed.FlaggedValue cmd) {

		// Dispatches on the action's numeric value; 24 and 25 (Yes/No) and any other value have no
		// case and are ignored.
		switch (cmd.getAction().getValue()) {
  		case 20:
			removeOutdatedProducts();
			break;
  		case 21:
  			clearMenu();
  			break;
  		case 22:
  			removeSelectedProduct();
  			break;
  		case 23:
  			addNewProduct();
  			break;
  		case 26:
  			roundDose();
  			break;
  		case 28:
  			saveToDiary();
  			break;
  		case 27:
  			newAlarm();
  			break;
		}
	}

	/**
	 * Removes the menu products that do not come from the products base
	 */
	private void removeOutdatedProducts() {
		// Runs before the fields below are reloaded from the user's factors.
		app.calcCoefsbyTime();
		boolean removed = false;
		// Walks from the end so that removing index size-1 never shifts entries not yet visited.
		// For example, with three entries where entries 0 and 2 have a negative index, size 3
		// removes entry 2, size 2 keeps entry 1, and size 1 removes entry 0, leaving one row.
		for (int size = app.getMenu().size(); size > 0; size--) {
			if (((unnamed.CellItem)app.getMenu().elementAt(size - 1)).getIndex() < 0) {
				app.getMenu().removeElementAt(size - 1);
				productList.removeComponent((unnamed.Panel)rowItems.elementAt(size - 1));
				rowItems.removeElementAt(size - 1);
				removed = true;
			}
		}
		// When nothing was removed, the sugars, coefficients and totals are left untouched.
		if (removed) {
			productList.revalidate();
			if (app.getMenu().size() > 0) {
				((InputPanel)rowItems.elementAt(0)).weightField.requestFocus();
			}
			// Both the current and the target sugar are reset to the user's default target sugar.
			app.getUser().setCurrentSugar(app.getUser().getDefaultTargetSugar());
			app.getUser().setTargetSugar(app.getUser().getDefaultTargetSugar());
			coefAField.setValue(new Float(app.getUser().getFactors().getScaleValue(false)));
			coefBField.setValue(new Float(app.getUser().getFactors().getOffset()));
			// Uses the same formatting as buildInputPanel: sugars with one decimal, sensitivity
			// with two in mmol units and otherwise one. recalculate and checkSugarDrop parse these
			// fields back with matching precision.
			bdInputItem.setText(""+Digits.format(
									new DoseCalculator(app.getUser().getCurrentSugar()).
											getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
									1));
			mdInputItem.setText(""+Digits.format(
									new DoseCalculator(app.getUser().getTargetSugar()).
											getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
									1));
			ceiInputItem.setText(""+Digits.format(
					new DoseCalculator(app.getUser().getFactors().getSensitivity()).
							getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
					app.getUser().isMmolUnits()?2:1));
			recalculate();
		}
	}

	/**
	 * Creates a new base product from the menu totals
	 */
	private void addNewProduct() {
		// An empty menu does nothing. The new product is built from recalculate's totals and given
		// the id of the first group, so at least one group must exist.
		if (!app.getMenu().isEmpty()) {
			SortableItem newProduct = new SortableItem(recalculate(),
					((unnamed.HistoryItem)app.getGroups().elementAt(0)).getId());
			newProduct.setLabel("Новый продукт");
			ProductEditForm editor = new ProductEditForm(newProduct, app);
			// Modal dialog; the product is kept only if the user confirms with Yes (value 24).
			if (Task.show("Новый продукт", editor,
					new unnamed.Action[]{yesCmd,noCmd}).getValue() == 24) {
				SortableItem edited = editor.getProduct();
				// The weight is forced to 100 after editing. A product whose label was cleared in
				// the editor is dropped.
				edited.setWeight(100.0F);
				if (edited.getLabel().length() > 0) {
					app.getProds().addElement(edited);
					// Resorts the base in sort mode 1 after the append, then flags the products
					// form for refresh and the base for saving.
					SortUtil.setSortMode(1);
					SortUtil.sort(app.getProds());
					app.shouldRefreshProductsForm();
					app.setNeedSaveBase();
				}
			}
		}
	}

	/**
	 * Asks for a delay in minutes and sets the dose reminder; zero delay cancels it
	 */
	private void newAlarm() {
		// Builds the dialog: a delay field prefilled with 30 and a checkbox passed on to
		// enableAlarm.
		unnamed.Panel alarmPanel = new unnamed.Panel(new unnamed.BoxLayout(unnamed.BoxLayout.Y_AXIS));
		alarmPanel.addComponent(new unnamed.LabelItem("Пауза"));
		NumberField delayField = new NumberField("##");
		if (Environment.getInstance().isTouchScreen()) {
			Editor.attach(delayField, DCJmobile.createNumbersKeyboard());
		}
		delayField.setValue("30");
		alarmPanel.addComponent(Digits.createLabeledRow("минут:", delayField, 80));
		unnamed.CheckBox backgroundCheck = new unnamed.CheckBox("Уйти в фон");
		alarmPanel.addComponent(backgroundCheck);
		// Reads the delay only on Yes (value 24); No leaves any existing reminder as it is.
		if (24 == Task.show("Таймер", alarmPanel, new unnamed.Action[]{yesCmd,noCmd}).getValue()) {
			// The field format "##" allows at most two digits; an empty field reads as zero. Zero
			// cancels the reminder and does not schedule one.
			int minutes = Integer.parseInt("0" + (String)delayField.getValue());
			if (minutes == 0) {
				app.cancelAlarm();
				return;
			}
			// With at most two digits the delay is 99 minutes or less, so the int product stays
			// small; for example, 30 minutes adds 1,800,000 ms to the current time.
			app.getUser().setAlarmTime(System.currentTimeMillis() + minutes * 60 * 1000);
			// The reminder text copies the summary fields as last set by recalculate, so it shows
			// the doses on screen at that moment.
			app.getUser().setAlarmMessage("БД:" + bdTotalField.getText() +
					"\nМД:" + mdTotalField.getText() +
					"\nВсего:" + totalField.getText());
			app.enableAlarm(backgroundCheck.isSelected());
		}
	}

	/**
	* Opens the record editor for the current menu and, if confirmed,
	* adds the record and the menu products to the diary.
	* The record time is the current time shifted by the user's hour offset.
	*/
	
	private void saveToDiary() {
		// An empty menu saves nothing.
		if (app.getMenu().isEmpty()) {
			return;
		}
		
		// Refreshes the factors and menu weights from the fields first, and supplies the summed
		// product that becomes the record's food.
		WeightedScore total = recalculate();
		
		// Sugars are re-parsed from the text fields rather than taken from the user object, so the
		// record uses exactly what is displayed.
		DoseCalculator bd = new DoseCalculator();
		bd.setDisplayValue(Digits.parseField(bdInputItem, 1), app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated());

		DoseCalculator md = new DoseCalculator();
		md.setDisplayValue(Digits.parseField(mdInputItem, 1), app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated());
		
		SugarCorrection initialValues = new SugarCorrection(bd, md,
				app.getUser().getFactors());
		
		DoseCalculation data = new DoseCalculation(total, app.getUser().getFactors(), initialValues);
		// -1 as the id and the current time shifted by getDiaryHours hours; for example, an offset
		// of 3 moves the time 10,800,000 ms ahead.
		ModelEntry addRecFile = new ModelEntry(
				-1,
				System.currentTimeMillis()+app.getUser().getDiaryHours()*1000*60*60,
				"",	// note
				bd.getValue(),
				md.getValue(),
				new unnamed.Spacing(app.getUser().getFactors()),
				data.getTotalDose(),
				total
		);
	
		EntryForm addRecConf = new EntryForm(addRecFile, app.getUser());
	
		if (24 ==
			Task.show("Новое событие",
				addRecConf,
				new unnamed.Action[]{yesCmd,noCmd}
		).getValue()) {
		
			// The diary stores the editor's result, which may differ from addRecFile if the user
			// changed it in the dialog.
			ModelEntry addRec = addRecConf.getResult();
			app.getDiary().addElement(addRec);
			// Each menu entry is copied into a CellItem with index -1, whose state is set to the
			// new record's item id so the diary rows link back to that record.
			for (int i=0; i<app.getMenu().size(); i++) {
				WeightedScore mPr = (WeightedScore)app.getMenu().elementAt(i);
				unnamed.CellItem addDR = new unnamed.CellItem(mPr.getLabel(), mPr.getFirst(), mPr.getSecond(), mPr.getThird(), mPr.getPercent(), mPr.getWeight(), -1);
				addDR.setState(addRec.getItemId());
				app.getDiaryRecs().addElement(addDR);
			}
			app.shouldRefreshDiary();
			app.setNeedSaveDiary();
		}
	}
	
	/**
	 * roundDose offers to change the weight of the selected product so that
	 * the total dose reaches the nearest rounding step (set by the user) upwards or downwards.
	 */
	
	private void roundDose() {		
		// The product to adjust is the first row whose isValid() returns true; if no row
		// qualifies, the method does nothing.
		int pos = -1;
		for(int i=0; i<app.getMenu().size(); i++) {
			if(((InputPanel)rowItems.elementAt(i)).isValid()) {
				pos = i;
				break;
			}
		}
		
		if(pos>=0) {
			WeightedScore chosenProd = (unnamed.CellItem)app.getMenu().elementAt(pos);
			// Products whose third value is below 2 are refused with an information dialog, since
			// a small per-100 g change would need a very large weight change.
			if(chosenProd.getThird()<2) {
				unnamed.EditField msg =
					new unnamed.EditField("У продукта "+
					chosenProd.getLabel()+
					" слишком мало углеводов в составе.\n" +
					"используйте продукт более богатый углеводами");
				msg.setEditable(false);
				Task.show("Округление", msg, new unnamed.Action[]{new unnamed.Action("Ok")}, 4, null);
				return;
			}

			// The current total dose uses the stored current and target sugars, not the text
			// fields.
			final WeightedScore currDose = recalculate();
			
			final SugarCorrection currCe = new SugarCorrection(
					new DoseCalculator(app.getUser().getCurrentSugar()), new DoseCalculator(app.getUser().getTargetSugar()), app.getUser().getFactors()
			);
			
			final DoseCalculation calcCurrDh = new DoseCalculation(currDose, app.getUser().getFactors(), currCe);

			// dose change caused by 100 g more of the chosen product
			WeightedScore incDose = new WeightedScore(
					chosenProd
			);
			incDose.setWeight(chosenProd.getWeight()+100);
			
			// Dose at the weight plus 100 minus dose at the current weight, giving the dose change
			// per 100 g of this product; it is the divisor of both gram values below.
			final float chosenProdDeltaBU = new DoseCalculation(incDose, app.getUser().getFactors(), currCe).getTotalDose() -
			                    new DoseCalculation(chosenProd, app.getUser().getFactors(), currCe).getTotalDose();
			
			// Worked case: total dose 3.3 with step 0.5 gives floatPart 0.3, cRV 0.5, maxBolus
			// 3.5, upSpace 0.2 and downSpace 0.3. If 100 g adds 2.0, the offers become +10 g and
			// -15 g.
			final float floatPart = calcCurrDh.getTotalDose() - (float)Math.floor(calcCurrDh.getTotalDose());
			float roundVal = 1;
			// User setting codes 1 to 5 map to steps from 1 down to 0.05; any other code uses 1.
			switch (app.getUser().getDoseRounding()) {
			case 1: roundVal = 1.0F;break;
			case 2: roundVal = 0.5F;break;
			case 3: roundVal = 0.25F;break;
			case 4: roundVal = 0.1F;break;
			case 5: roundVal = 0.05F;break;
			default: roundVal = 1.0F;
			}
			// cRV becomes the smallest step multiple not below floatPart. When the dose is already
			// whole, cRV stays 0, so upSpace is 0 and downSpace equals one full step.
			float cRV=0;
			while(cRV < floatPart) cRV+=roundVal;
			
			float maxBolus = (float)Math.floor(calcCurrDh.getTotalDose()) + cRV;
			float upSpace = maxBolus - calcCurrDh.getTotalDose();
			float downSpace = (calcCurrDh.getTotalDose()-(float)Math.floor(calcCurrDh.getTotalDose())) - (cRV-roundVal);
			// Because the divisor is the dose per 100 g, 100*space/delta is the number of grams to
			// add or remove, which is how the radio items label it.
			float maxUpPersent = 100.0F*upSpace/chosenProdDeltaBU;
			float maxDownPersent = 100.0F*downSpace/chosenProdDeltaBU;
			
			final unnamed.LabelItem selectedProdName = new unnamed.LabelItem(chosenProd.getLabel());
			final unnamed.LabelItem selectedProdOrigWeight = new unnamed.LabelItem("Текущ. вес "+
					(int)Digits.format(
							chosenProd.getWeight(),
							0));
			
			final unnamed.LabelItem roundInfo = new unnamed.LabelItem("Округл. до "+roundVal);
			// Both directions are offered in one single-selection group, with the upward change
			// preselected.
			final RadioItem upCheck = new RadioItem(" +"+Digits.format(
					maxUpPersent,
					1)+" гр.");
			final RadioItem downCheck = new RadioItem(" -"+Digits.format(
					maxDownPersent,
					1)+" гр.");
			final SingleSelection confCheck = new SingleSelection();
			confCheck.addItem(upCheck);
			confCheck.addItem(downCheck);
			upCheck.setSelected(true);
			
			final unnamed.Panel changeWeightConfirm = new unnamed.Panel(new unnamed.BoxLayout(unnamed.BoxLayout.Y_AXIS));
			changeWeightConfirm.addComponent(selectedProdName);
			changeWeightConfirm.addComponent(selectedProdOrigWeight);
			changeWeightConfirm.addComponent(roundInfo);
			changeWeightConfirm.addComponent(upCheck);
			changeWeightConfirm.addComponent(downCheck);
			if(24 == 
				Task.show("Округление",
				changeWeightConfirm,
				new unnamed.Action[]{yesCmd,noCmd}).getValue()) {
				// The new weight is written back as text into the row's weight field, and
				// recalculate parses it into the menu entry. For example, 152 plus 10 becomes
				// "162.0".
				InputPanel selectedRI = (InputPanel)rowItems.elementAt(pos);
				Timer2 toChange = selectedRI.weightField;
				if(upCheck.isSelected()) {
					toChange.setText(
							""+
								(Digits.parseField(toChange, 0)+maxUpPersent));
				} else {
					toChange.setText(""+
							(Digits.parseField(toChange, 0)-maxDownPersent));
				}
				recalculate();
			}
		}
	}
	
	
	/**
	 * Clear menu mean firstly deselect in the products base the products of the menu and secondly 
	 * remove all data from menu
	 */
	
	private void clearMenu() {
		// Runs first, as in removeOutdatedProducts, before the fields are reloaded from the
		// factors.
		app.calcCoefsbyTime();
		// For each entry that came from the base (index 0 or more), the first base product with a
		// matching id is marked inactive; entries with a negative index are skipped.
		for(int i=0; i<app.getMenu().size(); i++) {
			//deselect prod in prod list if prod come from there
			int toRem = ((unnamed.CellItem)app.getMenu().elementAt(i)).getIndex();
			if(toRem >=0 )
				for(int j=0; j<app.getProds().size(); j++) {
					if(toRem == ((SortableItem)app.getProds().elementAt(j)).getId()) {
						((SortableItem)app.getProds().elementAt(j)).setActive(false);
						break;
					}
				}
		}
			
		// Empties the menu, the visible rows and rowItems together so they stay parallel, then
		// resets the sugars and fields exactly as removeOutdatedProducts does.
		app.getMenu().removeAllElements();
		productList.removeAll();
		rowItems.removeAllElements();
		productList.revalidate();
		app.getUser().setCurrentSugar(app.getUser().getDefaultTargetSugar());
		app.getUser().setTargetSugar(app.getUser().getDefaultTargetSugar());
		coefAField.setValue(new Float(app.getUser().getFactors().getScaleValue(false)));
		coefBField.setValue(new Float(app.getUser().getFactors().getOffset()));

		bdInputItem.setText(""+Digits.format(
								new DoseCalculator(app.getUser().getCurrentSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		mdInputItem.setText(""+Digits.format(
								new DoseCalculator(app.getUser().getTargetSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		ceiInputItem.setText(""+Digits.format(
				new DoseCalculator(app.getUser().getFactors().getSensitivity()).
						getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
				app.getUser().isMmolUnits()?2:1));

		recalculate();
	}
	
	/**
	 * removeSelectedProduct removes the selected product from the menu.
	 * If the product came from the products base, it is deselected there.
	 */
	
	private void removeSelectedProduct() {
		// Uses the same row search as roundDose: the first row whose isValid() returns true.
		int pos = -1;
		for(int i=0; i<app.getMenu().size(); i++) {
			if(((InputPanel)rowItems.elementAt(i)).isValid()) {
				pos = i;
				break;
			}
		}
		
		if(pos>=0) {
			// A product that came from the base is marked inactive there before it leaves the
			// menu.
			int toRem = ((unnamed.CellItem)app.getMenu().elementAt(pos)).getIndex();
			if(toRem >= 0)
				for(int i=0; i<app.getProds().size(); i++) {
					if(toRem == ((SortableItem)app.getProds().elementAt(i)).getId()) {
						((SortableItem)app.getProds().elementAt(i)).setActive(false);
						break;
					}
				}
			//remove it from menu
			app.getMenu().removeElementAt(pos);
			productList.removeComponent((unnamed.Panel)rowItems.elementAt(pos));
			rowItems.removeElementAt(pos);
			productList.revalidate();
			// Focus stays at the same index, or moves back one if the last row was removed; for
			// example, removing row 2 of 3 leaves two rows and focuses row 1.
			if(!rowItems.isEmpty()) {
				if(pos==rowItems.size()) {
					pos--;
				}
				((InputPanel)rowItems.elementAt(pos)).weightField.requestFocus();
			}
			recalculate();
		}
	}

	/**
	 * this method stores the coefficients, updates the information shown for every product in the menu panel
	 * and shows the summary for all products.
	 * 
	 * @return sum of all menu products
	 */
	private WeightedScore recalculate() {
		// The coefficient fields must hold Float values, as set in start; the ХЕ value goes into
		// both setScaleAndLimit and setLimit.
		float uia = (Float)coefAField.getValue();
		float ceu = (Float)coefCField.getValue();
	
		app.getUser().getFactors().setScaleAndLimit(uia, ceu, false);
		app.getUser().getFactors().setOffset( ((Float)coefBField.getValue()).floatValue()  );

		app.getUser().getFactors().setLimit(ceu);
	
		// Sensitivity is parsed with two decimals and converted from display units into the stored
		// value.
		DoseCalculator currCei = new DoseCalculator();
		currCei.setDisplayValue(Digits.parseField(ceiInputItem, 2), app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated());
		app.getUser().getFactors().setSensitivity(currCei.getValue());
	
		WeightedScore summary = new WeightedScore();
		// set when any weight field is empty
		boolean specParse = false;
		for(int i=0; i<app.getMenu().size(); i++) {
			// Once any row's weight field is empty, specParse stays true for the rest of the loop.
			specParse = 
				((InputPanel)rowItems.
						elementAt(i)).weightField.getText().length() == 0 ? 
								true :
									(specParse ? true :false);
			
			// The weight fields are the source for the menu weights: every call overwrites each
			// entry's weight with the parsed field value.
			float weight = Digits.parseField(((InputPanel)rowItems.
					elementAt(i)).weightField, 0);
			((WeightedScore)app.getMenu().
					elementAt(i)).
					setWeight(weight);

			String bolus = "";
		
			// Row text depends on the info mode. Mode 0 joins the three weighted values with
			// dashes; mode 1 divides the third by the bread-unit limit; mode 2 shows the Simpson
			// sum as an integer; mode 3 shows this product's dose with a default-constructed
			// SugarCorrection. Any other mode shows "===".
			switch(app.getUser().getProductInfoMode()) {
			
			case 0: 
				bolus= ""+Digits.format(((WeightedScore)app.getMenu().elementAt(i)).getWeightedFirst(),1);
				bolus+="-";
				bolus+=""+Digits.format(((WeightedScore)app.getMenu().elementAt(i)).getWeightedSecond(),1);
				bolus+="-";
				bolus+=""+Digits.format(((WeightedScore)app.getMenu().elementAt(i)).getWeightedThird(),1);
				break;
			case 1:
				bolus= ""+Digits.format(((WeightedScore)app.getMenu().elementAt(i)).getWeightedThird()/app.getUser().getFactors().getLimitValue(false),1);
				break;
			case 2:
				bolus= ""+(int)Digits.format(((WeightedScore)app.getMenu().elementAt(i)).getSimpsonSum(),0);
				break;
			case 3:
				bolus= ""+Digits.format(new DoseCalculation((WeightedScore)app.getMenu().elementAt(i), app.getUser().getFactors(), new SugarCorrection()).getTotalDose(),1);
				break;
			default:
				bolus = "===";
			}
		
			((InputPanel)rowItems.elementAt(i)).summaryField.setText(bolus);

			// Each entry is merged into the running total after its weight is set, so the summary
			// reflects the weights just parsed.
			summary.merge((WeightedScore)app.getMenu().elementAt(i));
		}
	
		productList.repaint();
		DoseCalculator toSBD = new DoseCalculator(app.getUser().getCurrentSugar()); 
		DoseCalculator toSMD = new DoseCalculator(app.getUser().getTargetSugar());
		
		final SugarCorrection sumCe = new SugarCorrection(toSBD,toSMD,app.getUser().getFactors()); 
		
		final DoseCalculation sumDh = new DoseCalculation(
				summary, 
				app.getUser().getFactors(), 
				sumCe);
				
		// Rounding codes above 2 (steps 0.25, 0.1 and 0.05) show doses with two decimals; the rest
		// show one.
		int realExp = app.getUser().getDoseRounding()>2?2:1;
		// The B field is the fast food dose plus the correction dose; the M field is the slow food
		// dose plus the slow extra dose.
		bdTotalField.setText(""+Digits.format( sumDh.getFastFoodDose()+sumDh.getCorrectionDose() ,realExp));
		mdTotalField.setText(""+Digits.format( sumDh.getSlowFoodDose()+sumDh.getSlowExtraDose() ,realExp));
		totalField.setText(""+Digits.format( sumDh.getTotalDose(), realExp));
		// Modes 2 and 3 both show the total Simpson sum; any other mode leaves the field's
		// previous text unchanged.
		switch(app.getUser().getProductInfoMode()) {
		case 0: formulaField.setText(""+Digits.format(summary.getWeightedFirst(),1)+"-"+Digits.format(summary.getWeightedSecond(),1)+"-"+Digits.format(summary.getWeightedThird(),1));break;
		case 1: formulaField.setText(""+Digits.format(summary.getWeightedThird()/app.getUser().getFactors().getLimitValue(false),1));break;
		case 2: 
		case 3:formulaField.setText(""+(int)Digits.format(summary.getSimpsonSum(),0));
								   break;
		}
		
		// The title gets * when a weight is empty, Д when the correction dose is nonzero, and t
		// when an alarm is set. For example, an empty weight plus an active alarm gives "Меню *
		// t".
		String titleInfo = "Меню";
		titleInfo = specParse?titleInfo+" *":titleInfo;
		titleInfo = Math.abs(sumDh.getCorrectionDose())>0 ? titleInfo+" Д" :titleInfo;
		titleInfo = app.getUser().isAlarmSet() ? titleInfo+" t" :titleInfo;
			
		form.setTitle(titleInfo);
		return summary;
	}
	
	/**
	 * Create item for Summary information
	 * @return summary field
	 */
	
	private static unnamed.TextView createSummaryField() {
		// Shows "===" until the first recalculate; alignment 4 is the same as the buttons'.
		unnamed.TextView cboxinfo = new unnamed.TextView();

		cboxinfo.setText("===");
		cboxinfo.setTickerEnabled(true);
		cboxinfo.setAlignment(4);
		cboxinfo.getStyle().setBorder(unnamed.Border.ofNested(1));
		return cboxinfo;
	}
	
	/**
	 * Reads sugars and sensitivity from app.getUser(), so it may only run after app is assigned in
	 * start.
	 */
	private unnamed.Panel buildInputPanel() {
		unnamed.Panel inputPanel = new unnamed.Panel();

		unnamed.LabelItem bduiitem = new unnamed.LabelItem("С1");
		// The sugar fields accept decimal input; their text is parsed back with one decimal by
		// recalculate, saveToDiary and checkSugarDrop.
		bdInputItem = new NumericKeyListA(this);
		bdInputItem.setInputModeOrder(new String[]{"1+2"});
		bdInputItem.setInputMode("1+2");
		bdInputItem.setConstraint(TextField.DECIMAL);

		bdInputItem.setText(""+Digits.format(
								new DoseCalculator(app.getUser().getCurrentSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		unnamed.LabelItem mduiitem = new unnamed.LabelItem("С2");
		mdInputItem = new NumericKeyListB(this);
		mdInputItem.setInputModeOrder(new String[]{"1+2"});
		mdInputItem.setInputMode("1+2");
		mdInputItem.setConstraint(TextField.DECIMAL);
		mdInputItem.setText(""+Digits.format(
								new DoseCalculator(app.getUser().getTargetSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		
		// One change listener and one focus listener are shared by both sugar fields, which all
		// end up in checkSugarDrop or recalculate through the static accessors.
		ValueChangeListener listener = new ValueChangeListener(this);
		bdInputItem.addDataChangeListener(listener);
		mdInputItem.addDataChangeListener(listener);
		ListItemListener itemState = new ListItemListener(this);
		bdInputItem.addFocusListener(itemState);
		mdInputItem.addFocusListener(itemState);

		unnamed.LabelItem ceiLabel = new unnamed.LabelItem("ЦЕИ");
		ceiInputItem = new NumericKeyListC(this);
		ceiInputItem.setInputModeOrder(new String[]{"1+2"});
		ceiInputItem.setInputMode("1+2");
		ceiInputItem.setConstraint(TextField.DECIMAL);

		ceiInputItem.setText(""+Digits.format(
				new DoseCalculator(app.getUser().getFactors().getSensitivity()).
						getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
				app.getUser().isMmolUnits()?2:1));
		
		// All three fields share commandListener, the same instance the coefficient fields use.
		bdInputItem.addActionListener(commandListener);
		mdInputItem.addActionListener(commandListener);
		ceiInputItem.addActionListener(commandListener);
		
		/*
		 * set numbers listeners to edits
		 */
		if(Environment.getInstance().isTouchScreen()) {
			Editor.attach(bdInputItem, decimalKeyboard);
			Editor.attach(mdInputItem, decimalKeyboard);
			Editor.attach(ceiInputItem, numbersKeyboard);
		}

		unnamed.Settings inputLayout = new unnamed.Settings(inputPanel);
		inputPanel.setLayout(inputLayout);
		SequentialLayoutGroup horizontalGroup = inputLayout.createSequentialGroup(); 
		AlignBox verticalGroup = inputLayout.createParallelGroup();
		// On touch screens a non-focusable left arrow, 12 percent of the display width, is placed
		// before the fields and triggers ScreenCommandListener; auto gaps are turned on only in
		// that case.
		if(Environment.getInstance().isTouchScreen()) {
			unnamed.Button leftArrow = new unnamed.Button("<<");
			// A failure to load the icon is ignored; the finally block clears the text whether or
			// not the icon loaded.
			try {
				leftArrow.setIcon(Bitmap.createImage("/images/left.png"));
			} catch (Exception e) {
			} finally {
				//the arrow shows no text
				leftArrow.setText(null);				
			}
			leftArrow.setPreferredWidth(Environment.getInstance().getDisplayWidth()*12/100);
			leftArrow.setAlignment(4);
			leftArrow.setFocusable(false);
			leftArrow.setListener(new ScreenCommandListener(this));

			horizontalGroup = horizontalGroup.addItem(leftArrow);
			verticalGroup = verticalGroup.addItemSized(leftArrow,0, -1, Short.MAX_VALUE);
			inputLayout.setAutoCreateGaps(true);
		}

		// Two rows inside one parallel group: the two sugars side by side on the first row and
		// sensitivity on the second. The vertical group must list the same items.
		horizontalGroup = horizontalGroup.addGroup(inputLayout.createParallelGroup()
			.addGroup(inputLayout.createSequentialGroup()
					.addItem(bduiitem).addGap(1).addItemSized(bdInputItem,0, -1,Short.MAX_VALUE).addGap(3).addItem(mduiitem).addGap(1).addItemSized(
	mdInputItem,0, -1,Short.MAX_VALUE)).addGroup(inputLayout.createSequentialGroup().addItem(ceiLabel).addGap(2).addItemSized(ceiInputItem, 0, -1,Short.MAX_VALUE)));
		
	
		verticalGroup = verticalGroup.addGroup(inputLayout.createSequentialGroup()
				.addGroup(inputLayout.createParallelGroup().addItem(bduiitem).addItem(bdInputItem)
						.addItem(mduiitem).addItem(
	mdInputItem))
				.addGroup(inputLayout.createParallelGroup()
						.addItem(ceiLabel).addItem(ceiInputItem)));

		inputLayout.setHorizontalGroup(horizontalGroup);
		inputLayout.setVerticalGroup(verticalGroup);
		
		return inputPanel;
	}

	/**
	 * Builds the fields that start seeds and recalculate reads, so it must run before either.
	 */
	private unnamed.Panel buildCoefPanel() {
		unnamed.Panel coefPanel = new unnamed.Panel();
		unnamed.LabelItem uiLabel = new unnamed.LabelItem("k1");
		coefAField =
			new NumericKeyFieldA(this, "#.##");
		// One NumberConstraint instance is shared by all three coefficient fields.
		NumberConstraint constraint = new NumberConstraint();
		coefAField.setNumberConstraint(constraint);
		unnamed.LabelItem ukheLabel = new unnamed.LabelItem("k2");
		coefBField = new NumericKeyFieldB(this, "#.##");
		coefBField.setNumberConstraint(constraint);
		unnamed.LabelItem ceLabel = new unnamed.LabelItem("ХЕ");
		// Uses the same listener class as coefBField but with one decimal place and two integer
		// digits.
		coefCField = new NumericKeyFieldB(this, "##.#");
		coefCField.setNumberConstraint(constraint);

		//set listeners to coefficients items
		if(Environment.getInstance().isTouchScreen()) {
			Editor.attach(coefAField, numbersKeyboard);
			Editor.attach(coefBField, numbersKeyboard);
			Editor.attach(coefCField, numbersKeyboard);
			// On touch screens only coefAField has auto-open turned off; the other two keep the
			// default.
			Editor.setAutoOpen(coefAField, false);
		}
		
		coefAField.addActionListener(commandListener);
		coefBField.addActionListener(commandListener);
		coefCField.addActionListener(commandListener);

		/*
		 * build layout for coefficients edit area
		 */

		unnamed.Settings coefficientsLayout = new unnamed.Settings(coefPanel);
		coefPanel.setLayout(coefficientsLayout);
		SequentialLayoutGroup horizontalGroup = coefficientsLayout.createSequentialGroup();
		AlignBox verticalGroup = coefficientsLayout.createParallelGroup();
		
		horizontalGroup = horizontalGroup.addGroup(coefficientsLayout.createParallelGroup()
			.addGroup(coefficientsLayout.createSequentialGroup()
					.addItem(uiLabel).addGap(1).addItemSized(coefAField,0, -1,Short.MAX_VALUE).addGap(3).addItem(ukheLabel).addGap(1).addItemSized(coefBField,0, -1,Short.MAX_VALUE)).
					addGroup(coefficientsLayout.createSequentialGroup().addItem(ceLabel).addGap(2).addItemSized(coefCField,0, -1,Short.MAX_VALUE)));
		verticalGroup = verticalGroup.addGroup(coefficientsLayout.createSequentialGroup()
				.addGroup(coefficientsLayout.createParallelGroup().addItem(uiLabel).addItem(coefAField).addItem(ukheLabel).addItem(coefBField))
				.addGroup(coefficientsLayout.createParallelGroup().addItem(ceLabel).addItem(coefCField)));

		// The mirror of the left arrow in buildInputPanel: it is placed after the fields and
		// triggers SecondCommandListener.
		if(Environment.getInstance().isTouchScreen()) {
			unnamed.Button rightArrow = new unnamed.Button(">>");
			try {
				rightArrow.setIcon(Bitmap.createImage("/images/right.png"));
			} catch (Exception e) {
			} finally {
				//the arrow shows no text
				rightArrow.setText(null);
			}
			rightArrow.setPreferredWidth(Environment.getInstance().getDisplayWidth()*12/100);
			rightArrow.setAlignment(4);
			rightArrow.setFocusable(false);
			rightArrow.setListener(new SecondCommandListener(this));

			horizontalGroup = horizontalGroup.addItem(rightArrow); 
			verticalGroup = verticalGroup.addItemSized(rightArrow, 0, -1, Short.MAX_VALUE);
			coefficientsLayout.setAutoCreateGaps(true);
		}
		coefficientsLayout.setHorizontalGroup(horizontalGroup);
		coefficientsLayout.setVerticalGroup(verticalGroup);
		return coefPanel;
	}
	
	/**********************/
	/*** FORM HELP INFO ***/
	/**********************/

	protected final String getHelpText() {
		// Help text for the form; it mentions typing a weight as an expression and the * marker
		// set by recalculate.
		return "В данном окне устанавливается вес продуктов, которые собираетесь съесть.\n" +
				"Можно вводить вес выражением, например, так 152+6*18\n" +
				"Из набранных в меню продуктов можно \"приготовить\" новый продукт, программа рассчитает его характеристики, однако состав продуктов в таком сложном продукте сохранен не будет.\n" +
				"Если в какое либо поле веса не введено значение, то вверху, рядом с названием окна появляется *\n" +
				"Можно сохранить меню в дневник.\n" +
				"Можно запустить таймер, который выведет напоминание о дозе инсулина.\n" +
				"Что бы деактивировать таймер введите нулевое значение задержки.\n" +
				"Для быстрого перехода к продуктам нажмите *\n" +
				"После выхода из программы меню не удаляется."
		;
	}

	/*****************************************/
	/*** ACCESS FOR THE FORM'S LISTENERS   ***/
	/*****************************************/

	static Timer2 getBdInputItem(ProductMenuForm menuForm) {
		// Static accessors let the listener classes built with this form reach its private fields
		// and methods.
		return menuForm.bdInputItem;
	}

	static Timer2 getMdInputItem(ProductMenuForm menuForm) {
		return menuForm.mdInputItem;
	}

	/**
	 * Read by the field listeners together with setRefreshing.
	 */
	static boolean isRefreshing(ProductMenuForm menuForm) {
		return menuForm.refreshing;
	}

	/**
	 * Stores the entered sugars and warns when the target sugar is more than 5 units
	 * below the current one, offering a milder target.
	 */
	static void checkSugarDrop(ProductMenuForm menuForm) {
		// Parses both sugar fields with one decimal and stores them in the user's stored units.
		// The warning compares stored values; the 5.01 threshold keeps a drop of exactly 5 from
		// triggering it. For example, current 14 and target 6 give a drop of 8, so 9 is offered.
		DoseCalculator current = new DoseCalculator();
		current.setDisplayValue(Digits.parseField(menuForm.bdInputItem, 1), menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated());
		menuForm.app.getUser().setCurrentSugar(current.getValue());
		DoseCalculator target = new DoseCalculator();
		target.setDisplayValue(Digits.parseField(menuForm.mdInputItem, 1), menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated());
		menuForm.app.getUser().setTargetSugar(target.getValue());
		if (menuForm.app.getUser().getCurrentSugar() - menuForm.app.getUser().getTargetSugar() > 5.01F) {
			DoseCalculator proposed = new DoseCalculator(menuForm.app.getUser().getCurrentSugar() - 5.0F);
			unnamed.EditField msg = new unnamed.EditField("Не рекомендуется резко снижать СК!\nРекомендуемый целевой СК " +
					Digits.format(proposed.getDisplayValue(menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated()), 1) +
					"\nИзменить?");
			msg.setEditable(false);
			if (Task.show("Предупреждение", msg,
					new unnamed.Action[]{yesCmd,noCmd}, 5, null).getValue() == 24) {
				// If the user accepts, the proposed target is saved and written back into the
				// target field with one decimal.
				menuForm.app.getUser().setTargetSugar(proposed.getValue());
				menuForm.mdInputItem.setText(""+Digits.format(
						proposed.getDisplayValue(menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated()), 1));
			}
		}
	}

	/**
	 * Returns its argument so callers can set the flag inside an expression.
	 */
	static boolean setRefreshing(ProductMenuForm menuForm, boolean refreshing) {
		menuForm.refreshing = refreshing;
		return refreshing;
	}

	static WeightedScore recalculateMenu(ProductMenuForm menuForm) {
		return menuForm.recalculate();
	}

	/**
	 * Recalculates first so that the menu weights hold the typed values before the products form
	 * is shown.
	 */
	static void showProducts(ProductMenuForm menuForm) {
		menuForm.recalculate();
		menuForm.app.showForm(DCJmobile.FORM_PRODUCTS, false);
	}

	/**
	 * Each swap recalculates first, so values typed into the panel being hidden are applied.
	 */
	static void showCoefPanel(ProductMenuForm menuForm) {
		menuForm.recalculate();
		menuForm.container.replace(menuForm.sugarInputPanel, menuForm.coefficientsPanel, null);
		menuForm.container.revalidate();
	}

	static unnamed.ActionListener getCommandListener(ProductMenuForm menuForm) {
		return menuForm.commandListener;
	}

	static void showInputPanel(ProductMenuForm menuForm) {
		menuForm.recalculate();
		menuForm.container.replace(menuForm.coefficientsPanel, menuForm.sugarInputPanel, null);
		menuForm.container.revalidate();
	}

	/**
	 * Shows the panel that is hidden now (the # key of a weight field).
	 */
	static void swapPanels(ProductMenuForm menuForm) {
		// Whichever panel is currently in the container is replaced by the other one.
		if (menuForm.container.contains(menuForm.coefficientsPanel)) {
			showInputPanel(menuForm);
		} else {
			showCoefPanel(menuForm);
		}
	}

	/**
	 * The form argument is unused; every call returns a new field built by createSummaryField.
	 */
	static unnamed.TextView newSummaryField(ProductMenuForm menuForm) {
		return createSummaryField();
	}

	/**
	 * Null on devices without a touch screen, since start creates the keyboard only on touch
	 * screens.
	 */
	static Editor getNumbersKeyboard(ProductMenuForm menuForm) {
		return menuForm.numbersKeyboard;
	}
}
