package com.belsavik.mobilebenefits.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.Logger2;
import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.ppdbp.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.protection.PermissionHelper;
import app.util.CameraPermissionDialogs;

/**
 * The in-app camera roll of CameraRollActivity: a grid of the device's images, newest first, led by
 * a tile that takes a new picture. A picture taken goes straight to the activity's output Uri; a
 * chosen image is copied there once the user accepts the activity's confirmation message. Either
 * way the activity then finishes with RESULT_OK.
 * <p>
 * Reading the images needs the storage permission; when it is missing it is requested here
 * (request code 2) and the activity calls setupGridView once it is granted.
 */
public class CameraRollFragment extends Fragment {
    private static final String TAG = "CameraRollFragment";
    private static final String CONFIRM_DIALOG_TAG = "CameraRollConfirmDialog";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<Long, Bitmap> thumbnails = new LruCache<>(120);

    private final ActivityResultLauncher<Uri> takePictureLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), this::onPictureTaken);
    private final ActivityResultLauncher<String> cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onCameraPermission);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cameraroll, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (PermissionHelper.checkOrRequestPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            setupGridView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }

    /** Lists the device's images off the main thread, then fills the grid. */
    public void setupGridView(View view) {
        if (view == null) {
            return;
        }
        GridView gridView = view.findViewById(R.id.gridview_cameraroll_images);
        ContentResolver contentResolver = requireContext().getContentResolver();
        executor.execute(() -> {
            List<Long> imageIds = queryImageIds(contentResolver);
            mainHandler.post(() -> {
                if (!isAdded()) {
                    return;
                }
                ImageAdapter adapter = new ImageAdapter(gridView, imageIds);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(adapter);
            });
        });
    }

    private static List<Long> queryImageIds(ContentResolver contentResolver) {
        List<Long> imageIds = new ArrayList<>();
        String[] projection = { MediaStore.Images.Media._ID };
        try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                while (cursor.moveToNext()) {
                    imageIds.add(cursor.getLong(idColumn));
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "Can't list images", e);
        }
        return imageIds;
    }

    private static Uri imageUri(long imageId) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
    }

    private CameraRollActivity cameraRollActivity() {
        return (CameraRollActivity) requireActivity();
    }

    /** The camera tile: asks for the camera permission (with its rationale when due) first. */
    private void takePicture() {
        CameraPermissionDialogs.requestCameraPermission(requireContext(), getParentFragmentManager(),
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA),
                () -> cameraPermissionLauncher.launch(Manifest.permission.CAMERA));
    }

    private void onCameraPermission(boolean granted) {
        if (!granted) {
            CameraPermissionDialogs.showPermissionDeniedDialog(requireContext(), getParentFragmentManager());
            return;
        }
        Uri outputUri = cameraRollActivity().outputUri;
        if (outputUri == null) {
            showError();
            return;
        }
        // The camera app can only write to a content Uri; a file Uri is shared through the app's
        // FileProvider.
        if (ContentResolver.SCHEME_FILE.equals(outputUri.getScheme())) {
            outputUri = FileProvider.getUriForFile(requireContext(),
                    requireContext().getPackageName() + ".fileprovider", new File(outputUri.getPath()));
        }
        takePictureLauncher.launch(outputUri);
    }

    private void onPictureTaken(boolean saved) {
        if (saved) {
            finishWithResult();
        }
    }

    /** Asks with the activity's confirmation message before the chosen image is used. */
    private void confirmImage(Uri image) {
        YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setup(null, cameraRollActivity().getConfirmationMessage(),
                (dialogInterface, which) -> copyToOutput(image),
                getString(android.R.string.ok), getString(android.R.string.cancel));
        dialog.show(getParentFragmentManager(), CONFIRM_DIALOG_TAG);
    }

    /** Copies the image to the activity's output Uri off the main thread. */
    private void copyToOutput(Uri image) {
        Uri outputUri = cameraRollActivity().outputUri;
        ContentResolver contentResolver = requireContext().getContentResolver();
        executor.execute(() -> {
            boolean copied = false;
            if (outputUri != null) {
                try (InputStream in = contentResolver.openInputStream(image);
                     OutputStream out = contentResolver.openOutputStream(outputUri, "wt")) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (Exception e) {
                    Logger2.error(TAG, "Can't copy the chosen image", e);
                }
            }
            boolean result = copied;
            mainHandler.post(() -> {
                if (!isAdded()) {
                    return;
                }
                if (result) {
                    finishWithResult();
                } else {
                    showError();
                }
            });
        });
    }

    private void finishWithResult() {
        Activity activity = requireActivity();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private void showError() {
        Toast.makeText(requireContext(), R.string.all_genericerrormessage, Toast.LENGTH_LONG).show();
    }

    /** The camera tile at position 0, then one square thumbnail per image. */
    private class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private final GridView gridView;
        private final List<Long> imageIds;

        ImageAdapter(GridView gridView, List<Long> imageIds) {
            this.gridView = gridView;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            return imageIds.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : imageIds.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : imageIds.get(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = gridView.getColumnWidth();
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(position == 0 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
            if (position == 0) {
                imageView.setTag(null);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                imageView.setContentDescription(getString(R.string.cameraroll_takepicture));
                return imageView;
            }
            long imageId = imageIds.get(position - 1);
            imageView.setTag(imageId);
            imageView.setContentDescription(null);
            Bitmap cached = thumbnails.get(imageId);
            imageView.setImageBitmap(cached);
            if (cached == null) {
                loadThumbnail(imageView, imageId, Math.max(size, 1));
            }
            return imageView;
        }

        /** Loads off the main thread; a recycled view that shows another image by then is left alone. */
        private void loadThumbnail(ImageView imageView, long imageId, int size) {
            ContentResolver contentResolver = imageView.getContext().getContentResolver();
            executor.execute(() -> {
                Bitmap bitmap = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        bitmap = contentResolver.loadThumbnail(imageUri(imageId), new Size(size, size), null);
                    } else {
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, imageId,
                                MediaStore.Images.Thumbnails.MINI_KIND, null);
                    }
                } catch (Exception e) {
                    Logger2.error(TAG, "Can't load a thumbnail", e);
                }
                Bitmap loaded = bitmap;
                mainHandler.post(() -> {
                    if (loaded != null) {
                        thumbnails.put(imageId, loaded);
                    }
                    if (Long.valueOf(imageId).equals(imageView.getTag())) {
                        imageView.setImageBitmap(loaded);
                    }
                });
            });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                takePicture();
            } else {
                confirmImage(imageUri(imageIds.get(position - 1)));
            }
        }
    }
}
