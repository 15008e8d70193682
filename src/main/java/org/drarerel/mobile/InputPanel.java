/*
 * Panel with a label on top and, below it, a weight entry field beside a summary text view. The
 * field sends data changes to an InputChangeListener and actions to the screen's command listener.
 * On touch screens it also gets the screen's numbers keyboard attached. The panel is valid only
 * while the field is active.
 */
package org.drarerel.mobile;

import unnamed.Environment;
import unnamed.Panel;
import unnamed.Settings;
import unnamed.TextView;
import unnamed.Timer2;
import unnamed.Editor;

final class InputPanel extends Panel {
    TextView label;
    Timer2 weightField;
    TextView summaryField;
    private final ProductMenuForm screen;

    public InputPanel(ProductMenuForm screen) {
        this.screen = screen;
        label = new TextView();
        weightField = new InputField(this);
        summaryField = ProductMenuForm.newSummaryField(this.screen);
        label.setVisible(true);
        summaryField.setVisible(true);
        weightField.setLabel("вес г.");
        weightField.setLabel(summaryField);
        weightField.addDataChangeListener(new InputChangeListener(this, screen));
        // The order lists a single mode, and that same mode is made current on the next line.
        weightField.setInputModeOrder(new String[] {"1+2"});
        weightField.setInputMode("1+2");
        weightField.addActionListener(ProductMenuForm.getCommandListener(screen));

        if (Environment.getInstance().isTouchScreen()) {
            Editor.attach(weightField, ProductMenuForm.getNumbersKeyboard(screen));
        }

        Settings layout = new Settings(this);
        setLayout(layout);
        // The field gets a third of the display width and the summary gets the rest. For example,
        // a 240-pixel display gives 80 and 160.
        int leftWidth = Environment.getInstance().getDisplayWidth() / 3;
        int rightWidth = Environment.getInstance().getDisplayWidth() - leftWidth;
        // Label on top with a maximum of Short.MAX_VALUE, then field and summary side by side at fixed
        // widths.
        layout.setHorizontalGroup(layout.
                       createParallelGroup().
                       addItemSized(label, 0, -1, Short.MAX_VALUE).
                       addGroup(
                       layout.
                       createSequentialGroup().
                       addItemSized(weightField, 0, leftWidth, leftWidth).
                       addItemSized(summaryField, 0, rightWidth, rightWidth)
        ));
        // Vertically: the label on top, then the field and the summary in one row.
        layout.setVerticalGroup(layout.
                         createSequentialGroup().
                         addItem(label)
                         .addGroup(
                         layout.createParallelGroup().
                         addItem(weightField).
                         addItem(summaryField)));
    }

    public final boolean isValid() {
        return weightField.isActive();
    }

    /**
     * Static accessor so other classes in the package can reach the private screen field.
     */
    static ProductMenuForm getScreen(InputPanel panel) {
        return panel.screen;
    }
}
