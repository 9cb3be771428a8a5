/*
 * An activity that shows bundled image assets as square thumbnails in a RecyclerView grid or list,
 * with a long-press menu to set an image as wallpaper or share it. onCreate works out the
 * thumbnail size and column count from the display and wires up GalleryAdapter. Each
 * ThumbnailHolder sends taps back to openContent and builds the context menu, storing the adapter
 * position as the menu item id. onContextItemSelected reads that id back, checks the storage
 * permission, and then calls setWallpaper or starts a share chooser. wallpaperPending links a
 * direct wallpaper write to WallpaperChangeReceiver, which shows the success toast.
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
 * The activity passes itself to GalleryAdapter as the ItemClickListener, so thumbnail taps come
 * back to openContent below.
 */
public class Gallery40668 extends AndromoActivity implements ItemClickListener {
	// BUILD-TIME SWITCHES:
	// - whether wallpaper setting is included
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	// - whether 'share' option is included
	private static boolean shareEnabled = true;
	
	/**
	 * Static, so every instance shares it; isParentReachable asks it whether this activity matches
	 * the "material" theme.
	 */
	private static AndromoActivity.ThemeChecker parentChecker = new AndromoActivity.ThemeChecker();
	/**
	 * -1 means not yet resolved; onCreate asks ThemeResolver only while it still holds -1.
	 */
	int themeId = -1;
	
	private int pendingIndex = -1;
	/**
	 * Set to true just before a direct WallpaperManager write and cleared again on IOException.
	 * WallpaperChangeReceiver shows its toast only while this is true and then resets it, so
	 * wallpaper changes made elsewhere stay silent.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Remembers which thumbnail asked for the wallpaper, so onRequestPermissionsResult can finish
	 * the job after the system permission dialog returns.
	 */
	private int pendingPosition;
	/**
	 * Request code for the storage permission; onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Registered in onCreate and unregistered in onDestroy; being final guarantees both calls use
	 * the same instance.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Side length in pixels of each square thumbnail; set in onCreate and handed to the adapter.
	 */
	private int thumbWidth = 0;
	private int columnCount = 0;
	
	/**
	 * onCreate picks the layout manager from this value, and any value other than 0 or 1 falls
	 * back to linear.
	 */
	private int layoutType = 1; // 0 = linear layout; 1 = grid
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	
	GalleryAdapter adapter;
	
	private Uri prepareImageFile(int position, boolean forWallpaper) {
		String url = imagePath(position);
		File file = null;
		Uri uri = null;
		
		if (url != "") {
			uri = Uri.parse(url);
		}
		
		if (uri != null) {
			// - the file to export
			String slashPath = uri.getLastPathSegment();
			// Takes everything from the last dot onward, so "Gallery40668/gallery_0/a.jpg" gives
			// the segment "a.jpg" and the extension ".jpg".
			String extension = slashPath.substring(slashPath.lastIndexOf("."));
			String baseName = slashPath;
			if (forWallpaper) {
				if (slashPath != null && !"".equals(slashPath)) {
					extension = slashPath.substring(slashPath.lastIndexOf("."));
					baseName = "wallpaper";
				} else {
					extension = ".jpg";
					baseName = "wallpaper";
				}
			} else if (slashPath == null || "".equals(slashPath)) {
				extension = ".jpg";
				baseName = "image";
			}
			
			// - make sure the destination directory exists
			File exportDir;
			// From API 8 the public Pictures directory comes from Environment; older releases
			// build the same path by hand from the external storage root.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				String dir = android.os.Environment.DIRECTORY_PICTURES;
				exportDir = new File(Environment.getExternalStoragePublicDirectory(dir), File.separator + "Red Dresses");
			} else {
				exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Dresses");				
			}
			// Created on demand so that uniqueFileUrl's existence checks and copyAsset's
			// FileOutputStream have a parent directory.
			if (!exportDir.exists()) {
				exportDir.mkdirs();
			}
			
			// - figure out where to place it
			slashPath = exportDir.getAbsolutePath();
			if (slashPath != null) {
				slashPath = uniqueFileUrl(slashPath, baseName, extension);
			}
			if (slashPath != null) {
				uri = Uri.parse(slashPath);
				if (uri != null) {
					file = new File(uri.getPath());
				}				
			} else {
				uri = null;
			}
			
			// - copy the asset into the file and let the media scanner know about it
			if (file != null) {
				try {
					AssetFileDescriptor asset = this.getResources().getAssets().openFd(url);
					copyAsset(asset, file);
					// The scan broadcast asks the media scanner to index the new file, which is
					// what later lets findMediaUri find it by path.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				} catch (IOException e) {
					// A failed copy is only logged; the method still returns the Uri chosen for
					// the target file.
					e.printStackTrace();
				}
			}
		}
		return uri;
	}
	
	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * builds a content Uri from its _ID. If no row matches but the file exists, it inserts a new
	 * row and returns that row's Uri. It returns null otherwise. The cursor is closed in finally
	 * on every path, including the early returns.
	 */
	private static Uri findMediaUri(Context cx, File file) {
		String path = file.getAbsolutePath();
		final String[] filter = new String[] { BaseColumns._ID };
		Cursor c = cx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filter, MediaStore.MediaColumns.DATA + "=? ",
			new String[] { path }, 
			null);
		
		try {
			if (c != null && c.moveToFirst()) {
				int index = c.getColumnIndex(BaseColumns._ID);
				int id = c.getInt(index);
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, path);
				return cx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		} finally {
			if (c != null) c.close();
		}
		return null;
	}
	
	private static String uniqueFileUrl(String basePath, String baseName, String suffix) {
		String filename = baseName + suffix;
		File file = new File(basePath, filename);
		int counter = 0;
		while (file.exists()) {
			counter++;
			filename = baseName + String.valueOf(counter) + suffix;
			file = new File(basePath, filename);
		}
		return "file://" + basePath + File.separator + filename;
	}
	
	/**
	 * Streams the asset into the file in 8 KB chunks until read returns -1. IOExceptions are
	 * logged and rethrown, so prepareImageFile sees the failure.
	 */
	private static void copyAsset(AssetFileDescriptor asset, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int numRead;
			
			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();	// can't close streams
				throw e;
			}
		}
	}
	
	/**
	 * Maps a list position to an asset path by prefixing "Gallery40668/gallery_0/" to that entry
	 * of the photo_files array, or returns "" for an empty entry. The position must lie inside
	 * that array, which is indexed in step with the adapter's photo_index_files array.
	 */
	private String imagePath(int position) {
		
		String assetName;
		String[] urls = getResources().getStringArray(R.array.Gallery40668_photo_files);
		if (!"".equals(urls[position])) {
			assetName = "Gallery40668/gallery_0/" + urls[position];
		} else {
			assetName = "";
		}
		return assetName;
	}
	
	/**
	 * On API 9 and up this always goes through applyWallpaper. Below that,
	 * WallpaperHelper.useChooser decides whether to set the asset directly.
	 */
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			boolean useBuiltIn;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				useBuiltIn = false;
			} else {
				useBuiltIn = !WallpaperHelper.useChooser();
			}
			// The direct path streams the asset straight into WallpaperManager without a file
			// copy; the chooser path goes through applyWallpaper.
			if (useBuiltIn) {
				String assetName = imagePath(position);
				if (assetName != "") {
					try {
						// Must be set before the write so that the ACTION_WALLPAPER_CHANGED
						// broadcast finds it true and shows the success toast.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetName);
						try {
							WallpaperManager.getInstance(Gallery40668.this).setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}				
			} else {
				applyWallpaper(position);
			}
		}
	}
	
	/**
	 * Copies the asset to public storage, resolves a MediaStore Uri for the copy and offers it
	 * through an ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it uses
	 * WallpaperHelper's fallback when one exists and otherwise writes the asset to
	 * WallpaperManager directly.
	 */
	private void applyWallpaper(int position) {
		if (wallpaperEnabled) {
			String assetName = imagePath(position);
			if (assetName != "") {
				// The outer check makes wallpaperEnabled true here, so the copy is named
				// wallpaper, wallpaper1, and so on.
				Uri sourceUri = prepareImageFile(position, wallpaperEnabled);
				File file = new File(sourceUri.getPath());
				Uri mediaUri = findMediaUri(this, file);
				// When no MediaStore entry can be found or created, the method ends without any
				// message to the user.
				if (mediaUri != null) {
					// if the file is valid, try and launch attach activity
					Intent intent= new Intent(Intent.ACTION_ATTACH_DATA); 
					intent.setDataAndType(mediaUri, "image/*"); 
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app open the content Uri through this intent.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
						return;
					} catch (ActivityNotFoundException ex) {
						// no chooser available - try and set wallpaper directly
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {
							try {
								if (assetName != "") {
									try {
										wallpaperPending = true;
										InputStream in = getResources().getAssets().open(assetName);
										try {
											WallpaperManager.getInstance(Gallery40668.this).setStream(in);
										} finally {
											in.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioEx) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npEx) {
								// error - no source file
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		
		// getAdapterPosition returns NO_POSITION when the item has no current position.
		if (position != RecyclerView.NO_POSITION) {
			int groupId = item.getGroupId();
			switch (groupId) {
				case 1:
					if (wallpaperEnabled) {
						permissionRequestCode = 2;
						// Stored before the possibly asynchronous permission request, so
						// setWallpaper later runs for the same item.
						pendingPosition = position;
						// Without WRITE_EXTERNAL_STORAGE it either shows an explanation dialog,
						// whose OK button alone triggers the request, or requests directly. With
						// the permission already granted it sets the wallpaper at once.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat.requestPermissions(Gallery40668.this, 
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 
												permissionRequestCode);
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler).create().show();
							} else {
								ActivityCompat.requestPermissions(this, 
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
							}
						} else {
							setWallpaper(pendingPosition);
						}
					}
					break;
					
				case 2:
					break;
					
				case 3:
					if (shareEnabled) {
						Intent shareIntent = null;
						
						if (shareEnabled) {
							// The share stream is a content Uri under the FileAssetProvider
							// authority followed by the asset path, so the receiving app reads the
							// asset through that provider and no file copy is made.
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							
							String imagePath = imagePath(position);
							
							if (imagePath != "") {
								shareIntent.putExtra(Intent.EXTRA_STREAM, 
									Uri.parse("content://com.talsalia.RedDresses.provider.FileAssetProvider/" + imagePath));
						        
								shareIntent = Intent.createChooser(shareIntent, 
									getString(R.string.share_using));
							} else {
								// An empty asset name leaves no intent, so nothing is started.
								shareIntent = null;
							}
						}
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
					
				// Unknown groups go to the superclass; handled groups fall through to return true.
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		if (themeId == -1) {
			themeId = ThemeResolver.resolve(this);
		}
		
		setToolbarTitle(R.string.Gallery40668_activity_title);
		
		this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager windowmanager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowmanager.getDefaultDisplay();
			
			// calculate the row geometry here
			
			thumbWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbWidth;
			if (columnCount < display.getWidth() / (double)thumbWidth) {
				columnCount = columnCount + 1;
			}
			// Recomputing from the rounded-up column count makes the thumbnails fill the width
			// with no partial column.
			thumbWidth = display.getWidth() / columnCount;
			
			this.recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
			case 0:		// linear layout
				this.layoutManager = new LinearLayoutManager(this);
				break;
				
			case 1:		// grid layout
				this.layoutManager = new GridLayoutManager(this, columnCount);
				break;
				
			default:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			}
			this.recyclerView.setLayoutManager(this.layoutManager);
			adapter = new GalleryAdapter(this, thumbWidth, this);
			if (layoutType == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			this.recyclerView.setAdapter(adapter);
		}
		
		// ad thingy here
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery40668_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		// Reports the parent as reachable only when the shared checker matches this activity to
		// the "material" theme.
		return parentChecker.matches(this, "material");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the receiver is registered exactly once per
		// onCreate.
		unregisterReceiver(this.wallpaperReceiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Invoked if the user selected an item in the options menu. 
	 * The default implementation passes the call to the super class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Invoked when the activity needs to setup the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Overridden from base class to reload the ad block
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	public final void openContent(int position) {
		try {
			Class<?> contentClass = Class.forName("com.talsalia.RedDresses.Gallery40668_Content");
			Intent intent = new Intent(Gallery40668.this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException ex) {
			// detail activity missing - nothing to open
		}
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		// return the list of parent class names
		String[] parentClasses = this.getResources().getStringArray(R.array.activity_000_classes);
		return parentClasses;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pendingPosition);
				}
				break;
				
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	
	/**
	 * Static nested adapter whose item count is the length of the photo_index_files array. Taps
	 * and menu events reach the activity only through the listener it is given.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		Resources resources;
		int fileArrayId = R.array.Gallery40668_photo_index_files;
		String[] fileNames;
		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		
		private int thumbSize;
		
		private ItemClickListener listener;
		
		public GalleryAdapter(Context context, int thumbSize, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.fileNames = resources.getStringArray(fileArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}
		
		@Override
		public final int getItemCount() {
			return fileNames.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)holder;
			
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String imageUrl = "Gallery40668/gallery_0/" + fileNames[position];
				ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, imageUrl);
					thumbnailHolder.thumbnail.setTag(imageUrl);
				
				BitmapDrawable cachedImage = imageLoader.loadDrawable(imageUrl, loadTask);
				if (cachedImage != null) {
					thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view;
			// Inflated without attaching to the parent, as RecyclerView attaches item views
			// itself.
			view = LayoutInflater.from(viewGroup.getContext()).
				inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(view, thumbSize, listener);
		}

		/**
		 * Reads the activity's static wallpaperEnabled and shareEnabled switches, which is
		 * possible because both classes are static nested.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			private ItemClickListener listener;
			
			public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener)  {
				super(itemView);
				
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square thumbSize by thumbSize image using LinearLayout parameters.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
			
			@Override
			public final void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition may be RecyclerView.NO_POSITION; the value is passed to
					// openContent unchanged.
					int position = getAdapterPosition();
					listener.openContent(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
				// The position becomes the menu item id, and groups 1 and 3 match the cases in the
				// activity's onContextItemSelected.
				int position = getAdapterPosition();
				contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					contextmenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextmenu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
	/**
	 * An inner, non-static class so it can read and reset the activity's wallpaperPending field.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
