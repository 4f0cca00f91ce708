/*
 * Turns Android key, touch, trackball and layout callbacks into calls on the shared
 * ConcreteCanvas, each passing the owner screen, an event code and two integer arguments. Touch
 * events go first to a GestureDetector, which calls back into the gesture methods below. onDown
 * stores the finger position, and onScroll measures each drag step from it and then moves it
 * forward, so a drag is reported as a series of small deltas. setOwner must be called before the
 * first layout pass, because onLayout calls the owner directly.
 */
package com.welronix.nintaii;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ConcreteView extends SurfaceView implements GestureDetector.OnGestureListener,
        SurfaceHolder.Callback {
    /**
     * Receives every touch event from onTouchEvent and calls back the gesture methods of this
     * view.
     */
    private GestureDetector mGestureDetector;

    private ConcreteScreen owner;

    /**
     * Last finger position in view pixels. onDown resets it, and each onScroll reads it and then
     * advances it.
     */
    Point previousPos = new Point();

    public ConcreteView(Context c) {
        super(c);
        getHolder().addCallback(this);
        // The view passes itself as the gesture listener, so gestures come back to onDown,
        // onScroll, onFling and the other callbacks here.
        mGestureDetector = new GestureDetector(this);

        // The view must be focusable, in touch mode as well, so that key events reach onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setOwner(ConcreteScreen owner) {
        this.owner = owner;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds passed in are ignored. The owner screen recomputes its own layout.
        owner.doLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The second argument identifies the key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back, Enter and Delete map to the canvas's escape, enter and clear key codes, each
            // with a zero second argument.
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.ESCAPE_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.ENTER_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.CLEAR_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.MENU_KEY, 0);
            // The menu key is reported to the canvas but returned as not handled, so the
            // platform's default menu handling still runs.
            return false;
        }

        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.DOWN_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.UP_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.LEFT_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.RIGHT_KEY, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_FIRE, 0, 0);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys make the music stream the one the volume controls adjust. Returning
            // false lets the system change the volume.
            getApp().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            getApp().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            return false;
        }

        else {
            // Any other key is sent as KEYPAD_KEY with its Unicode character, which is 0 for keys that
            // have none.
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.KEYPAD_KEY, event
                    .getUnicodeChar());
        }

        // Every key that reaches this point is reported as consumed.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // The detector sees each event first, and its result is kept so that a handled gesture
        // makes the method return true.
        returnValue |= mGestureDetector.onTouchEvent(event);

        // A release is always reported as EVT_TOUCH_UP with its position. PickLevelScreen uses it to
        // end a drag scroll.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_UP, (int) event.getX(), (int) event.getY());
            returnValue = true;
        }

        // The base view also gets the event. The result is true if any of the three steps handled
        // it.
        return returnValue | super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Only the sign of each axis is used. A motion of x 0.3, y -1.2 sends dx 1, dy -1. A press
        // with no motion is sent as fire instead.
        int dx = 0, dy = 0;
        if (event.getX() < 0) {
            dx--;
        } else if (event.getX() > 0) {
            dx++;
        }
        if (event.getY() < 0) {
            dy--;
        } else if (event.getY() > 0) {
            dy++;
        }
        if (dx != 0 || dy != 0) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TRACKBALL_MOVE, dx, dy);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getCanvas().runUpdate(owner, ConcreteCanvas.EVT_FIRE, 0, 0);
        }
        // Trackball events are always consumed, even when nothing was sent.
        return true;
    }

    public boolean onDown(MotionEvent e) {
        // The press is reported first, and then its point becomes the base for the deltas that
        // onScroll computes.
        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_DOWN, (int) e.getX(), (int) e.getY());
        previousPos.x = (int) e.getX();
        previousPos.y = (int) e.getY();
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocities are cut to whole pixels per second before they are sent.
        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_FLING, (int) velocityX, (int) velocityY);
        return true;
    }

    public void onLongPress(MotionEvent e) {
        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_LONGPRESS, (int) e.getX(), (int) e.getY());
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // EVT_SCROLL_AMOUNT carries previous minus current, so moving the finger up 30 px sends
        // +30. The position is then advanced, and EVT_SCROLL_TO reports the absolute point.
        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_SCROLL_AMOUNT, (int) (previousPos.x - e2.getX()),
                (int) (previousPos.y - e2.getY()));
        previousPos.x = (int) e2.getX();
        previousPos.y = (int) e2.getY();

        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_SCROLL_TO, (int) e2.getX(), (int) e2.getY());
        return true;
    }

    public void onShowPress(MotionEvent e) {
        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_SHOWPRESS, (int) e.getX(), (int) e.getY());
    }

    public boolean onSingleTapUp(MotionEvent e) {
        getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_TAP_UP, (int) e.getX(), (int) e.getY());
        return true;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A new drawing surface triggers a garbage collection request.
        System.gc();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Static helpers that read the application singleton and its shared canvas.
     */
    private static final ConcreteApplication getApp() {
        return ConcreteApplication.instance;
    }

    private static final ConcreteCanvas getCanvas() {
        return ConcreteApplication.canvas;
    }
}
