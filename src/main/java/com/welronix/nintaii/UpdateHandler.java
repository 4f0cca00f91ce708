package com.welronix.nintaii;

public abstract class UpdateHandler {
	/**
	 * The number of milliseconds that correspond to a single frame.
	 * Default = 60 ms 
	 **/
	static public final int DEFAULT_TIMEOUT_MILLIS = 60;
	
	static public int animationTimeoutMillis = DEFAULT_TIMEOUT_MILLIS;
	
	/**
	 * Converts the number frames to the new display FPS rate
	 * @param frameCount the number of frames
	 * @return the number of frames, converted from the development FPS rate to the display FPS rate
	 */
	public static int convertFrameCount(int frameCount) {
		// Scales by 60 ms over the current frame time, rounding up only when the remainder exceeds
		// half; animationTimeoutMillis must be positive. For 5 frames at 35 ms, 300/35 is 8
		// remainder 20, which exceeds 17, so the result is 9.
		return (frameCount * DEFAULT_TIMEOUT_MILLIS / animationTimeoutMillis) + (frameCount * DEFAULT_TIMEOUT_MILLIS % animationTimeoutMillis > animationTimeoutMillis / 2 ? 1 : 0);
	}

	abstract void queueUpdate(byte event,int number1,int number2);	
}
