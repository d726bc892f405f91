/*
 * Downloads the PDF at ShareData.downloadItem.url, saves it to external storage and hands it to an
 * outside viewer, then closes. onCreate calls downloadWithStoragePermission, which on API 23 and
 * up first requests write permission when it is missing. onRequestPermissionsResult then resumes
 * with downloadDocument, or finishes if permission is denied. downloadDocument shows a progress
 * dialog while fetching and, on success, writes the file, stores its path in ShareData.fileName
 * and launches the viewer.
 */
package com.cyriro;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.cyriro.data.ShareData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MyPdfViewActivity extends AppCompatActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        downloadWithStoragePermission();
    }

    public void downloadWithStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 32 must match the case in onRequestPermissionsResult, or the
                // download never resumes after the user answers.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32);

            } else {

                downloadDocument();
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            downloadDocument();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 32:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //resume tasks needing this permission
                    downloadDocument();
                } else {
                    finish();
                }
                break;
        }
    }

    private void downloadDocument() {
        // Final so the anonymous response handler can update and dismiss it from its callbacks.
        final ProgressDialog progress = ProgressDialog.show(context, getString(R.string.wait), getString(R.string.wait), true);
        progress.setMessage(getString(R.string.waitmag));
        progress.show();


        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ShareData.downloadItem.url, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(long position, long size) {
                super.onProgress(position, size);
                Log.d("", "position " + position);
                progress.setProgress((int) position);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                Log.d("", "onSuccess loading pdf  ");

                try {
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root, "iftaa");
                    // The folder is created if absent; the fixed name Read.pdf means each download
                    // overwrites the previous file.
                    myDir.mkdir();
                    File f = new File(myDir, "Read.pdf");
                    f.createNewFile();
                    // Try-with-resources closes the stream before the file is handed to a viewer.
                    try (OutputStream out = new FileOutputStream(f)) {
                        out.write(binaryData);
                    }

                    ShareData.fileName = f.getAbsolutePath();

                    Log.d("", "name :::: " + f.getAbsolutePath() + "/" + f.getName());

                    progress.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    // From API 24 the file goes out as a content URI from FileProvider, whose
                    // authority is the package name plus ".provider" and must match the manifest;
                    // the read flag lets the viewer open it. Older versions use a plain file URI
                    // with an explicit PDF type through a chooser.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri pdfUri = FileProvider.getUriForFile(
                                context,
                                getPackageName() + ".provider", f);
                        intent.setData(pdfUri);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
                        Intent target = Intent.createChooser(intent, "Open File");
                        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(target);
                    }


                    // Closes once the viewer is launched, so returning leads back past this empty
                    // screen.
                    finish();
                } catch (Exception e) {
                    progress.dismiss();
                    Log.d("", "excptiom e is   " + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable throwable) {
                progress.dismiss();
                Toast.makeText(context, getString(R.string.no_connection_try_later), Toast.LENGTH_LONG).show();
            }


        });
    }
}
