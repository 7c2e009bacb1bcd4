/*
 * Shows one company's page and lets the user favourite it, share it, open its VR tour or web
 * pages, and download all its media for offline use. onCreate builds per-company API URLs from the
 * "companyid" extra and fills the header from intent extras. It then hands loadAllData to a
 * background thread, which fetches the company, scenes, products and four news lists in turn,
 * caches each raw JSON answer, and turns every media URL it finds into a DownloadInfoModel. The
 * download button is made visible only once that list has entries. Confirming a download stores
 * each JSON answer again under its URL plus "&download=true", first as DOWNLOADINIT and then as
 * DOWNLOADING or DOWNLOADED, and starts DownloadLauncher; updateDownloadButton reads those same
 * keys to restore the button state.
 */
package com.brinovio.vrPano.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.download.DownloadLauncher;
import com.brinovio.vrPano.adapter.FragmentAdapter;
import com.brinovio.vrPano.binding.CompanyBinding;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.bean.AboutCompanyBean;
import com.brinovio.vrPano.bean.DownloadInfoModel;
import com.brinovio.vrPano.bean.FragmentInfo;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.bean.NewsListBean;
import com.brinovio.vrPano.bean.ProductBean;
import com.brinovio.vrPano.bean.SceneBean;
import com.brinovio.vrPano.permission.BaseMPermission;
import com.brinovio.vrPano.permission.PermissionRequester;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.NetworkUtils;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.fragment.ProductFragment;
import com.brinovio.vrPano.view.fragment.SceneFragment;
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every button's clicks go to the single onClick, which compares the clicked view against the
 * binding fields one by one.
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fetched in onCreate before initViews, because checkCollected and updateDownloadButton query
     * it there.
     */
    private CacheDaoHelper cacheHelper;

    /**
     * Filled only by loadAllData on the background thread and read by startDownload once the user
     * confirms; this class only appends to it and never clears it.
     */
    private List<DownloadInfoModel> downloadList = new ArrayList<>();

    /**
     * Read from the "companyid" extra, falling back to 0 when the extra is absent. It is appended
     * to every API URL, cache key, preference key and download folder, so it ties all stored data
     * to one company.
     */
    public int companyId;
    private String sceneUrl;
    private String productUrl;
    private String companyUrl;

    private String pictureNewsUrl;
    private String videoNewsUrl;
    private String imageNewsUrl;
    private String audioNewsUrl;

    /**
     * Raw response bodies kept so that startDownload can store them again under the download keys;
     * each stays null if its request did not return 200.
     */
    private String sceneJson;
    private String productJson;
    private String companyJson;

    private String pictureNewsJson;
    private String videoNewsJson;
    private String imageNewsJson;
    private String audioNewsJson;

    /**
     * Parsed results of the background loads. loadScenes and loadProducts reset their lists to
     * empty before each request, so a failed request leaves them empty. company stays null when
     * its request fails or its JSON does not parse, and newsLists is created by whichever news
     * loader runs first.
     */
    private List<SceneBean> sceneList;
    private List<ProductBean> productList;
    private AboutCompanyBean company;
    private List<NewsListBean> newsLists;

    private CompanyBinding binding;
    private String companyName;
    private String companyIntro;
    private String companyImage;
    /**
     * Mirrors whether a COLLECTION_COMPANY cache entry exists for companyId. checkCollected sets
     * it, the favourite and download handlers flip it, and updateCollectIcon draws the icon from
     * it.
     */
    private boolean collected = false;

    /**
     * Storage permissions that are requested, with requestCode, each time the download button is
     * tapped.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int requestCode = 100;

    /**
     * Shared-element transition name that initViews gives to the banner image.
     */
    public static String IMAGE_KEY = "IMAGE_KEY";
    /**
     * Nothing in this class assigns it, so it stays -1 unless set from outside. While it is
     * negative the VR button only shows a "no data" toast; otherwise it is passed as sceneId to
     * the splash screen.
     */
    public int sceneIndex = -1;

    /**
     * Launches VrSplashActivity with TYPE 1 and a JSON extra holding companyId as a number,
     * sceneIndex as a string and the current language code; for example, sceneIndex 3 and
     * companyId 42 give companyId 42 and sceneId "3". A JSONException from put is only printed, so
     * the activity still starts with whichever fields were added.
     */
    private void startVrSplash() {
        JSONObject objJson = new JSONObject();
        try {
            objJson.put("companyId", companyId);
            objJson.put("sceneId", sceneIndex + "");
            objJson.put("langCode", VRApp.languageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent inte = new Intent(VRApp.appContext, VrSplashActivity.class);
        inte.putExtra("TYPE", 1);
        inte.putExtra("JSON", objJson.toString());
        startActivity(inte);
        Log.e("main_vr", "objJson" + objJson);
    }

    /**
     * 开始下载任务
     */
    private void startDownload() {
        // 添加缓存，用作下载任务
        cacheHelper.saveCache(sceneUrl + "&download=true", "DOWNLOADINIT", sceneJson, sceneJson, VRApp.downloadPath + companyId, companyId);
        // Each answer is stored under its request URL plus "&download=true", with the JSON passed
        // twice, the folder VRApp.downloadPath + companyId and the company id.
        // updateDownloadButton and the VR button look up these same keys, so the suffix must stay
        // identical everywhere.
        cacheHelper.saveCache(productUrl + "&download=true", "DOWNLOADINIT", productJson, productJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(companyUrl + "&download=true", "DOWNLOADINIT", companyJson, companyJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(pictureNewsUrl + "&download=true", "DOWNLOADINIT", pictureNewsJson, pictureNewsJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(videoNewsUrl + "&download=true", "DOWNLOADINIT", videoNewsJson, videoNewsJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(imageNewsUrl + "&download=true", "DOWNLOADINIT", imageNewsJson, imageNewsJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(audioNewsUrl + "&download=true", "DOWNLOADINIT", audioNewsJson, audioNewsJson, VRApp.downloadPath + companyId, companyId);

        // downloadList must already be complete here; loadAllData sets the button visible only
        // after building it. The posted "StartDownload" string lets EventBus subscribers react.
        DownloadLauncher.start(downloadList, companyId);
        EventBus.getDefault().post("StartDownload");
        binding.download.setText(R.string.downloading);

        // A company with no scenes has nothing to fetch, so its scene key goes straight to
        // DOWNLOADED: a sceneList of size 0 gives DOWNLOADED, and a size of 5 gives DOWNLOADING.
        // This step requires loadScenes to have run.
        if (sceneList.size() == 0) {
            // 更新缓存
            cacheHelper.saveCache(sceneUrl + "&download=true", "DOWNLOADED", sceneJson, sceneJson, VRApp.downloadPath + companyId, companyId);
        } else {
            // 更新缓存
            cacheHelper.saveCache(sceneUrl + "&download=true", "DOWNLOADING", sceneJson, sceneJson, VRApp.downloadPath + companyId, companyId);
        }
        // The same rule applies to products, so a company with no scenes and no products shows the
        // downloaded state the next time updateDownloadButton runs.
        if (productList.size() == 0) {
            // 更新缓存
            cacheHelper.saveCache(productUrl + "&download=true", "DOWNLOADED", productJson, productJson, VRApp.downloadPath + companyId, companyId);
        } else {
            // 更新缓存
            cacheHelper.saveCache(productUrl + "&download=true", "DOWNLOADING", productJson, productJson, VRApp.downloadPath + companyId, companyId);
        }
        // The company and news keys always move to DOWNLOADING, whether or not their lists hold
        // anything.
        cacheHelper.saveCache(companyUrl + "&download=true", "DOWNLOADING", companyJson, companyJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(pictureNewsUrl + "&download=true", "DOWNLOADING", pictureNewsJson, pictureNewsJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(videoNewsUrl + "&download=true", "DOWNLOADING", videoNewsJson, videoNewsJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(imageNewsUrl + "&download=true", "DOWNLOADING", imageNewsJson, imageNewsJson, VRApp.downloadPath + companyId, companyId);
        cacheHelper.saveCache(audioNewsUrl + "&download=true", "DOWNLOADING", audioNewsJson, audioNewsJson, VRApp.downloadPath + companyId, companyId);
    }

    /**
     * Fetches the company record synchronously with OkGo's cache bypassed, so it must run off the
     * main thread. Any status other than 200 closes the response and returns, leaving companyJson
     * and company null. The raw JSON is cached under the plain URL before parsing, so a body that
     * fails to parse is still stored.
     */
    private void loadCompany() throws IOException {
        Response responce = OkGo.get(companyUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce.code() != 200) {
            responce.close();
            return;
        }
        // Reading the body consumes it, so companyJson is the only copy of the answer.
        companyJson = responce.body().string();
        cacheHelper.saveCache(companyUrl, companyJson, "", companyId);
        company = JsonUtils.fromJson(companyJson, AboutCompanyBean.class);
        if (company == null) {
            return;
        }
        // View updates must happen on the UI thread. The name, intro and cover fetched here
        // replace the values initViews took from the intent, so sharing and favouriting use the
        // server's values once this has run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageLoaders.loadImage(company.getCover(), binding.banner);
                binding.title.setText(company.getName());
                binding.name.setText(company.getName());
                RichText.from(company.getIntro()).autoFix(false).into(binding.intro);
                companyName = company.getName();
                companyIntro = company.getIntro();
                companyImage = company.getCover();
            }
        });

    }

    /**
     * Order matters: the URLs must exist before initViews, because updateDownloadButton builds its
     * cache keys from sceneUrl and productUrl, and loadAllData needs all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CompanyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());

        companyId = getIntent().getIntExtra("companyid", 0);
        cacheHelper = CacheDaoHelper.getInstance();
        // The four news URLs below differ only in newsType; each asks for up to 999 items on page
        // 1 in a single request.
        sceneUrl = "http://admin.sample-site.example/api/scene?companyid=" + companyId;
        productUrl = "http://admin.sample-site.example/api/products?companyid=" + companyId;
        companyUrl = "http://admin.sample-site.example/api/Company/GetCompanyById?companyId=" + companyId;

        pictureNewsUrl = "http://admin.sample-site.example/api/News/GetCompanyNewsFull?pageSize=999&newsType=10&pageIndex=1&companyId=" + companyId;
        videoNewsUrl = "http://admin.sample-site.example/api/News/GetCompanyNewsFull?pageSize=999&newsType=20&pageIndex=1&companyId=" + companyId;
        imageNewsUrl = "http://admin.sample-site.example/api/News/GetCompanyNewsFull?pageSize=999&newsType=30&pageIndex=1&companyId=" + companyId;
        audioNewsUrl = "http://admin.sample-site.example/api/News/GetCompanyNewsFull?pageSize=999&newsType=40&pageIndex=1&companyId=" + companyId;

        bindClickListeners();
        initViews();
        // All network loads run here, away from the main thread, because every loader calls the
        // blocking execute().
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadAllData();
            }
        });

    }

    /**
     * Appends the parsed list to newsLists only on HTTP 200. All four news loaders share
     * newsLists, so its order follows which requests succeeded; for example, if the video request
     * fails, the image list ends up at index 1.
     */
    private void loadPictureNews() throws IOException {
        if (newsLists == null) {
            newsLists = new ArrayList<NewsListBean>();
        }

        Response responce = OkGo.get(pictureNewsUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce.code() == 200) {
            pictureNewsJson = responce.body().string();
            cacheHelper.saveCache(pictureNewsUrl, pictureNewsJson, "", companyId);
            NewsListBean newsList = JsonUtils.fromJson(pictureNewsJson, NewsListBean.class);
            newsLists.add(newsList);
        }
    }

    /**
     * Same flow as loadPictureNews, using videoNewsUrl and videoNewsJson.
     */
    private void loadVideoNews() throws IOException {
        if (newsLists == null) {
            newsLists = new ArrayList<NewsListBean>();
        }
        Response responce = OkGo.get(videoNewsUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce.code() == 200) {
            videoNewsJson = responce.body().string();
            cacheHelper.saveCache(videoNewsUrl, videoNewsJson, "", companyId);
            NewsListBean newsList = JsonUtils.fromJson(videoNewsJson, NewsListBean.class);
            newsLists.add(newsList);
        }
    }

    /**
     * Same flow as loadPictureNews, using imageNewsUrl and imageNewsJson.
     */
    private void loadImageNews() throws IOException {
        if (newsLists == null) {
            newsLists = new ArrayList<NewsListBean>();
        }
        Response responce = OkGo.get(imageNewsUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce.code() == 200) {
            imageNewsJson = responce.body().string();
            cacheHelper.saveCache(imageNewsUrl, imageNewsJson, "", companyId);
            NewsListBean newsList = JsonUtils.fromJson(imageNewsJson, NewsListBean.class);
            newsLists.add(newsList);
        }
    }

    /**
     * Same flow as loadPictureNews, using audioNewsUrl and audioNewsJson.
     */
    private void loadAudioNews() throws IOException {
        if (newsLists == null) {
            newsLists = new ArrayList<NewsListBean>();
        }
        Response responce = OkGo.get(audioNewsUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce.code() == 200) {
            audioNewsJson = responce.body().string();
            cacheHelper.saveCache(audioNewsUrl, audioNewsJson, "", companyId);
            NewsListBean newsList = JsonUtils.fromJson(audioNewsJson, NewsListBean.class);
            newsLists.add(newsList);
        }

    }

    /**
     * Rebuilds productList from scratch, so a non-200 answer leaves it empty. Each raw element
     * from parseList is written back to JSON and then read as a ProductBean, which turns the
     * untyped list into typed beans.
     */
    private void loadProducts() throws IOException {
        productList = new ArrayList<>();
        Response responce = OkGo.get(productUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce.code() == 200) {
            productJson = responce.body().string();
            cacheHelper.saveCache(productUrl, productJson, "", companyId);
            List list = JsonUtils.parseList(productJson);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ProductBean p = JsonUtils.fromJson(JsonUtils.toJson(list.get(i)), ProductBean.class);
                    productList.add(p);
                }
            }
        }

    }

    /**
     * Same steps as loadProducts, applied to scenes; startDownload later relies on sceneList
     * having been set here.
     */
    private void loadScenes() throws IOException {
        sceneList = new ArrayList<>();
        Response responce = OkGo.get(sceneUrl).tag(this)
                .cacheMode(CacheMode.NO_CACHE).execute();
        if (responce != null && responce.code() == 200) {
            sceneJson = responce.body().string();
            cacheHelper.saveCache(sceneUrl, sceneJson, "", companyId);
            List list = JsonUtils.parseList(sceneJson);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    SceneBean b = JsonUtils.fromJson(JsonUtils.toJson(list.get(i)), SceneBean.class);
                    sceneList.add(b);
                }
            }
        }
    }

    /**
     * Builds the scene and product tabs and fills the header from the NAME, INTRO and IMAGE
     * extras, so the page shows content before the network answers. It also reads the saved
     * favourite and download state.
     */
    private void initViews() {
        checkCollected();
        updateDownloadButton();

        List<FragmentInfo> list = new ArrayList<>();
        // Tab order is fixed: scenes first, products second.
        list.add(new FragmentInfo(getString(R.string.scene_list), new SceneFragment()));
        list.add(new FragmentInfo(getString(R.string.product_list), new ProductFragment()));
        binding.viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));
        binding.tablayout.setupWithViewPager(binding.viewpager);
        binding.tablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.top_blue));
        binding.tablayout.setTabTextColors(getResources().getColor(R.color.tablayout_gray), getResources().getColor(R.color.top_blue));

        // These values are provisional; loadCompany overwrites them with the server's values once
        // its answer arrives.
        companyName = getIntent().getStringExtra("NAME");
        binding.title.setText(companyName);
        binding.name.setText(companyName);
        companyIntro = getIntent().getStringExtra("INTRO");
        RichText.from(companyIntro).autoFix(false).into(binding.intro);
        companyImage = getIntent().getStringExtra("IMAGE");
        ImageLoaders.loadImage(companyImage, binding.banner);
        // This name must match the one the launching screen gave its shared view, or the banner
        // transition will not animate.
        ViewCompat.setTransitionName(binding.banner, IMAGE_KEY);

        // 按公司id保存公司名称、图片和简介
        PrefsUtil.putString(VRApp.appContext, "companyName" + companyId, getIntent().getStringExtra("NAME"));
        // Each key combines a prefix with the id; for example, companyId 42 writes companyName42,
        // companyImage42 and companyIntro42, using the raw intent extras.
        PrefsUtil.putString(VRApp.appContext, "companyImage" + companyId, getIntent().getStringExtra("IMAGE"));
        PrefsUtil.putString(VRApp.appContext, "companyIntro" + companyId, getIntent().getStringExtra("INTRO"));

    }

    /**
     * Checks and then requests both storage permissions with requestCode 100. The download dialog
     * is built in the same click.
     */
    private void requestPermissions() {
        BaseMPermission.checkPermissions(true, this, permissions);
        PermissionRequester.with(this)
                .setRequestCode(requestCode)
                .setPermissions(permissions)
                .request();
    }

    /**
     * onClick handles only the views registered here, so a new button needs both a line here and a
     * branch in onClick.
     */
    private void bindClickListeners() {
        binding.download.setOnClickListener(this);
        binding.companyName.setOnClickListener(this);
        binding.collect.setOnClickListener(this);
        binding.back.setOnClickListener(this);
        binding.news.setOnClickListener(this);
        binding.mainVr.setOnClickListener(this);
        binding.aboutUs.setOnClickListener(this);
        binding.webVr.setOnClickListener(this);
        binding.share.setOnClickListener(this);
    }

    /**
     * 检查是否已经收藏
     */
    private void checkCollected() {
        // Scans every favourited company and matches on companyId, because all favourites share
        // the type COLLECTION_COMPANY. If none matches, collected keeps its false default.
        List<Cache> list = cacheHelper.getCacheByType("COLLECTION_COMPANY");
        for (Cache cache : list) {
            if (cache.getCompanyId() == companyId) {
                collected = true;
            }
        }
        updateCollectIcon();
    }

    /**
     * Must be called after every change to collected, or the icon will show a stale state.
     */
    private void updateCollectIcon() {
        if (collected) {
            Glide.with(this).load(R.mipmap.collected).into(binding.collect);
        } else {
            Glide.with(this).load(R.mipmap.collect).into(binding.collect);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network only an informational dialog appears. With one, a confirm dialog
        // appears, adding a mobile-data warning when the device is not on Wi-Fi.
        if (binding.download.equals(v)) {
            requestPermissions();
            boolean isNetAva = NetworkUtils.isNetworkAvailable(this);
            boolean isWifi = NetworkUtils.isWifi(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (isNetAva) {
                builder.setTitle(R.string.download_and_fav);
                if (!isWifi) {
                    builder.setMessage(R.string.download_without_wifi);
                }
                builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 防止重复点击
                        binding.download.setClickable(false);
                        // Downloading also favourites the company: it writes the same key, type
                        // and InfoBean as the collect button, so un-favouriting later finds and
                        // deletes this entry.
                        if (!collected) {
                            // 未收藏，自动添加收藏
                            String json = JsonUtils.toJson(new InfoBean(companyName, companyIntro, companyImage, null, companyId + ""));
                            cacheHelper.addCache("COLLECTION_COMPANY" + companyId,
                                    "COLLECTION_COMPANY", json, null, companyId, -9);
                            collected = true;
                            updateCollectIcon();
                        }
                        // Runs on the UI thread after confirmation and needs the JSON fields and
                        // lists that loadAllData filled.
                        startDownload();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                builder.setTitle(R.string.no_network);
                builder.setMessage(R.string.try_connect);
                builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } else if (binding.companyName.equals(v)) {
            // Toggles the intro text and swaps the arrow image to match.
            if (binding.intro.getVisibility() == View.VISIBLE) {
                binding.intro.setVisibility(View.GONE);
                binding.arrow.setImageResource(R.mipmap.arrow_down);
            } else {
                binding.intro.setVisibility(View.VISIBLE);
                binding.arrow.setImageResource(R.mipmap.arrow_up);
            }
        } else if (binding.collect.equals(v)) {
            // Deletes the entry by the key "COLLECTION_COMPANY" + companyId, the same key addCache
            // wrote. The flag flips after either branch.
            if (collected) {
                cacheHelper.deleteByUrl("COLLECTION_COMPANY" + companyId);
                Toast.makeText(VRApp.appContext, R.string.cancel_fav, Toast.LENGTH_SHORT).show();
            } else {
                String json = JsonUtils.toJson(new InfoBean(companyName, companyIntro, companyImage, null, companyId + ""));
                cacheHelper.addCache("COLLECTION_COMPANY" + companyId,
                        "COLLECTION_COMPANY", json, null, companyId, -9);
                Toast.makeText(VRApp.appContext, R.string.favorited, Toast.LENGTH_SHORT).show();
            }
            collected = !collected;
            updateCollectIcon();
        } else if (binding.back.equals(v)) {
            finish();
        } else if (binding.news.equals(v)) {
            Intent intent = new Intent(this, NewsActivity.class);
            intent.putExtra("companyid", companyId);
            startActivity(intent);
        } else if (binding.mainVr.equals(v)) {
            // The VR tour needs either a network or an earlier download. The lookup uses the scene
            // download key written by startDownload, so with no such entry and no network an error
            // dialog appears instead.
            if (sceneIndex >= 0) {
                boolean isNetAva = NetworkUtils.isNetworkAvailable(this);
                // This key must equal sceneUrl + "&download=true" as built in onCreate; it is
                // rebuilt here rather than read from the field.
                Cache cache = CacheDaoHelper.getInstance().getCacheByUrl("http://admin.sample-site.example/api/scene?companyid=" + companyId + "&download=true");
                if (cache == null && !isNetAva) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.no_net_and_data);
                    builder.setMessage(R.string.no_data_check_net);
                    builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    startVrSplash();
                }
            } else {
                Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        } else if (binding.aboutUs.equals(v)) {
            // Both web buttons open WebActivity titled with companyName, which may still hold the
            // intent value if loadCompany has not finished.
            WebActivity.start(this, companyName, "http://admin.sample-site.example:28866/Home/AboutUs/" + companyId);
        } else if (binding.webVr.equals(v)) {
            WebActivity.start(this, companyName, "http://www.sample-site.example/company/" + companyId);
        } else if (binding.share.equals(v)) {
            // Any exception from the share dialog is only logged, so a failed share leaves the
            // page open.
            try {
                shareCompany();
            } catch (Exception e) {
                Log.e("SHARE", e.toString());
            }
        }

    }

    /**
     * Every link field of the share points to the same company page URL. The image uses
     * companyImage, which is the intent value or, once loadCompany has run, the server's cover.
     */
    private void shareCompany() {
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(getString(R.string.app_name));//分享的标题
        oks.setTitleUrl("http://www.sample-site.example/company/" + companyId);//分享标题的链接地址
        oks.setText("http://www.sample-site.example/company/" + companyId);
        oks.setImageUrl(companyImage);//分享的网络图片地址
        oks.setUrl("http://www.sample-site.example/company/" + companyId);
        oks.setComment(getString(R.string.app_name));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.sample-site.example/company/" + companyId);
        oks.show(this);
    }

    /**
     * Runs on the background thread. The loaders run in a fixed order, and any IOException stops
     * the remaining ones. Afterwards every media URL becomes a DownloadInfoModel labelled with the
     * item's name plus a localized suffix.
     */
    private void loadAllData() {
        try {
            // loadCompany returns without throwing on a bad status, so a failed company request
            // still lets scenes, products and news load.
            loadCompany();
            loadScenes();
            loadProducts();
            loadPictureNews();
            loadVideoNews();
            loadImageNews();
            loadAudioNews();
        } catch (IOException e) {
            e.printStackTrace();
            // Without every answer the company cannot be downloaded whole: no download is offered
            return;
        }

        if (sceneList != null) {
            for (int i = 0; i < sceneList.size(); i++) {
                SceneBean sceneBean = sceneList.get(i);
                // Only type 20 scenes that have a movie add a normal and an HD video, and only
                // type 10 scenes add their picture; every scene also adds an icon and an audio
                // entry. So a type 20 scene with a movie yields 4 entries, a type 10 scene yields
                // 3, and any other scene yields 2.
                if (sceneBean.getType() == 20) {
                    if (sceneBean.getMovie() != null) {
                        DownloadInfoModel videoUrl = new DownloadInfoModel();
                        videoUrl.setUrl(sceneBean.getMovie().getUrl());
                        videoUrl.setIconUrl(sceneBean.getSmallPic());
                        videoUrl.setName(sceneBean.getName() + getString(R.string.video_scene));
                        downloadList.add(videoUrl);

                        DownloadInfoModel videoHdUrl = new DownloadInfoModel();
                        videoHdUrl.setUrl(sceneBean.getMovie().getHdUrl());
                        videoHdUrl.setIconUrl(sceneBean.getSmallPic());
                        videoHdUrl.setName(sceneBean.getName() + getString(R.string.hd_video_scene));
                        downloadList.add(videoHdUrl);
                    }
                } else if (sceneBean.getType() == 10) {
                    DownloadInfoModel picture = new DownloadInfoModel();
                    picture.setUrl(sceneBean.getPicture());
                    picture.setIconUrl(sceneBean.getSmallPic());
                    picture.setName(sceneBean.getName() + getString(R.string.picture_scene));
                    downloadList.add(picture);
                }

                // Added for every scene, whether or not getAudio or getSmallPic hold a value.
                DownloadInfoModel iconUrl = new DownloadInfoModel(sceneBean.getName() + getString(R.string.icon), sceneBean.getSmallPic(), sceneBean.getSmallPic());
                DownloadInfoModel audioUrl = new DownloadInfoModel(sceneBean.getName() + getString(R.string.audio), sceneBean.getAudio(), sceneBean.getSmallPic());
                downloadList.add(iconUrl);
                downloadList.add(audioUrl);
            }
        }

        if (productList != null) {
            for (int i = 0; i < productList.size(); i++) {
                // Each product yields five fixed entries plus one per image and one per small
                // image; for example, a product with 3 images and 3 small images adds 11.
                ProductBean product = productList.get(i);

                DownloadInfoModel icon = new DownloadInfoModel(product.getName() + getString(R.string.icon), product.getSmallImage(), product.getSmallImage());
                DownloadInfoModel picture = new DownloadInfoModel(product.getName() + getString(R.string.picture), product.getPictureUrl(), product.getSmallImage());
                DownloadInfoModel video = new DownloadInfoModel(product.getName() + getString(R.string.video), product.getVideoUrl(), product.getSmallImage());
                DownloadInfoModel audio = new DownloadInfoModel(product.getName() + getString(R.string.audio), product.getAudioUrl(), product.getSmallImage());
                DownloadInfoModel model = new DownloadInfoModel(product.getName() + getString(R.string.model), product.getModelPath(), product.getSmallImage());
                downloadList.add(icon);
                downloadList.add(picture);
                downloadList.add(video);
                downloadList.add(audio);
                downloadList.add(model);

                if (product.getImages() != null) {
                    for (int j = 0; j < product.getImages().size(); j++) {
                        DownloadInfoModel pictures = new DownloadInfoModel(product.getName() + getString(R.string.picture_group), product.getImages().get(j), product.getImages().get(j));
                        downloadList.add(pictures);
                    }
                }

                if (product.getSmallImages() != null) {
                    for (int j = 0; j < product.getSmallImages().size(); j++) {
                        DownloadInfoModel smallPictures = new DownloadInfoModel(product.getName() + getString(R.string.picture_group_small), product.getSmallImages().get(j), product.getSmallImages().get(j));
                        downloadList.add(smallPictures);
                    }
                }
            }
        }

        // Skipped when the company request failed or did not parse. Otherwise it adds six fixed
        // entries plus one per image and one per small image.
        if (company != null) {
            DownloadInfoModel iconCompany = new DownloadInfoModel(company.getName() + getString(R.string.logo), company.getLogo(), company.getLogo());
            DownloadInfoModel coverCompany = new DownloadInfoModel(company.getName() + getString(R.string.cover), company.getCover(), company.getLogo());
            DownloadInfoModel video = new DownloadInfoModel(company.getName() + getString(R.string.video), company.getVideoInfoUrl(), company.getLogo());
            DownloadInfoModel videoCover = new DownloadInfoModel(company.getName() + getString(R.string.video_cover), company.getVideoInfoCover(), company.getLogo());
            DownloadInfoModel audio = new DownloadInfoModel(company.getName() + getString(R.string.audio), company.getAudioUrl(), company.getLogo());
            DownloadInfoModel vrAudio = new DownloadInfoModel(company.getName() + getString(R.string.vr_audio), company.getVrAudioUrl(), company.getLogo());
            downloadList.add(iconCompany);
            downloadList.add(coverCompany);
            downloadList.add(video);
            downloadList.add(videoCover);
            downloadList.add(audio);
            downloadList.add(vrAudio);

            if (company.getImage() != null) {
                for (int i = 0; i < company.getImage().size(); i++) {
                    DownloadInfoModel pictures = new DownloadInfoModel(company.getName() + getString(R.string.picture_group), company.getImage().get(i), company.getImage().get(i));
                    downloadList.add(pictures);
                }
            }
            if (company.getSmallImage() != null) {
                for (int i = 0; i < company.getSmallImage().size(); i++) {
                    DownloadInfoModel smallPictures = new DownloadInfoModel(company.getName() + getString(R.string.picture_group_small), company.getSmallImage().get(i), company.getSmallImage().get(i));
                    downloadList.add(smallPictures);
                }
            }
        }

        // Each news item adds its cover, small cover, video, video cover and audio, plus one per
        // image and one per small image; for example, an item with 2 images and 2 small images
        // adds 9.
        if (newsLists != null) {
            for (int i = 0; i < newsLists.size(); i++) {
                NewsListBean newsList = newsLists.get(i);
                for (int j = 0; j < newsList.getData().size(); j++) {
                    DownloadInfoModel picture = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.picture_group), newsList.getData().get(j).getCover(), newsList.getData().get(j).getSmallCover());
                    DownloadInfoModel smallPicture = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.picture_group_small), newsList.getData().get(j).getSmallCover(), newsList.getData().get(j).getSmallCover());
                    downloadList.add(picture);
                    downloadList.add(smallPicture);

                    DownloadInfoModel video = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.video), newsList.getData().get(j).getVideoUrl(), newsList.getData().get(j).getSmallCover());
                    DownloadInfoModel videoCover = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.video_cover), newsList.getData().get(j).getVideoCover(), newsList.getData().get(j).getSmallCover());
                    downloadList.add(video);
                    downloadList.add(videoCover);

                    DownloadInfoModel audio = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.audio), newsList.getData().get(j).getAudioUrl(), newsList.getData().get(j).getSmallCover());
                    downloadList.add(audio);

                    if (newsList.getData().get(j).getImages() != null) {
                        for (int k = 0; k < newsList.getData().get(j).getImages().size(); k++) {
                            DownloadInfoModel pictures = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.picture_group), newsList.getData().get(j).getImages().get(k), newsList.getData().get(j).getImages().get(k));
                            downloadList.add(pictures);
                        }
                    }

                    if (newsList.getData().get(j).getSmallImages() != null) {
                        for (int k = 0; k < newsList.getData().get(j).getSmallImages().size(); k++) {
                            DownloadInfoModel smallPictures = new DownloadInfoModel(newsList.getData().get(j).getTitle() + getString(R.string.picture_group_small), newsList.getData().get(j).getSmallImages().get(k), newsList.getData().get(j).getSmallImages().get(k));
                            downloadList.add(smallPictures);
                        }
                    }
                }
            }
        }

        // Revealing the button is the only sign that loading finished with something to fetch; if
        // every list came back empty, the button is left untouched. The change is posted to the UI
        // thread.
        if (downloadList.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.download.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sets the button from the status stored under the scene and product download keys; it runs
     * once, from initViews.
     */
    private void updateDownloadButton() {
        Cache cache = cacheHelper.getCacheByUrl(sceneUrl + "&download=true");
        Cache cacheProduct = cacheHelper.getCacheByUrl(productUrl + "&download=true");
        // Neither key present means the company was never queued for download. Both DOWNLOADED
        // disables the button and shows the downloaded text. Otherwise, DOWNLOADING on either side
        // shows the downloading text; for example, scenes DOWNLOADED with products DOWNLOADING
        // falls through to the last branch.
        if (cache == null && cacheProduct == null) {
            binding.download.setText(R.string.download);
        } else if ("DOWNLOADINIT".equals(cache.getType()) || "DOWNLOADINIT".equals(cacheProduct.getType())) {
            // 下载尚未开始，按钮保持原样
        } else if ("DOWNLOADED".equals(cache.getType()) && "DOWNLOADED".equals(cacheProduct.getType())) {
            binding.download.setText(R.string.downloaded);
            binding.download.setTextColor(getResources().getColor(R.color.top_blue));
            binding.download.setClickable(false);
        } else if ("DOWNLOADING".equals(cache.getType()) || "DOWNLOADING".equals(cacheProduct.getType())) {
            binding.download.setText(R.string.downloading);
            binding.download.setClickable(false);
        }
    }
}
