// Stand-in for the device's display under Robolectric (see README).
package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's display for the tests and the launcher: Robolectric's SurfaceHolder locks no
 * canvas, so this holder locks one over a 480 x 320 screen bitmap.
 */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {
	static Bitmap screen;

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (screen == null)
				screen = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
			return new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
