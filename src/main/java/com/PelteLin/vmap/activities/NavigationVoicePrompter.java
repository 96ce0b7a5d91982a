/*
 * Speaks staged turn guidance for a RouteNavigator. Each announceGuidance call reads the current
 * and next GuidanceStep and the distance to the current step, picks a distance band, speaks a
 * phrase through MapMain.speak and raises promptStage so each band fires once per step. A change
 * in navigator.routeIndex resets the stage, and announceNewRoute resets it after replanning. The
 * band widths are recomputed only in the constructor and updateThresholds, so a LocationMode
 * change takes effect only after updateThresholds is called.
 */
package com.PelteLin.vmap.activities;

import com.PelteLin.vmap.LocationMode;

public final class NavigationVoicePrompter {

    /**
     * Shared source of routeIndex, mode, current and next steps and distances.
     */
    private final RouteNavigator navigator;

    /**
     * The stage values are ordered, and the branches test promptStage with <=. Every branch sets a
     * stage above its own bound, so promptStage only rises until it is reset to STATE_INIT.
     */
    private final int STATE_INIT = 0; // initial state
    private final int STATE_FAR = 1; // state that is far away from the turning
                                     // point
    private final int STATE_MID = 2; // state that is close to the turning point
    private final int STATE_NEAR = 3; // state that is very close to the turning
                                      // point
    private final int STATE_TURN = 4; // state that is arriving at the turning
                                      // point.
    private final int STATE_ARRIVE = 5; // state that is arriving at the
                                        // destination.

    private boolean enabled = false;

    /**
     * routeIndex seen on the previous call; a different value means a new step.
     */
    private int lastRouteIndex = 0;
    private int promptStage = STATE_INIT;

    /**
     * Recheck window in the units of getDistanceToStep. A driving step first seen at 2800 gets the
     * continue-straight line (stage FAR) and, in the same call, the ahead announcement that moves
     * it to MID.
     */
    private int recheckMinDistance = 2500;
    private int recheckMaxDistance = 3000;
    /**
     * All three are set by updateThresholds. Their order matters: turnDistance < nearDistance <
     * announceDistance.
     */
    private int announceDistance = 0;
    private int nearDistance = 0;
    private int turnDistance = 0;

    public NavigationVoicePrompter(RouteNavigator navigator) {
        super();
        this.navigator = navigator;
        updateThresholds();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void updateThresholds() {
        LocationMode mode = navigator.getMode();
        // Pedestrian mode uses 400/150/15. Every other mode uses 800/300/80, so driving at 250
        // falls in the near band.
        if (mode == LocationMode.PEDESTRIAN) {
            announceDistance = 400;
            nearDistance = 150;
            turnDistance = 15;
        } else {
            announceDistance = 800;
            nearDistance = 300;
            turnDistance = 80;
        }
    }

    protected final void announceGuidance() {
        int stage;

        // A new step index restarts the stage machine, giving each step its own far, mid, near and
        // turn prompts.
        if (lastRouteIndex != navigator.routeIndex) {
            lastRouteIndex = navigator.routeIndex;
            promptStage = STATE_INIT;
        }

        GuidanceStep current = navigator.getCurrentStep();
        GuidanceStep next = null;

        int distance = navigator.getDistanceToStep();

        // No current step, or one with zero distance, is treated as the route's end. The arrival
        // phrase with the remaining distance is spoken only on a fresh stage past index 0.
        // STATE_ARRIVE then blocks repeats until the index changes.
        if (current == null || current.distance == 0) {
            if (promptStage == STATE_INIT && lastRouteIndex > 0) {
                MapMain.speak(
                        ("直行" + navigator.getDistanceToDestination() + "米后" + ",到达目的地!"), true);
                stage = STATE_ARRIVE;
                promptStage = stage;
                return;
            }
            return;
        }

        // A zero distance returns without speaking or touching the stage.
        if (distance == 0) {
            return;
        }

        next = navigator.getNextStep();

        // A fresh step picks its entry point. Beyond announceDistance it speaks the
        // continue-straight line and starts at FAR. Inside nearDistance it jumps to STATE_TURN,
        // skipping the mid and near prompts. In between it stays at 0, so a driving step at 500 is
        // handled by the mid band below and reaches STATE_NEAR.
        if (promptStage == STATE_INIT) {
            if (distance > announceDistance) {
                String s = ("继续直行" + distance + "米");
                MapMain.speak(s, true);
                promptStage = STATE_FAR;
            } else if (distance < nearDistance) {
                promptStage = STATE_TURN;
            }
        }

        // Turn band: reached within turnDistance from any stage below ARRIVE. It speaks the
        // current step's description and, when a next step with a maneuver exists and the current
        // step's distance is within nearDistance, adds the next instruction after a joining word.
        if (promptStage <= STATE_TURN && distance <= turnDistance) {

            String s = "";

            boolean turn = false;

            if (current.routeStep != null) { // turn instruction
                s += current.routeStep.getDescription();
                turn = true;
            } else if (current.routeStep != null && current.routeStep.isRoundabout()) {
                // exit instruction
                s += ("出口在" + current.routeStep.getExitAngle() + "度方向");
                turn = true;
            }

            else if (current.routeStep != null && current.routeStep.getDescription().equals("掉头行驶")) { // U turn
                s += ("请" + distance + current.routeStep.getDescription());
                turn = true;
            }

            if (next != null && next.routeStep != null && current.distance <= nearDistance) {
                if (next.routeStep != null) {
                    if (turn) {
                        s += ("然后");
                    }
                    s += current.distance + "米后" + next.routeStep.getDescription();
                    turn = true;
                } else if (next.routeStep.isRoundabout()) {
                    if (turn) {
                        s += ("然后");
                    }
                    s = ("出口在" + current.routeStep.getExitAngle() + "度方向");
                } else if (next.routeStep.getDescription().equals("掉头行驶")) {
                    if (turn) {
                        s += ("然后");
                    }
                    s += current.distance + "米后" + next.routeStep.getDescription();
                }
                turn = true;
            }

            if (turn) {
                MapMain.speak(s, true);
            }
            // ARRIVE here ends the current step only; the next routeIndex resets it.
            stage = STATE_ARRIVE;
        } else if (promptStage <= STATE_NEAR && distance <= nearDistance) {
            // Near band: left-turn, sharp-left and U-turn descriptions share one lane prompt, the
            // slight turns get their own keep-side prompts, and other descriptions add no text but
            // still set turn. The stage then moves to STATE_TURN, so only the turn band can
            // follow.
            String s = "";
            boolean turn = false;

            if (current.routeStep != null) {
                if (current.routeStep.getDescription().equals("向左转")
                        || current.routeStep.getDescription().equals("向左急转弯")
                        || current.routeStep.getDescription().equals("掉头行驶")) {
                    s += "请选择左转车道";
                    turn = true;
                } else if (current.routeStep.getDescription().equals("稍微向左转")) {
                    s += "靠左走";
                    turn = true;
                } else if (current.routeStep.getDescription().equals("向右转")
                        || current.routeStep.getDescription().equals("向右急转弯")) {
                    s += "请选择右转车道";
                    turn = true;
                } else if (current.routeStep.getDescription().equals("稍微向右转")) {
                    s += "靠右走";
                    turn = true;
                } else {
                    turn = true;
                }
            } else if (current.routeStep != null && current.routeStep.isRoundabout()) {
                // exit instruction
                s += ("出口在" + current.routeStep.getExitAngle() + "度方向");
                turn = true;
            } else if (current.routeStep != null && current.routeStep.getDescription().equals("掉头行驶")) {
                // U turn
                s += ("请" + distance + current.routeStep.getDescription());
                turn = true;
            }

            // When a next step with a maneuver exists and the current step's distance is within
            // turnDistance, a straight step followed by a different maneuver adds a keep-going
            // phrase. A left or right next maneuver is appended after the joining word.
            if (next != null && next.routeStep != null && current.distance <= turnDistance) {
                RouteStep rs = next.routeStep;

                if (current.routeStep != null && current.routeStep.getDescription().equals("继续直行")
                        && !"继续直行".equals(rs.getDescription())) {
                    s += ("请" + current.routeStep.getDescription() + distance + "米");
                }

                if ("向左转".equals(rs.getDescription())
                        || "向左急转弯".equals(rs.getDescription())
                        || "稍微向左转".equals(rs.getDescription())
                        || "掉头行驶".equals(rs.getDescription())) {
                    s += "然后" + rs.getDescription();
                    turn = true;
                } else if ("向右转".equals(rs.getDescription())
                        || "向右急转弯".equals(rs.getDescription())
                        || "稍微向右转".equals(rs.getDescription())) {
                    s += "然后" + rs.getDescription();
                    turn = true;
                } else {
                    turn = true;
                }
            }

            if (turn) {
                MapMain.speak(s, true);
            }
            stage = STATE_TURN;
        } else if (promptStage <= STATE_MID
                && distance <= announceDistance) {
            // Mid band: speaks the upcoming maneuver with its distance and passes false as speak's
            // second argument, unlike the turn and near bands, then moves to STATE_NEAR.
            String s = "";
            boolean turn = false;

            if (current.routeStep != null) {
                s += "前方" + distance + "米" + current.routeStep.getDescription();
                turn = true;
            } else if (current.routeStep != null && current.routeStep.isRoundabout()) {
                s += "前方" + distance + "米" + "出口";
                turn = true;
            } else if (current.routeStep != null && current.routeStep.getDescription().equals("掉头行驶")) {
                s += "前方" + distance + "米" + current.routeStep.getDescription();
                turn = true;
            }

            if (turn) {
                MapMain.speak(s, false);
            }

            stage = STATE_NEAR;
        } else if (promptStage <= STATE_MID
                && distance <= announceDistance
                || promptStage <= STATE_FAR
                && (distance <= recheckMaxDistance && distance >= recheckMinDistance)) {

            // In practice reached from stage 0 or FAR inside the recheck window. It repeats the
            // ahead announcement and sets MID, so the mid band still fires once the step comes
            // within announceDistance.
            String s = "";
            boolean turn = false;

            if (current.routeStep != null) { // turn instruction
                s += "前方" + distance + "米" + current.routeStep.getDescription();
                turn = true;
            } else if (current.routeStep != null && current.routeStep.isRoundabout()) {
                // exit instruction
                s += "前方" + distance + "米" + "出口";
                turn = true;
            } else if (current.routeStep != null && current.routeStep.getDescription().equals("掉头行驶")) {
                // U turn
                s += "前方" + distance + "米" + current.routeStep.getDescription();
                turn = true;
            }

            if (turn) {
                MapMain.speak(s, false);
            }

            if (promptStage <= STATE_FAR) {
                stage = STATE_MID;
            } else {
                stage = STATE_NEAR;
            }
        } else {
            // Outside every band, for example driving at 1500 after FAR was set, nothing is spoken
            // and the stage is kept.
            return;
        }

        promptStage = stage;
    }

    /**
     * Speaks the replanning notice and records the current routeIndex, so the next
     * announceGuidance call does not reset the stage again. It then blocks the calling thread for
     * one second before speaking the current step's distance and description, when the route has
     * steps. An interrupt only prints a stack trace, and the step announcement still follows.
     */
    public final void announceNewRoute() {
        MapMain.speak("规划新路线 ", true);
        lastRouteIndex = navigator.routeIndex;
        promptStage = STATE_INIT;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        GuidanceStep current = navigator.getCurrentStep();
        int distance = navigator.getDistanceToStep();
        if (current != null)
            MapMain.speak(("前方" + distance + "米" + current.routeStep.getDescription()), true);
    }

}
