/*
 * Exercises UploadUtils' socket upload steps and FileUploadService against the local backend and
 * its upload server. The helper voice builds an XFile from a temp file with its size, SHA-1
 * fingerprint, suffix and title. The tests feed it through the steps in the order the upload
 * needs: query the upload info, ask how many bytes the server holds, open a socket and an upload
 * stream at an offset, write, then notify the end. Other tests store an entry and its file row in
 * LocalDbManager and start the service on wifi. They check three things: the service resumes a
 * partly sent file, its thread ends without error when the service is stopped mid-send, and a
 * half-sent file is refused at the end.
 */
package com.solralix.tiger.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import backend.LocalBackend;
import com.solralix.tiger.EventSeed;
import com.solralix.tiger.Host;
import com.google.gson.JsonObject;
import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.database.LocalDbManager;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.UploadZipai;
import com.solralix.tiger.entity.XFile;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The socket upload protocol of the background upload, against the upload server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UploadUtilsTest {
    @BeforeClass
    public static void backend() {
        LocalBackend.start();
    }

    private static XFile voice(File f) {
        // 400 is the second constructor argument, and the remaining fields are set from the file
        // itself.
        XFile x = new XFile(Uri.fromFile(f), 400);
        x.setSize(f.length());
        // The fingerprint is the SHA-1 of the file's bytes, so a second voice(f) on the same file
        // carries the same fingerprint as the first and can be matched to the earlier upload.
        x.setFingerprint(UploadUtils.computeSha1(f));
        // amr is the default suffix here; the resume test changes it afterwards.
        x.setSuffix("amr");
        x.setTitle(f.getName());
        return x;
    }

    @Test
    public void fileIsStreamedResumedAndFinished() throws Exception {
        EventSeed.register("j53@mail.example", "j53");
        EventSeed.login(new Host(), "j53@mail.example");
        File f = File.createTempFile("voice", ".amr");
        // The content is the 6 bytes "#!AMR\n" followed by 16 digits and letters, so the file is
        // 22 bytes long.
        Files.write(f.toPath(), "#!AMR\n0123456789abcdef".getBytes("UTF-8"));
        XFile x = voice(f);

        UploadInfo info = UploadUtils.queryUploadInfo(x);
        // A file not seen before gets status 3, and the server reports that it holds 0 bytes of
        // it.
        assertEquals(3, info.getStatus());
        assertEquals(0, UploadUtils.queryUploadedBytes(info, "amr"));
        Socket socket = UploadUtils.openSocket(info);
        assertNotNull(socket);
        // The stream opens at offset 0, so the whole file is written in one go.
        OutputStream out = UploadUtils.openUploadStream(socket, x, info, 0);
        out.write(Files.readAllBytes(f.toPath()));
        out.flush();
        // Reading the server's reply before closing waits until the server has taken the bytes, so
        // the next byte count sees them.
        socket.getInputStream().read(new byte[256]);
        socket.close();
        // After the write the server holds f.length() bytes, 22 here, and the end notice returns
        // 200.
        assertEquals((int) f.length(), UploadUtils.queryUploadedBytes(info, "amr"));
        assertEquals(200, UploadUtils.notifyUploadOver(info, x));
        // the same bytes again: the server already holds them and nothing is sent
        assertEquals(1, UploadUtils.queryUploadInfo(voice(f)).getStatus());
    }

    @Test
    public void interruptedUploadResumesWhereTheServerStopped() throws Exception {
        EventSeed.register("j53r@mail.example", "j53r");
        Host host = new Host();
        EventSeed.login(host, "j53r@mail.example");
        File f = File.createTempFile("resume", ".3gp");
        Files.write(f.toPath(), "#!AMR\nthe voice of the contest".getBytes("UTF-8"));
        XFile x = voice(f);
        // The suffix is set to 3ga after voice, so the fingerprint still comes from the file while
        // the upload carries the other suffix.
        x.setSuffix("3ga");
        UploadZipai entry = new UploadZipai();
        // The entry belongs to aid 2, the same activity the loop below polls.
        entry.setType(7);
        entry.aid = "2";
        entry.describe = "续传";
        LocalDbManager db = LocalDbManager.getInstance();
        // The id that insertZipai returns is passed to saveFile, which ties the file row to this
        // entry.
        db.saveFile(x, db.insertZipai(entry));
        // an earlier run sent a few bytes and stopped: the row holds the server and state 4
        UploadInfo info = UploadUtils.queryUploadInfo(x);
        Socket socket = UploadUtils.openSocket(info);
        // Only the first 5 bytes, #!AMR, are sent before the socket closes.
        UploadUtils.openUploadStream(socket, x, info, 0).write("#!AMR".getBytes("UTF-8"));
        socket.close();
        // Storing the upload info and then state 4 on the row makes the service pick up this
        // partly sent upload instead of starting a fresh one.
        db.updateFileUploadInfo("UpT", x, info);
        db.updateFileState("UpT", x, 4);
        EventSeed.wifi();
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), FileUploadService.class));
        JsonObject entries = null;
        // The loop polls at most 20 times, running the host once per round, until the activity
        // detail's attachment reports can as 3.
        for (int i = 0; i < 20 && (entries == null || entries.get("can").getAsInt() != 3); i++) {
            host.run(1);
            entries = EventSeed.get("/activity/getACDetailInfo.json", "uid", SolraLixTigerApp.getInstance().getMuid(), "aid", 2)
                    .getAsJsonObject("attachment");
        }
        assertEquals(3, entries.get("can").getAsInt());
        // Once the service has finished, the same bytes get status 1, as at the end of the first
        // test.
        assertEquals(1, UploadUtils.queryUploadInfo(voice(f)).getStatus());
    }

    @Test
    public void uploadThreadEndsWhenTheServiceIsDestroyed() throws Exception {
        EventSeed.register("j53d@mail.example", "j53d");
        Host host = new Host();
        EventSeed.login(host, "j53d@mail.example");
        File f = File.createTempFile("long", ".3gp");
        // 16 MiB of random bytes keeps the send going long enough to stop the service
        // mid-transfer, and the fixed seed 53 makes the content the same on every run.
        byte[] voice = new byte[16 * 1024 * 1024];
        new java.util.Random(53).nextBytes(voice);
        Files.write(f.toPath(), voice);
        XFile x = voice(f);
        UploadZipai entry = new UploadZipai();
        entry.setType(7);
        entry.aid = "2";
        LocalDbManager db = LocalDbManager.getInstance();
        db.saveFile(x, db.insertZipai(entry));
        EventSeed.wifi();
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), FileUploadService.class));
        host.run(0.1);
        FileUploadService service = (FileUploadService) host.service(FileUploadService.class);
        // The upload thread is read from the service's uploadThread field by reflection so the
        // test can watch it end.
        Thread upload = org.robolectric.util.ReflectionHelpers.getField(service, "uploadThread");
        Throwable[] crash = new Throwable[1];
        // Any exception that escapes the thread is stored in crash instead of being lost, so the
        // test can assert that none occurred.
        upload.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        // outputStream becomes non-null once the service has opened its stream, so stopping after
        // this point cuts into a send in progress.
        while (service.outputStream == null) {
            Thread.sleep(1);
        }
        // the system ends the service while the file is still being sent
        RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), FileUploadService.class));
        host.run(0.1);
        // join waits up to 10 seconds for the thread to end before its state is checked.
        upload.join(10000);
        assertEquals(null, crash[0]);
        assertEquals(false, upload.isAlive());
        // The cut-off upload is left at status 4, the same status the half-sent file in the last
        // test gets.
        assertEquals(4, UploadUtils.queryUploadInfo(voice(f)).getStatus());
    }

    @Test
    public void unfinishedFileIsRefusedAtTheEnd() throws Exception {
        EventSeed.register("j53b@mail.example", "j53b");
        EventSeed.login(new Host(), "j53b@mail.example");
        File f = File.createTempFile("half", ".amr");
        Files.write(f.toPath(), "#!AMR\nonly half arrives".getBytes("UTF-8"));
        XFile x = voice(f);
        UploadInfo info = UploadUtils.queryUploadInfo(x);
        Socket socket = UploadUtils.openSocket(info);
        // Only the first 2 bytes of the 23-byte file are sent before the socket closes.
        UploadUtils.openUploadStream(socket, x, info, 0).write(new byte[] { '#', '!' });
        socket.close();
        assertEquals(4, UploadUtils.queryUploadInfo(voice(f)).getStatus());
        // The end notice for this partial upload returns 510, where a complete upload got 200.
        assertEquals(510, UploadUtils.notifyUploadOver(info, x));
    }
}
