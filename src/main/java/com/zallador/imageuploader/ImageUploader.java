/*
 * Uploads an image given by content Uri to an S3 store through the AWS TransferUtility, and
 * reports the resulting URL or a failure to a registered listener. upload first calls
 * saveTempFile, which copies the Uri's bytes into a cache file and, for any type but GIF, decodes
 * it downsampled toward 720 px and re-encodes it as JPEG at quality 60. upload then rejects files
 * over 3 MiB, builds a key from the mode, date, time and a random number, and starts the transfer.
 * m_file, m_szExtension and m_szFileName are shared between these steps and the transfer
 * callbacks, so starting a second upload before the first completes overwrites the key that the
 * first one's completion callback reads.
 */
package com.zallador.imageuploader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.zallador.data.ProjectData;
import com.zallador.deckmaster.R;
import com.zallador.tools.HLog;
import com.zallador.utility.BaseUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

public class ImageUploader {
    /**
     * The file that upload sends: the re-encoded JPEG, or for GIFs the unchanged copy, both in the
     * cache directory.
     */
    private File m_file;
    private Context m_context;
    private TransferUtility m_transferUtility;
    /**
     * Object key of the current upload; the completion callback appends it to the base URL, and
     * every failure path resets it to null.
     */
    private String m_szFileName;
    /**
     * Taken from the Uri's MIME type, with jpeg as the fallback, and forced to jpeg after
     * re-encoding; it ends both the temp file name and the object key.
     */
    private String m_szExtension;
    /**
     * When null, completion and failure are not reported at all; only the size-limit toast still
     * appears.
     */
    private OnUploadListener m_uploadListener = null;

    /**
     * Selects the key prefix: signature/ for SIGNATURE and board/ for any other mode.
     */
    public enum UploadMode {
        SIGNATURE,
        BOARD;
    }

    public interface  OnUploadListener {
        void onUploadComplete(String szUrl);
        void onUploadFailure();
    }

    public ImageUploader(Context context) {
        m_context = context;

        BasicAWSCredentials credentials = new BasicAWSCredentials(
                ProjectData.getAmazonAk(m_context),
                ProjectData.getAmazonSk(m_context)
        );

        // The same client object is handed to the TransferUtility, so the endpoint and path-style
        // settings made on it below apply to its uploads.
        AmazonS3Client s3Client = new AmazonS3Client(credentials);
        m_transferUtility = TransferUtility.builder()
                .context(m_context)
                .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                .s3Client(s3Client)
                .build();
        // build() sets the configured region, which resets the endpoint: the store's address goes after it.
        s3Client.setEndpoint(ProjectData.getAmazonEndpoint(m_context));
        // Path-style access puts the bucket name in the URL path instead of the host name.
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
    }

    public void upload(Uri imageUri, UploadMode uploadMode) {
        if (m_transferUtility == null) {
            return;
        }

        // saveTempFile returns false after an I/O error, so a file left from an earlier upload is
        // not sent again. The listener has already been told of the failure.
        if (!saveTempFile(imageUri) || m_file == null) {
            return;
        }

        HLog.info("byte : " + m_file.length());
        // 3 * 1024 * 1024 is 3,145,728 bytes. The check runs on the file after re-encoding, so a
        // large original that shrinks below the limit still uploads.
        if ( 3 * 1024 * 1024 < m_file.length()) {
            BaseUtility.showToast(m_context, m_context.getString(R.string.upload_fail));
            if (m_uploadListener != null) {
                m_szFileName = null;
                m_uploadListener.onUploadFailure();
            }
        } else {
            try {
                Random random = new Random();
                Calendar calendar = Calendar.getInstance();
                m_szFileName = "";
                if ( uploadMode == UploadMode.SIGNATURE) {
                    m_szFileName += "signature/";
                } else {
                    m_szFileName += "board/";
                }
                // Key example: "board/<year>-3/zallador_<millis>_417.jpeg". The month is 1-based and
                // not zero-padded. The random 0–999 suffix separates uploads made in the same
                // millisecond.
                m_szFileName += calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "/zallador_" + System.currentTimeMillis() + "_" + random.nextInt(1000) + "." + m_szExtension;
                HLog.info("extension : " + m_szExtension);
                // This two-argument form uses the default bucket from the AWS configuration; the
                // returned observer reports state and progress for this one transfer.
                TransferObserver observer = m_transferUtility.upload(
                        m_szFileName,
                        m_file
                );

                observer.setTransferListener(new TransferListener() {

                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Other states are ignored here; the URL is the configured base plus the
                        // key as it stands in the field when completion arrives, passed through
                        // BaseUtility.isNull.
                        if (TransferState.COMPLETED == state) {
                            if (m_uploadListener != null) {
                                m_uploadListener.onUploadComplete(ProjectData.getAmazonUrl(m_context) + BaseUtility.isNull(m_szFileName));
                            }
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        // With total 2,000,000 and current 500,000 this gives 25.0, truncated to
                        // 25; the value feeds only the log line.
                        float percentage = (float)current / (float)total * 100;
                        int percentDone = (int)percentage;

                        HLog.info("ID:" + id + " bytesCurrent: " + current + " bytesTotal: " + total + " " + percentDone + "%");
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        if (m_uploadListener != null) {
                            HLog.info("Upload Error : " + ex.toString());
                            m_szFileName = null;
                            m_uploadListener.onUploadFailure();
                        }
                    }

                });
            } catch (Exception ex) {
                if (m_uploadListener != null) {
                    HLog.info("Upload Error : " + ex.toString());
                    m_szFileName = null;
                    m_uploadListener.onUploadFailure();
                }
            }
        }
    }

    public void setOnUploadListener(OnUploadListener listener) {
        m_uploadListener = listener;
    }

    /**
     * Returns false when there is no context or an IOException occurs while copying or
     * re-encoding; on success m_file holds the file to send and m_szExtension its extension.
     */
    private boolean saveTempFile(Uri uri) {
        if (m_context == null) {
            return false;
        }

        m_szExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(m_context.getContentResolver().getType(uri));
        if (BaseUtility.isEmpty(m_szExtension)) {
            m_szExtension = "jpeg";
        }

        ContentResolver resolver = m_context.getContentResolver();
        Random random = new Random();
        File tempFile;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = resolver.openInputStream(uri);
            // createTempFile puts its own random digits between prefix and suffix and appends the
            // extension without a dot, so the name ends in e.g. "jpeg" rather than ".jpeg".
            tempFile = File.createTempFile("zallador_" + System.currentTimeMillis() + "_" + random.nextInt(1000), m_szExtension, m_context.getCacheDir());
            outputStream = new FileOutputStream(tempFile, false);

            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();

            // 사이즈 줄이기
            if (BaseUtility.isEmpty(m_szExtension) || !m_szExtension.toLowerCase().equals("gif") ) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                options.inSampleSize = 1;
                BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);

                int nTargetSize = 720;

                // The side further from 720 (height on a tie) is integer-divided by 720, and the
                // largest power of two not above the quotient is taken. Example: width 3000,
                // height 4000 gives |3280| >= |2280|, so 4000/720 = 5, floor(log2 5) = 2 and
                // sample size 4, decoding to 750x1000. For width 400, height 500, the width is
                // picked, 400/720 = 0 and the result is 0, which BitmapFactory treats as 1.
                options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(((Math.abs(options.outHeight - nTargetSize) >= Math.abs(options.outWidth - nTargetSize)) ? options.outHeight : options.outWidth) / nTargetSize) / Math.log(2d)));
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                // An undecodable file becomes an IOException, so it takes the same failure path as
                // copy errors.
                if (bitmap == null) {
                    throw new IOException("cannot decode " + uri);
                }

                // Overwrites the temp file in place with the JPEG at quality 60.
                m_file = new File(tempFile.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream( m_file );
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.close();
                // The file now holds JPEG data, so the key gets the JPEG extension.
                m_szExtension = "jpeg";
            } else {
                // GIF bytes are sent exactly as copied and keep their gif extension.
                m_file = tempFile;
            }
        } catch (IOException e) {
            if (m_uploadListener != null) {
                HLog.info("Upload Error : " + e.toString());
                m_szFileName = null;
                m_uploadListener.onUploadFailure();
            }
            return false;
        } finally {
            // A close error reports a failure to the listener but does not change the method's
            // return value.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (m_uploadListener != null) {
                        HLog.info("Upload Error : " + e.toString());
                        m_szFileName = null;
                        m_uploadListener.onUploadFailure();
                    }
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    if (m_uploadListener != null) {
                        HLog.info("Upload Error : " + e.toString());
                        m_szFileName = null;
                        m_uploadListener.onUploadFailure();
                    }
                }
            }
        }

        return true;
    }
}
