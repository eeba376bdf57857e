/*
 * Animates five cubes in a row that roll about the x axis and stop one by one on a target face,
 * reporting each stop to the controller. startSpin arms all five with random top speeds.
 * onDrawFrame then draws a line and the cubes from one shared PhotoCube, passing each cube its
 * angle and slot index. It advances every angle by a speed that rises, falls, and finally creeps
 * until the face matches colorIndexes. All state lives in parallel per-cube arrays of length 5.
 */
package content.spin;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SpinGLRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Indexed like the draw slots. In accelerateModes, 0 means idle, 1 speeding up, and -1 slowing
	 * and seeking the stop.
	 */
	private float angles[] ={0,0,0,0,0};
	private float speeds[] ={0,0,0,0,0};
	private float maxSpeeds[] ={0,0,0,0,0};
	private int accelerateModes[] ={0,0,0,0,0};
	/**
	 * Cubes sit at x = -3.6, -1.8, 0, 1.8, 3.6 and z = -3.3, inside the orthographic box set each
	 * frame.
	 */
	private float cubeZPos = -3.3f; 
	private float cubeXPosDif = 1.8F;
	private PhotoCube cube;
	private float aspect;
	private SpinViewController contoller;
    private int colorIndexes[];    
    private Context c;
    private Line line;
    private static float angleCube = 0;
    private static float speedCube = 0.5f;
    private int whooshSoundBaseSpinIndex;
	public SpinGLRenderer(Context context, SpinViewController _controller){		
		cube = new PhotoCube(context);
		contoller = _controller;
		c = context;
		line = new Line(context);
	}
	
	/**
	 * Top speeds are 20 to 24 degrees per frame. colors is kept by reference and read only once a
	 * cube reaches the slowing phase, so it must be set before that.
	 */
	public void startSpin (int[] colors){
		Random r = new Random();
		maxSpeeds[0] = r.nextInt(5) + 20;
		maxSpeeds[1] = r.nextInt(5) + 20;
		maxSpeeds[2] = r.nextInt(5) + 20;
		maxSpeeds[3] = r.nextInt(5) + 20;
		maxSpeeds[4] = r.nextInt(5) + 20;
		
		accelerateModes[0] = 1;
		accelerateModes[1] = 1;
		accelerateModes[2] = 1;
		accelerateModes[3] = 1;
		accelerateModes[4] = 1;
		colorIndexes = colors;
		whooshSoundBaseSpinIndex = getBaseSpin();
		cube.setWhooshSoundBaseSpinIndex(whooshSoundBaseSpinIndex);
	}
	
	// index of the cube with the highest max speed
	private int getBaseSpin(){
		float max = 0;
		int maxInd =0;
		for (int i =0;i<maxSpeeds.length;i++){
			// The strict comparison keeps the first index on ties; for example, speeds
			// {22,24,24,20,21} give 1.
			if (max < maxSpeeds[i])	{
				max = maxSpeeds[i];
				maxInd = i;
			}
		}
		
		return maxInd;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {		
		gl.glClearColor(0.156F,0.545F,0.619F,1.0F);
		gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(
                GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);
        gl.glLoadIdentity();
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DITHER);
	    
		cube.loadTexture(gl);
        gl.glEnable(GL10.GL_TEXTURE_2D);		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Avoids dividing by zero when the surface has no height.
		height = height==0?1:height;
		aspect = (float)width/height;
        gl.glViewport(0, 0, width, height);
        // onDrawFrame replaces this projection with onSurfaceOrtho every frame, so only the
        // viewport set here stays in effect.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45.0f, aspect, 1, 100);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
	}
	
	public void onSurfaceOrtho(GL10 gl) {		
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // x spans -5 to 5 so all five cubes fit, with outer edges at 3.6 + 0.8 = 4.4; y spans -1.1
        // to 1.1.
        gl.glOrthof(-5, 5, -1.1F, 1.1F, 0.1f, 100f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();       
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		onSurfaceOrtho(gl);        
		gl.glPushMatrix();
        gl.glTranslatef(0, 0, cubeZPos );        
        line.draw(gl);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(-2*cubeXPosDif, 0, cubeZPos );
        gl.glRotatef(angles[0], 1.0f, 0.f, 0.f);
        cube.draw(gl, angles[0], 0, c);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(-1*cubeXPosDif, 0, cubeZPos );
        gl.glRotatef(angles[1], 1.0f, 0.f, 0.f);
        cube.draw(gl, angles[1],1, c);
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(0, 0, cubeZPos );
        gl.glRotatef(angles[2], 1.0f, 0.f, 0.f);
        cube.draw(gl, angles[2],2, c);
        gl.glPopMatrix();        
        gl.glPushMatrix();
        gl.glTranslatef(cubeXPosDif, 0, cubeZPos );
        gl.glRotatef(angles[3], 1.0f, 0.f, 0.f);
        cube.draw(gl, angles[3],3, c);        
        gl.glPopMatrix();
        gl.glPushMatrix();
        gl.glTranslatef(2*cubeXPosDif, 0, cubeZPos );
        gl.glRotatef(angles[4], 1.0f, 0.f, 0.f);
        cube.draw(gl, angles[4],4, c);
        gl.glPopMatrix();        
        // The cubes above were drawn with this frame's angles; the updates below take effect on
        // the next frame.
        for(int i=0;i<angles.length;i++){
        	if (accelerateModes[i] == -1){
	        	if (speeds[i] > 2){
	        		speeds[i] -= 0.04F; 
	        	}else if ( angles[i]!= 0){
	        		// snap to an even whole angle and stop on the target face
	        		angles[i] = Math.round(angles[i]);
	        		// After rounding, the remainder is 0 or 1. Making the angle even and the speed
	        		// 2 keeps it even, so it steps onto every multiple of 90.
	        		if ((angles[i] %2) == 1)angles[i] += 1;
	        		speeds[i] = 2;
	        		
	        		if (  angles[i]% 90 == 0){
	        			// The stop test adds the quarter turns to the cube's start colour, mod 5,
	        			// and compares with the target minus 1. Example: cube 1 (start 1) at 270
	        			// gives (3+1)%5 = 4, which matches a colorIndexes value of 5. Otherwise
	        			// the cube creeps on to the next multiple of 90.
	        			if (colorIndexes[i]-1 == (Math.round(angles[i] /90) + cube.startColors[i])%5){
	        				contoller.onSpinAnimationEnd(i);
	        				speeds[i] = 0;
	        				accelerateModes[i] = 0;
	        			}	        			
	        		}        		
	        	}
        	}else if (accelerateModes[i] == 1){
        		// Adds 0.32 per frame, so reaching a top speed of 20 from rest takes about 63
        		// frames; the next frame switches the cube to slowing.
        		if (speeds[i] < maxSpeeds[i]){
	        		speeds[i] += 0.32F;	        		
	        	}else{
	        		accelerateModes[i] = -1;
	        	}
        	}
        	angles[i] += speeds[i];
        }		
        angleCube += speedCube;		
	}

}
