/*
 * Downloads a URL, passed as the first execute() argument, into the external storage Download
 * folder while a horizontal progress dialog shows the percentage. onPreExecute shows the dialog on
 * the UI thread, doInBackground streams the bytes and calls publishProgress, onProgressUpdate
 * moves the bar, and onPostExecute dismisses the dialog and shows a success or failure toast
 * chosen by the returned flag.
 */
package com.zallador.filedownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.zallador.deckmaster.R;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class DownloadFileAsync extends AsyncTask<String, String, Boolean> {

    private Context m_context;
    private ProgressDialog m_dialog;

    public DownloadFileAsync(Context context) {
        m_context = context;
    }

    @Override
    protected void onPreExecute() {
        m_dialog = new ProgressDialog(m_context);
        m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_dialog.setMessage(m_context.getString(R.string.board_25));
        m_dialog.show();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            HLog.info("Download File Path : " + params[0]);
            Thread.sleep(100);

            URL url = new URL(params[0]);
            URLConnection conn = url.openConnection();
            conn.connect();
            int lengthOfFile = conn.getContentLength();
            final String extension = BaseUtility.isNull(params[0]).substring(BaseUtility.isNull(params[0]).lastIndexOf(".") + 1, params[0].length());
            String dirPath = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdir();
            }

            Random rand = new Random();
            // The time in milliseconds plus a random 0 to 999 gives names like
            // deckmaster<millis>_417.pdf, so two downloads started in the same millisecond are
            // unlikely to collide.
            final String filePath = dirPath + "/deckmaster" + System.currentTimeMillis() + "_" + rand.nextInt(1000) + "." + extension;
            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];
            long total = 0;
            int count = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                // total is a long, so total * 100 cannot overflow on big files; after 51200 of
                // 204800 bytes this sends "25".
                publishProgress("progress", "" + (int)((total * 100) / lengthOfFile));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // Asks the media scanner to index the new file so other apps can find it.
            m_context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
        } catch (InterruptedException e) {
            HLog.info("Download Error : " + e.toString());
            return false;
        } catch (IOException e) {
            HLog.info("Download Error : " + e.toString());
            return false;
        } catch (Exception e) {
            HLog.info("Download Error : " + e.toString());
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only "progress" updates move the bar; the second value is the whole-number percentage.
        if (values[0].equals("progress")) {
            m_dialog.setProgress(Integer.parseInt(values[1]));
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        m_dialog.dismiss();
        if (result) {
            BaseUtility.showToast(m_context, m_context.getString(R.string.board_24));
        } else {
            BaseUtility.showToast(m_context, m_context.getString(R.string.board_26));
        }
    }
}
