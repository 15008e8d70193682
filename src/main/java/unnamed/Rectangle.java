package unnamed;

public final class Rectangle
{

  public Rectangle()
  {
    this.size = new Dimension();
  }
  
  public Rectangle(int i, int j, Dimension dimension1)
  {
    this.x = i;
    this.y = j;
    this.size = dimension1;
  }
  
  public Rectangle(int i, int j, int k, int l)
  {
    this.x = i;
    this.y = j;
    this.size = new Dimension(k, l);
  }
  
  /**
   * Copies the size into a new Dimension, so the copy does not share the other's size object.
   */
  public Rectangle(Rectangle rectangle)
  {
    this(rectangle.x, rectangle.y, rectangle.size.getWidth(), rectangle.size.getHeight());
  }
  
  public final Dimension getSize()
  {
    return this.size;
  }
  
  public final int getX()
  {
    return this.x;
  }
  
  public final int getY()
  {
    return this.y;
  }
  
  public final String toString()
  {
    return new StringBuffer().append("x = ").append(this.x).append(" y = ").append(this.y).append(" size = ").append(this.size).toString();
  }
  
  public final void setX(int i)
  {
    this.x = i;
  }
  
  public final void setY(int i)
  {
    this.y = i;
  }
  
  public final boolean contains(int i, int j, int k, int l)
  {
    // Edges are inclusive, so a rectangle filling exactly this area counts as contained.
    if((this.x <= i) && (this.y <= j) && (this.x + this.size.getWidth() >= i + k) && (this.y + this.size.getHeight() >= j + l))
      return true;
    else
      return false;
  }
  
  public final boolean containsPoint(int i, int j)
  {
    // Points on the right or bottom edge count as inside.
    if((this.x <= i) && (this.y <= j) && (this.x + this.size.getWidth() >= i) && (this.y + this.size.getHeight() >= j))
      return true;
    else
      return false;
  }
  
  public final boolean intersects(int i, int j, int k, int l)
  {
    int i1 = this.size.getWidth();
    int j1 = this.size.getHeight();
    return rectsOverlap(this.x, this.y, i1, j1, i, j, k, l);
  }
  
  // False when either rectangle is empty or one lies entirely on one side of the other
  public static boolean rectsOverlap(int i, int j, int k, int l, int i1, int j1, int k1, int l1)
  {
    if((k1 <= 0) || (l1 <= 0) || (k <= 0) || (l <= 0))
      return false;
    int i2 = k1 + i1;
    int j2 = l1 + j1;
    int k2 = k + i;
    int l2 = l + j;
    // A rectangle ending exactly where the other begins does not overlap, e.g. x 0 width 10
    // against x 10.
    if(((i2 >= i1) && (i2 <= i)) || ((j2 >= j1) && (j2 <= j)) || ((k2 >= i) && (k2 <= i1)) || ((l2 >= j) && (l2 <= j1)))
      return false;
    else
      return true;
  }
  
  private int x;
  private int y;
  private Dimension size;
}
