/*
 * Shows the app's bundled asset images as a thumbnail grid and lets the user open one in a detail
 * screen, set it as wallpaper, or share it. PhotoAdapter binds thumbnails through ImageCache, and
 * each view holder's long-press menu adds items whose group id picks the action and whose item id
 * is the adapter position. onContextItemSelected runs the share action at once, but the wallpaper
 * action first checks write-storage permission, storing the position in pendingItemId so
 * onRequestPermissionsResult (request code 2) can finish it. setAsWallpaper sets the wallpaper
 * directly or copies the asset into public storage and opens a chooser. The shared
 * wallpaperPending flag tells WallpaperReceiver, registered in onCreate and unregistered in
 * onDestroy, when to show a success toast.
 */
package com.mivorio.dev714841.app763672;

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

public class Gallery134208 extends MivorioActivity {


    /**
     * Set to 2 on the wallpaper path before the rationale dialog is shown, because that dialog's
     * listener reads this field only when the user taps OK.
     */
    int permissionRequestCode;
    /**
     * -1 means "not loaded yet"; onCreate replaces it with the value from AppSettings.
     */
    int appId = -1;
    private int selectedIndex = -1;
    /**
     * Read once at construction; it gates the wallpaper context-menu item, the group 1 handler and
     * setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Set true just before WallpaperManager.setStream and cleared on IOException or by
     * WallpaperReceiver after it shows the success toast, so the toast appears only for a change
     * this screen asked for.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * thumbnailSize and columnCount are computed in onCreate from the display size; each
     * PhotoViewHolder reads thumbnailSize when it sizes its image.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list, 1 a grid with spacing decoration; any other value falls back to
     * the list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Adapter position chosen from the context menu, kept across the asynchronous permission
     * request so the result callback knows which image to use.
     */
    private int pendingItemId;
    PhotoAdapter photoAdapter;

    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    private Uri prepareImageUri(int index, boolean isWallpaper) {
        // Get file path
        String filePath = getImagePath(index);
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                // Parse file name
                String fileName = assetUri.getLastPathSegment();
                // Takes the extension with its dot, e.g. "cat.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                String baseFileName = fileName;

                // Wallpaper copies are always named "wallpaper" plus the source extension, so
                // "cat.png" becomes "wallpaper.png" (or "wallpaper1.png" if that exists); other
                // copies keep their original name.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        baseFileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        baseFileName = "wallpaper";
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        baseFileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                // Derive output filename
                File folder;
                // From API 8 onward the platform's public Pictures directory is used; older
                // releases build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Hunter x Hunter Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Hunter x Hunter Wallpaper");
                }
                // The result of mkdirs is not checked; if the folder cannot be created, the
                // FileOutputStream in copyAsset throws and the exception is caught below.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                String outputFileName = folder.getAbsolutePath();
                if (outputFileName != null) {
                    outputFileName = uniqueFileName(outputFileName, baseFileName, fileExtension);
                }
                // Ensure we generated one.
                Uri outputUri = null;
                File outputFile = null;
                if (outputFileName != null) {
                    // Derived a name.  Make sure it resolves.
                    outputUri = Uri.parse(outputFileName);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }
                // Proceed if we can
                if (outputFile != null) {
                    try {
                        // Copy the asset
                        copyAsset(getResources().getAssets().openFd(filePath), outputFile);
                        // Lets the MediaStore learn about the new file; setAsWallpaper later looks
                        // the file up there by its absolute path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return outputUri;
            }
        }
        return null;
    }

    /**
     * Maps a position to an asset path by prefixing the entry from the photo_files array with the
     * gallery's asset folder, or returns "" for an empty entry. An index outside the array throws
     * ArrayIndexOutOfBoundsException. The adapter draws its thumbnails from a different array, so
     * positions in the two arrays are expected to line up.
     */
    private String getImagePath(int index) {
        String[] imageFiles = getResources().getStringArray(R.array.Gallery134208_photo_files);
        return imageFiles[index] != "" ? "Gallery134208/" + "gallery_763672_714841_134208/" + imageFiles[index] : "";
    }

    private static String uniqueFileName(String baseFolder, String fileName, String fileExtension) {
        String newFileName = fileName + fileExtension;
        File file = new File(baseFolder, newFileName);
        int count = 0;

        while (file.exists()) {
            count++;
            newFileName = fileName + count + fileExtension;
            file = new File(baseFolder, newFileName);
        }
        return "file://" + baseFolder + File.separator + newFileName;
    }

    /**
     * Streams the asset to dst in 8 KB chunks, closing both streams in finally. Any IOException is
     * printed and rethrown so prepareImageUri can skip the media-scanner broadcast.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Chooses one of two paths. Below API 9, when WallpaperHelper reports no chooser, the asset
     * stream is written straight to WallpaperManager. Otherwise the image is copied to public
     * storage, a MediaStore content Uri is found or created for it, and an ATTACH_DATA chooser is
     * started. Only the WallpaperManager paths set wallpaperPending, so only they lead to the
     * receiver's success toast.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // Older Android: set the wallpaper directly
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserAvailable()) {
                String fileName = getImagePath(index);
                if (fileName != "") {
                    try {
                        // Raised before setStream because the resulting wallpaper-changed
                        // broadcast is what WallpaperReceiver reacts to.
                        wallpaperPending = true;
                        InputStream asset = getResources().getAssets().open(fileName);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(asset);
                        asset.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            } else {
                // Try the new stuff
                if(wallpaperEnabled) {
                    String assetPath = getImagePath(index);
                    if (assetPath != "") {
                        // wallpaperEnabled is true on this path, so the copy is named "wallpaper"
                        // plus extension.
                        Uri assetUri = prepareImageUri(index, wallpaperEnabled);
                        File outputFile = new File(assetUri.getPath());
                        String fullImagePath = outputFile.getAbsolutePath();
                        Uri imageUri = null;
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path. The scan requested in prepareImageUri runs
                        // asynchronously, so the row may not exist yet.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{ MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{ fullImagePath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageLocationId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageLocationId));
                        } else {
                            // Image doesn't exist in MediaStore.  Only add it if the file can be found.
                            File file = new File(fullImagePath);
                            // Inserting a row holding only the path gives a content Uri straight
                            // away instead of waiting for the scanner.
                            if (file.exists()) {
                                // Try and add the image to the Media store to get a URI
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.Media.DATA, fullImagePath);
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        contentValues);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            // ATTACH_DATA with an image type lets the user pick any app that
                            // accepts an image, such as a wallpaper setter. The grant flags pass
                            // access to the content Uri to that app.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent intentChooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(intentChooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    // Try the wallpaper helper
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    // Try the manager
                                    try {
                                        if (assetPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream asset = getResources().getAssets().open(assetPath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(asset);
                                                asset.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                        // Oh well
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the asset in place through a content Uri on the app's FileAssetProvider authority, so
     * nothing is copied to storage. The type is always image/jpeg. It returns null for an empty
     * asset path, and the caller then starts nothing.
     */
    private Intent createShareIntentForIndex(int index) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getImagePath(index);
        if (assetPath != "") {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev714841.app763672.provider.FileAssetProvider/" + assetPath));
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Returns the Title of this Activity for Analytics reporting.
     *
     * @return the title of this Activity used for Analytics reporting
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery134208_activity_title);
    }

    /**
     * Returns the type of this Activity for Analytics reporting.
     *
     * @return the Type of this Activity for Analytics reporting.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Provides an array of Strings containing all of the Class-Names of Activities that should be
     * considered 'Parents' of this Activity.
     *
     * @return String array containing Class-Names or known parent Activities
     */
    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        // Parent activity class names come from the activity_000_classes string array resource.
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the static checker shared by all instances, passing the fixed key
        // "material".
        return parentChecker.canReachParent(this, "material");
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
     * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
     * the action: 1 wallpaper, 3 share. Group 2 is consumed without doing anything and still
     * returns true. Items with NO_POSITION and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId != RecyclerView.NO_POSITION) {
            // Derive group ID and handle selectively
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1: // Wallpaper
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        pendingItemId = itemId;
                        // With the permission already granted, the wallpaper is set at once;
                        // otherwise the request is deferred to onRequestPermissionsResult.
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(Gallery134208.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, a dialog explains the request first. Cancel
                            // only closes it, so the wallpaper is not set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery134208.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // permissionRequestCode was set to 2 just above,
                                                // so both request paths use request code 2. That
                                                // code must match the case in
                                                // onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery134208.this,
                                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, clickListener)
                                        .setNegativeButton(android.R.string.cancel, clickListener)
                                        .create()
                                        .show();
                            } else {
                                // Uses the same code 2 that onRequestPermissionsResult handles.
                                ActivityCompat.requestPermissions(Gallery134208.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        2);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        // Share the image
                        Intent shareIntent = shareEnabled ? createShareIntentForIndex(itemId) : null;
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default: // Let the super handle it
                    result =  super.onContextItemSelected(item);
                    break;
            }
        } else {
            // Let the super handle it
            result =  super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Registers the wallpaper receiver first, pairing with the unregister call in onDestroy. It
     * then sizes the grid, picks the layout manager and attaches the adapter, and finally sets up
     * ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (appId == -1) {
            appId = AppSettings.getAppId(this);
        }


        setToolbarTitle(R.string.Gallery134208_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Compute default thumbnail size based on displays
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The starting size is a third of the shorter side; the column count is the width
            // divided by it, rounded up, and the size is then shrunk so columns fill the width
            // exactly. Example 1920x1080: min(640,360)=360, 1920/360 is 5 as an int but 5.33 as a
            // double, so 6 columns and 1920/6=320. Example 1080x1920: 360, exactly 3 columns, size
            // stays 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Prepare for the list
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0: // List
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // Grid
                    layoutManager = new ColumnGridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Assign the adapter
            photoAdapter = new PhotoAdapter(this);

            // Spacing decoration is added only for the grid layout, before the adapter is set.
            if (layoutType == 1) {
                // Apply spacing to grids
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // AdHelper receives the ad container from the layout; any null check is left to it.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.setupAds(Gallery134208.this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super; it must stay paired with the registration in onCreate or the
        // receiver would outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 2 is used by both permission request paths in onContextItemSelected.
            // pendingItemId was stored there before the request was made.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout holding R.id.recycler and R.id.contentAdLayout, both of which
        // onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    // Image adapter
    public final class PhotoAdapter extends RecyclerView.Adapter  {
        private Context context;
        private final LayoutInflater inflater;
        int photoArrayId;
        Resources res;
        String[] photoIndexFiles;
        private ImageCache imageCache;

        public PhotoAdapter(Context context) {
            imageCache = null;
            photoArrayId = R.array.Gallery134208_photo_index_files;
            res = getResources();
            photoIndexFiles = res.getStringArray(photoArrayId);

            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoIndexFiles.length;
        }

        /**
         * Tags the ImageView with the asset path before asking the cache. If the cache already
         * holds the drawable, it is shown at once and the tag is cleared. Otherwise the tag keeps
         * the path of the latest binding, and the ImageLoadTask built for this view and path goes
         * to the cache.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            String imagePath;

            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                imagePath = "Gallery134208/" + "gallery_763672_714841_134208/" + photoIndexFiles[i];
                ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, imagePath);
                photoViewHolder.thumbnail.setTag(imagePath);
                BitmapDrawable bitmapDrawable = imageCache.getDrawable(imagePath, imageLoadTask);
                if (bitmapDrawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
            // Inflated with attachToRoot false because RecyclerView attaches item views itself.
            View contentView = layoutInflater.inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(contentView);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail;

            /**
             * Click always opens the detail screen; the context menu is registered only when at
             * least one of wallpaper or share is enabled. The thumbnail is made square at
             * thumbnailSize, so a whole number of columns fills the width.
             */
            public PhotoViewHolder(View view) {
                super(view);
                thumbnail = null;
                view.setOnClickListener(this);
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                // Assign pointers
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition can return NO_POSITION (-1) while the item is being removed;
                // that value is passed on unchanged.
                int imagePosition = getAdapterPosition();
                try {
                    // The detail activity is resolved by name at run time. If the class cannot be
                    // found, the click does nothing. CLEAR_TOP reuses an existing instance instead
                    // of stacking another.
                    Class<?> launchClass = Class.forName("com.mivorio.dev714841.app763672" + ".Gallery134208_Content");
                    Intent intent = new Intent(Gallery134208.this, launchClass);

                    // Clear activities above the target
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", imagePosition);
                    IntentLauncher.start(Gallery134208.this, intent);
                } catch (ClassNotFoundException e) {
                    // Do nothing
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                    ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group encodes the action (1
                // wallpaper, 3 share); onContextItemSelected reads both back.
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

    // Broadcast receiver
    private final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * Fires on any wallpaper change, including ones this screen did not start. It toasts only
         * while wallpaperPending is set, then clears the flag so each request produces one toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        }
    }

}
