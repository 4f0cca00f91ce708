package com.welronix.nintaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Form item that shows one bitmap. It spans the client area and takes its height from the
 * bitmap; layout 3 centres the bitmap, any other layout puts it at the left.
 */
public class ImageItem extends Item {

	public static final int LAYOUT_CENTER = 3;

	private Bitmap image;
	private int layout;
	private Paint p = new Paint();

	public ImageItem(String label, Bitmap image, int layout, String altText) {
		super(label, IMAGE_ITEM);
		this.image = image;
		this.layout = layout;
	}

	public void paint(Canvas c, boolean focused) {
		int x = layout == LAYOUT_CENTER ? (width - image.getWidth()) / 2 : 0;
		c.drawBitmap(image, x, 0, p);
	}

	public void invalidate() {
		width = owner.clientArea[2];
		height = image.getHeight();
	}
}
