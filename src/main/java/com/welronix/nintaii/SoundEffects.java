/*
 * Plays short effects through a SoundPool and looping background music through a MediaPlayer.
 * addSound and addLoopSound load a resource and map its resource id to a pool sound id. play and
 * playLoop look up that id and keep the returned stream id so stop can silence the latest play.
 * Effect volume is RMSStore.soundVolume scaled from 0–100 to 0–1. initMusicPlayer must run before
 * playMusic, stopMusic or release.
 */
package com.welronix.nintaii;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundEffects {
	protected Context context; 
	private SoundPool soundPool; 
	private HashMap<Integer, Integer> soundPoolMap; 
	/**
	 * Maps resource id to the stream id of its latest play, which stop acts on.
	 */
	private HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>();
	private MediaPlayer musicPlayer;
	public boolean released = false;

	protected SoundEffects(int size, Context context) {
		this.context = context;
		// Allows size+20 effects to sound at once, all on the music audio stream.
		soundPool = new SoundPool(size+20, AudioManager.STREAM_MUSIC, 40); 
		soundPoolMap = new HashMap<Integer, Integer>();
	}
	
	public void initMusicPlayer(int id) {
		musicPlayer = MediaPlayer.create(ConcreteApplication.instance, id);
	}
	
	public void playMusic() {
		musicPlayer.setLooping(true);
		musicPlayer.seekTo(0);
		musicPlayer.start();
	}

	public void addSound(int id) { 
		int soundId = soundPool.load(context, id, 1); 
		soundPoolMap.put(id, soundId);
		soundPool.setLoop(soundId, 1);
	} 

	public void addLoopSound(int id) {
		int soundId = soundPool.load(context, id, 1); 
		soundPoolMap.put(id, soundId);
		soundPool.setLoop(soundId, -1);
	}
	
	public void play(int id) { 
		// A soundVolume of 50 gives 0.5 on both channels.
		float volume = RMSStore.soundVolume / 100.0f;
		Log.i("SoundEffects", "Playing: " + id);
		// The id must have been added first; otherwise get returns null and the unboxing throws
		// NullPointerException.
		int soundId = soundPoolMap.get(id).intValue();
		soundPool.setLoop(soundId, 1);
		// A loop count of 0 plays the sound once; the stream id replaces any earlier one for this
		// resource.
		streamMap.put(id, soundPool.play(soundId, volume, volume, 1, 0, 1.0f));
	} 
	
	public void playLoop(int id) {
		float volume = RMSStore.soundVolume / 100.0f;
		int soundId = soundPoolMap.get(id).intValue();
		// A loop count of -1 repeats until the stream is silenced through stop.
		streamMap.put(id, soundPool.play(soundId, volume, volume, 1, -1, 1.0f));
	}
	
	/**
	 * Silences the stream by ending its looping and setting its volume to zero.
	 */
	public void stop(int id) {
		// A sound that was never played has no stream, and 0 is no stream id.
		int streamId = streamMap.containsKey(id) ? streamMap.get(id) : 0;
		soundPool.setLoop(streamId, 0);
		soundPool.setVolume(streamId, 0, 0);
	}
	
	public void stopMusic() {
		if (musicPlayer.isPlaying()) {
			musicPlayer.pause();
			musicPlayer.seekTo(0);
		}
	}
	
	/**
	 * Sets released before freeing the pool. It stops the music before releasing the player, since
	 * stopMusic still queries it.
	 */
	public void release() {
		released = true;
		soundPool.release();
		stopMusic();
		musicPlayer.release();
	}
}
