/*
 * Screen for browsing and editing product groups and products. A page navigator of groups sits on
 * top, built over the midlet's groups vector. In the centre is a list over the midlet's prods
 * vector, filtered by the current group's id. Commands reach actionPerformed by their numeric
 * values, and each confirmed change calls setNeedSaveBase on the midlet. Search (move) mode
 * filters by text with group id -1 and blocks group and product edits. Leaving that mode jumps
 * back to the selected product's group and row.
 */
package org.drarerel.mobile;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.Action;
import unnamed.BorderLayout;
import unnamed.Editor;
import unnamed.Environment;
import unnamed.EditField;
import unnamed.FlaggedValue;
import unnamed.HistoryItem;
import unnamed.LabelItem;
import unnamed.ListItem;
import unnamed.ListModel;
import unnamed.PageNavigator;
import unnamed.Panel;
import unnamed.ProductEditForm;
import unnamed.SortableItem;
import unnamed.SortUtil;
import unnamed.Task;
import unnamed.Timer2;
import unnamed.WeightedScore;
import unnamed.Button;
import unnamed.BoxLayout;

public final class ProductsScreen extends HelpableForm implements ActionListener {

    /**
     * Renderer set as the product list's factory in start.
     */
    private DiaryRecordPanel productRenderer = new DiaryRecordPanel();

    
    /**
     * The numbers are the values actionPerformed switches on. Task.show results are compared with
     * 16, the Yes command, to confirm a dialog.
     */
    private static final Action CMD_NEW_GROUP = new Action("Новая группа", 10);
    private static final Action CMD_EDIT_GROUP = new Action("Изм. группу", 11);
    private static final Action CMD_DELETE_GROUP = new Action("Удал. группу", 12);
    private static final Action CMD_NEW_PRODUCT = new Action("Новый прод.", 13);
    private static final Action CMD_EDIT_PRODUCT = new Action("Изм. прод.", 14);
    private static final Action CMD_DELETE_PRODUCT = new Action("Удал. прод.", 15);
    private static final Action CMD_SEARCH = new Action("Поиск", 18);

    private static final Action CMD_YES = new Action("Да", 16);
    private static final Action CMD_NO = new Action("Нет", 17);



    public final String getTitle() {
        return "Продукты";
    }

    public final String getSubtitle() {
        return "prods";
    }

    private Timer2 searchField;

    private PageNavigator groupList;
    private ListModel productData;
    private SearchableList productRows;
    private ListItem productList;
    private Panel searchPanel;
    private DCJmobile midlet = null;
    /**
     * True while search mode is on. Adding, editing and deleting are refused then.
     */
    private boolean moveMode;
    /**
     * Set only when a group is deleted, and cleared only through resetGroupDirty.
     */
    private boolean groupDirty;

    /**
     * Holds whether the device has a touch screen. It decides whether the on-screen keyboard is
     * attached and whether the search panel is built permanently.
     */
    private boolean russianKeyboard;

    /**
     * All setup runs only on the first start. Later starts leave the built screen untouched.
     */
    protected final void start(MIDlet app, boolean firstTime) {
        if (firstTime) {
            searchField = null;
            moveMode = false;
            groupDirty = false;

            searchPanel = null;
            groupList = null;
            productData = null;
            productRows = null;
            
            moveMode = false;
            groupDirty = false;
            
        	midlet = (DCJmobile)app;
        	russianKeyboard = Environment.getInstance().isTouchScreen();
        	
            form.setLayout(new BorderLayout());
            groupList = new PageNavigator(new ListModel(midlet.getGroups()));
            groupList.setNavigable(false);
            productData = new ListModel(midlet.getProds());
            productRows = new SearchableList(productData);
            productList = new CalculatorKeyForm(this, productRows);
            // Without this the first filter would not be tied to a selected group.
            groupList.setCurrentIndex(0); // нужно для того чтоб начальн.список был для первой группы,   а не общий

            // Shows the first group's products with no text filter.
            productRows.filter("", ((HistoryItem) groupList.getCurrentItem()).getId());

            groupList.addListener(new ListSelectListener(this));

            productList.setListener(new ProductToggleListener(this));


            form.addCommand(Canvas.LEFT, new PreviousPageListener(this));
            form.addCommand(Canvas.RIGHT, new NextPageListener(this));
           
            form.getContainer().add("North", groupList);
            form.getContainer().add("Center", productList);
            productList.setColumns(1);
            productList.setFocusable(true);
            productList.setFactory(productRenderer);
            productList.addListener(new StepListener(this));
            form.setScrollable(false);
            form.addCommand(CMD_SEARCH);
            form.addCommand(CMD_DELETE_GROUP);
            form.addCommand(CMD_EDIT_GROUP);
            form.addCommand(CMD_NEW_GROUP);
            form.addCommand(CMD_DELETE_PRODUCT);
            form.addCommand(CMD_EDIT_PRODUCT);
            form.addCommand(CMD_NEW_PRODUCT);
            form.addCommandListener(this);
            
            // On touch screens the search field lives permanently in a south panel with a help
            // button. Otherwise the field is created only when search mode starts.
            if (russianKeyboard) {
            	searchPanel = new Panel(new BorderLayout());
            	Button searchButton;
            	(searchButton =new Button(" * ")).setListener(new ShowHelpListener(this));
            	searchButton.setFocusable(false);	
            	createSearchField();
            	
            	searchPanel.add("Center", searchField);
            	searchPanel.add("East", searchButton);
            	form.add("South", searchPanel);
             }
        } 
    }
    
    /**
     * Builds the search field and wires its action, change and focus listeners. Callers place it
     * on the form themselves.
     */
    private void createSearchField() {
    	searchField = new Timer2();
    	searchField.addActionListener(new LoginListener(this));
    	searchField.addDataChangeListener(new CalculatorRefreshListener(this));
    	searchField.addFocusListener(new CalculatorInputListener(this));
    	
        if (russianKeyboard) {
	        Editor.attach(searchField, DCJmobile.createRusTxtKeyboard());
        }
    }

    private void refreshList() {
        // Nothing to reset before a search field or panel exists.
        if ((searchField == null && searchPanel == null)) {
            return;
        }

        // Also nothing to reset while neither the field nor the panel is on the form.
        if (! (form.contains(searchField) || form.contains(searchPanel))) {
            return;
        }
        searchField.setText("");
        // Without a touch screen the field was added on demand by toggleMoveMode, so it is taken
        // off again. The touch-screen panel stays in place.
        if (! russianKeyboard) {
        	form.removeComponent(searchField);
        	form.revalidate();
        }
        productList.refresh();
        // Back to the current group's products with the text filter cleared.
        productRows.filter("", ((HistoryItem) groupList.getCurrentItem()).getId());
    }

    public final void actionPerformed(FlaggedValue command) {
        // Dispatch uses the numeric value given as the second argument of the Action constructors.
        switch (command.getAction().getValue()) {
        case 14: 
        	editProduct();
            break;
        case 10: 
        	if (moveMode) {
                break;
            }
            Panel group = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
            LabelItem nameItem = new LabelItem("Название группы");
            Timer2 nameField = new Timer2("");
            if (russianKeyboard) {
            	Editor.attach(nameField, DCJmobile.createRusTxtKeyboard());
            }
            group.addComponent(nameItem);
            group.addComponent(nameField);

           	
            // Only the Yes answer (16) applies the change. Any other answer leaves the groups as
            // they were.
            if (Task.show("Нов. группа", group, new Action[] {CMD_YES, CMD_NO})
                    .getValue() == 16) {
                // An empty name is ignored. The new group is created with id -1.
                if (nameField.getText().length()>0) {
			       groupList.addItem(new HistoryItem(nameField.getText(), -1));
			       // Selects the newly appended group, which is the last one in the model.
			       groupList.setCurrentIndex(groupList.getModel().getCount() - 1);
			       productRows.filter("", ((HistoryItem) groupList.getCurrentItem()).getId());
			       midlet.setNeedSaveBase();
                  }
             }
             break;
		 case 11: 
            if (moveMode)
                break;

            Panel editGroup = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
            LabelItem editNameItem = new LabelItem("Название группы");
            Timer2 editNameField = new Timer2(((HistoryItem) groupList.getCurrentItem()).getName());
            if (russianKeyboard) {
            	Editor.attach(editNameField, DCJmobile.createRusTxtKeyboard());
            }
            editGroup.addComponent(editNameItem);
            editGroup.addComponent(editNameField);
           	
            if (Task.show("Изм. группу", editGroup, new Action[] {CMD_YES, CMD_NO}).getValue() == 16) {
                // The same empty-name rule as for a new group applies here.
                if (editNameField.getText().length()>0) {
	               ((HistoryItem) groupList.getCurrentItem()).setName(editNameField.getText());
	               int oldIndex = groupList.getCurrentIndex();
	               groupList.setCurrentIndex(oldIndex);
	               midlet.setNeedSaveBase();
                 }
             }
             break;

        case 12: 
            if (moveMode) {
                break;
            }

            // The last remaining group can never be deleted.
            if (groupList.getCount() < 2) {
                break;
            }

            // Clears any search text before the confirmation dialog.
            refreshList();

            EditField dialog;
            (dialog = new EditField("Будет удалена группа "
             + ((HistoryItem) groupList.getCurrentItem()).getName() +
              " и все продукты в нее входящие")).setEditable(false);

            if (Task.show("Удл. группы", dialog, new Action[] {CMD_YES, CMD_NO}).getValue() == 16) {
            	int oldIndex = groupList.getCurrentIndex();
                // After deletion the previous group is selected. For example, deleting index 3
                // selects index 2. When the first group is deleted, index 0 is selected below,
                // which is the former second group after removal.
                int index = 1;
                if (oldIndex > 0) {
                    index = oldIndex - 1; 
                }
                
                // The id is read before removal, while the current item is still the doomed group.
                int groupId = ((HistoryItem) groupList.getCurrentItem()).getId();
                // remove every product that belongs to the deleted group
                for (int   size = midlet.getProds().size(); size>0;  size--) {
                    if (((SortableItem) midlet.getProds().elementAt(size - 1)).getGroupId() == groupId) {
                    	midlet.getProds().removeElementAt(size - 1);
                      }
                  }
		
			    // The group itself is removed only after all its products are gone.
			    groupList.getModel().removeAt(groupList.getCurrentIndex());
			    groupDirty = true;
			    if (oldIndex >0) {
			    	groupList.setCurrentIndex(index);  
			      }
			     else {
			    	 groupList.setCurrentIndex(0);
			       }
			    midlet.setNeedSaveBase();
			  }
            
            
			 break;
        case 13:
            addProduct();
            break;
        case 15: 
            if (moveMode) {
                break;
            }

            // An empty list has nothing to delete.
            if (productList.size() == 0) {
                break;
            }

            SortableItem product = (SortableItem) productList.getSelectedItem();
            (dialog = new EditField("Удалить продукт:\n" + product.getLabel() + "?"))
             .setEditable(false);

            if (Task.show("Удал. продукт", dialog, new Action[] {CMD_YES, CMD_NO}).getValue() == 16) {
	                
			    // removeElement drops the first element equal to the selected product. The list is
			    // then rebuilt by filtering with the current search text, or empty text, and that
			    // product's group id.
			    midlet.getProds().removeElement(product);

                String s = "";
                if (searchField != null) {
                    s = searchField.getText();
                }
                productRows.filter(s, product.getGroupId());
                midlet.setNeedSaveBase();
            }
            
            break;
        case 18:
        	toggleMoveMode(); 
            break;
        }
    }

    /**
     * Toggles search mode. On entry it marks the navigator as searching, adds the search field if
     * missing, filters by its text with group id -1 and selects the first row. On exit it clears
     * the text and re-selects the previously selected product's group and row.
     */
    private void toggleMoveMode() {
        if (moveMode) {
            // Read before refreshList re-filters the list, since the selection then no longer
            // points at it.
            SortableItem product = (SortableItem) productList.getSelectedItem();
            groupList.setSearching(false);
            refreshList();
            moveMode = false;
            // With no product selected (the search matched none) the index starts at the group
            // count, as it ends when no group has the product's id. Then the group selection is
            // left as it is.
            int index = product == null ? midlet.getGroups().size() : 0;
            for (; index < (midlet.getGroups().size()) && ((HistoryItem) midlet.getGroups().elementAt(index)).getId() !=
                    product.getGroupId(); index++);

            if (index < midlet.getGroups().size()) {
                groupList.setCurrentIndex(index);
                // Looks for the same product id in the group's filtered rows to restore the
                // selection.
                for (int row = 0; row < productList.size(); row++) {
                    if (((SortableItem) productList.getModel().getItem(row)).getId() == product.getId()) {
                        productList.setSelectedIndex(row, true);
                        break;
                    }
                } 
            }
            return;
        } 
        groupList.setSearching(true);
        moveMode = true;

        // Reached only without a touch screen, where no search panel was built in start.
        if (searchField == null) {
        	createSearchField();

        	form.add("South", searchField);
            form.revalidate();
        }

        String s = searchField.getText();
        searchField.setVisible(true);
        searchField.requestFocus();
        // Group id -1 is passed here instead of the current group's id.
        productRows.filter(s, -1);

        if (productList.size() > 0) {
            productList.setSelectedIndex(0, true);
        }


   }

    /**
     * Edits only when search mode is off, the list is non-empty and a row is selected.
     */
    private void editProduct() {
        if (moveMode) {
            return;
        }

        if (productList.size() == 0) {
            return;
        }

        if (productList.getSelectedIndex() < 0) {
            return;
        }

        SortableItem product = (SortableItem) productList.getSelectedItem();
        ProductEditForm editForm = new ProductEditForm(product, midlet);
        if (Task.show("Изм. продукт", editForm, new Action[] {CMD_YES, CMD_NO}).getValue() == 16) {
            SortableItem newProduct;
            (newProduct = editForm.getProduct()).setWeight(100.0F);
            if (newProduct.getLabel().length()>0) {

                // Fields are copied onto the existing object, so the reference held in the
                // midlet's product vector and its id stay the same.
                product.setLabel(newProduct.getLabel());
                product.setFirst(newProduct.getFirst());
                product.setSecond(newProduct.getSecond());
                product.setThird(newProduct.getThird());
                product.setPercent(newProduct.getPercent());
                product.setWeight(newProduct.getWeight());
                product.setDirty(true);
                product.setGroupId(newProduct.getGroupId());
            
                // The whole product vector is re-sorted because the label or group may have
                // changed.
                SortUtil.setSortMode(1); 
                SortUtil.sort(midlet.getProds());

                // groupIndex stays -1 when no group has the product's group id.
                int groupIndex = -1;
                for (int i = 0; i < midlet.getGroups().size(); i++) {
                    if (((HistoryItem) midlet.getGroups().elementAt(i)).getId() == newProduct.getGroupId()) {
                        groupIndex = i;
                        break;
                    }
                }

                groupList.setCurrentIndex(groupIndex);
                // refreshList clears the search text. The next filter then shows the product's
                // possibly new group.
                refreshList();
                productRows.filter("", newProduct.getGroupId());
                int index = -1;

                // Finds the edited product's row by id among the filtered rows. Nothing is
                // selected if it is not found.
                for (int i = 0; i < productRows.getCount(); i++) {
                    if (((SortableItem) productRows.getItem(i)).getId() == product.getId()) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0) {
                    productList.setSelectedIndex(index, true);
                }

                midlet.setNeedSaveBase();
            }
        }
    }

    /**
     * A new product starts with weight 100 and the current group's id, and the edit form may
     * change both.
     */
    private void addProduct() {
        if (moveMode)
            return;
      
        WeightedScore ws = new WeightedScore();
        ws.setWeight(100.0F);
        ProductEditForm editForm = new ProductEditForm(new SortableItem(ws,
         ((HistoryItem) groupList.getModel().getItem(groupList.getCurrentIndex()))
         .getId()), midlet); 
        if (Task.show("Добавить продукт", editForm, new Action[] {CMD_YES, CMD_NO}).getValue() == 16) {
            SortableItem newProduct;
            (newProduct = editForm.getProduct()).setWeight(100.0F);
            if (newProduct.getLabel().length()>0) {
                // Added through productData, the list model built over the midlet's product
                // vector, which is sorted next.
                productData.addItem(newProduct);
                SortUtil.setSortMode(1);
                SortUtil.sort(midlet.getProds());

                int groupIndex = -1;
                for (int i = 0; i < midlet.getGroups().size(); i++) {
                    if (((HistoryItem) midlet.getGroups().elementAt(i)).getId() == newProduct.getGroupId()) {
                        groupIndex = i;
                        break;
                    }
                }

                groupList.setCurrentIndex(groupIndex);
                refreshList();
                productRows.filter("", newProduct.getGroupId());
                
                // Same selection step as in editProduct, matching the new product's id.
                int index = -1;

                for (int i = 0; i < productRows.getCount(); i++) {
                    if (((SortableItem) productRows.getItem(i)).getId() == newProduct.getId()) {
                        index = i;
                        break;
                     }
                 }

                if (index >= 0) {
                    productList.setSelectedIndex(index, true);
                }

                midlet.setNeedSaveBase();
             }
          }
    }

    
    
    /**
     * Help text shown for this screen.
     */
    protected final String getHelpText() {
        return "В данном окне можно выбрать продукты для меню, для этого необходимо отметить галкой нужный продукт.\n" +
         "Для перемещения по группам используйте джойстик вправо и влево, либо на touch screen'ах нажимайте стрелки справа и слева от названия группы.\n" +
         "Для быстрой фильтрации продуктов начинайте набирать на клавиатуре буквы, которые есть в составе названия искомого продукта.\n" +
         "Для быстрого перемещения в меню нажмите *";
    }

    /**
     * The static accessors below let other classes in the package read and drive this screen's
     * private state.
     */
    static DCJmobile getMidlet(ProductsScreen screen) {
        return screen.midlet;
    }

    static Timer2 getSearchField(ProductsScreen screen) {
        return screen.searchField;
    }

    static void buildSearchField(ProductsScreen screen) {
        screen.createSearchField();
    }

    static Panel getSearchPanel(ProductsScreen screen) {
        return screen.searchPanel;
    }

    static boolean isRussianKeyboard(ProductsScreen screen) {
        return screen.russianKeyboard;
    }

    static boolean isGroupDirty(ProductsScreen screen) {
        return screen.groupDirty;
    }

    static void refresh(ProductsScreen screen) {
        screen.refreshList();
    }

    static PageNavigator getGroupList(ProductsScreen screen) {
        return screen.groupList;
    }

    static SearchableList getProductRows(ProductsScreen screen) {
        return screen.productRows;
    }

    static ListItem getProductList(ProductsScreen screen) {
        return screen.productList;
    }

    // always clears the flag, whatever value is passed
    static boolean resetGroupDirty(ProductsScreen screen, boolean value) {
        screen.groupDirty = false;
        return false;
    }

    static boolean isMoveMode(ProductsScreen screen) {
        return screen.moveMode;
    }

    static void switchMoveMode(ProductsScreen screen) {
        screen.toggleMoveMode();
    }

    static DiaryRecordPanel getProductRenderer(ProductsScreen screen) {
        return screen.productRenderer;
    }
}
