/*
 * Lets the user crop an image whose URI arrives as the intent data, and returns the outcome to the
 * caller. onCreate decodes a downsampled bitmap from the URI's file path, falls back to
 * MediaStore, and cancels with result 0 if nothing decodes. The crop button writes the cropped
 * bitmap as a JPEG under a random name in external storage and records that name in
 * Statics.CROPPED_PHOTO_NAME. It then notifies observers with "ImageCropped" and finishes with
 * result -1 and Result="Done". If write permission is missing, the first press only requests it,
 * and crop must be pressed again after the grant.
 */
package content.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ccgames.wordsearch.R;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import observer.MSSubscription;

import wordsearch.Layout;
import wordsearch.Statics;

public class CropImageViewController extends Layout {

    private Bitmap selectedImage;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult; its
     * value only has to match between the two.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        hideSpinButton();
        setTopTitle(getString(R.string.crop_image));
        
        Uri uri = getIntent().getData();
        // Null when the URI has no MediaStore DATA column or the query fails; decoding below then
        // falls back to the URI's own path.
        String realPath = getRealPathFromURI(getApplicationContext(), uri);

        // Two-pass decode: the first pass with inJustDecodeBounds only fills outWidth and
        // outHeight, which pick a power-of-two sample size, and the second pass decodes at that
        // reduced size to limit memory.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath == null ? uri.getPath() : realPath, option);
        option.inSampleSize = calculateInSampleSize(option, 640, 640);
        option.inJustDecodeBounds = false;
        selectedImage = BitmapFactory.decodeFile(realPath == null ? uri.getPath() : realPath, option);

        try{
            // decodeFile returns null rather than throwing when the path cannot be read, so the
            // content resolver is tried next; this fallback decodes at full size.
            if (selectedImage == null){
                selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
        
        // Result 0 is Activity.RESULT_CANCELED, so the caller sees a cancel and the crop screen is
        // never shown.
        if (selectedImage == null){
            setResult(0, new Intent());
            finish();
        }
        else {
            final CropImageView cropImageView = (CropImageView)findViewById(R.id.cropImageView);
            final ImageView croppedImageView = (ImageView)findViewById(R.id.croppedImageView);

            cropImageView.setImageBitmap(selectedImage);
            // The minimum crop frame is 320 px converted to dp, and the crop view is sized to the
            // screen height less 200 dp.
            cropImageView.setMinFrameSizeInDp((int)Statics.PxToDp(320f));
            cropImageView.getLayoutParams().height = (int) Statics.ScreenHeightInPx - Statics.DpToPx(200.0);

            Button cropButton = (Button)findViewById(R.id.crop_button);
            cropButton.setOnClickListener(new View.OnClickListener() {                                                                            
                @Override                                                                                                                             
                public void onClick(View v) {                                    
                    
                    Bitmap cropped = cropImageView.getCroppedBitmap();                                                                                    
                    croppedImageView.setImageBitmap(cropped);                                                                                             
                    FileOutputStream out = null;

                    try {
                        // Without the grant nothing is written and the screen stays open; the
                        // permission callback does not retry, so the user has to press crop again.
                        if (ContextCompat.checkSelfPermission(CropImageViewController.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(CropImageViewController.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                            // Stay on this screen until the permission is granted
                            return;
                        }
                        else{
                            // nextInt(10000) yields 0 to 9999, giving names such as
                            // croppedDP42.jpg; the chosen name is stored in Statics before the
                            // file is opened.
                            int rnd = new Random().nextInt(10000);
                            Statics.CROPPED_PHOTO_NAME = "croppedDP" + rnd + ".jpg";
                            out = new FileOutputStream(android.os.Environment.getExternalStorageDirectory() + "/" + Statics.CROPPED_PHOTO_NAME);
                            Statics.log("PHOTO", "width:" + cropped.getWidth() + " height: " + cropped.getHeight());

                            // Only the width is checked, and both targets are square: an 800×600
                            // crop becomes 640×640, a 200×150 crop becomes 320×320, and a 500×400
                            // crop is written unchanged.
                            if (cropped.getWidth() > 640){
                                cropped = Bitmap.createScaledBitmap(cropped, 640, 640, true);
                            }

                            if (cropped.getWidth() < 320){
                                cropped = Bitmap.createScaledBitmap(cropped, 320, 320, true);
                            }

                            Statics.log("PHOTO", "width:" + cropped.getWidth() + " height: " + cropped.getHeight());
                            // Quality 100 is the highest JPEG setting; a false return is turned
                            // into an exception so it takes the same cancel path as other
                            // failures.
                            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                throw new IOException("Could not write cropped image");
                            }
                        }
                   } catch (Exception e) {
                       // Any failure while opening, scaling or compressing cancels with result 0
                       // and skips the observer notification, and the finally block still closes
                       // the stream before the return.
                       e.printStackTrace();
                       setResult(0, new Intent());
                       finish();
                       return;
                   }
                   finally
                   {
                       try{
                           if (out != null) out.close();
                       }catch(IOException exx){
                           exx.printStackTrace();
                       }
                   }
                   // Observers are told only after the finally block has closed the stream, so the
                   // file is fully written by then. Result -1 is Activity.RESULT_OK.
                   MSSubscription.getInstance().notifyObservers("ImageCropped");
                   Intent croppedIntent = new Intent();
                   croppedIntent.putExtra("Result", "Done");
                   setResult(-1, croppedIntent);
                   finish();
                }                                                                                                                                     
            });                                                                                                                                   
        }        

    }

    /**
     * Only a denial gets a reaction, a short toast; a grant does nothing until the next crop
     * press.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(getApplicationContext(), "olmadı", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the DATA column of the first row. Any exception, such as a null cursor, a missing
     * column or an empty result, returns null, and an opened cursor is closed on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    } 
    
    /**
     * Doubles the sample size while both halved dimensions divided by it still exceed the request,
     * so each step keeps the decoded size above the request. Example: a 3000×2000 image gives
     * halves 1500 and 1000; at 1 both exceed 640, so the size becomes 2, then 1000/2 = 500 fails,
     * returning 2 and decoding to 1500×1000. Images within 640 on both sides return 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
