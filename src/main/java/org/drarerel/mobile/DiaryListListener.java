package org.drarerel.mobile;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.BoxLayout;
import unnamed.CellFactory;
import unnamed.Digits;
import unnamed.DoseCalculator;
import unnamed.Key;
import unnamed.ListItem;
import unnamed.ListModel;
import unnamed.ModelEntry;
import unnamed.Panel;
import unnamed.User;

/**
 * Draws the rows of the diary list in two lines: date and time, kind, sugar in the user's units;
 * then the dose of a menu record and the label.
 */
final class DiaryListListener implements CellFactory {
    private final DiaryScreen screen;

    // the plain text cells of a list, borrowed from lists of their own, one for each line
    private final CellFactory firstLineFactory = new ListItem(new ListModel(new Vector())).getFactory();
    private final CellFactory secondLineFactory = new ListItem(new ListModel(new Vector())).getFactory();
    /**
     * The same panel is refilled and returned for every row, so each call replaces what the last
     * call drew.
     */
    private final Panel row = new Panel(new BoxLayout(BoxLayout.Y_AXIS));

    DiaryListListener(DiaryScreen screen) {
        this.screen = screen;
    }

    public final Key createCell(ListItem list, Object value, int index, boolean selected) {
        String[] text = describe((ModelEntry) value);
        row.removeAll();
        row.addComponent(firstLineFactory.createCell(list, text[0], index, selected));
        row.addComponent(secondLineFactory.createCell(list, text[1], index, selected));
        return row;
    }

    public final Key getTextPanel() {
        return firstLineFactory.getTextPanel();
    }

    private String[] describe(ModelEntry me) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(me.getTimestamp()));
        // Calendar months start at 0, hence +1. Example: "05.03 07:30".
        String firstLine = Digits.format(cd.get(Calendar.DATE)) + "."
                + Digits.format(cd.get(Calendar.MONTH) + 1) + " "
                + Digits.format(cd.get(Calendar.HOUR_OF_DAY)) + ":"
                + Digits.format(cd.get(Calendar.MINUTE));
        User user = DiaryScreen.getApp(screen).getUser();
        String secondLine = "";
        // Kind 2 is a comment and shows no sugar. Kind 0 is a menu record and also shows its dose.
        // Other kinds show the sugar only.
        if (me.getKind() == 2) {
            firstLine += " Комм.";
        } else {
            if (me.getKind() == 0) {
                firstLine += " Меню";
            }
            // The width holds the sugar. It is shown in the user's units and calibration, with one
            // decimal.
            firstLine += " СК:" + Digits.format(new DoseCalculator(me.getWidth()).getDisplayValue(
                    user.isMmolUnits(), user.isPlasmaCalibrated()), 1);
            if (me.getKind() == 0) {
                secondLine = "Доза:" + Digits.format(me.getWeight(), 1) + " ";
            }
        }
        // an empty second line is a space, so that every row keeps its two lines' height
        secondLine += me.getLabel();
        return new String[] {firstLine, secondLine.length() > 0 ? secondLine : " "};
    }
}
