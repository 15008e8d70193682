/*
 * Shapes and draws a view's background and outline. Static factories set a kind plus colours, arc
 * sizes, a step count or tiles. paint fills the background from the view's style, and paintOutline
 * draws the edge lines. Borders built without colours derive their shades by lightening or
 * darkening a base colour, while coloured ones draw their stored colours. resolve returns a
 * chained border if one was set, and otherwise a new variant of the same family.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class Border
{
	private static Border instance;
	private static Border defaultBorder = ofCornerLinesColored(0x020202, 0xbbbbbb);

        
	private static final int NESTED = 1;

	private static final int RECT = 2;
	private static final int TILED_RECT = 3;

	private static final int CORNER_MARKS = 4;
	private static final int CORNER_LINES = 5;

	private static final int FRAME = 6;
	private static final int RAISED = 7;

	private static final int TILED_NINE_REGION = 8;

    
	private int kind;
    
	/**
	 * True when shades come from a base colour via lighten and darken. False when the stored
	 * colour fields are drawn as given.
	 */
	private boolean fromOuter;
    
	private boolean drawInner = true;

        
	/**
	 * Number of nested rectangles for NESTED. The corner, frame and raised factories set 2, which
	 * only getStep exposes.
	 */
	private int steps = 0;
	private int outerColor;
	private int innerColor;

	private int arcWidth;
	private int arcHeight;
	private int edgeColor;
    
	private int bottomColor;
    
	private Bitmap[] tiles;

	private Border nextBorder;


	protected Border()
	{
	}

	/**
	 * Lazily creates one shared border of kind 0, which matches no case, so both painting methods
	 * draw nothing for it.
	 */
	public static Border getInstance()
	{
		if(instance == null)
			instance = new Border();

		return instance;
	}

	/**
	 * Arguments follow the order paint reads: top, bottom, left and right edges, then the
	 * top-left, top-right, bottom-left and bottom-right corners, then the centre fill. Only the
	 * centre may be null.
	 */
	public static Border ofNineTiles(Bitmap tile1, Bitmap tile2, Bitmap tile3, Bitmap tile4, Bitmap tile5, Bitmap tile6, Bitmap tile7, Bitmap tile8, Bitmap tile9)
	{
		Border ret = new Border();

                ret.kind = TILED_NINE_REGION;
                ret.tiles = new Bitmap[] { tile1, tile2, tile3, tile4, tile5, tile6, tile7, tile8, tile9 };        

		return ret;
	}

	/**
	 * All four edges and corners come from rotating one edge bitmap and one corner bitmap, stored
	 * in the same index order that paint reads.
	 */
	public static Border ofThreeTiles(Bitmap corner, Bitmap edge, Bitmap fill)
	{
		Border ret = new Border();

                ret.kind = TILED_NINE_REGION;
                ret.tiles = new Bitmap[] { edge, edge.rotate(180), edge.rotate(270), edge.rotate(90), corner, corner.rotate(90), corner.rotate(270), corner.rotate(180), fill};
        
		return ret;
	}

	public static Border ofNested(int nesting)
	{
		Border ret = new Border();
        
		ret.kind = NESTED;
		ret.fromOuter = true;
		ret.steps = nesting;

		return ret;
	}


	public static Border ofNestedColored(int nesting, int color)
	{
		Border ret = new Border();
        
		ret.kind = NESTED;
		ret.fromOuter = false;
		ret.steps = nesting;
		ret.innerColor = color;

		return ret;
	}

	public static Border ofRect(int arcWidth, int arcHeight)
	{
		Border ret = new Border();
        
		ret.kind = RECT;
		ret.fromOuter = true;
		ret.arcHeight = arcHeight;
		ret.arcWidth = arcWidth;

		return ret;
	}

	public static Border ofRectColored(int arcWidth, int arcHeight, int color)
	{
		Border ret = new Border();
        
		ret.kind = RECT;
		ret.fromOuter = false;
		ret.innerColor = color;
		ret.arcHeight = arcHeight;
		ret.arcWidth = arcWidth;

		return ret;
	}

	public static Border ofCornerMarks()
	{
		Border ret = new Border();

		ret.kind = CORNER_MARKS;
		ret.fromOuter = true;

		return ret;
	}


	public static Border ofCornerMarksColored(int outer, int inner)
	{
		Border ret = new Border();

		ret.kind = CORNER_MARKS;
		ret.fromOuter = false;
		ret.innerColor = inner;
		ret.outerColor = outer;

		return ret;
	}


	public static Border ofCornerLines()
	{
		Border ret = new Border();

		ret.kind = CORNER_LINES;
		ret.fromOuter = true;
		ret.steps = 2;

		return ret;
	}


	/**
	 * The first colour is stored as innerColor, which paintOutline draws first, and the second as
	 * outerColor.
	 */
	public static Border ofCornerLinesColored(int outer, int inner)
	{
		Border ret = new Border();

		ret.kind = CORNER_LINES;
		ret.fromOuter = false;
		ret.innerColor = outer;
		ret.outerColor = inner;
		ret.steps = 2;

		return ret;
	}


	public final boolean isTiled()
	{
		return kind == RECT || kind == TILED_RECT || kind == TILED_NINE_REGION;
	}

	public static Border ofFrame()
	{
		Border ret = new Border();

		ret.kind = FRAME;
		ret.fromOuter = true;
		ret.steps = 2;

		return ret;
	}


	public static Border ofFrameColored(int outer, int inner, int bottom, int edge)
	{
		Border ret = new Border();

		ret.kind = FRAME;
		ret.fromOuter = false;
		ret.innerColor = outer;
		ret.outerColor = inner;
		ret.bottomColor = bottom;
		ret.edgeColor = edge;
		ret.steps = 2;

		return ret;
	}


	public static Border ofRaised()
	{
		Border ret = new Border();

		ret.kind = RAISED;
		ret.fromOuter = true;
		ret.steps = 2;

		return ret;
	}


	public static Border ofRaisedColored(int outer, int inner, int bottom, int edge)
	{
		Border ret = new Border();
		ret.kind = RAISED;
		ret.fromOuter = false;
		ret.innerColor = outer;
		ret.outerColor = inner;
		ret.bottomColor = bottom;
		ret.edgeColor = edge;
		ret.steps = 2;

		return ret;
	}


	public final void setNext(Border next)
	{
		nextBorder = next;
	}


	/**
	 * Without a chained border, each call returns a fresh object. NESTED gains one step and
	 * becomes coloured, RECT and TILED_RECT swap, corner marks swap with corner lines, and frame
	 * swaps with raised. The factories cross their colour parameters, so the arguments here are
	 * ordered to keep the same innerColor and outerColor; fromOuter is copied over. Other kinds
	 * return this.
	 */
	public final Border resolve()
	{
		if(nextBorder != null)
			return nextBorder;

		else switch(kind)
		{
			case NESTED:
				return ofNestedColored(steps + 1, innerColor);

			case RECT: {
				Border ret = ofRectColored(arcWidth, arcHeight, innerColor);
				ret.fromOuter = fromOuter;
				ret.kind = TILED_RECT;
				return ret;
			}

			case TILED_RECT:
			{
				Border ret = ofRectColored(arcWidth, arcHeight, innerColor);
				ret.fromOuter = fromOuter;
				return ret;
			}

			case CORNER_MARKS:
			{
				Border ret = ofCornerLinesColored(innerColor, outerColor);
				ret.fromOuter = fromOuter;
				return ret;
			}

			case CORNER_LINES:
			{
				Border ret = ofCornerMarksColored(outerColor, innerColor);
				ret.fromOuter = fromOuter;
				return ret;
			}

			case FRAME:
			{
				Border ret = ofRaisedColored(innerColor, outerColor, bottomColor, edgeColor);
				ret.fromOuter = fromOuter;
				return ret;
			}

			case RAISED:
			{
				Border ret = ofFrameColored(innerColor, outerColor, bottomColor, edgeColor);
				ret.fromOuter = fromOuter;
				return ret;
			}

			default:
				return this;
		}
	}


	/**
	 * Paints the background of the area in the shape of the border.
	 */
	public final void paint(Canvas canvas, Key view)
	{
		int oc = canvas.getColor();

		int x = view.getX();
		int y = view.getY();

		int w = view.getWidth();
		int h = view.getHeight();
		PixelArray pic;

		switch(kind)
		{
			// Insets by one pixel on every side, then falls through to the RECT drawing: a 50x20
			// view at (0,0) is painted as 48x18 at (1,1).
			case TILED_RECT:
				x++;
				y++;
				w-=2;
				h-=2;

			case RECT:
			{
				Style style = view.getStyle();

				// type 1 draws the style's bitmap, other types are rendered through the style's painter
				if((style.getBitmap() != null && style.getType() == 1) || style.getType() > 1)
				{
					// The masked image is cached weakly on the style and reused whenever its size
					// matches, even if the bitmap or painter has changed. If the collector drops
					// it, the image is rebuilt.
					Bitmap image = style.cachedBitmap != null ? (Bitmap)style.cachedBitmap.get() : null;

					if (image == null || image.getWidth() != w || image.getHeight() != h) {
						image = Bitmap.create(w, h, -1);

						Canvas ic = image.getCanvas();

						ic.setColor(0x00000000);
						ic.drawRoundRect(0, 0, w, h, arcWidth, arcHeight);
	
						// The mask pixels are read here, before the painter branch replaces image.
						// The top-left pixel serves as the outside colour: every content pixel
						// whose mask pixel equals it is cleared.
						int mask[] = image.getPixels();
						int color = mask[0];
						int pixel[];

						if (style.getType() == 1) {
							Bitmap bitmap = style.getBitmap();
							
							bitmap = bitmap.scaled(w, h);
							pixel = bitmap.getPixels();
						} else {
							image = Bitmap.create(w, h, -1);					
							Painter painter = style.getPainter();
	
							// Without a painter, nothing is drawn or cached, and the method leaves
							// before the canvas colour is set back.
							if (painter == null)
								return;
							
							painter.paint(image.getCanvas(), new Rectangle(0, 0, w, h));
							pixel = image.getPixels();
						}
				
						// clear the pixels outside of the rounded shape
						for (int i = 0; i < mask.length; i++)
							if (mask[i] == color)
								pixel[i] = 0x00000000;
		
						image = Bitmap.create(pixel, w, h);
						style.cachedBitmap = new WeakReference(image);
					}

					canvas.drawBitmap(image, x, y);
				}
						
				else  {
					int ic = canvas.getColor();
					canvas.setColor(style.getColor());

					// An alpha of -1 draws the rounded shape directly, and 0 draws nothing. Any
					// other value goes through an offscreen bitmap whose pixels take that alpha.
					if(style.getAlpha() == -1)
						canvas.drawRoundRect(x, y, w, h, arcWidth, arcHeight);

					else if (style.getAlpha() != 0)
					{
						Bitmap f = Bitmap.create(w, h, -1);
						int pixel[];
		
						if (canvas.getColor() != 0x00ffffff) {
							Canvas c = f.getCanvas();
	
							c.setColor(canvas.getColor());
							c.drawRoundRect(0, 0, w, h, arcWidth, arcHeight);
			
							pixel = f.getPixels();
						} else {

							Canvas c = f.getCanvas();
							c.setColor(0x00000000);
							c.fillRect(0, 0, w, h);
	
							c.setColor(canvas.getColor());
							c.drawRoundRect(0, 0, w, h, arcWidth, arcHeight);

							pixel = f.getPixels();
						}
		
						// The top-left pixel is taken as the background. Pixels equal to it become
						// fully transparent, and other pixels with non-zero alpha take the low
						// byte of the style alpha: alpha 128 turns 0xff336699 into 0x80336699.
						int backColor = pixel[0];
						int count = w * h;
						
						int alpha = style.getAlpha();
						alpha = (alpha & 0xff) << 24;
						alpha &= 0xff000000;

						for(int i = 0; i < count; i++)
							if(backColor == pixel[i])
								pixel[i] = 0x00000000;

							// only change alpha-channel of non-transparent pixels
							else if ((pixel[i] & 0xff000000) != 0)
								pixel[i] = (pixel[i] & 0x00ffffff) | alpha;
		
						pic = new PixelArray(pixel, w, h);
						canvas.drawBitmap(pic, x, y);
					}
				
					canvas.setColor(ic);
				}
				break;
			}

			// Saves the clip, clips to the area between the corners, and tiles the centre bitmap
			// there. A 100x60 view at (0,0) with 10x10 corners gives an 80x40 centre at (10,10),
			// and the clip trims partial tiles.
			case TILED_NINE_REGION: {
				int left = canvas.getClipX();
				int top = canvas.getClipY();
				int right = canvas.getClipWidth();
				int bottom = canvas.getClipHeight();
	
				Bitmap lt = tiles[4];
				Bitmap rt = tiles[5];
				Bitmap lb = tiles[6];
				Bitmap c = tiles[8];

				int nx = x + lt.getWidth();
				int ny = y + lt.getHeight();
				int nh = h - (lt.getHeight() + lb.getHeight());
				int nw = w - (lt.getWidth() + rt.getWidth());

				canvas.clipRect(nx, ny, nw, nh);
				
				if (c != null) {
					int cw = c.getWidth();
					int ch = c.getHeight();

					for (int ix = nx; ix < nx + nw; ix += cw)
						for (int iy = ny; iy < ny + nh; iy += ch)
							canvas.drawBitmap(c, ix, iy);
				}
				
				Bitmap t = tiles[0];
				Bitmap b = tiles[1];
				Bitmap l = tiles[2];
				Bitmap r = tiles[3];
				Bitmap rb = tiles[7];

				canvas.setClip(left, top, right, bottom);

				x = view.getX();
				y = view.getY();
				w = view.getWidth();
				h = view.getHeight();
				
				canvas.drawBitmap(lt, x, y);
				canvas.drawBitmap(lb, x, y + h - lb.getHeight());
				canvas.drawBitmap(rt, x + w - rt.getWidth(), y);
				canvas.drawBitmap(rb, x + w - rb.getWidth(), y + h - rb.getHeight());

				canvas.setClip(left, top, right, bottom);

				paintHorizontalEdge(canvas, lt, rt, t, x, y, w);
				canvas.setClip(left, top, right, bottom);

				paintHorizontalEdge(canvas, lb, rb, b, x, y + h - b.getHeight(), w);
				canvas.setClip(left, top, right, bottom);

				paintVerticalEdge(canvas, lt, lb, l, x, y, h);
				canvas.setClip(left, top, right, bottom);

				paintVerticalEdge(canvas, rt, rb, r, x + w - r.getWidth(), y, h);
				canvas.setClip(left, top, right, bottom);
				
				break;
			}

			default:
				break;
		}

		canvas.setColor(oc);
	}


	/**
	 * Paints the outline of the border.
	 */
	public final void paintOutline(Canvas canvas, Key view)
	{
		int oc = canvas.getColor();

		int x = view.getX();
		int y = view.getY();
		int w = view.getWidth();
		int h = view.getHeight();

		// Coloured borders start from innerColor. The others start from the canvas's current
		// colour, which FRAME and RAISED replace with the style colour, while the corner kinds
		// lighten or darken it as it is.
		if (!fromOuter)
			canvas.setColor(innerColor);
			
		switch(kind)
		{
			// Draws one rectangle per step, each one pixel further in and two pixels smaller: 3
			// steps on a 20x10 view at (0,0) give (0,0,19,9), (1,1,17,7) and (2,2,15,5).
			case NESTED:
				w--;
				h--;

				for(int i = 0; i < steps; i++)
				{
					canvas.drawRect(x + i, y + i, w, h);
					w -= 2;
					h -= 2;
				}
				break;

			case TILED_RECT:
				x++;
				y++;
				w-=2;
				h-=2;

			case RECT:

                       	        // Fills the rounded shape in the starting colour, one pixel
                       	        // narrower and shorter than the view. TILED_RECT arrives here
                       	        // already inset.
                       	        w--;
                        	h--;
                        	if (drawInner)
        	       	         canvas.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
				
				break;

			case CORNER_MARKS:
			case CORNER_LINES:
				// A rectangle two pixels smaller is drawn in the first colour. A second colour
				// then draws the inner top and left lines and the outer bottom and right lines.
				canvas.drawRect(x, y, w - 2, h - 2);

				if(fromOuter)
				{
					if(kind == CORNER_MARKS)
						canvas.lighten(40);
					else
						canvas.darken(40);
				}
				else
					canvas.setColor(outerColor);

				canvas.drawLine(x + 1, y + h - 3, x + 1, y + 1);
				canvas.drawLine(x + 1, y + 1, x + w - 3, y + 1);
				canvas.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
				canvas.drawLine(x + w - 1, y + h - 1, x + w - 1, y);
				break;

			case FRAME:
				// Four passes: the outer top-left lines, the lines just inside them, the outer
				// bottom-right lines, then the lines just inside those. Without colours, the shade
				// goes lighter by 50, then darker by 25, 50 and 25 in turn.
				if(fromOuter)
				{
					canvas.setColor(view.getStyle().getColor());
					canvas.lighten(50);
				}
				else
					canvas.setColor(innerColor);
                        
				canvas.drawLine(x, y, x, y + h - 2);
				canvas.drawLine(x + 1, y, x + w - 2, y);

				if(fromOuter)
					canvas.darken(25);
				else
					canvas.setColor(outerColor);
				canvas.drawLine(x + 1, y + 1, x + 1, y + h - 3);
				canvas.drawLine(x + 2, y + 1, x + w - 3, y + 1);

				if(fromOuter)
					canvas.darken(50);
				else
					canvas.setColor(bottomColor);
				canvas.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
				canvas.drawLine(x + w - 1, y, x + w - 1, y + h - 2);

				if(fromOuter)
					canvas.darken(25);
				else
					canvas.setColor(edgeColor);
				canvas.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
				canvas.drawLine(x + w - 2, y + 1, x + w - 2, y + h - 3);
				break;

			case RAISED:
				// The same four passes with the shading reversed: darker by 50, then lighter by
				// 25, 50 and 25. Coloured borders use the edge, bottom, outer and inner colours in
				// that order.
				if(fromOuter)
				{
					canvas.setColor(view.getStyle().getColor());
					canvas.darken(50);
				}
				else
					canvas.setColor(edgeColor);
                        
				canvas.drawLine(x, y, x, y + h - 1);
				canvas.drawLine(x + 1, y, x + w - 1, y);

				if(fromOuter)
					canvas.lighten(25);
				else
					canvas.setColor(bottomColor);
				canvas.drawLine(x + 1, y + 1, x + 1, y + h - 2);
				canvas.drawLine(x + 2, y + 1, x + w - 2, y + 1);

				if(fromOuter)
					canvas.lighten(50);
				else
					canvas.setColor(outerColor);
				canvas.drawLine(x + 1, y + h - 1, x + w - 1, y + h - 1);
				canvas.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);

				if(fromOuter)
					canvas.lighten(25);
				else
					canvas.setColor(innerColor);

				canvas.drawLine(x + 2, y + h - 2, x + w - 2, y + h - 2);
				canvas.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 3);
				
				break;
		}
		
		canvas.setColor(oc);
	}

	/**
	 * Tiles one horizontal edge between the corners and clips to exactly that span. With w 100,
	 * 10-wide corners and a 30-wide tile, the clip is x 10 to 90 and tiles are drawn at 10, 40 and
	 * 70. Nothing is drawn unless w exceeds the right corner's width, and the caller restores the
	 * changed clip.
	 */
	private static void paintHorizontalEdge(Canvas canvas, Bitmap lt, Bitmap rt, Bitmap t, int x, int y, int w) {
		
		int wWidth = w - rt.getWidth();
		
		if (wWidth > 0) {
			int first = x + lt.getWidth();
			int f = first;
			int last = f + wWidth;
			int wmw = wWidth - lt.getWidth();
	
			int tw = t.getWidth();
			canvas.clipRect(first, y, wmw, t.getHeight());

			while (f < last) {
				canvas.drawBitmap(t, f, y);
				f += tw;
			}
		}

	}

	/**
	 * The vertical counterpart clips from below the top corner to above the bottom corner and
	 * tiles downward.
	 */
	private static void paintVerticalEdge(Canvas canvas, Bitmap lt, Bitmap lb, Bitmap l, int x, int y, int h) {
	
		int wHeight = h - lb.getHeight();

		if (wHeight > 0) {
			int first = y + lt.getHeight();
			int f = first;
			int last = f + wHeight;
			int wmh = wHeight - lt.getHeight();

			int th = l.getHeight();
			canvas.clipRect(x, y + lt.getHeight(), l.getWidth(), wmh);

			while (f < last) {
				canvas.drawBitmap(l, x, f);
				f += th;
			}
		}
	}

	/**
	 * Returns one instance built at class load, so calling setNext on it affects every caller.
	 */
	public static Border getDefault() {
        	return defaultBorder;
    	}

	public final int getStep() {
	        return steps;
	}

}
