package com.fs.starfarer.api.input;

/**
 * One mouse or keyboard event as the API sees it. The core event class, InputEvent, implements it.
 */
public interface InputEventAPI {
}
