package com.valvilia.sexy;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

class SexyRenderer implements GLSurfaceView.Renderer {
	private SexyActivity	activity;

	private static native void nativeInit();
	private static native void nativeResize(int w, int h);
	private static native void nativeRender();

	public SexyRenderer(Context context)
	{
		this.activity = (SexyActivity) context;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		nativeRender();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// The viewport covers the whole surface before native sees the new size.
		gl.glViewport(0, 0, width, height);
		nativeResize(width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		if (gl instanceof GL11)
		{
			// Once the surface is created, this is
			// an OpenGL ES 1.1 context
		}
		else if (gl instanceof GL10)
		{
			// Once the surface is created, this is
			// an OpenGL ES 1.0 context
		}

		// onSurfaceCreated runs again whenever the EGL context is recreated, so nativeInit must
		// tolerate repeat calls.
		nativeInit();
	}
}
