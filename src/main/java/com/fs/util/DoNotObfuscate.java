package com.fs.util;

/**
 * Marker for classes whose names and members must keep their names, such as classes kept in saves.
 */
public interface DoNotObfuscate {
}
