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
        nameField.setView(summaryField);
        nameField.addListener(new InputChangeListener(this, screen));
        nameField.setItems(new String[] {"1+2"});
        nameField.setDefault("1+2");
        nameField.setCommandListener(ProductMenuForm.getCommandListener(screen));

        if (Environment.getInstance().isRussianKeyboard()) {
            Editor.attach(nameField, ProductMenuForm.getNumbersKeyboard(screen));
        }

        Settings layout = new Settings(this);
        setLayout(layout);
        // The field gets a third of the screen width and the summary the rest: on 240 pixels that
        // is 80 and 160.
        int leftWidth = Environment.getInstance().getWidth() / 3;
        int rightWidth = Environment.getInstance().getWidth() - leftWidth;
        // Label on top with a maximum of 32767, then field and summary side by side at fixed
        // widths.
        layout.setRoot(layout.
                       rows().
                       add(label, 0, -1, 32767).
                       add(
                       layout.
                       columns().
                       add(nameField, 0, leftWidth, leftWidth).
                       add(summaryField, 0, rightWidth, rightWidth)
        ));
        // The second arrangement puts the label beside the field, with the summary stacked below
        // the field.
        layout.setBottom(layout.
                         columns().
                         add(label)
                         .add(
                         layout.rows().
                         add(nameField).
                         add(summaryField)));
    }

    public final boolean isValid() {
        return nameField.isValid();
    }

    static ProductMenuForm getScreen(InputPanel panel) {
        return panel.screen;
    }
}
