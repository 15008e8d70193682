package unnamed;

import java.util.Vector;

/**
 * Tabbed pane: a row of tabs over the page of the selected tab. Left and right on the tabs switch
 * the page.
 */
public class TabSet extends Panel implements Listener {
	private final ListModel tabs = new ListModel(new Vector());
	private final ListItem tabList = new ListItem(tabs);
	private final Panel content = new Panel(new BorderLayout());
	private final Vector pages = new Vector();

	public TabSet() {
		super(new BorderLayout());
		setStyleName("Tabs");
		tabList.horizontal = true;
		tabList.setColumns(1);
		tabList.setCyclic(false);
		tabList.setFactory(new ViewFactory(this));
		tabs.addPositionListener(this);
		add("North", tabList);
		add("Center", content);
	}

	public void addTab(String title, Panel page) {
		pages.addElement(page);
		tabs.addItem(new Button(title));
		// Only the first tab shows its page at once; later tabs leave the shown page alone.
		if (pages.size() == 1) {
			selectionChanged(0, 0);
		}
	}

	/**
	 * The selected tab changed: its page replaces the one shown.
	 */
	public void selectionChanged(int old, int index) {
		// Only one page sits in content at a time.
		content.removeAll();
		// index must lie within pages. addTab keeps pages and tabs in the same order.
		content.add("Center", (Key) pages.elementAt(index));
		revalidate();
		repaint();
	}

	public int getBorderWidth() {
		return 1;
	}

	public int getBorderSide() {
		return 0;
	}

	static Panel getContentOf(TabSet tabSet) {
		return tabSet.content;
	}

	public void paint(Canvas g) {
		super.paint(g);
		int count = tabs.getCount();
		if (count > 0) {
			Dimension strip = tabList.getPreferredSize();
			Registry.getInstance().getPainter().paintTabSetBorder(this, g,
					new Rectangle(getX() + content.getX(), getY() + content.getY(), content.getWidth(),
							content.getHeight()), strip, count, tabs.getSelectedIndex(),
					new Dimension(strip.getWidth() / count, strip.getHeight()), 0, 0);
		}
	}
}
