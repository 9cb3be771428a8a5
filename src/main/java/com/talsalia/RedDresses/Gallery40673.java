/*
 * Shows a grid of photo thumbnails taken from bundled assets and lets the user open, share or set
 * one as wallpaper. onCreate sizes the cells from the display and attaches a ThumbnailAdapter,
 * whose holders send taps to openContent and build a context menu whose item id is the adapter
 * position. onContextItemSelected dispatches on the menu group: sharing sends a content URI for
 * the asset, while wallpaper first needs write-storage permission, kept in selectedPosition and
 * permissionRequestCode until onRequestPermissionsResult. Setting wallpaper either copies the
 * asset into the public Pictures folder and offers its MediaStore URI to a chooser, or streams the
 * asset to WallpaperManager, where wallpaperPending lets WallpaperReceiver show a success toast.
 */
package com.talsalia.RedDresses;

import android.Manifest;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery40673 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class loads, so a change to the build flag needs a restart; it gates the
     * wallpaper menu entry, both wallpaper methods and group 1 in onContextItemSelected.
     */
    private static final boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
    /**
     * Constant true, so the share menu entry is always added and every holder registers a
     * context-menu listener.
     */
    private static final boolean shareEnabled = true;

    /**
     * Binds one thumbnail per entry of the index file array; the item count and the path for each
     * position both come from photoFiles.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        /**
         * Index (thumbnail) file names, kept separate from R.array.Gallery40673_photo_files, which
         * getPhotoPath uses for full-size images at the same position.
         */
        int fileListResId = R.array.Gallery40673_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int itemSize;
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;

        /**
         * size is the square cell edge computed in onCreate, and listener is the activity, passed
         * to every holder so taps reach openContent.
         */
        public ThumbnailAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);
            itemSize = size;
            this.clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates from the parent's context rather than the stored inflater, with
            // attachToRoot false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, itemSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                // Builds the asset path "Gallery40673/gallery_5/" plus the index file name, the
                // same folder that getPhotoPath uses for full-size images.
                String photoAssetPath = "Gallery40673/";
                String assetName = "gallery_5";
                String fileName = photoFiles[position];
                String thumbnailFileName = photoAssetPath + assetName + '/' + fileName;

                ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, thumbnailFileName);
                // The tag marks which path this view is waiting for; it is cleared on a cache hit,
                // so a non-null tag means the image is still to come from loadTask.
                thumbnailHolder.thumbnail.setTag(thumbnailFileName);
                // Returns a drawable when the cache already holds this path; otherwise the result
                // is null and the view keeps whatever it showed until loadTask supplies the image.
                BitmapDrawable cachedImage = imageCache.loadDrawable(thumbnailFileName, loadTask);
                if (cachedImage != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbnailHolder.thumbnail.setTag(null);
                }

            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }


        /**
         * Holds the thumbnail ImageView and, because it is reused across positions, always asks
         * getAdapterPosition at event time rather than storing a position.
         */
        public static final class ThumbnailHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(final View itemView, int itemSize, ItemClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // Because shareEnabled is true, this condition holds for every holder, so every
                // long press opens the context menu.
                if (wallpaperEnabled || shareEnabled) { itemView.setOnCreateContextMenuListener(this); }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of itemSize pixels so the grid columns fill the screen
                    // width exactly as computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }
            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // May be RecyclerView.NO_POSITION while the adapter is updating; the value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, the only link onContextItemSelected has
                // back to the tapped photo.
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 means wallpaper and group 3 means share; onContextItemSelected switches
                // on these group ids, so they must stay in step.
                if (wallpaperEnabled) menu.add( 1, pos, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, pos, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED; it is registered in onCreate and unregistered in
     * onDestroy.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the direct WallpaperManager paths set wallpaperPending, so the chooser path and
            // wallpaper changes from elsewhere show no toast; the flag is reset so one change
            // gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


    /**
     * Set to 2 before requesting storage permission; onRequestPermissionsResult matches this value
     * in its case 2.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo the wallpaper was asked for, because the permission result arrives in
     * a separate callback without the position.
     */
    private int selectedPosition;

    private Uri createImageUri(int position, boolean forWallpaper) {
        String fileName = getPhotoPath(position);

        if (fileName != "") {
            Uri imageUri = Uri.parse(fileName);
            if (imageUri != null) {
                String lastPathSegment = imageUri.getLastPathSegment();

                String imageName = lastPathSegment;
                // Takes the extension with its dot, e.g. ".jpg" from "photo.jpg".
                String imageExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (forWallpaper) {
                    if (null != lastPathSegment && !"".equals(lastPathSegment)) {
                        imageExtension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        // Wallpaper copies are named "wallpaper" plus the asset's extension, so
                        // repeated use yields wallpaper.jpg, wallpaper1.jpg and so on through
                        // uniqueFileUrl.
                        imageName = "wallpaper";
                    } else {
                        imageName = "wallpaper";
                        imageExtension = ".jpg";
                    }
                } else if (null == lastPathSegment || "".equals(lastPathSegment)) {
                    imageName = "image";
                    imageExtension = ".jpg";
                }

                File picturesFolder;
                // From API 8 the public Pictures directory is asked for directly; older releases
                // build the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File externalDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    picturesFolder = new File(externalDir, File.separator + "Red Dresses");
                } else {
                    picturesFolder = new File( Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Red Dresses");
                }
                if (!picturesFolder.exists()) {
                    // Creates the folder and any missing parents before the copy; the boolean
                    // result is not checked.
                    picturesFolder.mkdirs();
                }

                String fileUrl = picturesFolder.getAbsolutePath();
                if (fileUrl != null) {
                    // Picks a free name in the folder so an existing copy is never overwritten.
                    fileUrl = uniqueFileUrl(picturesFolder.getAbsolutePath(), imageName, imageExtension);
                }
                Uri newFileUri = null;
                File newFile = null;
                if (fileUrl != null) {
                    newFileUri = Uri.parse(fileUrl);
                    if (newFileUri != null) {
                        newFile = new File(newFileUri.getPath());
                    }
                }
                if (newFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package; a
                        // compressed asset raises an IOException here and the copy is skipped.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(fileName);
                        copyAssetToFile(assetFileDescriptor, newFile);
                        // Asks the media scanner to index the new file so it becomes visible to
                        // the MediaStore and gallery apps.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // newFileUri is set before the copy is tried, so it is returned even when the
                // IOException branch ran.
                return  newFileUri;
            }
        }
        return null;
    }

    private static Uri findMediaStoreUri(Context context, File targetFile) {
        Uri imageUri = null;
        String fileName = targetFile.getAbsolutePath();
        String[] projection = { MediaStore.Images.ImageColumns._ID};
        Cursor c = context.getContentResolver().query
                (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{fileName}, null);
        if (c != null && c.moveToFirst()) {
            // Builds a URI such as EXTERNAL_CONTENT_URI + "/42" from the row id 42.
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if(targetFile.exists()){
            // No row yet (the scan broadcast may not have finished), so a row holding only the
            // file path is inserted to get a URI at once.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, fileName);
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (c != null) c.close();
            return null;
        }
        if (c != null) c.close();
        return imageUri;
    }

    private static String uniqueFileUrl(String directory, String baseName, String suffix) {

        String fileName = baseName + suffix;
        File newFile = new File(directory, fileName);
        int generation = 0;
        while (newFile.exists()) {
            fileName = baseName + ++generation + suffix;
            newFile = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into newFile in 8192-byte chunks; any read or write failure is printed and
     * rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File newFile) throws IOException {

        InputStream myInput = null;
        OutputStream myOutput = null;
        byte[] buffer = new byte[8192];
        int length;
        try {
            myInput = new BufferedInputStream(assetFileDescriptor.createInputStream());
            myOutput = new BufferedOutputStream(new FileOutputStream(newFile));
            // read returns -1 at the end of the asset, and only the bytes actually read in each
            // pass are written.
            while ((length = myInput.read(buffer)) != -1) { myOutput.write(buffer, 0, length); }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // Both streams are closed in finally; closing the buffered output stream also
                // flushes its last bytes into the file.
                if (myInput != null) { myInput.close(); }
                if (myOutput != null) { myOutput.close(); }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    protected RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * True only between starting a direct WallpaperManager write and the matching broadcast or
     * failure.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static ThemeChecker navHelper = new ThemeChecker();

    /**
     * Square cell edge in pixels, set in onCreate and passed to the adapter.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * -1 means not resolved yet; onCreate resolves it only in that case.
     */
    int themeId = -1;

    /**
     * Returns the full-size asset path "Gallery40673/gallery_5/<name>" for a position, or "" when
     * that array entry is empty; callers compare against "" before use.
     */
    private String getPhotoPath(int position) {
        String photoFileName = null;
        String[] imageFileNames = getResources().getStringArray(R.array.Gallery40673_photo_files);
        if (!"".equals(imageFileNames[position])) {
            photoFileName = "Gallery40673/";
            photoFileName += "gallery_5/" + imageFileNames[position];
        } else {
            photoFileName =  "" ;
        }
        return photoFileName;
    }

    /**
     * On API 9 and later, or when WallpaperHelper.useChooser() is true, the chooser path is used;
     * otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setWallpaper(int itemPosition) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                chooseWallpaperIntent(itemPosition);
            } else {
                String photoFileName = getPhotoPath(itemPosition);
                if (photoFileName != "") {
                    try {
                        // Set before the write so the ACTION_WALLPAPER_CHANGED broadcast it causes
                        // finds the flag and shows the success toast.
                        wallpaperPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(photoFileName);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(wallpaperStream);
                        } finally {
                            // The stream is closed in finally even when setStream throws, and that
                            // IOException then reaches the outer catch.
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure so a later wallpaper change from elsewhere does not
                        // trigger a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to public storage, gets its MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser; when no activity can handle that, it falls back to
     * WallpaperHelper or to a direct WallpaperManager write.
     */
    private void chooseWallpaperIntent(int itemPosition) {
        if (wallpaperEnabled) {

            String fileName = getPhotoPath(itemPosition);
            if (fileName != "") {
                Uri newFileUri = createImageUri(itemPosition, wallpaperEnabled);
                Uri imageUri = findMediaStoreUri(this, new File(newFileUri.getPath()));
                if (imageUri != null) {

                    Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachDataIntent.setDataAndType(imageUri, "image/*");
                    attachDataIntent.putExtra("mimeType", "image/*");
                    // Grants read and write access on the content URI to whichever app the user
                    // picks.
                    attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent selectorIntent = Intent.createChooser(attachDataIntent, getString(R.string.set_as_chooser_title));

                    // NEW_TASK runs the chosen app in its own task.
                    selectorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(selectorIntent);
                    } catch (ActivityNotFoundException activityNotFoundException) {

                        // Reached when no app can take ACTION_ATTACH_DATA; WallpaperHelper's
                        // fallback UI is preferred when it has one.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            // no chooser available: set the wallpaper directly
                            try {
                                if (fileName != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream wallpaperStream = getResources().getAssets().open(fileName);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        try {
                                            manager.setStream(wallpaperStream);
                                        } finally {
                                            wallpaperStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch(NullPointerException e) {}

                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the detail activity for the tapped photo, passing its position as the
     * "index_position" extra; if the class cannot be loaded the tap does nothing.
     */
    @Override
    public final void openContent(int position) {
        Class<?> detailActivityClass;
        try {
            // The class is looked up by name at run time, so renaming it breaks the lookup
            // silently instead of at compile time.
            detailActivityClass = Class.forName("com.talsalia.RedDresses.Gallery40673_Content");
            Intent detailActivityIntent = new Intent(this, detailActivityClass);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking
            // another copy.
            detailActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailActivityIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, detailActivityIntent);

        } catch (ClassNotFoundException e) { }
    }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery40673_activity_title); }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

    private int savedIndex = -1;

    private int layoutMode = 1; // 0: list, 1: grid

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean isParentReachable() {

        // Up navigation is enabled only when navHelper matches this activity against "material".
        return navHelper.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        // The item id carries the adapter position, set by menu.add in
        // ThumbnailHolder.onCreateContextMenu. NO_POSITION items go to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            // Group 1 starts the wallpaper flow, group 3 shares, group 2 has no action and other
            // groups go to the superclass; handled groups return true.
            switch (item.getGroupId()) {

                case 1: {
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPosition = position;

                        // Storage permission is needed because the wallpaper flow writes a copy
                        // into public external storage.
                        if (  PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission( this, Manifest.permission.WRITE_EXTERNAL_STORAGE )) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener requestPermissionAfterExplanation = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) { if (which == DialogInterface.BUTTON_POSITIVE) { ActivityCompat.requestPermissions( Gallery40673.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode); } } };

                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, requestPermissionAfterExplanation).setNegativeButton(android.R.string.cancel, requestPermissionAfterExplanation).create().show();

                            } else {
                                ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode); }
                        } else {
                            // Permission already granted, so the wallpaper is set right away
                            // without waiting for onRequestPermissionsResult.
                            setWallpaper(selectedPosition); } }
                    break;
                }

                case 2: {
                    break;
                }

                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String fileName = getPhotoPath(position);
                            if (fileName != "") {
                                // Shares through a content URI made of the provider authority
                                // followed by the asset path, so no file is copied first; the type
                                // is always image/jpeg whatever the file's extension.
                                Uri imageUri = Uri.parse("content://com.talsalia.RedDresses.provider.FileAssetProvider/" + fileName);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }

                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1) { themeId = ThemeResolver.resolve(this); }

        setToolbarTitle(R.string.Gallery40673_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            // thumbnails are a third of the shorter screen side, stretched to fill the width exactly
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Cells are a third of the shorter side; e.g. 1920x1080 gives min(640, 360) = 360.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            // Rounds the column count up when the width is not an exact multiple: 1920 / 360 = 5
            // but 5 < 5.33, so 6 columns.
            if (columnCount < display.getWidth() / (double) itemSize) { ++columnCount; }
            // Recomputes the cell so the columns fill the width exactly: 1920 / 6 = 320; a
            // 1080x1920 screen gives 360, 3 columns and 360 again.
            itemSize = display.getWidth() / columnCount;

            // All cells share one fixed size, so RecyclerView may skip relayout when the content
            // changes.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                } case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                } default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity passes itself as the listener, so thumbnail taps land in openContent.
            adapter = new ThumbnailAdapter(this, itemSize , this);
            switch (layoutMode) {
                case 0: {
                    break;
                } case 1: {
                    // Spacing is added only in grid mode (layoutMode 1, the current value).
                    GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0f);
                    recyclerView.addItemDecoration(itemDecoration);
                    break;
                } default: { } }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner is loaded here and again in onDelayedAdLoad into the same contentAdLayout
        // container.
        AdBanner.load(this, linearLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) { return super.onCreateOptionsMenu(menu); }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, linearLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; leaving it out would leak the receiver after
        // the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

    @Override
    public void onPause() { super.onPause(); }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Matches the code 2 set in onContextItemSelected; the wallpaper is set only when the
            // first result is a grant, and an empty result array, as after a cancelled request,
            // does nothing.
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition); }
                return;
            } default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public void onStop() { super.onStop(); }

    /**
     * Supplies the layout that holds R.id.recycler and R.id.contentAdLayout, which onCreate looks
     * up after super.onCreate.
     */
    @Override
    protected void setContentView() { setContentView(R.layout.photo_index_main); }
}
