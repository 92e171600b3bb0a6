/*
 * Checks DefectMgrImpl.uploadAttachment from call to reply: the file at the given path is sent as
 * a multipart request to defect/uploadAttachmentFile, and the parsed UploadAttachmentRet reaches
 * the test handler. Before each test the StubServer's host and port are stored as the app KPI
 * address, and the upload URL is read back from that setting. The server keeps each request body,
 * so the tests check the JSON info part (business id and a digits-only file name with the right
 * extension) and the file part. A missing file makes the call return false, and an empty reply
 * from a ReplyServer still ends in a result.
 */
package com.altania.wapp.business.defect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.business.testing.ReplyServer;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.StubServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The attachment upload of the defect screens against the stand-in at the "710"
 * address: one photo goes as a file part named as a picture, several photos as one zip.
 */
@RunWith(RobolectricTestRunner.class)
public class DefectUploadTest {
    /**
     * Records requests by path and lets the test wait until a condition holds.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * A second server, used only where the upload has to get an empty reply.
     */
    @Rule
    public final ReplyServer replies = new ReplyServer();

    /**
     * The last message object handed to the handler; the tests wait on its type.
     */
    private Object reply;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply = msg.obj;
        }
    };

    @Before
    public void kpiAddress() {
        // as the login stores push/getAppkpiIp's answer
        String[] hostPort = server.address().split(":");
        // The address is split on the colon into the host and port that setXmppAppKpiIp takes
        // separately.
        LocalData.getInstance().setXmppAppKpiIp(hostPort[0], hostPort[1]);
    }

    @Test
    public void aPhotoIsUploadedAsAFilePartOfTheDefect() throws Exception {
        File photo = File.createTempFile("defect", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A short byte header whose readable tail, JFIF, is later looked for in the request
            // body to prove the file content was sent.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 'J', 'F', 'I', 'F'});
        }
        // true means the upload was started; its outcome comes through the handler.
        assertTrue(DefectMgrImpl.getInstance().uploadAttachment(handler,
                LocalData.getInstance().getXmppAppKpiIp(""), "DF-2001", photo.getAbsolutePath(), ""));
        // Waits for the reply to reach the handler before reading what the server received.
        server.idleUntil(() -> reply instanceof UploadAttachmentRet);
        assertEquals(ServerRet.OK, ((UploadAttachmentRet) reply).getRetCode());
        String body = server.requestsTo("defect/uploadAttachmentFile").get(0).body;
        assertTrue(body, body.contains("name=\"info\""));
        assertTrue(body, body.contains("\"businessId\":\"DF-2001\""));
        // The name sent in the info part is digits with the photo's extension, not the local
        // temporary name.
        assertTrue(body, body.matches("(?s).*\"fileName\":\"\\d+\\.jpg\".*"));
        // The file part, by contrast, keeps the local file's own name.
        assertTrue(body, body.contains("name=\"file\"; filename=\"" + photo.getName() + "\""));
        assertTrue(body, body.contains("JFIF"));
    }

    @Test
    public void aPhotoThatIsGoneIsNotUploadedAndLeavesNoDirectory() throws Exception {
        File photo = File.createTempFile("defect", ".jpg");
        // Deleted so that the path points at nothing.
        assertTrue(photo.delete());
        // A file that is gone is refused with false at once.
        assertFalse(DefectMgrImpl.getInstance().uploadAttachment(handler,
                LocalData.getInstance().getXmppAppKpiIp(""), "DF-2001", photo.getAbsolutePath(), ""));
        // The attempt leaves nothing behind at that path, neither the file nor a directory.
        assertFalse(photo.exists());
        // No upload request reaches the server either.
        assertTrue(server.requestsTo("defect/uploadAttachmentFile").isEmpty());
    }

    @Test
    public void severalPhotosGoAsOneZipNamedAsAZip() throws Exception {
        // A .zip path gets a .zip name in the info part, so the extension follows the path given.
        File zip = File.createTempFile("1765933200000_img", ".zip");
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(new byte[] {'P', 'K', 3, 4});
        }
        assertTrue(DefectMgrImpl.getInstance().uploadAttachment(handler,
                LocalData.getInstance().getXmppAppKpiIp(""), "DF-2001", zip.getAbsolutePath(), ""));
        server.idleUntil(() -> reply instanceof UploadAttachmentRet);
        String body = server.requestsTo("defect/uploadAttachmentFile").get(0).body;
        assertTrue(body, body.matches("(?s).*\"fileName\":\"\\d+\\.zip\".*"));
        assertTrue(body, body.contains("filename=\"" + zip.getName() + "\""));
    }

    @Test
    public void anEmptyReplyToTheUploadStillReachesTheCaller() throws Exception {
        File photo = File.createTempFile("defect", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 'J', 'F', 'I', 'F'});
        }
        // An empty body from this server, whose URL is passed in place of the KPI address for this
        // call.
        replies.answer("");
        assertTrue(DefectMgrImpl.getInstance().uploadAttachment(handler, replies.url(), "DF-2001",
                photo.getAbsolutePath(), ""));
        server.idleUntil(() -> reply instanceof UploadAttachmentRet);
        // The empty reply comes back as ILLEGAL_STATE_EXCEPTION, so the caller still gets a
        // result.
        assertEquals(ServerRet.ILLEGAL_STATE_EXCEPTION, ((UploadAttachmentRet) reply).getRetCode());
    }
}
