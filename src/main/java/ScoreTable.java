import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/************************************************
	This class keeps the local top 5 scores
	and the last player's details in the
	MIDlet's record store, so they survive
	a restart.
************************************************/

public final class ScoreTable {
	
	private static final String STORE_NAME = "Around160";
	/**
	 * The last player's details as "name::email::country::"; null while nothing is saved.
	 */
	String entries;
	// Five places, highest score first.
	String[] names = { "---", "---", "---", "---", "---" };
	int[] scores = new int[5];
	
	//Constructor: loads what save() wrote, if anything.
	ScoreTable() {
		try {
			// Passing true creates a missing store, so a first launch finds no record and keeps
			// the defaults.
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				// Read in the order save() writes: the details, then a name and a score for each
				// place.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				String details = in.readUTF();
				// save() writes null details as "", so "" here leaves entries null.
				if (details.length() != 0) entries = details;
				for (int i=0; i<scores.length; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
	
	// Writes the details and the five places as the store's single record.
	void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(entries == null ? "" : entries);
			for (int i=0; i<scores.length; i++) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// A new store's first record gets ID 1, the ID the constructor reads and later saves
			// overwrite.
			if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
			else store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
