/*
 * Persists game settings and a trial start date as byte records in named RecordStore stores. The
 * write helpers serialize settings into a growable buffer held in a one-element byte[][], so that
 * checkSize can swap in a larger array. saveData then stamps byte 0 with a record id and byte 1
 * with DATA_VERSION, and adds or replaces the matching record. loadData finds a record by its
 * first byte, and loadGameSettingsData decodes it with the read helpers in the same field order
 * that saveGameSettingsData writes. The static fields hold the current settings shared by both
 * directions.
 */
package com.welronix.nintaii;

import android.content.Context;

import java.util.Date;

public final class RMSStore
{
    /**
     * Settings records live in this store, keyed by their first byte. The trial date is kept in a
     * separate store, so clearData never touches it.
     */
    private static final String RECORD_STORE_NAME = "GAME_STORE";
    private static final String TRIAL_RECORD_STORE = "GAME_TRIAL";
    /**
     * Written into byte 1 of every saved record. loadData returns null for a record whose byte 1
     * differs, which the settings loader treats as a first launch.
     */
    private static final byte DATA_VERSION = 1;

	public static boolean firstLaunch;
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	static byte soundVolume = 100;
	static byte musicVolume = 60;
	static boolean soundPromptOn = true;
	static boolean vibrateOn = true;
	static boolean modernBackgroundOn = true;
	static int currentLevel = 0;
	/**
	 * Fixed at 100 entries. Saved as a 4-byte length prefix followed by one byte per level.
	 */
	static boolean[] completedLevels = new boolean[100];
	static int backgroundIndex = 1;
	static boolean tutorialOn = true;
	
	public static final byte GAME_SETTINGS_ID = 1;
	
	public static final int INT_LENGTH = 4;
	public static final int LONG_LENGTH = 8;

    /**
     * Returns the raw record whose byte 0 equals recordId, header bytes included. Returns null
     * when no such record exists, when its version byte differs, or when the store throws. The
     * scan stops at the first record with that id, so a version mismatch there yields null even if
     * another record with the same id follows.
     */
    public static byte[] loadData(Context mContext, byte recordId) {
    	byte[] dataStored = null;
    	System.out.println("loading data for record "+recordId);
        try {
        	RecordStore store = RecordStore.openRecordStore(mContext,RECORD_STORE_NAME,true);
            if (store.getNumRecords() > 0)
            {
                RecordEnumeration enumeration = store.enumerateRecords(null, null,false);
                while (enumeration.hasNextElement()) {
                	byte[] data = enumeration.nextRecord();
                	if (data.length > 0 && data[0] == recordId) {
                		if (data[1] == DATA_VERSION)
                			dataStored = data;
                		break;
                	}
                }
            }
            if (dataStored == null)
            	System.out.println("Record with id " + recordId + " does not exist");
            store.closeRecordStore();
        }
        catch(Exception ee) {
        	System.err.println("Error loading data for record id " + recordId);
        	ee.printStackTrace();
        }
        return dataStored;
    }
    
    /**
     * Expects data[0] to be at least 2 bytes long, since bytes 0 and 1 are overwritten with the id
     * and version. Writes data[0] whole, including any unused tail left by checkSize. Returns true
     * in demo mode without touching storage, and false only when an exception is caught.
     */
    public static boolean saveData(Context mContext, byte[][] data, byte recordId) {
    	if (ConcreteApplication.demoMode)
    		return true;
    	System.out.println("saving data for record "+recordId);
    	boolean saved = false;
    	try {
    		// The first two bytes hold the record id and the data version
    		data[0][0] = recordId;
    		data[0][1] = DATA_VERSION;
    		int id = -1;
    		RecordStore store = RecordStore.openRecordStore(mContext,RECORD_STORE_NAME,true);
            if (store.getNumRecords() > 0)
                {
                    RecordEnumeration enumeration = store.enumerateRecords(null, null,false);
                    // The loop does not stop at a match, so when several records share the id, the
                    // last one enumerated is replaced.
                    while(enumeration.hasNextElement()) {
                    	int i = enumeration.nextRecordId();
                    	byte[] stored = store.getRecord(i);
                    	if (stored.length > 0 && stored[0] == recordId) {
                    		id = i;
                    	}
                    }
            }
            if(id == -1) {
            	store.addRecord(data[0], 0, data[0].length);
            } else {
            	store.setRecord(id,data[0],0,data[0].length);
            }
            store.closeRecordStore();
            saved = true;
    	}
    	catch(Exception e) {
    		System.err.println("Error saving data for record id " + recordId);
    		e.printStackTrace();
    	}
    	return saved;
    }
    
    /**
     * Deletes only the first record whose byte 0 matches. Returns true whenever the store opens
     * and closes without error, including when no record matched.
     */
    public static boolean clearData(Context mContext, byte recordId) {
    	System.out.println("clearing data for record "+recordId);
    	boolean cleared = false;
    	try {
    		RecordStore store = RecordStore.openRecordStore(mContext,RECORD_STORE_NAME,true);
    		// find the record id
    		int id = -1;
            if (store.getNumRecords() > 0)
            {
                RecordEnumeration enumeration = store.enumerateRecords(null, null,false);
                while(enumeration.hasNextElement()) {
                	int i = enumeration.nextRecordId();
                	byte[] data = store.getRecord(i);
                	if (data.length > 0 && data[0] == recordId) {
                		id = i;
                		break;
                	}
                }
            }
            if (id != -1)
            	store.deleteRecord(id);
            store.closeRecordStore();
            cleared = true;
    	}
    	catch(Exception e) {
            System.err.println("Error clearing data for record id " + recordId);
            e.printStackTrace();
    	}
    	return cleared;
    }
    
    /**
     * Decodes fields at fixed offsets after the two header bytes: 2 soundOn, 3 soundVolume, 4
     * musicOn, 5 musicVolume, 6 to 8 the prompt, vibrate and background flags, 9 to 12
     * currentLevel, 13 to 16 the level count, then one byte per level, then backgroundIndex and
     * tutorialOn. With 100 levels, backgroundIndex sits at 117 and tutorialOn at 121. A missing or
     * mismatched record leaves every field unchanged and only sets firstLaunch.
     */
    public static void loadGameSettingsData(Context mContext) {
    		byte[] dataStored = loadData(mContext, GAME_SETTINGS_ID);
                        if (dataStored == null) {
                        	firstLaunch = true;
                        } else {
                        	int dataIndex = 2;
                        	soundOn = RMSStore.readBoolean(dataStored, dataIndex);
                        	dataIndex++;
                        	soundVolume = RMSStore.readByte(dataStored, dataIndex);
                        	dataIndex++;
                        	musicOn = RMSStore.readBoolean(dataStored, dataIndex);
                        	dataIndex++;
                        	musicVolume = RMSStore.readByte(dataStored, dataIndex);
                        	dataIndex++;
                        	soundPromptOn = RMSStore.readBoolean(dataStored, dataIndex);
                        	dataIndex++;
                        	vibrateOn = RMSStore.readBoolean(dataStored, dataIndex);
                        	dataIndex++;
                        	modernBackgroundOn = RMSStore.readBoolean(dataStored, dataIndex);
                        	dataIndex++;
                        	currentLevel = RMSStore.readInt(dataStored, dataIndex);
                        	dataIndex+=INT_LENGTH;
                        	int levelCount = RMSStore.readInt(dataStored, dataIndex);
                        	dataIndex+=INT_LENGTH;
                            // Assumes the stored count is no larger than completedLevels.length,
                            // which holds for records written by saveGameSettingsData.
                            for (int i=0; i<levelCount; i++){
                        		completedLevels[i] = RMSStore.readBoolean(dataStored, dataIndex);
                        		dataIndex++;
                            }
                            backgroundIndex = RMSStore.readInt(dataStored, dataIndex);
                        	dataIndex+=INT_LENGTH;
                        	tutorialOn = RMSStore.readBoolean(dataStored, dataIndex);
                        	dataIndex++;

                        }
    }

    /**
     * Starts with a 2-byte buffer reserved for the header and lets each write grow it. Traced
     * through checkSize, the buffer grows 2 → 6 → 14 → 34 → 70 → 142 while 122 bytes are written.
     * The saved record is therefore 142 bytes with 20 trailing zeros, which the loader never
     * reads.
     */
    public static boolean saveGameSettingsData(Context mContext){
    	
    	byte[][] data = new byte[1][2];
    	int i = 2;
    	i += RMSStore.writeBoolean(soundOn,data,i);
    	i += RMSStore.writeByte(soundVolume,data,i);
    	i += RMSStore.writeBoolean(musicOn,data,i);
    	i += RMSStore.writeByte(musicVolume,data,i);
    	i += RMSStore.writeBoolean(soundPromptOn,data,i);
    	i += RMSStore.writeBoolean(vibrateOn,data,i);
    	i += RMSStore.writeBoolean(modernBackgroundOn,data,i);
    	i += RMSStore.writeInt(currentLevel,data,i);
        i+= writeInt(completedLevels.length,data,i);
        for (int c=0; c<completedLevels.length; c++){
        	i+= RMSStore.writeBoolean(completedLevels[c], data, i);
        }
        i+=RMSStore.writeInt(backgroundIndex,data,i);
        i+=RMSStore.writeBoolean(tutorialOn,data,i);

        return RMSStore.saveData(mContext, data, GAME_SETTINGS_ID);
    }    

    
    /**
     * Resets progress and display flags but leaves the sound and music fields unchanged. It does
     * not save, so the stored record keeps its old values until saveGameSettingsData runs.
     */
    void revertToDefaults() {
    	System.out.println("reverting to defaults\n");
    	vibrateOn = true;
    	modernBackgroundOn = true;
    	currentLevel = 0;
    	completedLevels = new boolean[100];
    	for (int i=0; i<100; i++)
    		completedLevels[i] = false;
    	backgroundIndex = 0;
    	tutorialOn = true;
    }
    
    /**
     * Returns the date stored in the first record of the trial store, read as an 8-byte big-endian
     * millisecond count. When the store is empty or reading fails, it takes the current time,
     * stores it only if the store is still empty on reopening, and returns it even if that write
     * fails.
     */
    public static Date getTrialStartDate(Context mContext) {
    	Date result = null;
    	RecordStore store = null;
    	try {
    		store = RecordStore.openRecordStore(mContext,TRIAL_RECORD_STORE,true);
            if (store.getNumRecords() > 0) {
            	RecordEnumeration enumeration = store.enumerateRecords(null, null,false);
            	byte[] data = enumeration.nextRecord();
            	result = new Date(readLong(data,0));
            	return result;
            }
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Runs even after the return above. Assigning the null result means that if reopening
    		// below throws, the second finally sees null and does not close this store again.
    		store = closeStore(store);
    	}
    	// No stored start date yet: record the current time as the trial start
    	result = new Date();
    	// The buffer has room for the 8-byte long, but only i = 8 bytes are added, so the record
    	// is exactly 8 bytes.
    	byte[][] outdata = new byte[1][10];
    	int i = writeLong(result.getTime(),outdata,0);
    	try {
    		store = RecordStore.openRecordStore(mContext,TRIAL_RECORD_STORE,true);
            if (store.getNumRecords() == 0) {
            	store.addRecord(outdata[0], 0, i);
            }
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally {
    		closeStore(store);
    	}
    	return result;
    }
    
	/**
	 * Returns null in every case, so callers can clear their reference in the same statement.
	 * Close errors are printed and swallowed.
	 */
	private static RecordStore closeStore(RecordStore store) {
		try {
			if (store != null)
				store.closeRecordStore();
			return null;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    
    public static final byte readByte(byte[] data, int offset) {
    	return data[offset++];
    }
    
    /**
     * Big-endian: bytes 00 00 01 2C give 300. Masking with 0xFF stops negative bytes from
     * sign-extending into the higher bits.
     */
    public static int readInt(byte[] data, int offset) {
		int ch1 = data[offset++] & 0xFF;
        int ch2 = data[offset++] & 0xFF;
        int ch3 = data[offset++] & 0xFF;
        int ch4 = data[offset++] & 0xFF;
        return (((ch1) << 24) | ((ch2) << 16) | ((ch3) << 8) | ((ch4) << 0));
	}
    
	/**
	 * Same big-endian order as writeLong, with byte offset+0 the most significant. Each byte is
	 * widened and masked before the shift, so the terms never overlap and adding them equals
	 * OR-ing them.
	 */
	public static long readLong(byte[] data, int offset) {
		return (((long) data[offset+7] & 0xFF) <<  0) +
			       (((long) data[offset+6] & 0xFF) <<  8) +
			       (((long) data[offset+5] & 0xFF) << 16) +
			       (((long) data[offset+4] & 0xFF) << 24) +
			       (((long) data[offset+3] & 0xFF) << 32) +
			       (((long) data[offset+2] & 0xFF) << 40) +
			       (((long) data[offset+1] & 0xFF) << 48) +
			       (((long) data[offset+0] & 0xFF) << 56);
	}
	
	/**
	 * Any byte other than 1 reads as false.
	 */
	public static boolean readBoolean(byte[] data, int offset) {
    	return RMSStore.readByte(data,offset) == 1;
    }
	
    /**
     * Total bytes a string written by writeString occupies: a 4-byte length prefix plus the
     * payload, so a 3-byte string gives 7.
     */
    public static int stringLength(byte[] data, int offset) {
    	return readInt(data,offset)+INT_LENGTH;
    }
    
	/**
	 * Decodes with the platform default charset, matching getBytes() in writeString.
	 */
	public static String readString(byte[] data, int offset) {
		int length = readInt(data,offset);
		offset += INT_LENGTH;
		return new String(data,offset,length);
	}
	
	/**
	 * Each write helper returns the number of bytes written, so callers can advance their offset
	 * with +=.
	 */
	public static int writeByte(int data,byte[][] out,int offset) {
		checkSize(out,offset,1);
		out[0][offset] = (byte)data;
		return 1;
	}
	
	/**
	 * Stores the most significant byte first, so 300 is written as 00 00 01 2C.
	 */
	public static int writeInt(int data,byte[][] out,int offset) {
		checkSize(out,offset,INT_LENGTH);
		out[0][offset++] = (byte)((data >>> 24) & 0xFF);
		out[0][offset++] = (byte)((data >>> 16) & 0xFF);
		out[0][offset++] = (byte)((data >>> 8) & 0xFF);
		out[0][offset++] = (byte)((data >>> 0) & 0xFF);
		return INT_LENGTH;
	}
	
	public static int writeLong(long data,byte[][] out,int offset) {
		checkSize(out,offset,LONG_LENGTH);
		out[0][offset+7] = (byte)(data >>> 0);
		out[0][offset+6] = (byte)(data >>> 8);
		out[0][offset+5] = (byte)(data >>> 16);
		out[0][offset+4] = (byte)(data >>> 24);
		out[0][offset+3] = (byte)(data >>> 32);
		out[0][offset+2] = (byte)(data >>> 40);
		out[0][offset+1] = (byte)(data >>> 48);
		out[0][offset+0] = (byte)(data >>> 56);
		return LONG_LENGTH;
	}
	
	public static int writeBoolean(boolean data,byte[][] out,int offset) {
		return RMSStore.writeByte(data ? 1 : 0,out,offset);
	}
	
	/**
	 * A null string is written as length 0 with no payload, so it reads back as an empty string.
	 */
	public static int writeString(String data,byte[][] out,int offset) {
		if (data == null)
			data = "";
		byte[] dataBytes = data.getBytes();
		offset += RMSStore.writeInt(dataBytes.length,out,offset);
		checkSize(out,offset,dataBytes.length);
		for (int i=0; i < dataBytes.length; i++) {
			out[0][offset++] = dataBytes[i];
		}
		return INT_LENGTH+dataBytes.length;
	}
	
	/**
	 * Grows buf[0] in place when offset+length exceeds its length, to twice the needed size. For a
	 * 2-byte buffer and a 1-byte write at offset 2, the new array is 6 bytes. Only the first
	 * offset bytes are copied, so it relies on writes happening at increasing offsets.
	 */
	public static void checkSize(byte[][] buf,int offset,int length) {
		if (buf[0].length >= offset+length)
			return;
		byte[] newbuf = new byte[(offset+length)*2];
		if (offset > 0) {
			System.arraycopy(buf[0],0,newbuf,0,offset);
		}
		buf[0] = newbuf;
	}
	
}
