/*
 * Shows a recursively subdivided, vertex-colored tetrahedron in a Swing window, drawn in two
 * passes whose output is combined through the red and green color channels. The constructor wires
 * a GLJPanel to a CameraWithStereo, a TrackBallForStereoCamera and a combo box whose changes only
 * trigger a repaint. Each display call reads the combo box selection again and renders the same
 * geometry twice, first with camera.apply(gl, -3) and only red writable, then with
 * camera.apply(gl, 3) and only green writable. The depth buffer is cleared between passes.
 * drawTetrahedron recurses down to drawTriangle, which computes one face normal per triangle.
 */
package lanveTec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TestStereo extends JPanel implements GLEventListener {

    /**
     * pack sizes the frame from the preferred sizes, so the 600x600 drawable plus the bottom panel
     * set the initial window size.
     */
    public static void main(String[] args) {
        JFrame window = new JFrame("Paddle Wheels");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.setContentPane(new TestStereo());
        window.pack();
        window.setVisible(true);
    }

    private GLJPanel drawable;  // The drawable displaying the tetrahedron.
    private CameraWithStereo camera;          // A CameraWithStereo.


    /**
     * Selected index i (0 to 7) means recursion level i + 1; display reads it on every redraw, so
     * no separate level field is kept.
     */
    private JComboBox levelSelect;

    /**
     * Constructor creates the drawable and the camera,
     * and sets up the JPanel that contains the drawable
     * and the recursion level selector.
     */
    public TestStereo() {
        drawable = new GLJPanel();
        drawable.setPreferredSize(new Dimension(600, 600));
        drawable.addGLEventListener(this);
        setLayout(new BorderLayout());
        add(drawable, BorderLayout.CENTER);
        camera = new CameraWithStereo();
        camera.setLimits(-7, 7, -7, 7, -10, 10);
        camera.setView(0, 0, 60, 0, 0, 0, 0, 1, 0);
        new TrackBallForStereoCamera(drawable, camera);
        levelSelect = new JComboBox();
        // Item i is labelled with i + 1, matching the index-to-level mapping used in display.
        for (int i = 0; i < 8; ++i) {
            levelSelect.addItem(i + 1 + " levels of recursion ");
        }
        // Index 3 is level 4. That gives 4^3 = 64 leaf tetrahedra and 256 triangles per pass.
        levelSelect.setSelectedIndex(3);
        // Only a repaint is needed, since display reads the current selection itself.
        levelSelect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                drawable.repaint();
            }
        });

        JPanel bottom = new JPanel();
        bottom.setLayout(new FlowLayout(FlowLayout.CENTER));
        bottom.add(levelSelect);

        add(bottom, BorderLayout.SOUTH);

    }  // end constructor
    // ----------------------- GLEventListener Interface -------------------------------

    /**
     * Called to initialize the drawable.  GL state is set up to use lighting
     * with lights 0 and 1, depth testing and smooth shading.
     */
    public void init(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();
        gl.glClearColor(0, 0, 0, 1);
        gl.glEnable(GL2.GL_LIGHTING);
        gl.glEnable(GL2.GL_LIGHT0);
        gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, new float[]{0.4f, 0.4f, 0.4f, 1.0f}, 0);
        gl.glEnable(GL2.GL_LIGHT1);
        gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_DIFFUSE, new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 0);
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glShadeModel(GL2.GL_SMOOTH);
        gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE,
                new float[]{1f, 1f, 1f, 1f}, 0);
        // A zero global ambient term leaves faces that no light reaches black.
        gl.glLightModelfv(GL2.GL_LIGHT_MODEL_AMBIENT,
                new float[]{0f, 0f, 0f, 0f}, 0);

    }

    /**
     * Called when the drawable is to be redrawn.  The scene is drawn once
     * for each eye, into the red and the green channel respectively.
     */
    public void display(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();
        // Both buffers are cleared once, before either pass, so the first pass's red image
        // survives into the second.
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        camera.apply(gl, -3);
        gl.glColorMask(true, false, false, false);
        // The position is set after camera.apply, so it is transformed by whatever modelview
        // matrix that call leaves current. A w of 1 makes LIGHT1 a positional light.
        gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, new float[]{0, 0, 0, 1}, 0);
        // Both passes pass identical arguments, so the two images differ only through the
        // camera.apply argument and the color mask.
        drawTetrahedron(gl, levelSelect.getSelectedIndex() + 1,
                new double[]{0, 4, 0},
                new double[]{-4, -3, -4},
                new double[]{0, -3, 3},
                new double[]{4, -3, -4},
                new double[]{.5, .5, .5},
                new double[]{1, 0, 0},
                new double[]{0, 1, 0},
                new double[]{0, 0, 1}
        );
        // Only depth is cleared, so the red image stays while the green pass depth-tests against a
        // fresh buffer.
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT);
        camera.apply(gl, 3);
        gl.glColorMask(false, true, false, false);
        gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, new float[]{0, 0, 0, 1}, 0);
        drawTetrahedron(gl, levelSelect.getSelectedIndex() + 1,
                new double[]{0, 4, 0},
                new double[]{-4, -3, -4},
                new double[]{0, -3, 3},
                new double[]{4, -3, -4},
                new double[]{.5, .5, .5},
                new double[]{1, 0, 0},
                new double[]{0, 1, 0},
                new double[]{0, 0, 1}
        );
        // glClear honours the color mask, so without this restore the next frame's clear would
        // reset only the green channel.
        gl.glColorMask(true, true, true, true);
    }  // end display()

    /**
     * Level n yields 4^(n-1) leaf tetrahedra of four triangles each; the maximum selectable level
     * 8 gives 16384 tetrahedra and 65536 triangles per pass.
     */
    private static void drawTetrahedron(GL2 gl, int level,
                                        double[] A, double[] B, double[] C, double[] D,
                                        double[] colorA, double[] colorB, double[] colorC, double[] colorD) {
        // Draw a tetrahedron with vertices A, B, C, D.  For levels above 1 it is
        // subdivided recursively into four smaller tetrahedra at the corners, with
        // vertex colors interpolated from the four specified colors.
        if (level <= 1)  // draw the four faces
        {
            // Any level of 1 or less, including zero or negative, ends the recursion here.
            drawTriangle(gl, A, B, C, colorA, colorB, colorC);
            drawTriangle(gl, A, C, D, colorA, colorC, colorD);
            drawTriangle(gl, A, D, B, colorA, colorD, colorB);
            drawTriangle(gl, B, D, C, colorB, colorD, colorC);
        } else {
            double[] AB, AC, AD, BC, BD, CD;
            double[] cAB, cAC, cAD, cBC, cBD, cCD;
            // Each child below keeps one original corner plus the three edge midpoints that touch
            // it, so the middle region between the four children is not drawn.
            AB = new double[]{(A[0] + B[0]) / 2, (A[1] + B[1]) / 2, (A[2] + B[2]) / 2};
            AC = new double[]{(A[0] + C[0]) / 2, (A[1] + C[1]) / 2, (A[2] + C[2]) / 2};
            AD = new double[]{(A[0] + D[0]) / 2, (A[1] + D[1]) / 2, (A[2] + D[2]) / 2};
            BC = new double[]{(B[0] + C[0]) / 2, (B[1] + C[1]) / 2, (B[2] + C[2]) / 2};
            BD = new double[]{(B[0] + D[0]) / 2, (B[1] + D[1]) / 2, (B[2] + D[2]) / 2};
            CD = new double[]{(C[0] + D[0]) / 2, (C[1] + D[1]) / 2, (C[2] + D[2]) / 2};
            // Colors are averaged like positions. With the top-level colorA (.5,.5,.5) and colorB
            // (1,0,0), cAB is (.75,.25,.25).
            cAB = new double[]{(colorA[0] + colorB[0]) / 2, (colorA[1] + colorB[1]) / 2, (colorA[2] + colorB[2]) / 2};
            cAC = new double[]{(colorA[0] + colorC[0]) / 2, (colorA[1] + colorC[1]) / 2, (colorA[2] + colorC[2]) / 2};
            cAD = new double[]{(colorA[0] + colorD[0]) / 2, (colorA[1] + colorD[1]) / 2, (colorA[2] + colorD[2]) / 2};
            cBC = new double[]{(colorB[0] + colorC[0]) / 2, (colorB[1] + colorC[1]) / 2, (colorB[2] + colorC[2]) / 2};
            cBD = new double[]{(colorB[0] + colorD[0]) / 2, (colorB[1] + colorD[1]) / 2, (colorB[2] + colorD[2]) / 2};
            cCD = new double[]{(colorC[0] + colorD[0]) / 2, (colorC[1] + colorD[1]) / 2, (colorC[2] + colorD[2]) / 2};
            // Passing level - 1 guarantees termination after level - 1 steps of subdivision.
            drawTetrahedron(gl, level - 1, A, AB, AC, AD, colorA, cAB, cAC, cAD);
            drawTetrahedron(gl, level - 1, B, AB, BD, BC, colorB, cAB, cBD, cBC);
            drawTetrahedron(gl, level - 1, C, AC, BC, CD, colorC, cAC, cBC, cCD);
            drawTetrahedron(gl, level - 1, D, CD, BD, AD, colorD, cCD, cBD, cAD);
        }
    }

    private static void drawTriangle(GL2 gl,
                                     double[] vertexA, double[] vertexB,
                                     double[] vertexC, double[] colorA,
                                     double[] colorB, double[] colorC) {
        // v1 and v2 are the edges A→B and A→C.
        double[] v1 = new double[]{vertexB[0] - vertexA[0],
                vertexB[1] - vertexA[1],
                vertexB[2] - vertexA[2]};
        double[] v2 = new double[]{vertexC[0] - vertexA[0],
                vertexC[1] - vertexA[1],
                vertexC[2] - vertexA[2]};
        // The cross product v1 × v2 points along the right-hand rule for the vertex order A, B, C,
        // so swapping two vertices flips the normal.
        double[] normal = new double[]{v1[1] * v2[2] - v2[1] * v1[2],
                v1[2] * v2[0] - v2[2] * v1[0],
                v1[0] * v2[1] - v1[1] * v2[0]};
        // A degenerate triangle gives length 0, so every normal component becomes 0/0, which is
        // NaN.
        double length = Math.sqrt(normal[0] * normal[0] + normal[1] * normal[1] + normal[2] * normal[2]);
        // Set before glBegin, this single normal applies to all three vertices, so each face is
        // lit as one flat surface.
        gl.glNormal3d(normal[0] / length, normal[1] / length, normal[2] / length);
        gl.glBegin(GL2.GL_POLYGON);
        // glColor sets current state that each following glVertex takes, so each color must
        // precede its vertex.
        gl.glColor3dv(colorA, 0);
        gl.glVertex3dv(vertexA, 0);
        gl.glColor3dv(colorB, 0);
        gl.glVertex3dv(vertexB, 0);
        gl.glColor3dv(colorC, 0);
        gl.glVertex3dv(vertexC, 0);
        gl.glEnd();
    }


    /**
     * Left empty; nothing in this class depends on the panel size.
     */
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
    }

    /**
     * Left empty; init allocates nothing that needs releasing.
     */
    public void dispose(GLAutoDrawable drawable) {
    }

    /**
     * Left empty; display-mode or device changes need no handling here.
     */
    public void displayChanged(GLAutoDrawable drawable,
                               boolean modeChanged, boolean deviceChanged) {
    }

} // end class TestStereo
