/*
 * Stand-in for the PickImage library (com.vansuita.pickimage): instead of its own dialog, a
 * headless fragment opens the system's image chooser, copies the chosen image into the app's
 * cache (a file the app may overwrite), decodes it and hands the activity a PickResult.
 */
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds itself as a headless fragment, opens the system image chooser, copies the chosen image to a
 * cache file, decodes it and hands the activity a PickResult.
 */
public class PickImageDialog extends Fragment {
    private static final int REQUEST_PICK = 1;

    /**
     * The setup is ignored in this stub, unlike the library, which configures its picker from it.
     */
    public static PickImageDialog build(PickSetup setup) {
        return new PickImageDialog();
    }

    public PickImageDialog show(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(this, "pick_image").commitNow();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(pick, "Pick an image"), REQUEST_PICK);
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || !(activity instanceof IPickResult)) {
            return;
        }
        File file = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        PickResult result;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            result = bitmap == null
                    ? new PickResult(null, file.getPath(), new IOException("Not an image: " + data.getData()))
                    : new PickResult(bitmap, file.getPath(), null);
        } catch (IOException | RuntimeException e) {
            result = new PickResult(null, file.getPath(), e);
        }
        ((IPickResult) activity).onPickResult(result);
    }
}
