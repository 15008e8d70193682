package unnamed;

public interface DataSource
{
  /**
   * Number of items, matched by indexes given to getLabel and getItem.
   */
  public abstract int size();
  
  public abstract String getLabel(int i);
  
  public abstract Object getItem(int i, int j);
  
  public abstract void setItem(int i, Object obj);

  public abstract void addObserver(Observer observer);
  
  public abstract void removeObserver(Observer observer);
}
