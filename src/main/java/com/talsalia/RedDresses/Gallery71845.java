/*
 * Shows bundled photo assets as a grid of square thumbnails, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate registers a
 * wallpaper-changed receiver, which onDestroy unregisters, then sizes the grid from the display
 * and attaches ThumbnailAdapter with the activity as its click listener. The wallpaper route runs
 * from the context menu through a storage permission check to setAsWallpaper. From there it either
 * copies the asset into public Pictures and hands its MediaStore Uri to a chooser, or streams the
 * asset straight to WallpaperManager. The wallpaperPending flag is shared by those paths and the
 * receiver, so a success toast appears only for a change started here. selectedItemId is stored
 * before a permission request so the result callback can resume with the same photo.
 */
package com.talsalia.RedDresses;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The suppression covers the ignored boolean result of mkdirs in savePhotoToGallery.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class Gallery71845 extends AndromoActivity implements ItemClickListener {

    /**
     * Static so the static nested ThumbnailHolder can read them when deciding whether to attach a
     * context menu and which entries to add; wallpaperEnabled is fixed once from the build flags
     * when the class loads.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.ThemeChecker navigationHelper =
            new AndromoActivity.ThemeChecker();

    /**
     * -1 means not yet resolved; onCreate resolves it once.
     */
    int themeId = -1;
    private int savedIndex = -1;
    /**
     * Set just before a direct setStream call, cleared on IOException or by WallpaperReceiver
     * after it shows the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * itemSize is the square cell edge in pixels and spanCount the column count, both computed in
     * onCreate; layoutMode 1 selects the grid, 0 or any other value a single-column list.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    private int layoutMode = 1;
    ThumbnailAdapter adapter;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery71845_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The parent is reachable only when the shared theme checker matches "material".
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    private Uri savePhotoToGallery(int imageIndex, boolean isWallpaper) {
        String photoFilePath = getPhotoPath(imageIndex);
        File saved = null;
        String newFileName = "";
        String fileExtension = "";
        Uri inputImageUri = null;
        if (photoFilePath != "") {
            inputImageUri = Uri.parse(photoFilePath);
            if (inputImageUri != null) {
                String fileName = inputImageUri.getLastPathSegment();
                // Takes the extension from the last dot, so "red.01.jpg" gives ".jpg".
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        newFileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else {
                        // Wallpaper copies are always named "wallpaper" plus the source extension,
                        // e.g. wallpaper.png, then wallpaper1.png on a second save.
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        newFileName = "wallpaper";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        newFileName = "image";
                        fileExtension = ".jpg";
                    }
                    else {
                        newFileName = fileName;
                    }
                }

                File exportDir;

                // Find the best export directory for newer versions of Android
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Dresses");
                }
                // For older Android devices build the Pictures path by hand
                else {
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Dresses");
                }

                // The folder is created on first use; the copy below writes into it.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                String newPhotoPath = exportDir.getAbsolutePath();
                if (newPhotoPath != null) {
                    newPhotoPath = uniqueFileUri(newPhotoPath, newFileName, fileExtension);
                }

                if (newPhotoPath != null) {
                    inputImageUri = Uri.parse(newPhotoPath);
                    if (inputImageUri != null) {
                        saved = new File(inputImageUri.getPath());
                    }
                }
                else {
                    inputImageUri = null;
                }

                if (saved != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(photoFilePath), saved);
                        // The scan broadcast lets MediaStore pick up the new file so
                        // findOrInsertMediaUri can find its row.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, inputImageUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return inputImageUri;
    }

    // Find the MediaStore Uri in the media db, or insert one into it if necessary
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        String selectColumn[] = { MediaStore.Images.Media._ID };
        String selectValue[] = { filePath };
        Uri imageUri = null;
        // Looks up the row whose DATA column equals the absolute path; only the _ID column is
        // fetched.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selectColumn, MediaStore.Images.Media.DATA + "=? ", selectValue, null);
        if (cursor != null && cursor.moveToFirst()) {
            // A found row with _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
            int rowId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(rowId));
        }
        else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) cursor.close();
        return imageUri;
    }

    private static String uniqueFileUri(String path, String fileName, String ext) {
        String uniqueFileName = fileName + ext;
        File file = new File(path, uniqueFileName);
        int appendix = 0;
        while (file.exists()) {
            appendix++;
            uniqueFileName = fileName + appendix + ext;
            file = new File(path, uniqueFileName);
        }
        return "file://" + path + File.separator + uniqueFileName;
    }

    /**
     * Streams the asset to the destination file in 8192-byte chunks, closing both streams in
     * finally; an IOException is logged and rethrown so the caller's catch handles it.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File destination) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destination));
            int bytesRead = 0;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the photo_files array, whose positions line up
     * with the photo_index_files array the adapter shows. An entry "x.jpg" gives
     * "Gallery71845/gallery_6/x.jpg"; an empty entry gives "", which callers treat as no photo.
     * The position must lie inside the array.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery71845_photo_files);
        String uriPath = "";
        if (!"".equals(photoFiles[position])) {
            uriPath = "Gallery71845/gallery_6/" + photoFiles[position];
        }
        return uriPath;
    }

    private void setAsWallpaper(int itemPosition) {
        if (!wallpaperEnabled) {
            return;
        }

        // The chooser route is used whenever useChooser is set or on API 9 and up. Direct
        // setStream is used only below that.
        if (WallpaperHelper.useChooser() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)) {
            attachAsWallpaper(itemPosition);
        }
        else {
            String uriPath = getPhotoPath(itemPosition);
            if (uriPath != "") {
                try {
                    // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                    // shows the success toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(uriPath);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // On a read or set failure the flag is dropped so a later unrelated wallpaper
                    // change shows no toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Saves a copy of the photo, then looks up or inserts its MediaStore row, because the
     * ACTION_ATTACH_DATA chooser is handed a content Uri with read and write grants rather than
     * the asset path. If no activity can take the chooser, WallpaperHelper's fallback is shown
     * when it has one, else the asset is streamed to WallpaperManager as in setAsWallpaper.
     */
    private void attachAsWallpaper(int selectedItemId) {
        if (!wallpaperEnabled) {
            return;
        }

        String uriPath = getPhotoPath(selectedItemId);
        if (uriPath != "") {
            // wallpaperEnabled is true past the guard above, so the copy is named "wallpaper".
            Uri filePathUri = savePhotoToGallery(selectedItemId, wallpaperEnabled);
            Uri wallpaperUri = findOrInsertMediaUri(this, new File(filePathUri.getPath()));

            if (wallpaperUri != null) {
                // Let another app attach the saved image as wallpaper via a chooser
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(wallpaperUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // The chooser is started in a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                    }
                    else {
                        try {
                            if (uriPath != "") {
                                try {
                                    // Same direct route as in setAsWallpaper: the flag is raised
                                    // before setStream so the change broadcast shows the success
                                    // toast.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(uriPath);
                                    WallpaperManager wm = WallpaperManager.getInstance(this);
                                    try {
                                        wm.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered first so it exists for the whole life that onDestroy ends by
        // unregistering it.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery71845_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // A cell is first a third of the shorter side. On a 1080x1920 display that gives
            // min(360, 640) = 360 and 1080/360 = 3 columns, and the cell stays 360. On 1920x1080
            // it gives min(640, 360) = 360 and 1920/360 = 5 by integer division.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;

            // Rounds the column count up when the width is not an exact multiple: 5 < 5.33 gives 6
            // columns in the landscape example.
            if (spanCount < display.getWidth() / (double) itemSize) {
                spanCount = spanCount + 1;
            }

            // Recomputes the cell so the columns span the width: 1920/6 = 320 pixels in the
            // landscape example.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as ItemClickListener so taps come back to openContent.
            adapter = new ThumbnailAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded here and again in onDelayedAdLoad.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending; changes made while
     * the flag is down produce no toast, and each raised flag produces at most one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void openContent(int position) {
        try {
            Class cls = Class.forName("com.talsalia.RedDresses.Gallery71845_Content");
            Intent intent = new Intent(Gallery71845.this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(Gallery71845.this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Request code passed with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int WRITE_STORAGE_REQUEST = 2;
    int permissionRequestCode;
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int selectedItemId = item.getItemId();
        // The item id is the adapter position given to menu.add. NO_POSITION means the holder had
        // no position when the menu was built.
        if (selectedItemId != RecyclerView.NO_POSITION) {
            Intent chooser = null;
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    if (!wallpaperEnabled) {
                        break;
                    }
                    permissionRequestCode = WRITE_STORAGE_REQUEST;
                    // Stored in the field so the permission callback, which gets no position, can
                    // set the same photo.
                    this.selectedItemId = selectedItemId;
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When a rationale is due, a dialog explains the need first; both
                            // buttons share one listener and only the positive button requests the
                            // permission.
                            String rationale = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // permissionRequestCode always holds
                                        // WRITE_STORAGE_REQUEST here, so the result goes to the
                                        // same case as the direct request below.
                                        ActivityCompat.requestPermissions(Gallery71845.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                        }
                        else {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST);
                        }
                    }
                    else {
                        // Permission already granted, so the wallpaper is set at once.
                        setAsWallpaper(selectedItemId);
                    }
                break;

                // Group 2 is consumed with no action; the holder never adds entries in this group.
                case 2:
                break;

                case 3: // Share
                    if (!shareEnabled) {
                        break;
                    }

                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is image/jpeg whatever the asset's extension.
                        shareIntent.setType("image/jpeg");
                        String uriPath = getPhotoPath(selectedItemId);
                        if (uriPath != "") {
                            // The asset-relative path is appended to the app's file-asset provider
                            // authority, so receivers read the bundled file through that provider
                            // instead of a saved copy.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talsalia.RedDresses.provider.FileAssetProvider/" + uriPath));
                            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    // chooser stays null when the photo path is empty, so nothing is started.
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                break;

                default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    private int selectedItemId;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch(requestCode) {
            case WRITE_STORAGE_REQUEST:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static adapter that receives its context, cell size and listener through the constructor.
     * Its item count is the length of photo_index_files, and each position is also the index used
     * with photo_files by getPhotoPath.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        int photoIndexArrayId = R.array.Gallery71845_photo_index_files;
        private int itemSize;
        private ItemClickListener listener;

        public ThumbnailAdapter(Context context, int size, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            itemSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;

            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                // The prefix from the class simple name matches the one in getPhotoPath,
                // "Gallery71845/gallery_6/".
                String relativeUri = Gallery71845.class.getSimpleName() + "/gallery_6/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, relativeUri);
                // The tag records which image the view is waiting for. When the cache returns a
                // drawable at once, it is shown and the tag cleared; on null the tag stays and the
                // task that holds the view is left to fill it.
                thumbnailHolder.thumbnail.setTag(relativeUri);

                BitmapDrawable d = imageCache.loadDrawable(relativeUri, task);

                if (d != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(d);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Every cell is created with the same square itemSize computed in onCreate.
            return new ThumbnailHolder(view, itemSize, listener);
        }

        /**
         * A tap reports the adapter position to the listener. The context menu listener is
         * registered only when wallpaper or share is enabled, so with both off a long press shows
         * nothing.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View view, int size, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a size by size square.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.openContent(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group ids 1 and 3 match
                // the cases in onContextItemSelected, which skips NO_POSITION.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
