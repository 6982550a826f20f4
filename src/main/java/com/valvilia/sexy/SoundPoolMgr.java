/*
 * Plays sounds for native code through one SoundPool, which SoundInit creates with up to 16
 * streams. SoundLoad blocks its caller until the sample loads or about one second passes. On API 8
 * and above it waits on this object's monitor, which the load-complete listener wakes through
 * notifyWaiters; below that it polls with silent plays. The other sound calls pass stream and
 * sound ids straight to the pool, so SoundInit must run before them.
 */
package com.valvilia.sexy;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.SystemClock;

import proguard.annotation.Keep;

public class SoundPoolMgr extends ActivityComponent {
	public SoundPool soundPool;
	protected boolean hasLoadCallback;

	@Override
	public void AppInit(SexyActivity theActivity) {
		super.AppInit(theActivity);
		NativeInitJNI();
	}
	
	// Wakes a SoundLoad call that is waiting for its load to finish.
	public synchronized void notifyWaiters() {
		notify();
	}
	
	@Keep
	public int SoundCreateChannel(int id, float volume, float freq, int loop, boolean startPaused) {
		// Plays at the same volume on both sides and at the given rate. Returns -1 when the pool
		// starts no stream, and pauses a new stream at once when startPaused is set.
		int chan = soundPool.play(id, volume, volume, 0, loop, freq);
		if (chan <= 0)
			return -1;
		if (startPaused)
			soundPool.pause(chan);
		return chan;
	}
	
	@Keep
	public void SoundInit() {
		// Repeated calls keep the existing pool.
		if (soundPool != null)
			return;
		soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		if (Build.VERSION.SDK_INT >= 8) {
			SoundLoadListener.install(this);
			hasLoadCallback = true;
		} else
			hasLoadCallback = false;
	}
	@Keep
	public synchronized int SoundLoad(String path, boolean fromResources) {
		int id = -1;
		try {
			if (fromResources) {
				Class<?> rClass = SexyActivity.ownerClass;
				if (rClass == null)
					return id;
				int resId = rClass.getField(path).getInt(rClass);
				id = soundPool.load(mActivity, resId, 1);
			} else {
				id = soundPool.load(path, 1);
			}
		} catch (Exception ex) {
		}
	
		if (hasLoadCallback) {
			try {
				// wait releases the monitor, so the listener's notifyWaiters can take it. Any load
				// completion wakes this call, not only this sample's, and after 1000 ms it returns
				// regardless.
				wait(1000);
			} catch (InterruptedException ex) {				
			}
		} else {
			long startTime = SystemClock.uptimeMillis();
			// Stops after 100 tries or 1000 ms, whichever comes first, waiting 10 ms between
			// tries.
			for (int i = 0; i < 100; i++) {
				if (SystemClock.uptimeMillis() - startTime >= 1000)
					break;
				// Without a load callback, poll until the sound can be played
				int streamId = soundPool.play(id, 0f, 0f, 0, 0, 1f);
				if (streamId > 0) {
					// The silent test stream is stopped at once.
					soundPool.stop(streamId);
					break;					
				}
				try {
					wait(10);
				} catch (InterruptedException ex) {
				}
			}
		}		
		
		return id;
	}
	@Keep
	public void SoundPause(int streamId) {
		soundPool.pause(streamId);
	}
	@Keep
	public void SoundPlay(int streamId, int loopCount) {		
		soundPool.setLoop(streamId, loopCount);
		soundPool.resume(streamId);
	}
	@Keep
	public void SoundSetFrequency(int streamId, float freq) {
		soundPool.setRate(streamId, freq);
	}
	@Keep
	public void SoundSetVolume(int streamId, float volume) {
		soundPool.setVolume(streamId, volume, volume);
	}
	@Keep
	public void SoundStop(int streamId) {
		soundPool.stop(streamId);
	}
	@Keep
	public void SoundUnload(int soundId) {
		soundPool.unload(soundId);
	}

	private native void NativeInitJNI();

	/**
	 * Wakes the SoundLoad call that waits for its sample once the pool reports it loaded.
	 */
	private static class SoundLoadListener implements SoundPool.OnLoadCompleteListener
	{
		final SoundPoolMgr mgr;
		SoundLoadListener(SoundPoolMgr theMgr)
		{
			mgr = theMgr;
		}
		static void install(SoundPoolMgr mgr)
		{
			mgr.soundPool.setOnLoadCompleteListener(new SoundLoadListener(mgr));
		}
		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
		{
			mgr.notifyWaiters();
		}
	}
}
