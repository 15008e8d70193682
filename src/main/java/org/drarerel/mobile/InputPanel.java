package org.drarerel.mobile;

import unnamed.Environment;
import unnamed.Panel;
import unnamed.Settings;
import unnamed.TextView;
import unnamed.Timer2;
import unnamed.Editor;

/**
 * A weight input field and its summary view under a label. "1+2" is offered as the field's item
 * and default.
 */
final class InputPanel extends Panel {
    TextView label;
    Timer2 nameField;
    TextView summaryField;
    private final ProductMenuForm screen;

    public InputPanel(ProductMenuForm screen) {
        this.screen = screen;
        label = new TextView();
        nameField = new InputField(this);
        summaryField = ProductMenuForm.newSummaryField(this.screen);
        label.setVisible(true);
        summaryField.setVisible(true);
        nameField.setLabel("вес г.");
        nameField.setLabel(summaryField);
        nameField.addDataChangeListener(new InputChangeListener(this, screen));
        nameField.setInputModeOrder(new String[] {"1+2"});
        nameField.setInputMode("1+2");
        nameField.addActionListener(ProductMenuForm.getCommandListener(screen));

        if (Environment.getInstance().isTouchScreen()) {
            Editor.attach(nameField, ProductMenuForm.getNumbersKeyboard(screen));
        }

        Settings layout = new Settings(this);
        setLayout(layout);
        // The field gets a third of the screen width and the summary the rest: on 240 pixels that
        // is 80 and 160.
        int leftWidth = Environment.getInstance().getDisplayWidth() / 3;
        int rightWidth = Environment.getInstance().getDisplayWidth() - leftWidth;
        // Label on top with a maximum of 32767, then field and summary side by side at fixed
        // widths.
        layout.setHorizontalGroup(layout.
                       createParallelGroup().
                       addItemSized(label, 0, -1, 32767).
                       addGroup(
                       layout.
                       createSequentialGroup().
                       addItemSized(nameField, 0, leftWidth, leftWidth).
                       addItemSized(summaryField, 0, rightWidth, rightWidth)
        ));
        // Vertically: the label on top, then the field and the summary in one row.
        layout.setVerticalGroup(layout.
                         createSequentialGroup().
                         addItem(label)
                         .addGroup(
                         layout.createParallelGroup().
                         addItem(nameField).
                         addItem(summaryField)));
    }

    public final boolean isValid() {
        return nameField.isActive();
    }

    static ProductMenuForm getScreen(InputPanel panel) {
        return panel.screen;
    }
}
