/*
 * Shows a grid of photos whose names come from string-array resources and whose files live under
 * the asset folder Gallery40669/gallery_1, and lets the user open, share or set one as wallpaper.
 * PhotoAdapter reads the thumbnail names once and binds each cell through ImageCache, while
 * PhotoViewHolder sends taps to openContent and builds a context menu whose item id is the adapter
 * position. onContextItemSelected sends the wallpaper action through a storage-permission check,
 * resumed in onRequestPermissionsResult via selectedPosition, into setWallpaper. setWallpaper
 * either streams the asset into WallpaperManager or copies it to the public Pictures folder and
 * offers it through an ATTACH_DATA chooser. wallpaperPending links the direct path to
 * WallpaperChangeReceiver, which is registered in onCreate and unregistered in onDestroy.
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

/**
 * The activity passes itself to the adapter as the ItemClickListener, so cell taps arrive at
 * openContent.
 */
public class Gallery40669 extends
	AndromoActivity implements
		ItemClickListener
{
	/**
	 * Holds one cell per entry of the thumbnail name array, so the item count is fixed when the
	 * adapter is built.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * loadDrawable either returns a drawable at once or is handed the ThumbnailLoadTask built
		 * in onBindViewHolder.
		 */
		private ImageCache imageLoader = null;
		/**
		 * Thumbnail names; getAssetPath indexes the separate R.array.Gallery40669_photo_files
		 * array with the same position.
		 */
		int photoArrayResId = R.array.Gallery40669_photo_index_files;
		private final LayoutInflater inflater;
		Resources resources;
		String[] photoFiles;
		/**
		 * Side in pixels of each square cell, equal to the column width computed in onCreate.
		 */
		private int thumbnailSize;
		private ItemClickListener clickListener;

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder
		implements
			View.OnClickListener,
			View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener listener;

			/**
			 * Because size is used for both width and height, every thumbnail is a square exactly
			 * one column wide.
			 */
			public PhotoViewHolder(View itemView, int size, ItemClickListener clickListener)
			{
				super(itemView);
				listener = clickListener;

				itemView.setOnClickListener(this);
				// When both actions are off, no context-menu listener is set, so a long press
				// shows no menu.
				if (Gallery40669.wallpaperEnabled || Gallery40669.shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null)
				{
					final ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v)
			{
				if (listener != null)
				{
					final int position = getAdapterPosition();
					listener.openContent(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position becomes the menu item id and the group id names the action, which
				// onContextItemSelected decodes. For example, a long press on cell 5 with both
				// actions on adds items (Menu.FIRST, 5) and (Menu.FIRST + 2, 5).
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					menu.add(Menu.FIRST, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(Menu.FIRST + 2, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}

		/**
		 * The name array is read once here. A changed resource is only seen by a new adapter.
		 */
		public PhotoAdapter(final Context context, int size, ItemClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader =  ImageCache.getInstance(context);

			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayResId);
			thumbnailSize = size;
			this.clickListener = clickListener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
			if (holder != null && holder.thumbnail != null)
			{
				ImageView thumbnailView = holder.thumbnail;
				// The asset-relative path serves as the cache key; the name "a.jpg" gives
				// "Gallery40669/gallery_1/a.jpg".
				String url = "Gallery40669/gallery_1/" + photoFiles[position];

				ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(thumbnailView, url);
				// The url tag remains on the view only while loadDrawable has not returned a
				// drawable. A synchronous hit sets the image and clears the tag.
				holder.thumbnail.setTag(url);
				BitmapDrawable placeholderDrawable = imageLoader.loadDrawable(url, thumbnailLoadTask);
				if (placeholderDrawable != null)
				{
					holder.thumbnail.setImageDrawable(placeholderDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}
	}

	/**
	 * The value -1 means not yet resolved, and onCreate fills it through ThemeResolver.
	 */
	int themeId = -1;

	protected RecyclerView recyclerView;
	PhotoAdapter photoAdapter;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Static, so it is shared by every instance and read by PhotoViewHolder; BuildFlags is
	 * consulted once, when the class loads.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	private int selectedIndex = -1;
	/**
	 * Holds the position picked for the wallpaper action across the asynchronous permission
	 * request, until onRequestPermissionsResult reads it again.
	 */
	private int selectedPosition;
	/**
	 * Raised just before a direct WallpaperManager.setStream call and lowered by the receiver or
	 * on an IOException. A wallpaper-change broadcast produces a success toast only while this is
	 * true.
	 */
	private boolean wallpaperPending = false;

	private static AndromoActivity.ThemeChecker parentHelper = new AndromoActivity.ThemeChecker();

	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * The value 1 selects a GridLayoutManager and spacing decoration in onCreate; 0 or any other
	 * value gives a single-column list.
	 */
	private int layoutType = 1;

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery40669_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentHelper.matches(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Declared as an inner class so it can read and clear the activity's wallpaperPending flag.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		private WallpaperChangeReceiver()
		{
		}

		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Wallpaper changes made by other apps also send this broadcast, but they only toast
			// while this activity has a direct set outstanding.
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Set to 2 before each storage request, the value that onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;

	private Uri copyToPictures(final int index, final boolean isWallpaper)
	{
		//Get the file name and extension for the original asset, from its Uri:
		final String assetPath = getAssetPath(index);
		if (assetPath != "")
		{
			final Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				final String lastPathSegment = assetUri.getLastPathSegment();
				String fileName = lastPathSegment;
				// The extension keeps its dot, so "pic.png" gives ".png".
				String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

				//If this image is intended to be a wallpaper, give it a descriptive name:
				if (isWallpaper)
				{
					// Wallpaper copies are renamed but keep the original extension: "pic.png"
					// becomes "wallpaper.png", or "wallpaper1.png" if that file already exists.
					if (lastPathSegment != null && !"".equals(lastPathSegment))
					{
						fileName = "wallpaper";
						extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					}
					else
					{
						fileName = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					// Copies that are not wallpapers keep the asset's own file name.
					if (lastPathSegment == null || "".equals(lastPathSegment))
					{
						fileName = "image";
						extension = ".jpg";
					}
				}

				//Resolve the app's folder under the public Pictures directory:
				final File picturesDirectory;
				// Below FROYO (API 8) the public Pictures directory call is not available, so the
				// same path is built by hand from the external storage root.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
				{
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Dresses");
				}
				else
				{
					picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator +"Pictures" + File.separator + "Red Dresses");
				}

				if (!picturesDirectory.exists())
				{
					// mkdirs also creates any missing parent folders.
					picturesDirectory.mkdirs();
				}

				final String wallpaperDirectory = picturesDirectory.getAbsolutePath();
				final String wallpaperPath = wallpaperDirectory != null ? uniqueFileName(wallpaperDirectory, fileName, extension) : null;
				final Uri wallpaperUri = wallpaperPath != null ? Uri.parse(wallpaperPath) : null;
				final File wallpaperFile = wallpaperUri != null ? new File(wallpaperUri.getPath()) : null;

				if (wallpaperFile != null)
				{
					try
					{
						//Copy this asset to the pictures folder:
						final AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
						// AssetManager.openFd only works on assets stored uncompressed; a
						// compressed asset throws here and lands in the catch below.
						copyAsset(assetFd, wallpaperFile);

						//Ask the media scanner to add the copied image:
						final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
						// The scan is asynchronous, so the later query in getMediaStoreUri may not
						// find the file yet and then inserts a row itself.
						sendBroadcast(scanIntent);

					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}

				return wallpaperUri;
			}
		}

		return null;
	}

	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
	 * content Uri. For example, row id 42 gives EXTERNAL_CONTENT_URI plus "/42". With no match, it
	 * inserts a row for a file that exists and returns null for a missing file.
	 */
	private static Uri getMediaStoreUri(final Context context, final File imageLocation)
	{
		final String imagePath = imageLocation.getAbsolutePath();
		final String[] projection = { MediaStore.Images.Media._ID };

		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[] { imagePath };

		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst())
		{
			final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			final int imageId = cursor.getInt(idIndex);
			// The cursor is closed on both the match and no-match paths.
			cursor.close();

			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		}
		if (cursor != null)
		{
			cursor.close();
		}

		if (imageLocation.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imagePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		else
		{
			return null;
		}
	}

	private static String uniqueFileName(final String wallpaperDirectory, final String fileName, final String extension)
	{
		File wallpaperFile;
		String newFileName;

		newFileName = fileName+extension;
		wallpaperFile = new File(wallpaperDirectory, newFileName);

		int incrementNumber = 0;
		while (wallpaperFile.exists())
		{
			incrementNumber++;
			newFileName = fileName+incrementNumber+extension;
			wallpaperFile = new File(wallpaperDirectory, newFileName);
		}
		return "file://" + wallpaperDirectory + File.separator + newFileName;
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in finally. IOExceptions are printed and then
	 * rethrown to the caller.
	 */
	private static void copyAsset(final AssetFileDescriptor assetFileDescriptor, final File outputFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			final byte[] buffer = new byte[8192];
			int read;
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			// read returns -1 at the end of the stream, and only the bytes actually read are
			// written, since the last chunk is usually shorter than the buffer.
			while ((read = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps a position to the full-size asset path. An empty array entry yields "", which callers
	 * treat as no image, and an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(final int index)
	{
		final String[] imageFiles = getResources().getStringArray(R.array.Gallery40669_photo_files);
		String imageFile;

		if (!"".equals(imageFiles[index]))
		{
			imageFile = "Gallery40669/gallery_1/" + imageFiles[index];
		}
		else
		{
			imageFile = "";
		}

		return imageFile;
	}

	/**
	 * Below GINGERBREAD (API 9), unless WallpaperHelper prefers the chooser, the asset is streamed
	 * straight into WallpaperManager. Otherwise setAsImage goes through a copied file and a
	 * chooser.
	 */
	private void setWallpaper(final int index)
	{
		if (wallpaperEnabled)
		{
			//Below API 9, unless the chooser is preferred, set the wallpaper directly:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser())
			{
				final String imageFile = getAssetPath(index);

				if (imageFile != "")
				{
					try
					{
						//Set the wallpaper to this image:
						wallpaperPending = true;
						// The flag is raised before setStream so the change broadcast that follows
						// finds it set.
						InputStream in = getResources().getAssets().open(imageFile);
						try
						{
							WallpaperManager.getInstance(this).setStream(in);
						}
						finally
						{
							// Closing in finally releases the asset stream even when setStream
							// throws.
							in.close();
						}

						getActivityTitleForAnalytics();
                                            
					}
					catch (IOException e)
					{
						//Show an error message:
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				setAsImage(index);
			}
		}
	}

	/**
	 * Copies the image into Pictures, resolves its MediaStore Uri and offers it through an
	 * ACTION_ATTACH_DATA chooser. Since wallpaperEnabled is true inside this branch,
	 * copyToPictures names the copy "wallpaper".
	 */
	private void setAsImage(final int index)
	{
		if (wallpaperEnabled)
		{
			final String imageFile = getAssetPath(index);

			if (imageFile != "")
			{
				final Uri wallpaperUri = copyToPictures(index, wallpaperEnabled);
				final Uri mediaStoreUri = getMediaStoreUri(this, new File(wallpaperUri.getPath()));

				if (mediaStoreUri != null)
				{
					//Offer the copied image to apps that can use it:
					Intent launchIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					launchIntent.setDataAndType(mediaStoreUri, "image/*");
					launchIntent.putExtra("mimeType", "image/*");
					// These flags let the chosen app open the MediaStore content Uri.
					launchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(launchIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();
                                    

					try
					{
						//Launch the chooser:
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						//If supported, fall back to a dynamic LWP:
						if (WallpaperHelper.hasFallback())
						{
							// When no app can take ATTACH_DATA, the WallpaperHelper fallback is
							// used if it reports one. Otherwise the asset is streamed into
							// WallpaperManager as in setWallpaper.
							WallpaperHelper.showFallback(this);
						}
						else
						{
							try
							{
								if (imageFile != "")
								{
									try
									{
										//Set the wallpaper to this image:
										wallpaperPending = true;
										InputStream in = getResources().getAssets().open(imageFile);
										try
										{
											WallpaperManager.getInstance(this).setStream(in);
										}
										finally
										{
											in.close();
										}

										getActivityTitleForAnalytics();
                                                                            
									}
									catch (IOException ioException)
									{
										//Show an error message:
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe)
							{

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Resolves the detail activity by name at run time and does nothing when the class is absent.
	 * CLEAR_TOP brings back an existing instance from the back stack, and the tapped position
	 * travels as the "index_position" extra.
	 */
	@Override
	public void openContent(int position)
	{
		Intent intent;

		try
		{
			final Class contentClass = Class.forName("com.talsalia.RedDresses.Gallery40669_Content");
			intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);

			ActivityLauncher.start(this, intent);
		}
		catch (ClassNotFoundException e){}
	}

	/**
	 * Reads the adapter position from the item id and the action from the group id, both set in
	 * onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int index = item.getItemId();
		// getAdapterPosition returns NO_POSITION when the holder has no position.
		if (index != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case Menu.FIRST:
				{
					if (wallpaperEnabled)
					{
						// The position and request code are stored because the permission result
						// arrives later, in onRequestPermissionsResult. Case 2 there must match
						// this code.
						permissionRequestCode = 2;
						selectedPosition = index;
						// When the permission is already granted, the wallpaper is set at once.
						// Otherwise the outcome arrives later in onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							//If we cannot write to external storage, ask for the permission:
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								//Show a rationale:
								String message = getString(R.string.file_save_permission_request);
								// Both dialog buttons share this listener. Only the positive
								// button sends the request, and cancel just closes the dialog.
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									@Override
									public final void onClick(DialogInterface dialog, int which)
									{
										//Request the permission once the user accepts the rationale:
										if (which == DialogInterface.BUTTON_POSITIVE)
										{
											ActivityCompat.requestPermissions(Gallery40669.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
										}
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else
							{
								//Otherwise ask for the permission directly:
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						}
						else
						{
							//We already have access, so go ahead:
							setWallpaper(selectedPosition);
						}
					}
					break;
				}
				case (Menu.FIRST + 1):
				{
					break;
				}
				case (Menu.FIRST + 2):
				{
					if (shareEnabled)
					{
						Intent shareIntent = null;

						if (shareEnabled)
						{
							shareIntent = new Intent(Intent.ACTION_SEND);
							// The MIME type is always image/jpeg, whatever the file's extension.
							shareIntent.setType("image/jpeg");

							final String imageFile = getAssetPath(index);

							final Uri imageUri;
							if (imageFile != "")
							{
								// The share Uri is this provider authority with the asset-relative
								// path appended, for example ending in
								// "Gallery40669/gallery_1/a.jpg".
								String basePath = "content://com.talsalia.RedDresses.provider.FileAssetProvider/";
								imageUri = Uri.parse(basePath + imageFile);
								shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
								shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
							else
							{
								shareIntent = null;
							}
						}
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;
				}
				default:
					// Groups that are not handled here go to the superclass, while handled groups
					// return true.
					return super.onContextItemSelected(item);
			}
			return true;
		}
		// Items carrying NO_POSITION are passed to the superclass unhandled.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver covers the whole life of
		// the activity, including while it is stopped.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1)
		{
			themeId = ThemeResolver.resolve(this);
		}

		setToolbarTitle(R.string.Gallery40669_activity_title);

		recyclerView = (RecyclerView)findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			final WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
			final Display display = wm.getDefaultDisplay();

			final int targetColumnWidth = display.getWidth() / 3;
			final int maxColumnWidth = display.getHeight() / 3;
			// A column is a third of the shorter screen side. For a 1920x1080 display: min(640,
			// 360) gives 360.
			columnWidth = Math.min(targetColumnWidth, maxColumnWidth);
			columnCount = display.getWidth() / columnWidth;
			// Rounds the column count up. 1920 / 360 is 5.33, so 5 becomes 6.
			if (columnCount < ((double)display.getWidth() / columnWidth))
			{
				columnCount += 1;
			}

			// Recomputed so the columns fill the width exactly: 1920 / 6 gives 320. On a 1080x1920
			// display the width is 360 with 3 columns, and nothing changes.
			final int newColumnWidth = display.getWidth() / columnCount;

			columnWidth = newColumnWidth;

			recyclerView.setHasFixedSize(true);
			switch (layoutType)
			{
				case (0):
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case (1):
				{
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			// The recomputed column width becomes the thumbnail size, so cells match the grid
			// columns.
			photoAdapter = new PhotoAdapter(this, newColumnWidth, this);
			//Grid layouts get spacing between cells
			if (layoutType == 1)
			{
			    // Spacing is added only for the grid, with 4.0F passed to GridSpacingDecoration.
			    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(photoAdapter);

		}

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// The banner is loaded here and again in onDelayedAdLoad.
		AdBanner.load(this, adLayout);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	   return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case (2):
			{
				// An empty grantResults, as when the request is interrupted, and a denial both
				// leave the wallpaper unchanged.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					// selectedPosition was stored in onContextItemSelected before the request was
					// made.
					setWallpaper(selectedPosition);
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
