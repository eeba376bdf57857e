/*
 * Builds textured quads for a spinning cube and draws that cube for several on-screen slots from
 * one shared instance. The constructor decodes six bitmaps and packs one quad per face, sized to
 * keep each image's proportions, into a direct vertex buffer with matching texture coordinates.
 * loadTexture must then run with a current GL context to upload those bitmaps. After that, draw is
 * called each frame for each slot with that slot's rotation angle. Per-slot arrays indexed by
 * cubeIndex track which texture each of the four rolling faces shows, and swap one in each time
 * the angle passes another multiple of 90 degrees.
 */
package content.spin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.ccgames.wordsearch.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import wordsearch.SoundUtils;

public class PhotoCube {
	
	private FloatBuffer vertexBuffer;
	private FloatBuffer texBuffer; 
	
	/**
	 * One entry per face; index 5 is the texture bound for both faces turned about the y axis, and
	 * the array length sets how many texture names loadTexture generates.
	 */
	public static int [] imageFileIDs = {R.drawable.spin_1,
	        R.drawable.spin_2,
	        R.drawable.spin_3,
	        R.drawable.spin_4,
	        R.drawable.spin_5,
	        R.drawable.spin_2,
	};
	private int whooshSoundBaseSpinIndex;
	private int numFaces = 6;
	/**
	 * Per-slot state of length 5, so cubeIndex must be 0 to 4: the quarter-turn count at the last
	 * face swap, starting at 0 so nothing changes before the angle reaches 90.
	 */
	private int [] lastChangeIndexes = new int[] {0,0,0,0,0};
	/**
	 * Next texture index to place on each slot; it cycles 0 to 4, so texture 5 never lands on a
	 * rolling face.
	 */
	private int [] nextFaceIndexToDraw = new int[] {4,0,1,2,3};
	public int [] startColors = new int[] {0,1,2,3,4};		
	/**
	 * Column 0 is the unrotated face, 1 the face turned 270, 2 the face turned 180 and 3 the face
	 * turned 90 about x; each row starts one texture later than the row before.
	 */
	private int [][] faceTextureIndex = new int [][]{{0,1,2,3},{1,2,3,4},{2,3,4,0},{3,4,0,1},{4,0,1,2}};
	private int[] textureIDs = new int[numFaces];
	private Bitmap[] bitmap = new Bitmap[numFaces];
	private float cubeHalfSize = 0.8F;
    
	public PhotoCube(Context context)
	{		
		// Six quads of four vertices, three floats each, four bytes per float; the buffer is
		// direct and native-ordered so GL can read it.
		ByteBuffer vbb = ByteBuffer.allocateDirect(numFaces*4*4*3);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        
        for(int i=0;i< numFaces;i++){
        	InputStream is = context.getResources().openRawResource(imageFileIDs[i]);
        	try {
        		bitmap[i] = BitmapFactory.decodeStream(is);
        	} finally {
        		try {
        			is.close();
        		} catch (IOException e) {
        		}
        	}
        	int bitmapWidth = bitmap[i].getWidth();
        	int bitmapHeight = bitmap[i].getHeight();
        	float maxWidth = cubeHalfSize*2;
        	float maxHeight = cubeHalfSize*2;
        	float faceWidth = maxWidth;
        	float faceHeight = maxHeight;
        	
        	// keep the image's aspect ratio within the face
        	if (bitmapWidth > bitmapHeight){        
        		// Example: a 200x100 bitmap gives faceWidth 1.6 and faceHeight 1.6*100/200 = 0.8;
        		// a square bitmap takes the else branch and stays 1.6 by 1.6.
        		faceHeight = maxHeight * bitmapHeight /  bitmapWidth;
        	}else{
        		faceWidth = maxWidth * bitmapWidth /  bitmapHeight;
        	}        	
        	float sx0 = -faceWidth/2;
            float sx1 =  -sx0;
            
            float sy0 =  faceHeight/2;
            float sy1 =  -sy0;
			// Bottom-left, bottom-right, top-left, top-right forms two counter-clockwise triangles
			// as a strip in the z=0 plane; draw moves each quad out to its face position.
			float [] vertices = new float[] { 
                sx0, sy1, 0,  // 0. left-bottom-front
                sx1, sy1, 0,  // 1. right-bottom-front
                sx0, sy0, 0,  // 2. left-top-front
                sx1, sy0, 0    // 3. right-top-front
        };
			
        vertexBuffer.put(vertices);
        }
        // Rewind after the puts so glVertexPointer reads from the first quad.
        vertexBuffer.position(0);
        
        // v is 1 at the bottom vertices because bitmap rows run top-down; without this the image
        // would appear upside down.
        float [] texture_buffer_data = { 
        		0.0f, 1.0f,
        		1.0f, 1.0f,
        		0.0f, 0.0f,
        		1.0f, 0.0f
        };
         
        ByteBuffer tbb = ByteBuffer.allocateDirect(texture_buffer_data.length * 4*numFaces);
        tbb.order(ByteOrder.nativeOrder());
        texBuffer = tbb.asFloatBuffer();
        
        // The same coordinates are repeated for each quad, so draw offsets 0, 4, ... 20 line up in
        // both buffers.
        for(int i=0;i< numFaces;i++){
        	texBuffer.put(texture_buffer_data);
        }
        texBuffer.position(0);
        
	}
	
	public void setWhooshSoundBaseSpinIndex(int indx){
		whooshSoundBaseSpinIndex = indx;
	}
	
	public void draw(GL10 gl, float angle, int cubeIndex, Context c){				
		if (angle != 0){
			// Whole quarter turns done: 135 gives 1, 270 gives 3. If the angle passes more than
			// one multiple of 90 between calls, only one slot is rewritten.
			int changeIndex = (int)(angle/90.0F);
			if (changeIndex != lastChangeIndexes[cubeIndex]){
				// Without braces, only the Play(29) call depends on this test; 27 and 28 play on
				// every crossing for every slot.
				if (whooshSoundBaseSpinIndex == cubeIndex)
				SoundUtils.getInstance(c).Play(29);
				SoundUtils.getInstance(c).Play(27);
				SoundUtils.getInstance(c).Play(28);				
				// Trace for slot 0, starting at {0,1,2,3} with next 4: at 90 column 0 becomes 4
				// and next becomes 0; at 180 column 1 becomes 0; at 450, (5-1)%4 = 0, so column 0
				// is replaced again.
				faceTextureIndex [cubeIndex][(changeIndex-1)%4] = nextFaceIndexToDraw[cubeIndex];				
				nextFaceIndexToDraw[cubeIndex] = (nextFaceIndexToDraw[cubeIndex] + 1)%5;
				lastChangeIndexes[cubeIndex] = changeIndex;				
			}
		}
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		
		// Each face reuses a centred quad. The frame is rotated toward the face and pushed out by
		// cubeHalfSize, then popped so the transforms don't compound.
		gl.glPushMatrix();
		gl.glTranslatef(0, 0, cubeHalfSize);
	     
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[faceTextureIndex [cubeIndex][0]]);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();
	    // The two faces turned about y always show texture 5, whatever the slot's state.
	    gl.glRotatef(270, 0, 1, 0);
		gl.glTranslatef(0, 0, cubeHalfSize);	    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[5]);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();	    
	    gl.glRotatef(180, 1, 0, 0);
		gl.glTranslatef(0, 0, cubeHalfSize);    
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[faceTextureIndex [cubeIndex][2]]);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();
	    gl.glRotatef(90, 0, 1, 0);
		gl.glTranslatef(0, 0, cubeHalfSize);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[5]);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();
	    gl.glRotatef(270, 1, 0, 0);
		gl.glTranslatef(0, 0, cubeHalfSize);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[faceTextureIndex [cubeIndex][1]]);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
	    gl.glPopMatrix();
	    
	    gl.glPushMatrix();
	    gl.glRotatef(90, 1, 0, 0);
		gl.glTranslatef(0, 0, cubeHalfSize);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[faceTextureIndex [cubeIndex][3]]);
	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
	    gl.glPopMatrix();
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
}
	
	public void loadTexture(GL10 gl) {
	       // Needs a current GL context and must follow the constructor; the bitmaps are recycled
	       // after upload, so a second call has no pixel data to send.
	       gl.glGenTextures(imageFileIDs.length, textureIDs, 0);
	       
	       for(int i=0;i< numFaces;i++){
		       gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIDs[i]);
		       gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		       gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
	 
		       GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap[i], 0);
	 
		       bitmap[i].recycle();
	       }
	    }

}
