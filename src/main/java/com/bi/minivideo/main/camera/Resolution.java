/*
 * Immutable width and height pair with value equality, so equal sizes act as equal map keys.
 */
package com.bi.minivideo.main.camera;

/**
 * A simple immutable class to represent a size.
 */
public final class Resolution {

	private final int width;
	private final int height;

	public Resolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof Resolution) {
			Resolution other = (Resolution) o;
			return width == other.width && height == other.height;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Swaps the 16-bit halves of width and XORs in height; e.g. 1280x720 gives 0x05000000 ^
		// 0x2D0 = 0x050002D0.
		return height ^ ((width << 16) | (width >>> 16));
	}

	@Override
	public String toString() {
		return Integer.toString(width) + 'x' + Integer.toString(height);
	}

}
