package org.drarerel.mobile;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.BaseProduct;
import unnamed.DiaryRecord;
import unnamed.DoseCalculation;
import unnamed.FoodProduct;
import unnamed.FormatUtil;
import unnamed.NumberConstraint;
import unnamed.NumberField;
import unnamed.NumbersKeyboard;
import unnamed.ParallelLayoutGroup;
import unnamed.ProductEditor;
import unnamed.ProductSorter;
import unnamed.RecordEditor;
import unnamed.SequentialLayoutGroup;
import unnamed.SugarCorrection;
import unnamed.SugarValue;
import unnamed.UiBorderLayout;
import unnamed.UiButtonGroup;
import unnamed.UiDialog;
import unnamed.UiDisplay;
import unnamed.UiImage;
import unnamed.UiRadioButton;
import unnamed.UiTextField;

/**
 * ProductMenuForm is the screen where the user sets the weight of the products for the current dose
 * 
 * @see BaseForm
 */
public final class ProductMenuForm extends BaseForm implements unnamed.ActionHandler {
	
	private final static unnamed.UiCommand removeOldCmd = new unnamed.UiCommand("Убр. старые", 20);
	private final static unnamed.UiCommand clearCmd = new unnamed.UiCommand("Очистить", 21);
	private final static unnamed.UiCommand removeProductCmd = new unnamed.UiCommand("Убр. прод.", 22);
	private final static unnamed.UiCommand newProductCmd = new unnamed.UiCommand("Нов. прод.", 23);
	private final static unnamed.UiCommand roundDoseCmd = new unnamed.UiCommand("Округл. дозу", 26);

	private final static unnamed.UiCommand addRecordCmd = new unnamed.UiCommand("Доб. запись", 28);
	private final static unnamed.UiCommand timerCmd = new unnamed.UiCommand("Таймер", 27);
	
	private final static unnamed.UiCommand yesCmd = new unnamed.UiCommand("Да", 24);
	private final static unnamed.UiCommand noCmd = new unnamed.UiCommand("Нет", 25);
	
	/**
	* summary item showing the fast dose of the menu
	*/
	private unnamed.UiLabel bdTotalField;
	/**
	* summary item showing the slow dose of the menu
	*/
	private unnamed.UiLabel mdTotalField;
	/**
	* summary item showing the total dose of the menu
	*/
	private unnamed.UiLabel totalField;
	/**
	* summary item showing the menu totals in the selected information mode
	*/
	private unnamed.UiLabel formulaField;
	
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
	private UiTextField bdInputItem;
	
	/**
	* item for user edit target sugar
	*/
	private UiTextField mdInputItem;
	
	/**
	* item for user edit CEI
	*/
	private UiTextField ceiInputItem;
	
	/**
	* panel with one row per menu product
	*/
	
	private unnamed.UiContainer  productList;
	/**
	* coefficients panel and sugar input panel, swapped at the bottom of the form
	*/
	private unnamed.UiContainer  upperButtons;
	private unnamed.UiContainer  lowerButtons;
	private unnamed.UiContainer container;
	private DCJmobile app;
	private Vector rowItems = null;
	/**
	 * numbers keyboard handler
	 */
	private NumbersKeyboard numbersKeyboard;
	
	
	/**
	 * numbers keyboard handler used by the sugar fields
	 */
	private NumbersKeyboard decimalKeyboard;
	
	/**
	* flag read and set by the field listeners
	*/
	private boolean refreshing = false;
	
	//listener attached to all editable fields of the form
	private unnamed.ActionHandler commandListener  = 
		new ProductMenuListener(this);
	
	public final String getTitle() {
		return "Меню";
	}
	
	public final String getFormId() {
		return "menu";
	}

	/**
	 * On first entering, builds the screen and fills it with the products of the menu.
	 * The menu is recalculated on every entering.
	 */
	
	@Override
	protected final void enterForm(MIDlet midlet, boolean toTop) {
		// The widgets are built only on the first entry (toTop); every entry recalculates, which
		// also stores the current field values in the user's factors.
		if (toTop) {
			//initialize numbers listener
			final UiDisplay display = UiDisplay.getInstance();
			// On touch screens the sugar fields and the coefficient fields get separate keyboards,
			// each with its own listener.
			if (display.isTouchScreen()) {
				numbersKeyboard = DCJmobile.createNumbersKeyboard();
				decimalKeyboard = DCJmobile.createNumbersKeyboard();
				numbersKeyboard.setListener(new NumbersListener(this));
				decimalKeyboard.setListener(new DecimalListener(this));
			}
		
			rowItems = new Vector();
			app = (DCJmobile)midlet;
			form.setLayout(new UiBorderLayout());
	
			unnamed.UiContainer summary = new unnamed.UiContainer();
			unnamed.UiLabel bdCaption = new unnamed.UiLabel("Б");
			unnamed.UiLabel mdCaption = new unnamed.UiLabel("М");
			unnamed.UiLabel totalCaption = new unnamed.UiLabel("С");
			unnamed.UiLabel formulaCaption = new unnamed.UiLabel("И");
			bdTotalField = createSummaryField();
			mdTotalField = createSummaryField();
			totalField = createSummaryField();
			// On touch screens the fourth summary slot is a button rather than a label, used to
			// open the products list.
			if (display.isTouchScreen()) {
				unnamed.UiButton equalsCommand = new unnamed.UiButton("===");
				equalsCommand.setAlignment(4);
				equalsCommand.setFocusable(false);
				equalsCommand.addActionListener(new EqualsListener(this));
				formulaField = equalsCommand;
			} else {
				formulaField = createSummaryField();
				formulaField.setTickerEnabled(true);
				formulaField.startTicker(unnamed.ThemeManager.getInstance().getLook().getTickerSpeed(), true);
			}
		
			unnamed.UiGroupLayout summaryItemsLayout = new unnamed.UiGroupLayout(summary);
			summary.setLayout(summaryItemsLayout);
			summaryItemsLayout.setAutoCreateGaps(true);
		
			summaryItemsLayout.setHorizontalGroup(summaryItemsLayout.createParallelGroup().addGroup(
					summaryItemsLayout.createSequentialGroup().add(bdCaption).addSized(bdTotalField, 0, -1, 32767).add(mdCaption).addSized(mdTotalField, 0, -1, 32767))
					.addGroup(summaryItemsLayout.createSequentialGroup().add(totalCaption).addSized(totalField, 50, -1, 32767).add(formulaCaption).addSized(formulaField, 0, -1, 32767)));
		
			summaryItemsLayout.setVerticalGroup(summaryItemsLayout.createSequentialGroup().addGroup(
					summaryItemsLayout.createParallelGroup().add(bdCaption).add(bdTotalField).add(mdCaption).add(mdTotalField)
				).addGroup(
					summaryItemsLayout.createParallelGroup().add(totalCaption).add(totalField).add(formulaCaption).add(formulaField)
			));
		
			summary.getStyle().setBorder(unnamed.UiBorder.createPanelBorder());
			form.addComponent("North", summary);
		
			productList = new unnamed.UiContainer(new unnamed.UiBoxLayout(2));
			
			// One row per menu product, in menu order; a weight of 0 or less shows as an empty
			// field rather than "0".
			for(int i=0; i<app.getMenu().size(); i++) {
				MenuRow menuItem = new MenuRow(this);
				menuItem.nameLabel.setText(((unnamed.MenuProduct)app.getMenu().elementAt(i)).getName());
				float w = ((unnamed.MenuProduct)app.getMenu().elementAt(i)).getWeight();
				menuItem.weightField.setText(w>0 ? ""+(int)FormatUtil.round(w, 0) : "");
				rowItems.addElement(menuItem);
				productList.add(menuItem);
			}
		
			container = new unnamed.UiContainer(new UiBorderLayout());
			container.setScrollable(true);
			container.addComponent("Center", productList);
			upperButtons = buildCoefPanel();
			lowerButtons = buildInputPanel();
			// Only the coefficient panel is added at first; the input panel is swapped in by
			// showInputPanel, and the coefficient panel is swapped back by showCoefPanel.
			container.addComponent("South", upperButtons);
			form.addComponent("Center", container);
	
			/*
			 * initialize coefficients in coefficients subview
			 */
			
			form.setScrollable(false);
			// Fields are filled from the stored factors before the first recalculate, because
			// recalculate writes the field values back into those factors.
			coefAField.setValue(new Float(app.getUser().getFactors().getK1(false)));
			coefBField.setValue(new Float(app.getUser().getFactors().getK2()));
			coefCField.setValue(new Float(app.getUser().getFactors().getBreadUnit(false)));

			
			form.addCommand(addRecordCmd);
			form.addCommand(timerCmd);
			form.addCommand(newProductCmd);
			form.addCommand(roundDoseCmd);
			form.addCommand(removeOldCmd);
			form.addCommand(clearCmd);
			form.addCommand(removeProductCmd);

			form.addCommandListener(this);
		}
		recalculate();		
	}
	
	/**
	 * Function for handle menu commands.
	 * some of them described in javadoc for corresponding functions.
	 */

	public final void actionPerformed(unnamed.UiEvent cmd) {

		// The ids match the command ids defined at the top of the class; 24 and 25 are the
		// dialog's yes/no commands and are not handled here.
		switch (cmd.getCommand().getId()) {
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
		// Reloads the coefficients for the current time before they are copied back into the
		// coefficient fields below.
		app.calcCoefsbyTime();
		boolean removed = false;
		// Walks the list from the end so that removing an element does not shift the indexes still
		// to be visited; the menu, the panel and rowItems are removed at the same index to keep
		// them aligned.
		for (int size = app.getMenu().size(); size > 0; size--) {
			if (((unnamed.MenuProduct)app.getMenu().elementAt(size - 1)).getProductId() < 0) {
				app.getMenu().removeElementAt(size - 1);
				productList.removeComponent((unnamed.UiContainer)rowItems.elementAt(size - 1));
				rowItems.removeElementAt(size - 1);
				removed = true;
			}
		}
		if (removed) {
			productList.revalidate();
			if (app.getMenu().size() > 0) {
				((MenuRow)rowItems.elementAt(0)).weightField.requestFocus();
			}
			// Once items are removed, both sugars go back to the default target, which makes the
			// correction part zero, and all input fields are refreshed from the user data so that
			// recalculate reads them back unchanged.
			app.getUser().setCurrentSugar(app.getUser().getDefaultTargetSugar());
			app.getUser().setTargetSugar(app.getUser().getDefaultTargetSugar());
			coefAField.setValue(new Float(app.getUser().getFactors().getK1(false)));
			coefBField.setValue(new Float(app.getUser().getFactors().getK2()));
			bdInputItem.setText(""+FormatUtil.round(
									new SugarValue(app.getUser().getCurrentSugar()).
											getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
									1));
			mdInputItem.setText(""+FormatUtil.round(
									new SugarValue(app.getUser().getTargetSugar()).
											getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
									1));
			ceiInputItem.setText(""+FormatUtil.round(
					new SugarValue(app.getUser().getFactors().getSensitivity()).
							getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
					app.getUser().isMmolUnits()?2:1));
			recalculate();
		}
	}

	/**
	 * Creates a new base product from the menu totals
	 */
	private void addNewProduct() {
		if (!app.getMenu().isEmpty()) {
			// The new base product takes the summed menu totals and is put in the first product
			// group; there must be at least one group or elementAt(0) throws.
			BaseProduct newProduct = new BaseProduct(recalculate(),
					((unnamed.ProductGroup)app.getGroups().elementAt(0)).getId());
			newProduct.setName("Новый продукт");
			ProductEditor editor = new ProductEditor(newProduct, app);
			if (UiDialog.show("Новый продукт", editor,
					new unnamed.UiCommand[]{yesCmd,noCmd}).getId() == 24) {
				BaseProduct edited = editor.getProduct();
				// Weight is fixed at 100 after editing. A product whose name is left empty is
				// dropped without a message.
				edited.setWeight(100.0F);
				if (edited.getName().length() > 0) {
					app.getProds().addElement(edited);
					ProductSorter.setSortMode(1);
					ProductSorter.sort(app.getProds());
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
		unnamed.UiContainer alarmPanel = new unnamed.UiContainer(new unnamed.UiBoxLayout(2));
		alarmPanel.add(new unnamed.UiLabel("Пауза"));
		NumberField delayField = new NumberField("##");
		if (UiDisplay.getInstance().isTouchScreen()) {
			NumbersKeyboard.bindNumberField(delayField, DCJmobile.createNumbersKeyboard());
		}
		delayField.setValue("30");
		alarmPanel.add(FormatUtil.labeled("минут:", delayField));
		unnamed.UiCheckBox backgroundCheck = new unnamed.UiCheckBox("Уйти в фон");
		alarmPanel.add(backgroundCheck);
		if (24 == UiDialog.show("Таймер", alarmPanel, new unnamed.UiCommand[]{yesCmd,noCmd}).getId()) {
			// The field format "##" allows at most two digits; an empty field makes parseInt
			// throw. Zero cancels the reminder and does not schedule one.
			int minutes = Integer.parseInt((String)delayField.getValue());
			if (minutes == 0) {
				app.cancelAlarm();
				return;
			}
			// The delay is given in minutes; 30 minutes is 30 * 60 * 1000 = 1,800,000 ms added to
			// the current time. The message copies the summary texts as they are shown now.
			app.getUser().setAlarmTime(System.currentTimeMillis() + minutes * 60 * 1000);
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
		if (app.getMenu().isEmpty()) {
			return;
		}
		
		FoodProduct total = recalculate();
		
		SugarValue bd = new SugarValue();
		// Sugars for the diary entry come from the input fields as typed, not from the values
		// stored in the user object.
		bd.setDisplayValue(FormatUtil.parseField(bdInputItem, 1), app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated());

		SugarValue md = new SugarValue();
		md.setDisplayValue(FormatUtil.parseField(mdInputItem, 1), app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated());
		
		SugarCorrection initialValues = new SugarCorrection(bd, md,
				app.getUser().getFactors());
		
		DoseCalculation data = new DoseCalculation(total, app.getUser().getFactors(), initialValues);
		DiaryRecord addRecFile = new DiaryRecord(
				-1,
				System.currentTimeMillis()+app.getUser().getTimeShiftHours()*1000*60*60,
				"",	// note
				bd.getValue(),
				md.getValue(),
				new unnamed.FactorsSnapshot(app.getUser().getFactors()),
				data.getTotalDose(),
				total
		);
	
		RecordEditor addRecConf = new RecordEditor(addRecFile, app.getUser());
	
		if (24 ==
			UiDialog.show("Новое событие",
				addRecConf,
				new unnamed.UiCommand[]{yesCmd,noCmd}
		).getId()) {
		
			// A copy of every menu product is stored, tied to the new record's id, so later edits
			// to the menu do not change the diary. The copies use product id -1.
			DiaryRecord addRec = ((RecordEditor)addRecConf).getRecord();
			app.getDiary().addElement(addRec);
			for (int i=0; i<app.getMenu().size(); i++) {
				FoodProduct mPr = (FoodProduct)app.getMenu().elementAt(i);
				unnamed.MenuProduct addDR = new unnamed.MenuProduct(mPr.getName(), mPr.getProtein(), mPr.getFat(), mPr.getCarbs(), mPr.getGlycemicIndex(), mPr.getWeight(), -1);
				addDR.setRecordId(addRec.getId());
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
		// Only the first selected row is used; when no row is selected, pos stays -1 and nothing
		// happens.
		int pos = -1;
		for(int i=0; i<app.getMenu().size(); i++) {
			if(((MenuRow)rowItems.elementAt(i)).isSelected()) {
				pos = i;
				break;
			}
		}
		
		if(pos>=0) {
			FoodProduct chosenProd = (unnamed.MenuProduct)app.getMenu().elementAt(pos);
			// Products with fewer than 2 carbs change the dose too little per gram for the
			// rounding to give a sensible weight change, so the user is told to pick another
			// product.
			if(chosenProd.getCarbs()<2) {
				unnamed.UiTextArea msg =
					new unnamed.UiTextArea("У продукта "+
					chosenProd.getName()+
					" слишком мало углеводов в составе.\n" +
					"используйте продукт более богатый углеводами");
				msg.setEditable(false);
				UiDialog.showTyped("Округление", msg, new unnamed.UiCommand[]{new unnamed.UiCommand("Ok")}, 4, null);
				return;
			}

			final FoodProduct currDose = recalculate();
			
			final SugarCorrection currCe = new SugarCorrection(
					new SugarValue(app.getUser().getCurrentSugar()), new SugarValue(app.getUser().getTargetSugar()), app.getUser().getFactors()
			);
			
			final DoseCalculation calcCurrDh = new DoseCalculation(currDose, app.getUser().getFactors(), currCe);

			// dose change caused by 100 g more of the chosen product
			FoodProduct incDose = new FoodProduct(
					chosenProd
			);
			incDose.setWeight(chosenProd.getWeight()+100);
			
			// Dose units added by 100 g more of the chosen product, with the same sugar correction
			// on both sides so that it cancels. The weight change for a dose step is then 100 *
			// doseGap / delta; if delta is 0 the percentages below divide by zero.
			final float chosenProdDeltaBU = new DoseCalculation(incDose, app.getUser().getFactors(), currCe).getTotalDose() -
			                    new DoseCalculation(chosenProd, app.getUser().getFactors(), currCe).getTotalDose();
			
			// Rounding works only on the fractional part of the total dose. Example: total 3.3
			// with step 0.5 gives floatPart 0.3; cRV climbs to 0.5, so rounding up targets 3.5
			// (upSpace 0.2) and rounding down targets 3.0 (downSpace 0.3).
			final float floatPart = calcCurrDh.getTotalDose() - (float)Math.floor(calcCurrDh.getTotalDose());
			float roundVal = 1;
			switch (app.getUser().getDoseRounding()) {
			case 1: roundVal = 1.0F;break;
			case 2: roundVal = 0.5F;break;
			case 3: roundVal = 0.25F;break;
			case 4: roundVal = 0.1F;break;
			case 5: roundVal = 0.05F;break;
			default: roundVal = 1.0F;
			}
			float cRV=0;
			while(cRV < floatPart) cRV+=roundVal;
			
			float maxBolus = (float)Math.floor(calcCurrDh.getTotalDose()) + cRV;
			float upSpace = maxBolus - calcCurrDh.getTotalDose();
			float downSpace = (calcCurrDh.getTotalDose()-(float)Math.floor(calcCurrDh.getTotalDose())) - (cRV-roundVal);
			// Although named as percentages, these are gram amounts: 100 g scaled by the share of
			// one 100 g dose increment needed to reach the step. They are shown with a "гр." label
			// and added to or subtracted from the weight field.
			float maxUpPersent = 100.0F*upSpace/chosenProdDeltaBU;
			float maxDownPersent = 100.0F*downSpace/chosenProdDeltaBU;
			
			final unnamed.UiLabel selectedProdName = new unnamed.UiLabel(chosenProd.getName());
			final unnamed.UiLabel selectedProdOrigWeight = new unnamed.UiLabel("Текущ. вес "+
					(int)FormatUtil.round(
							chosenProd.getWeight(),
							0));
			
			final unnamed.UiLabel roundInfo = new unnamed.UiLabel("Округл. до "+roundVal);
			final UiRadioButton upCheck = new UiRadioButton(" +"+FormatUtil.round(
					maxUpPersent,
					1)+" гр.");
			final UiRadioButton downCheck = new UiRadioButton(" -"+FormatUtil.round(
					maxDownPersent,
					1)+" гр.");
			final UiButtonGroup confCheck = new UiButtonGroup();
			confCheck.add(upCheck);
			confCheck.add(downCheck);
			upCheck.setSelected(true);
			
			final unnamed.UiContainer changeWeightConfirm = new unnamed.UiContainer(new unnamed.UiBoxLayout(2));
			changeWeightConfirm.add(selectedProdName);
			changeWeightConfirm.add(selectedProdOrigWeight);
			changeWeightConfirm.add(roundInfo);
			changeWeightConfirm.add(upCheck);
			changeWeightConfirm.add(downCheck);
			if(24 == 
				UiDialog.show("Округление",
				changeWeightConfirm,
				new unnamed.UiCommand[]{yesCmd,noCmd}).getId()) {
				MenuRow selectedRI = (MenuRow)rowItems.elementAt(pos);
				UiTextField toChange = selectedRI.weightField;
				// The new weight is written as text into the row's field and applied only by the
				// following recalculate, which parses the field back into the product.
				if(upCheck.isSelected()) {
					toChange.setText(
							""+
								(FormatUtil.parseField(toChange, 0)+maxUpPersent));
				} else {
					toChange.setText(""+
							(FormatUtil.parseField(toChange, 0)-maxDownPersent));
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
		app.calcCoefsbyTime();
		for(int i=0; i<app.getMenu().size(); i++) {
			//deselect prod in prod list if prod come from there
			int toRem = ((unnamed.MenuProduct)app.getMenu().elementAt(i)).getProductId();
			// Only products that came from the base (id >= 0) are unselected there; the inner loop
			// stops at the first matching id.
			if(toRem >=0 )
				for(int j=0; j<app.getProds().size(); j++) {
					if(toRem == ((BaseProduct)app.getProds().elementAt(j)).getProductId()) {
						((BaseProduct)app.getProds().elementAt(j)).setSelected(false);
						break;
					}
				}
		}
			
		// The menu, the panel children and rowItems are cleared together to keep them
		// index-aligned.
		app.getMenu().removeAllElements();
		productList.removeAll();
		rowItems.removeAllElements();
		productList.revalidate();
		app.getUser().setCurrentSugar(app.getUser().getDefaultTargetSugar());
		app.getUser().setTargetSugar(app.getUser().getDefaultTargetSugar());
		coefAField.setValue(new Float(app.getUser().getFactors().getK1(false)));
		coefBField.setValue(new Float(app.getUser().getFactors().getK2()));

		bdInputItem.setText(""+FormatUtil.round(
								new SugarValue(app.getUser().getCurrentSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		mdInputItem.setText(""+FormatUtil.round(
								new SugarValue(app.getUser().getTargetSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		ceiInputItem.setText(""+FormatUtil.round(
				new SugarValue(app.getUser().getFactors().getSensitivity()).
						getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
				app.getUser().isMmolUnits()?2:1));

		recalculate();
	}
	
	/**
	 * removeSelectedProduct removes the selected product from the menu.
	 * If the product came from the products base, it is deselected there.
	 */
	
	private void removeSelectedProduct() {
		int pos = -1;
		for(int i=0; i<app.getMenu().size(); i++) {
			if(((MenuRow)rowItems.elementAt(i)).isSelected()) {
				pos = i;
				break;
			}
		}
		
		if(pos>=0) {
			int toRem = ((unnamed.MenuProduct)app.getMenu().elementAt(pos)).getProductId();
			if(toRem >= 0)
				for(int i=0; i<app.getProds().size(); i++) {
					if(toRem == ((BaseProduct)app.getProds().elementAt(i)).getProductId()) {
						((BaseProduct)app.getProds().elementAt(i)).setSelected(false);
						break;
					}
				}
			//remove it from menu
			app.getMenu().removeElementAt(pos);
			productList.removeComponent((unnamed.UiContainer)rowItems.elementAt(pos));
			rowItems.removeElementAt(pos);
			productList.revalidate();
			if(!rowItems.isEmpty()) {
				// If the last row was removed, focus moves to the new last row; otherwise it goes
				// to the row that moved up into the same position.
				if(pos==rowItems.size()) {
					pos--;
				}
				((MenuRow)rowItems.elementAt(pos)).weightField.requestFocus();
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
	private FoodProduct recalculate() {
		// Reads the three coefficient fields and the sensitivity field back into the user's
		// factors before anything is summed, so every dose shown uses what is on screen. The casts
		// assume each NumberField holds a Float; a field holding anything else throws here.
		float uia = (Float)coefAField.getValue();
		float ceu = (Float)coefCField.getValue();
	
		app.getUser().getFactors().setK1(uia, ceu, false);
		app.getUser().getFactors().setK2( ((Float)coefBField.getValue()).floatValue()  );

		app.getUser().getFactors().setBreadUnit(ceu);
	
		SugarValue currCei = new SugarValue();
		currCei.setDisplayValue(FormatUtil.parseField(ceiInputItem, 2), app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated());
		app.getUser().getFactors().setSensitivity(currCei.getValue());
	
		// The weight typed in each row is written back into the matching menu product, so rowItems
		// and the menu vector must stay index-aligned: row i always edits menu element i.
		FoodProduct summary = new FoodProduct();
		// set when any weight field is empty
		boolean specParse = false;
		for(int i=0; i<app.getMenu().size(); i++) {
			specParse = 
				((MenuRow)rowItems.
						elementAt(i)).weightField.getText().length() == 0 ? 
								true :
									(specParse ? true :false);
			
			float weight = FormatUtil.parseField(((MenuRow)rowItems.
					elementAt(i)).weightField, 0);
			((FoodProduct)app.getMenu().
					elementAt(i)).
					setWeight(weight);

			String bolus = "";
		
			switch(app.getUser().getProductInfoMode()) {
			
			case 0: 
				bolus= ""+FormatUtil.round(((FoodProduct)app.getMenu().elementAt(i)).getTotalProtein(),1);
				bolus+="-";
				bolus+=""+FormatUtil.round(((FoodProduct)app.getMenu().elementAt(i)).getTotalFat(),1);
				bolus+="-";
				bolus+=""+FormatUtil.round(((FoodProduct)app.getMenu().elementAt(i)).getTotalCarbs(),1);
				break;
			case 1:
				bolus= ""+FormatUtil.round(((FoodProduct)app.getMenu().elementAt(i)).getTotalCarbs()/app.getUser().getFactors().getBreadUnit(false),1);
				break;
			case 2:
				bolus= ""+(int)FormatUtil.round(((FoodProduct)app.getMenu().elementAt(i)).getTotalCalories(),0);
				break;
			case 3:
				bolus= ""+FormatUtil.round(new DoseCalculation((FoodProduct)app.getMenu().elementAt(i), app.getUser().getFactors(), new SugarCorrection()).getTotalDose(),1);
				break;
			default:
				bolus = "===";
			}
		
			((MenuRow)rowItems.elementAt(i)).doseLabel.setText(bolus);

			summary.add((FoodProduct)app.getMenu().elementAt(i));
		}
	
		productList.repaint();
		SugarValue toSBD = new SugarValue(app.getUser().getCurrentSugar()); 
		SugarValue toSMD = new SugarValue(app.getUser().getTargetSugar());
		
		final SugarCorrection sumCe = new SugarCorrection(toSBD,toSMD,app.getUser().getFactors()); 
		
		final DoseCalculation sumDh = new DoseCalculation(
				summary, 
				app.getUser().getFactors(), 
				sumCe);
				
		// Rounding modes above 2 (0.25, 0.1, 0.05 steps) need two decimals on the totals; modes 1
		// and 2 (1.0 and 0.5) show one.
		int realExp = app.getUser().getDoseRounding()>2?2:1;
		bdTotalField.setText(""+FormatUtil.round( sumDh.getFastFoodDose()+sumDh.getCorrectionDose() ,realExp));
		mdTotalField.setText(""+FormatUtil.round( sumDh.getSlowFoodDose()+sumDh.getSlowExtraDose() ,realExp));
		totalField.setText(""+FormatUtil.round( sumDh.getTotalDose(), realExp));
		// Modes 2 and 3 both show total calories in the summary, although mode 3 shows a per-row
		// dose in the list; a mode outside 0..3 leaves the previous summary text unchanged.
		switch(app.getUser().getProductInfoMode()) {
		case 0: formulaField.setText(""+FormatUtil.round(summary.getTotalProtein(),1)+"-"+FormatUtil.round(summary.getTotalFat(),1)+"-"+FormatUtil.round(summary.getTotalCarbs(),1));break;
		case 1: formulaField.setText(""+FormatUtil.round(summary.getTotalCarbs()/app.getUser().getFactors().getBreadUnit(false),1));break;
		case 2: 
		case 3:formulaField.setText(""+(int)FormatUtil.round(summary.getTotalCalories(),0));
								   break;
		}
		
		String titleInfo = "Меню";
		titleInfo = specParse?titleInfo+" *":titleInfo;
		// " Д" marks a nonzero correction dose, that is, current and target sugar give a
		// correction; " t" marks a pending reminder.
		titleInfo = Math.abs(sumDh.getCorrectionDose())>0 ? titleInfo+" Д" :titleInfo;
		titleInfo = app.getUser().isAlarmSet() ? titleInfo+" t" :titleInfo;
			
		form.setTitle(titleInfo);
		return summary;
	}
	
	/**
	 * Create item for Summary information
	 * @return summary field
	 */
	
	private static unnamed.SummaryLabel createSummaryField() {
		unnamed.SummaryLabel cboxinfo = new unnamed.SummaryLabel();

		cboxinfo.setText("===");
		cboxinfo.setTickerEnabled(true);
		cboxinfo.setAlignment(4);
		cboxinfo.getStyle().setBorder(unnamed.UiBorder.createFieldBorder());
		return cboxinfo;
	}
	
	private unnamed.UiContainer buildInputPanel() {
		unnamed.UiContainer inputPanel = new unnamed.UiContainer();

		unnamed.UiLabel bduiitem = new unnamed.UiLabel("С1");
		bdInputItem = new BdInputField(this);
		bdInputItem.setInputModeOrder(new String[]{"1+2"});
		bdInputItem.setInputMode("1+2");
		// The three sugar fields share the same "1+2" input mode and constraint setup.
		bdInputItem.setConstraint(5);

		bdInputItem.setText(""+FormatUtil.round(
								new SugarValue(app.getUser().getCurrentSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		unnamed.UiLabel mduiitem = new unnamed.UiLabel("С2");
		mdInputItem = new MdInputField(this);
		mdInputItem.setInputModeOrder(new String[]{"1+2"});
		mdInputItem.setInputMode("1+2");
		mdInputItem.setConstraint(5);
		mdInputItem.setText(""+FormatUtil.round(
								new SugarValue(app.getUser().getTargetSugar()).
										getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
								1));
		
		InputChangeListener listener = new InputChangeListener(this);
		bdInputItem.addDataChangeListener(listener);
		mdInputItem.addDataChangeListener(listener);
		InputFocusListener itemState = new InputFocusListener(this);
		bdInputItem.addFocusListener(itemState);
		mdInputItem.addFocusListener(itemState);

		unnamed.UiLabel ceiLabel = new unnamed.UiLabel("ЦЕИ");
		ceiInputItem = new CeiInputField(this);
		ceiInputItem.setInputModeOrder(new String[]{"1+2"});
		ceiInputItem.setInputMode("1+2");
		ceiInputItem.setConstraint(5);

		// The sensitivity is shown with two decimals in mmol units and with one otherwise.
		ceiInputItem.setText(""+FormatUtil.round(
				new SugarValue(app.getUser().getFactors().getSensitivity()).
						getDisplayValue(app.getUser().isMmolUnits(), app.getUser().isPlasmaCalibrated()),
				app.getUser().isMmolUnits()?2:1));
		
		bdInputItem.addActionListener(commandListener);
		mdInputItem.addActionListener(commandListener);
		ceiInputItem.addActionListener(commandListener);
		
		/*
		 * set numbers listeners to edits
		 */
		if(UiDisplay.getInstance().isTouchScreen()) {
			NumbersKeyboard.bindTextField(bdInputItem, decimalKeyboard);
			NumbersKeyboard.bindTextField(mdInputItem, decimalKeyboard);
			// The sensitivity field uses the integer keyboard, while the two sugar fields share
			// the decimal one.
			NumbersKeyboard.bindTextField(ceiInputItem, numbersKeyboard);
		}

		unnamed.UiGroupLayout inputLayout = new unnamed.UiGroupLayout(inputPanel);
		inputPanel.setLayout(inputLayout);
		SequentialLayoutGroup hrg2 = inputLayout.createSequentialGroup(); 
		ParallelLayoutGroup vrg2 = inputLayout.createParallelGroup();
		if(UiDisplay.getInstance().isTouchScreen()) {
			unnamed.UiButton leftArrow = new unnamed.UiButton("<<");
			try {
				// If the icon fails to load, the button keeps no text at all because the finally
				// block clears it.
				leftArrow.setIcon(UiImage.createImage("/images/left.png"));
			} catch (Exception e) {
			} finally {
				//the arrow shows no text
				leftArrow.setText(null);				
			}
			leftArrow.setPreferredWidth(UiDisplay.getInstance().getDisplayWidth()*12/100);
			leftArrow.setAlignment(4);
			leftArrow.setFocusable(false);
			leftArrow.addActionListener(new LeftArrowListener(this));

			hrg2 = hrg2.add(leftArrow);
			vrg2 = vrg2.addSized(leftArrow,0, -1, 32767);
			inputLayout.setAutoCreateGaps(true);
		}

		hrg2 = hrg2.addGroup(inputLayout.createParallelGroup()
			.addGroup(inputLayout.createSequentialGroup()
					.add(bduiitem).addGap(1).addSized(bdInputItem,0, -1,32767).addGap(3).add(mduiitem).addGap(1).addSized(
	mdInputItem,0, -1,32767)).addGroup(inputLayout.createSequentialGroup().add(ceiLabel).addGap(2).addSized(ceiInputItem, 0, -1,32767)));
		
	
		vrg2 = vrg2.addGroup(inputLayout.createSequentialGroup()
				.addGroup(inputLayout.createParallelGroup().add(bduiitem).add(bdInputItem)
						.add(mduiitem).add(
	mdInputItem))
				.addGroup(inputLayout.createParallelGroup()
						.add(ceiLabel).add(ceiInputItem)));

		inputLayout.setHorizontalGroup(hrg2);
		inputLayout.setVerticalGroup(vrg2);
		
		return inputPanel;
	}

	private unnamed.UiContainer buildCoefPanel() {
		unnamed.UiContainer coefPanel = new unnamed.UiContainer();
		unnamed.UiLabel uiLabel = new unnamed.UiLabel("k1");
		coefAField =
			new BdCoefField(this, "#.##");
		// All three coefficient fields share one constraint instance.
		NumberConstraint structs = new NumberConstraint();
		coefAField.setNumberConstraint(structs);
		unnamed.UiLabel ukheLabel = new unnamed.UiLabel("k2");
		coefBField = new MdCoefField(this, "#.##");
		coefBField.setNumberConstraint(structs);
		unnamed.UiLabel ceLabel = new unnamed.UiLabel("ХЕ");
		coefCField = new CeiCoefField(this, "##.#");
		coefCField.setNumberConstraint(structs);

		//set listeners to coefficients items
		if(UiDisplay.getInstance().isTouchScreen()) {
			NumbersKeyboard.bindNumberField(coefAField, numbersKeyboard);
			NumbersKeyboard.bindNumberField(coefBField, numbersKeyboard);
			NumbersKeyboard.bindNumberField(coefCField, numbersKeyboard);
			// Automatic opening of the keyboard is turned off for k1 only.
			NumbersKeyboard.setAutoOpen(coefAField, false);
		}
		
		coefAField.addActionListener(commandListener);
		coefBField.addActionListener(commandListener);
		coefCField.addActionListener(commandListener);

		/*
		 * build layout for coefficients edit area
		 */

		unnamed.UiGroupLayout coefficientsLayout = new unnamed.UiGroupLayout(coefPanel);
		coefPanel.setLayout(coefficientsLayout);
		SequentialLayoutGroup hrg1 = coefficientsLayout.createSequentialGroup();
		ParallelLayoutGroup vrg1 = coefficientsLayout.createParallelGroup();
		
		hrg1 = hrg1.addGroup(coefficientsLayout.createParallelGroup()
			.addGroup(coefficientsLayout.createSequentialGroup()
					.add(uiLabel).addGap(1).addSized(coefAField,0, -1,32767).addGap(3).add(ukheLabel).addGap(1).addSized(coefBField,0, -1,32767)).
					addGroup(coefficientsLayout.createSequentialGroup().add(ceLabel).addGap(2).addSized(coefCField,0, -1,32767)));
		vrg1 = vrg1.addGroup(coefficientsLayout.createSequentialGroup()
				.addGroup(coefficientsLayout.createParallelGroup().add(uiLabel).add(coefAField).add(ukheLabel).add(coefBField))
				.addGroup(coefficientsLayout.createParallelGroup().add(ceLabel).add(coefCField)));

		if(UiDisplay.getInstance().isTouchScreen()) {
			unnamed.UiButton rightArrow = new unnamed.UiButton(">>");
			try {
				rightArrow.setIcon(UiImage.createImage("/images/right.png"));
			} catch (Exception e) {
			} finally {
				//the arrow shows no text
				rightArrow.setText(null);
			}
			rightArrow.setPreferredWidth(UiDisplay.getInstance().getDisplayWidth()*12/100);
			rightArrow.setAlignment(4);
			rightArrow.setFocusable(false);
			rightArrow.addActionListener(new RightArrowListener(this));

			hrg1 = hrg1.add(rightArrow); 
			vrg1 = vrg1.addSized(rightArrow, 0, -1, 32767);
			coefficientsLayout.setAutoCreateGaps(true);
		}
		coefficientsLayout.setHorizontalGroup(hrg1);
		coefficientsLayout.setVerticalGroup(vrg1);
		return coefPanel;
	}
	
	/**********************/
	/*** FORM HELP INFO ***/
	/**********************/

	protected final String getHelpText() {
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

	static UiTextField getBdInputItem(ProductMenuForm menuForm) {
		return menuForm.bdInputItem;
	}

	static UiTextField getMdInputItem(ProductMenuForm menuForm) {
		return menuForm.mdInputItem;
	}

	static boolean isRefreshing(ProductMenuForm menuForm) {
		return menuForm.refreshing;
	}

	/**
	 * Stores the entered sugars and warns when the target sugar is more than 5 units
	 * below the current one, offering a milder target.
	 */
	static void checkSugarDrop(ProductMenuForm menuForm) {
		SugarValue current = new SugarValue();
		current.setDisplayValue(FormatUtil.parseField(menuForm.bdInputItem, 1), menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated());
		menuForm.app.getUser().setCurrentSugar(current.getValue());
		SugarValue target = new SugarValue();
		target.setDisplayValue(FormatUtil.parseField(menuForm.mdInputItem, 1), menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated());
		menuForm.app.getUser().setTargetSugar(target.getValue());
		// The 0.01 margin stops a drop of exactly 5 units, allowing for float error, from
		// triggering the warning. For example, current 12.0 and target 6.5 gives a proposed target
		// of 7.0.
		if (menuForm.app.getUser().getCurrentSugar() - menuForm.app.getUser().getTargetSugar() > 5.01F) {
			SugarValue proposed = new SugarValue(menuForm.app.getUser().getCurrentSugar() - 5.0F);
			unnamed.UiTextArea msg = new unnamed.UiTextArea("Не рекомендуется резко снижать СК!\nРекомендуемый целевой СК " +
					FormatUtil.round(proposed.getDisplayValue(menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated()), 1) +
					"\nИзменить?");
			msg.setEditable(false);
			if (UiDialog.showTyped("Предупреждение", msg,
					new unnamed.UiCommand[]{yesCmd,noCmd}, 5, null).getId() == 24) {
				// The proposed target is stored before the field is updated; otherwise the field
				// would keep the lower value the user typed.
				menuForm.app.getUser().setTargetSugar(proposed.getValue());
				menuForm.mdInputItem.setText(""+FormatUtil.round(
						proposed.getDisplayValue(menuForm.app.getUser().isMmolUnits(), menuForm.app.getUser().isPlasmaCalibrated()), 1));
			}
		}
	}

	/**
	 * Returns the value it set, so a caller can assign and test in one expression.
	 */
	static boolean setRefreshing(ProductMenuForm menuForm, boolean refreshing) {
		menuForm.refreshing = refreshing;
		return refreshing;
	}

	static FoodProduct recalculateMenu(ProductMenuForm menuForm) {
		return menuForm.recalculate();
	}

	static void showProducts(ProductMenuForm menuForm) {
		menuForm.recalculate();
		menuForm.app.showForm(0, false);
	}

	static void showCoefPanel(ProductMenuForm menuForm) {
		menuForm.recalculate();
		// replace puts the coefficient panel in place of the input panel; recalculate runs first
		// so that the values typed in the panel being hidden are applied.
		menuForm.container.replace(menuForm.lowerButtons, menuForm.upperButtons, null);
		menuForm.container.revalidate();
	}

	static unnamed.ActionHandler getCommandListener(ProductMenuForm menuForm) {
		return menuForm.commandListener;
	}

	static void showInputPanel(ProductMenuForm menuForm) {
		menuForm.recalculate();
		menuForm.container.replace(menuForm.upperButtons, menuForm.lowerButtons, null);
		menuForm.container.revalidate();
	}

	static unnamed.SummaryLabel newSummaryField(ProductMenuForm menuForm) {
		return createSummaryField();
	}

	static NumbersKeyboard getNumbersKeyboard(ProductMenuForm menuForm) {
		return menuForm.numbersKeyboard;
	}
}
