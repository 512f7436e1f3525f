/*
 * Shows bundled photo assets in a swipeable pager and lets the user share the current photo or set
 * it as wallpaper. Three parallel string arrays give each page's file name, title and caption, and
 * the adapter builds one viewer fragment per position. It keeps weak references to live fragments
 * so the caption toggle and the page callbacks can push the shared captionsVisible flag to them.
 * Wallpaper requests pass a storage-permission check first, then either stream the asset straight
 * to WallpaperManager or export a copy and offer an attach-data chooser. A receiver registered in
 * onCreate and unregistered in onDestroy confirms a pending direct set with a toast.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery134208_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int lastPosition = -1;

    /**
     * Static, so every instance of this activity shares one checker; isParentReachable is its only
     * user here.
     */
    static private ParentChecker parentChecker = new ParentChecker();

    /**
     * Gates the jump in onCreate to the index passed in the launching intent's extras.
     */
    private boolean restoreIndexEnabled = true;
    /**
     * Read once when the activity is constructed; it decides whether the wallpaper items appear in
     * both menus and whether setWallpaper does anything.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Set to 2 before each permission request so onRequestPermissionsResult can match the result
     * to its case 2.
     */
    private int permissionRequestCode;
    /**
     * True only from the start of a direct setStream until the next wallpaper-changed broadcast or
     * an IOException; the chooser path never sets it unless it falls back to a direct set.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Created with the instance but only receives broadcasts after onCreate registers it.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

    /**
     * Stays null until onCreate; getItem passes it to every fragment it builds.
     */
    private ImageCache imageCache = null;

    /**
     * Toasts only while a direct set is pending and then clears the flag, so each direct set
     * yields at most one toast and wallpaper changes made elsewhere are ignored.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }

    }

    /**
     * Field initializers run in declaration order, so captionsDefault above is already true here;
     * onCreate overwrites this from saved state or the default anyway.
     */
    private boolean captionsVisible =  captionsDefault;

    /**
     * Page count comes from the files array; titles and captions are read at the same position, so
     * both arrays need at least as many entries.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position; the references are weak so destroyed fragments can be collected,
         * and entries are cleared but never removed, so a lookup may return a reference whose
         * get() is null.
         */
        Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return getResources().getStringArray(R.array.Gallery134208_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Returns null when resources or any of the three arrays are missing; otherwise the
            // new page starts with the current captionsVisible value, so pages rebuilt after a
            // toggle match it.
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery134208_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery134208_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery134208_photo_captions);
                if ((photoFiles != null) &&
                        (photoTitles != null) &&
                        (photoCaptions != null)) {
                    // The file name is appended to the asset folder, so an entry "a.jpg" opens the
                    // asset at that folder plus "/a.jpg".
                    return PhotoViewerFragment.newInstance(
                            "Gallery134208/gallery_763672_714841_134208/" + photoFiles[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible, imageCache);
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment already attached for this position if there is
            // one and otherwise calls getItem, so this also runs when updatePhotoCaptions only
            // wants to look a page up.
            Object res = super.instantiateItem(container, position);
            if (res != null) {
                // Cast holds because getItem builds only PhotoViewerFragment pages.
                PhotoViewerFragment fragment = (PhotoViewerFragment)res;
                WeakReference<Fragment> weakRef = photoFragments.get(position);
                if (weakRef != null) {
                    // Clears the old reference before the map entry is replaced so only the newest
                    // fragment stays reachable by position.
                    weakRef.clear();
                }
                photoFragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return res;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The map entry stays but its reference is cleared, so the caption loop in
            // onOptionsItemSelected skips destroyed pages.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = photoFragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }
    }

    /**
     * Returns the empty string for an index outside the files array, such as -1 or the array
     * length; the share, wallpaper and export code all treat the empty string as no photo.
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = getResources();
        String photoPath = "";
        String[] photoFiles = res.getStringArray(R.array.Gallery134208_photo_files);
        if ((photoIndex >= 0) && (photoIndex < photoFiles.length)) {
            if (photoFiles[photoIndex] != "") {
                photoPath = "Gallery134208/gallery_763672_714841_134208/" +  photoFiles[photoIndex];
            }
        }
        return photoPath;
    }

    /**
     * Both are set in onCreate; the menu and permission callbacks read pager, so they rely on
     * onCreate having run.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker with the "material" argument.
        return parentChecker.canReachParent(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the sentinel for no index being passed.
        int photoIndex = -1;

        setToolbarTitle(R.string.Gallery134208_activity_title);

        // A missing "CaptionState" key falls back to true, the same default onRestoreInstanceState
        // uses.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsVisible = captionsDefault;
        }

        // Must run before setAdapter, because getItem hands imageCache to every fragment it
        // creates; a page built earlier would get null.
        imageCache = ImageCache.getInstance(this);

        // Registered for the activity's whole life; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        Resources res = getResources();

        pagerAdapter = new PhotoPagerAdapter(
                getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen, e.g. 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, res.getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        // The scroll and select callbacks below keep each visible page's captions in step with
        // captionsVisible.
        pager.setOnPageChangeListener(this);

        // Jump to the photo index passed in the extras
        if (restoreIndexEnabled) {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {

                    // -1 means no index was passed; any other value goes to setCurrentItem as is.
                    photoIndex = bundle.getInt("index_position", -1);
                    if (photoIndex != -1) {
                        // false jumps straight to the page without a scroll animation.
                        pager.setCurrentItem(photoIndex, false);
                    }
                }
            }
        }

        final LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // Loads a banner into contentAdLayout for the content placement.
        AdHelper.loadBannerAd(this, adLayout, AdConfig.Placement.CONTENT);
     }

    /**
     * Returns null when sharing is off or the index has no photo; otherwise a chooser wrapping an
     * ACTION_SEND of type image/jpeg whose stream is a content URI made of the provider authority,
     * a slash and the asset path.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent shareIntent = null;
        if (shareEnabled) {
            Intent rawShareIntent = null;
            if (shareEnabled) {
                rawShareIntent = new Intent(Intent.ACTION_SEND);
                rawShareIntent.setType("image/jpeg");
                String photoUriStr = getPhotoPath(photoIndex);
                if (photoUriStr != "") {
                    Uri photoUri = Uri.parse("content://com.mivorio.dev714841.app763672.provider.FileAssetProvider" + "/" + photoUriStr);
                    rawShareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                }
                else {
                    // Dropping the raw intent makes the method return null rather than a chooser
                    // with no stream.
                    rawShareIntent = null;
                }
            }
            if (rawShareIntent != null) {
                shareIntent = Intent.createChooser(rawShareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }

    /**
     * Has three outcomes: with the permission already granted it sets the current page's wallpaper
     * at once; when a rationale should be shown, a dialog asks first and only OK requests the
     * permission; otherwise it requests the permission directly. A granted request continues in
     * onRequestPermissionsResult.
     */
    private void checkStoragePermissionThenSetWallpaper() {
        permissionRequestCode = 2;

        int backgroundWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (backgroundWritePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery134208_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel closes the dialog without requesting, so no wallpaper is
                                // set.
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }
        else {
            // Uses the page showing now.
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: // write storage request for setting the wallpaper
                // Only the first result is checked because one permission was requested; an empty
                // result array, as from an interrupted request, leaves the wallpaper unset.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reads the current page when the result arrives, which can differ from the
                    // page shown when the request began.
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                // Request codes other than 2 belong to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and fallback as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Stored under the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Does nothing unless wallpaper is enabled. Only on builds below Gingerbread with no chooser
     * available does it stream the asset straight to WallpaperManager; every other case exports a
     * copy, finds or creates its MediaStore row and offers an ACTION_ATTACH_DATA chooser, falling
     * back to the helper or to a direct set when no app can handle it.
     */
    private void setWallpaper(int photoIndex) {
        Uri photoUri = null;
        if (wallpaperEnabled) {
            if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserAvailable())) {
                // Set the wallpaper directly from the asset
                String photoUriStr = getPhotoPath(photoIndex);
                if (photoUriStr != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast finds it true
                        // and shows the success toast; the catch clears it again.
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoUriStr);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        inputStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery134208_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled) {
                // Export the photo and let the user pick an app to set it with
                String photoUriStr = getPhotoPath(photoIndex);
                if (photoUriStr != "") {

                    // Each call writes a new copy, because uniqueFileUrl picks a free name such as
                    // wallpaper1.jpg when wallpaper.jpg already exists.
                    Uri exportUri = exportPhotoUri(photoIndex, wallpaperEnabled);
                    File exportFile = new File(exportUri.getPath());
                    String filePath = exportFile.getAbsolutePath();
                    // Looks for an existing MediaStore image row whose file path equals the
                    // exported file, so an indexed file reuses its row.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    if (cursor != null && cursor.moveToFirst()) {

                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // The row ID appended to the external images URI gives the content URI
                        // handed to the chooser.
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else {
                        // With no matching row, a new row pointing at the file is inserted, but
                        // only if the copy exists; otherwise photoUri stays null and no chooser is
                        // shown.
                        if (exportFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);

                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app open the MediaStore URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no app handles ACTION_ATTACH_DATA, the helper's fallback runs
                            // if it has one; otherwise the asset is streamed to WallpaperManager
                            // as in the direct path.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                String photoPath =  getPhotoPath(photoIndex);
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperSetPending = true;
                                            InputStream inputStream = getResources().getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(inputStream);
                                            inputStream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(Gallery134208_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException eError) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String uniqueFileUrl(String dirPath, String baseFileName, String fileExt) {
        String fileName;

        int count = 0;

        fileName = baseFileName+fileExt;
        File file = new File(dirPath, fileName);
        while (file.exists()) {
            count++;
            fileName = baseFileName + count + fileExt;
            file = new File(dirPath, fileName);
       }
        return "file://"+dirPath+File.separator+fileName;
    }

    /**
     * Copies the photo's asset into a fixed subfolder of the public Pictures directory and returns
     * the copy's file URI, or null when the index has no photo. In wallpaper mode the copy is
     * named "wallpaper" plus the asset's extension. A media scan is requested so other apps can
     * find the file.
     */
    private Uri exportPhotoUri(int photoIndex, boolean wallpaperMode) {
        File destFile = null;
        String srcFileUri = "";
        String destFileUri = null;
        Uri urlUri = null;
        String fileName = "";
        String fileExt = "";
        String basePath = "";
        String exportSubPath = "Hunter x Hunter Wallpaper";
        String subFolder = "";
        
        srcFileUri = getPhotoPath(photoIndex);
        
        if (srcFileUri != "") {
            urlUri = Uri.parse(srcFileUri);
            
            if (urlUri != null) {
                fileName = urlUri.getLastPathSegment();
                // Takes the extension from the last dot, so "a.jpg" gives ".jpg".
                fileExt = fileName.substring(fileName.lastIndexOf("."));

                if (wallpaperMode) {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                    else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else {
                    if ((fileName == null) || ("".equals(fileName))) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File exportPath = null;
                // From Froyo on, the public Pictures directory comes from the platform; older
                // builds build the same path from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                   exportPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), java.io.File.separator + subFolder + exportSubPath);
                }
                else {
                    basePath = Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures";
                    exportPath = new File(basePath + java.io.File.separator + subFolder + exportSubPath);
                }

                // Creates the folder and any missing parents before the unique-name search.
                if (!exportPath.exists()) {
                    exportPath.mkdirs();
                }
                basePath = exportPath.getAbsolutePath();
                if (basePath != null) {
                    destFileUri = uniqueFileUrl(basePath, fileName, fileExt);
                }

                if (destFileUri != null) {
                    urlUri = Uri.parse(destFileUri);
                    if (urlUri != null) {
                        destFile = new File(urlUri.getPath());
                    }
                }
                else {
                    urlUri = null;
                }
                
                if (destFile != null) {
                    AssetFileDescriptor assetFD = null;
                    try {
                        // openFd needs an asset stored uncompressed; a failure throws an
                        // IOException caught below, and the destination URI is still returned
                        // without a file behind it.
                        assetFD = getResources().getAssets().openFd(srcFileUri);
                        copyStream(assetFD, destFile);
                        // Asks the media scanner to index the new file.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, urlUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return urlUri;
    }

    /**
     * Copies the asset into destFile through an 8 KB buffer until read returns -1, then closes
     * both streams in finally; errors are printed and rethrown. The descriptor itself is left
     * open.
     */
    private static void copyStream(AssetFileDescriptor assetFD, File destFile) throws IOException {
        InputStream is=null;
        OutputStream os=null;
        try {
            byte[] buffer=new byte[8192];
            int length;

            is=new BufferedInputStream(assetFD.createInputStream());
            os=new BufferedOutputStream(new FileOutputStream(destFile));
            while ((length=is.read(buffer))!=-1)
                os.write(buffer, 0, length);
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (is!=null)
                    is.close();
                if (os!=null)
                    os.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart and returns any other style
        // unchanged.
        int thisThemeId = super.getDetailOverridesResId();
        if (thisThemeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            thisThemeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (thisThemeId == R.style.DetailOverrides_UnpinnedNoImage) {
            thisThemeId = R.style.DetailOverrides_PinnedNoImage;
        }
        return thisThemeId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery134208_activity_title);
    }

     @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Menu items are told apart by group ID: 1 for wallpaper and 3 for share, matching the
            // cases in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int currentPosition = pager.getCurrentItem();

        if (currentPosition != -1) {
            Intent intent = null;

            // Dispatches on group ID because every item added here has item ID 0; group 2 has no
            // item and does nothing.
            switch (item.getGroupId()) {
                case 1: // Set as Wallpaper
                    if (wallpaperEnabled) {
                        checkStoragePermissionThenSetWallpaper();
                    }
                    break;
                case 2: // Save
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        intent = createShareIntent(currentPosition);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    // Unknown groups return the base result directly.
                    return super.onContextItemSelected(item);
            }
        }
        else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

            // The inflated captions and wallpaper items are removed when their features are off.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Added in code under R.id.share so onOptionsItemSelected matches it, and always shown
            // in the toolbar with the share icon.
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenuItem != null) {
                    shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
         int currentPosition = pager.getCurrentItem();
         Intent intent = null;

         switch (item.getItemId()) {
             case R.id.share:
                 intent = createShareIntent(currentPosition);

                 startActivity(intent);
                 break;
             case R.id.captions:
                 // The current page fades its captions with animation; the loop below updates the
                 // other live pages without it.
                 captionsVisible = !captionsVisible;
                 currentPosition = pager.getCurrentItem();

                 updatePhotoCaptions(currentPosition, captionsVisible, true);
                 PhotoViewerFragment fragment = null;
                 // Only pages whose weak reference still holds a fragment are updated; any others
                 // pick up the new flag from getItem when rebuilt.
                 for (int i=0; i < pagerAdapter.getCount(); i++) {

                     WeakReference<Fragment> weakRef = pagerAdapter.photoFragments.get(i);
                     fragment = (PhotoViewerFragment)((weakRef != null) ? weakRef.get() : null);

                     if (i != currentPosition) {
                         if (fragment != null) {
                             fragment.setCaptionsVisible(captionsVisible, false);
                         }
                     }
                 }
                 break;
             case R.id.set_as_wallpaper:
                 checkStoragePermissionThenSetWallpaper();
                 break;
             default:
                 return super.onOptionsItemSelected(item);
         }

         return true;
     }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /** Does nothing when photoIndex is outside the adapter's range.
     */
    private void updatePhotoCaptions(int photoIndex, boolean showCaptions, boolean animate) {
        // For example onPageScrolled passes i+1, which on the last page equals getCount() and
        // returns here.
        if ((photoIndex < 0) || (photoIndex >= pagerAdapter.getCount())) {
            return;
        }

        // Goes through the adapter so the fragment for this position is found or built and
        // recorded in photoFragments.
        final PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, photoIndex);
        if (fragment != null) {
            fragment.setCaptionsVisible(showCaptions, animate);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float v, int pixels) {
        // Both pages that can be visible during a swipe get the current caption state without
        // animation.
        updatePhotoCaptions(i, captionsVisible, false);
        updatePhotoCaptions(i+1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int i) {
        this.pager.pageState = null;
        updatePhotoCaptions(i, captionsVisible, false);
    }

}
