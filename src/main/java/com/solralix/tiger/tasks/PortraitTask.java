/*
 * Uploads an image file as a portrait and then links the uploaded file to a record chosen by a use
 * flag. UploadPortraitTask fingerprints the file and asks queryUploadInfo where and whether to
 * upload. It streams the bytes over a socket with uploadFile, confirms the transfer with
 * notifyUploadOver, and finally calls commit. A waiting dialog is shown from onPreExecute when a
 * context is given. onPostExecute dismisses it and tells the listener about success, the server
 * file id and the local path.
 */
package com.solralix.tiger.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solralix.tiger.SolraLixTigerApp;
import com.solralix.tiger.R;
import com.solralix.tiger.entity.BeibeiBase;
import com.solralix.tiger.entity.UploadInfo;
import com.solralix.tiger.entity.XFile;
import com.solralix.tiger.http.Constants;
import com.solralix.tiger.http.ServerStub;
import com.solralix.tiger.upload.FileUploadService;
import com.solralix.tiger.upload.UploadUtils;
import com.solralix.tiger.utils.DialogUtils;
import com.solralix.tiger.utils.SelectedImageUtils;
import com.solralix.tiger.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;

public class PortraitTask {
    private static final String LOGTAG = "portraitup";
    /**
     * Files are copied in chunks of at most 4096 bytes.
     */
    private final static int BLOCK_MAX = 1024 * 4;

    /**
     * The flags pick commit's request: 0 goes to updateHeadface, 1 to EditQunInfo and 2 to
     * REG_ADDPICLAST. Flag 3 matches no branch, so commit returns true without sending anything.
     */
    public static final int USE_UNCERTAIN = 0;
    public static final int USE_HAREM_ICON = 1;
    public static final int USE_FIRST_PIC = 2;
    public static final int USE_HAREM_ICON_FORCREATE = 3;

    /**
     * Copies the file from startOffset to its end into out, and returns false only when a read or
     * write throws an IOException. out is left open for the caller to close. Example: a 10000-byte
     * file sent from offset 0 goes out as 4096, 4096 and then 1808 bytes.
     */
    public static boolean uploadFile(OutputStream out,
                                     final java.io.File from,
                                     long startOffset) {
        long fileSize = 0;
        RandomAccessFile inStream = null;

        try {
            inStream = new RandomAccessFile(from, "r");
            fileSize = inStream.length();
            if (startOffset > 0) {
                inStream.seek(startOffset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rb = 0;
        long remain = 0;
        byte[] mbuf = new byte[BLOCK_MAX];
        boolean isok = true;

        while (isok) {
            // remain is the count of bytes still to send. Once the offset reaches the file size,
            // rb drops to zero or below and the loop ends.
            remain = fileSize - startOffset;
            rb = remain > BLOCK_MAX ? BLOCK_MAX : (int) remain;
            if (rb <= 0) {
                break; /* 文件已经传完 */
            }

            try {
                inStream.read(mbuf, 0, rb);
                startOffset += rb;
                out.write(mbuf, 0, rb);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            if (inStream != null) {
                inStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static class UploadPortraitTask extends AsyncTask<String, String, Boolean> {
        /**
         * mid is passed to the listener even when the task fails. If the failure comes before mid
         * is set, the listener receives null.
         */
        private String mid;
        private Context context;
        private String[] strings;
        private String path;
        private Dialog waiting;
        private SelectedImageUtils.UploadImageListener l;
        private int useflag = USE_HAREM_ICON;

        /**
         * strings carries extra ids for commit. With use 1, strings[0] is sent as qid, so it must
         * then hold at least one element.
         */
        public UploadPortraitTask(Context context, String fullpath, int use, SelectedImageUtils.UploadImageListener l, String... strings) {
            this.context = context;
            this.l = l;
            this.path = fullpath;
            this.useflag = use;
            this.strings = strings;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            java.io.File file = new java.io.File(path);

            FileUploadService.addFeedback("portrait path:" + path, " ");
            String sha1 = UploadUtils.computeSha1(file);
            // This XFile description, whose fingerprint comes from computeSha1 on the file, is
            // passed to queryUploadInfo, openUploadStream and notifyUploadOver.
            XFile portrait = new XFile();
            portrait.setFingerprint(sha1);
            portrait.setFileName("portrait");
            portrait.setSuffix("jpg");
            portrait.setSize(file.length());
            portrait.setTimeStamp(System.currentTimeMillis());
            portrait.setUsage(XFile.USE_AS_PORTRAIT);

            UploadInfo info = UploadUtils.queryUploadInfo(portrait);
            // A null reply fails the task before any socket is opened.
            if (info == null) {
                return false;
            }

            // the file is already on the server, only the commit is needed
            if (info.getStatus() == 1 ||
                    info.getStatus() == 2) {
                mid = info.getNetFID();
                return commit();
            }

            // Statuses 5 and -3 fail the task. Any status not handled above goes on to a real
            // upload.
            if (info.getStatus() == 5) {
                return false;
            }

            if (info.getStatus() == -3) {
                return false;
            }

            // The id is stored before the bytes are sent, so the listener still receives it if a
            // later step fails.
            mid = info.getNetFID();

            String serverIp = info.getServerIP();
            if (null == serverIp) {
                return false;
            }

            Logger.debug(LOGTAG, "protrait" + " server:" + serverIp);

            Socket socket = UploadUtils.openSocket(info);
            if (null == socket) {
                return false;
            }
            // Both this call and uploadFile start at offset 0, so the stream and the copied bytes
            // begin at the same point.
            OutputStream out = UploadUtils.openUploadStream(socket, portrait, info, 0);
            if (out == null) {
                return false;
            }

            if (!uploadFile(out, file, 0)) {
                Logger.debug(LOGTAG, "protrait" + " upload failed");
                return false;
            }

            // Reads one reply of up to 256 bytes only for logging, then closes the stream and the
            // socket. An IOException here is only logged and does not fail the task, which still
            // notifies the server.
            try {
                long blockDelta = System.currentTimeMillis();
                InputStream in = socket.getInputStream();
                byte[] buf = new byte[256];
                in.read(buf, 0, 256);
                String statusLine = new String(buf);
                Logger.debug(LOGTAG, "socket resp2:" + statusLine);
                out.close();
                socket.close();
                blockDelta = System.currentTimeMillis() - blockDelta;
                Logger.debug(LOGTAG, "socketclose:" + blockDelta + "ms");
            } catch (IOException e) {
                Logger.debug(LOGTAG, "socket read exception");
                e.printStackTrace();
            }

            // Only a 200 from the completion notice lets the task go on to commit.
            int status = UploadUtils.notifyUploadOver(info, portrait);
            Logger.debug(LOGTAG, "protrait end ret:" + status);
            if (status != 200) {
                return false;
            }
            Logger.debug(LOGTAG, "protrait success");
            return commit();
        }

        /**
         * Sends the request chosen by useflag. It returns false when the reply is null or its
         * status is not 200, and true for a flag that has no branch.
         */
        private boolean commit() {
            if (useflag == USE_FIRST_PIC) {
                HashMap<String, String> paras = new HashMap<String, String>();
                String url = Constants.REG_ADDPICLAST;
                paras.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
                paras.put("token", "" + SolraLixTigerApp.getInstance().getToken());
                paras.put("mids", "" + mid);
                paras.put("isreg", "1");

                String strRequest = ServerStub.StrRequest(ServerStub.buildURL(paras, url));
                BeibeiBase<Object> messageBean = BeibeiBase.getMessage(strRequest);
                if (messageBean == null ||
                        messageBean.status != 200) {
                    return false;
                }
            } else if (useflag == USE_HAREM_ICON) {
                String url = Constants.EditQunInfo;
                HashMap<String, String> upParas = new HashMap<String, String>();
                upParas.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
                upParas.put("mid", mid);
                upParas.put("qid", strings[0]);
                String strRequest2 = ServerStub.StrRequest(ServerStub.buildURL(upParas, url));

                BeibeiBase<Object> messageBean2 = BeibeiBase.getMessage(strRequest2);
                if (messageBean2 == null ||
                        messageBean2.status != 200) {
                    return false;
                }
            } else if (useflag == USE_UNCERTAIN) {
                String url = Constants.updateHeadface;
                HashMap<String, String> upParas = new HashMap<String, String>();
                upParas.put("uid", String.valueOf(SolraLixTigerApp.getInstance().getMuid()));
                upParas.put("mid", mid);

                upParas.put("token", "" + SolraLixTigerApp.getInstance().getToken());

                String strRequest2 = ServerStub.StrRequest(ServerStub.buildURL(upParas, url));

                BeibeiBase<Object> messageBean = BeibeiBase.getMessage(strRequest2);

                if (messageBean == null || messageBean.status != 200) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (l!=null) {
                l.uploadEnd(result,mid,path);
            }
            if (waiting != null && waiting.isShowing()) {
                waiting.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a context no dialog is made, and waiting stays null, so onPostExecute skips
            // the dismiss.
            if (context != null) {
                waiting = DialogUtils.createProgressDialog(context, context.getString(R.string.prompt), context.getString(R.string.waiting));
                waiting.show();
            }
        }

    }
}
