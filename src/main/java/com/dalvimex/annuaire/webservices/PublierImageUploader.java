/*
 * Sends a publication form, made of business details, location and activity ids, coordinates and
 * an optional photo, to the server as a multipart POST from a background task, with a progress
 * dialog shown meanwhile. The photo comes from a picker or camera intent started by startIntent,
 * which first picks a fresh temp file name on external storage and asks the other app to write the
 * image there. When the activity gets its result, the caller passes the result code to upload,
 * which rebuilds the path from that same name. The activity and the temp file name are static, so
 * all instances share them and the latest constructor or startIntent call wins. Subclasses receive
 * the server reply through treatResult.
 */
package com.dalvimex.annuaire.webservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.dalvimex.annuaire.R;
import com.dalvimex.annuaire.utils.MyToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Classe PublierImageUploader
 */

public abstract class PublierImageUploader {

    /**
     * Set by the constructor and used by the task, the intents and the static path helpers, so an
     * instance must be built before getRealPathFromURI or getPath is called.
     */
    public static Activity context;

    /**
     * Form values stored as strings by upload and read later by the background task.
     */
    String raisonSociale, mail, tel, fax, adresse, site, desc, idGouv, idDelg, idLoc,
            idActivite, idSSActivite, lat, longi;
    /**
     * A bare file name relative to the external storage root, not a full path; startIntent writes
     * it and upload and getTempFile read it.
     */
    public static String TEMP_PHOTO_FILE;// Nom fichier temp pour chaque upload
    /**
     * Each request code both selects the intent in startIntent and is passed to
     * startActivityForResult, so the activity's result handler can tell the two sources apart.
     */
    public static final int CHOOSE_PICTURE_REQUEST = 3;
    public static final int TAKE_PICTURE_REQUEST = 4;

    public PublierImageUploader(Activity context) {
        PublierImageUploader.context = context;
    }

    private String selectedPath;

    /**
     * Turns every argument into a string by concatenation, so a null text becomes "null" and a
     * latitude of 36.8 becomes "36.8"; the reply reaches the caller later through treatResult, not
     * through the return value.
     */
    public String upload(int resultCode, String raisonSociale, String mail, String tel, String fax, String adresse, String site, String desc, int idGouv, int idDelg, int idLoc, int idActivite, int idSSActivite, double lat, double longi) {
        this.raisonSociale = "" + raisonSociale;
        this.mail = "" + mail;
        this.tel = "" + tel;
        this.fax = "" + fax;
        this.adresse = "" + adresse;
        this.site = "" + site;
        this.desc = "" + desc;
        this.idGouv = "" + idGouv;
        this.idDelg = "" + idDelg;
        this.idLoc = "" + idLoc;
        this.idActivite = "" + idActivite;
        this.idSSActivite = "" + idSSActivite;
        this.lat = "" + lat;
        this.longi = "" + longi;

        // selectedPath is set only on RESULT_OK with a name built by startIntent; otherwise it
        // is null and no photo is sent.
        selectedPath = null;
        // A name built by startIntent is always longer than five characters, so this test passes
        // whenever a picture request ended with RESULT_OK.
        if (resultCode == Activity.RESULT_OK && (TEMP_PHOTO_FILE != null) && TEMP_PHOTO_FILE.length() > 5) {
            selectedPath = Environment.getExternalStorageDirectory() + "/" + TEMP_PHOTO_FILE;
        }

        // 1.éxécuter la tache pour envoyer au serveure les données y compris la photo.
        HttpMultipartPost post = new HttpMultipartPost();
        // The argument is ignored by doInBackground; the task reads its inputs from the outer
        // instance's fields instead.
        post.execute("");

        return null;
    }

    // ---------------------------------------------------------------------

    /**
     * Upload image to server Using AsyncTask
     */
    private class HttpMultipartPost extends AsyncTask<String, Integer, String> {
        /**
         * Dialog shown while the POST runs; the entity and client are kept as fields so
         * doInBackground can release them in its cleanup steps.
         */
        Dialog myProgressDialog;
        HttpEntity resEntity;
        HttpClient httpClient;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the upload; the dialog cannot be cancelled by the user
            // and is shown only while the activity is still alive.
            myProgressDialog = new Dialog(context, R.style.progress_dialog);
            myProgressDialog.setContentView(R.layout.progress_dialog);

            myProgressDialog.setCancelable(false);

            if (!context.isFinishing())
                myProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(context.getResources().getString(R.string.LINKGETPUBLISH));
            // Stays "-1" when the request throws before a body is read or when the response has no
            // entity, so treatResult must handle that value.
            String serverResponse = "-1";
            try {
                // The listener ignores the byte counts it receives, and onProgressUpdate below is
                // empty, so the dialog shows no progress figure.
                CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                        new CustomMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                            }
                        });

                // The photo is optional: the logo part goes in only when one was chosen.
                if (selectedPath != null)
                    multipartContent.addPart("logo", new FileBody(new File(selectedPath)));
                // type=1 and the API key from resources go with every upload; free-text fields are
                // encoded as UTF-8 so accented characters survive, while ids and coordinates are
                // plain numbers.
                multipartContent.addPart("type", new StringBody("1"));
                multipartContent.addPart("apikey", new StringBody(context.getResources().getString(R.string.ws_apikey)));
                multipartContent.addPart("raison_social", new StringBody(raisonSociale, Charset.forName("UTF-8")));
                multipartContent.addPart("email", new StringBody(mail, Charset.forName("UTF-8")));
                multipartContent.addPart("tel1", new StringBody(tel, Charset.forName("UTF-8")));
                multipartContent.addPart("fax", new StringBody(fax, Charset.forName("UTF-8")));
                multipartContent.addPart("adresse", new StringBody(adresse, Charset.forName("UTF-8")));
                multipartContent.addPart("siteweb", new StringBody(site, Charset.forName("UTF-8")));
                multipartContent.addPart("description", new StringBody(desc, Charset.forName("UTF-8")));
                multipartContent.addPart("gouvernorat_id", new StringBody(idGouv));
                multipartContent.addPart("delegation_id", new StringBody(idDelg));
                multipartContent.addPart("localite_id", new StringBody(idLoc));
                multipartContent.addPart("activite_id", new StringBody(idActivite));
                multipartContent.addPart("sousactivite_id", new StringBody(idSSActivite));
                multipartContent.addPart("latitude", new StringBody(lat));
                multipartContent.addPart("longitude", new StringBody(longi));

                httpPost.setEntity(multipartContent);
                HttpResponse response = httpClient.execute(httpPost, localContext);
                resEntity = response.getEntity();
                if (resEntity != null) {
                    // The body is read before consumeContent, which releases the response stream.
                    serverResponse = EntityUtils.toString(resEntity);
                }
                if (resEntity != null) {
                    resEntity.consumeContent();
                }
            } catch (Exception e) {
                // Failures are only printed; the task still returns normally so onPostExecute runs
                // and the dialog is dismissed.
                System.out.println(e);
            } finally {
                // Release the connections
                httpClient.getConnectionManager().shutdown();
            }
            return serverResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Back on the UI thread, treatResult is called even when the activity is finishing and
            // the dialog was left alone.
            if (!context.isFinishing())
                myProgressDialog.dismiss();

            treatResult(result);
        }

    }// End of AsyncTask

    /**
     * Receives the raw server body, or "-1" on failure, on the UI thread.
     */
    public abstract void treatResult(String response);

    // ---------------------------------------------------------------------
    // 2- Prendre la Photo

    public void startIntent(int requestCode) {
        // Each picture request first makes a time-based temp name, such as
        // temp_photo_publ_<millis>.jpg, and creates that empty file through getTempUri before
        // handing its URI to the other app as EXTRA_OUTPUT with square crop extras; any other code
        // does nothing and leaves the previous name in place.
        switch (requestCode) {
            case CHOOSE_PICTURE_REQUEST:
                TEMP_PHOTO_FILE = "temp_photo_publ_" + System.currentTimeMillis() + ".jpg";
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");
                photoPickerIntent.putExtra("crop", "true");
                photoPickerIntent.putExtra("aspectX", 2);
                photoPickerIntent.putExtra("aspectY", 2);
                photoPickerIntent.putExtra("scale", true);
                photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                context.startActivityForResult(photoPickerIntent, CHOOSE_PICTURE_REQUEST);
                break;

            case TAKE_PICTURE_REQUEST:
                TEMP_PHOTO_FILE = "temp_photo_publ_" + System.currentTimeMillis() + ".jpg";
                Intent intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentP.putExtra("crop", "true");
                intentP.putExtra("aspectX", 2);
                intentP.putExtra("aspectY", 2);
                intentP.putExtra("scale", true);
                intentP.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
                intentP.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                context.startActivityForResult(intentP, TAKE_PICTURE_REQUEST);
                break;

            default:
                break;
        }
    }// End

    // ---------------------------------------------------------------------

    /**
     * provide Uri
     */

    private Uri getTempUri() {
        // Null when external storage is not mounted, in which case the intent gets no output
        // location.
        File f = getTempFile();
        if (f != null)
            return Uri.fromFile(getTempFile());
        else
            return null;
    }

    /**
     * return the temp image
     */
    private File getTempFile() {
        // Creates the empty file ahead of time; an IOException is only logged and the File object
        // is still returned.
        File f = null;
        if (isSDCARDMounted()) {
            f = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
            try {
                f.createNewFile();
            } catch (IOException e) {
                Log.i("*IOException*", "getTempFile => " + e.getMessage());
            }
        }
        return f;
    }

    /**
     * Verify SD card state
     */
    private boolean isSDCARDMounted() {
        boolean isCardMounted = false;
        // Anything but MEDIA_MOUNTED counts as unusable, and the user is told through a short
        // toast.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            isCardMounted = true;
        else {
            new MyToast(context, context.getString(R.string.sd_card_memory_low), Toast.LENGTH_SHORT);
        }
        return isCardMounted;
    }

    //---------------------------------------------------------------------
    /**
     * get file path from uri
     */
    public static String getRealPathFromURI(Uri contentUri) {
        // Reads the DATA column of the first row of the static activity's query, giving a file
        // path for an image content URI.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static String getPath(Uri uri) {
        // Reads path, size and duration of the first row, prints them and returns the path; the
        // duration is converted from milliseconds to whole seconds, so 90500 ms prints as 90.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        Cursor cursor = context.managedQuery(uri, projection, null, null, null);
        cursor.moveToFirst();
        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)); //Path of the file
        int file_size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)); // Size of the file in bytes
        long timeInMilliseconds = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        long duration = TimeUnit.MILLISECONDS.toSeconds(timeInMilliseconds);

        System.out.println("size: " + file_size); // It will print the size of the file

        System.out.println("path: " + filePath); // It will print properPath file

        System.out.println("duration: " + duration); // It will print duration of video file in seconds

        return filePath;
    }
    //---------------------------------------------------------------
}
