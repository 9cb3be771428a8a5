/*
 * Shows photos bundled as app assets in a grid of square thumbnails, opens a detail screen when
 * one is tapped, and offers a long-press menu to share a photo or set it as wallpaper. The adapter
 * reads a thumbnail name array, and the activity reads a full-size name array with the same
 * position numbers, both under the gallery asset folder. Setting a wallpaper first needs
 * write-storage permission: the menu handler stores the position and request code, and either the
 * menu itself or the permission callback then calls setAsWallpaper. On Gingerbread and later, or
 * when WallpaperHelper.useChooser() is true, the asset is copied to the public Pictures folder,
 * registered with the media store and offered through a system chooser; otherwise it is streamed
 * straight to the wallpaper manager. A receiver registered in onCreate and removed in onDestroy
 * shows a success toast when a wallpaper change arrives while wallpaperPending is set.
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
import java.io.OutputStream;

public class Gallery40670 extends AndromoActivity
		implements ItemClickListener
{
	/**
	 * Created in onCreate, and only when the recycler view is found in the layout.
	 */
	PhotoAdapter adapter;
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver after its toast, so the success toast appears only while one of this screen's
	 * writes is outstanding.
	 */
	private boolean wallpaperPending; 
	/**
	 * Photo chosen from the context menu, kept across the permission request so
	 * onRequestPermissionsResult can apply the wallpaper to the same photo.
	 */
	private int selectedPosition;
	/**
	 * Read by the rationale dialog's OK button, which runs later and so cannot use the local
	 * requestCode of the menu handler.
	 */
	int pendingRequestCode;

	/**
	 * Static so the nested view holder can read it when deciding whether to register a context
	 * menu and add the wallpaper item.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	/**
	 * Used only by isParentReachable to test the current theme against "material".
	 */
	private static AndromoActivity.ThemeChecker helper = new AndromoActivity.ThemeChecker();
	protected RecyclerView recyclerView = null;
	protected RecyclerView.LayoutManager layoutManager = null;
	/**
	 * -1 means not yet resolved; onCreate resolves it once.
	 */
	int themeId = -1;
	private int unusedIndex = -1;

    /**
     * Pixel width of one grid cell, computed in onCreate and passed to the adapter as the square
     * thumbnail size.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 0 selects a vertical list, 1 a grid with spanCount columns, any other value a list; only 1
     * also adds spacing between cells.
     */
    private int layoutType = 1;
	
	private Uri exportImage(int position, boolean isWallpaper)
	{
		Uri uri = null;
		File outFile = null;
		
		// Get the file URI
		String filePath = getPhotoPath(position);
		
		if (filePath != "")
			uri = Uri.parse(filePath);
		
		if (uri != null)
		{
			// Extract the file name
			String filename = uri.getLastPathSegment();

			// Extract the file extension
			String extension = filename.substring(filename.lastIndexOf("."));

			if (isWallpaper)
			{
				if  (filename == null || "".equals(filename))
				{
					filename = "wallpaper";
					extension = ".jpg";
				}
				else
				{
					extension = filename.substring(filename.lastIndexOf("."));
					filename = "wallpaper";
				}
			}
			else
			{
				if  (filename == null || "".equals(filename))
				{
					filename = "image";
					extension = ".jpg";
				}
			}
			
			File directory;
			
			// From Froyo on, the platform's public Pictures directory is used; earlier versions
			// build the same Pictures path under the external storage root by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Dresses");
			else
				directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Dresses");

			// mkdirs also creates any missing parent folders.
			if (!directory.exists())
				directory.mkdirs();
			
			String outFileUrl = directory.getAbsolutePath();
			
			if (outFileUrl != null)
				outFileUrl = uniqueFileUrl(outFileUrl, filename, extension);

			if (outFileUrl != null)
			{			
				uri = Uri.parse(outFileUrl);
				
				if (uri != null)
					outFile = new File(uri.getPath());
			}
			
			if (outFile != null)
			{
				try
				{
					// openFd needs the asset to be stored uncompressed in the package; otherwise
					// it throws an IOException, which is caught below.
					copyAssetToFile(this.getResources().getAssets().openFd(filePath), outFile);
					
					// Notify the media scanner of the new file
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(uri);
					this.sendBroadcast(mediaScanIntent);						
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			} 
		}
		
		return uri;
	}	
	
	/**
	 * Finds or inserts a media file for the specified file and creates a URI for it
	 * 
	 * We use this when exporting an image to ensure that the exported file has a URI.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		// Try looking for the file and return a URI
		String path = file.getAbsolutePath();
		
		// Matches rows whose DATA column equals the file's absolute path and fetches only their
		// _ID.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.MediaColumns.DATA + "=? ",
				new String[] { path },
				null);

		// A match is turned into a content URI by appending its id, so id 42 gives the external
		// images URI followed by /42.
		if (cursor != null && cursor.moveToFirst()) {
			final int imageId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();

			return Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"" + imageId);
		} 
		
		// The file was not found, insert it
		else {
			if (cursor != null) cursor.close();
			// A row is inserted only for a file that exists, carrying just its path; a missing
			// file yields null.
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, path);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}		
	}	
			
	private static String uniqueFileUrl(String outputFilePath, String outputFilePrefix, String outputFileExtension)
	{
		String unique_suffix = "";

		File file = new File(outputFilePath, outputFilePrefix + unique_suffix + outputFileExtension);

		int numTries = 0;

		while (file.exists())
		{
			// Increment the copy number, form the filename
			numTries++;
			unique_suffix = String.valueOf(numTries);		
			file = new File(outputFilePath, outputFilePrefix + unique_suffix + outputFileExtension);
		}

		return("file://" + outputFilePath + File.separator + outputFilePrefix + unique_suffix + outputFileExtension);
	}
		
	/**
	 * Streams the asset through an 8 KB buffer into outputFile, replacing any existing contents;
	 * any IOException is printed and rethrown to the caller after the streams are closed in the
	 * finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputAssetFD, File outputFile) throws IOException 
	{
		InputStream is = null;
		OutputStream os = null;
		byte[] buffer = new byte[8192];
		int amountRead = -1;

		try {
			is = new BufferedInputStream(inputAssetFD.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));

			// read returns -1 at end of stream, and only amountRead bytes are written so the last,
			// shorter chunk is copied exactly.
			while ((amountRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, amountRead);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
		
	/**
	 * Reads the full-size name array on every call and prefixes the gallery asset folder; an empty
	 * entry gives "", which callers treat as no photo. position must lie inside the array's
	 * bounds.
	 */
	private String getPhotoPath(int position)
	{
		String[] photoNames = this.getResources().getStringArray(R.array.Gallery40670_photo_files);
		String photoPath = "";
		
		if (!"".equals(photoNames[position]))
			photoPath = "Gallery40670/gallery_2/" + photoNames[position];
				
		return photoPath;
	}
	
	private void setAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			// The chooser route exports a copy and lets another app apply it; the other branch
			// writes the asset to the wallpaper manager directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser())
				chooseWallpaperTarget(position);
			else
			{
				String filePath = getPhotoPath(position);
				
				if (filePath != "")
				{
					try {
						// The flag is raised before setStream so the wallpaper-changed broadcast
						// that follows finds it set.
						wallpaperPending = true;
						InputStream inStream = this.getResources().getAssets().open(filePath);
						
						try {
							WallpaperManager.getInstance(this).setStream(inStream);
						} finally {
							inStream.close();
						}

						this.getActivityTitleForAnalytics();
						
					} catch (IOException e) {
						// Clearing the flag on failure keeps a later, unrelated wallpaper change
						// from producing a success toast.
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Exports the photo, turns the copy into a media store content URI and offers it to other apps
	 * through an ACTION_ATTACH_DATA chooser. wallpaperEnabled is true here, so the copy is named
	 * as a wallpaper export.
	 */
	private void chooseWallpaperTarget(int position)
	{
		if (wallpaperEnabled)
		{
			String filePath = getPhotoPath(position); 
			
			if (filePath == "")
				return;
			
			Uri uri = exportImage(position, wallpaperEnabled);
			// Receiving apps are given the media store content URI of the copy, with read and
			// write grants added below.
			uri = findOrInsertMediaUri(this, new File(uri.getPath()));	
			
			// Pick the system image chooser
			if (uri != null)
			{
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				
				intent.setDataAndType(uri, "image/*");
				// The MIME type is also put in a "mimeType" extra, next to the intent's data type.
				intent.putExtra("mimeType", "image/*");

				// Grant read and write access to the receiving app
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				
				final Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
				// The chooser is started in a new task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				this.getActivityTitleForAnalytics();
				try {
					// When no app can take the image, WallpaperHelper's fallback is shown if it
					// has one; otherwise the asset is written directly, as in setAsWallpaper.
					this.startActivity(chooserIntent);
				} catch (ActivityNotFoundException e) {
					// Try to fall back to the WallpaperHelper
					if (WallpaperHelper.hasFallback())
						WallpaperHelper.showFallback(this);
					else
					{
						try {
							if (filePath != "")
							{
								try {
									wallpaperPending = true;
									InputStream inStream = this.getResources().getAssets().open(filePath);
									
									try {
										WallpaperManager.getInstance(this).setStream(inStream);
									} finally {
										inStream.close();
									}

									this.getActivityTitleForAnalytics();
									
								} catch (IOException e2) {
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException e2) {
							// Ignored
						}
					}
				}			
			}
		}
	}
	
    /**
     * Looks up the detail activity by name at runtime; if that class cannot be loaded nothing
     * happens, otherwise it is started with CLEAR_TOP and the tapped position in the
     * "index_position" extra. Called by the view holder's click handler.
     */
    @Override
    public final void openContent(int position)
	{
		Class contentsClass = null;		
		try {
			contentsClass = Class.forName("com.talsalia.RedDresses.Gallery40670_Content");
		} catch (ClassNotFoundException e) {
			contentsClass = null;
		}
		
		if (contentsClass != null)
		{			
			Intent i = new Intent(this, contentsClass);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);
			ActivityLauncher.start(this, i);			
		}	
	}	
	
    @Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery40670_activity_title);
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
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * True only when the theme check for "material" matches.
	 */
	@Override
	protected boolean isParentReachable() {
		return helper.matches(this, "material");
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Each menu item carries its action as the group id (1 wallpaper, 3 share) and the adapter
	 * position as the item id, as added by the view holder. For wallpaper the position and request
	 * code 2 are stored, then the wallpaper is set at once if permission is held, or a rationale
	 * dialog or a direct permission request is shown and the result arrives in
	 * onRequestPermissionsResult. Groups 1 to 3 return true even when nothing ran.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context menu
		int position = item.getItemId();
		int requestCode;

		// NO_POSITION is -1, the value getAdapterPosition gives when the holder is no longer bound
		// to an item.
		if (position == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);
		
		switch(item.getGroupId())
		{
		case 1:	// Set as wallpapers
			if (wallpaperEnabled)
			{
				requestCode = 2;
				pendingRequestCode = requestCode;
				selectedPosition = position;
				// Check permissions
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				{
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch(which)
								{
									case DialogInterface.BUTTON_POSITIVE:	// Retry button
										ActivityCompat.requestPermissions(Gallery40670.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
										break;
										
									case DialogInterface.BUTTON_NEGATIVE:	// Cancel button
										break;
								}	
							}
						};

						new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
					}
					else
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				}
				else
					setAsWallpaper(selectedPosition);
			}
			break;

		// Group 2 is consumed without any action.
		case 2:
			break;
			
		case 3:  // Share
			if (shareEnabled)
			{
				Intent sendIntent = null;
				
				if (shareEnabled)
				{
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					String filePath = getPhotoPath(position);
					
					if (filePath != "")
					{
						// The share URI is the provider authority followed by the asset path, for
						// example .../FileAssetProvider/Gallery40670/gallery_2/<name>.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.talsalia.RedDresses.provider.FileAssetProvider/".concat(filePath)));
						sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					}
				}
					
				// The chooser starts only when the photo path was not empty.
				if (sendIntent != null)
					startActivity(sendIntent);	
			}
			break;
			
		default:
			return super.onContextItemSelected(item);
		}
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);

	    // Register the wallpaper receiver for toasts
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		this.registerReceiver(wallpaperReceiver, filter);
		
		// Resolve the theme id
		if (themeId == -1)	
			themeId = ThemeResolver.resolve(this);
		
		setToolbarTitle(R.string.Gallery40670_activity_title);
		
        // Resolve the grid view so we can attach the adapter
        recyclerView = (RecyclerView)findViewById(R.id.recycler);

        if (recyclerView != null)
        {
    		Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    		// The smallest thumbnail size is a third of the shorter screen side.
    		int thumbMinimumSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    		// Integer division, rounded up below. On 1080x1920: min(360, 640)=360, 1080/360=3
    		// exactly, so 3 columns of 360 px. On 1920x1080: 360 again, 1920/360=5 but 5.33 as a
    		// double, so 6 columns of 320 px.
    		int columnCount = display.getWidth() / thumbMinimumSize;
			
			if (columnCount < (display.getWidth() / (double)thumbMinimumSize))
				columnCount++;
            
        	this.itemWidth = (display.getWidth() / columnCount);
        	this.spanCount = columnCount;                	

            // Allowed because every cell has the same fixed width, so item changes do not resize
            // the list.
            recyclerView.setHasFixedSize(true);
            
            switch (this.layoutType)
            {
	            case 0: layoutManager = new LinearLayoutManager(this);
	            		break;
	            		
	            case 1: layoutManager = new GridLayoutManager(this, spanCount);
	            		break;
	            		
	            default: layoutManager = new LinearLayoutManager(this);
	            		 break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
			// Initialize the adapter
			adapter = new PhotoAdapter(this, itemWidth, this);
			
            if (this.layoutType == 1)
            {
	            // Spacing of 4.0 between grid cells; the list layouts get none.
	            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }		
        
        // The banner goes into contentAdLayout here and again in onDelayedAdLoad.
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);		
	}	
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
        LinearLayout layout = (LinearLayout)this.findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layout);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		this.unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults)
    {
		switch (requestCode)
		{
			// Code 2 matches the one set for wallpaper in onContextItemSelected; a grant resumes
			// with the stored selectedPosition, while a denial or an empty result, as on a
			// cancelled request, does nothing.
			case 2:	// Set wallpaper permission
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
					setAsWallpaper(selectedPosition);
				
				break;
				
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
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
	 * WallpaperReceiver is an inner class, so it can read and clear this activity's
	 * wallpaperPending.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
    final class WallpaperReceiver extends BroadcastReceiver
    {
	  @Override
	  public final void onReceive(Context context, Intent intent)
	  {
	    if (wallpaperPending)
	    {
		    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    	wallpaperPending = false;
	    }
	  }
    }	
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}	
		
	/**
	 * Static nested adapter, so it reaches the activity only through the listener and context
	 * passed to it. The item count is the length of the thumbnail name array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
	    private final LayoutInflater inflater;
	    private ImageCache imageLoader = null;
	    private int thumbnailSize;
	    int arrayId = 0;
	    Resources resources;
	    String[] photoFiles;
	    private ItemClickListener listener = null;
	    
	    public PhotoAdapter(Context context, int width, ItemClickListener listener)
	    {
	    	this.arrayId = R.array.Gallery40670_photo_index_files;
	        inflater = LayoutInflater.from(context);
	        imageLoader = ImageCache.getInstance(context);
	        resources = context.getResources();
	        photoFiles = resources.getStringArray(arrayId);
	        thumbnailSize = width;
	        this.listener = listener;
	    }
	    
		@Override
	    public final int getItemCount()
	    {
	        return photoFiles.length;
	    }
		
	    @Override
	    @SuppressWarnings("unchecked")
	    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{	
	    	// Bind the image to the view
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;
	    	
	    	if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
	    	{
				// The asset path is stored as the view's tag; when the cache returns a drawable at
				// once it is shown and the tag cleared, otherwise display is left to loadTask,
				// which was given the view and the path.
				String asset = "Gallery40670/gallery_2/".concat(photoFiles[position]);
				ThumbnailLoadTask loadTask = new ThumbnailLoadTask(thumbnailHolder.thumbnail, asset);
				thumbnailHolder.thumbnail.setTag(asset);
				
				BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(asset, loadTask);
				
				if (bitmapDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}  
	    	}
	    }

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			// Inflate the grid entry view
	        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
	        return(new ThumbnailViewHolder(v, thumbnailSize, listener));
		}
		
		/**
		 * Registers the context menu only when wallpaper or share is enabled, and forces each
		 * thumbnail to a square of thumbnailSize pixels.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener listener = null;
			
			public ThumbnailViewHolder(View v, int thumbnailSize, ItemClickListener listener)
			{
                super(v);
				this.listener = listener;
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
					v.setOnCreateContextMenuListener(this);			
				thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
				
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}

			@Override
			public final void onClick(View view)
			{					
				if (listener != null)
				{
					final int position = getAdapterPosition();
					listener.openContent(position);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the position and the group id names the action;
				// onContextItemSelected reads both back.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

				if (shareEnabled)
					menu.add(3, position, 0, R.string.photo_context_menu_share);			
			}
		}
	}	
}
