/*
 * Keeps byte-array records in memory under integer ids and persists them to an app-private file
 * whose name comes from the store name. openRecordStore builds an instance and loads the file.
 * addRecord, setRecord and deleteRecord change only memory and mark the store changed.
 * closeRecordStore writes the whole store back, but only when something changed. The file holds
 * the record count, the highest id issued, then for each record its id, byte length and bytes,
 * with every int as four big-endian bytes from writeInt and read back by readInt.
 */
package com.welronix.nintaii;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

//implementation of j2me RecordStore, which uses persistant storage
public class RecordStore
{
	public static final int AUTHMODE_ANY = 0;
	public static final int AUTHMODE_PRIVATE = 1;
	
	/**
	 * Highest id ever issued. It is saved and reloaded with the data, and deleteRecord never
	 * lowers it, so addRecord does not hand out a deleted id again.
	 */
	private int _maxRecordId;
	/**
	 * Index i here pairs with index i in _records; add and delete change both vectors at the same
	 * index.
	 */
	public Vector<Integer> _recordIds;
	public Vector<byte[]> _records; //always kept parallel to _recordIds
	private String _name;
	/**
	 * Set by every successful add, set or delete; cleared after a successful load, file creation
	 * or save; closeRecordStore writes only while it is true.
	 */
	private boolean _unsavedChanges;
	private Context mContext;
	
	class RecordComparator { }
	class RecordFilter { };
	
	/**
	 * Copies numBytes bytes from data starting at offset, so later changes to the caller's array
	 * do not touch the stored record. With _maxRecordId at 3 the new record gets id 4. An offset
	 * or length past the end of data throws ArrayIndexOutOfBoundsException before anything is
	 * added.
	 */
	public int addRecord(byte[] data, int offset, int numBytes)
	{
		int id = _maxRecordId + 1;
		_maxRecordId++;
		_recordIds.addElement(id);
		
		byte[] newRecord = new byte[numBytes];
		for (int i = 0; i < newRecord.length; i++) newRecord[i] = data[offset + i];
		_records.addElement(newRecord);
		
		_unsavedChanges = true;
		
		return id;
	}
	
	/**
	 * Returns saveData's result when there are changes, otherwise true. The in-memory records
	 * stay, so the instance can still be used after this call.
	 */
	public boolean closeRecordStore()
	{
		if (_unsavedChanges)
		{
			return saveData();
		}
		
		return true;
	}
	
	/**
	 * Only sets up empty storage; reading the file is left to openRecordStore.
	 */
	public RecordStore(Context context, String name)
	{
		_recordIds = new Vector<Integer>();
		_records = new Vector<byte[]>();
		_name = name;
		mContext = context;
	}
	
	/**
	 * Linear search by id, then removal at the same index from both vectors to keep them paired.
	 * An unknown id is only logged and the store stays unchanged.
	 */
	public void deleteRecord(int recordId)
	{
		int count = _recordIds.size();
		
		int i = 0;
		for (i = 0; i < count; i++)
		{
			// The Integer element is unboxed, so this compares values rather than object identity.
			if (_recordIds.elementAt(i) == recordId) break;
		}
		
		//if found
		if (i < count)
		{
			_recordIds.removeElementAt(i);
			_records.removeElementAt(i);
			_unsavedChanges = true;
		}
		else
		{
			Log.e("RecordStore", "Can't find record with ID = " + recordId + "\n");
		}
	}
	
	/**
	 * Deletes the file of the store named by the argument, which need not be this store; records
	 * already in memory are kept.
	 */
	public void deleteRecordStore(String recordStoreName)
	{
		String filename = getStoreFilename(recordStoreName);
		
		mContext.deleteFile(filename);
	}
	
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdate)
	{
		//filter, comparator and keepUpdate are ignored
		return new RecordEnumeration(this);
	}
	
	public String getName()
	{
		return _name;
	}
	
	public int getNumRecords()
	{
		return _records.size();
	}
	
	/**
	 * Returns the stored array itself rather than a copy, or null when the id is absent. Writing
	 * into it changes the record but does not mark the store as changed.
	 */
	public byte[] getRecord(int recordId)
	{
		int count = _recordIds.size();
		
		int i = 0;
		for (i = 0; i < count; i++)
		{
			if (_recordIds.elementAt(i) == recordId)
				break;
		}
		
		if (i < count)
			return _records.elementAt(i);
		else
			return null;
	}
	
	/**
	 * Copies at most the room left in answer after offset. For a 10-byte record, an 8-byte answer
	 * and offset 2, it copies 6 bytes and returns 6. Returns -1 when the id is absent.
	 */
	public int getRecord(int recordId, byte[] answer, int offset)
	{
		int count = _recordIds.size();
		
		//traversal
		int i = 0;
		for (i = 0; i < count; i++)
		{
			if (_recordIds.elementAt(i) == recordId)
				break;
		}
		
		//if found
		if (i < count)
		{
			int size = Math.min(_records.elementAt(i).length, answer.length - offset);
			
			for (int j = 0; j < size; j++)
			{
				answer[offset + j] = _records.elementAt(i)[j];
			}
			
			return size;
		}
		
		return -1;
	}
	
	private static String getStoreFilename(String storeName)
	{
		return storeName + "_DATA.dat";
	}
	
	/**
	 * Returns true and leaves the store unchanged-flagged when the file reads fully or is empty.
	 * If the file cannot be opened or read and createIfNecessary is set, it writes an empty file
	 * and returns true. A stored value of -1 for the count, the max id, an id or a size aborts the
	 * load with false.
	 */
	private boolean loadData(boolean createIfNecessary)
	{
		byte[] intBytes = new byte[4];
		
		// The stream closes on every return and error as well.
		try (FileInputStream fileInput = mContext.openFileInput(getStoreFilename(_name)))
		{
			
			// An empty file, such as one made by the create branch, loads as a store with no
			// records.
			if (fileInput.available() > 0)
			{
				//load count
				fileInput.read(intBytes);
				
				int count = readInt(intBytes);
				if (count == -1)
					return false;
				
				//load max record id
				fileInput.read(intBytes);
				_maxRecordId = readInt(intBytes);
				if (_maxRecordId == -1)
					return false;
				
				for (int i = 0; i < count; i++)
				{
					//load Id
					fileInput.read(intBytes);
					int id = readInt(intBytes);
					if (id == -1)
						return false;
					
					//load size
					fileInput.read(intBytes);
					int size = readInt(intBytes);
					if (size == -1)
						return false;
					
					_recordIds.add(id);
					
					//read data
					byte[] data = new byte[size];
					
					// Records are appended in file order, so indices match the order saveData
					// wrote them.
					if (fileInput.read(data) == -1)
						return false;
					
					_records.add(data);
				}
				
				
			}
			
			fileInput.close();
			_unsavedChanges = false;
			Log.i("Record Store Load Data", "Returning true");
			return true;
		}
		catch (IOException e)
		{
			Log.e("RecordStore", "error loading data");
			e.printStackTrace();
			
			// Opening for output creates the file, so the next open finds an empty file and loads
			// an empty store.
			if (createIfNecessary)
			{
				//create a new file
				try
				{
					FileOutputStream output = mContext.openFileOutput(getStoreFilename(_name), Context.MODE_PRIVATE);
					output.close();
					_unsavedChanges = false;
					return true;
				}
				catch (IOException e2)
				{
					Log.e("RecordStore", "error creating file");
					e2.printStackTrace();
				}

			}
		}
		Log.i("Record Store Load Data", "Returning false");

		return false;
	}
	
	/**
	 * Returns null whenever loadData fails, for example when the file is missing and
	 * createIfNecessary is false.
	 */
	public static RecordStore openRecordStore(Context context, String recordStoreName, boolean createIfNecessary)
	{
		RecordStore result = new RecordStore(context, recordStoreName);
		
		//try to load old data
		if (result.loadData(createIfNecessary))
		{
			return result;
		}
		
		return null;
	}
	
	/**
	 * Opening with MODE_PRIVATE without append replaces the previous file, so the whole store is
	 * rewritten. One 3-byte record with id 4 and max id 4 gives 4+4+4+4+3 = 19 bytes. On an
	 * IOException it returns false and leaves _unsavedChanges set, so a later close tries again.
	 */
	private boolean saveData()
	{
		try
		{
			FileOutputStream output = mContext.openFileOutput(getStoreFilename(_name), Context.MODE_PRIVATE);
			
			int count = _records.size();
			
			//save count
			output.write(writeInt(count));
			
			//save max record id
			output.write(writeInt(_maxRecordId));
			
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					int id = _recordIds.elementAt(i);
					int size = _records.elementAt(i).length;
					
					//save id
					output.write(writeInt(id));
					
					//save size
					output.write(writeInt(size));
					
					//write data
					output.write(_records.elementAt(i));
				}
			}
			
			output.close();
			_unsavedChanges = false;
			return true;
		}
		catch (IOException e)
		{
			Log.e("RecordStore", "error saving data");
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Replaces the bytes at the record's index with a fresh copy and keeps the id. Returns false
	 * and changes nothing when the id is absent.
	 */
	public boolean setRecord(int recordId, byte[] newData, int offset, int numBytes)
	{
		int count = _recordIds.size();
		
		int i = 0;
		for (i = 0; i < count; i++)
		{
			if (_recordIds.elementAt(i) == recordId)
				break;
		}
		
		if (i < count)
		{
			byte[] newArray = new byte[numBytes];
			
			for (int j = 0; j < numBytes; j++)
			{
				newArray[j] = newData[offset + j];
			}
			
			_records.set(i, newArray);
			_unsavedChanges = true;
			return true;
		}
		return false;
	}
	
	/**
	 * Big-endian split into four bytes, most significant first; 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] writeInt(int v)
	{
		byte[] writeBuffer = new byte[4];
        
        int offset = 0;
        writeBuffer[offset++] = (byte)((v >>> 24) & 0xFF);
        writeBuffer[offset++] = (byte)((v >>> 16) & 0xFF);
        writeBuffer[offset++] = (byte)((v >>>  8) & 0xFF);
        writeBuffer[offset++] = (byte)((v >>>  0) & 0xFF);
        
        return writeBuffer;
	}
	
	/**
	 * Reverses writeInt. The 0xFF masks stop negative bytes from sign-extending, so {0, 0, 1, 2}
	 * gives 258 and four 0xFF bytes give -1.
	 */
	public static int readInt(byte[] readBuffer)
	{
	    int ch1 = readBuffer[0] & 0xFF;
	    int ch2 = readBuffer[1] & 0xFF;
	    int ch3 = readBuffer[2] & 0xFF;
	    int ch4 = readBuffer[3] & 0xFF;
	    return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
	}
	
}
