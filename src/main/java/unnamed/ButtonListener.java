/*
 * Passes an action event on to the editor's action handler, if one is set; the event itself is
 * ignored.
 */
package unnamed;

final class ButtonListener implements ActionListener
{
    private final Editor owner;

    ButtonListener(Editor editor)
    {
        owner = editor;
    }

    public final void actionPerformed(FlaggedValue flaggedvalue)
    {
        if(Editor.getActionHandler(owner) != null)
            Editor.getActionHandler(owner).handleAction(owner);
    }
}
