/*
 * Data source for a four-column table: time, two factor values and a converted CEI. Samples are
 * inserted by time, so the vector stays sorted. setItem either replaces factors in place or
 * reinserts the sample. Unit choices are read from the owner form's app user on every cell
 * request, so a settings change shows on the next redraw. Observers are only stored in a
 * TaskState.
 */
package org.drarerel.mobile;

import java.util.Vector;

import unnamed.DataSource;
import unnamed.Digits;
import unnamed.DoseCalculator;
import unnamed.Observer;
import unnamed.TaskState;
import unnamed.Sample;

/**
 * Table of samples kept in ascending time order. Column 3 shows the factors' CEI converted to
 * the user's sugar units (mmol/l or mg/dl, whole blood or plasma).
 */
final class ProductTableModel implements DataSource {
    private TaskState observers;
    private Vector items;
    private DoseCalculator calculator;
    private final SelectionForm owner;

    public ProductTableModel(SelectionForm form, Vector items) {
        this.owner = form;
        observers = new TaskState();
        this.items = new Vector();
        calculator = new DoseCalculator();
        this.items = items;
    }

    public final Vector getItems() {
        return items;
    }

    public final int size() {
        return items.size();
    }

    public final String getLabel(int column) {
        switch (column) {
        case 0: 
            return "Время";
        case 1: 
            return "k1";
        case 2: 
            return "k2";
        case 3: 
            return "ЦЕИ";
        default: 
            return "";
        }
    }

    public final Object getItem(int row, int column) {
        // Rows past the end give null instead of throwing.
        if (row > items.size() - 1) {
            return null;
        }

        Sample sample = (Sample) items.elementAt(row);
        switch (column) {
        case 0: 
            return sample.getTimeText();
        case 1: 
            return formatFloat(Digits.format(sample.getFactors().getScaleValue(false), 2));
        case 2: 
            return formatFloat(Digits.format(sample.getFactors().getOffset(), 2));
        case 3: 
            // One shared calculator serves every row. It is loaded with this sample's sensitivity
            // right before each conversion.
            calculator.setInput(sample.getFactors().getSensitivity()); 
            // In mmol/l two decimals padded by formatFloat; in mg/dl one decimal, as
            // Digits.format returns it.
            if (SelectionForm.getApp(this.owner).getUser().isMmolUnits()) {
                return formatFloat(Digits.format(calculator.getDisplayValue(SelectionForm.getApp(this.owner).getUser().isMmolUnits(),
                 SelectionForm.getApp(this.owner).getUser().isPlasmaCalibrated()), 2));
            } 
	    else {
		return "" + Digits.format(calculator.getDisplayValue(SelectionForm.getApp(this.owner).getUser().isMmolUnits(),
		     SelectionForm.getApp(this.owner).getUser().isPlasmaCalibrated()), 1);
	    }
        default: 
            return "";
        }
    }

    /**
     * Pads a float's string form to at least two digits after the point. For example, 5.5 becomes
     * "5.50", 5.25 stays as it is, and longer fractions are not cut. A string without a point is
     * returned unchanged.
     */
    private static String formatFloat(float value) {
        int index;
        String s = "" +value;
 
        if ((index = s.indexOf(".")) < 0) {
            return s;
        }

        if (s.length() - index < 3) {
            s = s + "0";
         }
        return s;
    }

    /**
     * Linear scan to the first sample whose time is greater. Equal times go after the existing
     * ones, so insertion keeps arrival order. Example: for times 10, 20, 20, 30, a new 20 goes in
     * at index 3, which is the value returned.
     */
    private int insertSorted(Sample sample) {
        int i;
        for (i = 0; i < items.size() && ((Sample) items.elementAt(i)).getTime() <=
                sample.getTime(); i++);
        items.insertElementAt(sample, i);
        return i;
    }

    public final void addItem(Object object) {
        insertSorted((Sample) object);
    }

    public final void removeAt(int index) {
        // Indexes past the end are ignored.
        if (index > items.size() - 1) {
            return;
        }

        items.removeElementAt(index);
    }

    public final void setItem(int index, Object object) {
        // As in removeAt, indexes past the end are ignored.
        if (index > items.size() - 1) {
            return;
        }

        // On the same time only the factors are replaced in place. Otherwise the sample is
        // reinserted so the order holds.
        if (((Sample) object).getTime() == ((Sample) items.elementAt(index)).getTime()) {
            ((Sample) items.elementAt(index)).setFactors(((Sample) object).getFactors());
        } 
        else {
            items.removeElementAt(index);
            insertSorted((Sample) object);
        }
    }

    public final void addObserver(Observer observer) {
        observers.add(observer);
    }

    public final void removeObserver(Observer observer) {
        observers.remove(observer);
    }
}
