/*
 * The pay-line: a thin horizontal bar across the row of spin cubes. SpinGLRenderer draws it each
 * frame after moving to the cubes' depth; the bar lies just in front of the cubes, so it runs
 * across their faces and through the gaps between them. It is drawn untextured in one colour,
 * and the texture state and colour the cubes rely on are restored afterwards.
 */
package content.spin;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Line {

	private FloatBuffer vertexBuffer;
	/**
	 * Spans the whole orthographic width (x -5 to 5). z 1.2 keeps the bar in front of a cube's
	 * rolling edge, which reaches 0.8 * sqrt(2) from its centre.
	 */
	private float halfWidth = 5.0F;
	private float halfHeight = 0.015F;
	private float z = 1.2F;

	public Line(Context context)
	{
		float [] vertices = new float[] {
				-halfWidth, -halfHeight, z,  // 0. left-bottom
				 halfWidth, -halfHeight, z,  // 1. right-bottom
				-halfWidth,  halfHeight, z,  // 2. left-top
				 halfWidth,  halfHeight, z   // 3. right-top
		};
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}

	public void draw(GL10 gl)
	{
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1.0F, 0.8F, 0.1F, 1.0F);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// The cubes' textures are modulated by the current colour.
		gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
