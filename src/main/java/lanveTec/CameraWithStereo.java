/*
 * Holds a view (eye, reference point, up direction) and the limits of the visible box around the
 * reference point, and applies them to GL as a perspective projection plus a viewing transform.
 * apply moves the eye sideways by an offset along the view's horizontal axis and shifts the
 * frustum window the other way, so both eyes see the reference plane in the same place.
 */
package lanveTec;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;

public class CameraWithStereo {

    private double xmin, xmax, ymin, ymax, zmin, zmax;  // The limits of the visible box.
    private double[] view;  // Eye, reference point and up direction, in setView's order.
    private GLU glu = new GLU();

    /**
     * The visible box in view coordinates: x and y give the window seen in the plane through the
     * reference point, z the depth kept in front of (positive) and behind that plane.
     */
    public void setLimits(double xmin, double xmax, double ymin, double ymax, double zmin, double zmax) {
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
        this.zmin = zmin;
        this.zmax = zmax;
    }

    /**
     * Sets the eye position, the reference point looked at and the up direction.
     */
    public void setView(double eyeX, double eyeY, double eyeZ,
                        double refX, double refY, double refZ,
                        double upX, double upY, double upZ) {
        view = new double[]{eyeX, eyeY, eyeZ, refX, refY, refZ, upX, upY, upZ};
    }

    /**
     * Returns a copy of the nine view parameters, in the order setView takes them.
     */
    public double[] getViewParameters() {
        return view.clone();
    }

    /**
     * Loads the projection for an eye moved eyeOffset units along the view's horizontal axis
     * (negative is left), then leaves the modelview matrix current, holding that eye's viewing
     * transform. The x or y range is widened to the viewport's aspect ratio.
     */
    public void apply(GL2 gl, double eyeOffset) {
        int[] viewport = new int[4];
        gl.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);
        double[] forward = new double[]{view[3] - view[0], view[4] - view[1], view[5] - view[2]};
        double distance = Math.sqrt(forward[0] * forward[0] + forward[1] * forward[1] + forward[2] * forward[2]);
        // The horizontal axis is forward × up, scaled to unit length.
        double[] right = new double[]{forward[1] * view[8] - forward[2] * view[7],
                forward[2] * view[6] - forward[0] * view[8],
                forward[0] * view[7] - forward[1] * view[6]};
        double length = Math.sqrt(right[0] * right[0] + right[1] * right[1] + right[2] * right[2]);
        double left = xmin, rightEdge = xmax, bottom = ymin, top = ymax;
        double aspect = (double) viewport[2] / viewport[3];
        if (aspect > (xmax - xmin) / (ymax - ymin)) {  // widen x about its centre
            double half = (ymax - ymin) * aspect / 2;
            left = (xmin + xmax) / 2 - half;
            rightEdge = (xmin + xmax) / 2 + half;
        } else {  // widen y about its centre
            double half = (xmax - xmin) / aspect / 2;
            bottom = (ymin + ymax) / 2 - half;
            top = (ymin + ymax) / 2 + half;
        }
        double near = distance - zmax;
        double scale = near / distance;  // from the reference plane to the near plane
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustum((left - eyeOffset) * scale, (rightEdge - eyeOffset) * scale,
                bottom * scale, top * scale, near, distance - zmin);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        double dx = right[0] / length * eyeOffset, dy = right[1] / length * eyeOffset, dz = right[2] / length * eyeOffset;
        glu.gluLookAt(view[0] + dx, view[1] + dy, view[2] + dz,
                view[3] + dx, view[4] + dy, view[5] + dz,
                view[6], view[7], view[8]);
    }

} // end class CameraWithStereo
