/*
 * Wraps an object with a one-way flag; getAction returns the object only when it is an Action.
 */
package unnamed;

public final class FlaggedValue
{
  public FlaggedValue(Object obj)
  {
    this.value = obj;
  }
  
  public FlaggedValue(Object obj, int i)
  {
    this.value = obj;
  }

  public final Object getValue()
  {
    return this.value;
  }

  /**
   * Returns null when the value is not an Action.
   */
  public final Action getAction()
  {
    if (this.value instanceof Action) {
      return (Action)this.value;
    }
    return null;
  }

  public final void markFlagged()
  {
    this.flagged = true;
  }
  
  public final boolean isFlagged()
  {
    return this.flagged;
  }

  private Object value;
  /**
   * Starts false; markFlagged sets it and nothing here clears it.
   */
  private boolean  flagged;
}
