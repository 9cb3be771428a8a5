/*
 * Shows a gallery of bundled photo assets as a thumbnail grid or list, and lets each photo be
 * opened, shared or set as the wallpaper. onCreate sizes square columns from the display and
 * builds the RecyclerView with its PhotoAdapter. The adapter's holders send taps to openContent
 * and build a context menu whose item ids are adapter positions. onContextItemSelected sends share
 * straight to a chooser, while wallpaper first asks for storage write permission and keeps the
 * position in selectedItemId for onRequestPermissionsResult. A wallpaper is either streamed to
 * WallpaperManager, with wallpaperPending letting WallpaperReceiver toast success, or copied to
 * Pictures, registered with MediaStore and offered through a set-as chooser.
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

/**
 * Acts as the ItemClickListener for its own adapter, so a thumbnail tap arrives at openContent
 * with the tapped adapter position.
 */
public class Gallery40671 extends AndromoActivity implements ItemClickListener {

    private static AndromoActivity.ThemeChecker helper = new AndromoActivity.ThemeChecker();

	int themeId = -1;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Both flags are static so the static nested ThumbnailHolder can read them when it decides
	 * which context menu entries to add and whether to attach a menu listener at all.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	/**
	 * Both are set in onCreate: columnWidth is the square thumbnail edge in pixels and spanCount
	 * is the number of grid columns.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * Holds the request code of the permission request in flight; onContextItemSelected sets it to
	 * 2, and onRequestPermissionsResult handles only that code.
	 */
	int permissionRequestCode;
	private int selectedItemId;

	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	// 0 = list, 1 = grid
	private int layoutType = 1;

	@Override
	protected boolean isParentReachable() {
		return helper.matches(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery40671_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before any wallpaper action can start so the success broadcast is not missed;
		// onDestroy unregisters it, and the two calls must stay paired.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		if (themeId == -1) themeId = ThemeResolver.resolve(this);
		
		// Set up the action bar.
        setToolbarTitle(R.string.Gallery40671_activity_title);

		// Instantiate our RecyclerView.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// The starting width is a third of the shorter screen side, so at least three columns
			// fit across the width.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / columnWidth;
			// Rounds the column count up when the width is not an exact multiple: on a 1000x1920
			// display, 1000/3 = 333 and 1000/333 = 3, but 3 < 3.003, so spanCount becomes 4.
			if (spanCount < (display.getWidth() / (double) columnWidth)) {
				spanCount++;
			}
			// Recomputes the width so the columns fill the display exactly: in the 1000-pixel
			// example 1000/4 gives 250-pixel columns.
			columnWidth = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				// Any value other than 1 or 0 falls back to a single-column list.
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, columnWidth, this);
			// Spacing is added only in grid mode, because the list layout has no columns to
			// separate.
			if (layoutType == 1) {
				RecyclerView.ItemDecoration spaceItemDeco = new GridSpacingDecoration(this, 4f);
				recyclerView.addItemDecoration(spaceItemDeco);
			}
			recyclerView.setAdapter(adapter);
		}

        // Look for any enabled advertising.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Banner loading runs again here as well as at the end of onCreate.
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }
 
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
	}

    private Uri saveAssetToPictures(int itemId, boolean isWallpaper) {
		Uri photoUri = null;
		Uri uri;
		File file = null;
		String photoPath = getPhotoPath(itemId);
		String fileName_actual = null;
		String fileExt_actual = null;
		String fileName_base = "wallpaper";
		String fileName_ext = ".jpg";

		// An empty path from getPhotoPath means the array has no file for this position, and
		// nothing is saved.
		if (photoPath != "") {
			uri = Uri.parse(photoPath);
			if (uri != null) {
				fileName_actual = uri.getLastPathSegment();
				fileExt_actual = fileName_actual.substring(fileName_actual.lastIndexOf("."));
			} else return null;
		} else return null;

		if (isWallpaper) {
			if ((fileName_actual == null) || ("".equals(fileName_actual))) {
				fileName_actual = fileName_base;
				fileExt_actual = fileName_ext;
			} else {
				fileExt_actual = fileName_actual.substring(fileName_actual.lastIndexOf("."));
				fileName_actual = fileName_base;
			}
		} else if ((fileName_actual == null) || ("".equals(fileName_actual))) {
			fileName_actual = "image";
			fileExt_actual = ".jpg";
		}

		File directory;
		// FROYO added getExternalStoragePublicDirectory; older releases build the same Pictures
		// path by hand from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Dresses");
		} else {
			directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Dresses");
		}

		// Creates any missing parent folders so the copy has somewhere to write.
		if (!directory.exists()) directory.mkdirs();

		String filePath = directory.getAbsolutePath();
		if (filePath != null) {
			filePath = uniqueFilePath(filePath, fileName_actual, fileExt_actual);
		}
		if (filePath != null) {
			photoUri = Uri.parse(filePath);
			if (photoUri != null) file = new File(photoUri.getPath());
		}
		if (file != null) {
			try {
				// The asset is opened as a file descriptor and streamed into the new file; an
				// IOException is only logged.
				copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file);
	        	// Asks the media scanner to index the new file so that gallery apps can find it.
	        	Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
	        	sendBroadcast(scannerIntent);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
		}

        return photoUri;
    }

	/**
	 * Returns the MediaStore content URI for a file. It first looks up an existing row whose DATA
	 * column equals the absolute path, and inserts a new row only when none matches and the file
	 * exists. The result is null when neither step yields a row.
	 */
	private static Uri findOrInsertMediaUri(Context context,  File file) {
		Uri uri = null;
		String path = file.getAbsolutePath();
		Cursor cursor = null;
		int id = -1;

		cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},  MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
		if ((cursor != null) && cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			id = cursor.getInt(idColumn);
			// Builds the URI by appending the row id to the images collection, as in
			// .../images/media/42 for id 42.
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);
				uri =  context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		// The cursor is closed on both branches before returning.
		if (cursor != null) cursor.close();
		return uri;
	}

    private static String uniqueFilePath(String baseDir, String baseFilename, String fileExt) {
		File file = null;
		String fileName = baseFilename + fileExt;
		file = new File(baseDir, fileName);
		int i = 0;
		while (file.exists()) {
			i++;
			fileName = baseFilename + i + fileExt;
			file = new File(baseDir, fileName);
		}
		return "file://" + baseDir + File.separator + fileName;
	}

	/**
	 * Streams the asset into outFile through an 8 KB buffer. Errors are logged and rethrown, and
	 * both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			int count = -1;
			// read returns -1 only at end of stream; each chunk writes just the count bytes
			// actually read.
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to an asset path under Gallery40671/gallery_3/, or to "" when that array
	 * entry is empty. A position outside the photo_files array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int itemId) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery40671_photo_files);
		if (!"".equals(photoFiles[itemId])) {
			return "Gallery40671/gallery_3/" + photoFiles[itemId];
		}
		return "";
	}

	/**
	 * Sets the wallpaper for a position. It does nothing when wallpapers are disabled.
	 */
	private void setAsWallpaper(int itemId) {
		if (!wallpaperEnabled) return;
		// Before GINGERBREAD, and when WallpaperHelper does not ask for a chooser, the asset is
		// streamed straight into WallpaperManager; every other case goes through the chooser path.
		if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useChooser()) {
			String photoPath = getPhotoPath(itemId);
			if (photoPath != "") {
				try {
					// The flag is raised before setStream so the wallpaper-changed broadcast that
					// follows is recognised as this app's; it is cleared again if the write fails.
					wallpaperPending = true;
                    InputStream ins = this.getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(ins);
                    } finally {
                        ins.close();
                    }
                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			setAsWallpaperOrChooser(itemId);
		}
	}

	/**
	 * Saves the asset under Pictures, gets its MediaStore URI and offers an ACTION_ATTACH_DATA
	 * chooser so another app can set it. If no activity can take the intent, it uses
	 * WallpaperHelper's fallback or else streams the asset to WallpaperManager itself.
	 */
	private void setAsWallpaperOrChooser(int itemId) {
		if (!wallpaperEnabled) return;
		String photoPath = getPhotoPath(itemId);
		if (photoPath != "") {
			// wallpaperEnabled is always true here because of the early return, so the copy is
			// saved under the "wallpaper" name.
			Uri photoUri = saveAssetToPictures(itemId, wallpaperEnabled);
			File photoFile = new File(photoUri.getPath());
            Uri pictureUri = findOrInsertMediaUri(this, photoFile);
			if (pictureUri != null) {
				Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				attachIntent.setDataAndType(pictureUri, "image/*");
				attachIntent.putExtra("mimeType", "image/*");
				// The read and write grants let the chosen app open the MediaStore URI.
				attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				final Intent setAsIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
				setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getActivityTitleForAnalytics();
                try {
					startActivity(setAsIntent);
				} catch (ActivityNotFoundException e) {
					if (WallpaperHelper.hasFallback()) WallpaperHelper.showFallback(this);
					else {
						try {
							if (photoPath != "") {
								try {
									wallpaperPending = true;
									InputStream ins = this.getResources().getAssets().open(photoPath);
									try {
										WallpaperManager.getInstance(this).setStream(ins);
									} finally {
										ins.close();
									}
					                this.getActivityTitleForAnalytics();
	                            } catch (IOException ee) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException ee) {
							// Nothing to do.
						}
					}
				}
			}
		}
	}

	/**
	 * Turns the system wallpaper-changed broadcast into a success toast, but only while
	 * wallpaperPending is set, so changes made by other apps show nothing.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
    		if (wallpaperPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
    			wallpaperPending = false;
    		}
        }
    }

    /**
     * Shared by the wallpaper methods and the inner WallpaperReceiver; it is set just before a
     * direct WallpaperManager write and cleared on failure or when the broadcast arrives.
     */
    private boolean wallpaperPending = false;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	int itemId = item.getItemId();
    	// The item id is the adapter position. It is NO_POSITION when the holder had no position as
    	// the menu was built, and such items go to the superclass.
    	if (itemId == RecyclerView.NO_POSITION) {
    		return super.onContextItemSelected(item);
    	}
        // Group ids match those added in ThumbnailHolder.onCreateContextMenu: 1 is set as
        // wallpaper and 3 is share. Group 2 is consumed with no action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are kept so onRequestPermissionsResult can finish the wallpaper
                    // action after the permission dialog. Code 2 must match its case 2.
                    permissionRequestCode = 2;
                    selectedItemId = itemId;
                    // Without the write permission the copy into Pictures cannot be made, so the
                    // wallpaper action waits for onRequestPermissionsResult; with it, the action
                    // runs at once.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationaleString = getString(R.string.file_save_permission_request);
                            // Only the positive button sends the permission request; cancel closes
                            // the dialog and the wallpaper is not set.
                            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery40671.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleString).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else setAsWallpaper(selectedItemId);
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String path = getPhotoPath(itemId);
                        if (path != "") {
                            // The stream URI is the content provider's authority followed by the
                            // asset path, so the receiving app reads the photo straight from the
                            // app's assets.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talsalia.RedDresses.provider.FileAssetProvider/" + path));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else intent = null;
                    } else intent = null;
                    if (intent != null) {
                        this.startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Case 2 is the code stored in permissionRequestCode for the wallpaper action; every other
		// code goes to the superclass.
		switch (requestCode) {
		case 2: {
			// An empty result array, as when the request is interrupted, counts as a denial and
			// nothing happens.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedItemId);
			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
	}

    /**
     * Opens the detail screen for a tapped position. The class is looked up by name, and the
     * screen silently does not open if it cannot be found.
     */
    @Override
    public final void openContent(int itemId) {
    	try {
    		Class<?> childClass = Class.forName("com.talsalia.RedDresses.Gallery40671_Content");
    		Intent intent = new Intent(Gallery40671.this, childClass);
    		// CLEAR_TOP closes any screens above an existing instance of the detail activity
    		// instead of stacking another one.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("index_position", itemId);
    		ActivityLauncher.start(Gallery40671.this, intent);
    	} catch (ClassNotFoundException e) {
    		// Unable to find launch class; bail.
    		return;
    	}	
    }

    /**
     * Supplies square thumbnails for the index asset list. Its positions are used by the activity
     * as indexes into the photo_files array, so the two arrays have to stay in step.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

    	private ImageCache imageLoader = null;

        private final LayoutInflater inflater;

        /**
         * The item count and thumbnail paths come from this index array, not from the photo_files
         * array used for full-size actions.
         */
        int photoIndexArrayId = R.array.Gallery40671_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        private int thumbSize;

		public PhotoAdapter(Context context, int size, ItemClickListener clickListener) {
        	inflater = LayoutInflater.from(context);
        	imageLoader = ImageCache.getInstance(context);
        	resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
        	thumbSize = size;
            this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String assetSubfolder = "Gallery40671/gallery_3/";
				String photoPath = assetSubfolder + photoFiles[position];
				ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, photoPath);
				// The tag records which path this recycled view is waiting for while the load task
				// runs.
				thumbnailHolder.thumbnail.setTag(photoPath);
				BitmapDrawable drawable = imageLoader.loadDrawable(photoPath, thumbnailLoadTask);
				// A non-null drawable is one the cache returned at once; it is shown now and the
				// tag is cleared because nothing is left pending.
				if (drawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(drawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new ThumbnailHolder(v, thumbSize, clickListener);
		}

		/**
		 * Holds one thumbnail view and sends taps and long-press menus for its current adapter
		 * position back to the activity.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);
                // No context menu listener is attached when both wallpaper and share are disabled,
                // so a long press shows no menu at all.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
						// The ImageView is forced to a size-by-size square, where size is the
						// column width that onCreate computed.
						thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION while the adapter is changing, and
                    // that value is passed on as it is.
                    int position = getAdapterPosition();
                    clickListener.openContent(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                // The position becomes the menu item id and the group id selects the action;
                // onContextItemSelected relies on both.
                if (wallpaperEnabled) contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) contextMenu.add(3, position, 0, R.string.photo_context_menu_share);        	
            }
		}

	}

}
