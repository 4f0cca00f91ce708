/*
 * Checks the storage layer below the game's settings. RecordStore keeps numbered byte records and
 * reloads them from a file when reopened with the same name. RMSStore saves and loads its static
 * settings fields as one record of the "GAME_STORE" store. It also offers big-endian helpers that
 * read and write numbers at an offset, growing the buffer when needed. A record marked with
 * another data version is ignored, and the load then reports a first launch.
 */
package com.welronix.nintaii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** RecordStore's file and RMSStore's record of the settings. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {
	/**
	 * Robolectric's application supplies the files directory the stores are written to.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Test
	public void recordStoreAddSetDeleteAndGetSurviveANewStore() {
		RecordStore store = RecordStore.openRecordStore(context, "TEST", true);
		// addRecord takes data, offset and length, so record 1 holds { 1, 2, 3 }; ids count up
		// from 1.
		assertEquals(1, store.addRecord(new byte[] { 9, 1, 2, 3 }, 1, 3));
		assertEquals(2, store.addRecord(new byte[] { 4 }, 0, 1));
		assertEquals(3, store.addRecord(new byte[] { 5, 6 }, 0, 2));
		// Record 2 becomes { 8, 9 }; setting an id that was never added returns false, and
		// deleting one throws nothing.
		assertTrue(store.setRecord(2, new byte[] { 7, 8, 9 }, 1, 2));
		assertFalse(store.setRecord(9, new byte[] { 1 }, 0, 1));
		store.deleteRecord(1);
		store.deleteRecord(9);
		assertTrue(store.closeRecordStore());

		// Reopening by the same name reads the file back: record 1 stays deleted, records 2 and 3
		// remain.
		RecordStore again = RecordStore.openRecordStore(context, "TEST", true);
		assertEquals(2, again.getNumRecords());
		assertNull(again.getRecord(1));
		assertArrayEquals(new byte[] { 8, 9 }, again.getRecord(2));
		assertArrayEquals(new byte[] { 5, 6 }, again.getRecord(3));
		byte[] answer = new byte[3];
		// Copies into answer from index 2; only one byte of { 5, 6 } fits in the 3-byte array, so
		// 1 is returned and answer ends in 5.
		assertEquals(1, again.getRecord(3, answer, 2));
		assertArrayEquals(new byte[] { 0, 0, 5 }, answer);
		assertEquals(-1, again.getRecord(1, answer, 0));
		// ids are never handed out twice, even after a reload
		assertEquals(4, again.addRecord(new byte[0], 0, 0));
		// With no filter or comparator the records come in id order; nextRecordId consumes record
		// 2, so the first nextRecord returns record 3, then the empty record 4, then null at the
		// end.
		RecordEnumeration e = again.enumerateRecords(null, null, false);
		assertEquals(2, e.nextRecordId());
		assertArrayEquals(new byte[] { 5, 6 }, e.nextRecord());
		assertEquals(0, e.nextRecord().length);
		assertNull(e.nextRecord());
	}

	@Test
	public void settingsRoundTripEveryFieldAndAnotherVersionReadsAsAFirstLaunch() {
		// Every saved field is set to a value unlike the one set before loading, so the load can
		// only succeed if each field is read back.
		RMSStore.soundOn = false;
		RMSStore.soundVolume = 70;
		RMSStore.musicOn = false;
		RMSStore.musicVolume = 30;
		RMSStore.soundPromptOn = false;
		RMSStore.vibrateOn = false;
		RMSStore.modernBackgroundOn = false;
		RMSStore.currentLevel = 57;
		RMSStore.completedLevels = new boolean[100];
		RMSStore.completedLevels[0] = RMSStore.completedLevels[99] = true;
		RMSStore.backgroundIndex = 0;
		RMSStore.tutorialOn = false;
		assertTrue(RMSStore.saveGameSettingsData(context));

		RMSStore.soundOn = RMSStore.musicOn = RMSStore.soundPromptOn = RMSStore.vibrateOn = true;
		RMSStore.modernBackgroundOn = RMSStore.tutorialOn = true;
		RMSStore.soundVolume = RMSStore.musicVolume = 1;
		RMSStore.currentLevel = 3;
		RMSStore.completedLevels = new boolean[100];
		RMSStore.backgroundIndex = 1;
		RMSStore.firstLaunch = false;
		RMSStore.loadGameSettingsData(context);
		assertFalse(RMSStore.firstLaunch);
		assertFalse(RMSStore.soundOn || RMSStore.musicOn || RMSStore.soundPromptOn || RMSStore.vibrateOn);
		assertFalse(RMSStore.modernBackgroundOn || RMSStore.tutorialOn);
		assertEquals(70, RMSStore.soundVolume);
		assertEquals(30, RMSStore.musicVolume);
		assertEquals(57, RMSStore.currentLevel);
		assertEquals(0, RMSStore.backgroundIndex);
		assertTrue(RMSStore.completedLevels[0] && RMSStore.completedLevels[99] && !RMSStore.completedLevels[50]);

		// a record written by another version of the data is not read
		RecordStore store = RecordStore.openRecordStore(context, "GAME_STORE", true);
		// Byte 1 of record 1 is changed; loading then sets firstLaunch and leaves currentLevel at
		// 3.
		byte[] record = store.getRecord(1);
		record[1] = 2;
		store.setRecord(1, record, 0, record.length);
		store.closeRecordStore();
		RMSStore.currentLevel = 3;
		RMSStore.loadGameSettingsData(context);
		assertTrue(RMSStore.firstLaunch);
		assertEquals(3, RMSStore.currentLevel);
	}

	@Test
	public void helpersAreBigEndianAndCheckSizeGrowsKeepingWhatWasWritten() {
		byte[][] out = new byte[1][2];
		// writeInt returns the 4 bytes written and grows the 2-byte buffer to 12, that is 2 * (2 +
		// 4); 300 is 1 * 256 + 44, so the bytes are 0, 0, 1, 44.
		assertEquals(4, RMSStore.writeInt(300, out, 2));
		assertEquals(12, out[0].length);
		assertArrayEquals(new byte[] { 0, 0, 1, 44 }, new byte[] { out[0][2], out[0][3], out[0][4], out[0][5] });
		assertEquals(300, RMSStore.readInt(out[0], 2));
		// The four bytes are read as a signed int, so FF FF FF FE gives -2.
		assertEquals(-2, RMSStore.readInt(new byte[] { -1, -1, -1, -2 }, 0));
		assertEquals(8, RMSStore.writeLong(-5000000000L, out, 6));
		assertEquals(-5000000000L, RMSStore.readLong(out[0], 6));
		// -5000000000 is FFFFFFFED5FA0E00 in hex, so its fourth byte, at offset 6 + 3, is FE.
		assertEquals((byte) 0xFE, out[0][6 + 3]);
		RMSStore.writeBoolean(true, out, 14);
		assertTrue(RMSStore.readBoolean(out[0], 14));
		// Only the byte 1 reads as true; 2 reads as false.
		assertFalse(RMSStore.readBoolean(new byte[] { 2 }, 0));

		byte[][] buf = { { 1, 2, 3, 4, 5, 6 } };
		// Writing 1 byte at offset 6 of a 6-byte buffer grows it to 14, 2 * (6 + 1), with the old
		// bytes first and zeros after.
		RMSStore.checkSize(buf, 6, 1);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0 }, buf[0]);
		byte[] same = buf[0];
		// 10 + 4 fits in the 14 bytes, so the same array is kept rather than a new one.
		RMSStore.checkSize(buf, 10, 4);
		assertTrue(same == buf[0]);
	}
}
