import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * A named store of string records in the MIDP record store. GameCanvas keeps the chosen language's
 * text file path in it.
 */
public final class RecordStore {

    /**
     * Number of records found by the latest getRecords call.
     */
    public int recordCount = 0;
    private final String name;

    public RecordStore(String name) {
        this.name = name;
    }

    /**
     * Every record as a String. Sets recordCount.
     */
    public String[] getRecords() {
        String[] records = new String[0];

        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            records = new String[enumeration.numRecords()];

            for (int i = 0; i < records.length; i++) {
                records[i] = new String(enumeration.nextRecord());
            }

            enumeration.destroy();
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }

        recordCount = records.length;
        return records;
    }

    /**
     * Removes every record.
     */
    public void reset() {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Adds the string as a record.
     */
    public void addRecord(String record) {
        try {
            javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
            byte[] data = record.getBytes();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }
}
