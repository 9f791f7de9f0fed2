/*
 * Keeps one game save in record 1 of a single RMS record store and reports whether a real save
 * exists. The constructor runs initStore, which reads the record's leading int, or creates the
 * store holding a zero int if it cannot be opened, so record 1 exists before save calls setRecord.
 * save serialises the canvas through writeSave; loadInt and loadState reopen the store and hand
 * the same bytes back to the canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import util.GameUtils;

public class SaveStore {
    
    private String recordStoreName = "Irap_Info";
    //True -> mentéies version, False -> friss indítás
    private boolean hasSavedData;
    
    public SaveStore() {
        initStore();
    }
    
    /**
     * Returns true only when the whole write succeeded; any exception, such as record 1 being
     * absent, is printed, the store is closed through GameUtils.closeStore, and false is returned.
     */
    public final boolean save(GameCanvas canvas) {
        RecordStore rs = null;
        try{
            rs = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(baos);
            
            canvas.writeSave(stream);
            
            byte[] b = baos.toByteArray();
            
            if(b != null)
                rs.setRecord(1, b, 0, b.length);
            if(rs != null)
                rs.closeRecordStore();
            stream.close();
            baos.close();
            return true;
        } catch(Exception ex) {
            ex.printStackTrace();
            GameUtils.closeStore(rs);
        }
        return false;
    }
    
    private final void initStore() {
        RecordStore rs = null;
        int data = 0;
        
        try{
            // Opening without create throws when the store is missing, which sends a first run
            // through the catch to the creation block below.
            rs = RecordStore.openRecordStore(recordStoreName, false);
            if( rs != null ) {
                byte[]     raw = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(raw);
                DataInputStream is = new DataInputStream(bais);
                data = is.readInt();
                rs.closeRecordStore();
                // A leading int of 0 means no save, matching the zero written when the store is
                // created.
                if (data == 0) {
                    hasSavedData = false;
                } else {
                    hasSavedData = true;
                }
                // Returning here skips the creation block, which runs only after an exception.
                return;
            } else {
                hasSavedData = false;
            }
        } catch(Exception exception) {
            GameUtils.closeStore(rs);
        }
        hasSavedData = false;
        try {
            // On a new store addRecord gives the first record id 1, the id every other method
            // uses; a first launch thus leaves a four-byte record of zeros and hasSavedData false.
            rs = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(baos);
            
            stream.writeInt(0);
            
            byte[] b = baos.toByteArray();
            
            rs.addRecord(b, 0, b.length);
            rs.closeRecordStore();
            stream.close();
            baos.close();
        } catch(Exception ex) {
            ex.printStackTrace();
            GameUtils.closeStore(rs);
        }
        
    }
    
    public boolean getHasSavedData() {
        return hasSavedData;
    }
    
    /**
     * Reads only the leading int into level. initStore uses the same int for hasSavedData,
     * so a value of 0 counts as no save.
     */
    public void loadInt(GameCanvas canvas) {
        RecordStore rs = null;
        byte[] raw;
        try{
            rs = RecordStore.openRecordStore(recordStoreName, false);
            raw = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream is = new DataInputStream(bais);
            canvas.level = is.readInt();
            if(rs != null)
                rs.closeRecordStore();
            is.close();
            bais.close();
        }catch(Exception err){
            err.printStackTrace();
            GameUtils.closeStore(rs);
        }
    }
    
    /**
     * Unlike loadInt, the whole record goes to canvas.readSave, which must read fields in the
     * order writeSave wrote them; failures are only printed, so the caller gets no signal.
     */
    public void loadState(GameCanvas canvas) {
        RecordStore rs = null;
        byte[] raw;
        try{
            rs = RecordStore.openRecordStore(recordStoreName, false);
            raw = rs.getRecord(1);
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream is = new DataInputStream(bais);
            canvas.readSave(is);
            if(rs != null)
                rs.closeRecordStore();
            is.close();
            bais.close();
        }catch(Exception err){
            err.printStackTrace();
            GameUtils.closeStore(rs);
        }
    }
}
