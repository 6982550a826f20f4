/*
 * Manages up to 32 MediaPlayer instances in a slot array that native code addresses by index.
 * MusicLoad takes the lowest empty slot, sets a byte range of a file as the data source, and
 * returns the slot or -1. Every other call looks up the slot and does nothing, or returns a
 * default, when the slot is empty or out of range. Most player calls swallow
 * IllegalStateException, so a call made in the wrong player state has no effect. Native code is
 * expected to load, prepare, start, and finally free the slot for reuse; completion is reported
 * through the GL view's queue.
 */
package com.valvilia.sexy;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import proguard.annotation.Keep;

public class MediaPlayerMgr extends ActivityComponent {
	/**
	 * Created with 32 entries in AppInit and kept across later AppInit calls. findFreeSlot and
	 * getPlayer read it directly, so it must exist before any Music call.
	 */
	protected MediaPlayer[] players;

    @Override
    public void AppInit(SexyActivity activity) {
        super.AppInit(activity);
        NativeInitJNI();
        if (players == null) players = new MediaPlayer[32];
    }

    /**
     * Lowest empty index wins: with slots 0 and 2 in use it returns 1, and it returns -1 once all
     * 32 are taken.
     */
    public int findFreeSlot() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == null) return i;
        }
        return -1;
    }

    public MediaPlayer getPlayer(int slot) {
        // Bounds check: -1 or 32 gives null, which turns every Music call on that slot into a
        // no-op.
        if (slot >= 0 && slot < players.length) return players[slot];
        return null;
    }
	
	@Keep
	public int MusicGetDuration(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player != null) return player.getDuration();

		// -1 means no player; otherwise the value is whatever the player reports.
		return -1;
	}
	
	@Keep
	public int MusicGetPosition(int slot) {
        MediaPlayer player = getPlayer(slot);
		if (player != null) {
    		int value = player.getCurrentPosition();
    		// Zero or negative positions are reported as 0.
    		if (value > 0) return value;
		}

		return 0;
    }
	
	@Keep
	public void MusicFree(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		player.release();
		// Clearing the entry after release lets findFreeSlot hand the slot out again.
		players[slot] = null;
    }
	
	@Keep
	public boolean MusicIsPlaying(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return false;
		try {
			return player.isPlaying();
		} catch (final IllegalStateException ignored) {}

		return false;
    }
	
	/**
	 * offset and length select a region inside the file as the player's source. Any IOException
	 * returns -1 and leaves the slot empty.
	 */
	@Keep
	public int MusicLoad(String path, int offset, int length) {
	    final int slot = findFreeSlot();
		if (slot < 0) return -1;

		FileInputStream stream;
		FileDescriptor fileDesc;
		try {
	        stream = new FileInputStream(path);
	        fileDesc = stream.getFD();

	        MediaPlayer player = new MediaPlayer();
	        try {
	            player.setDataSource(fileDesc, offset, length);
	        } catch (final IOException e) {
	            player.release();
	            stream.close();
	            throw e;
	        }
	        // MediaPlayer keeps its own copy of the descriptor once setDataSource returns, so the
	        // stream can be closed here.
	        stream.close();

	        // The slot is taken only after the data source is set, so a failed load never occupies
	        // it.
	        players[slot] = player;

	        // The final slot is captured, and completion is queued on glView with that number
	        // rather than handled on the player's callback thread.
	        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {
                    mActivity.glView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            onMusicCompleted(slot);
                        }
                    });
	            }
	        });

	    	return slot;

	    } catch (final IOException ignored) {}

		return -1;
    }
	
	@Keep
	public void MusicPause(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		try {
			player.pause();
		} catch (final IllegalStateException ignored) {}
    }
	
	@Keep
	public void MusicPrepare(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		// prepare blocks until the player is ready. Its state and I/O errors are ignored, so the
		// caller gets no signal when it fails.
		try {
			player.prepare();
		} catch (IllegalStateException | IOException ignored) {}
    }
	
	@Keep
	public void MusicSeekTo(int slot, int pos) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		try {
			player.seekTo(pos);
		} catch (final IllegalStateException ignored) {}
    }
	
	@Keep
	public void MusicSetLooping(int slot, boolean loop) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		// Not wrapped in a try, unlike start, pause, stop and seek.
		player.setLooping(loop);
    }
	
	@Keep
	public void MusicSetVolume(int slot, float vol) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		// The same value is applied to the left and right channels.
		player.setVolume(vol, vol);
    }
	
	@Keep
	public void MusicStart(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		try {
			player.start();
		} catch (final IllegalStateException ignored) {}
    }
	
	@Keep
	public void MusicStop(int slot) {
		MediaPlayer player = getPlayer(slot);
		if (player == null) return;
		try {
			player.stop();
		} catch (final IllegalStateException ignored) {}
    }
	
	/**
	 * Called from the runnable queued on glView, passing the slot of the finished player.
	 */
	static void onMusicCompleted(int slot) {
        NativeMusicNotifyComplete(slot);
    }
	
	private native void NativeInitJNI();
	private native static void NativeMusicNotifyComplete(int slot);
}
