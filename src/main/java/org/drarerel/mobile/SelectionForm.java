package org.drarerel.mobile;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Action;
import unnamed.ActionListener;
import unnamed.BorderLayout;
import unnamed.BoxLayout;
import unnamed.DataTable;
import unnamed.Digits;
import unnamed.DoseCalculator;
import unnamed.EditField;
import unnamed.FlaggedValue;
import unnamed.Panel;
import unnamed.Sample;
import unnamed.Spacing;
import unnamed.Task;
import unnamed.Timer2;

/**
 * Coefficients by time of day ("Коэффициенты"): a table of samples (time, k1, k2, ЦЕИ) kept
 * sorted by time. From a sample's time on, its coefficients apply when the user's
 * "рассчитывать по времени" setting is on (DCJmobile.calcCoefsbyTime).
 */
public final class SelectionForm extends HelpableForm implements ActionListener {
    private static final Action CMD_ADD = new Action("Добавить", 40);
    private static final Action CMD_EDIT = new Action("Изменить", 41);
    private static final Action CMD_DELETE = new Action("Удалить", 42);
    private static final Action CMD_YES = new Action("Да", 43);
    private static final Action CMD_NO = new Action("Нет", 44);

    private DCJmobile app;
    private ProductTableModel model;
    private DataTable table;
    /**
     * Both the Fire key and the Изменить command (forwarded in case 41) go through this listener.
     */
    private ActionListener editListener = new SelectionActionListener(this);

    public final String getTitle() {
        return "Коэффициенты";
    }

    public final String getSubtitle() {
        return "coefs";
    }

    protected final void start(MIDlet midlet, boolean initialize) {
        // Only the first entry builds the commands and the layout; later entries only swap the
        // table.
        if (initialize) {
            app = (DCJmobile) midlet;
            model = new ProductTableModel(this, app.getSamples());
            form.setLayout(new BorderLayout());
            form.addCommand(CMD_DELETE);
            form.addCommand(CMD_EDIT);
            form.addCommand(CMD_ADD);
            form.addCommandListener(this);
            // Fire on a row edits it; the listener checks that a cell of the table has the focus.
            form.addCommand(Canvas.FIRE, editListener);
        } else {
            // The old table goes first, so "Center" never holds two tables.
            form.removeComponent(table);
        }
        // Built on every entry: ЦЕИ is shown in the units the settings hold now.
        table = new DataTable(model);
        form.add("Center", table);
    }

    public final void actionPerformed(FlaggedValue event) {
        switch (event.getAction().getValue()) {
        case 40:
            Calendar cal = Calendar.getInstance();
            // The new row starts from the user's current factors.
            Spacing factors = new Spacing(app.getUser().getFactors());
            factors.setSensitivity(app.getUser().getFactors().getSensitivity());
            // Starts at the current whole hour: 14:37 gives 14 * 60 = 840 minutes.
            Sample sample = editSample(new Sample(cal.get(Calendar.HOUR_OF_DAY) * 60, factors),
                    "Новые коэфф.");
            if (sample != null) {
                model.addItem(sample);
                changed();
            }
            break;
        case 41:
            editListener.actionPerformed(event);
            break;
        case 42:
            int row = table.getSelectedRow();
            // No selection, or a stale row after a delete, leaves the table untouched.
            if (row >= 0 && row < model.size()) {
                EditField text = new EditField("Удалить коэффициенты "
                        + model.getItem(row, 0) + "?");
                text.setEditable(false);
                // Only Да (43) deletes; any other dialog result keeps the row.
                if (Task.show("Удалить", text, new Action[] { CMD_YES, CMD_NO }).getValue() == 43) {
                    model.removeAt(row);
                    changed();
                }
            }
            break;
        }
    }

    /**
     * Shows the editor dialog for a sample. Returns a new sample with the edited values, or null
     * when the dialog is not confirmed or the time is not a time of day.
     */
    private Sample editSample(Sample sample, String title) {
        // The ЦЕИ field is shown and read back in these same units, so an unedited value comes
        // back as it was.
        boolean mmol = app.getUser().isMmolUnits();
        boolean plasma = app.getUser().isPlasmaCalibrated();
        Timer2 timeField = numberField(sample.getTimeText().toString());
        Timer2 k1Field = numberField("" + Digits.format(sample.getFactors().getScaleValue(false), 2));
        Timer2 k2Field = numberField("" + Digits.format(sample.getFactors().getOffset(), 2));
        Timer2 ceiField = numberField("" + Digits.format(new DoseCalculator(sample.getFactors()
                .getSensitivity()).getDisplayValue(mmol, plasma), 2));
        Panel body = new Panel(new BoxLayout(BoxLayout.Y_AXIS));
        body.addComponent(Digits.createLabeledRow("Время", timeField, 80));
        body.addComponent(Digits.createLabeledRow("k1", k1Field, 80));
        body.addComponent(Digits.createLabeledRow("k2", k2Field, 80));
        body.addComponent(Digits.createLabeledRow("ЦЕИ", ceiField, 80));
        // Any action but Да discards the edits.
        if (Task.show(title, body, new Action[] { CMD_YES, CMD_NO }).getValue() != 43) {
            return null;
        }
        String time = timeField.getText().trim();
        int minutes;
        try {
            // "HH:MM", or "HH.MM" as typed with the number keys, or whole hours.
            int colon = time.indexOf(':') >= 0 ? time.indexOf(':') : time.indexOf('.');
            // "7:30" and "7.30" give 450; "7" gives 420; "7.5" gives 425, because the part after
            // the separator counts as minutes, not as a fraction.
            minutes = colon < 0 ? Integer.parseInt(time) * 60
                    : Integer.parseInt(time.substring(0, colon)) * 60
                    + Integer.parseInt(time.substring(colon + 1));
        } catch (RuntimeException e) {
            return null;
        }
        // Keeps 0..1439, one day of minutes; "24:00" or "-1" is refused.
        if (minutes < 0 || minutes >= 24 * 60) {
            return null;
        }
        // Starts from the sample's own factors, so anything not in the dialog keeps its value.
        Spacing factors = new Spacing(sample.getFactors());
        factors.setScale(Digits.parseField(k1Field, 2));
        factors.setOffset(Digits.parseField(k2Field, 2));
        DoseCalculator cei = new DoseCalculator();
        // The displayed ЦЕИ is converted back to the stored value before it goes into the factors.
        cei.setDisplayValue(Digits.parseField(ceiField, 2), mmol, plasma);
        factors.setSensitivity(cei.getValue());
        return new Sample(minutes, factors);
    }

    private static Timer2 numberField(String text) {
        Timer2 field = new Timer2(text);
        field.setConstraint(TextField.DECIMAL);
        return field;
    }

    /**
     * Marks the samples for saving and shows the table again (the model does not notify).
     */
    private void changed() {
        // Every change is marked for saving, even when time calculation is off.
        app.setNeedSaveSamples();
        if (app.getUser().isTimeCalc()) {
            // With time calculation on, the current coefficients may come from the changed row, so
            // they are recalculated and the menu is refreshed.
            app.calcCoefsbyTime();
            app.shouldRefreshMenu();
        }
        // The model sends no change events, so a new table is built and laid out.
        form.removeComponent(table);
        table = new DataTable(model);
        form.add("Center", table);
        form.revalidate();
    }

    protected final String getHelpText() {
        return "В этом окне задаются коэффициенты k1, k2 и ЦЕИ по времени суток.\n"
                + "Строка действует с указанного времени до времени следующей строки.\n"
                + "Если в настройках отмечено \"рассчитывать по времени\", меню берет коэффициенты текущего времени.";
    }

    static DataTable getTable(SelectionForm form) {
        return form.table;
    }

    /**
     * Edits the sample of the selected row.
     */
    static void openSelected(SelectionForm form) {
        // The row is not checked here; the caller must make sure a table row is selected.
        int row = form.table.getSelectedRow();
        Sample sample = form.editSample((Sample) form.model.getItems().elementAt(row),
                "Изм. коэфф.");
        if (sample != null) {
            form.model.setItem(row, sample);
            form.changed();
        }
    }

    static DCJmobile getApp(SelectionForm form) {
        return form.app;
    }
}
