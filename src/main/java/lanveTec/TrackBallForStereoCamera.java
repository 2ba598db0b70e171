/*
 * Turns a CameraWithStereo's view about its reference point as the mouse is dragged on a
 * drawable, like a virtual trackball. Each mouse position is mapped onto a sphere centred on the
 * drawable; from one drag position to the next, the eye and the up vector are rotated about the
 * axis square to both sphere points, by the angle between them, and the drawable is repainted.
 */
package lanveTec;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class TrackBallForStereoCamera implements MouseListener, MouseMotionListener {

    private Component drawable;      // The component that is dragged on and repainted.
    private CameraWithStereo camera; // The camera whose view is turned.
    private double[] previous;       // The last mouse position, as a point on the sphere.

    /**
     * Registers the new trackball as mouse listener and mouse motion listener on drawable.
     */
    public TrackBallForStereoCamera(Component drawable, CameraWithStereo camera) {
        this.drawable = drawable;
        this.camera = camera;
        drawable.addMouseListener(this);
        drawable.addMouseMotionListener(this);
    }

    public void mousePressed(MouseEvent e) {
        previous = toSphere(e.getX(), e.getY());
    }

    /**
     * The axis and angle found in view coordinates (x right, y up, z toward the eye) turn the
     * object; the camera is turned the opposite way about the same axis in world coordinates.
     */
    public void mouseDragged(MouseEvent e) {
        double[] current = toSphere(e.getX(), e.getY());
        double[] axis = cross(previous, current);
        double angle = Math.acos(Math.min(1, dot(previous, current)));
        previous = current;
        double axisLength = Math.sqrt(dot(axis, axis));
        if (axisLength == 0) {  // no movement on the sphere, so nothing turns
            return;
        }
        double[] v = camera.getViewParameters();
        double[] eye = new double[]{v[0] - v[3], v[1] - v[4], v[2] - v[5]};
        double[] up = new double[]{v[6], v[7], v[8]};
        double[] back = scale(eye, 1 / Math.sqrt(dot(eye, eye)));
        double[] upInView = add(up, scale(back, -dot(up, back)));
        upInView = scale(upInView, 1 / Math.sqrt(dot(upInView, upInView)));
        double[] right = cross(upInView, back);
        double[] k = scale(add(add(scale(right, axis[0]), scale(upInView, axis[1])), scale(back, axis[2])),
                1 / axisLength);
        eye = rotate(eye, k, -angle);
        up = rotate(up, k, -angle);
        camera.setView(v[3] + eye[0], v[4] + eye[1], v[5] + eye[2], v[3], v[4], v[5], up[0], up[1], up[2]);
        drawable.repaint();
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Maps a mouse position onto the unit sphere centred on the drawable; a position outside the
     * sphere's outline goes to the nearest point of its rim.
     */
    private double[] toSphere(int x, int y) {
        double radius = Math.min(drawable.getWidth(), drawable.getHeight()) / 2.0;
        double[] p = new double[]{(x - drawable.getWidth() / 2.0) / radius, (drawable.getHeight() / 2.0 - y) / radius, 0};
        double d = dot(p, p);
        if (d > 1) {
            return scale(p, 1 / Math.sqrt(d));
        }
        p[2] = Math.sqrt(1 - d);
        return p;
    }

    /**
     * Rotates v by angle about the unit axis k (Rodrigues' formula).
     */
    private static double[] rotate(double[] v, double[] k, double angle) {
        return add(add(scale(v, Math.cos(angle)), scale(cross(k, v), Math.sin(angle))),
                scale(k, dot(k, v) * (1 - Math.cos(angle))));
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] add(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    private static double[] scale(double[] a, double s) {
        return new double[]{a[0] * s, a[1] * s, a[2] * s};
    }

} // end class TrackBallForStereoCamera
