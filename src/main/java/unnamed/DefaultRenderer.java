/*
 * Draws and measures on-screen widgets on a Canvas: labels, buttons, check boxes, radio buttons,
 * combo boxes, lists, text fields, text areas and tab sets. Each widget's Style supplies the font,
 * colours, padding and margins. Labelled widgets are all painted through layoutLabel, which places
 * an optional icon beside or above the text and hands the text to drawText for clipping, ellipsis
 * and ticker wrap; measureContent sizes the same icon-and-text arrangement. Text fields share
 * displayText and caretOffset, so the painted text and the caret agree on masking and horizontal
 * scroll. Through onInstall, focusGained and focusLost, scrolling tickers on labels run only while
 * the label has focus.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Relies on paintBarBackground, which is not defined in this class; every paint method except the
 * caret and tab-border painters calls it first, directly or through layoutLabel.
 */
public final class DefaultRenderer extends ScrollBarPainter implements CaretHandler {
   private Bitmap[] defaultIcons = null;
   private Bitmap selectedIcon = null;
   private Bitmap[] hoverIcons = null;
   private boolean showIcons = true;
   /**
    * Registers this renderer as a focus listener only while showIcons is true and only for
    * LabelItem keys, because focusGained and focusLost act on labels alone.
    */
   public final void onInstall(Key key) { if(showIcons && key instanceof LabelItem) ((LabelItem) key).addFocusListener(this); }

   /**
    * Buttons reserve no leading indent (iw is 0), so the icon and text use the whole content box;
    * the icon is whichever one getCurrentIcon returns for the button's state.
    */
   public final void paintButton(Canvas g, Button button) { layoutLabel(g, button, button.getCurrentIcon(), null, 0); }
   /**
    * Lays out the label with an indent of one font height, then draws the box in that reserved
    * strip; box and tick are sized from the font height on a 16-unit grid.
    */
   public final void paintCheckBox(Canvas g, Button box) {
      Style style = box.getStyle();
      int h = box.getStyle().getFont().getHeight();
      layoutLabel(g, box, box.getCurrentIcon(), null, h);
      g.setColor(style.getForeground());
      int bg = style.getColor();
      // For example, a font height of 20 gives 12 / 16 * 20 = 15 pixels.
      int w = scale(12f, 16f, h);
      int x;
      // When mirrored, the box sits against the right padding; otherwise it sits against the left
      // padding.
      if(box.isMirrored()) x = box.getX() + box.getWidth() - style.getPadding(box.isMirrored(), 1) - w;
      else x = box.getX() + style.getPadding(box.isMirrored(), 1);
      // Starts at the top padding, moves down half of the inner height (height minus top and
      // bottom padding), then back up half the font height, which centres the box vertically.
      int y = box.getY() + style.getPadding(false, 0) + (box.getHeight() - style.getPadding(false, 0) - style.getPadding(false, 2)) / 2 - h / 2;
      // Lets the box and arrow coordinates be relative to the box corner; the translation is
      // undone at the end.
      g.translate(x, y);
      int x1 =  scale(1.04f, 16f, h), y1 = scale(4f, 16f, h);
      int w1 = scale(12f, 16f, h), h1 = scale(12f, 16f, h);
      // Fills one pixel inside the rounded outline, blending from the style colour to its shade().
      g.drawFillShape(bg, shade(bg), x1 + 1, y1 + 1, w1 - 2, h1 - 1, false);
      g.drawRoundRect(x1, y1, w1, h1, 5, 5);
      if(box.isSelected()) {
         int oldcolor = g.getColor();
         g.setColor(0x111111);
         // Draws the tick once in a dark colour one pixel lower, then again in the foreground
         // colour, so the dark copy shows as a shadow.
         g.translate(0, 1);
         paintArrow(g, h, h);
         g.setColor(oldcolor);
         g.translate(0, -1);
         paintArrow(g, h, h);
      }
      g.translate(-x, -y);
   }
   /**
    * Fills two triangles that share the edge from (x2, y2) to (x3, y3); the corners are given on a
    * 16-unit grid scaled to w by h, relative to the current translation.
    */
   private static void paintArrow(Canvas g, int w, int h) {
      int x = scale(2.0450494f, 16f, w);
      int y = scale(9.422772f, 16f, h);
      int x2 = scale(5.8675723f, 16f, w);
      int y2 = scale(13.921746f, 16f, h);
      int x3 = scale(5.8675723f, 16f, w);
      int y3 = scale(11f, 16f, h);
      g.fillPolygon(x, y, x2, y2, x3, y3);
      g.fillPolygon(scale(14.38995f, 16f, w), scale(0f, 16f, h), x2, y2, x3, y3);
   }
   // Scales a coordinate given on a 16-unit grid and rounds it to the nearest pixel.
   private static int scale(float lim, float of, int factor) {
      // For example, scale(12, 16, 20) gives 15. scale(4, 16, 14) gives 3.5, which stays 3 because
      // rounding up happens only when the fraction exceeds 0.5.
      float exact = lim / 16f * factor;
      int x = (int) exact;
      if(exact - x > 0.5f) x++;
      return x;
   }


   /**
    * Plain labels get no leading indent and draw the icon returned by getIcon.
    */
   public final void paintLabel(Canvas g, LabelItem label) { layoutLabel(g, label, label.getIcon(), null, 0); }
   /**
    * Draws a circle one font height across in the leading strip, and adds a filled inner dot when
    * the button is selected.
    */
   public final void paintRadioButton(Canvas g, Button box) {
      Style style = box.getStyle();
      int diameter = box.getStyle().getFont().getHeight();
      // Indents the text by the circle diameter plus the gap, so the text starts after the circle.
      layoutLabel(g, box, box.getCurrentIcon(), null, diameter + box.getGap());
      g.setColor(style.getForeground());
      int x;
      if(box.isMirrored()) x = box.getX() + box.getWidth() - style.getPadding(box.isMirrored(), 1) - diameter;
      else x = box.getX() + style.getPadding(box.isMirrored(), 1);
      // Centres the circle vertically, clamped so it never starts above the component's top edge
      // when the component is shorter than the diameter.
      int y = box.getY() + Math.max(0, box.getHeight() / 2 - diameter / 2);
      g.drawArc(x, y, diameter, diameter, 0, 360);
      if(box.isSelected()) {
         int c = g.getColor(), shaded = shade(c);
         // The dot is inset 3 pixels and is 5 pixels narrower than the circle, filled from the
         // current colour to its shade().
         g.fillArc(c, shaded, x + 3, y + 3, diameter - 5, diameter - 5);
      }
   }
   /**
    * Paints the selected row as a cell inside the box, then a drop-down button against the
    * trailing side (the left side when mirrored) with a downward triangle and its shadow.
    */
   public final void paintComboBox(Canvas g, ListItem list) {
      Style style = list.getStyle();
      int left = style.getPadding(list.isMirrored(), 1), right = style.getPadding(list.isMirrored(), 3);
      paintBarBackground(g, list);
      HistoryModel model = list.getModel();
      CellFactory f = list.getFactory();
      // The row shown in the closed box is the one at index getSelectedIndex().
      Object selected = model.getItem(model.getSelectedIndex());
      // The button width follows the font height, so the arrow scales with the text size.
      int toolbarWidth = style.getFont().getHeight();
      int x = list.getX() + style.getPadding(false, 0);
      // When mirrored the button sits at the left, so the cell starts one button width further
      // right.
      if(list.isMirrored()) x += toolbarWidth;
      if(model.getCount() > 0) {
         // Builds the cell through the list's factory with the list's active state, so it is
         // styled like a row of the open list.
         Key cell = f.createCell(list, selected, model.getSelectedIndex(), list.isActive());
         cell.setX(x);
         cell.setY(list.getY() + style.getPadding(false, 0));
         // Leaves room for the button plus the trailing padding twice and the leading padding.
         cell.setWidth(list.getWidth() - toolbarWidth - right * 2 - left);
         cell.setHeight(list.getHeight() - style.getPadding(false, 0) - style.getPadding(false, 2));
         cell.paintComponent(g);
      }
      g.setColor(style.getColor());
      int y = list.getY(), h = list.getHeight();
      // Two pixels wider than the button width, matching the toolbar width measureList adds.
      int w = toolbarWidth + 2;
      x = list.getX();
      if(list.isMirrored()) x += left;
      else x += (list.getWidth() - toolbarWidth - right);
      int c = g.getColor();
      int shaded = shade(c);
      // Fills the button from the style colour to its shade(), then outlines it in the same
      // colour.
      g.drawFillShape(g.getColor(), shaded, x, y, w, h, false);
      g.setColor(c);
      g.drawRect(x, y, w, h - 1);
      // Shrinks the arrow grid by one pixel so the triangle stays inside the outline.
      w--; h--;
      // The dark copy is drawn at an offset of (1, 1). Moving back by (-1, -1) places the
      // foreground copy at (x, y), and the last translate returns to the original origin.
      g.translate(x + 1, y + 1);
      g.setColor(0x111111);
      // The two top corners share y1 and the bottom point is (x2, y2), which gives a triangle
      // pointing down.
      int x1 = scale(2.5652082f, 16f, w), y1 = scale(4.4753666f, 16f, h);
      int x2 = scale(8.287269f, 16f, w), y2 = scale(10f, 16f, h);
      int x3 = scale(13.516078f, 16f, w), y3 = y1;
      g.fillPolygon(x1, y1, x2, y2, x3, y3);
      g.translate(-1, -1);
      g.setColor(style.getForeground());
      g.fillPolygon(x1, y1, x2, y2, x3, y3);
      g.translate(-x, -y);
   }
   // Darkens light colours and lightens dark ones.
   private static int shade(int color) {
      // Colours with all three channels above 128 have each channel halved; any other colour has
      // each channel doubled and capped at 255. For example, 0xC0C0C0 becomes 0x606060, 0x404040
      // becomes 0x808080, and 0xFF0000 stays 0xFF0000.
      int r = color >> 16 & 0xff;
      int gr = color >> 8 & 0xff;
      int b = color & 0xff;
      int r2, g2, b2;
      if(r > 128 && gr > 128 && b > 128) {
         r2 = Math.max(r >> 1, 0);
         g2 = Math.max(gr >> 1, 0);
         b2 = Math.max(b >> 1, 0);
      } else {
         // Pure black would stay black when doubled, so it returns a fixed dark grey instead.
         if(color == 0) return 0x222222;
         r2 = Math.min(r << 1, 255);
         g2 = Math.min(gr << 1, 255);
         b2 = Math.min(b << 1, 255);
      }
      return r2 << 16 & 0xff0000 | g2 << 8 & 0xff00 | b2 & 0xff;
   }
   /**
    * Combo boxes share the list measure; the getColumns() > 1 branch there adds the drop-down
    * button.
    */
   public final Dimension measureComboBox(ListItem list) { return measureList(list); }
   /**
    * Measures one unselected cell size and one highlighted cell size, adds cell margins and list
    * padding, then arranges the rows according to getColumns().
    */
   public final Dimension measureList(ListItem list) {
      int maxWidth = 0, maxHeight = 0;
      HistoryModel model = list.getModel();
      int rowCount = Math.max(model.getCount(), 0);
      Object maxItem = null;
      Style cellStyle = null;
      Style highlightStyle;
      int selWidth, selHeight;
      if(null != maxItem) {
         CellFactory f = list.getFactory();
         Key cell = f.createCell(list, maxItem, 0, false);
         maxHeight = cell.getPreferredHeight();
         maxWidth = cell.getPreferredWidth();
         cellStyle = cell.getStyle();
         Key hlcell = f.createCell(list, maxItem, 0, true);
         highlightStyle = hlcell.getStyle();
         selHeight = Math.max(maxHeight, hlcell.getPreferredHeight());
         selWidth = Math.max(maxWidth, hlcell.getPreferredWidth());
      } else {
         // Only the first five rows are measured, so a 12-row model costs five cell builds and
         // later rows are assumed to be no larger.
         int count = Math.min(5, rowCount);
         Object modelMax = null;

         if(model.getCount() > 0 && null == modelMax) modelMax = model.getItem(0);

         CellFactory f = list.getFactory();
         for(int i = 0; i < count; i++) {
            Object item = i < model.getCount() ? model.getItem(i) : modelMax;
            Key cell = f.createCell(list, item, i, false);
            cellStyle = cell.getStyle();
            maxHeight = Math.max(maxHeight, cell.getPreferredHeight());
            maxWidth = Math.max(maxWidth, cell.getPreferredWidth());
         }
         highlightStyle = cellStyle;
         selHeight = maxHeight;
         selWidth = maxWidth;
         // The first item is also built in its highlighted state, because the highlight style may
         // make a cell taller or wider than the plain ones.
         if(model.getCount() > 0) {
            Key hlcell = f.createCell(list, model.getItem(0), 0, true);
            selHeight = Math.max(maxHeight, hlcell.getPreferredHeight());
            selWidth = Math.max(maxWidth, hlcell.getPreferredWidth());
            highlightStyle = hlcell.getStyle();
         }
      }

      // Margins are added only when at least one cell was measured; with no rows cellStyle stays
      // null.
      if(null != cellStyle) {
         // Highlighted and plain sizes each get the margins of their own style.
         selWidth += highlightStyle.getMargin(false, 1) + highlightStyle.getMargin(false, 3);
         selHeight += highlightStyle.getMargin(false, 0) + highlightStyle.getMargin(false, 2);
         maxWidth += cellStyle.getMargin(false, 1) + cellStyle.getMargin(false, 3);
         maxHeight += cellStyle.getMargin(false, 0) + cellStyle.getMargin(false, 2);
      }

      Style style = list.getStyle();
      // The component's own padding is added to every result; sides 0 and 2 count toward height
      // and sides 1 and 3 toward width.
      int h = style.getPadding(false, 0) + style.getPadding(false, 2);
      int w = style.getPadding(false, 3) + style.getPadding(false, 1);

      // With no rows, only padding is returned. Above one column, the drop-down button width is
      // added to a single highlighted row. With 0 columns the rows stack vertically, and other
      // values lay them side by side. Example: 0 columns, 3 rows, selHeight 24, maxHeight 20,
      // spacing 2 and padding 4 give 24 + 22 * 2 + 4 = 72.
      if(rowCount == 0) return new Dimension(w, h);
      else if(list.getColumns() > 1) {
         // Matches the button width painted in paintComboBox, which is the font height plus 2.
         int toolbar = list.getStyle().getFont().getHeight() + 2;
         return new Dimension(toolbar + selWidth + w, selHeight + h);
      } else if(list.getColumns() == 0)
         return new Dimension(selWidth + w, selHeight + (maxHeight + list.getSpacing()) * (rowCount - 1) + h);
      else
         return new Dimension(selWidth + (maxWidth + list.getSpacing()) * (rowCount - 1) + w, selHeight + h);
   }

   /**
    * Draws each line of the field that intersects the current clip, one font height plus line
    * spacing apart, starting below the top padding.
    */
   public final void paintTextArea(Canvas g, EditField f) {
      paintBarBackground(g, f);
      int lines = f.getLineCount();
      // Reads the clip before drawing, so only lines inside the repaint area are drawn.
      int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
      Font font = f.getStyle().getFont();
      int lineHeight = font.getHeight();
      int alignment = f.getAlignment();
      int left = f.getStyle().getPadding(f.isMirrored(), 1), right = f.getStyle().getPadding(f.isMirrored(), 3);
      int north = f.getStyle().getPadding(false, 0);
      // visible lines are contiguous, so stop at the first hidden one after them
      boolean drawn = false;
      for(int line = 0; line < lines; line++) {
         int x = f.getX() + left, y = f.getY() + north + (lineHeight + f.getLineSpacing()) * line;
         // Tests the full component width against the clip; line y grows with the index, so the
         // first miss after a hit ends the loop.
         if(Rectangle.rectsOverlap(x, y, f.getWidth(), lineHeight, cx, cy, cw, ch)) {
            String s = f.getLine(line);
            String shown = "";
            // The PASSWORD flag masks every character of every line with '*'.
            if((f.getConstraint() & TextField.PASSWORD) != 0) {
               for(int i = 0; i < s.length(); i++) shown += '*';
            } else shown = s;

            // Alignment 3 puts the line against the right padding and 4 centres it; any other
            // value keeps it at the left padding. Example: width 100, paddings 4, text 40 wide,
            // centred: x moves by (100 - 8 - 40) / 2 = 26.
            switch(alignment) {
               case 3: { int tw = font.stringWidth(shown); x = f.getX() + f.getWidth() - right - tw; break; }
               case 4: { int tw = font.stringWidth(shown); x += (f.getWidth() - left - right - tw) / 2; break; }
            }
            g.drawString(shown, x, y);
            drawn = true;
         } else if(drawn) return;
      }
   }
   /**
    * Measures only the visible lines, unlike a full text-area measure.
    */
   public final Dimension measureTextField(EditField f) { return measureTextArea(f, true); }
   /**
    * Single-line fields draw displayText shifted so the caret stays inside the box, and multi-line
    * fields go through paintTextArea. Then an input-mode hint box may be drawn over a bottom
    * corner.
    */
   public final void paintTextField(Canvas g, EditField f) {
      paintBarBackground(g, f);
      String s = displayText(f);
      Style style = f.getStyle();
      int cursor = 0, cursorPosition = f.getCursor();
      int cursorWidth = 0;
      Font font = f.getStyle().getFont();
      int textAlignment = f.getAlignment();

      // The hint is the input-mode label; its width is kept clear of the caret while scrolling.
      String hint = f.getInputMode();
      int hintSize = font.stringWidth(hint);
      // Hidden fields and a masked environment show no hint and reserve no space for it.
      if(f.isHidden() || Environment.getInstance().isMasked()) {
         hint = "";
         hintSize = 0;
      }
      if(f.isSingleLine()) {
         int x;
         if(textAlignment == 1) {
            if(cursorPosition > 0) {
               String sub = s.substring(0, Math.min(s.length(), cursorPosition));
               cursorWidth = font.stringWidth(sub);
               x = f.getX() + style.getPadding(f.isMirrored(), 1) + cursorWidth;
               // A single input mode needs no hint space when scrolling.
               if(hintSize > 0 && f.getInputModeOrder() != null && f.getInputModeOrder().length == 1) hintSize = 0;
               // Scrolling happens only with auto-scroll on and a field wider than two font
               // heights.
               if(f.isAutoScroll() && f.getWidth() > (font.getHeight() << 1)) {
                  // Once the caret passes the right limit, cursor is lowered one pixel at a time
                  // until cursor plus caret width falls below the width minus the hint and twice
                  // the left padding; the text is then drawn shifted left by that many pixels.
                  if(x >= (f.getWidth() - hintSize - style.getPadding(f.isMirrored(), 1))) {
                     while(cursor + cursorWidth >= (f.getWidth() - hintSize - (style.getPadding(f.isMirrored(), 1) << 1))) cursor--;
                  }
               }
            }
            x = f.getX() + cursor + style.getPadding(f.isMirrored(), 1);
         } else {
            // Right-aligned path: the text ends at the right padding, and adj shifts it so
            // caretOffset's position stays between the hint and the right edge.
            int adj = 0;
            int bound = caretOffset(f);
            // A caret left of the hint area pushes the text right by the overshoot, and a caret
            // past the right padding pulls it left.
            if(bound < f.getX() + style.getPadding(false, 1) + hintSize) adj = f.getX() + style.getPadding(false, 1) + hintSize - bound;
            else if(bound > f.getX() + f.getWidth() - style.getPadding(false, 3)) adj = f.getX() + f.getWidth() - style.getPadding(false, 3) - bound;
            x = f.getX() + f.getWidth() - style.getPadding(false, 3) - font.stringWidth(s) + adj;
         }
         g.drawString(s, x, f.getY() + style.getPadding(false, 0));
      } else paintTextArea(g, f);

      // The hint box is drawn only with more than one input mode, a drop-down, and a hint narrower
      // than half the field.
      if(hintSize > 0 && f.getInputModeOrder() != null && f.getInputModeOrder().length > 1) {
         if(f.hasDropdown()) {
            if(f.getWidth() / 2 > hintSize) {
               int left = f.getX() + style.getPadding(f.isMirrored(), 1);
               // The box goes to the right end for side 1 unmirrored or side 3 mirrored, and stays
               // at the left otherwise.
               if((!f.isMirrored() && f.getSide() == 1) || (f.isMirrored() && f.getSide() == 3)) left += f.getWidth() - hintSize - style.getPadding(false, 3) - style.getPadding(false, 1);
               g.setColor(style.getForeground());
               // Bottom-aligned inside the bottom padding, offset by getTopOffset.
               int y = f.getY() + f.getTopOffset() + f.getHeight() - style.getPadding(false, 2) - font.getHeight();
               // The backdrop uses the foreground colour with the given alpha, and the hint text
               // is drawn in the style colour so it contrasts with the backdrop.
               g.fillRectAlpha(left, y, hintSize, font.getHeight(), (byte) -0x74);
               g.setColor(style.getColor());
               g.drawString(hint, left, y);
            }
         }
      }

   }
   /**
    * Draws a vertical caret one font height tall at caretOffset's x on the current line, and
    * restores the Canvas colour afterwards.
    */
   public final void paintTextFieldCaret(Canvas g, EditField f) {
      Style style = f.getStyle();
      Font font = f.getStyle().getFont();
      int y = f.getY() + style.getPadding(false, 0) + f.getLineIndex() * (f.getLineSpacing() + font.getHeight());
      int pos = caretOffset(f);
      int alignment = f.getAlignment();
      int adj = 0;
      // Right-aligned carets are kept right of the hint area, matching the shift paintTextField
      // applies to the text.
      if(alignment == 3) {
         int hintSize = font.stringWidth(f.getInputMode());
         int bound = f.getX() + style.getPadding(false, 1) + hintSize;
         if(pos < bound) adj = bound - pos;
      }
      int bg = g.getColor();
      g.setColor(style.getForeground());
      g.drawLine(pos + adj, y, pos + adj, y + font.getHeight());
      g.setColor(bg);
   }
   /**
    * Computes the caret's x in Canvas coordinates from the width of the text before the caret,
    * applying the same scroll shift that paintTextField uses.
    */
   private int caretOffset(EditField f) {
      Style style = f.getStyle();
      Font font = style.getFont();
      int x = 0, adj = 0;
      String s = displayText(f);
      int hintSize = font.stringWidth(f.getInputMode());
      if(f.isHidden() || Environment.getInstance().isMasked()) hintSize = 0;

      int cursorWidth = 0;

      int cursorPosition = f.getCaretPosition();
      // With shaping support, right-aligned text measures up to the break that findBreak returns
      // from the caret; -1 means the whole string. Without shaping support cursorWidth stays 0.
      if(f.getAlignment() == 3) {
         if(Environment.getInstance().hasShaping()) {
            int wordEnd = Environment.getInstance().findBreak(s, cursorPosition - 1);
            if(wordEnd == -1) cursorWidth = font.stringWidth(s);
            else {
               s = Environment.getInstance().shape(s);
               char c = s.charAt(wordEnd);
               // The character at the break counts toward the width unless it needs shaping or is
               // a space.
               if(!Environment.getInstance().needsShaping(c) && c != ' ') wordEnd++;
               String sub = s.substring(0, wordEnd);
               cursorWidth = font.stringWidth(sub);
            }
         }
         // The text ends at the field's right edge minus padding, so the caret is the text start
         // plus cursorWidth.
         x = f.getX() + f.getWidth() - style.getPadding(f.isMirrored(), 1) - font.stringWidth(s) + cursorWidth;
      } else {
         if(cursorPosition > 0) {
            String sub = s.substring(0, Math.min(s.length(), cursorPosition));
            cursorWidth = font.stringWidth(sub);
         }
         x = f.getX() + style.getPadding(f.isMirrored(), 1) + cursorWidth;
         if(f.isSingleLine() && f.getWidth() > (font.getHeight() << 1)) {
            // Same pixel-by-pixel scroll as paintTextField, here measured against both paddings,
            // so x + adj stays inside the field.
            if(x >= (f.getWidth() - hintSize - style.getPadding(f.isMirrored(), 1))) {
               while(adj + cursorWidth >= (f.getWidth() - hintSize - style.getPadding(false, 1) - style.getPadding(false, 3))) adj--;
            }
         }
      }
      return x + adj;
   }
   /**
    * Returns the text the caret is measured against: the whole text for single-line fields, or the
    * current line for multi-line ones, masked when the PASSWORD constraint is set.
    */
   private static String displayText(EditField f) {
      String text = f.getText();
      String s;
      if(f.isSingleLine()) s = text;
      else {
         s = f.getLine(f.getLineIndex());
         // Appends the newline or space that follows the line in the full text (at getCursor()
         // plus the line length), so the caret can sit after it.
         if(f.getCursor() + s.length() < text.length()) {
            char ch = text.charAt(f.getCursor() + s.length());
            if(ch == '\n') s += "\n";
            else if(ch == ' ') s += " ";
         }
      }
      String shown = "";
      if((f.getConstraint() & TextField.PASSWORD) != 0) {
         // While a character is pending commit, the last character stays visible: "abc" shows as
         // "**c".
         if(f.isPendingCommit()) {
            if(s.length() > 0) {
               for(int i = 0; i < s.length() - 1; i++) shown += '*';
               shown += s.charAt(s.length() - 1);
            }
         } else for(int i = 0; i < s.length(); i++) shown += '*';
      } else shown = s;
      return shown;
   }
   // Swaps left and right for mirrored components.
   private static int align(Key k, int side) {
      // For example, alignment 1 on a mirrored label becomes 3; values 0, 2 and 4 pass through.
      if(k.isMirrored()) {
         switch(side) {
            case 1: return 3;
            case 3: return 1;
         }
      }
      return side;
   }
   /**
    * Positions icon and text inside the padding after a leading indent iw. horiz, from
    * getAlignment, picks left (1), centre (4) or right (3). vert, from getTextPosition, puts the
    * text above (0), left of (1), below (2) or right of (3) the icon. Both are swapped by align
    * when mirrored.
    */
   private void layoutLabel(Canvas g, LabelItem l, Bitmap icon, Bitmap sideIcon, int iw) {
      paintBarBackground(g, l);
      int gap = l.getGap();
      String s = l.getText();
      Style style = l.getStyle();
      int left = style.getPadding(l.isMirrored(), 1), right = style.getPadding(l.isMirrored(), 3);
      Font font = style.getFont();
      int textHeight = 0;
      if(s == null) s = "";
      // Empty text reserves no height, so an icon-only label centres on the icon alone.
      if(s.length() > 0) textHeight = font.getHeight();
      // A side icon is drawn vertically centred at the leading edge and replaces iw with its width
      // plus the gap.
      if(sideIcon != null) {
         int w = sideIcon.getWidth();
         int ty = l.getY() + l.getStyle().getPadding(false, 0) + (l.getHeight() - l.getStyle().getPadding(false, 0) - l.getStyle().getPadding(false, 2)) / 2 - w / 2;
         iw = w + gap;
         int tx;
         if(l.isMirrored()) tx = l.getX() + l.getWidth() - style.getPadding(l.isMirrored(), 1) - sideIcon.getWidth();
         else tx = l.getX() + style.getPadding(l.isMirrored(), 1);
         g.drawBitmap(sideIcon, tx, ty);
      }

      int cx = l.getX() + l.getStyle().getPadding(l.isMirrored(), 1) + iw;
      int cy = l.getY() + l.getStyle().getPadding(false, 0);
      int horiz = align(l, l.getAlignment()), vert = align(l, l.getTextPosition());
      // Left alignment keeps cx and only centres vertically: stacked layouts centre icon + gap +
      // text, and side-by-side layouts centre the taller of the two.
      if(horiz == 1) {
         switch(vert) {
            case 0: case 2:
               cy += (l.getHeight() - (l.getStyle().getPadding(false, 0) + l.getStyle().getPadding(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
               break;
            case 1: case 3:
               cy += (l.getHeight() - (l.getStyle().getPadding(false, 0) + l.getStyle().getPadding(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
               break;
         }
      } else if(horiz == 4) {
         // Centres the content width (the wider of icon and text when stacked, or their sum plus
         // gap side by side), but never left of the indent.
         switch(vert) {
            case 0: case 2:
               cx = Math.max(cx + (l.getWidth() - (iw + left + right + Math.max(icon != null ? icon.getWidth() : 0, font.stringWidth(s)))) / 2, l.getX() + left + iw);
               cy += (l.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
               break;
            case 1: case 3:
               cx = Math.max(cx + (l.getWidth() - (iw + left + right + (icon != null ? icon.getWidth() + l.getGap() : 0) + font.stringWidth(s))) / 2, l.getX() + left + iw);
               cy += (l.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
               break;
         }
      } else if(horiz == 3) {
         switch(vert) {
            case 0: case 2:
               // Right-aligns the content against the right padding, clamped so it does not
               // overlap the indent.
               cx = Math.max(l.getX() + l.getWidth() - right - Math.max(icon != null ? icon.getWidth() : 0, font.stringWidth(s)), l.getX() + left + iw);
               cy += (l.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + (icon != null ? icon.getHeight() + gap : 0) + textHeight)) / 2;
               break;
            case 1: case 3: {
               // When mirrored the indent lies on the right, so it is taken off the right-aligned
               // start, and the clamp becomes the bare left padding.
               int edge = l.getX() + l.getWidth() - right - ((icon != null ? icon.getWidth() + gap : 0) + font.stringWidth(s));
               if(l.isMirrored()) cx = Math.max(edge - iw, l.getX() + left);
               else cx = Math.max(edge, l.getX() + left + iw);
               cy += (l.getHeight() - (style.getPadding(false, 0) + style.getPadding(false, 2) + Math.max(icon != null ? icon.getHeight() : 0, textHeight))) / 2;
               break;
            }
         }
      }
      // textWidth is the clip width drawText gets: the inner width minus the icon (side-by-side
      // only) and minus the indent or side icon.
      int contentWidth = l.getWidth() - style.getPadding(false, 3) - style.getPadding(false, 1);
      if(icon != null && (vert == 3 || vert == 1)) contentWidth -= icon.getWidth();
      int textWidth;
      if(sideIcon != null) textWidth = contentWidth - sideIcon.getWidth();
      else textWidth = contentWidth - iw;
      if(icon == null) {
         drawText(g, l, s, cx, cy, textWidth);
         return;
      }
      int tw = l.getStyle().getFont().stringWidth(s);
      int iconWidth = icon.getWidth(), iconHeight = icon.getHeight();
      // The wider or taller item is placed at cx or cy, and the other is centred against it.
      switch(vert) {
         case 0:
            if(iconWidth > tw) {
               drawText(g, l, s, cx + (iconWidth - tw) / 2, cy, textWidth);
               g.drawBitmap(icon, cx, cy + textHeight + gap);
               return;
            }
            drawText(g, l, s, cx, cy, textWidth);
            // Centres the icon under the drawn text, using textWidth when the text is clipped.
            g.drawBitmap(icon, cx + (Math.min(tw, textWidth) - iconWidth) / 2, cy + textHeight + gap);
            break;
         case 1:
            if(iconHeight > textHeight) {
               // drawText returns the drawn text width, so the icon goes right after the text plus
               // the gap.
               g.drawBitmap(icon, cx + drawAligned(g, l, s, cx, cy, (iconHeight - textHeight) / 2, iconHeight, textWidth, textHeight, iw) + gap, cy);
               return;
            }
            g.drawBitmap(icon, cx + drawText(g, l, s, cx, cy, textWidth) + gap, cy + (textHeight - iconHeight) / 2);
            return;
         case 2:
            if(iconWidth > tw) {
               g.drawBitmap(icon, cx, cy);
               drawText(g, l, s, cx + (iconWidth - tw) / 2, cy + iconHeight + gap, textWidth);
               return;
            }
            g.drawBitmap(icon, cx + (Math.min(tw, textWidth) - iconWidth) / 2, cy);
            drawText(g, l, s, cx, cy + iconHeight + gap, textWidth);
            return;
         case 3:
            if(iconHeight > textHeight) {
               g.drawBitmap(icon, cx, cy);
               drawAligned(g, l, s, cx + iconWidth + gap, cy, (iconHeight - textHeight) / 2, iconHeight, textWidth, textHeight, iw);
               return;
            }
            g.drawBitmap(icon, cx, cy + (textHeight - iconHeight) / 2);
            drawText(g, l, s, cx + iconWidth + gap, cy, textWidth);
            return;
      }
   }

   /**
    * Places text beside a taller icon: text alignment 0 puts it at the top, and the other values
    * centre it on the icon height (th is that centring offset).
    */
   private int drawAligned(Canvas g, LabelItem l, String s, int x, int y, int th, int h, int w, int textHeight, int indent) {
      switch(l.getTextAlignment()) {
         case 0: return drawText(g, l, s, x, y, w);
         case 4: return drawText(g, l, s, x, y + h / 2 - textHeight / 2, w);
      }
      return drawText(g, l, s, x, y + th, w);

   }
   /**
    * Draws text clipped to a column w wide and returns the drawn width, capped at w. It also wraps
    * the ticker offset and truncates overflowing text when the ticker is not running, or when the
    * label is mirrored.
    */
   private int drawText(Canvas g, LabelItem l, String s, int x, int y, int w) {
      Style style = l.getStyle();
      int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
      // Keeps the existing vertical clip and limits only the horizontal range; the clip is
      // restored before returning.
      g.clipRect(x, cy, w, ch);
      // A ticker scrolled past the column on the right restarts just left of the text start, and
      // one scrolled fully off the left restarts at w.
      if(l.isTickerRunning()) {
         if(l.getOffset() > 0) {
            if(l.getOffset() > w) l.setShiftText(x - l.getX() - style.getFont().stringWidth(s));
         } else {
            if(l.getOffset() + style.getFont().stringWidth(s) < 0) l.setShiftText(w);
         }
      }
      Font font = l.getStyle().getFont();
      int tw;
      // Truncation applies only when the text is wider than a positive w.
      if((!l.isTickerRunning() || l.isMirrored()) && (tw = font.stringWidth(s)) > w && w > 0) {
         if(l.isMirrored()) {
            if(!l.isTickerRunning() && l.canEllipsize()) {
               String dots = "...";
               int dw = font.stringWidth(dots);
               g.drawString(dots, l.getOffset() + x, y);
               // Mirrored labels show the dots at the left and narrow the clip to exclude them; x
               // then moves so the text's end meets the column's right edge.
               g.clipRect(dw + l.getOffset() + x, y, w - dw, font.getHeight());
            }
            x = x - tw + w;
         } else if(l.canEllipsize()) {
            String dots = "...";
            int i = 1;
            // Grows i while i wide characters, or the first i characters, still fit in w minus the
            // dots; the first i - 1 characters plus the dots are then drawn.
            int wideCharWidth = font.charWidth('W');
            int dw = font.stringWidth(dots);
            while((i * wideCharWidth) < w - dw || font.measure(s, 0, Math.min(s.length(), i)) < w - dw) i++;
            s = s.substring(0, i - 1) + dots;
         }
      }
      g.drawString(s, l.getOffset() + x, y);
      tw = Math.min(font.stringWidth(s), w);
      g.setClip(cx, cy, cw, ch);
      return tw;
   }

   /**
    * Sizes a label from its single icon and its text.
    */
   public final Dimension measureLabel(LabelItem label) { return measureContent(label, new Bitmap[]{ label.getIcon() }, null); }
   /**
    * Builds a size from the largest icon in icons and the text. Stacked positions add heights, and
    * side-by-side positions add widths. Padding is added only to non-zero dimensions.
    */
   private static Dimension measureContent(LabelItem l, Bitmap[] icons, Bitmap sideIcon) {
      int w = 0, h = 0;
      Style style = l.getStyle();
      int gap = l.getGap();
      // Taking the maximum over all icon variants keeps the size stable as a button switches
      // between normal, pressed and disabled icons.
      for(int i = 0; i < icons.length; i++) {
         Bitmap icon = icons[i];
         if(icon != null) {
            w = Math.max(w, icon.getWidth());
            h = Math.max(h, icon.getHeight());
         }
      }
      String s = l.getText();
      Font font = style.getFont();
      // A missing font is reported and measured with the default font instead.
      if(font == null) {
         System.out.println("Missing font for " + l);
         font = Font.getDefaultFont();
      }
      if(s != null && s.length() > 0) {
         switch(l.getTextPosition()) {
            case 0: case 2:
               w = Math.max(w, font.stringWidth(s));
               h += font.getHeight();
               break;
            case 1: case 3:
               w += font.stringWidth(s);
               h = Math.max(h, font.getHeight());
               break;
         }
      }
      if(sideIcon != null) {
         w += sideIcon.getWidth() + gap;
         h = Math.max(h, sideIcon.getHeight());
      }
      // The gap is added only when both the first icon and the text exist. Example: a 16x16 icon,
      // text 40 wide, font 12, position 3, gap 2, paddings 2: width 16 + 40 + 2 + 4 = 62, height
      // 16 + 4 = 20.
      if(icons[0] != null && s != null && s.length() > 0) {
         switch(l.getTextPosition()) {
            case 0: case 2: h += gap; break;
            case 1: case 3: w += gap; break;
         }
      }
      if(h != 0) h += style.getPadding(false, 0) + style.getPadding(false, 2);
      if(w != 0) w += style.getPadding(l.isMirrored(), 3) + style.getPadding(l.isMirrored(), 1);
      return new Dimension(w, h);
   }
   public final Dimension measureButton(Button box) { return measureContent(box, new Bitmap[]{ box.getIcon(), box.getPressedIcon(), box.getDisabledIcon() }, null); }
   /**
    * Adds one font height plus the gap for the box, matching the indent paintCheckBox reserves,
    * and makes the height at least one font height.
    */
   public final Dimension measureCheckBox(Button box) {
      Dimension d = measureContent(box, new Bitmap[] { box.getIcon(), box.getPressedIcon(), box.getDisabledIcon()}, null);
      int h = box.getStyle().getFont().getHeight();
      d.setHeight(Math.max(h, d.getHeight()));
      d.setWidth(d.getWidth() + h + box.getGap());
      return d;
   }
   /**
    * Reserves the circle's diameter plus the gap, as paintRadioButton does.
    */
   public final Dimension measureRadioButton(Button box) {
      Dimension d = measureContent(box, new Bitmap[] { box.getIcon(), box.getPressedIcon(), box.getDisabledIcon()}, null);
      int h = box.getStyle().getFont().getHeight();
      d.setHeight(Math.max(h, d.getHeight()));
      d.setWidth(d.getWidth() + h + box.getGap());
      return d;
   }
   /**
    * Width is the text width in mode 1, or the widest character times the column count otherwise;
    * both are raised to at least the width of a string of getColumns() widest characters. Height
    * covers the visible or all lines.
    */
   public final Dimension measureTextArea(EditField field, boolean visibleOnly) {
      Font font = field.getStyle().getFont();
      int w, h;
      if(field.getMode() == 1) w = font.stringWidth(field.getText());
      else w = font.charWidth(EditField.getWidestChar()) * field.getColumns();
      int lineCount;
      if(visibleOnly) lineCount = field.getVisibleCount();
      else lineCount = field.getLineCount();
      h = (font.getHeight() + field.getLineSpacing()) * lineCount;
      int maskLength = field.getColumns();
      String s = "";
      for(int i = 0; i < maskLength; i++) s += EditField.getWidestChar();
      if(maskLength > 0) w = Math.max(w, font.stringWidth(s));
      // Keeps the height at least one font height per line even when line spacing is negative.
      h = Math.max(h, lineCount * font.getHeight());
      return new Dimension(w + field.getStyle().getPadding(false, 3) + field.getStyle().getPadding(false, 1), h + field.getStyle().getPadding(false, 0) + field.getStyle().getPadding(false, 2));
   }

   /**
    * Builds a tab button with the tab set's font, foreground and border colour, no border or
    * padding, and centred content (alignment 4).
    */
   public final Key createTab(TabSet tabs, String text, Bitmap icon, boolean selected, boolean closeable, Style animStyle, Style selectedStyle, Style deselectedStyle, int index, int separator, Dimension screen, Dimension referenceSize) {
      TabButton t = new TabButton(this, text, tabs, selected, closeable, selectedStyle, animStyle, deselectedStyle, index, referenceSize, screen, separator);
      t.setStyleName("Tab");
      t.setEnabled(true);
      t.getStyle().setBorder(null);
      t.getStyle().setPadding(0, 0, 0, 0);
      t.setIcon(icon);
      t.getStyle().setForeground(tabs.getStyle().getForeground());
      t.getStyle().setBorderColor(tabs.getStyle().getBorderColor());
      t.getStyle().setFont(tabs.getStyle().getFont());
      // A selected tab's animation style gets its own colour as its background.
      if(selected) {
         animStyle.setBackground(animStyle.getColor());
      }
      t.setAlignment(4);
      return t;
   }
   /**
    * Fills the content box, then draws a frame of width bw whose edge toward the tabs is broken at
    * the selected tab, so that tab opens into the content.
    */
   public final void paintTabSetBorder(TabSet tabs, Canvas g, Rectangle content, Dimension strip, int count, int selected, Dimension tabSize, int offsetX, int offsetY) {
      int bw = tabs.getBorderWidth();
      // A border width of zero or less draws nothing, not even the box.
      if(bw <= 0) return;
      int x = content.getX(), y = content.getY();
      int w = content.getSize().getWidth(), h = content.getSize().getHeight();
      int stripWidth = strip.getWidth(), stripHeight = strip.getHeight();
      int tabWidth = tabSize.getWidth(), tabHeight = tabSize.getHeight();
      g.setColor(tabs.getStyle().getColor());
      g.drawBox(x, y, w, h, tabs.getStyle().getBorderColor());
      g.setColor(tabs.getStyle().getForeground());
      int side = tabs.getBorderSide();

      // Sides other than 0 and 2 put the tabs down a vertical edge: the top and bottom edges plus
      // the far side are drawn, and b becomes the edge that faces the tabs.
      if(side != 0 && side != 2) {
         g.fillRect(x, y, w, bw);
         g.fillRect(x, y + h - bw, w, bw);
         int b = x;
         if((!tabs.isMirrored() && side == 3) || (tabs.isMirrored() && side == 1)) { g.fillRect(x, y, bw, h); b = x + w - bw; }
         else g.fillRect(x + w - bw, y, bw, h);

         // Extends the separator below the tabs when they are shorter than the content.
         if(stripHeight < h) g.fillRect(b, y + stripHeight - bw, bw, h - stripHeight + bw);
         // Segments are drawn next to each unselected tab, and also below the strip when it is
         // shorter than the content.
         for(int i = 0; i < count; i++) if(i != selected) g.fillRect(b, y - offsetY + tabHeight * i, bw, tabHeight + bw);
      } else {
         g.fillRect(x, y, bw, h);
         g.fillRect(x + w - bw, y, bw, h);
         int b = y;
         // For side 2 the tab-facing edge is the bottom line, and for side 0 it is the top line.
         if(side == 2) {
            b = y + h - bw;
            g.fillRect(x, y, w, bw);
         } else g.fillRect(x, y + h - bw, w, bw);
         if(!tabs.isMirrored()) {
            if(stripWidth < w) g.fillRect(x + stripWidth - bw, b, w - stripWidth, bw);
            for(int i = 0; i < count; i++) if(i != selected) g.fillRect(x - offsetX + tabWidth * i, b, tabWidth + bw, bw);
         } else {
            // Mirrored tabs run from the right edge, so tab i is measured back from x + w. When
            // the strip fills the width, the index is reversed instead to find the selected tab.
            if(stripWidth < w) {
               g.fillRect(x, b, w - stripWidth, bw);
               for(int i = 0; i < count; i++) if(i != selected) g.fillRect(x - offsetX + w - tabWidth * (i + 1), b, tabWidth + bw, bw);
            } else for(int i = 0; i < count; i++) if(count - 1 - i != selected) g.fillRect(x - offsetX + tabWidth * i, b, tabWidth + bw, bw);
         }
      }
   }
   /**
    * Starts the ticker only for labels that allow it and report it should show; the first argument
    * passes getRepeatDelay().
    */
   public final void focusGained(Key key) {
      if(key instanceof LabelItem && ((LabelItem) key).isTickerEnabled() && ((LabelItem) key).shouldShowTicker()) ((LabelItem) key).startTicker(getRepeatDelay(), true);
   }
   /**
    * Stops a running ticker when its label loses focus, so only the focused label scrolls.
    */
   public final void focusLost(Key key) {
      if(key instanceof LabelItem && ((LabelItem) key).isTickerRunning()) ((LabelItem) key).stopTicker();
   }
}
