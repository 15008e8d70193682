package unnamed;

final class CaretListener
    implements CaretHandler
{
    private final NumberField field;

    CaretListener(NumberField numberField)
    {
        field = numberField;
    }

    public final void focusLost(Key key)
    {
    }

    public final void focusGained(Key key)
    {
        field.setCaretPosition(0);
        // Place the caret at the first '#', or at the start if there is none
        int j;
        // Scans the text left to right for the first '#'.
        for(j = 0; j < NumberField.getText(field).length() && NumberField.getText(field).charAt(j) != '#'; j++);
        // Reaching the end means no '#' was found, so the caret falls back to position 0.
        if(j == NumberField.getText(field).length())
            j = 0;
        field.setCaretPosition(j);
    }
}
