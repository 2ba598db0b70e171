/*
 * Checks CameraWithStereo.apply against real GL: each call to project builds a fresh 200x100
 * offscreen drawable, sets x and y limits of ±7 and depth limits of ±10, with the eye 60 units up
 * the z axis looking at the origin. It then reads back the modelview, projection and viewport that
 * apply leaves and projects the points with gluProject. Window y grows upward, so y 100 is the top
 * edge.
 */
package lanveTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.glu.GLU;

import org.junit.Test;

/**
 * Applies a camera with TestStereo's limits and view in a real 200x100 GL viewport and projects
 * points through the matrices it leaves.
 */
public class CameraWithStereoTest {

    /**
     * Returns the window coordinates of each point, seen by an eye at eyeOffset.
     */
    private static double[][] project(double eyeOffset, double[]... points) {
        GLProfile profile = GLProfile.get(GLProfile.GL2);
        GLOffscreenAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
                .createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 200, 100);
        CameraWithStereo camera = new CameraWithStereo();
        camera.setLimits(-7, 7, -7, 7, -10, 10);
        camera.setView(0, 0, 60, 0, 0, 0, 0, 1, 0);
        double[][] window = new double[points.length][3];
        drawable.display();
        // invoke(true, …) runs the block on the drawable's GL thread with its context current and
        // waits, so window is filled before the drawable is destroyed.
        drawable.invoke(true, d -> {
            GL2 gl = d.getGL().getGL2();
            camera.apply(gl, eyeOffset);
            double[] modelview = new double[16], projection = new double[16];
            int[] viewport = new int[4];
            gl.glGetDoublev(GL2.GL_MODELVIEW_MATRIX, modelview, 0);
            gl.glGetDoublev(GL2.GL_PROJECTION_MATRIX, projection, 0);
            gl.glGetIntegerv(GL2.GL_VIEWPORT, viewport, 0);
            for (int i = 0; i < points.length; ++i) {
                new GLU().gluProject(points[i][0], points[i][1], points[i][2],
                        modelview, 0, projection, 0, viewport, 0, window[i], 0);
            }
            return true;
        });
        drawable.destroy();
        return window;
    }

    @Test
    public void singleViewCentresTheReferencePointAndKeepsTheAspectRatio() {
        // Aspect 2 beats the box's 14/14, so apply widens x: half = 14 × 2 / 2 = 14, giving
        // -14..14 across 200 pixels while y keeps -7..7 across 100; the origin lands at (100, 50).
        double[][] window = project(0, new double[]{0, 0, 0}, new double[]{0, 7, 0}, new double[]{14, 0, 0});
        assertEquals(100, window[0][0], 1e-3);
        assertEquals(50, window[0][1], 1e-3);
        assertEquals("y limit at the top edge", 100, window[1][1], 1e-3);
        assertEquals("x range widened to the wider viewport", 200, window[2][0], 1e-3);
    }

    @Test
    public void eyesAgreeOnTheReferencePlaneAndDisagreeInFrontOfIt() {
        double[][] left = project(-3, new double[]{2, 1, 0}, new double[]{0, 0, 8});
        double[][] right = project(3, new double[]{2, 1, 0}, new double[]{0, 0, 8});
        assertArrayEquals(left[0], right[0], 1e-3);
        // Eye -3 looks from (-3, 0, 60) with its window shifted to -11..17; (0, 0, 8) lies 3 to
        // its right at depth 52, which on the reference plane is 3 × 60 / 52 ≈ 3.46, about pixel
        // 103.3, while eye +3 gives about 96.7.
        assertTrue("a near point is seen further right by the left eye", left[1][0] > right[1][0] + 1);
        assertEquals(left[1][1], right[1][1], 1e-3);
    }
}
