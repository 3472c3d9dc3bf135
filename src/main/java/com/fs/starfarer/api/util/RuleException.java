/*
 * Unchecked, so rule code can throw it without declaring it; it wraps either a message or a cause.
 */
package com.fs.starfarer.api.util;

/**
 * Thrown for a rule line that can't be parsed or run.
 */
public class RuleException extends RuntimeException {
	public RuleException(String message) {
		super(message);
	}
	public RuleException(Throwable cause) {
		super(cause);
	}
}
