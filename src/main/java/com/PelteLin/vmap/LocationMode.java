/*
 * How the user moves: it sets the distance bands of the voice guidance.
 */
package com.PelteLin.vmap;

public enum LocationMode {
	DEFAULT, CAR, PEDESTRIAN
}
