/*
 * Exposes data addressed by row and column, with column labels, writes by row, and registration of
 * observers.
 */
package unnamed;

public interface DataSource
{
  public abstract int size();
  
  public abstract String getLabel(int column);
  
  public abstract Object getItem(int row, int column);
  
  public abstract void setItem(int row, Object value);

  public abstract void addObserver(Observer observer);
  
  public abstract void removeObserver(Observer observer);
}
