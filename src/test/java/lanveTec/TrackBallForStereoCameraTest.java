/*
 * Feeds synthetic mouse events to a 600x600 panel whose trackball turns a camera looking from (0,
 * 0, 60) at the origin, then checks the resulting view.
 */
package lanveTec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import com.jogamp.opengl.awt.GLJPanel;

import org.junit.Test;

/**
 * Drives a trackball built as TestStereo builds it with mouse events dispatched to its panel.
 */
public class TrackBallForStereoCameraTest {

    private final GLJPanel panel = new GLJPanel();
    private final CameraWithStereo camera = new CameraWithStereo();

    public TrackBallForStereoCameraTest() {
        panel.setSize(600, 600);
        camera.setLimits(-7, 7, -7, 7, -10, 10);
        camera.setView(0, 0, 60, 0, 0, 0, 0, 1, 0);
        new TrackBallForStereoCamera(panel, camera);
    }

    private void mouse(int id, int x, int y) {
        panel.dispatchEvent(new MouseEvent(panel, id, 0, 0, x, y, 1, false));
    }

    @Test
    public void draggingTurnsTheEyeAboutTheReferencePoint() {
        mouse(MouseEvent.MOUSE_PRESSED, 300, 300);
        // On the radius-300 sphere, (300, 300) maps to (0, 0, 1) and (400, 300) to (1/3, 0,
        // 0.943); the turn is about y by asin(1/3), so the eye moves to (-20, 0, 56.6) and stays
        // 60 from the origin.
        mouse(MouseEvent.MOUSE_DRAGGED, 400, 300);
        double[] view = camera.getViewParameters();
        assertTrue("dragging right turns the eye to the left", view[0] < -1);
        assertEquals(60, Math.sqrt(view[0] * view[0] + view[1] * view[1] + view[2] * view[2]), 1e-9);
    }

    @Test
    public void aClickOrADragBackToTheSamePointChangesNothing() {
        double[] before = camera.getViewParameters();
        mouse(MouseEvent.MOUSE_PRESSED, 250, 200);
        // The same point on press and drag gives a zero cross product, so mouseDragged returns
        // before touching the camera and the view must match exactly.
        mouse(MouseEvent.MOUSE_DRAGGED, 250, 200);
        mouse(MouseEvent.MOUSE_RELEASED, 250, 200);
        assertArrayEquals(before, camera.getViewParameters(), 0);
    }
}
