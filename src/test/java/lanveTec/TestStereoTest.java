/*
 * Renders TestStereo into a fresh 200x200 offscreen GL2 drawable and compares the raw RGB bytes
 * read back from it. One test checks that the frame holds both a red and a green picture with blue
 * unused; the other checks that selecting the first entry of the combo box found inside TestStereo
 * alters the frame.
 */
package lanveTec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.ByteBuffer;
import java.util.Arrays;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;
import javax.swing.JComboBox;

import org.junit.Test;

/**
 * Runs TestStereo's GLEventListener callbacks on an offscreen drawable and reads the picture back.
 */
public class TestStereoTest {

    private static byte[] draw(GLOffscreenAutoDrawable drawable) {
        ByteBuffer pixels = ByteBuffer.allocate(200 * 200 * 3);
        drawable.display();
        drawable.invoke(true, d -> {
            // With pack alignment 1, rows are read with no padding, so the 200 × 200 × 3 =
            // 120000-byte buffer holds the frame exactly, bottom row first.
            d.getGL().glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
            d.getGL().glReadPixels(0, 0, 200, 200, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, pixels);
            return true;
        });
        return pixels.array();
    }

    private static GLOffscreenAutoDrawable drawableShowing(TestStereo stereo) {
        GLProfile profile = GLProfile.get(GLProfile.GL2);
        GLOffscreenAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
                .createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 200, 200);
        // Once TestStereo is registered as a listener, each display() call runs its GL callbacks
        // on this drawable.
        drawable.addGLEventListener(stereo);
        return drawable;
    }

    @Test
    public void drawsOneImageForEachEyeInRedAndGreen() {
        byte[] rgb = draw(drawableShowing(new TestStereo()));
        // Each flag marks a pixel whose red or green byte is nonzero; pixel i starts at byte 3i.
        boolean[] red = new boolean[rgb.length / 3], green = new boolean[rgb.length / 3];
        for (int i = 0; i < red.length; ++i) {
            red[i] = rgb[3 * i] != 0;
            green[i] = rgb[3 * i + 1] != 0;
            assertTrue("blue stays empty", rgb[3 * i + 2] == 0);
        }
        assertTrue("red image", Arrays.toString(red).contains("true"));
        assertTrue("green image", Arrays.toString(green).contains("true"));
        // Differing masks mean the red and green pictures do not cover the same pixels.
        assertFalse("two eyes", Arrays.equals(red, green));
    }

    @Test
    public void choosingAnotherLevelChangesThePicture() {
        TestStereo stereo = new TestStereo();
        GLOffscreenAutoDrawable drawable = drawableShowing(stereo);
        byte[] before = draw(drawable);
        comboBoxIn(stereo).setSelectedIndex(0);
        assertFalse(Arrays.equals(before, draw(drawable)));
    }

    /**
     * Searches the component tree depth first and returns the first JComboBox met, or null when
     * there is none, in which case the caller fails with a NullPointerException.
     */
    private static JComboBox comboBoxIn(Container container) {
        for (Component c : container.getComponents()) {
            JComboBox found = c instanceof JComboBox ? (JComboBox) c
                    : c instanceof Container ? comboBoxIn((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
