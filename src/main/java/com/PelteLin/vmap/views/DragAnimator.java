/*
 * Runs map animations on their own thread and reports each frame through a DragCallback. startPan
 * gives a decelerating fling and startZoomStep a fractional zoom step. animateTo gives a fly-to:
 * zoom to an intermediate level at which start and end fit, pan, then zoom to the end level. Each
 * start method calls waitForStop first, so only one runner thread exists; the loop ticks every 80
 * ms and advances by the real time since lastTime. After the main loop the thread snaps a
 * fractional zoom and eases the rotation toward targetAngle, and rotateTo relies on that same
 * thread.
 */
package com.PelteLin.vmap.views;

import android.util.FloatMath;

import com.PelteLin.vmap.LogTags;

import net.peldadex.geo.GeoMath;

import org.apache.commons.logging.Log;

public class DragAnimator implements Runnable {
  // Friction coefficient used to slow down a fling.
  private final float friction = 0.0014f;
  private static Log log = LogTags.getLog(DragAnimator.class);
  private float velocityX;
  private float velocityY;
  private float offsetX;
  private float offsetY;
  private byte dirX;
  private byte dirY;
  private long lastTime;
  private float decelX;
  private float decelY;
  /**
   * True for a fling from startPan and false for zoom and fly-to runs; it selects the branch that
   * run takes.
   */
  private boolean flinging = true;
  /**
   * stopped and runner are volatile because the caller's thread writes them and the runner thread
   * reads them.
   */
  private volatile boolean stopped;
  private volatile Thread runner = null;
  private DragCallback callback = null;

  private float currentZoomF;
  private int currentZoom;
  private byte zoomDirection;
  private float distX;
  private float distY;
  private double endLat;
  private double endLon;
  /**
   * Last animateTo target, exposed through getTargetLat and getTargetLon.
   */
  private double targetLat = 0;
  private double targetLon = 0;
  /**
   * Holds the end zoom after animateTo and 0 after startPan or startZoomStep; exposed by
   * getFlyToZoom.
   */
  private int flyToZoom = 0;
  private boolean animateSnap;
  private float targetAngle = 0;

  /**
   * Phase of a non-fling run: 0 zooms to currentZoom, 1 pans by distX/distY, and 2 zooms to
   * targetZoomInt; run advances the phases with mode++.
   */
  private byte mode;
  private int targetZoomInt;
  private int maxDuration;
  private int zoomDuration;
  private int stepDuration;
  private byte zoomStepDir;
  
  public final void stop() {
    stopped = true;
  }

  public final void animateTo(double startLat, double startLng, double endLat,
      double endLon, int startZoom, int endZoom, int widthPixels, float angle, boolean animateSnap) {
    // Any running animation is stopped and joined first, so the fields below are never changed
    // under a live runner.
    waitForStop();
    this.targetLat = endLat;
    this.targetLon = endLon;
    this.flyToZoom = endZoom;
    this.animateSnap = animateSnap;
    currentZoomF = startZoom;
    // currentZoom starts at the end zoom and is lowered until the sum of the x and y pixel
    // distances between start and end is 1200 or less, or zoom 4 is reached. The distance halves
    // per level: 3000 pixels at 14 gives 1500 at 13 and 750 at 12, so currentZoom becomes 12.
    this.currentZoom = endZoom;
	float distxold = (float) ((GeoMath.getTileNumberX(currentZoom, startLng)-GeoMath.getTileNumberX(currentZoom, endLon))*widthPixels);
	float distyold = (float) ((GeoMath.getTileNumberY(currentZoom, startLat)-GeoMath.getTileNumberY(currentZoom, endLat))*widthPixels);
	// 从当前层级开始，然后按层级向下取，直到距离小于屏幕大小
	while( ( (Math.abs(distxold) + Math.abs(distyold)) > 1200 ) && ( currentZoom > 4 )) {
    	currentZoom--;
    	distxold = (float) ((GeoMath.getTileNumberX(currentZoom, startLng)-GeoMath.getTileNumberX(currentZoom, endLon))*widthPixels);
    	distyold = (float) ((GeoMath.getTileNumberY(currentZoom, startLat)-GeoMath.getTileNumberY(currentZoom, endLat))*widthPixels);
	}
    // The pan vector is rotated by the map angle so that it lies in screen axes; at angle 0 it is
    // unchanged.
    float phi = (float) Math.toRadians(angle);
    distX = FloatMath.cos(phi) * distxold - FloatMath.sin(phi) * distyold;
    distY = distyold * FloatMath.cos(phi) + distxold * FloatMath.sin(phi);
    this.endLat = endLat;
    this.endLon = endLon;
    // zoomStepDir steers phase 0 from startZoom to currentZoom, and zoomDirection steers phase 2
    // from currentZoom to endZoom. Equal levels give -1, and then phase 0 is skipped or phase 2
    // ends on its first tick.
    if (startZoom < currentZoom)
      zoomStepDir = 1;
    else
      zoomStepDir = -1;
    if (currentZoom < endZoom)
      zoomDirection = 1;
    else
      zoomDirection = -1;
    this.targetZoomInt = endZoom;
    zoomDuration = 600;
    stepDuration = 500;

    // Pan duration in ms grows with distance, weighting vertical distance three times, and is
    // capped at 2200; distX 300 and distY 200 give 900 ms. A zero distance gives 0, and the pan
    // then ends on its first tick.
    maxDuration = (int)(Math.abs(distX)+Math.abs(distY)*3);
    if(maxDuration > 2200)
	   maxDuration =2200;

    flinging = false;
	// With no intermediate zoom change, the run starts directly with the pan.
	if (currentZoom == startZoom)
	  mode = 1;
	else
	  mode = 0;
	offsetX = 0;
    offsetY = 0;
    lastTime = System.currentTimeMillis();
    stopped = false;
    runner = new Thread(this, "Animatable dragging");
    runner.start();
  }

  /**
   * A runner is started only when none exists, and then it only rotates (stopped skips the main
   * loop of the animation that has ended); an existing runner reads the new targetAngle in the
   * rotation loop it enters after its main loop.
   */
  public final void rotateTo(float target) {
	this.targetAngle = target;
    if (!isRunning()) {
      stopped = true;
      runner = new Thread(this, "Animatable dragging");
      runner.start();
    }
  }

  public final void startPan(float velocityX, float velocityY, float tStartX, float tStartY, float tEndX, float tEndY) {
    waitForStop();
    flyToZoom = 0;
    animateSnap = true;
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    // Velocities are treated as magnitudes, and the direction comes from the touch start and end
    // points; a non-positive velocity gives no movement on that axis.
    this.dirX = (byte)(tEndX > tStartX ? 1 : -1);
    this.dirY = (byte)(tEndY > tStartY ? 1 : -1);
    flinging = true;
    // Example: a velocity of 1.0 px/ms loses 0.0014 px/ms per ms, and the fling stops once both
    // velocities are 0.5 or below, after about 357 ms.
    decelX = this.velocityX * friction;
    decelY = this.velocityY * friction;
    lastTime = System.currentTimeMillis();
    stopped = false;
    runner = new Thread(this, "Animatable dragging");
    runner.start();
  }

  public final void startZoomStep(int startZoom, int endZoom) {
    waitForStop();
    flyToZoom = 0;
    animateSnap = false;
    if (startZoom < endZoom)
      zoomDirection = 1;
    else
      zoomDirection = -1;
    currentZoomF = startZoom;
    this.targetZoomInt = endZoom;
    // Runs phase 2 alone, moving one level per 600 ms of elapsed time; going from 10 to 12 takes
    // about 1.2 s.
    stepDuration = 600;
    mode = 2;
    flinging = false;
    lastTime = System.currentTimeMillis();
    stopped = false;
    runner = new Thread(this, "Animatable dragging");
    runner.start();
  }

  public final void setCallback(DragCallback dragCallback) {
    this.callback = dragCallback;
  }

  public final boolean isRunning() {
    return runner != null;
  }

  /**
   * Sets stopped and joins the runner until the runner clears itself, retrying after interrupts;
   * it must not be called from the runner thread, because a thread joining itself never returns.
   */
  public final void waitForStop() {
    stopped = true;
    Thread r;
    while ((r = runner) != null) {
      try {
        r.join();
      } catch (InterruptedException e) {
      }
    }
  }
  
  public final int getFlyToZoom() {
	  return flyToZoom;
  }

  public final int getTargetZoom() {
	  return targetZoomInt;
  }

  public final double getTargetLat() {
	  return targetLat;
  }
  public final double getTargetLon() {
	  return targetLon;
  }
  
  @Override
  public void run() {

    boolean running = true;
    try {
      while (!stopped && running) {
        // Steps use the measured elapsed time diff, so a slow tick takes a larger step.
        Thread.sleep(80);

        long now = System.currentTimeMillis();
        int diff = (int)(now - lastTime);

        float curX = offsetX;
        float curY = offsetY;
        float newZoom = currentZoomF;
        if (flinging && velocityX > 0)
          curX += dirX * velocityX * diff;
        if (flinging && velocityY > 0)
          curY += dirY * velocityY * diff;
        if (flinging) {
        } else {
          if (mode == 0 || mode == 2) {
            byte dir;
            if (mode == 2)
              dir = zoomDirection;
            else
              dir = zoomStepDir;
            int dur;
            if (mode == 2)
              dur = stepDuration;
            else
              dur = zoomDuration;
            float tstep;
            if (mode == 2)
              tstep = targetZoomInt;
            else
              tstep = currentZoom;
            // Zoom moves diff/dur levels per tick (80 ms at 600 ms per level is about 0.13) and is
            // clamped to tstep once it passes it in direction dir.
            if (dur > 0)
              newZoom += dir * (float)diff / dur;
            if ((dir > 0) == (newZoom > tstep))
              newZoom = tstep;
          } else {
            if (maxDuration > 0) {
              curX += distX * diff / maxDuration;
              curY += distY * diff / maxDuration;
              // Once an offset passes its distance in the direction of travel it is set to exactly
              // that distance, which lets the equality test below succeed.
              if ((distX > 0) == (curX > distX))
                curX = distX;
              if ((distY > 0) == (curY > distY))
                curY = distY;
            }
          }
        }
        // Frames are sent only while not stopped: fling and pan frames carry the previous and new
        // offsets, and zoom frames carry the fractional zoom.
        if (!stopped && callback != null) {
          if (flinging || mode == 1)
            callback.dragTo(offsetX, offsetY, curX, curY, animateSnap);
          else
            callback.setZoom(newZoom, animateSnap);
        }

        lastTime = now;
        if (flinging) {
          velocityX -= decelX * diff;
          velocityY -= decelY * diff;
          offsetX = curX;
          offsetY = curY;
          // The fling ends when both velocities are 0.5 or below.
          running = velocityX > 0.5 || velocityY > 0.5;
        } else {
          if (mode == 0) {
            currentZoomF = newZoom;
            // Phase 0 ends when the clamp has set the zoom exactly to currentZoom, and the pan
            // then starts from offset 0.
            if (currentZoomF == currentZoom) {
              offsetX = 0;
              offsetY = 0;
              mode++;
            }
          } else if (mode == 2) {
            currentZoomF = newZoom;
            running = currentZoomF != targetZoomInt;
          } else {
            offsetX = curX;
            offsetY = curY;
            if (offsetX == distX && offsetY == distY) {
              mode++;
              // At the full offset the map is set to the exact end position, and phase 2 then
              // zooms to the end level.
              callback.setLatLon(endLat, endLon, animateSnap);
            }
          }
        }
      }
      // A fractional zoom left at the end is snapped to the end zoom when within 3 levels,
      // otherwise to the nearest whole level: 11.6 with target 13 becomes 13, and with target 16
      // becomes 12.
      if (currentZoomF != Math.round(currentZoomF)) {
	if (Math.abs(currentZoomF - targetZoomInt) > 3)
        	callback.setZoom(Math.round(currentZoomF), animateSnap);
	else
        	callback.setZoom(targetZoomInt, animateSnap);
      }
      // This rotation loop does not check stopped, so waitForStop also waits for the rotation to
      // finish.
      running = true;
      while (running && callback != null) {
        running = false;
        float cur = callback.getRotate();
        float turn = targetAngle - cur;
        // Takes the shorter way round: target 10 and current 350 give turn -340; +360 yields 20
        // and -360 yields -340, so the turn is +20.
        float turnPlus = Math.abs((turn + 360) % 360);
        float turnMinus = Math.abs((turn - 360) % 360);
        if (turnPlus < turnMinus) {
          turn = (turn + 360) % 360;
        } else {
          turn = (turn - 360) % 360;
        }
        if (Math.abs(turn) > 0) {
          Thread.sleep(60);
          if (Math.abs(turn) < 1)
            callback.setRotate(targetAngle);
          else {
            running = true;
            // Each 60 ms step covers a tenth of the remaining angle, so the turn eases out; within
            // 1 degree the target is set exactly and the loop ends.
            callback.setRotate((Math.signum(turn) * (Math.abs(turn)/10) + callback.getRotate()) % 360);
          }
        }
      }
    } catch (InterruptedException e) {
    }
    // Clearing runner ends waitForStop's loop and makes isRunning false.
    runner = null;
  }
}
