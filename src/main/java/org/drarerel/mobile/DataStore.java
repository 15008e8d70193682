/*
 * Keeps the groups, products, diary, user settings, samples and menu of the MIDlet in three record
 * stores. Each store holds a single record, which is a DataOutputStream image of its section. On
 * load, each section fills the MIDlet's existing vectors and user. On save, each section is
 * serialized to a byte array and then replaces the store's record. Every read method must consume
 * fields in exactly the order its write method emits them, since the records carry no field tags.
 */
package org.drarerel.mobile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.CellItem;
import unnamed.HistoryItem;
import unnamed.ModelEntry;
import unnamed.Sample;
import unnamed.SortableItem;
import unnamed.Spacing;
import unnamed.User;
import unnamed.WeightedScore;

/**
 * Keeps the data of DCJmobile in the MIDP record store: one store of one record per section
 * (base = groups and products; diary = entries and their food rows; user = settings, samples
 * and the menu).
 */
final class DataStore {
	static final String BASE = "dcj.base";
	static final String DIARY = "dcj.diary";
	static final String USER = "dcj.user";

	private DataStore() {
	}

	/**
	 * Reads base, diary, then user; the base must come first because the menu rows in the user
	 * record resolve saved positions against the products list. An IO or store error stops loading
	 * there, keeping whatever sections were already read.
	 */
	static void load(DCJmobile m) {
		try {
			DataInputStream in = open(BASE);
			if (in != null) {
				readBase(in, m);
			}
			in = open(DIARY);
			if (in != null) {
				readDiary(in, m);
			}
			in = open(USER);
			if (in != null) {
				readUser(in, m);
			}
		} catch (IOException e) {
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Writes the base and the diary when asked, the user section always. False when the store
	 * could not be written.
	 */
	static boolean save(DCJmobile m, boolean base, boolean diary) {
		// Sections are written in order base, diary, user; if one fails, the method returns false,
		// so the caller keeps its unsaved flags and the next save writes them again.
		try {
			if (base) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				writeBase(new DataOutputStream(bytes), m);
				write(BASE, bytes.toByteArray());
			}
			if (diary) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				writeDiary(new DataOutputStream(bytes), m);
				write(DIARY, bytes.toByteArray());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			writeUser(new DataOutputStream(bytes), m);
			write(USER, bytes.toByteArray());
			return true;
		} catch (IOException e) {
			return false;
		} catch (RecordStoreException e) {
			return false;
		}
	}

	/**
	 * Returns null when no store of that name exists, so a first run starts empty instead of
	 * creating stores. Only the first enumerated record is read.
	 */
	private static DataInputStream open(String name) throws RecordStoreException {
		String[] names = RecordStore.listRecordStores();
		boolean found = false;
		for (int i = 0; names != null && i < names.length; i++) {
			found = found || names[i].equals(name);
		}
		if (!found) {
			return null;
		}
		// Opening with createIfNecessary false is only reached after the name was found in the
		// listing above.
		RecordStore rs = RecordStore.openRecordStore(name, false);
		try {
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			if (!e.hasNextElement()) {
				return null;
			}
			return new DataInputStream(new ByteArrayInputStream(e.nextRecord()));
		} finally {
			rs.closeRecordStore();
		}
	}

	/**
	 * Overwrites the first record if one exists, else adds one, so each store keeps a single
	 * record and open always finds the latest data.
	 */
	private static void write(String name, byte[] data) throws RecordStoreException {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		try {
			RecordEnumeration e = rs.enumerateRecords(null, null, false);
			if (e.hasNextElement()) {
				rs.setRecord(e.nextRecordId(), data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}

	// ---------------------------------------------------------------- base

	private static void writeBase(DataOutputStream out, DCJmobile m) throws IOException {
		Vector groups = m.getGroups();
		out.writeInt(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			HistoryItem g = (HistoryItem) groups.elementAt(i);
			// writeUTF rejects null, so text turns a null name into an empty string.
			out.writeUTF(text(g.getName()));
			out.writeInt(g.getId());
		}
		Vector prods = m.getProds();
		out.writeInt(prods.size());
		for (int i = 0; i < prods.size(); i++) {
			SortableItem p = (SortableItem) prods.elementAt(i);
			writeScore(out, p);
			out.writeBoolean(p.isDirty());
			out.writeInt(p.getSortKey());
			out.writeInt(p.getGroupId());
			out.writeBoolean(p.isActive());
		}
	}

	/**
	 * Fields are consumed in writeBase's order: groups as name and id; products as score, dirty
	 * flag, sort key, group id and active flag.
	 */
	private static void readBase(DataInputStream in, DCJmobile m) throws IOException {
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			String name = in.readUTF();
			m.getGroups().addElement(new HistoryItem(name, in.readInt()));
		}
		n = in.readInt();
		for (int i = 0; i < n; i++) {
			WeightedScore s = readScore(in);
			boolean dirty = in.readBoolean();
			int usage = in.readInt();
			SortableItem p = new SortableItem(s.getLabel(), s.getFirst(), s.getSecond(),
					s.getThird(), s.getPercent(), s.getWeight(), dirty, usage, in.readInt());
			p.setActive(in.readBoolean());
			m.getProds().addElement(p);
		}
	}

	// ---------------------------------------------------------------- diary

	private static void writeDiary(DataOutputStream out, DCJmobile m) throws IOException {
		Vector diary = m.getDiary();
		out.writeInt(diary.size());
		for (int i = 0; i < diary.size(); i++) {
			ModelEntry e = (ModelEntry) diary.elementAt(i);
			out.writeInt(e.getKind());
			out.writeInt(e.getItemId());
			out.writeLong(e.getTimestamp());
			out.writeUTF(text(e.getLabel()));
			out.writeFloat(e.getWidth());
			// Only kind 0 entries carry height, style, dose and score. A null style or score is
			// written as a default object, so every kind 0 record has the same layout that
			// readDiary expects.
			if (e.getKind() == 0) {
				out.writeFloat(e.getHeight());
				writeSpacing(out, e.getStyle() == null ? new Spacing() : e.getStyle());
				out.writeFloat(e.getWeight());
				writeScore(out, e.getContent() == null ? new WeightedScore() : e.getContent());
			}
		}
		// Diary food rows are written with no base, so each gets position -1 and is reloaded
		// unlinked from any product.
		writeCells(out, m.getDiaryRecs(), null);
	}

	private static void readDiary(DataInputStream in, DCJmobile m) throws IOException {
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int kind = in.readInt();
			int id = in.readInt();
			long time = in.readLong();
			String label = in.readUTF();
			float width = in.readFloat();
			ModelEntry e;
			if (kind == 0) {
				float height = in.readFloat();
				Spacing style = readSpacing(in);
				float dose = in.readFloat();
				e = new ModelEntry(id, time, label, width, height, style, dose, readScore(in));
			} else if (kind == 1) {
				e = new ModelEntry(id, time, label, width);
			} else {
				e = new ModelEntry(id, time, label);
			}
			m.getDiary().addElement(e);
		}
		readCells(in, m.getDiaryRecs(), null);
	}

	// ---------------------------------------------------------------- user, samples, menu

	private static void writeUser(DataOutputStream out, DCJmobile m) throws IOException {
		// The field order here must match readUser one for one; a field added to one side only
		// shifts every later read, including the samples and the menu.
		User u = m.getUser();
		writeSpacing(out, u.getFactors());
		out.writeFloat(u.getCurrentSugar());
		out.writeFloat(u.getTargetSugar());
		out.writeFloat(u.getDefaultTargetSugar());
		out.writeFloat(u.getMin());
		out.writeFloat(u.getMax());
		out.writeBoolean(u.isMmolUnits());
		out.writeBoolean(u.isPlasmaCalibrated());
		out.writeInt(u.getDoseRounding());
		out.writeInt(u.getProductInfoMode());
		out.writeInt(u.getDiaryHours());
		out.writeInt(u.getTimeZoneHours());
		out.writeBoolean(u.isTimeCalc());
		out.writeBoolean(u.isMinimizeEnabled());
		out.writeUTF(text(u.getLogin()));
		out.writeUTF(text(u.getPassword()));
		out.writeUTF(text(u.getServer()));
		Vector samples = m.getSamples();
		out.writeInt(samples.size());
		for (int i = 0; i < samples.size(); i++) {
			Sample s = (Sample) samples.elementAt(i);
			out.writeInt(s.getTime());
			writeSpacing(out, s.getFactors());
		}
		// The menu is written last, with the products list as the base, so rows can be relinked to
		// products by position.
		writeCells(out, m.getMenu(), m.getProds());
	}

	private static void readUser(DataInputStream in, DCJmobile m) throws IOException {
		User u = m.getUser();
		u.setFactors(readSpacing(in));
		u.setCurrentSugar(in.readFloat());
		u.setTargetSugar(in.readFloat());
		u.setTarget(in.readFloat());
		u.setMin(in.readFloat());
		u.setMax(in.readFloat());
		u.setMmol(in.readBoolean());
		u.setPlasma(in.readBoolean());
		u.setRounding(in.readInt());
		u.setDoseUnit(in.readInt());
		u.setDiaryHours(in.readInt());
		u.setTimeZoneHours(in.readInt());
		u.setTimeCalc(in.readBoolean());
		u.setMinimizeEnabled(in.readBoolean());
		u.setLogin(in.readUTF());
		u.setPassword(in.readUTF());
		u.setServer(in.readUTF());
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			int time = in.readInt();
			m.getSamples().addElement(new Sample(time, readSpacing(in)));
		}
		readCells(in, m.getMenu(), m.getProds());
	}

	// ---------------------------------------------------------------- parts

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static void writeScore(DataOutputStream out, WeightedScore s) throws IOException {
		out.writeUTF(text(s.getLabel()));
		out.writeFloat(s.getFirst());
		out.writeFloat(s.getSecond());
		out.writeFloat(s.getThird());
		out.writeInt(s.getPercent());
		out.writeFloat(s.getWeight());
	}

	private static WeightedScore readScore(DataInputStream in) throws IOException {
		String label = in.readUTF();
		float first = in.readFloat();
		float second = in.readFloat();
		float third = in.readFloat();
		int percent = in.readInt();
		return new WeightedScore(label, first, second, third, percent, in.readFloat());
	}

	private static void writeSpacing(DataOutputStream out, Spacing s) throws IOException {
		out.writeFloat(s.getScale());
		out.writeFloat(s.getOffset());
		out.writeFloat(s.getLength());
		out.writeFloat(s.getLimit());
		out.writeFloat(s.getSensitivity());
	}

	private static Spacing readSpacing(DataInputStream in) throws IOException {
		float scale = in.readFloat();
		float offset = in.readFloat();
		float length = in.readFloat();
		// The fourth readFloat in the constructor call reads the limit, and the fifth read below
		// supplies the sensitivity, matching writeSpacing's order.
		Spacing s = new Spacing(scale, offset, length, in.readFloat());
		s.setSensitivity(in.readFloat());
		return s;
	}

	/**
	 * Writes rows of the menu or the diary. For the menu (base given) a row that comes from the
	 * base keeps the position of its product in the base, since product ids are given anew on
	 * every start.
	 */
	private static void writeCells(DataOutputStream out, Vector cells, Vector base)
			throws IOException {
		out.writeInt(cells.size());
		for (int i = 0; i < cells.size(); i++) {
			CellItem c = (CellItem) cells.elementAt(i);
			int position = -1;
			// With several products sharing the id, the last match wins; with no base or no match
			// the position stays -1.
			for (int j = 0; base != null && j < base.size(); j++) {
				if (((SortableItem) base.elementAt(j)).getId() == c.getIndex()) {
					position = j;
				}
			}
			writeScore(out, c);
			out.writeInt(c.getState());
			out.writeInt(position);
		}
	}

	private static void readCells(DataInputStream in, Vector cells, Vector base)
			throws IOException {
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			WeightedScore s = readScore(in);
			int state = in.readInt();
			int position = in.readInt();
			CellItem c;
			// Example: a menu row saved with position 3 relinks to prods element 3 when the base
			// has at least 4 products, then takes its stored label and values; position -1, or 3
			// with only 2 products, makes an unlinked row with index -1.
			if (base != null && position >= 0 && position < base.size()) {
				c = new CellItem((SortableItem) base.elementAt(position));
				c.setLabel(s.getLabel());
				c.setFirst(s.getFirst());
				c.setSecond(s.getSecond());
				c.setThird(s.getThird());
				c.setPercent(s.getPercent());
				c.setWeight(s.getWeight());
			} else {
				c = new CellItem(s.getLabel(), s.getFirst(), s.getSecond(), s.getThird(),
						s.getPercent(), s.getWeight(), -1);
			}
			c.setState(state);
			cells.addElement(c);
		}
	}
}
