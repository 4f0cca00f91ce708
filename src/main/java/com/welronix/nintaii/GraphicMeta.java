package com.welronix.nintaii;

/**
 * One sprite of AppGraphics.images: its rectangle x, y, w, h in its sheet and its anchor
 * offsets i, j (0 when not given).
 */
class GraphicMeta {
	public int x, y, w, h, i, j;

	public GraphicMeta(int x, int y, int w, int h) {
		this(x, y, w, h, 0, 0);
	}

	public GraphicMeta(int x, int y, int w, int h, int i, int j) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.i = i;
		this.j = j;
	}
}
