/*
 * Turns LWJGL mouse and keyboard state into one InputEventList per poll and tracks modifier keys
 * in static flags. poll() first adds a mouse-move event, then a wheel event if the wheel moved,
 * then buffered mouse button events with in-poll duplicates dropped and double clicks marked, then
 * buffered keyboard events. updateModifiers records modifier key presses and stamps the current
 * modifier state on other events. The held-frame counters let poll clear flags whose key is no
 * longer physically down. All state is static and shared by every caller.
 */
package com.fs.starfarer.util.input;

import com.fs.graphics.util.Clock;
import com.fs.starfarer.api.input.InputEventClass;
import com.fs.starfarer.api.input.InputEventType;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.MouseTracker;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.util.vector.Vector2f;

public class InputPoller {
	public static final float DEFAULT_SCALE = 0.5f;
	private static MouseTracker mouseTracker = new MouseTracker();
	
	private static boolean leftShiftDown = false;
	private static boolean rightShiftDown = false;
	private static boolean leftCtrlDown = false;
	private static boolean rightCtrlDown = false;
	private static boolean leftAltDown = false;
	private static boolean rightAltDown = false;
	
	/**
	 * -1 means never polled; the first poll's gap is then the whole clock value, which only pushes
	 * the click timers further past the double-click window.
	 */
	private static long lastPollTime = -1;
	
	private static int shiftHeldFrames = 0;
	private static int altHeldFrames = 0;
	private static int ctrlHeldFrames = 0;
	
	
	private static Vector2f lastLeftClickPos = new Vector2f();
	private static Vector2f lastRightClickPos = new Vector2f();
	/**
	 * Start far above 0.5 s so the first click is never a double click.
	 */
	private static float timeSinceLeftClick = 1000;
	private static float timeSinceRightClick = 1000;
	
	/**
	 * Reset to false at the start of every poll.
	 */
	public static boolean inputChanged = false;
	
	public static InputEventList poll() {
		inputChanged = false;
		mouseTracker.update();
		InputEventList result = new InputEventList();
		
		
		// While the window is inactive, every modifier flag is cleared on each poll, so a modifier
		// held when focus was lost does not stay set.
		if (!Display.isActive()) {
			rightAltDown = false;
			leftAltDown = false;
			rightCtrlDown = false;
			leftCtrlDown = false;
			rightShiftDown = false;
			leftShiftDown = false;
		}
		
		// clear modifier flags that stayed set after their key was released
		if (shiftHeldFrames > 2) {
			if (leftShiftDown) {
				boolean stuck = !Keyboard.isKeyDown(Keyboard.KEY_LSHIFT);
				if (stuck) {
					leftShiftDown = false;
				}
			}
			if (rightShiftDown) {
				boolean stuck = !Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
				if (stuck) {
					rightShiftDown = false;
				}
			}
		}
		if (altHeldFrames > 2) {
			if (leftAltDown) {
				boolean stuck = !Keyboard.isKeyDown(Keyboard.KEY_LMENU);
				if (stuck) {
					leftAltDown = false;
				}
			}
			if (rightAltDown) {
				boolean stuck = !Keyboard.isKeyDown(Keyboard.KEY_RMENU);
				if (stuck) {
					rightAltDown = false;
				}
			}
		}
		if (ctrlHeldFrames > 2) {
			if (leftCtrlDown) {
				// Control counts as held if either Control or the matching Meta key is down, in
				// line with updateModifiers mapping both keys to one flag.
				boolean stuck = !Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) && 
						!Keyboard.isKeyDown(Keyboard.KEY_LMETA);
				if (stuck) {
					leftCtrlDown = false;
				}
			}
			if (rightCtrlDown) {
				boolean stuck = !Keyboard.isKeyDown(Keyboard.KEY_RCONTROL) && 
						!Keyboard.isKeyDown(Keyboard.KEY_RMETA);
				if (stuck) {
					rightCtrlDown = false;
				}
			}
		}
		
		// The counters are updated after the stuck checks: a Shift press seen in poll N counts 1,
		// 2, 3 over polls N+1 to N+3, so the hardware check first runs in poll N+4 and the
		// event-driven flag alone rules until then.
		if (leftShiftDown || rightShiftDown) {
			shiftHeldFrames++;
		} else if (!leftShiftDown && !rightShiftDown) {
			shiftHeldFrames = 0;
		}
		
		if (leftCtrlDown || rightCtrlDown) {
			ctrlHeldFrames++;
		} else if (!leftCtrlDown && !rightCtrlDown) {
			ctrlHeldFrames = 0;
		}
		
		if (leftAltDown || rightAltDown) {
			altHeldFrames++;
		} else if (!leftAltDown && !rightAltDown) {
			altHeldFrames = 0;
		}
		
		long currTime = Clock.getTimeMillis();
		long diff = currTime - lastPollTime;
		lastPollTime = currTime;
		// Elapsed time since the previous poll, in seconds, added to both click timers.
		float secondsPassed = (float) diff / 1000f;
		timeSinceLeftClick += secondsPassed;
		timeSinceRightClick += secondsPassed;
		
		// The value -1 marks no button; the deltas come from the tracker updated at the top of
		// poll.
		InputEvent moveEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_MOVE, 
				Mouse.getX(), Mouse.getY(), -1, (char)0);
		moveEvent.setDX((int) mouseTracker.getDeltaX());
		moveEvent.setDY((int) mouseTracker.getDeltaY());
		updateModifiers(moveEvent);
		result.add(moveEvent);
		
		
		
		// The wheel delta becomes the event value, of which ZoomController uses only the sign.
		int dWheel = Mouse.getDWheel();
		if (dWheel != 0) {
			InputEvent scrollEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_SCROLL, 
					Mouse.getX(), Mouse.getY(), dWheel, (char)0);
			updateModifiers(scrollEvent);
			result.add(scrollEvent);
		}
		
		//remove duplicate press or release events for the same button in the same frame
		Set<Integer> released = new HashSet<Integer>();
		Set<Integer> pressed = new HashSet<Integer>();
		int count = 0;
		
		Mouse.poll();
		while (Mouse.next()) {
			int button = Mouse.getEventButton();
			// Button -1 marks buffered motion with no button change, which the move event already
			// covers.
			if (button == -1) continue;
			    			
			boolean keyState = Mouse.getEventButtonState();
			boolean up = !keyState;
			// At most one press and one release per button enter the list per poll. Example:
			// press, release, press of button 0 within one poll yields only the first press and
			// the release.
			if (up && released.contains(button)) {
				continue;
			}
			if (keyState && pressed.contains(button)) {
				continue;
			}
			
			if (up) {
				released.add(button);
			}
			if (keyState) {
				pressed.add(button);
			}
			
			InputEvent thisEvent = new InputEvent(InputEventClass.MOUSE_EVENT, 
					(Mouse.getEventButtonState()) ? InputEventType.MOUSE_DOWN : InputEventType.MOUSE_UP,
					Mouse.getEventX(), Mouse.getEventY(), button, (char)0);
			
			if (thisEvent.getEventType() == InputEventType.MOUSE_UP) {
				up = true;
			}
			
			updateModifiers(thisEvent);
			if (thisEvent.isLMBDownEvent()) {
				float dist = Utils.getDistance(lastLeftClickPos,
								new Vector2f(thisEvent.getX(), thisEvent.getY()));
				// A second down of the same button within 0.5 s and under 5 screen pixels of the
				// last one is marked double; the timer and position reset on every down, so a
				// third quick click is also marked double.
				if (timeSinceLeftClick <= 0.5f && dist < 5f) {
					thisEvent.setDoubleClick(true);
				}
				timeSinceLeftClick = 0;
				lastLeftClickPos.set(thisEvent.getX(), thisEvent.getY());
			}
			if (thisEvent.isRMBDownEvent()) {
				float dist = Utils.getDistance(lastRightClickPos,
								new Vector2f(thisEvent.getX(), thisEvent.getY()));
				if (timeSinceRightClick <= 0.5f && dist < 5f) {
					thisEvent.setDoubleClick(true);
				}
				timeSinceRightClick = 0;
				lastRightClickPos.set(thisEvent.getX(), thisEvent.getY());
			}
			
			result.add(thisEvent);
		}
		
		Keyboard.poll();
		while (Keyboard.next()) {
			boolean isRepeatEvent = Keyboard.isRepeatEvent();
			
			// Keyboard events take the current mouse position as their coordinates, and repeats
			// get KEY_REPEAT whatever the key state.
			InputEvent thisEvent = new InputEvent(InputEventClass.KEYBOARD_EVENT, 
					(isRepeatEvent) ? InputEventType.KEY_REPEAT : ((Keyboard.getEventKeyState()) ? InputEventType.KEY_DOWN : 
					InputEventType.KEY_UP), Mouse.getX(), Mouse.getY(), Keyboard.getEventKey(),
					Keyboard.getEventCharacter());
			updateModifiers(thisEvent);
			
			
			// Key-up events carry no character.
			if (thisEvent.isKeyUpEvent()) {
				thisEvent.setEventChar((char)0);
			}
			
			
			result.add(thisEvent);
		}
		return result;
	}
	
	/**
	 * Builds the same move event as poll, without updating the tracker or reading the button and
	 * key queues.
	 */
	public static InputEvent pollMouseMove() {
		InputEvent thisEvent = new InputEvent(InputEventClass.MOUSE_EVENT, InputEventType.MOUSE_MOVE,
				Mouse.getX(), Mouse.getY(), -1, (char)0);
		thisEvent.setDX((int) mouseTracker.getDeltaX());
		thisEvent.setDY((int) mouseTracker.getDeltaY());
		updateModifiers(thisEvent);
		return thisEvent;
	}
	/**
	 * For a modifier key event only the static flag changes, and the event's own modifier flags
	 * stay false; every other event gets the combined left-or-right state. KEY_REPEAT counts as
	 * down, and mouse events switch on -1 so they always take the default branch.
	 */
	private static void updateModifiers(InputEvent event) {
		boolean down = event.getEventType() == InputEventType.KEY_DOWN ||
				event.getEventType() == InputEventType.KEY_REPEAT;
		
		switch (event.isKeyboardEvent() ? event.getEventValue() : -1) {
		case Keyboard.KEY_LCONTROL: case Keyboard.KEY_LMETA:
			leftCtrlDown = down;
			return;
		case Keyboard.KEY_RCONTROL: case Keyboard.KEY_RMETA:
			rightCtrlDown = down;
			return;
		case Keyboard.KEY_LMENU:
			leftAltDown = down;
			return;
		case Keyboard.KEY_RMENU:
			rightAltDown = down;
			return;
		case Keyboard.KEY_LSHIFT:
			leftShiftDown = down;
			return;
		case Keyboard.KEY_RSHIFT:
			rightShiftDown = down;
			return;
		default:
			
			event.setAltDown(leftAltDown || rightAltDown);
			event.setCtrlDown(leftCtrlDown || rightCtrlDown);
			event.setShiftDown(leftShiftDown || rightShiftDown);
		}
	}
	
	public static boolean isShiftDown() {
		return leftShiftDown || rightShiftDown;
	}
	
	public static boolean isCtrlDown() {
		return leftCtrlDown || rightCtrlDown;
	}
	
	public static boolean isAltDown() {
		return leftAltDown || rightAltDown;
	}
	
	public static MouseTracker getMouseTracker() {
		return mouseTracker;
	}
}
