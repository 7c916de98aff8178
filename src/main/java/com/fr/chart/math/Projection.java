/*
 * Holds the viewing settings of a 3D chart and turns a point in space into a screen point with
 * projectee. The settings are plain fields read on every call, so a change takes effect on the
 * next projection. They round-trip through XML as attributes of one tag, and equals and hashCode
 * both use them.
 */
package com.fr.chart.math;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.geom.Point2D;

/**
 * Maps a point of the chart space to the screen. x and y are screen coordinates of the front
 * plane (z = 0); z runs negative into the depth. The viewer looks from the right by the rotation
 * and from above by the elevation (degrees).
 */
public class Projection implements XMLable {

    private static final long serialVersionUID = -2399361366440357455L;

    public static final String XML_TAG = "Projection";

    // true rotation of the space, parallel rays
    public static final byte ORTHO = 0;
    // as ORTHO, the depth shrinking toward the focus distance
    public static final byte PERSPECTIVE = 1;
    // the front plane kept as it is, the depth drawn slanting up and right
    public static final byte RIGHT_ANGLE = 2;

    private byte mode = RIGHT_ANGLE;
    private int rotation = 8;
    private int elevation = 5;
    /**
     * Only PERSPECTIVE mode reads this; a value of zero or less turns the perspective scaling off,
     * which gives the ORTHO result.
     */
    private int focus = 800;

    public Projection() {
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getElevation() {
        return elevation;
    }

    public void setElevation(int elevation) {
        this.elevation = elevation;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    /**
     * The screen point of (x, y, z).
     */
    public Point2D projectee(double x, double y, double z) {
        // d is the positive depth behind the front plane. In RIGHT_ANGLE mode with the defaults,
        // (0, 0, -100) maps to about (13.9, -8.7), up and to the right, because sin 8° ≈ 0.139 and
        // sin 5° ≈ 0.087.
        double r = Math.toRadians(rotation), e = Math.toRadians(elevation), d = -z;
        if (mode == RIGHT_ANGLE) {
            return new Point2D.Double(x + d * Math.sin(r), y - d * Math.sin(e));
        }
        // turn around the vertical axis, then tilt around the horizontal one
        double x1 = x * Math.cos(r) + d * Math.sin(r);
        double z1 = x * Math.sin(r) - d * Math.cos(r);
        double y1 = y * Math.cos(e) + z1 * Math.sin(e);
        // s = focus / (focus + depth after the turn), and the max keeps the denominator at least
        // focus, so s never exceeds 1. For example, focus 800 and depth 200 give s = 0.8.
        if (mode == PERSPECTIVE && focus > 0) {
            double s = focus / (focus + Math.max(0, -z1 * Math.cos(e) + y * Math.sin(e)));
            return new Point2D.Double(x1 * s, y1 * s);
        }
        return new Point2D.Double(x1, y1);
    }

    /**
     * Only the attributes that are present overwrite fields; missing ones keep their current
     * values. A value that is not a number makes the parse throw NumberFormatException.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String v;
            if ((v = reader.getAttr("mode")) != null) {
                mode = Byte.parseByte(v);
            }
            if ((v = reader.getAttr("rotation")) != null) {
                rotation = Integer.parseInt(v);
            }
            if ((v = reader.getAttr("elevation")) != null) {
                elevation = Integer.parseInt(v);
            }
            if ((v = reader.getAttr("focus")) != null) {
                focus = Integer.parseInt(v);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("mode", mode).attr("rotation", rotation)
                .attr("elevation", elevation).attr("focus", focus).end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Projection)) {
            return false;
        }
        Projection p = (Projection) obj;
        return p.mode == mode && p.rotation == rotation && p.elevation == elevation && p.focus == focus;
    }

    public int hashCode() {
        // Combines the same four fields that equals compares, so equal projections hash alike.
        return ((mode * 31 + rotation) * 31 + elevation) * 31 + focus;
    }

    /**
     * A shallow copy is enough because every field is a primitive.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
