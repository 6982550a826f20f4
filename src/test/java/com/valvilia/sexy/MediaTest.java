/*
 * Tests the media, sound, user-data, backup and social managers kept in SexyActivity's static
 * fields. Two extra shadows write to the shared static log: Pool records SoundPool stream calls,
 * and Files records the backup helper's native copies and whether UserDataMgr.nativeLock was held.
 * The managers outlive each test, so a test resets the fields it relies on and clears the log
 * before its expectations.
 */
package com.valvilia.sexy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.backup.BackupManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileDescriptor;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaTest.Pool.class, MediaTest.Files.class})
public class MediaTest {
	static List<String> log = new ArrayList<>();

	/** Records the stream calls Robolectric's pool drops; like Android's pool, plays no unloaded sample. */
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * Any id above zero plays as stream 5, the number the sound test's expected log uses.
		 */
		@Implementation protected int _play(int id, float l, float r, int p, int loop, float rate) { log.add("play " + id + " " + l + " " + r + " " + loop + " " + rate); return id > 0 ? 5 : 0; }
		@Implementation protected void pause(int s) { log.add("pause " + s); }
		@Implementation protected void resume(int s) { log.add("resume " + s); }
		@Implementation protected void stop(int s) { log.add("stop " + s); }
		@Implementation protected void setLoop(int s, int n) { log.add("loop " + s + " " + n); }
		@Implementation protected void setRate(int s, float f) { log.add("rate " + s + " " + f); }
		@Implementation protected void _setVolume(int s, float l, float r) { log.add("volume " + s + " " + l + " " + r); }
	}

	/** The backup helper's native file copy, which Robolectric leaves empty: records what it got and the lock. */
	@Implements(className = "android.app.backup.FileBackupHelperBase")
	public static class Files {
		/**
		 * Each entry is whether the lock was held, then the file keys or the restored path, as in
		 * "true[registry.bin, users/a.dat]".
		 */
		@Implementation protected static int performBackup_native(FileDescriptor o, long d, FileDescriptor n, String[] f, String[] k) { log.add(Thread.holdsLock(UserDataMgr.nativeLock) + Arrays.toString(k)); return 0; }
		@Implementation protected static int writeFile_native(long p, String f, long r) { log.add(Thread.holdsLock(UserDataMgr.nativeLock) + f); return 0; }
	}

	@Test
	public void musicPlaysTheLoadedFileAndReportsCompletion() throws Exception {
		// Every data source reports 3000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		SexyActivity.mediaPlayerMgr.players = null;
		SexyActivity a = EngineLog.launch();
		MediaPlayerMgr m = SexyActivity.mediaPlayerMgr;
		int slot = m.MusicLoad(File.createTempFile("mus", ".ogg").getPath(), 0, 0);
		MediaPlayer p = m.players[slot];
		ShadowMediaPlayer s = shadowOf(p);
		m.MusicPrepare(slot);
		m.MusicSetLooping(slot, true);
		m.MusicSetVolume(slot, 0.5f);
		m.MusicStart(slot);
		assertTrue(m.MusicIsPlaying(slot));
		m.MusicPause(slot);
		m.MusicSeekTo(slot, 1200);
		// Runs what the player posted to the main looper before state and position are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PAUSED, s.getState());
		assertEquals(1200, m.MusicGetPosition(slot));
		assertEquals(3000, m.MusicGetDuration(slot));
		assertTrue(p.isLooping());
		assertEquals(0.5f, s.getRightVolume(), 0);
		m.MusicStop(slot);
		assertEquals(STOPPED, s.getState());
		s.invokeCompletionListener();
		// Completion reaches the engine as NativeMusicNotifyComplete with the slot.
		assertTrue(EngineLog.await(a, "NativeMusicNotifyComplete " + slot));
		m.MusicFree(slot);
		assertEquals(END, s.getState());
		// A freed slot reads duration -1, the same as an unknown slot.
		assertEquals(-1, m.MusicGetDuration(slot));
	}

	@Test
	public void soundLoadsWakesOnLoadAndDrivesTheStream() throws Exception {
		SoundPoolMgr m = SexyActivity.soundPoolMgr;
		m.soundPool = null;
		m.SoundInit();
		SoundPool pool = m.soundPool;
		m.SoundInit();
		assertSame(pool, m.soundPool);
		new Thread(() -> {
			for (long end = System.nanoTime() + 3000000000L; System.nanoTime() < end;) {
				synchronized (m) {
					// notifyPathLoaded throws IllegalArgumentException until the pool was asked to
					// load the path. The thread therefore retries every 0.1 ms for up to three
					// seconds, holding m's monitor while it notifies.
					try { shadowOf(pool).notifyPathLoaded("a.ogg", true); return; } catch (IllegalArgumentException e) {}
				}
				java.util.concurrent.locks.LockSupport.parkNanos(100000);
			}
		}).start();
		long t = System.nanoTime();
		int id = m.SoundLoad("a.ogg", false);
		// Under 0.8 s, so SoundLoad must return soon after the load is reported.
		assertTrue(System.nanoTime() - t < 800000000L);
		log.clear();
		int chan = m.SoundCreateChannel(id, 0.5f, 2f, 3, true);
		m.SoundPlay(chan, 1);
		m.SoundSetVolume(chan, 0.25f);
		m.SoundSetFrequency(chan, 1.5f);
		m.SoundPause(chan);
		m.SoundStop(chan);
		// Creating the channel plays sample 1 as stream 5 (volume 0.5 both sides, loop 3, rate 2)
		// and pauses it. SoundPlay(chan, 1) sets loop 1 and resumes, and the later calls map one
		// to one.
		assertEquals(Arrays.asList("play 1 0.5 0.5 3 2.0", "pause 5", "loop 5 1", "resume 5", "volume 5 0.25 0.25",
				"rate 5 1.5", "pause 5", "stop 5"), log);
	}

	@Test
	public void userDataChangeScansThePathAndTellsBackup() {
		SexyActivity a = EngineLog.launch();
		SexyActivity.userDataMgr.NotifyDataChanged("/sdcard/shot.png", true);
		assertEquals(Collections.singleton("/sdcard/shot.png"), ShadowMediaScannerConnection.getSavedPaths());
		assertEquals(1, shadowOf(new BackupManager(a)).getDataChangedCount());
	}

	@Test
	public void backupHandsSavesToTheHelperUnderTheLock() throws Exception {
		SexyBackupAgent g = Robolectric.buildBackupAgent(SexyBackupAgent.class).create().get();
		File users = new File(g.getFilesDir(), "users");
		new File(users, "sub").mkdirs();
		new File(users, "a.dat").createNewFile();
		// registry.bin is listed though never created. The other entries are only the files
		// directly in users, not the sub directory, relative to the files dir.
		assertArrayEquals(new String[] {"registry.bin", "users/a.dat"}, g.getBackupFiles());
		ParcelFileDescriptor st = ParcelFileDescriptor.open(File.createTempFile("sta", ""), ParcelFileDescriptor.MODE_READ_WRITE);
		log.clear();
		g.onBackup(null, BackupDataOutputFactory.newInstance(), st);
		g.onRestore(BackupDataInputBuilder.newBuilder().addEntity(BackupDataEntity.create("userfiles:users/b.dat", "x")).build(), 1, st);
		// The restore key loses its "userfiles:" prefix and resolves under the files dir; both
		// native copies run while nativeLock is held.
		assertEquals(Arrays.asList("true[registry.bin, users/a.dat]", "true" + new File(users, "b.dat")), log);
	}

	@Test
	public void facebookAndGameServicesWithoutProviderDoNothing() {
		EngineLog.launch();
		FacebookMgr f = SexyActivity.facebookMgr;
		GameServMgr g = SexyActivity.gameServMgr;
		f.facebook = null;
		g.gameServ = null;
		// Without a provider, init returns false, and the other calls, plus anything they post to
		// the main looper, must not throw.
		assertFalse(f.FacebookInit("id", "fb", 1));
		assertFalse(g.GameServInit());
		f.FacebookLogin();
		f.FacebookLogout();
		f.FacebookPost("n", "c", "d", "l", "p");
		g.GameServLogin();
		g.GameServLogout();
		g.GameServRetrieveAchievements();
		g.GameServShowAchievements();
		g.GameServShowLeaderboard("b");
		g.GameServSubmitAchievement("a");
		g.GameServSubmitScore("b", 9);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void missingFilesUnknownIdsAndEmptyPathsAreRefused() throws Exception {
		SexyActivity a = EngineLog.launch();
		MediaPlayerMgr m = SexyActivity.mediaPlayerMgr;
		assertEquals(-1, m.MusicLoad("/no/such.ogg", 0, 0));
		MediaPlayer[] all = m.players;
		m.players = new MediaPlayer[] {new MediaPlayer()};
		// With the only slot taken, an existing file is refused too; the array is restored
		// afterwards.
		assertEquals(-1, m.MusicLoad(File.createTempFile("mus", "").getPath(), 0, 0));
		m.players = all;
		assertEquals(-1, m.MusicGetDuration(99));
		assertEquals(-1, m.MusicGetDuration(-1));
		// An unknown slot reads position 0 but duration -1, and MusicStart on it is ignored.
		assertEquals(0, m.MusicGetPosition(99));
		m.MusicStart(99);
		SoundPoolMgr s = SexyActivity.soundPoolMgr;
		s.soundPool = null;
		s.SoundInit();
		assertEquals(-1, s.SoundCreateChannel(-1, 1, 1, 0, false));
		SexyActivity.ownerClass = null;
		assertEquals(-1, s.SoundLoad("hit", true));
		SexyActivity.userDataMgr.NotifyDataChanged("", false);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		// An empty path with false reaches neither the scanner nor backup.
		assertEquals(0, shadowOf(new BackupManager(a)).getDataChangedCount());
	}
}
