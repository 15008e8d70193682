/*
 * Paints a keyed area's style into a rectangle, or hands painting to a scheduler component when a
 * fallback painter is held. In style mode the style type chooses between colour fills, gradient
 * shapes, a scaled bitmap, tiling, or a single aligned bitmap.
 */
package unnamed;

final class AlignedPainter implements Painter {
	private Scheduler component;
	private Painter fallback;
	private final Key area;

	public AlignedPainter(Key area) {
		this.area = area;
	}

	/**
	 * The component parameter is not stored here, so fallback mode paints nothing until
	 * setComponent supplies one.
	 */
	public AlignedPainter(Key area, Scheduler component, Painter fallback) {
		this.area = area;
		this.fallback = fallback;
	}

	public void setComponent(Scheduler c) {
		component = c;
	}

	public Scheduler getComponent() {
		return component;
	}	
	
	/**
	 * The fallback is tested for null but not called. The component paints the whole canvas, and
	 * the bounds are unused.
	 */
	public void paint(Canvas canvas, Rectangle bounds) {
		if(fallback != null)
        	{
			if (component != null)
				component.paint(canvas);
        	}
        
		else
			{
				Style style = area.getStyle();

				int top = bounds.getY();
				int left = bounds.getX();
				int w = bounds.getSize().getWidth();
				int h = bounds.getSize().getHeight();

				if(w <= 0 || h <= 0)
					return;

				Bitmap pic = style.getBitmap();

				if(pic == null) {
					// Without a bitmap, types below 6 and unknown types fill with the style colour
					// and alpha. Types 6 and 7 differ only in the shape flag, and 8 also passes
					// the relative position and size.
					if (style.getType() < 6) {
						canvas.setColor(style.getColor());
						canvas.fillRectAlpha(left, top, w, h, style.getAlpha());
						return;
					}

					switch(style.getType()) {
						case 6:
							canvas.drawFillShape(style.getGradientStart(), style.getGradientEnd(), left, top, w, h, false);
							return;
	
						case 7:
							canvas.drawFillShape(style.getGradientStart(), style.getGradientEnd(), left, top, w, h, true);
							return;


						case 8:
							canvas.drawScaled(style.getGradientStart(), style.getGradientEnd(), left, top, w, h, 
								style.getRelX(), style.getRelY(), style.getRelSize());
							return;
							
						default:
							canvas.setColor(style.getColor());
							canvas.fillRectAlpha(left, top, w, h, style.getAlpha());
							return;
							
					}
					
				}

                        	int pw = pic.getWidth();
	                        int ph = pic.getHeight();
			
				switch(style.getType())
        	        	{
                	        	// bitmap scaled to the area
                	        	case 1:

						// Storing the scaled copy back in the style lets later paints at the same
						// size skip rescaling.
						if(pw != w || ph != h)
							style.setBitmap(pic.scaled(w, h), true);
						canvas.drawBitmap(style.getBitmap(), left, top);
						break;

		        	        // tiled in both directions
		        	        case 2:
					{
						// A tile starts while its offset is at most the extent, so the last tile
						// may overhang: w 100 with pw 30 gives offsets 0, 30, 60 and 90.
						for(int i = 0; i <= w; i += pw)
							for(int j = 0; j <= h; j += ph)
								canvas.drawBitmap(style.getBitmap(), left + i, top + j);
						break;
					}

					// tiled downwards
					case 3:
					{
						for(int j = 0; j <= h; j += ph)
							canvas.drawBitmap(style.getBitmap(), left, top + j);
						break;
					}

					// tiled to the right
					case 4:
					{
						for(int i = 0; i <= w; i += pw)
							canvas.drawBitmap(style.getBitmap(), left + i, top);
						break;
					}

					// single bitmap placed by the style's alignment
					case 5:
					{
						// Alignment codes other than these five draw nothing. For -91 with w 100,
						// pw 40 and left 10, x is 10 + 50 - 20 = 40.
						switch(style.getAlignment())
						{
							case -93:
								canvas.drawBitmap(style.getBitmap(), left, top + (h / 2) - (ph / 2));
								break;

							case -92:
								canvas.drawBitmap(style.getBitmap(), left + w - pw, top + (h / 2) - (ph / 2));
								break;

							case -95:
								canvas.drawBitmap(style.getBitmap(), left + w - pw, top);
								break;

							case -94:
								canvas.drawBitmap(style.getBitmap(), left + w - pw, top + (h - ph));
								break;

							case -91:
								canvas.drawBitmap(style.getBitmap(), left + (w / 2) - (pw / 2), top + (h / 2) - (ph / 2));
								break;
						}
						break;
					}
				}
			}
	}
}
