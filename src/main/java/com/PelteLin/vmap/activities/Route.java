/*
 * Holds a route's points, its guidance steps and, for each point, the distance left to the end of
 * the route. The list constructor prepares the points once: it may prepend the current location,
 * drops consecutive duplicates and folds straight-ahead steps into the step before. It then fills
 * distances and each step's distance and remaining time. The list passed in is kept and changed in
 * place, not copied.
 */
package com.PelteLin.vmap.activities;

import android.location.Location;

import java.util.Iterator;
import java.util.List;

public final class Route
{

	/**
	 * distances[i] is the length in whole meters from point i to the last point; it stays null
	 * when no location list is given.
	 */
	private int distances[];
	final List locations;
	List directions;
	private final String name;

	public Route(String name)
	{
		this(null, null, null, name);
	}

	public Route(List points, List steps, Location start, String name)
	{
		distances = null;
		directions = steps;
		this.name = name;
		locations = points;
		if (points != null)
		{
			prepare(start);
		}
	}

	private void prepare(Location location)
	{
		if (locations != null && !locations.isEmpty())
		{
			// start from the current location when it is far from the route start
			if (((Location)locations.get(0)).distanceTo(location) > 200F)
			{
				// Prepending shifts every step's locationIndex up by one and adds a straight-ahead
				// step at index 0 for the new first leg.
				locations.add(0, location);
				if (directions != null)
				{
					Iterator iterator = directions.iterator();
					do
					{
						if (!iterator.hasNext())
						{
							break;
						}
						GuidanceStep step = (GuidanceStep)iterator.next();
						step.locationIndex++;
					} while (true);
					GuidanceStep straightStep = new GuidanceStep();
					straightStep.routeStep = RouteStep.fromText("继续直行");
					straightStep.locationIndex = 0;
					straightStep.description = "";
					directions.add(0, straightStep);
				}
			}
			// drop duplicated points
			int k = 0;
		while (k < locations.size() - 1)
		{
			// k does not advance after a removal, so a run of equal points collapses to its last
			// point; step indices above k move down to stay aligned.
			if (((Location)locations.get(k)).distanceTo((Location)locations.get(k + 1)) == 0.0F)
			{
				locations.remove(k);
				if (directions != null)
				{
					Iterator iterator = directions.iterator();
					do
					{
						if (!iterator.hasNext())
						{
							break;
						}
						GuidanceStep step = (GuidanceStep)iterator.next();
						if (step.locationIndex > k)
						{
							step.locationIndex--;
						}
					} while (true);
				}
			} else
			{
			k++;
			}
		}

		// merge "continue straight" steps into the previous step
		if (directions != null && directions.size() > 1)
		{

			// Starting at 1 keeps the first step, and each merged step's time is added to the step
			// before it, so the total time is unchanged.
			int l = 1;
			while (l < directions.size())
			{
			GuidanceStep step = (GuidanceStep)directions.get(l);
			if (step.routeStep.getDescription().equals("继续直行"))
			{
			GuidanceStep previous = (GuidanceStep)directions
					.get(l - 1);
			previous.time += step.time;
			directions.remove(l);
			} else
			{
			l++;
			}
		}
		}
		}
		distances = new int[locations.size()];
		if (!locations.isEmpty())
		{
			distances[locations.size() - 1] = 0;
			for (int i = locations.size() - 1; i > 0; i--)
			{
				// Example: legs of 100 and 50 meters give distances 150, 50, 0; each leg is cut to
				// int before it is summed.
				distances[i - 1] = (int)((Location)locations.get(i - 1)).distanceTo((Location)locations.get(i));
				distances[i - 1] = distances[i - 1] + distances[i];
			}
		}
		if (directions != null)
		{
			// Going backward, remainingTime is the time of all later steps and distance is the
			// stretch up to the next step's point. Steps at points 0 and 1 with times 30 and 10
			// get remaining times 10 and 0 and distances 100 and 50.
			int i = directions.size() - 1;
			int time = 0;
			for (; i >= 0; i--)
			{
				((GuidanceStep)directions.get(i)).remainingTime = time;
				time += ((GuidanceStep)directions.get(i)).time;
				((GuidanceStep)directions.get(i)).distance = distances[((GuidanceStep)directions.get(i)).locationIndex];
				if (i < directions.size() - 1)
				{
					GuidanceStep step = (GuidanceStep)directions.get(i);
					step.distance = step.distance - distances[((GuidanceStep)directions.get(i + 1)).locationIndex];
				}
			}
		}
	}

	public final List getLocations()
	{
		return locations;
	}

	public final List getDirections()
	{
		return directions;
	}

	public final int[] getDistances()
	{
		return distances;
	}

	public final boolean hasLocations()
	{
		return locations != null && !locations.isEmpty();
	}

	public final String getName()
	{
		return name;
	}
}
