/*
 * Counts and times app events in memory, saves them to a local SQLite table and uploads them in
 * batches over HTTP from a single-thread scheduler. The static onEvent and onEventDuration methods
 * merge each call into one bean per event, label and day. Once polling has started, every eleventh
 * call hands the cache to a pooled insert task. init opens the database, creates the scheduler
 * and, 60 seconds later, schedules SyncTask: it flushes the cache to the database and, when a
 * network is up, sends up to 30 new rows, deleting them when the reply signals success. The cache,
 * counter and polling flag are shared between caller threads, the pool and the timer thread.
 */
package com.weltaria.common.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.TypeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 模块主要划分：
 * 1、点击入口监听
 * 2、统计临时缓存
 * 3、线程定时同步开启
 * 4、数据库持久化
 * 5、网络同步
 * <p>
 * 注意：
 * 1、定时同步在单线程定时器中执行
 * 2、同步过程中的异常被捕获，只记录日志
 * <p>
 */

public class DBTStatisticsAgent {


    public static final String TAG = "DBTStatisticsAgent";

    public static final boolean IS_CLOSE = false;

    /**
     * 线程定时轮询初始延迟
     */
    public static final int FIRST_DELAY = 60 * 1000;

    /**
     * 线程定时轮询周期 频率（默认值）
     */
    public static final long TRY_PERIOD = 3 * 60 * 1000L;

    /**
     * 每次从本地DB查询并同步到网络的最大条数
     */
    public static final int MAX_QUERY_DB_SIZE = 30;

    /**
     * 缓存队列大小阈值
     * 当超过此阈值时，执行缓存写入db操作。当小于阈值，等待轮询线程同步数据
     */
    public static final int MAX_CACHE_SIZE = 10;

    /**
     * 超时时间10S
     */
    public static final int TIME_OUT = 10000;

    /**
     * 新增
     */
    public static final int STATUS_NEW = 1;
    /**
     * 已同步
     */
    public static final int STATUS_OLD = 2;
    public static final String webUrlBase = "http://event-stat-cn.example"; //国内上传
    public static final String webUrlBase_foreign = "http://event-stat-global.example";//国外上传
    public static final String webUrlBase_bebug = "http://192.168.10.9:8080";// 测试服务器


    /**
     * Appended to whichever base address getFullUrl selects for the current build and AppLocation
     * setting.
     */
    public static final String actionUrl = "/EventStatServ/report.do";//接口调用

    /**
     * Created empty by instance(); init fills in its fields. Until then, events are only cached,
     * because threadRotated is still false.
     */
    private static DBTStatisticsAgent instance;

    private StatisticSQLiteHelper dao;
    private ScheduledExecutorService timer;// 定时器任务

    private Context context;
    /**
     * Stays false until SyncTask first runs. While it is false, onEvent only caches and never
     * counts toward the insert threshold or re-checks initialisation. checkInited sets it back to
     * false when dao or timer is missing.
     */
    private boolean threadRotated = false;

    private static final Object lock = new Object();
    /**
     * Keyed by event id, label and yyyyMMdd date joined together. It is a concurrent map because
     * caller threads write it while the timer and pool threads read it and remove entries.
     */
    private ConcurrentHashMap<String, StatisticsBean> caheMap;
    private Gson gson;
    private RequestQueue queue;
    /**
     * The periodic upload task. Its RqStatisBean is built once and reused by every run.
     */
    private SyncTask task;

    private SimpleDateFormat format;

    /**
     * Counts onEvent calls since the last flush. It is reset both when the threshold fires and
     * when syncDataToDB writes the cache.
     */
    private int eventNum;

    private InsertToDBTask insertToDBTask;
    private ExecutorService cachedThreadPool;

    private DBTStatisticsAgent() {

    }

    public static DBTStatisticsAgent instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DBTStatisticsAgent();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters: dao and timer must exist before the delayed runnable in startRun
     * schedules on timer. startRun builds a Handler on the calling thread, so init must run on a
     * thread with a Looper, such as the main thread.
     */
    public static DBTStatisticsAgent init(Context context, RequestQueue requestQueue, ExecutorService cachedThreadPool) {
        instance = instance();
        instance.context = context;
        instance.queue = requestQueue;
        instance.gson = new Gson();
        instance.cachedThreadPool = cachedThreadPool;
        instance.initDao(context);
        instance.initTimer(context);
        instance.startRun(context);
        instance.log("初始化完成等待60s延迟启动轮询");
        return instance;
    }


    public static void onEvent(String event_id) {
        onEvent(event_id, null);
    }

    public static void onEvent(String event_id, String label) {
        onEvent(event_id, label, 1);
    }

    public static void onEvent(String event_id, int n) {
        onEvent(event_id, null, n);
    }

    /**
     * 次数统计
     * 触发次数 == 数据库字段 times ，时长记为0
     *
     * @param n 本次累计的发生次数
     */
    public static void onEvent(final String event_id, String label, int n) {
        // Counted events store n in times and 0 as the duration, so counts and durations share one
        // bean per key.
        instance().log("触发点击统计onEvent  event_id + label + n：" + event_id + "/" + label + "/" + n);

        onEvent(event_id, label, n, 0);
    }


    /**
     * 单次有效时长统计
     */
    public static void onEventDuration(String event_id, long ms) {
        onEventDuration(event_id, null, ms);
    }

    /**
     * 单次有效时长统计
     * label表示事件分类
     * ms毫秒表示该事件发生时长
     * 触发时长 == 数据库字段 du ，times 为1
     */
    public static void onEventDuration(String event_id, String label, long ms) {
        instance().log("触发时长统计onEventDuration  event_id + label + ms：" + event_id + "/" + label + "/" + ms);

        onEvent(event_id, label, 1, ms);

    }

    /**
     * Calls for the same event, label and local day merge into one bean. A null label adds the
     * text "null" to the key, so it still forms a distinct, stable key.
     */
    private static void onEvent(final String event_id, final String label, final int n, final long ms) {
        String nowDate = instance().getNowYYYYMMDD();
        String key = event_id + label + nowDate;
        StatisticsBean cache = instance().getCache(key);
        if (cache != null) {
            // Example: onEvent("a", 2) and then onEvent("a", 3) on one day give times 5 and du 0.
            // Two onEventDuration("a", 1500) calls give times 2 and du 3000.
            cache.setTimes(cache.getTimes() != null ? n + cache.getTimes() : n);
            cache.setDu(cache.getDu() != null ? ms + cache.getDu() : ms);
        } else {
            // A new bean gets a fresh UUID, so later merges update this same object until the
            // cache is cleared.
            cache = instance().createBaseBean(event_id, label, nowDate);
            cache.setTimes(n);
            cache.setDu(ms);
            instance().putCache(key, cache);
        }

        // Before the first poll nothing here runs, so early events simply wait in the cache for
        // SyncTask.
        if (instance().threadRotated) {
            instance().checkAndInit(UserApp.curApp());
            instance().checkInsertToDB();
        }
    }

    private void log(String msg) {
        UserApp.LogD(TAG, msg);
    }

    private void initDao(Context context) {
        dao = new StatisticSQLiteHelper(context, null);
        SQLiteDatabase db = dao.getWritableDatabase();
        dao.init(db, new StatisticsDao());
    }

    private void initTimer(Context context) {
        timer = Executors.newScheduledThreadPool(1);
    }

    /**
     * 检测是否已初始化相关数据和线程
     */
    private boolean checkInited() {
        // Readiness depends only on dao and timer. A missing field clears threadRotated, so
        // onEvent stops re-initialising until a poll sets the flag again.
        if (this.dao != null && this.timer != null) {
            return true;
        } else {
            this.threadRotated = false;
            return false;
        }
    }

    private void checkInsertToDB() {
        // Example: calls 1 to 10 only increment the counter. Call 11 makes eventNum 11, which is
        // greater than 10, so the insert runs and the counter returns to 0.
        eventNum++;
        if (eventNum > MAX_CACHE_SIZE) {
            log("点击次数超过阈值" + MAX_CACHE_SIZE);
            if (insertToDBTask == null) {
                insertToDBTask = new InsertToDBTask();
            }
            // The work runs on the caller-supplied pool, so the thread calling onEvent does no
            // database work. One InsertToDBTask instance is reused for every submission.
            this.cachedThreadPool.execute(insertToDBTask);
            this.eventNum = 0;
        }
    }

    /**
     * 检测初始化
     */
    private void checkAndInit(Context context) {
        if (!checkInited()) {
            initDao(context);
            initTimer(context);
            startRun(context);
        }
    }

    private StatisticsBean createBaseBean(String event_id, String label, String nowDate) {
        StatisticsBean cache = new StatisticsBean();
        cache.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
        cache.setEvent(event_id);
        cache.setLabel(label);
        cache.setTstamp(System.currentTimeMillis());
        cache.setDate(nowDate);
        cache.setStatus(STATUS_NEW);// 初始化状态
        return cache;
    }

    /**
     * The date uses the device's default time zone, so a new local day starts new keys and new
     * beans.
     */
    private String getNowYYYYMMDD() {
        // 延迟创建并复用，避免频繁的创建
        if (format == null)
            format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(new Date());
    }

    private void putCache(String key, StatisticsBean cache) {
        if (caheMap == null)
            caheMap = new ConcurrentHashMap<>();
        caheMap.put(key, cache);
    }

    /**
     * Returns null when the map has just been created, which sends onEvent down the new-bean path.
     */
    private StatisticsBean getCache(String key) {
        StatisticsBean bean = null;
        if (caheMap == null)
            caheMap = new ConcurrentHashMap<>();
        else {
            bean = caheMap.get(key);
        }
        return bean;
    }

    private void startRun(final Context context) {

        // A Handler built this way binds to the calling thread's Looper, so the delayed runnable
        // runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 这里做定时器的动态启动：计算连续两次上传的时间并执行线程
                long period = getPeriod();
                log("启动轮询,频率：" + period);
                // The request bean is built once here. Each run only swaps its data list.
                startRun(createRequestBean(context), period);

            }
        }, FIRST_DELAY);
    }

    private long getPeriod() {
        long period = TRY_PERIOD;
        // Read only when polling is scheduled, so a later change to the parameter does not alter a
        // schedule that is already running.
        String eventfreq = DBTOnlineConfigAgent.getConfigParams("eventfreq");
        if (!TextUtils.isEmpty(eventfreq)) {
            log("获取在线参数的轮询时间(分钟)：" + eventfreq);

            try {
                // eventfreq is in minutes, so "5" gives 300000 ms. A non-numeric value, or 0 or
                // less, which scheduleAtFixedRate refuses, keeps the 3-minute default.
                int minute = Integer.valueOf(eventfreq);
                if (minute > 0) {
                    period = minute * 60 * 1000L;
                }
            } catch (Exception e) {
                log("在线参数转换失败：" + eventfreq);
            }

        }
        return period;
    }

    private void startRun(RqStatisBean requestBean, long period) {
        task = new SyncTask(requestBean);
        // With an initial delay of 0, the first sync runs as soon as FIRST_DELAY expires. On one
        // thread, a run that overruns the period delays the next run rather than overlapping it.
        timer.scheduleAtFixedRate(task, 0, period, TimeUnit.MILLISECONDS);
    }

    private RequestQueue getQueue() {
        return queue == null ? Volley.newRequestQueue(context) : queue;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private boolean checkNetConnection() {
        return isConnectingToInternet(UserApp.curApp());
    }

    /**
     * 网络连接判断
     */

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isConnectingToInternet(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports true as soon as any known network reports CONNECTED. Otherwise, or when there
        // are no networks, it returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] networks = connectivityManager.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connectivityManager.getNetworkInfo(mNetwork);
                if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
                    return true;
                }
            }
        } else {
            if (connectivityManager != null) {
                //noinspection deprecation
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo anInfo : info) {
                        if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void syncDataToDB(boolean netConnection) {
        if (this.caheMap == null || this.caheMap.isEmpty()) {
            return;
        }
        log("将缓存写入到本地DB cache size:" + caheMap.size());
        // A snapshot is taken before clearing, so the insert works on a fixed set. Offline, the
        // cache is kept, and the same beans keep accumulating and are written again on the next
        // pass. Online, only the copied entries are removed, so beans added meanwhile stay.
        Map<String, StatisticsBean> temp = new HashMap<>();
        temp.putAll(caheMap);
        if (netConnection) {
            // 有网时需清理缓存
            caheMap.entrySet().removeAll(temp.entrySet());
            log("网络可连接，清理缓存");
        }
        this.dao.insertOrReplaceInTx(temp.values());
        // The cache has just been written, so the insert threshold counts from zero again.
        eventNum = 0;
    }

    private ArrayList<StatisticsBean> getNeedSyncDataByDB() {
        // 返回的list未必是ArrayList
        List<StatisticsBean> list = this.dao.queryBuilder(STATUS_NEW, MAX_QUERY_DB_SIZE);
        log("查询本地DB需要同步的数据条数：" + list.size());

        // RqStatisBean.setData needs an ArrayList, so other List types are copied first; the copy
        // is what lets the cast below hold.
        if (!(list instanceof ArrayList<?>)) {
            list = new ArrayList<>(list);
        }
        return (ArrayList<StatisticsBean>) list;
    }


    private void delListDataByDB(List<StatisticsBean> list) {
        this.dao.deleteInTx(list);
    }

    /**
     * 解析返回数据
     * 返回内容包含"0"即视为成功，返回"0"，否则返回"-1"
     */
    private String parseResultData(String jsonData) {
        String result = "-1";
        try {
            // A null reply throws here, is caught, and leaves the result at "-1".
            if (jsonData.contains("0")) {
                result = "0";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }
        return result;
    }

    private String syncDataToNet(RqStatisBean rqStatisBean) throws InterruptedException, ExecutionException, TimeoutException {

        log("开始上传到服务器");
        // The future serves as both success and error listener, so one blocking get sees either
        // outcome.
        RequestFuture<String> future = RequestFuture.newFuture();
        HeaderStringComRequest request = new HeaderStringComRequest(Request.Method.POST,
                getFullUrl(actionUrl), getParamsMapSimple(rqStatisBean), future, future);
        getQueue().add(request);
        // Blocks the timer thread for at most 10 s. A Volley error arrives as ExecutionException
        // and an expired wait as TimeoutException; SyncTask.run catches both.
        String result = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        log("服务器返回：" + result);
        return result;

    }

    private HashMap<String, String> getParamsMapSimple(RqStatisBean rqBean) {
        String json = getGson().toJson(rqBean, RqStatisBean.class);
        log("入参json：" + json);
        // The posted form holds a version field and the JSON passed through UserAppEnv.jniCall.
        return getHttpHeardToJson(json, "1.0", "statVer");
    }

    private static HashMap<String, String> getHttpHeardToJson(String json, String verValue, String verKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put(verKey, verValue);
        // The native call's result is converted to text before it is put in the form.
        params.put("ENCODE_DATA", TypeUtil.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", json)));
        return params;
    }

    private class HeaderStringComRequest extends StringRequest {

        private HashMap<String, String> paramsMap;

        public HeaderStringComRequest(int method, String url, HashMap<String, String> paramsMap, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.paramsMap = paramsMap;
            // 10 s socket timeout with zero retries, so each poll makes a single attempt.
            this.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {

            // Volley form-encodes this map as the POST body. Without a map it falls back to
            // StringRequest's own params.
            return this.paramsMap != null ? this.paramsMap : super.getParams();

        }
    }

    private class SyncTask extends TimerTask {
        private RqStatisBean rqStatisBean;

        public SyncTask(RqStatisBean rqStatisBean) {
            this.rqStatisBean = rqStatisBean;
        }

        @Override
        public void run() {
            try {
                log("子线程轮询开始");
                // Set before checkInited, so a failed check clears it again within the same run.
                threadRotated = true;
                if (checkInited()) {
                    boolean netConnection = checkNetConnection();

                    /* 同步数据库和缓存 */
                    syncDataToDB(netConnection);

                    if (netConnection) {
                        /* 同步本地数据库数据 */
                        final ArrayList<StatisticsBean> needSyncList = getNeedSyncDataByDB();

                        if (needSyncList != null && !needSyncList.isEmpty()) {
                            this.rqStatisBean.setData(needSyncList);
                            String result = syncDataToNet(this.rqStatisBean);
                            String code = parseResultData(result);
                            // Only the rows just sent are deleted. On failure they stay in status
                            // new and are picked up again next run.
                            if ("0".equals(code)) {
                                log("上传服务器成功");
                                delListDataByDB(needSyncList);
                                log("删除已同步的本地数据");
                            } else {
                                log("同步失败");
                            }
                        } else {
                            log("没有要同步的数据");
                        }
                    } else {
                        log("没有网络");
                    }
                } else {
                    log("没有初始化");
                }

            } catch (InterruptedException e) {
                log("同步失败，InterruptedException:" + e.getMessage());
            } catch (ExecutionException e) {
                log("同步失败，ExecutionException:" + e.getMessage());
            } catch (TimeoutException e) {
                log("同步失败 TimeoutException:" + e.getMessage());
            } catch (Exception e) {
                log("同步程序异常，err:" + e);
            }

            log("等待下一次轮询");

        }

    }

    private class InsertToDBTask implements Runnable {

        @Override
        public void run() {
            if (!checkInited()) {
                return;
            }
            if (caheMap == null || caheMap.isEmpty()) {
                return;
            }
            log("将缓存写入本地DB size: " + caheMap.size());
            // The cache is not cleared here. Entries leave it only when syncDataToDB runs with a
            // network connection.
            dao.insertOrReplaceInTx(caheMap.values());

        }

    }

    private String getFullUrl(String url) {
        if (UserApp.isDebugVersion()) {
            return webUrlBase_bebug + url;
        }

        // A missing AppLocation setting reads as 0, which selects the domestic base.
        int appLocation = ContantReader.getAdsContantValueInt("AppLocation", 0);
        if (appLocation == 1) {
            return webUrlBase_foreign + url;
        } else {
            return webUrlBase + url;
        }
    }

    /**
     * 创建外部调用框架基础信息
     */
    private RqStatisBean createRequestBean(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            String appVerName = packageInfo.versionName;
            // 版本渠道参数
            String appCHL = UserApp.getAppChannelStatic();
            // 请求基础数据
            RqStatisBean requstBean = new RqStatisBean();
            // umeng id
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // The application id comes from a manifest meta-data string.
            String appUmKey = ai.metaData.getString("UMENG_APPKEY");
            requstBean.setAppId(appUmKey);
            requstBean.setPkg(ctx.getPackageName());
            requstBean.setChnl(appCHL);
            requstBean.setAppVer(appVerName);
            requstBean.setDevType("1");
            requstBean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            return requstBean;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is rethrown as an unchecked exception.
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }
}
