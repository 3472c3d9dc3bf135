package com.fs.starfarer.prototype.vertexarray;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Demo of two ways to feed the same draw calls. A left click swaps between separate vertex and
 * color arrays and one interleaved array. The middle or right button cycles the draw mode through
 * 1, 2 and 3.
 */
public class VertexArrayApp extends ApplicationBase
{
    private static final int MODE_SPARE_1 = 1;
    private static final int MODE_ARRAY = 2;

    private static final int MODE_SINGLE = 1;
    private static final int MODE_ELEMENT = 2;
    private static final int MODE_SPARE_3 = 3;

    public static void main(String[] args)
    {
        VertexArrayApp app = new VertexArrayApp();
        app.start();
    }

    /**
     * Starts at 1 because setupProjection builds the separate arrays. The left click toggles this
     * value between 1 and 2 and rebuilds the matching arrays.
     */
    private int arrayMode = 1;
    private int drawMode = 1;

    @Override
    protected void setupProjection()
    {
        // setup clear color
        GL11.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // enable smooth shading
        GL11.glShadeModel(GL11.GL_SMOOTH);

        // build the vertex arrays
        this.setupVertexArrays();

        // set up the OpenGL viewport and projection matrix
        GL11.glViewport(0, 0, width, height);
        // One unit is one window pixel, with the origin at bottom left, so the vertex data below
        // is given in pixels.
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, width, 0, height, -1, 1);
    }

    private void setupVertexArrays()
    {
        // vertex coordinate array
        int[] verts = {25, 25, 100, 325, 175, 25,
                       175, 325, 250, 25, 325, 325,};

        // color component array (one color per vertex, in R,G,B format)
        float[] colors = {1.0f, 0.2f, 0.2f,
                          0.2f, 0.2f, 1.0f,
                          0.8f, 1.0f, 0.2f,
                          0.75f, 0.75f, 0.75f,
                          0.35f, 0.35f, 0.35f,
                          0.5f, 0.5f, 0.5f};

        // create the indexed vertex arrays
        IntBuffer vertexArray = BufferUtils.createIntBuffer(12);
        // 12 ints are 6 vertices of x,y. 18 floats are 6 vertices of R,G,B.
        FloatBuffer colorArray = BufferUtils.createFloatBuffer(18);

        // copy vertex and color data to vertex and color arrays
        vertexArray.put(verts).flip();
        // flip resets position to 0 and limit to the data end, so GL reads from the first element.
        colorArray.put(colors).flip();

        GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);

        // With an IntBuffer, LWJGL passes GL_INT as the type. Stride 0 means tightly packed pairs.
        GL11.glVertexPointer(2, 0, vertexArray);
        GL11.glColorPointer(3, 0, colorArray);
    }

    private void setupInterleavedArray()
    {
        // vertex coordinate and per-vertex color array
        float vcArrayData[] = {1.0f, 0.2f, 1.0f, 100.0f, 100.0f, 0.0f,
                               1.0f, 0.2f, 0.2f, 0.0f, 200.0f, 0.0f,
                               1.0f, 1.0f, 0.2f, 100.0f, 300.0f, 0.0f,
                               0.2f, 1.0f, 0.2f, 200.0f, 300.0f, 0.0f,
                               0.2f, 1.0f, 1.0f, 300.0f, 200.0f, 0.0f,
                               0.2f, 0.2f, 1.0f, 200.0f, 100.0f, 0.0f};

        // create the interleaved vertex and color array
        FloatBuffer vcArray = BufferUtils.createFloatBuffer(36);

        // copy data to interleaved vertex and color array
        vcArray.put(vcArrayData).flip();

        // GL_C3F_V3F means 3 color floats then 3 position floats per vertex: 6 vertices × 6 floats
        // = 36. This call also resets the vertex and color pointers itself.
        GL11.glInterleavedArrays(GL11.GL_C3F_V3F, 0, vcArray);
    }


    @Override
    protected void render()
    {
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

        if (drawMode == MODE_SINGLE)
        {
            // draw the six vertices as triangles using glDrawArrays; this
            // works with both the separate vertex and color arrays and the
            // interleaved array
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 6);
        }
        else if (drawMode == MODE_ELEMENT)
        {
            // draw a single triangle using glBegin\End, picking its
            // vertices from the enabled arrays with glArrayElement
            GL11.glBegin(GL11.GL_TRIANGLES);

            // Vertices 2, 3 and 5 exist in both layouts, since each holds six vertices.
            GL11.glArrayElement(2);
            GL11.glArrayElement(3);
            GL11.glArrayElement(5);

            GL11.glEnd();
        }
        else if (drawMode == MODE_SPARE_3)
        {
            // generate the array of indices to use in rendering the four
            // corners using glDrawElements
            int aryIdx[] = {0, 1, 3, 4};
            // Vertices 0, 1, 3 and 4 form the four corners.
            IntBuffer indices = BufferUtils.createIntBuffer(4);
            indices.put(aryIdx).flip();

            // using 4 vertices, draw a polygon using glDrawElements
            GL11.glDrawElements(GL11.GL_POLYGON, indices);
        }

        GL11.glFlush();
    }

    @Override
    protected void processInput(long now)
    {
        while (Mouse.next())
        {
            // Move-only events report button -1, so they fall through both branches.
            int button = Mouse.getEventButton();

            // was the event a click?
            if (button == 0)
            {
                // Reads the current state, so only the press acts. The release event finds the
                // button up and is ignored.
                if (Mouse.isButtonDown(0))
                {
                    // check the current array mode
                    if (arrayMode == MODE_SPARE_1)
                    {
                        // next array mode is interleaved array
                        arrayMode = MODE_ARRAY;

                        // rebuild the vertex arrays to use an interleaved array
                        this.setupInterleavedArray();
                    }
                    else if (arrayMode == MODE_ARRAY)
                    {
                        // the mode has changed back to the vertex array version
                        arrayMode = MODE_SPARE_1;
                        this.setupVertexArrays();
                    }
                }
            }
            else if (button == 2 || button == 1)
            {
                if (Mouse.isButtonDown(2) || Mouse.isButtonDown(1))
                {
                    // Cycles 1 → 2 → 3 → 1. Any other value would stay stuck.
                    if (drawMode == 0x1)
                        drawMode = 0x2;
                    else if (drawMode == 0x2)
                        drawMode = 0x3;
                    else if (drawMode == 0x3)
                        drawMode = 0x1;
                }
            }
        }
    }
}
