/*
 * Walks a RecordStore's parallel _records and _recordIds lists with one cursor, _index, starting
 * at 0. The next methods return the entry at the cursor and advance it; the previous methods step
 * back and return the entry they land on. Out of range, record methods return null and id methods
 * return -1. Mixing record and id calls moves the same cursor.
 */
package com.welronix.nintaii;

public class RecordEnumeration {
	private int _index;
	private RecordStore _store;
	
	public RecordEnumeration(RecordStore s) {
		_store = s;
		_index = 0;
	}
	
	public void destroy() {}
	
	public boolean hasNextElement() {
		return _index < _store._records.size();
	}
	
    public boolean hasPreviousElement() {
    	return _index > 0 && _store._records.size() > 0;
    }
    
    public byte[] nextRecord() {
    	byte[] result = null;
    	if (hasNextElement()) {
    		result = _store._records.elementAt(_index);
    		_index++;
    	}
    	return result;
    }
    
    public int nextRecordId() {
    	int result = -1;
		if (hasNextElement()) {
			result = _store._recordIds.elementAt(_index).intValue();
			_index++;
		}
		return result;
    }
    
    public int numRecords() {
    	return _store.getNumRecords();
    }
    
    public byte[] previousRecord() {
    	byte[] result = null;
    	if (hasPreviousElement()) {
    		result = _store._records.elementAt(_index-1);
    		_index--;
    	}
    	return result;
    }
    
    public int previousRecordId() {
    	int result = -1;
		if (hasPreviousElement()) {
			result = _store._recordIds.elementAt(_index-1).intValue();
			_index--;
		}
		return result;
    }
    
    public void reset() {
    	_index = 0;
    }

}
