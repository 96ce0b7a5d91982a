/*
 * A maneuver of a route step, by its Chinese text: 继续直行, 向左转, 向左急转弯, 稍微向左转,
 * 向右转, 向右急转弯, 稍微向右转, 掉头行驶, or a roundabout "环岛" with its exit angle in degrees.
 */
package com.PelteLin.vmap.activities;

public class RouteStep {
	private final String description;
	private final int exitAngle;

	private RouteStep(String description, int exitAngle) {
		this.description = description;
		this.exitAngle = exitAngle;
	}

	public static RouteStep fromText(String text) {
		int angle = 0;
		if (text.startsWith("环岛")) {
			String digits = text.replaceAll("[^0-9]", "");
			if (digits.length() > 0) {
				angle = Integer.parseInt(digits);
			}
		}
		return new RouteStep(text, angle);
	}

	public String getDescription() {
		return description;
	}

	public boolean isRoundabout() {
		return description.startsWith("环岛");
	}

	public int getExitAngle() {
		return exitAngle;
	}
}
