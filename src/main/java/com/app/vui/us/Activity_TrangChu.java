/*
 * Runs the main screen: a ViewPager that pages through a server feed of images and video
 * thumbnails, plus a drawer menu that picks the feed mode, logs in by account or Facebook, uploads
 * a picked image and exits. loaditem starts a LoadNews task. On a fresh load (cursor 0) it first
 * checks the saved user id and token with the server, then posts them to the endpoint for the
 * chosen mode. Its onPostExecute replaces or appends to the static arrayDataImageModel list, which
 * ImageAdapter reads to build pages. Selecting the last page calls loaditem again with the last
 * item's id, so the next batch is appended. The static SM_CURRENT_MODE decides which mode a
 * refresh reloads and whether built pages show vote buttons, while the login tasks and the logout
 * result update userProfile and the drawer's login row through updateSlidingMenuLoggingState.
 */
package com.app.vui.us;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vui.us.model.ImageDataModel;
import com.app.vui.us.model.UserDataLoginModel;
import com.app.vui.us.slidingmenu.SlidingMenu_Adapter;
import com.app.vui.us.slidingmenu.SlidingMenu_Item;
import com.app.vui.us.utils.DLManager;
import com.app.vui.us.utils.UploadImageToServer;
import com.app.vui.us.utils.Utils;
import com.facebook.Session;
import com.facebook.widget.LikeView;
import com.google.analytics.tracking.android.EasyTracker;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for three sources: drawer row clicks arrive in onItemClick,
 * clicks on the action bar buttons and the Facebook image in the login dialog arrive in onClick,
 * and page changes arrive in onPageSelected, which drives paging of the feed.
 */
public class Activity_TrangChu extends ActionBarActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        ViewPager.OnPageChangeListener {
    // CHI DUNG MAN HINH MAIN NEN DUNG CODE NAY

    public final static int SM_NEW = 0;
    /**
     * With SM_NEW above, these constants serve two roles. They are the positions read through
     * arraySlidingMenuItems.get(SM_x), and they are the menu ids compared with getIdMenu() in
     * onItemClick. setupData gives the row at position i the id i, so both roles hold only while
     * the order of R.array.nav_drawer_items matches this numbering.
     */
    public final static int SM_UNREAD = 1;
    public final static int SM_HOT = 2;
    public final static int SM_OLD = 3;
    public static final int SM_VOTE = 4;
    /**
     * Also the request code for the image picker, so onActivityResult handles the picked image
     * under this same value.
     */
    private final static int SM_UPLOAD = 5;
    private final static int SM_MEME = 6;
    public static final int SM_VIDEO = 7;
    private final static int SM_LOGIN = 8;
    private final static int SM_EXIT = 9;
    /**
     * Request code for the user profile screen. A RESULT_OK from that screen is treated as a
     * completed logout in onActivityResult.
     */
    private static final int REQUEST_LOGOUT = 2;

    // FIELDS
    public static final String URL_DATA = "https://media-app.example/api/";

    // FIELDS
    // SLIDING MENU
    private ArrayList<SlidingMenu_Item> arraySlidingMenuItems;
    /**
     * The drawer layout that holds listviewSlidingMenu. The list view itself is the drawer child
     * passed to openDrawer, closeDrawer and isDrawerOpen.
     */
    private DrawerLayout mSlidingMenu_DrawerLayout;
    private ActionBarDrawerToggle mSlidingMenu_ActionBarDrawerToggle;
    private SlidingMenu_Adapter adapterSlidingMenu;
    /**
     * The drawer's list. Its id, R.id.slidermenu_list, is the only parent id that onItemClick acts
     * on.
     */
    private ListView listviewSlidingMenu;

    // UI FIELDS
    private ImageAdapter adapterViewPager;
    /**
     * The pager whose adapter reads arrayDataImageModel. onPageSelected watches it to fetch more
     * items, and the share, vote and download actions read its current item.
     */
    private ViewPager viewPager;

    private ImageButton btn_home_menu;
    private ImageButton btn_home_refresh;
    /**
     * The feed shared by LoadNews (writes it on the main thread in onPostExecute), ImageAdapter
     * (getCount and instantiateItem), onPageSelected and doVoting. It is static, so it belongs to
     * the class rather than to one activity instance. Every position used with get() must be below
     * its size.
     */
    private static ArrayList<ImageDataModel> arrayDataImageModel = new ArrayList<ImageDataModel>();

    // COMMON FIELD_S
    private String MODE = "";
    /**
     * Set to the application context in setupUI. ImageAdapter takes its layout inflater from it.
     */
    protected Context context;
    /**
     * Largest page height, in pixels, that is still shown in an ImageView. It is taken from the
     * "MAXTEXTURE" intent extra. A value of 0 means unknown, and instantiateItem then queries
     * GL_MAX_TEXTURE_SIZE and stores the result here for later pages.
     */
    private static int MAXIMUM_HEIGHT_TEXTURE = 0;
    /**
     * Display options shared by every ImageLoader.loadImage call in the pager. They are built once
     * in setupUI.
     */
    DisplayImageOptions options;

    // FACEBOOK INTERFACE FIELD_S
    private SimpleFacebook mSimpleFacebook;
    /**
     * The current user. LoadNews reads it from preferences and the token check, and
     * updateSlidingMenuLoggingState replaces it after a login or logout. An id of 0 counts as not
     * logged in for vote mode and for the drawer's login row.
     */
    private UserDataLoginModel userProfile;

    // CONFIGURAL DIALOG FIELD_S
    private AlertDialog dialogConfirmExit;
    private AlertDialog dialogLoginAccount;
    /**
     * Progress dialog shown during a login. initLoggingDialog builds it, and both login tasks
     * cancel it when they finish.
     */
    private AlertDialog dialogLoginProgress;

    // CURRENT MODE VIEW OF USER
    public static int SM_CURRENT_MODE = SM_NEW;

    private EasyTracker easyTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupData runs before setupUI because it fills arraySlidingMenuItems, which setupUI
        // hands to the drawer adapter. The first LoadNews started inside setupData delivers
        // onPostExecute on the main thread only after onCreate returns, so viewPager and
        // adapterViewPager already exist by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        easyTracker = EasyTracker.getInstance(this); // Analytics
        setupData();
        setupUI();
        checkVersion();
    }

    /**
     * Shows an update prompt when the launching intent carries a newer version. versionName is
     * parsed as a double and compared with the "VERSION" extra. For example, versionName "1.2"
     * with extra 1.3 shows the dialog. A missing extra defaults to 0, so no dialog appears.
     */
    private void checkVersion() {
        PackageManager manager = getApplicationContext().getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);

            double currentVersion = Double.parseDouble(info.versionName);
            double newerVersion = getIntent().getDoubleExtra("VERSION", 0);
            Log.d("NTD", "NTD Version update c:" + currentVersion
                    + " n:" + newerVersion);

            if (currentVersion < newerVersion) {
                // The prompt text comes from the "MSG" extra and defaults to an empty message.
                String msg = getIntent().getExtras().getString("MSG", "");
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setCancelable(true).setMessage(msg)
                        .setNeutralButton("Cập nhật", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The store page opens through the market scheme first. If no
                                // installed app handles that scheme, startActivity throws
                                // ActivityNotFoundException and the web store address is opened
                                // instead.
                                final String appPackageName = getPackageName(); // package
                                // name
                                // of
                                // the
                                // app
                                try {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id="
                                                    + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + appPackageName)));
                                }

                            }
                        }).setNegativeButton("Bỏ qua", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                            }
                        });
                builder.create();
                builder.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("NTD", "NTD Version update error");
        }

    }

    // SET UP FIELDS
    private void setupData() {
        // FACEBOOK LOGGING DATA
        Permission[] permissions = new Permission[]{Permission.EMAIL,
                Permission.PUBLIC_PROFILE, Permission.USER_BIRTHDAY};
        // The configuration is stored statically through setConfiguration. It must be in place
        // before onResume calls SimpleFacebook.getInstance, and onCreate always runs before
        // onResume.
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID").setNamespace("YOUR_FACEBOOK_NAMESPACE")
                .setPermissions(permissions).build();
        SimpleFacebook.setConfiguration(configuration);

        // SLIDER MENU ITEMS
        if (arraySlidingMenuItems == null)
            arraySlidingMenuItems = new ArrayList<SlidingMenu_Item>();

        // Builds one drawer row per icon. Row i gets title i, the icon resource at i (or -1 when
        // that entry is not a resource) and menu id i. The loop is bounded by the icon array's
        // length, so the title array must be at least as long.
        final TypedArray navMenuIcons = getResources().obtainTypedArray(
                R.array.nav_drawer_icons);
        final String[] navMenuTitles = getResources().getStringArray(
                R.array.nav_drawer_items);

        for (int i = 0; i < navMenuIcons.length(); i++) {
            arraySlidingMenuItems.add(new SlidingMenu_Item(navMenuTitles[i],
                    navMenuIcons.getResourceId(i, -1), i));
        }
        // The TypedArray is recycled once all resource ids have been copied out. None of its
        // values are read after this line.
        navMenuIcons.recycle();
        // Starts the first fresh fetch of the default mode. A fresh fetch also performs the token
        // check in LoadNews.
        loaditem(true, SM_NEW);
    }

    // DATA MANIPULATE FIELD_S
    // this method is loading whole data from server
    private void loaditem(boolean isLoadNew, int mode) {
        // Each call creates a new task, because an AsyncTask can execute only once. Its params are
        // the paging cursor and the mode. A fresh load passes cursor 0, which LoadNews treats as
        // start over and check the token. Otherwise the cursor is the id of the last item held, so
        // the server returns the items after it. For example, a list ending with id 345 requests
        // media_id=345. The non-fresh path needs a non-empty list; onPageSelected only calls it
        // when a last page exists.
        LoadNews loadingJSON = new LoadNews();
        EasyTracker.getInstance(this).activityStart(this);
        if (isLoadNew) {
            loadingJSON.execute(0, mode);
        } else {
            int id = Activity_TrangChu.arrayDataImageModel.get(
                    Activity_TrangChu.arrayDataImageModel.size() - 1).getId();
            loadingJSON.execute(id, mode);
        }
    }

    // SET UP USER INTERFACE
    private void setupUI() {
        // Throws if the activity was started without extras, since getExtras() then returns null.
        // The default of 0 defers the limit to the GL query in instantiateItem.
        MAXIMUM_HEIGHT_TEXTURE = getIntent().getExtras().getInt("MAXTEXTURE",
                0);
        context = getApplicationContext();
        // Downloads use the ic_empty and ic_error placeholders, are cached on disk, and are
        // decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). They are rotated by
        // EXIF and resized by the post processor below before a fade-in of 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).postProcessor(new BitmapProcessor() {
                    // Scales each download to the screen width while keeping its aspect ratio,
                    // using integer arithmetic. For example, an 800x2000 source on a
                    // 1080-pixel-wide screen becomes 1080x2700. If the result is taller than 4000,
                    // it is scaled again to height 4000 with width
                    // source.width*4000/source.height. For example, a 500x5000 source first
                    // becomes 1080x10800 and then 400x4000.
                    @Override
                    public Bitmap process(Bitmap source) {
                        // The downloaded image is scaled to the screen width
                        int widthLCD = getApplicationContext().getResources()
                                .getDisplayMetrics().widthPixels;
                        Log.d("NTD", "NTD using ULI Download image size: "
                                + source.getWidth() + "x" + source.getHeight());
                        Bitmap resize1 = Bitmap
                                .createScaledBitmap(source, widthLCD, widthLCD
                                        * source.getHeight() / source.getWidth(),
                                        false);
                        // limit maximum height to no more than 4000px
                        if (resize1.getHeight() > 4000) {
                            resize1 = Bitmap
                                    .createScaledBitmap(resize1,
                                            source.getWidth() * 4000
                                                    / source.getHeight(), 4000,
                                            false);
                            Log.d("NTD", "NTD Download image1 size: "
                                    + resize1.getWidth() + "x"
                                    + resize1.getHeight());
                        } else
                            Log.d("NTD", "NTD using ULI Download image2 size: "
                                    + resize1.getWidth() + "x"
                                    + resize1.getHeight());

                        return resize1;
                    }
                }).displayer(new FadeInBitmapDisplayer(300)).build();

        // Two download threads. LIFO order means the most recently requested page, usually the one
        // just swiped to, loads first. The disk cache is limited to 25 files and 30 MB, and only
        // one size per image is kept in memory. Init must run before the pager adapter is set,
        // because instantiateItem calls loadImage.
        ImageLoaderConfiguration imgConfig = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).threadPoolSize(2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(25).discCacheSize(30 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory().build();
        ImageLoader.getInstance().init(imgConfig);

        adapterSlidingMenu = new SlidingMenu_Adapter(getApplicationContext(),
                arraySlidingMenuItems);
        listviewSlidingMenu = (ListView) findViewById(R.id.slidermenu_list);
        listviewSlidingMenu.setAdapter(adapterSlidingMenu);
        // The custom action bar layout supplies the actionbar_title and actionbar_icon views that
        // onItemClick shows, hides and retitles.
        getSupportActionBar()
                .setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);

        // APPLICATION SETING SLIDING MENU
        mSlidingMenu_DrawerLayout = (DrawerLayout) findViewById(R.id.slidingmenu_drawerlayout);
        // On every drawer open or close, invalidateOptionsMenu makes the framework rebuild the
        // options menu through onPrepareOptionsMenu.
        mSlidingMenu_ActionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mSlidingMenu_DrawerLayout, R.drawable.ic_drawer, R.string.app_name,
                R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // calling onPrepareOptionsMenu() to show action bar icons
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // calling onPrepareOptionsMenu() to hide action bar icons
                invalidateOptionsMenu();
            }
        };
        // The toggle is registered as the drawer listener, so its onDrawerOpened and
        // onDrawerClosed overrides run on open and close.
        mSlidingMenu_DrawerLayout.setFocusable(false);
        mSlidingMenu_DrawerLayout.setDrawerListener(mSlidingMenu_ActionBarDrawerToggle);
        // DETECT WHEN USER CLICKS ON ANY ITEM OF SLIDING MENU
        listviewSlidingMenu.setOnItemClickListener(this);
        btn_home_menu = (ImageButton) findViewById(R.id.btn_home_menu);
        btn_home_menu.setOnClickListener(this);
        btn_home_refresh = (ImageButton) findViewById(R.id.btn_home_refresh);
        btn_home_refresh.setOnClickListener(this);

        // Offscreen limit 1 keeps at most the current page and one neighbour on each side built.
        // Pages further away go through destroyItem. Page change events arrive in onPageSelected
        // for paging.
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        adapterViewPager = new ImageAdapter();
        viewPager.setAdapter(adapterViewPager);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        viewPager.setOnPageChangeListener(this);
    }

    // SLIDING MENU
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mSlidingMenu_ActionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSlidingMenu_ActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    // SET UP SLIDER MENU
    // DETECTING AN ACTION WHEN USER CLICKS ON AN ITEM OF SLIDING MENU
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only clicks from the drawer list are handled. menuID comes from the clicked row and
        // equals its position, because setupData numbers rows by index.
        int viewID = parent.getId();
        int menuID = arraySlidingMenuItems.get(position).getIdMenu();
        TextView actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        ImageView actionBarIcon = (ImageView) findViewById(R.id.actionbar_icon);
        switch (viewID) {
            case R.id.slidermenu_list:
                switch (menuID) {
                    // New mode shows the logo icon and hides the title, while the other feed modes
                    // do the reverse. SM_CURRENT_MODE is set right after loaditem starts, which is
                    // still before LoadNews delivers its result and the pager builds new pages
                    // from it.
                    case SM_NEW:
                        actionBarTitle.setVisibility(View.GONE);
                        actionBarIcon.setVisibility(View.VISIBLE);
                        loaditem(true, SM_NEW);
                        actionBarTitle.setText(arraySlidingMenuItems.get(SM_NEW)
                                .getTitle());
                        Toast.makeText(
                                getApplicationContext(),
                                "Bạn đang chọn chế độ xem: "
                                        + arraySlidingMenuItems.get(SM_NEW)
                                        .getTitle(), Toast.LENGTH_SHORT)
                                .show();
                        SM_CURRENT_MODE = menuID;
                        break;
                    case SM_UNREAD:
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarIcon.setVisibility(View.GONE);
                        loaditem(true, SM_UNREAD);
                        actionBarTitle.setText(arraySlidingMenuItems.get(
                                SM_UNREAD).getTitle());
                        Toast.makeText(
                                getApplicationContext(),
                                "Bạn đang chọn chế độ xem: "
                                        + arraySlidingMenuItems.get(SM_UNREAD)
                                        .getTitle(), Toast.LENGTH_SHORT)
                                .show();
                        SM_CURRENT_MODE = menuID;
                        break;
                    case SM_HOT:
                        loaditem(true, SM_HOT);
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarIcon.setVisibility(View.GONE);
                        actionBarTitle.setText(arraySlidingMenuItems.get(SM_HOT)
                                .getTitle());
                        Toast.makeText(
                                getApplicationContext(),
                                "Bạn đang chọn chế độ xem: "
                                        + arraySlidingMenuItems.get(SM_HOT)
                                        .getTitle(), Toast.LENGTH_SHORT)
                                .show();
                        SM_CURRENT_MODE = menuID;
                        break;
                    case SM_OLD:
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarIcon.setVisibility(View.GONE);
                        loaditem(true, SM_OLD);
                        actionBarTitle.setText(arraySlidingMenuItems.get(SM_OLD)
                                .getTitle());
                        Toast.makeText(
                                getApplicationContext(),
                                "Bạn đang chọn chế độ xem: "
                                        + arraySlidingMenuItems.get(SM_OLD)
                                        .getTitle(), Toast.LENGTH_SHORT)
                                .show();
                        SM_CURRENT_MODE = menuID;
                        break;
                    // Vote mode requires a user with a non-zero id. Otherwise an alert with a
                    // single dismiss button is shown. When allowed, the mode is set before the
                    // load so that pages built from the result show the vote buttons. This branch
                    // changes neither the title's visibility nor the icon's and shows no toast.
                    case SM_VOTE:
                        if (userProfile == null || userProfile.getId() == 0) { // Truong hop chua login
                            AlertDialog ad = new AlertDialog.Builder(this)
                                    .setNegativeButton("Đồng ý",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    dialog.dismiss();

                                                }
                                            }).create();
                            ad.setMessage("Bạn phải đăng nhập để sử dụng tính năng này");
                            ad.show();
                        } else { // truong hop da login
                            SM_CURRENT_MODE = menuID;
                            loaditem(true, SM_VOTE);
                            actionBarTitle
                                    .setText(arraySlidingMenuItems.get(SM_VOTE)
                                            .getTitle());
                        }
                        break;
                    // Opens the gallery picker through a chooser. The picked image comes back to
                    // onActivityResult under request code SM_UPLOAD.
                    case SM_UPLOAD:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(
                                Intent.createChooser(intent, "Chọn hình ảnh"),
                                SM_UPLOAD);
                        break;
                    case SM_MEME:
                        // Gọi Meme
                        Intent intentMeme = new Intent(this,
                                Activity_DsachMEME.class);
                        startActivity(intentMeme);
                        break;
                    case SM_VIDEO:
                        // Gọi Video
                        actionBarTitle.setVisibility(View.VISIBLE);
                        actionBarIcon.setVisibility(View.GONE);
                        loaditem(true, SM_VIDEO);
                        actionBarTitle.setText(arraySlidingMenuItems.get(
                                SM_VIDEO).getTitle());
                        Toast.makeText(
                                getApplicationContext(),
                                "Bạn đang chọn chế độ xem: "
                                        + arraySlidingMenuItems.get(SM_VIDEO)
                                        .getTitle(), Toast.LENGTH_SHORT)
                                .show();
                        SM_CURRENT_MODE = menuID;
                        break;
                    // A non-null token on the login row means a user is logged in, because
                    // updateSlidingMenuLoggingState sets it only for a non-zero id. A logged-in
                    // user gets the profile screen, whose RESULT_OK is handled as logout. Everyone
                    // else gets the login dialog.
                    case SM_LOGIN:
                        if (arraySlidingMenuItems.get(SM_LOGIN).getToken() != null) {
                            Intent intent1 = new Intent(this,
                                    Activity_UserProfile.class);
                            intent1.putExtra("USERPROFILE", userProfile);
                            startActivityForResult(intent1, REQUEST_LOGOUT);
                        } else {
                            LayoutInflater loginInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View viewLogin = loginInflater.inflate(
                                    R.layout.activity_login, null);
                            final EditText loginUserName = (EditText) viewLogin
                                    .findViewById(R.id.login_username);
                            final EditText loginUserPass = (EditText) viewLogin
                                    .findViewById(R.id.login_password);
                            ImageView btnLoginFacebook = (ImageView) viewLogin
                                    .findViewById(R.id.login_btnLoginFacebook);

                            // The Facebook image sends its click to this activity's onClick under
                            // R.id.login_btnLoginFacebook. That handler cancels
                            // dialogLoginAccount, so the dialog is kept in a field.
                            btnLoginFacebook.setOnClickListener(this);
                            Button btnLoginAccount = (Button) viewLogin
                                    .findViewById(R.id.login_btnLoginAccount);

                            dialogLoginAccount = new AlertDialog.Builder(this)
                                    .setView(viewLogin).setCancelable(true)
                                    .create();
                            dialogLoginAccount.show();
                            // the login request runs in an AsyncTask, off the main thread
                            btnLoginAccount
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A new task is created on every tap, since a single
                                            // AsyncTask cannot run twice. Its onPreExecute closes
                                            // this dialog and shows the progress dialog.
                                            PostAccountToServer postAccountToServer = new PostAccountToServer();
                                            postAccountToServer
                                                    .execute(
                                                            loginUserName.getText()
                                                                    .toString(),
                                                            loginUserPass.getText()
                                                                    .toString());
                                        }
                                    });
                        }
                        break;
                    case SM_EXIT:
                        // The exit dialog cannot be cancelled from outside, so only its two
                        // buttons close it. One only cancels the dialog; the other also finishes
                        // the activity.
                        dialogConfirmExit = new AlertDialog.Builder(this)
                                .setMessage("Bạn có muốn thoát không ?")
                                .setCancelable(false)
                                .setNeutralButton("Không",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialogConfirmExit.cancel();

                                            }
                                        })
                                .setNegativeButton("Đồng ý",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialogConfirmExit.cancel();
                                                Activity_TrangChu.this.finish();
                                            }
                                        }).create();
                        dialogConfirmExit.show();

                        break;
                    default:
                        break;
                }
                // The drawer closes after every pick from it, including picks that open another
                // screen or a dialog.
                mSlidingMenu_DrawerLayout.closeDrawer(listviewSlidingMenu);
                break;

            default:
                break;
        }
        // Redraws the drawer rows so that any changes to the items show.
        adapterSlidingMenu.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            // The menu button toggles the drawer, using the same list view as the drawer child.
            case R.id.btn_home_menu:
                if (mSlidingMenu_DrawerLayout.isDrawerOpen(listviewSlidingMenu)) {
                    mSlidingMenu_DrawerLayout.closeDrawer(listviewSlidingMenu);
                } else {
                    mSlidingMenu_DrawerLayout.openDrawer(listviewSlidingMenu);
                }

                break;
            case R.id.btn_home_refresh:
                // A refresh reloads the current mode from cursor 0. This includes the token check
                // and replaces the whole list.
                loaditem(true, SM_CURRENT_MODE);
                Toast.makeText(getApplicationContext(), "Đang làm mới",
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.login_btnLoginFacebook:

                // The progress dialog is built on first use only. dialogLoginAccount must already
                // exist, which holds because the Facebook image lives inside that dialog's view.
                if (dialogLoginProgress == null)
                    initLoggingDialog();
                dialogLoginAccount.cancel();
                dialogLoginProgress.show();
                // mSimpleFacebook is assigned in onResume. The failure, exception and permission
                // callbacks each dismiss the progress dialog themselves. On success, the dialog
                // stays up until PostProfileToServer.onPostExecute cancels it.
                mSimpleFacebook.login(new OnLoginListener() {
                    @Override
                    public void onThinking() {
                    }

                    @Override
                    public void onFail(String reason) {
                        dialogLoginProgress.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Có lỗi khi đang đăng nhập Facebook",
                                Toast.LENGTH_SHORT).show();
                        Log.d("NTD", "NTD Facebook error dialog: " + reason);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        dialogLoginProgress.dismiss();
                        Toast.makeText(
                                getApplicationContext(),
                                "Có lỗi khi đang đăng nhập Facebook exception"
                                        + throwable, Toast.LENGTH_SHORT)
                                .show();
                        Log.d("NTD", "NTD Facebook error exception: " + throwable);
                    }

                    @Override
                    public void onNotAcceptingPermissions(
                            com.sromku.simple.fb.Permission.Type type) {
                        dialogLoginProgress.dismiss();
                        Toast.makeText(getApplicationContext(),
                                "Có lỗi về quyền khi đăng nhập bằng Facebook",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onLogin() {

                        Log.d("NTD", "NTD Login Facebook successed");
                        // Requests the id, gender, name, first and last name and email fields. The
                        // completed profile is handed to PostProfileToServer, which registers it
                        // with the server.
                        Profile.Properties properties = new Profile.Properties.Builder()
                                .add("id").add("gender")
                                .add("name")
                                .add("first_name")
                                .add("last_name")
                                .add("email").build();
                        mSimpleFacebook.getProfile(properties,
                                new OnProfileListener() {
                                    @Override
                                    public void onComplete(Profile response) {
                                        super.onComplete(response);
                                        PostProfileToServer data = new PostProfileToServer();
                                        data.execute(response);
                                    }
                                });
                    }
                });
                break;

            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void initLoggingDialog() {

        // Inflated with a null root because it is a dialog's content view. PostAccountToServer
        // calls this on every attempt, replacing the field with a new dialog each time.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.item_loggingimage, null);
        dialogLoginProgress = new AlertDialog.Builder(this).setView(v)
                .setCancelable(true).create();

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. When this activity is the root of its task, leaving
        // would end the app, so an exit confirmation is shown instead. Otherwise the default back
        // behaviour runs.
        if (mSlidingMenu_DrawerLayout.isDrawerOpen(listviewSlidingMenu)) {
            mSlidingMenu_DrawerLayout.closeDrawer(listviewSlidingMenu);
        } else {
            if (this.isTaskRoot()) {
                dialogConfirmExit = new AlertDialog.Builder(this)
                        .setMessage("Bạn có muốn thoát không ?")
                        .setCancelable(false)
                        .setNeutralButton("Không", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialogConfirmExit.cancel();

                            }
                        })
                        .setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialogConfirmExit.cancel();
                                Activity_TrangChu.this.finish();
                            }
                        }).create();
                dialogConfirmExit.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    // HANDLE RESULTS OF FACEBOOK, LOGOUT AND IMAGE PICKING
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CALL FACEBOOK RECIEVING RESULTS
        LikeView.handleOnActivityResult(this, requestCode, resultCode, data);
        // Forwards the result to SimpleFacebook inside a try. Any exception it throws is only
        // printed, so handling of this screen's own request codes below still runs.
        try {
            mSimpleFacebook.onActivityResult(this, requestCode, resultCode,
                    data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Result here
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are handled. A cancelled picker or profile screen leaves
            // everything unchanged.
            switch (requestCode) {
                case REQUEST_LOGOUT:
                    // Re-reads the saved login from preferences. updateSlidingMenuLoggingState
                    // resets the login row when that login has id 0, and the feed then restarts in
                    // New mode from cursor 0.
                    UserDataLoginModel resultLogin = Utils
                            .getSavedPreference(getApplicationContext());
                    updateSlidingMenuLoggingState(resultLogin);
                    SM_CURRENT_MODE = SM_NEW;
                    loaditem(true, SM_CURRENT_MODE);
                    Toast.makeText(getApplicationContext(), "Đăng xuất thành công",
                            Toast.LENGTH_LONG).show();
                    break;

                case SM_UPLOAD:
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Resolves the picked content uri to a file path through the DATA column. The
                    // path can be null, which the branch below handles.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    Log.d("NTD", "NTD Image Path: " + selectedImage);
                    cursor.close();
                    Bitmap bitmapOriginal = BitmapFactory
                            .decodeFile(picturePath);
                    if (picturePath == null) { // as from a cloud gallery: read it through its uri
                        try {
                            bitmapOriginal = BitmapFactory.decodeStream(getContentResolver()
                                    .openInputStream(selectedImage));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Scales to width 1024 and keeps the aspect ratio with integer arithmetic. For
                    // example, 3000x2000 becomes 1024x682 and 500x400 is enlarged to 1024x819. The
                    // preview below shows the original bitmap, while the upload sends this resized
                    // copy.
                    Bitmap bitmapResized = Bitmap
                            .createScaledBitmap(
                                    bitmapOriginal,
                                    1024,
                                    1024 * bitmapOriginal.getHeight()
                                            / bitmapOriginal.getWidth(), false);

                    AlertDialog.Builder ad = new AlertDialog.Builder(this);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewUpload = inflater.inflate(
                            R.layout.activity_uploadimage, null);
                    // The dialog cannot be cancelled from outside, so it closes only through its
                    // cancel button or a valid upload.
                    ad.setCancelable(false);

                    Button btnCancel = (Button) viewUpload
                            .findViewById(R.id.upload_btnCancel);
                    Button btnDoUpload = (Button) viewUpload
                            .findViewById(R.id.upload_btnUpload);
                    final CheckBox ckbIs18 = (CheckBox) viewUpload
                            .findViewById(R.id.upload_check18plus);
                    final EditText edtTitle = (EditText) viewUpload
                            .findViewById(R.id.upload_EditTextTitle);
                    RelativeLayout upload_layoutimage = (RelativeLayout) viewUpload
                            .findViewById(R.id.upload_layoutimage);
                    upload_layoutimage.setVisibility(View.VISIBLE);

                    ImageView upload_imageview = (ImageView) viewUpload
                            .findViewById(R.id.upload_ImageView);
                    upload_imageview.setImageBitmap(bitmapOriginal);
                    ad.setView(viewUpload);
                    final AlertDialog dialogUpload = ad.create();
                    dialogUpload.show();
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogUpload.dismiss();
                        }
                    });

                    btnDoUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty title keeps the dialog open with a toast. Otherwise the
                            // dialog closes and UploadImageToServer receives the 18+ flag, the
                            // title, the application context and this activity, and then runs with
                            // the resized bitmap.
                            if (edtTitle.getText().toString().compareTo("") == 0) {
                                Toast.makeText(getApplicationContext(),
                                        "Bạn phải nhập tiêu đề",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                dialogUpload.dismiss();
                                UploadImageToServer imageToServer = new UploadImageToServer(
                                        ckbIs18.isChecked(), edtTitle.getText()
                                        .toString(), getApplicationContext(),
                                        Activity_TrangChu.this);
                                imageToServer.execute(bitmapResized);
                            }

                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Makes result the current user and rewrites the login row of the drawer. A non-zero id shows
     * the user's name, avatar and token. Id 0 restores the fixed login title and clears the avatar
     * and token, and the cleared token is what onItemClick treats as logged out. It notifies the
     * adapter, so it has to run on the main thread; its callers are onActivityResult and the
     * tasks' onPostExecute methods.
     */
    private void updateSlidingMenuLoggingState(UserDataLoginModel result) {
        userProfile = result;
        SlidingMenu_Item item = arraySlidingMenuItems.get(SM_LOGIN);
        if (result.getId() != 0) {
            item.setTitle(result.getUserName());
            item.setBmAvartar(result.getUserAvatar());
            item.setToken(result.getTokenID());

        } else {
            item.setTitle("Đăng nhập");
            item.setBmAvartar(null);
            item.setToken(null);
        }
        adapterSlidingMenu.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EasyTracker.getInstance(this).activityStart(this);
        // A new SimpleFacebook instance is bound to this activity on each resume, before any login
        // click can reach onClick. The session check that follows only logs its state.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        Session session = Session.getActiveSession();
        if (session != null && (session.isOpened() || session.isClosed())) {
            Log.d("NTD", "NTD session resume logged in");
        } else {
            Log.d("NTD", "NTD session resume logged out");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("NTD", "NTD onRestartactivitymain");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("NTD", "NTD onStopactivitymain");
        // Stops the activity's analytics tracking when it leaves the screen. onStart, onResume and
        // loaditem start it again.
        EasyTracker.getInstance(getApplicationContext()).activityStop(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getApplicationContext()).activityStart(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("NTD", "NTD onPause activitymain");
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("NTD", "NTD Destroyed activitymain");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // only load a new data items if it is only last item of pager selected
        if (position == arrayDataImageModel.size() - 1) {
            // Example: with 10 items, selecting position 9 asks for the items after item 9's id,
            // and onPostExecute appends them so the pager keeps its place.
            loaditem(false, SM_CURRENT_MODE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // LOAD JSON from website
    private class LoadNews extends AsyncTask<Integer, Void, ArrayList<ImageDataModel>> {
        /**
         * Set in doInBackground when the cursor is 0 and read in onPostExecute. Each load uses its
         * own task instance, so the flag belongs to that single load.
         */
        private boolean isLoadNew;

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<ImageDataModel> doInBackground(Integer... params) {
            ArrayList<ImageDataModel> result = null;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // The token check runs only on fresh loads. It sends the saved user id and token,
                // or "0" and "0" when nothing is saved.
                if (params[0] == 0) {
                    // check token here
                    userProfile = Utils
                            .getSavedPreference(getApplicationContext());
                    HttpClient httpCheckToken = new DefaultHttpClient();
                    HttpPost httpPostCheckToken = new HttpPost(
                            "https://media-app.example/api/check_token");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                            2);

                    if (userProfile != null) {
                        nameValuePairs.add(new BasicNameValuePair("user_id",
                                userProfile.getId() + ""));
                        nameValuePairs.add(new BasicNameValuePair("token",
                                userProfile.getTokenID()));
                    } else {
                        nameValuePairs
                                .add(new BasicNameValuePair("user_id", "0"));
                        nameValuePairs.add(new BasicNameValuePair("token", "0"));
                    }

                    httpPostCheckToken.setEntity(new UrlEncodedFormEntity(
                            nameValuePairs));
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    String responseBody = httpCheckToken.execute(
                            httpPostCheckToken, responseHandler);

                    JSONObject responseJsonObject = new JSONObject(responseBody);
                    // With no saved user, the server's user_id and token become the profile, so
                    // even a first launch gets an id and token to send with the feed request. A
                    // saved profile is kept as it is, though the reply must still parse as JSON or
                    // the whole load fails.
                    if (userProfile == null) {
                        userProfile = new UserDataLoginModel();
                        userProfile.setId(responseJsonObject.getInt("user_id"));
                        userProfile.setTokenID(responseJsonObject
                                .getString("token"));
                    }
                    // Saves the profile on every fresh load, so later launches send the same id
                    // and token.
                    Utils.saveToSavePreference(userProfile,
                            getApplicationContext());

                }

                // Maps the mode to the endpoint name kept in the MODE field. Modes without a case,
                // such as upload, meme, login and exit, leave MODE at its last value.
                switch (params[1]) {
                    case SM_NEW:
                        MODE = "get_new";
                        break;
                    case SM_UNREAD:
                        MODE = "get_unread";
                        break;
                    case SM_HOT:
                        MODE = "get_hot";
                        break;
                    case SM_OLD:
                        MODE = "get_old";
                        break;
                    case SM_VOTE:
                        MODE = "get_vote";
                        break;

                    case SM_VIDEO:
                        MODE = "get_video";
                        break;
                    default:
                        break;

                }
                // The cursor goes in the query string and the credentials go in the form body. For
                // example, SM_HOT with cursor 345 requests URL_DATA + "get_hot?media_id=345".
                HttpPost httppost = new HttpPost(URL_DATA + MODE + "?media_id="
                        + params[0]);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
				/*
				 * sending user_id and token here
				 */
                nameValuePairs.add(new BasicNameValuePair("user_id", userProfile
                        .getId() + ""));
                nameValuePairs.add(new BasicNameValuePair("token", userProfile
                        .getTokenID()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // BasicResponseHandler throws for HTTP statuses of 300 and above. Such a reply
                // therefore lands in the catch instead of being parsed.
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String responseBody = httpclient.execute(httppost,
                        responseHandler);

                // The reply must be a JSON object with a "previous" array. Each element becomes
                // one ImageDataModel through Utils.parsingDataFromJSON, in the server's order.
                JSONObject responseJsonObject = new JSONObject(responseBody);
                JSONArray jsonArray = responseJsonObject
                        .getJSONArray("previous");
                result = new ArrayList<ImageDataModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(Utils.parsingDataFromJSON(jsonArray
                            .getJSONObject(i)));
                }

                if (params[0] == 0) {
                    // cleared in onPostExecute: the pager reads the list on the main thread
                    isLoadNew = true;
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("NTD", "NTD Sending TOKEN data error: " + e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ImageDataModel> result) {
            super.onPostExecute(result);
            // A null result only shows an error toast and keeps the current list. A fresh load
            // first clears the list. An empty list then gets the adapter set again, because
            // PagerAdapter's default getItemPosition keeps already built pages, and re-setting the
            // adapter is what rebuilds them; the pager then jumps to page 0. A non-empty list only
            // gets the new items appended, so the user stays on the same page. For example, being
            // on page 9 of 10 with 10 more items yields 20 pages.
            if (result != null) {
                if (isLoadNew) {
                    Activity_TrangChu.arrayDataImageModel.clear();
                }
                if (Activity_TrangChu.arrayDataImageModel.size() == 0) {
                    viewPager.setAdapter(adapterViewPager);
                    Activity_TrangChu.arrayDataImageModel.addAll(result);
                    adapterViewPager.notifyDataSetChanged();
                    viewPager.setCurrentItem(0, true);
                } else {
                    Activity_TrangChu.arrayDataImageModel.addAll(result);
                    adapterViewPager.notifyDataSetChanged();
                }
                // userProfile may have been set or replaced by the token check, so the drawer's
                // login row is refreshed after every successful load.
                updateSlidingMenuLoggingState(userProfile);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Có lỗi khi đang tải ảnh", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    // ADAPTER SET UP FOR VIEWPAGER
    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is always the current size of the shared list, so every appended item
            // becomes a swipeable page once notifyDataSetChanged runs.
            return arrayDataImageModel.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so a page matches
            // only its own view.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // Each page is bound to the item at its position when the page is built. Listeners
            // that capture adapterImageItem act on this page's item, while share, vote and
            // download read viewPager.getCurrentItem() at click time instead.
            final ImageDataModel adapterImageItem = arrayDataImageModel
                    .get(position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the pager with attachToRoot false. The view is added explicitly at
            // the end of this method.
            View imageLayout = inflater.inflate(R.layout.item_pager_image,
                    view, false);
            assert imageLayout != null;

            // Find ID
            ImageView myPlayerButtonYoutube = (ImageView) imageLayout
                    .findViewById(R.id.item_imagesbuttonplay);

            ScrollView myScrollView = (ScrollView) imageLayout
                    .findViewById(R.id.item_scrollviewImage);
            WebView myWebView = (WebView) imageLayout
                    .findViewById(R.id.item_webView);
            final ImageView scaleImageView = (ImageView) imageLayout
                    .findViewById(R.id.item_imagescale);

            final ProgressBar iconLoading = (ProgressBar) imageLayout
                    .findViewById(R.id.item_loading);

            RelativeLayout item_layout_download = (RelativeLayout) imageLayout
                    .findViewById(R.id.item_layout_download);
            RelativeLayout item_layout_comment = (RelativeLayout) imageLayout
                    .findViewById(R.id.item_layout_comment);
            RelativeLayout item_layout_share = (RelativeLayout) imageLayout
                    .findViewById(R.id.item_layout_sharing);

            TextView txt_cmtnumber = (TextView) imageLayout
                    .findViewById(R.id.item_home_cmt_number);
            TextView txt_decription = (TextView) imageLayout
                    .findViewById(R.id.item_text_description);
            TextView txt_likenumber = (TextView) imageLayout
                    .findViewById(R.id.item_home_like_number);

            RelativeLayout layout_vote = (RelativeLayout) imageLayout
                    .findViewById(R.id.item_vote_layout);
            // Voting buttons are only shown in vote mode
            if (SM_CURRENT_MODE != SM_VOTE)
                layout_vote.setVisibility(View.GONE);
            else {
                // SM_CURRENT_MODE is read when the page is built, so the buttons appear on pages
                // created while vote mode is active. A fresh load re-sets the adapter, which
                // rebuilds pages after a mode change.
                layout_vote.setVisibility(View.VISIBLE);
                Button btn_like = (Button) imageLayout
                        .findViewById(R.id.item_btn_vote_hay);
                Button btn_dislike = (Button) imageLayout
                        .findViewById(R.id.item_btn_vote_chan);

                btn_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVoting(true);
                    }
                });
                btn_dislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doVoting(false);
                    }
                });
            }

            item_layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens Activity_BinhLuan with this page's content link in the "URL" extra.
                    Intent intent = new Intent(Activity_TrangChu.this,
                            Activity_BinhLuan.class);
                    intent.putExtra("URL", adapterImageItem.getLinkOfContent());
                    startActivity(intent);
                }
            });
            txt_decription.setText(adapterImageItem.getTitle());
            txt_cmtnumber.setText(adapterImageItem.getNumberOfComment());
            txt_likenumber.setText(adapterImageItem.getNumberOfLike());

            item_layout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the link of the page currently shown, as plain text through a
                    // chooser. Request code 0 has no case in onActivityResult.
                    String urlContent = Activity_TrangChu.arrayDataImageModel
                            .get(viewPager.getCurrentItem())
                            .getLinkOfContent();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, urlContent);
                    startActivityForResult(
                            Intent.createChooser(intent, "Chia sẻ!"), 0);
                }
            });

            item_layout_download.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only image items are downloaded, through SaveImagetoDisk. Other items get a
                    // dialog with a single dismiss button instead.
                    if (adapterImageItem.isImage()) {
                        SaveImagetoDisk save = new SaveImagetoDisk();
                        save.execute();
                        Toast.makeText(getApplicationContext(),
                                "Bắt đầu tải ảnh", Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog ad = new AlertDialog.Builder(
                                Activity_TrangChu.this)
                                .setMessage(
                                        "Bạn chỉ có thể tải được hình ảnh\nChức năng tải Video sẽ có trong phiên bản sau")
                                .setNeutralButton("Đồng ý",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        ad.show();
                    }
                }
            });

            // CHECK FOR 2 MEDIA-TYPES: IMAGE AND VIDEO ON YOUTUBE
            // START DOWLOAD IIMAGE
            if (!adapterImageItem.isImage()) {
                myWebView.setVisibility(View.GONE);
                myScrollView.setVisibility(View.VISIBLE);
                myPlayerButtonYoutube.setVisibility(View.GONE);
                ImageLoader.getInstance().loadImage(
                        adapterImageItem.getLinkOfImage(), options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri,
                                                         View view) {
                                iconLoading.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                Log.d("NTD", "NTD Failed reason: "
                                        + failReason + "__" + imageUri);

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                iconLoading.setVisibility(View.GONE);
                                scaleImageView.setImageBitmap(loadedImage);
                                // BUTTON PLAYER CODE
                                myPlayerButtonYoutube
                                        .setVisibility(View.VISIBLE);
                                myPlayerButtonYoutube
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent lVideoIntent = new Intent(
                                                        null,
                                                        Uri.parse("ytv://"
                                                                + adapterImageItem
                                                                .getIdYoutubeClip()),
                                                        Activity_TrangChu.this,
                                                        OpenYouTubePlayerActivity.class);
                                                startActivity(lVideoIntent);
                                            }
                                        });

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }
                        });

            } else {
                // Runs only while the limit is unknown. The array starts at 0, so if the query
                // writes nothing the limit stays 0, the query repeats on the next image page and
                // the ImageView path is taken.
                if (MAXIMUM_HEIGHT_TEXTURE == 0) {
                    int[] maxTextureSize = new int[1];
                    GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE,
                            maxTextureSize, 0);
                    Log.d("NTD", "NTD getz max: " + maxTextureSize[0]);
                    MAXIMUM_HEIGHT_TEXTURE = maxTextureSize[0];
                }

                // ACCORD TO SIZE IMAGE RESPONPING ABOUT JSON FEEDBACK WE MAKE
                // A DECISION THAT
                // USING IMAGEVIEW OR WEBVIEW TO PRESENT IMAGE ON SCRAPBOARD

                // SCALE THIS IMAGE TO FIT SCREEN DISPLAY
                // GET THE MAXIMUM WIDTH_DISPLAY
                DisplayMetrics displayMetrics = getApplicationContext()
                        .getResources().getDisplayMetrics();
                // Predicts the displayed height from the server's size fields. For example, a
                // 600x3000 item on a 1080-wide screen gives 3000*1080/600 = 5400. A width of 0
                // leaves the height at 0.
                int widthDisplay = displayMetrics.widthPixels;
                int heightImage = 0;
                if (adapterImageItem.getWidth() != 0)
                    heightImage = adapterImageItem.getHeight() * widthDisplay
                            / adapterImageItem.getWidth();
                Log.d("NTD", "NTD using maxtexture: " + MAXIMUM_HEIGHT_TEXTURE
                        + "_W: " + widthDisplay + "_H:" + heightImage
                        + "_OrginW: " + adapterImageItem.getWidth()
                        + "_OrginH: " + adapterImageItem.getHeight());

                // Images taller than the limit go to a WebView. For example, 5400 against a limit
                // of 4096 takes this branch. A limit of 0 always selects the ImageView path.
                if (heightImage > MAXIMUM_HEIGHT_TEXTURE
                        && MAXIMUM_HEIGHT_TEXTURE != 0) {
                    Log.d("NTD", "NTD using webview");

                    myScrollView.setVisibility(View.GONE);
                    myWebView.setVisibility(View.VISIBLE);
                    myWebView.getSettings().setLoadWithOverviewMode(true);
                    myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                    myWebView.setScrollbarFadingEnabled(false);
                    myWebView.setPadding(0, 0, 0, 0);
                    // The WebView starts scaled so the image fills the screen width. getScale is
                    // reached only with a non-zero width, because a width of 0 keeps heightImage
                    // at 0 and this branch is never taken.
                    myWebView.setInitialScale(getScale(adapterImageItem
                            .getWidth()));
                    myWebView.getSettings().setAppCacheEnabled(true);
                    myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    myWebView.loadUrl(adapterImageItem.getLinkOfImage());
                    myWebView.setWebViewClient(new WebViewClient() {
                        public void onPageStarted(WebView view, String url,
                                                  Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                            iconLoading.setVisibility(View.GONE);
                        }
                    });

                } else {
                    // Images within the limit load through ImageLoader with the shared options, so
                    // the post processor scales them to the screen width and to at most 4000
                    // pixels high.
                    Log.d("NTD", "NTD using imageview");
                    myWebView.setVisibility(View.GONE);
                    myScrollView.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(
                            adapterImageItem.getLinkOfImage(), options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                                             View view) {
                                    iconLoading.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                                            View view, FailReason failReason) {
                                    Log.d("NTD", "NTD Failed reason: "
                                            + failReason + "__" + imageUri);

                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    iconLoading.setVisibility(View.GONE);
                                    scaleImageView.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                                               View view) {

                                }

                            });
                }
            }
            // The page is inserted at child index 0 of the pager and returned as its own key for
            // isViewFromObject.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        // ------------------------------ VOTE FIELDS
        protected void doVoting(boolean isLike) {
            // Votes on the page currently shown, sending the user id, token, media id and "1" for
            // like or "0" for dislike. The first toast is shown before the server replies;
            // PostVoteToServer reports the outcome with a second toast.
            PostVoteToServer postVoteToServer = new PostVoteToServer();
            String mediaID = arrayDataImageModel.get(viewPager.getCurrentItem())
                    .getId() + "";
            if (isLike) {
                Toast.makeText(getApplicationContext(),
                        "Bạn đã bình chọn Hay cho bức ảnh này",
                        Toast.LENGTH_SHORT).show();
                postVoteToServer.execute(userProfile.getId() + "",
                        userProfile.getTokenID(), mediaID, "1");
            } else {
                Toast.makeText(getApplicationContext(),
                        "Bạn đã bình chọn Không Hay cho bức ảnh này",
                        Toast.LENGTH_SHORT).show();
                postVoteToServer.execute(userProfile.getId() + "",
                        userProfile.getTokenID(), mediaID, "0");
            }
        }

        // Calculate the scale of image to drawing objects

        private int getScale(int width) {
            // Returns the percentage that scales an image of the given width to the screen width,
            // truncated. For example, a 720-pixel image on a 1080 screen gives 1080/720*100 = 150.
            double val = (double) getResources().getDisplayMetrics().widthPixels
                    / width;
            val = val * 100d;
            Log.d("NTD", "NTD using scale: " + width);
            return (int) val;

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, so restoreState receives null and the pager rebuilds its
            // pages from the list.
            return null;
        }

        private class SaveImagetoDisk extends AsyncTask<Bitmap, Void, Boolean> {
            @Override
            protected Boolean doInBackground(Bitmap... params) {
                // Reads the current page when the task runs, so it uses the item shown at that
                // moment. It passes the image link and title to DLManager.useDownloadManager. The
                // task runs with no bitmaps and returns null.
                ImageDataModel item = Activity_TrangChu.arrayDataImageModel
                        .get(viewPager.getCurrentItem());
                DLManager.useDownloadManager(item.getLinkOfImage(),
                        item.getTitle(), getApplicationContext());
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
            }
        }
    }

    class PostAccountToServer extends
            AsyncTask<String, Void, UserDataLoginModel> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoginAccount.cancel();
            initLoggingDialog();
            dialogLoginProgress.show();
        }

        @Override
        protected UserDataLoginModel doInBackground(String... params) {
            UserDataLoginModel model;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL_DATA + "user_login");
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
                // Posts the typed account and password to the user_login endpoint as form fields.
                nameValuePairs.add(new BasicNameValuePair("user_account",
                        params[0]));
                nameValuePairs.add(new BasicNameValuePair("user_password",
                        params[1]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String responseBody = httpclient.execute(httppost,
                        responseHandler);
                Log.d("NTD", "NTD Login Account: response received");
                JSONObject responseJsonObject = new JSONObject(responseBody);
                int error = responseJsonObject.getInt("error");
                // error 1 means rejected credentials. The task then returns the current
                // userProfile reference itself, and onPostExecute recognises that case by
                // reference equality. A success builds a new model from user_id, user_token,
                // user_avatar and user_name and saves it. Any exception returns null.
                if (error == 1) { // Error
                    model = userProfile;
                } else {
                    model = new UserDataLoginModel();
                    model.setId(responseJsonObject.getInt("user_id"));
                    model.setTokenID(responseJsonObject.getString("user_token"));
                    model.setUserAvatar(responseJsonObject
                            .getString("user_avatar"));
                    model.setUserName(responseJsonObject.getString("user_name"));
                    Utils.saveToSavePreference(model,
                            getApplicationContext());
                }

            } catch (Exception e) {
                Log.d("NTD", "NTD responseBody error: " + e);
                model = null;
            }
            return model;
        }

        @Override
        protected void onPostExecute(UserDataLoginModel result) {
            super.onPostExecute(result);

            // Three outcomes: null shows the connection error, the unchanged userProfile reference
            // shows the wrong-credentials message, and any other model logs in and updates the
            // drawer. The progress dialog closes in every case.
            if (result == null) {
                Toast.makeText(getApplicationContext(),
                        "Không thể kết nối đến server", Toast.LENGTH_SHORT)
                        .show();
            } else if (result == userProfile) {
                Toast.makeText(getApplicationContext(),
                        "Tài khoản hoặc mật khẩu không chính xác",
                        Toast.LENGTH_SHORT).show();
            } else {// Login successed
                Toast.makeText(getApplicationContext(), "Đăng nhập thành công",
                        Toast.LENGTH_SHORT).show();
                updateSlidingMenuLoggingState(result);
                Utils.saveToSavePreference(result, getApplicationContext());
            }
            dialogLoginProgress.cancel();

        }
    }

    class PostProfileToServer extends
            AsyncTask<Profile, Void, UserDataLoginModel> {
        @Override
        protected UserDataLoginModel doInBackground(Profile... params) {
            // Registers the Facebook profile at user_registry. The reply must carry user_id,
            // user_token, user_avatar and user_name, and it becomes the saved login. Any
            // exception, including a missing field, returns null.
            Profile profile = params[0];
            UserDataLoginModel model;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL_DATA + "user_registry");
            try {
                Log.d("NTD",
                        "NTD check register 1: " + profile.getId() + "_:"
                                + profile.getName());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        7);
                nameValuePairs.add(new BasicNameValuePair("id", profile.getId()));
                nameValuePairs.add(new BasicNameValuePair("name", profile
                        .getName()));
                nameValuePairs.add(new BasicNameValuePair("firstname", profile
                        .getFirstName()));
                nameValuePairs.add(new BasicNameValuePair("lastname", profile
                        .getLastName()));
                nameValuePairs.add(new BasicNameValuePair("birthday", profile
                        .getBirthday()));
                nameValuePairs.add(new BasicNameValuePair("gender", profile
                        .getGender()));
                nameValuePairs.add(new BasicNameValuePair("email", profile
                        .getEmail()));

                // Encodes the form as UTF-8, so names outside Latin-1 arrive intact. The other
                // requests use UrlEncodedFormEntity's default charset, ISO-8859-1.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String responseBody = httpclient.execute(httppost,
                        responseHandler);
                JSONObject responseJsonObject = new JSONObject(responseBody);

                model = new UserDataLoginModel();
                model.setId(responseJsonObject.getInt("user_id"));
                model.setTokenID(responseJsonObject.getString("user_token"));
                model.setUserAvatar(responseJsonObject.getString("user_avatar"));
                model.setUserName(responseJsonObject.getString("user_name"));
                Utils.saveToSavePreference(model, getApplicationContext());

            } catch (Exception e) {
                Log.d("NTD", "NTD responseBody error: " + e);
                model = null;
            }
            return model;
        }

        @Override
        protected void onPostExecute(UserDataLoginModel result) {
            super.onPostExecute(result);
            // A null result shows an error toast, and anything else becomes the logged-in user.
            // The progress dialog created in the Facebook click path is cancelled either way.
            if (result == null)
                Toast.makeText(getApplicationContext(),
                        "Error comunicating to Server", Toast.LENGTH_SHORT)
                        .show();
            else {
                Toast.makeText(getApplicationContext(), "Đăng nhập thành công",
                        Toast.LENGTH_SHORT).show();
                updateSlidingMenuLoggingState(result);
                Utils.saveToSavePreference(result, getApplicationContext());
            }
            dialogLoginProgress.cancel();
        }
    }

    class PostVoteToServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            // params are the user id, token, media id and "1" or "0" for like or dislike.
            Boolean voted;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(URL_DATA + "add_vote");
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        2);
                nameValuePairs.add(new BasicNameValuePair("user_id", params[0]));
                nameValuePairs.add(new BasicNameValuePair("user_token",
                        params[1]));
                nameValuePairs.add(new BasicNameValuePair("media_id", params[2]));
                nameValuePairs.add(new BasicNameValuePair("is_vote", params[3]));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String responseBody = httpclient.execute(httppost,
                        responseHandler);
                Log.d("NTD", "NTD Vote Server response: " + responseBody);
                JSONObject responseJsonObject = new JSONObject(responseBody);
                int error = responseJsonObject.getInt("error");
                // Only error 1 counts as a failed vote; any other value counts as success. A
                // network failure, a non-JSON reply or a missing "error" key throws, which is also
                // reported as failure.
                if (error == 1)
                    voted = false; // Error
                else {
                    voted = true;
                }

            } catch (Exception e) {
                Log.d("NTD", "NTD responseBody error: " + e);
                voted = false;
            }
            return voted;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Shows a success or failure toast based on the vote result.
            if (result)
                Toast.makeText(getApplicationContext(),
                        "Lời bình chọn của bạn đã gửi thành công lên máy chủ",
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(),
                        "Có lỗi khi đang gửi bình chọn của bạn lên máy chủ",
                        Toast.LENGTH_SHORT).show();
        }
    }

}
