/*
 * Two mutable public fields; the empty constructor leaves both null.
 */
package com.fs.util.container;

/**
 * Two values held together in the public fields one and two.
 */
public class Pair<A, B> {
	public A one;
	public B two;

	public Pair() {
	}

	public Pair(A one, B two) {
		this.one = one;
		this.two = two;
	}
}
