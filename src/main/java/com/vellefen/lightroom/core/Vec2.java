/*
 * Holds a mutable, serializable pair of float coordinates.
 */
package com.vellefen.lightroom.core;

import java.io.Serializable;

public class Vec2 implements Serializable {

	public static final long serialVersionUID = 8953832831202944609L;

	public float x, y;

	public Vec2(float aX, float aY) {
		x = aX;
		y = aY;
	}

}
