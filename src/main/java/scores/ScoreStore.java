/*
 * Keeps a five-entry high-score table in a single record of a record store. The constructor makes
 * sure the store exists, seeding placeholder entries on first run; save sorts the given entries
 * and overwrites record 1 with them, and load reads five entries back from that record. Failures
 * are printed and the store is closed through GameUtils.closeStore.
 */
package scores;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import util.GameUtils;

public class ScoreStore {
    private final int capacity = 5;
    private String storeName = "PrisonBreak";

    public ScoreStore() {
        ensureStore();
    }

    public final void save(ScoreEntry[] entries) {
        // One backward pass moves a higher score from the end up to its place
        for (int i = entries.length - 2; i >= 0; i--) {
            // Example: scores 50, 40, 30, 20, 60 become 60, 50, 40, 30, 20 after the pass; a list
            // already sorted except for its last entry ends fully sorted.
            if (entries[i + 1].score > entries[i].score) {
                ScoreEntry.swap(entries[i + 1], entries[i]);
            }
        }
        RecordStore recordStore = null;
        try {
            // Opening with false needs the store to exist already, which the constructor arranges.
            recordStore = RecordStore.openRecordStore(storeName, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            for (int i = 0; i < entries.length; i++) {
                entries[i].write(daos);
            }
            byte[] b = baos.toByteArray();
            if (b != null) {
                // Record 1 is the record ensureStore added, as record IDs start at 1.
                recordStore.setRecord(1, b, 0, b.length);
            }
            if (null != recordStore) {
                recordStore.closeRecordStore();
            }
            daos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            GameUtils.closeStore(recordStore);
        }
    }

    private final void ensureStore() {
        try {
            // Opening without create throws when the store is absent, so control falls through to
            // creating it.
            RecordStore rs = RecordStore.openRecordStore(storeName, false);
            if (rs != null) {
                rs.closeRecordStore();
                return;
            }
        } catch (Exception e) {

        }
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream daos = new DataOutputStream(baos);
            // The same entry is written five times, giving five identical placeholder rows with
            // score 0.
            ScoreEntry entry = new ScoreEntry("空", 0);
            for (int i = 0; i < 5; i++) {
                entry.write(daos);
            }
            byte[] b = baos.toByteArray();
            recordStore.addRecord(b, 0, b.length);
            recordStore.closeRecordStore();
            daos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            GameUtils.closeStore(recordStore);
        }
    }

    public final ScoreEntry[] load() {
        // If reading fails partway, the slots not yet filled stay null in the returned array.
        ScoreEntry[] entries = new ScoreEntry[5];
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, false);
            byte[] b = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dais = new DataInputStream(bais);
            for (int i = 0; i < 5; i++) {
                entries[i] = new ScoreEntry();
                entries[i] = ScoreEntry.read(dais);
            }
            if (null != rs) {
                rs.closeRecordStore();
            }
            dais.close();
            bais.close();
            return entries;
        } catch (Exception e) {
            e.printStackTrace();
            GameUtils.closeStore(rs);
        }
        return entries;
    }

}
