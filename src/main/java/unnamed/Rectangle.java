/*
 * Holds an integer position plus a Dimension size and answers containment and overlap tests;
 * containment counts shared edges as inside, while overlap requires positive area on both sides.
 */
package unnamed;

public final class Rectangle
{

  public Rectangle()
  {
    this.size = new Dimension();
  }
  
  /**
   * Keeps the given Dimension itself rather than building a new one, so the caller and this
   * rectangle share it.
   */
  public Rectangle(int x, int y, Dimension size)
  {
    this.x = x;
    this.y = y;
    this.size = size;
  }
  
  public Rectangle(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.size = new Dimension(width, height);
  }
  
  public Rectangle(Rectangle rectangle)
  {
    // Builds a fresh Dimension from the source's width and height, so the copy does not share its
    // size object.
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
  
  public final void setX(int x)
  {
    this.x = x;
  }
  
  public final void setY(int y)
  {
    this.y = y;
  }
  
  public final boolean contains(int x, int y, int width, int height)
  {
    // True only when the given area fits entirely inside, edges included: a 10x10 rectangle at 0,0
    // contains 0,0,10,10 but not 1,0,10,10.
    if((this.x <= x) && (this.y <= y) && (this.x + this.size.getWidth() >= x + width) && (this.y + this.size.getHeight() >= y + height))
      return true;
    else
      return false;
  }
  
  public final boolean containsPoint(int x, int y)
  {
    // Right and bottom edges are inclusive, so a 10x10 rectangle at 0,0 contains the point 10,10.
    if((this.x <= x) && (this.y <= y) && (this.x + this.size.getWidth() >= x) && (this.y + this.size.getHeight() >= y))
      return true;
    else
      return false;
  }
  
  public final boolean intersects(int x, int y, int width, int height)
  {
    int thisWidth = this.size.getWidth();
    int thisHeight = this.size.getHeight();
    return rectsOverlap(this.x, this.y, thisWidth, thisHeight, x, y, width, height);
  }
  
  // False when either rectangle is empty or one lies entirely on one side of the other
  public static boolean rectsOverlap(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight)
  {
    if((otherWidth <= 0) || (otherHeight <= 0) || (width <= 0) || (height <= 0))
      return false;
    int otherRight = otherWidth + otherX;
    int otherBottom = otherHeight + otherY;
    int right = width + x;
    int bottom = height + y;
    // Touching edges do not overlap: with this rectangle at x 0 and width 10 and the other at x
    // 10, right is 10, and 10 <= otherX gives false.
    if(((otherRight >= otherX) && (otherRight <= x)) || ((otherBottom >= otherY) && (otherBottom <= y)) || ((right >= x) && (right <= otherX)) || ((bottom >= y) && (bottom <= otherY)))
      return false;
    else
      return true;
  }
  
  private int x;
  private int y;
  private Dimension size;
}
