package org.drarerel.mobile;

import unnamed.AppContext;
import unnamed.Border;
import unnamed.CellFactory;
import unnamed.ColumnLayout;
import unnamed.Digits;
import unnamed.LabelItem;
import unnamed.ListItem;
import unnamed.Key;
import unnamed.Panel;
import unnamed.Pollable;
import unnamed.ScrollingLabel;
import unnamed.SortableItem;
import unnamed.SummaryItem;
import unnamed.CheckBox;

/** Panel that shows records. */
final class DiaryRecordPanel extends CheckBox
                    implements CellFactory {

    /** View of the panel. */
    private LabelItem view = new LabelItem();

    /** Label with the entry title. */
    private ScrollingLabel sugarItem = new ScrollingLabel();

    /** List that holds this list element. */
    private ListItem listView;

    /**
     * Construct new panel.
     */
    public DiaryRecordPanel() {
        // The panel itself is never focused. Only the list drives selection.
        setFocusable(false);

        view.getLayout().setPadding(100);
        this.getLayout().setPadding(0);
        sugarItem.setAutoScroll(true);
        sugarItem.setWrap(true);
        sugarItem.getLayout().setPadding(0);
        sugarItem.setScrollable(false);
        summaryItem.setAutoScroll(true);
        summaryItem.getLayout().setPadding(0);
        summaryItem.setWrap(true);
        summaryItem.setScrollable(true);
        // group and summaryItem are declared below, but field initializers run before the
        // constructor body, so both are already set here.
        group.add(sugarItem);
        group.add(summaryItem);
        group.getStyle().setBorder(Border.ofNested(1));
        group.getStyle().setOpacity(255);
        group.getStyle().setBackground(0xFFFFFF);
    }

    /** Panel shown for the selected entry. */
    private Panel group = new Panel(new ColumnLayout(2));

    /** Label with the nutrient summary. */
    private SummaryItem summaryItem = new SummaryItem(false);

    /**
     * Reset the labels of the panel.
     */
    public final void reset() {
        summaryItem.resetScroll();
        sugarItem.reset();
    }

    /**
     * Advances each scrolling label on every poll. The list is repainted only when a tick reports
     * a change. Nothing happens until a selected row has registered a list.
     */
    public final boolean checkFocus() {
        if (listView != null && listView.getListeners() != null) {
            if (sugarItem.isScrolling()) {
                if (sugarItem.tick()) {
                    listView.repaint();
                }
            }
            if (summaryItem.isScrolling()) {
                if (summaryItem.tick()) {
                    listView.repaint();
                }
            }
        }
        return super.checkFocus();
    }

    /**
     * One shared renderer. A selected row gets the two-label group panel, and any other row reuses
     * this checkbox with the record and title.
     */
    public final Key getListItem(ListItem list, Object modelEntry,
            int index, boolean selected) {
        SortableItem rec = (SortableItem) modelEntry;
        if (selected) {
            sugarItem.setText(rec.getTitle());
            sugarItem.setValue(list, rec.getEntry(), index, selected);

            // Protein, fat and carbs are shown with one decimal, followed by the GI value.
            summaryItem.setValue(list, "Б:"
                            + Digits.format(rec.getProtein(), 1) + " Ж:"
                            + Digits.format(rec.getFat(), 1) + " У:"
                            + Digits.format(rec.getCarbs(), 1) + " ГИ:"
                            + rec.getGi(), index, selected);

            // Scrolling is managed only for the row that is actually selected in the list.
            if ((index == list.getSelectedIndex())) {
                if (sugarItem.needsScroll()) {
                    // The isScrolling check keeps an already scrolling label from being restarted
                    // and registered again on every repaint.
                    if (!sugarItem.isScrolling()) {
                        this.listView = list;
                        list.getListeners().add((Pollable) this);
                        sugarItem.start(AppContext.getInstance().
                                      getTheme().getFocusTiming(), true);
                    }
                } else {
                    // Text that now fits stops scrolling.
                    if (sugarItem.isScrolling()) {
                        sugarItem.stopScroll();
                    }
                }
                if (summaryItem.needsScroll()) {
                    if (!summaryItem.isScrolling()) {
                        this.listView = list;
                        list.getListeners().add((Pollable) this);
                        summaryItem.start(AppContext.getInstance().
                                      getTheme().getFocusTiming(), true);
                    }
                } else {
                    if (summaryItem.isScrolling()) {
                        summaryItem.stopScroll();
                    }
                }
            }
            return group;
        } else {
            setRecord(rec.getEntry());
            setText(rec.getTitle());
            return this;
        }
    }

    /**
     * Get view of checkbox.
     *
     * @return the view.
     */
    public final Key getView() {
        return view;
    }
}
