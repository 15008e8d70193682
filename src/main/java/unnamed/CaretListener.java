package unnamed;

final class CaretListener
    implements CaretHandler
{
    private final NumberField editor;

    CaretListener(NumberField editor1)
    {
        editor = editor1;
    }

    public final void onSelect(Key key)
    {
    }

    public final void onOpen(Key key)
    {
        editor.setCaretPosition(0);
        // Place the caret at the first '#', or at the start if there is none
        int j;
        // Scans the text left to right for the first '#'.
        for(j = 0; j < NumberField.getText(editor).length() && NumberField.getText(editor).charAt(j) != '#'; j++);
        // Reaching the end means no '#' was found, so the caret falls back to position 0.
        if(j == NumberField.getText(editor).length())
            j = 0;
        editor.setCaretPosition(j);
    }
}
