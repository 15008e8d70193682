/*
 * Renders each list entry as a cell. Unselected rows reuse this checkbox, with the entry's label
 * and active flag. The selected row returns a bordered vertical panel that holds a title label and
 * a summary label. When either label needs to scroll, createCell stores the list in listView,
 * registers this object with the list's scheduler and starts that label's ticker. The scheduler
 * then calls animate, which advances the running tickers and repaints the stored list. Without
 * that createCell call, animate does nothing beyond the superclass.
 */
package org.drarerel.mobile;

import unnamed.Registry;
import unnamed.Border;
import unnamed.CellFactory;
import unnamed.BoxLayout;
import unnamed.Digits;
import unnamed.LabelItem;
import unnamed.ListItem;
import unnamed.Key;
import unnamed.Panel;
import unnamed.ScrollingLabel;
import unnamed.SortableItem;
import unnamed.CheckBox;

/** Panel that shows records. */
final class DiaryRecordPanel extends CheckBox
                    implements CellFactory {

    /** View of the panel. */
    private LabelItem view = new LabelItem();

    /** Label with the entry title. */
    private ScrollingLabel titleItem = new ScrollingLabel();

    /** List that holds this list element. */
    private ListItem listView;

    /**
     * Construct new panel.
     */
    public DiaryRecordPanel() {
        setFocusable(false);

        view.getStyle().setAlpha(100);
        this.getStyle().setAlpha(0);
        titleItem.setTickerEnabled(true);
        titleItem.setEllipsize(true);
        titleItem.getStyle().setAlpha(0);
        titleItem.setScrollable(false);
        // Field initializers run before the constructor body, so summaryItem and group are already
        // built here even though they are declared below.
        summaryItem.setTickerEnabled(true);
        summaryItem.getStyle().setAlpha(0);
        summaryItem.setEllipsize(true);
        summaryItem.setScrollable(true);
        group.addComponent(titleItem);
        group.addComponent(summaryItem);
        group.getStyle().setBorder(Border.ofNested(1));
        group.getStyle().setAlpha(255);
        group.getStyle().setBackground(0xFFFFFF);
    }

    /** Panel shown for the selected entry. */
    private Panel group = new Panel(new BoxLayout(BoxLayout.Y_AXIS));

    /** Label with the nutrient summary. */
    private ScrollingLabel summaryItem = new ScrollingLabel();

    /**
     * Reset the labels of the panel.
     */
    public final void reset() {
        summaryItem.reset();
        titleItem.reset();
    }

    /**
     * Advances the tickers only after createCell has stored a list that has a scheduler. A repaint
     * is requested once for each label whose ticker reports a change.
     */
    public final boolean animate() {
        if (listView != null && listView.getScheduler() != null) {
            if (titleItem.isTickerRunning()) {
                if (titleItem.animate()) {
                    listView.repaint();
                }
            }
            if (summaryItem.isTickerRunning()) {
                if (summaryItem.animate()) {
                    listView.repaint();
                }
            }
        }
        // The superclass result is returned whether or not any ticker advanced.
        return super.animate();
    }

    public final Key createCell(ListItem list, Object value,
            int index, boolean selected) {
        // Every value must be a SortableItem, or the cast throws ClassCastException.
        SortableItem rec = (SortableItem) value;
        if (selected) {
            titleItem.setSelected(rec.isActive());
            titleItem.createCell(list, rec.getLabel(), index, selected);

            // The three values each go through Digits.format with argument 1. The percent is
            // appended unformatted after the last abbreviation.
            summaryItem.createCell(list, "Б:"
                            + Digits.format(rec.getFirst(), 1) + " Ж:"
                            + Digits.format(rec.getSecond(), 1) + " У:"
                            + Digits.format(rec.getThird(), 1) + " ГИ:"
                            + rec.getPercent(), index, selected);

            // Tickers are started or stopped only for the row at the list's current selected
            // index.
            if ((index == list.getSelectedIndex())) {
                if (titleItem.shouldShowTicker()) {
                    // The isTickerRunning check keeps an already scrolling label from being restarted
                    // and registered again on every repaint.
                    if (!titleItem.isTickerRunning()) {
                        // The list is stored so that animate can repaint it while the ticker runs.
                        this.listView = list;
                        list.getScheduler().add(this);
                        titleItem.startTicker(Registry.getInstance().
                                      getPainter().getRepeatDelay(), true);
                    }
                } else {
                    // When the text no longer needs scrolling, a running ticker is stopped so the
                    // label stays static.
                    if (titleItem.isTickerRunning()) {
                        titleItem.stopTicker();
                    }
                }
                if (summaryItem.shouldShowTicker()) {
                    if (!summaryItem.isTickerRunning()) {
                        this.listView = list;
                        list.getScheduler().add(this);
                        summaryItem.startTicker(Registry.getInstance().
                                      getPainter().getRepeatDelay(), true);
                    }
                } else {
                    if (summaryItem.isTickerRunning()) {
                        summaryItem.stopTicker();
                    }
                }
            }
            return group;
        } else {
            // An unselected row reuses this checkbox, so its state and text are overwritten on
            // each call.
            setSelected(rec.isActive());
            setText(rec.getLabel());
            return this;
        }
    }

    /**
     * Get view of checkbox.
     *
     * @return the view.
     */
    public final Key getTextPanel() {
        // Returns the view label, which the constructor set to alpha 100.
        return view;
    }
}
