package org.drarerel.mobile;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.CellFactory;
import unnamed.Digits;
import unnamed.DoseCalculator;
import unnamed.Key;
import unnamed.ListItem;
import unnamed.ListModel;
import unnamed.ModelEntry;
import unnamed.User;

/**
 * Draws the rows of the diary list: date and time, kind, sugar (and dose for a menu record) in the
 * user's units, then the label.
 */
final class DiaryListListener implements CellFactory {
    private final DiaryScreen screen;

    // the plain text cells of a list, borrowed from a list of its own
    private final CellFactory cell = new ListItem(new ListModel(new Vector())).getFactory();

    DiaryListListener(DiaryScreen screen) {
        this.screen = screen;
    }

    public final Key createCell(ListItem list, Object value, int index, boolean selected) {
        return cell.createCell(list, describe((ModelEntry) value), index, selected);
    }

    public final Key getTextPanel() {
        return cell.getTextPanel();
    }

    private String describe(ModelEntry me) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(new Date(me.getTimestamp()));
        String text = Digits.format(cd.get(Calendar.DATE)) + "."
                + Digits.format(cd.get(Calendar.MONTH) + 1) + " "
                + Digits.format(cd.get(Calendar.HOUR_OF_DAY)) + ":"
                + Digits.format(cd.get(Calendar.MINUTE));
        User user = DiaryScreen.getApp(screen).getUser();
        if (me.getKind() == 2) {
            text += " Комм.";
        } else {
            if (me.getKind() == 0) {
                text += " Меню";
            }
            text += " СК:" + Digits.format(new DoseCalculator(me.getWidth()).getDisplayValue(
                    user.isMmolUnits(), user.isPlasmaCalibrated()), 1);
            if (me.getKind() == 0) {
                text += " Доза:" + Digits.format(me.getWeight(), 1);
            }
        }
        if (me.getLabel().length() > 0) {
            text += " " + me.getLabel();
        }
        return text;
    }
}
