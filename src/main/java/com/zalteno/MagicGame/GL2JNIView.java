/*
 * A GLSurfaceView that drives the native game. The constructor sets up an OpenGL ES 2.0 context,
 * installs the Renderer and copies the font data asset into the files directory. The Renderer runs
 * on the GL thread: it initialises the native side once on the first surface size, then steps it
 * each frame unless the static isStop flag is set. onPause and onResume queue the native pause and
 * resume on the GL thread and toggle isStop, while touches are packed into arrays for
 * GL2JNILib.onTouchEvent.
 */
package com.zalteno.MagicGame;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GL2JNIView extends GLSurfaceView
{
	static private String TAG = "GL2JNIView";
	/**
	 * These are static so that the UI-thread lifecycle methods and the GL-thread Renderer share
	 * them. isInited also outlives the view for as long as the process runs.
	 */
	public static boolean isStop = false, isInited = false;
	
	@Override public void onPause()
	{
		Log.w(TAG, "onPause");
		// The native pause is queued before super.onPause() pauses the GL thread.
		queueEvent(new Runnable(){
			public void run() {
				mRenderer.onPauseCallback();
			}});
    
		super.onPause();
		isStop = true;
	}

	@Override public void onResume()
	{
		Log.w(TAG, "onResume");
		// super.onResume() comes first, so the GL thread is running again when the resume event is
		// queued.
		super.onResume();
		queueEvent(new Runnable(){
			public void run() {
				mRenderer.onResumeCallback();
			}});

		isStop = false;
	}
   
	private GL2JNIView.Renderer mRenderer;

	@Override public boolean onTouchEvent(MotionEvent event)
	{
		// The arrays hold at least 10 entries, or one per pointer if more are down, so the move
		// loop can fill every pointer.
		int pointerNum = Math.max(10, event.getPointerCount());
		int[] ids = new int[pointerNum];
		float[] x = new float[pointerNum];
		float[] y = new float[pointerNum];

		int action = event.getAction();//获取当前的手势动作
		// For pointer down and up, the high bits hold the index of the pointer that changed. For
		// example, a second finger going down gives index 1, while a plain down or up gives 0.
		int index = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;//动作编号
		switch (action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN://手指按下屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			ids[0] = event.getPointerId(index);
			x[0] = event.getX(index);
			y[0] = event.getY(index);
			// Down and up send one pointer with type 0 or 1, and move sends every pointer with
			// type 2. Other actions, such as cancel, are dropped but still reported as handled.
			GL2JNILib.onTouchEvent(0, 1, ids, x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			ids[0] = event.getPointerId(index);
			x[0] = event.getX(index);
			y[0] = event.getY(index);
			GL2JNILib.onTouchEvent(1, 1, ids, x, y);
			break;
		case MotionEvent.ACTION_MOVE://手指在屏幕上移动
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				ids[i] = event.getPointerId(i);
				x[i] = event.getX(i);
				y[i] = event.getY(i);
			}
			GL2JNILib.onTouchEvent(2, event.getPointerCount(), ids, x, y);
			break;
		}
		return true;
	}
	
	public GL2JNIView(Context context)
	{
		super(context);
		init(true, 24, 8);
		// The EGL context is kept across pauses, which matters because GL2JNILib.init runs only
		// once.
		setPreserveEGLContextOnPause(true);
		copyData(context);
	}
   
    public GL2JNIView(Context context, boolean translucent, int depth, int stencil)
    {
        super(context);
        init(translucent, depth, stencil);
        setPreserveEGLContextOnPause(true);
        copyData(context);
    }

    private void init(boolean translucent, int depth, int stencil)
    {
    	//Translucent
        if (translucent)
        	getHolder().setFormat(PixelFormat.TRANSLUCENT);

        setEGLContextClientVersion(2);
        // Translucent surfaces ask for RGBA8888 and opaque ones for RGB565 without alpha, both
        // with a 16-bit depth buffer.
        int depthSize = 16;
        
        if (translucent)
        	setEGLConfigChooser(8,8,8,8, depthSize, stencil);		//translucent, with alpha channel on
        else
        	setEGLConfigChooser(5,6,5,0, depthSize, stencil);		//not translucent, without alpha channel:

        mRenderer = new Renderer();
        setRenderer(mRenderer);
    }
     
    private static class Renderer implements GLSurfaceView.Renderer
    {
        public void onDrawFrame(GL10 gl)
        {
		if (!isStop) GL2JNILib.step();
    	}

    	public void onSurfaceChanged(GL10 gl, int width, int height)
        {
    		Log.w(TAG, String.format("onSurfaceChanged, %d, %d", width, height));
    		// Only the first size reaches GL2JNILib.init. Later changes, such as a rotation, are
    		// only logged.
    		if (!isInited)
        	{
        		GL2JNILib.init(width, height);
        		isInited = true;
        	}
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
    		Log.w(TAG, "onSurfaceCreated");
        }

        public void onPauseCallback(){ GL2JNILib.pause();}
        public void onResumeCallback(){ GL2JNILib.resume();}
   }
    
    static void copyFile(Context context, String assetName, String savePath, String saveName)
    {
		String filename = savePath + "/" + saveName;
		try
		{
			// An existing file is never overwritten, so the asset is copied only on the first run
			// or after a failed copy.
			if (!new File(filename).exists())
			{
				Log.e(TAG, saveName);
				try (InputStream is = context.getResources().getAssets().open(assetName);
					FileOutputStream fos = new FileOutputStream(filename))
				{
					byte[] buffer = new byte[7168];
					int count = 0;
					// read() returns -1 at the end of the stream. With a 7168-byte buffer, a
					// 20000-byte asset takes three reads: 7168, 7168 and 5664.
					while ((count = is.read(buffer)) > 0) 
					{
						fos.write(buffer, 0, count);
					}
				}
			}
		}
		// A partial copy is removed so that the next launch copies again.
		catch (Exception e) { e.printStackTrace(); new File(filename).delete(); }
	}
    
	public void copyData(Context context)
    {
    	String path = context.getFilesDir().getAbsolutePath();
    	File dir = new File(path + "/Data");
    	// FileOutputStream does not create parent folders, so Data and Data/Font are made one
    	// level at a time before the copy.
    	if (!dir.exists()) { dir.mkdir(); }
    	dir = new File(path + "/Data/Font");
    	if (!dir.exists()) { dir.mkdir(); }

    	String dataFile = "Data/Font/data.bin";
    	// The asset path doubles as the save path relative to the files directory.
    	copyFile(context, dataFile, path, dataFile);
    }
}
