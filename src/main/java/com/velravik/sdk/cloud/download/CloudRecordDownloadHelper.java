/*
 * Streams cloud-stored video objects over HTTP in byte ranges and hands each chunk to a listener.
 * startDownload moves the work to a background thread. That thread first resolves a signed URL
 * through CloudService, using one path for cloud recordings and another for alarm clips, and then
 * runs downloading(). downloading() makes a full GET to learn the object size and, for file
 * storage, to read a 2 KB tail holding codec bytes and a start offset; a ranged GET then streams
 * from mOffset to the end of the usable range. downloading() calls itself to resume an incomplete
 * object or, with auto-download, to move to the next object taken from a bounded URL queue, while
 * retryDownload adds delayed retries. pause, resume and stopDownload, called from other threads,
 * steer the loop through volatile flags and a wait/notify lock, and the end of a run is reported
 * through invokeDownloadOver.
 */
package com.velravik.sdk.cloud.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientFactory;
import com.velravik.sdk.http.okhttp.okhttpclient.OkHttpClientType;
import com.velravik.sdk.platform.constant.cloud.CloudRecordStorageType;
import com.velravik.sdk.platform.entity.cloud.CloudSecurityToken;
import com.velravik.sdk.platform.entity.cloud.MsgSecurityToken;
import com.velravik.sdk.platform.entity.cloud.SignInfo;
import com.velravik.sdk.platform.entity.cloud.UserCloudToken;
import com.velravik.sdk.platform.request.cloud.GetCloudSecurityTokensRequest;
import com.velravik.sdk.platform.result.cloud.GetCloudSecurityTokensResult;
import com.velravik.sdk.platform.result.cloud.GetMsgSecurityTokensResult;
import com.velravik.sdk.platform.service.CloudService;
import com.velravik.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * All download progress lives in instance fields that the download thread changes, so one instance
 * drives one download sequence at a time.
 */
public class CloudRecordDownloadHelper {

    //音视频编码
    private int mAudioCodec;
    /**
     * Both codec values are the second and third bytes of the file-storage tail, set in
     * queryObjectUsableRange and passed unchanged with every data callback; they stay 0 when no
     * tail has been read.
     */
    private int mVideoCodec;


    private OkHttpClient mOkHttpClient;
    private Context mContext;
    /**
     * Query time sent when resolving the first URL; the object-name constructors leave it at 0.
     */
    private long mAlarmTime;
    /**
     * Next byte to request. Every chunk read advances it; the token offset, the tail or index mode
     * can overwrite it; and it is reset to 0 after each finished object.
     */
    private long mOffset;

    private CloudRecordStorageType mCloudType;
    private String mUuid;
    private String mDeviceId;
    /**
     * Bytes read since the last clearDownloadCacheWhenOver, summed across resumed ranges; only the
     * catch-picture size cap reads it.
     */
    private int mTotalDownloadSize = 0;
    /**
     * Inclusive byte range of the current object that holds media, recomputed by every
     * queryObjectUsableRange call; null until the first successful query.
     */
    private Range mUsableRange;
    /**
     * Absolute index of the last byte received in the current object; -1 means nothing has been
     * received yet.
     */
    private long mDownloadedIndex = -1;
    /**
     * When true, a finished object is followed by the next one from gainNextObjectName instead of
     * ending the run.
     */
    private boolean mAutoDownloadNext = false;
    /**
     * Volatile because stopDownload and the main-thread timeout handler write it while the
     * download loop polls it after each chunk.
     */
    private volatile boolean mContinueDownloading = true;
    private boolean mIsCatchPic = false;
    /**
     * Counts consecutive failed attempts; compared with MAX_RETRY_DOWNLOAD_TIMES in retryDownload.
     */
    private int mRetryDownloadTimes = 0;
    /**
     * Set when the next alarm clip's sequence number does not follow the previous one.
     */
    private boolean isNotContinueFile;
    private static final int MSG_CATCH_PIC_TIME_OUT = 1;
    /**
     * Monitor the download thread waits on while paused; resume notifies it.
     */
    private Object mPauseLock = new Object();
    /**
     * Volatile so the download thread sees pause and resume calls made from other threads.
     */
    private volatile boolean isPausing = false;
    /**
     * When true, the next tail read replaces mOffset with the start offset stored in the tail; it
     * is cleared after that one use.
     */
    private boolean misFirstFile = false;
    private int type = 1;  //0.报警短视频   1.云录像
    /**
     * Index mode downloads only the last 2 KB of the object and treats the whole object as usable.
     */
    private boolean mIsIndexMode;
    private int channel = 1;
    private long mTotalSize;
    /**
     * Holds up to 20 resolved URLs; put blocks while it is full.
     */
    private LinkedBlockingQueue<String> mUrlBlockQueue;
    private OnDownloadDatasListener mDownloadDatasListener;
    private String mObjectName;
    private OnDownloadStateListener mDownloadStateListener;
    private OnDownloadErrorCallback mDownloadErrorCallback;
    private static final String TAG = "nel-cloud";
    /**
     * Name of the previously finished object, compared by preJudgeFileIsContinuity.
     */
    private String mLastObjectName;
    /**
     * Once set, putData and the next-object subscriber discard URLs that arrive late.
     */
    boolean isStopped;

    /**
     * @param context      上下文
     * @param bucketName   BucketName
     * @param totalSize    云录像文件大小
     * @param uuid         略
     * @param isCatchPic   是否抓图
     * @param type         存储类型
     * @param curTime      查询时间
     * @param autoDownload 是否整天下载
     */
    public CloudRecordDownloadHelper(Context context, String bucketName, long totalSize, String uuid, boolean isCatchPic, CloudRecordStorageType type, int offset, long curTime, boolean autoDownload, int vodType) {
        // mObjectName stays null until startDownload resolves it from the alarm time, and the
        // channel keeps its default of 1.
        mContext = context;
        mAlarmTime = curTime;
        mOffset = offset;
        mAutoDownloadNext = autoDownload;
        mCloudType = type;
        mIsCatchPic = isCatchPic;
        mUuid = uuid;
        mDeviceId = bucketName;
        mTotalSize = totalSize;
        // The capacity of 20 bounds how many resolved URLs can wait before producers block.
        mUrlBlockQueue = new LinkedBlockingQueue<>(20);
        // 添加云录像类型参数  .type =0 代表报警短视频   type = 1 代表云录像
        this.type = vodType;
        // Alarm clips start with a first file whose start offset is read from its tail.
        if (vodType == 0) {
            setFirstFile(true);
        }
    }

    /**
     * @param context      上下文
     * @param bucketName   BucketName
     * @param totalSize    云录像文件大小
     * @param uuid         略
     * @param isCatchPic   是否抓图
     * @param type         存储类型
     * @param curTime      查询时间
     * @param autoDownload 是否整天下载
     * @param channel      设备通道号
     */
    public CloudRecordDownloadHelper(Context context, String bucketName, long totalSize, String uuid, boolean isCatchPic, CloudRecordStorageType type, int offset, long curTime, boolean autoDownload, int channel, int vodType) {
        mContext = context;
        mAlarmTime = curTime;
        mOffset = offset;
        mAutoDownloadNext = autoDownload;
        mCloudType = type;
        mIsCatchPic = isCatchPic;
        mUuid = uuid;
        mDeviceId = bucketName;
        mTotalSize = totalSize;
        mUrlBlockQueue = new LinkedBlockingQueue<>(20);
        // 添加云录像类型参数  .type =0 代表报警短视频   type = 1 代表云录像
        this.type = vodType;
        this.channel = channel;
        if (vodType == 0) {
            setFirstFile(true);
        }
    }


    private void setFirstFile(boolean first) {
        misFirstFile = first;
    }

    private boolean isIsFirstFile() {
        return misFirstFile;
    }

    /**
     * 下载指定的BucketName的文件
     *
     * @param context      上下文
     * @param bucketName   BucketName
     * @param totalSize    云录像文件大小
     * @param uuid         略
     * @param isCatchPic   是否抓图
     * @param objectName   包含了规则的文件名字：如果传入null，则必须设置全局的mObjectName
     * @param autoDownload 是否整天下载
     */
    public CloudRecordDownloadHelper(Context context, String bucketName, long totalSize, String uuid, boolean isCatchPic, CloudRecordStorageType type, int offset, String objectName, boolean autoDownload, boolean isIndexMode) {
        // With this constructor, type keeps its default of 1, channel keeps 1 and mAlarmTime stays
        // 0.
        mContext = context;
        mObjectName = objectName;
        mOffset = offset;
        mAutoDownloadNext = autoDownload;
        mCloudType = type;
        mIsCatchPic = isCatchPic;
        mUuid = uuid;
        mIsIndexMode = isIndexMode;
        mDeviceId = bucketName;
        mTotalSize = totalSize;
        mUrlBlockQueue = new LinkedBlockingQueue<>(20);
        setContinueDownloading(true);
    }

    /**
     * 下载指定的BucketName的文件
     *
     * @param context      上下文
     * @param bucketName   BucketName
     * @param totalSize    云录像文件大小
     * @param uuid         略
     * @param isCatchPic   是否抓图
     * @param objectName   包含了规则的文件名字：如果传入null，则必须设置全局的mObjectName
     * @param autoDownload 是否整天下载
     */
    public CloudRecordDownloadHelper(Context context, String bucketName, long totalSize, String uuid, boolean isCatchPic, CloudRecordStorageType type, int offset, String objectName, boolean autoDownload) {
        // Delegates with index mode off.
        this(context, bucketName, totalSize, uuid, isCatchPic, type, offset, objectName, autoDownload, false);
    }


    /**
     * 开始下载入口
     */
    public void startDownload() {
        LogUtil.e(TAG, "CloudRecordDownloadHelper(" + this + "): startDownload");
        //IO线程开启下载任务
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // The static test flag applies to every instance and replaces the network
                // initializer.
                if (tested) {
                    initTestOssClient();
                } else {
                    initOkHttpClient();
                }
            }
        });
        executor.shutdown();
    }

    public void stopDownload() {
        setNotContinueFile(false);
        // The continue flag is cleared before resume, so a thread woken from the pause wait stops
        // at its next continue check after the current chunk.
        setContinueDownloading(false);
        isStopped = true;
        // Pending URLs are dropped, and isStopped keeps putData and the next-object subscriber
        // from queuing new ones.
        mUrlBlockQueue.clear();
        resume();
    }

    public void reStartDownload() {
        // Runs downloading on the caller's thread and blocks it until the run ends. The first-file
        // flag makes the next tail read reload the start offset, and clearing the last name lets
        // the continuity check accept the first object.
        setNotContinueFile(false);
        mLastObjectName = null;
        setFirstFile(true);
        downloading();
    }

    /**
     * 初始化下载客户端，获取下载地址后开始下载
     */
    private void initOkHttpClient() {
        // Created once and reused by later downloads on this instance.
        if (mOkHttpClient == null) {
            mOkHttpClient = OkHttpClientFactory.createClient(OkHttpClientType.DEFAULT);
        }
        // Reset so putData accepts URLs again after an earlier stop.
        isStopped = false;
        if (type == 1) {//不等于1代表报警短视频 请使用 getMsgSecurityTokens 该接口获取 url
            getCloudRecordPlayInfo(mDeviceId, mAlarmTime, channel);
        } else {
            handleAlarmShortVideoData();
        }

        // Runs even when no URL was resolved; queryObjectUsableRange then fails on the empty name
        // and the retry path ends the run.
        downloading();
    }

    public static void setTest(boolean test) {
        tested = test;
    }

    /**
     * Static, so the flag is shared by all instances.
     */
    static boolean tested;
    public static UserCloudToken testUserCloudToken;

    public static void setTestUserCloudToken(UserCloudToken userCloudToken) {
        testUserCloudToken = userCloudToken;
    }

    private void initTestOssClient() {

    }

    /**
     * 校验Object是否可以下载以断点形式
     */
    private boolean queryObjectUsableRange() {
        // Needs a client and a resolved URL; without them the caller goes down its retry path.
        if (mOkHttpClient == null || TextUtils.isEmpty(mObjectName)) {
            return false;
        }

        // A plain GET of the whole object. Its Content-Length gives the size, and the body is read
        // in full so the tail bytes can be parsed.
        Request request = new Request.Builder().url(mObjectName).build();
        try {
            Response response = mOkHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, "CloudRecordDownloadHelper(" + this + "): queryObjectUsableRange errorcode = " + response.code());
                response.close();
                return false;
            }

            mTotalSize = response.body().contentLength();
            if (mIsIndexMode) {
                // Index mode starts at the last 2048 bytes, e.g. size 10,000 gives offset 7952.
                mOffset = mTotalSize - 2 * 1024;
            }
            mUsableRange = calculateUsableRange();
            if (mUsableRange == null) {
                response.close();
                return false;
            }
            // Loads the whole object into memory in order to slice out the tail.
            byte[] bytes = response.body().bytes();
            // When no tail follows the usable range (stream storage or index mode), codec and
            // offset keep their values. Example: index mode with 10,000 bytes gives range 0..9999,
            // and 9999 + 1 >= 10,000.
            if (mUsableRange.getEnd() + 1 >= mTotalSize) {
                return true;
            }
            // Example: file storage of 10,000 bytes gives range 0..7951, so the tail is bytes
            // 7952..9999, 2048 bytes.
            bytes = Arrays.copyOfRange(bytes, (int) mUsableRange.getEnd() + 1, (int) mTotalSize);
            mAudioCodec = bytes[1];
            mVideoCodec = bytes[2];
            // 首个文件从文件尾信息中读取起始偏移
            if (isIsFirstFile()) {
                // Four little-endian bytes at tail positions 24..27 give the start offset, used
                // once per first file.
                mOffset = bytesToInt(bytes, 24);
                setFirstFile(false);
            }
        } catch (IOException e) {
            // After an IO error the result still follows mUsableRange, which may hold a range
            // computed before the failure or one left from an earlier call.
            Log.e(TAG, "CloudRecordDownloadHelper(" + this + "): " + e.getMessage());
            e.printStackTrace();
        }

        return mUsableRange != null;
    }


    /**
     * Combines four bytes as a little-endian int, masking each to 0..255: {0x10, 0x27, 0x00, 0x00}
     * gives 0x2710 = 10000. offset + 3 must lie inside the array.
     */
    private static int bytesToInt(byte[] bytes, int offset) {
        int b0 = bytes[offset] & 0xFF;
        int b1 = bytes[offset + 1] & 0xFF;
        int b2 = bytes[offset + 2] & 0xFF;
        int b3 = bytes[offset + 3] & 0xFF;
        return b0 | b1 << 8 | b2 << 16 | b3 << 24;
    }

    /**
     * 校验可以断点下载的的范围区间，这边以流播放做区间的裁剪,以文件播放(保存文件结尾的2KB位置索引)
     */
    private Range calculateUsableRange() {
        // Returns an inclusive byte range. File storage below 2048 bytes has no room for its tail
        // and yields null. Otherwise non-index file storage excludes the last 2048 bytes (size
        // 5000 gives 0..2951), while index mode and other storage types cover 0..size-1.
        Range range;
        if (mCloudType == CloudRecordStorageType.FILE_STORAGE) {
            if (mTotalSize < 2 * 1024) {
                return null;
            }
            if (mIsIndexMode) {
                range = new Range(0, mTotalSize - 1);
            } else {
                range = new Range(0, mTotalSize - 2 * 1024 - 1);
            }
        } else {
            range = new Range(0, mTotalSize - 1);
        }

        return range;
    }

    //是否继续下载：每当下载一次，就校验一次，以便结束没必要的反复下载
    private boolean isContinueDownloading() {
        return mContinueDownloading;
    }

    private void setContinueDownloading(boolean continueDownloading) {
        mContinueDownloading = continueDownloading;
    }

    //判断当前Object的数据是否下载完成
    private boolean checkObjectDownloadOver() {
        // With no range computed, nothing counts as complete.
        if (mUsableRange == null) {
            return false;
        }

        // In catch-picture mode, 2 MiB (2,097,152 bytes) read since the last reset also ends the
        // object, even if the range is not done.
        if (mIsCatchPic) {
            /**
             * 当文件大小超过默认设定值的时候也判定完成:防止出现异常文件过大的情况
             */
            return mDownloadedIndex >= mUsableRange.getEnd() || mTotalDownloadSize >= DEFAULT_CATCH_PICTURE_SIZE;
        } else {
            return mDownloadedIndex >= mUsableRange.getEnd();
        }
    }


    /**
     * Waits on the latch until the first URL has been queued or the request ended. onNext releases
     * the latch after queuing a URL, so later URLs can be queued while earlier ones are taken. The
     * first URL becomes mObjectName, and the rest are queued for gainNextObjectName.
     */
    private void handleAlarmShortVideoData() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // The latch makes this method block its thread until a first URL, an empty result or an
        // error arrives, whichever thread delivers it.
        CloudService.getService()
                .getMsgSecurityTokens(10032, mDeviceId, mAlarmTime, 2)
                .flatMap(new Func1<GetMsgSecurityTokensResult, Observable<? extends MsgSecurityToken>>() {
                    @Override
                    public Observable<? extends MsgSecurityToken> call(GetMsgSecurityTokensResult listResult) {
                        // Only the first token's first sign entry decides success. An empty list
                        // or a non-zero ret_code there turns the whole reply into an error, which
                        // reaches the error action below.
                        List<SignInfo> signInfos = listResult.getMsgSecurityTokens().get(0).getSign_info();
                        if (signInfos != null && signInfos.size() != 0 && signInfos.get(0).getRet_code() == 0) {
                            return Observable.from(listResult.getMsgSecurityTokens());
                        }
                        return Observable.error(new Throwable("获取消息视频列表为空"));
                    }
                })
                .subscribe(new Action1<MsgSecurityToken>() {
                    @Override
                    public void call(final MsgSecurityToken msgSecurityToken) {
                        Observable.from(msgSecurityToken.getSign_info())
                                .filter(new Func1<SignInfo, Boolean>() {
                                    @Override
                                    public Boolean call(SignInfo signInfo) {
                                        // Later entries with a non-zero ret_code are skipped one
                                        // by one instead of failing the reply.
                                        return signInfo.getRet_code() == 0;
                                    }
                                })
                                .flatMap(new Func1<SignInfo, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(SignInfo signInfo) {
                                        // Each URL is prefix + name + suffix + signature.
                                        return Observable.just(msgSecurityToken.getUrl_prefix() + signInfo.getName() + msgSecurityToken.getUrl_suffix() + signInfo.getSign());
                                    }
                                })
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        // A count still above zero means no URL was emitted, so
                                        // the callback hears that there is no file.
                                        if (countDownLatch.getCount() > 0 && mDownloadErrorCallback != null) {
                                            mDownloadErrorCallback.onDownFileNull();
                                        }
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        try {
                                            // put blocks while 20 URLs are already queued.
                                            mUrlBlockQueue.put(s);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        countDownLatch.countDown();
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Releases the waiting thread before reporting, so initialization
                        // continues with an empty queue.
                        countDownLatch.countDown();
                        if (mDownloadErrorCallback != null) {
                            mDownloadErrorCallback.onDownloadError(new Exception(throwable.getMessage()));
                        }
                    }
                });
        try {
            // If interrupted, the wait ends early and the poll below may find an empty queue.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            // A zero timeout takes the first URL, or null, without waiting; later URLs stay queued
            // for gainNextObjectName.
            mObjectName = mUrlBlockQueue.poll(0, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }





    /**
     * Resolves the cloud-recording URL for a device, time and channel the same way as the alarm
     * path, and also takes the start offset from the token. mOffset holds -1 until a token
     * supplies the offset.
     */
    private void getCloudRecordPlayInfo(String bucketName, long keyName, int channel) {
        mOffset = -1;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        GetCloudSecurityTokensRequest.Request request = new GetCloudSecurityTokensRequest.Request();
        // Asks for a single entry.
        request.setNum(1);
        request.setCur_time(keyName);
        request.setChan_no(channel);
        request.setDevice_id(bucketName);
        CloudService.getService()
                .getCloudSecurityTokens(1006, request)
                .flatMap(new Func1<GetCloudSecurityTokensResult, Observable<? extends CloudSecurityToken>>() {
                    @Override
                    public Observable<? extends CloudSecurityToken> call(GetCloudSecurityTokensResult listResult) {
                        List<SignInfo> signInfos = listResult.getCloudSecurityTokens().get(0).getSign_info();
                        if (signInfos != null && signInfos.size() != 0 && signInfos.get(0).getRet_code() == 0) {
                            return Observable.from(listResult.getCloudSecurityTokens());
                        }
                        return Observable.error(new Throwable("获取消息视频列表为空"));
                    }
                })
                .subscribe(new Action1<CloudSecurityToken>() {
                    @Override
                    public void call(final CloudSecurityToken cloudSecurityToken) {
                        // Each emitted token overwrites mOffset, so with several tokens the last
                        // one wins.
                        mOffset = cloudSecurityToken.getOffset();
                        Observable.from(cloudSecurityToken.getSign_info())
                                .filter(new Func1<SignInfo, Boolean>() {
                                    @Override
                                    public Boolean call(SignInfo signInfo) {
                                        return signInfo.getRet_code() == 0;
                                    }
                                })
                                .flatMap(new Func1<SignInfo, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(SignInfo signInfo) {
                                        return Observable.just(cloudSecurityToken.getUrl_prefix() + signInfo.getName() + cloudSecurityToken.getUrl_suffix() + signInfo.getSign());
                                    }
                                })
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        if (countDownLatch.getCount() > 0 && mDownloadErrorCallback != null) {
                                            mDownloadErrorCallback.onDownFileNull();
                                        }
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        countDownLatch.countDown();
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        try {
                                            mUrlBlockQueue.put(s);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        countDownLatch.countDown();
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        countDownLatch.countDown();
                        if (mDownloadErrorCallback != null) {
                            mDownloadErrorCallback.onDownloadError(new Exception(throwable.getMessage()));
                        }
                    }
                });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Takes the first queued URL or null without waiting.
            mObjectName = mUrlBlockQueue.poll(0, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    public void setOnDownloadDatasListener(OnDownloadDatasListener listener) {
        mDownloadDatasListener = listener;
    }

    public void setOnDownloadErrorCallback(OnDownloadErrorCallback callback) {
        mDownloadErrorCallback = callback;
    }

    public void setOnDownloadStateListener(OnDownloadStateListener listener) {
        mDownloadStateListener = listener;
    }

    /**
     * Each call handles one object and then recurses. After a ranged download it queries the
     * object again and calls itself while the object is incomplete and the run may continue. On
     * completion it resets progress, reports success and, with auto-download, moves to the next
     * object. Each resume or next object adds one stack frame.
     */
    private void downloading() {
        if (!queryObjectUsableRange()) {//查询文件的大小，偏移伣
            /**
             * 校验文件，如果校验不通过（文件出错或者网络异常），继续校验
             */
            retryDownload();
            return;
        }

        // Starts at mOffset, so a resumed call picks up after the last byte counted; after a
        // finished object mOffset is 0.
        if (!downloadObjectWithRange(new Range(mOffset, mUsableRange.getEnd()))) {       //下载原始视频流文件
            /**
             * 下载数据不通过，继续下载
             */
            retryDownload();
            return;
        }

        // A second full query refreshes the size and range; a failure here ends the run instead of
        // retrying.
        if (!queryObjectUsableRange()) {//验证当前片段是否已经下载完成
            invokeDownloadOver();
            return;
        }

        // For an incomplete object, recurse to request the rest from the advanced mOffset, unless
        // stop or the timeout cleared the continue flag.
        if (!checkObjectDownloadOver()) {//下载完成 清除当前对象本地缓存

            if (isContinueDownloading()) {
                downloading();
            } else {
                invokeDownloadOver();
            }
            return;
        }

        // Progress is reset before the success callback and before any next object begins.
        clearDownloadCacheWhenOver();

        if (mDownloadStateListener != null) {
            mDownloadStateListener.onDownloadSuccess(mObjectName);
        }

        if (mAutoDownloadNext) {//默认是false
            mLastObjectName = mObjectName;
            // For cloud recordings this can block until the next URL or the end marker is queued.
            mObjectName = gainNextObjectName();
            if (mObjectName != null && isContinueDownloading()) {
                // Cloud recordings continue without a check; alarm clips continue only when the
                // next sequence number follows the last one.
                if ((type == 1) || preJudgeFileIsContinuity()) {//如果报警短视频不在内容连续的情况下停止发送数据。
                    downloading();
                } else {
                    invokeDownloadOver();
                }
            } else {
                invokeDownloadOver();
            }
        } else {
            invokeDownloadOver();
        }
    }

    //当前文件是否连续
    public boolean isNotContinueFile() {
        // True after a gap was found between alarm clips; stop and restart clear it.
        return isNotContinueFile;
    }

    private void setNotContinueFile(boolean isNotContinueFile) {
        this.isNotContinueFile = isNotContinueFile;
    }

    //当前下载Object和上一个Object是否有文件断层的情况
    private boolean preJudgeFileIsContinuity() {
        // The first object of a run has nothing to compare with, so it is accepted.
        if (TextUtils.isEmpty(mLastObjectName) && !TextUtils.isEmpty(mObjectName)) {
            return true;
        }
        // The eight characters after the last '/' form the sequence number. The current name is
        // cut at the same position, so both names need the same prefix length.
        String prefix = mLastObjectName.substring(0, mLastObjectName.lastIndexOf("/") + 1);
        String lastSubNumber = mLastObjectName.substring(prefix.length(), prefix.length() + 8);
        String currentSubNumber = "";
        if (!TextUtils.isEmpty(mObjectName)) {
            currentSubNumber = mObjectName.substring(prefix.length(), prefix.length() + 8);
        }
        if (TextUtils.isEmpty(currentSubNumber)) {
            // No next name means the run ends here.
            invokeDownloadOver();
            return false;
        }
        // Example: 00000012 followed by 00000013 passes; 00000012 followed by 00000015 marks a gap
        // and stops the run.
        if (Integer.parseInt(lastSubNumber) + 1 != Integer.parseInt(currentSubNumber)) {
            setNotContinueFile(true);
            return false;
        }
        return true;
    }

    private void invokeDownloadOver() {
        // Cancels a pending catch-picture timeout and sends the listener a one-byte placeholder
        // buffer with isDownloadOver true as the end signal.
        LogUtil.e(TAG, "CloudRecordDownloadHelper(" + this + "): invokeDownloadOver");
        if (mTolerateTimeHandler != null) {
            mTolerateTimeHandler.removeMessages(MSG_CATCH_PIC_TIME_OUT);
        }
        if (mDownloadDatasListener != null) {
            byte[] buffer = new byte[1];
            mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, buffer, buffer.length, false, true);
        }
    }

    //获取下一个已有的Object播放列表
    private String gainNextObjectName() {
        if (type == 1) {//云录像
            // The prefix keeps everything up to and including the last '/'.
            String prefix = mObjectName.substring(0, mObjectName.lastIndexOf("/") + 1);
            // Example: a name segment 00000041 yields 41, so the next name is 00000042.
            int subNumber = Integer.parseInt(mObjectName.substring(prefix.length(), prefix.length() + 8));
            subNumber += 1;
            String objectName;
            // Every branch pads to eight digits, e.g. 7 gives 00000007 and 1234 gives 00001234.
            if (subNumber < 10) {
                objectName = "0000000" + subNumber;           //这里补零到八位数,如00000001
            } else if (subNumber < 100) {
                objectName = "000000" + subNumber;           //这里补零到八位数,如00000011
            } else if (subNumber < 1000) {
                objectName = "00000" + subNumber;           //这里补零到八位数,如00000111
            } else {
                objectName = String.format(Locale.US, "%08d", subNumber);           //这里补零到八位数,如00001111
            }
            // The server is asked only when nothing is queued; URLs already queued are used first.
            if (mUrlBlockQueue.isEmpty()) {
                final ArrayList<String> itmes = new ArrayList<>();
                itmes.add(objectName);
                GetCloudSecurityTokensRequest.Request request = new GetCloudSecurityTokensRequest.Request();
                request.setChan_no(channel);
                request.setDevice_id(mDeviceId);
                // The prefix sent starts at the first occurrence of the device id in the current
                // URL.
                request.setPrefix(prefix.substring(prefix.indexOf(mDeviceId)));
                request.setItems(itmes);
                CloudService.getService()
                        .getCloudSecurityTokens(101, request)
                        .flatMap(new Func1<GetCloudSecurityTokensResult, Observable<? extends CloudSecurityToken>>() {
                            @Override
                            public Observable<? extends CloudSecurityToken> call(GetCloudSecurityTokensResult cloudSecurityTokensResult) {
                                return Observable.from(cloudSecurityTokensResult.getCloudSecurityTokens());
                            }
                        })
                        .flatMap(new Func1<CloudSecurityToken, Observable<String>>() {
                            @Override
                            public Observable<String> call(CloudSecurityToken cloudSecurityToken) {
                                // Only the first sign entry is used; a non-zero ret_code becomes
                                // an error, and the error path queues the end marker.
                                SignInfo signInfo = cloudSecurityToken.getSign_info().get(0);
                                if (signInfo.getRet_code() != 0) {
                                    return Observable.error(new Exception("播放结束"));
                                }
                                return Observable.just(cloudSecurityToken.getUrl_prefix() + signInfo.getName() + cloudSecurityToken.getUrl_suffix() + signInfo.getSign());
                            }
                        })
                        .subscribe(new Subscriber<String>() {
                            // Records whether onNext's URL could be queued. After a stop it stays
                            // false, so onCompleted still queues the end marker.
                            private boolean mQueued;

                            @Override
                            public void onCompleted() {
                                if (!mQueued) {
                                    // offer never blocks, and returns false without queuing when
                                    // the queue is full.
                                    mUrlBlockQueue.offer(NO_MORE_OBJECTS);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                mUrlBlockQueue.offer(NO_MORE_OBJECTS);
                            }

                            @Override
                            public void onNext(String url) {
                                // Read before putData, which makes the same stop check.
                                mQueued = !isStopped;
                                putData(url);
                            }
                        });
            }
        }
        try {
            // Alarm clips never request more names here; poll returns the next queued URL, or null
            // at once.
            if (type == 0) {          //如果为0是报警短视频 ,不需要等待take()等待 take会阻塞
                return mUrlBlockQueue.poll();
            } else {
                // take blocks until the subscriber queues a URL or the end marker, and the end
                // marker becomes null to end the run.
                String next = mUrlBlockQueue.take();
                return NO_MORE_OBJECTS.equals(next) ? null : next;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putData(String url) {
        // Skips a URL already queued or arriving after a stop; put blocks while the queue holds 20
        // entries.
        try {
            if (!mUrlBlockQueue.contains(url) && !isStopped) {
                mUrlBlockQueue.put(url);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    //根据range以文件偏移量形式下载流文件
    private boolean downloadObjectWithRange(Range range) {
        // Streams one inclusive range of mObjectName to the data listener in chunks of up to
        // 16,384 bytes. Returns true only when the usable range is complete.
        LogUtil.e(TAG, "CloudRecordDownloadHelper(" + this + "): range :" + range);
        if (TextUtils.isEmpty(mObjectName)) {
            LogUtil.e(TAG, "CloudRecordDownloadHelper(" + this + "): downloading false mObjectName empty");
            return false;
        }
        LogUtil.e(TAG, "CloudRecordDownloadHelper(" + this + "): downloading file");
        //如果range为空默认赋值[0,-1]即整个文件大小
        Range startRange = range == null ? new Range(0, -1) : range;
        // HTTP ranges are inclusive: Range(100, 199) sends bytes=100-199, which is 100 bytes.
        String requestStr = "bytes=" + range.getBegin() + "-" + range.getEnd();
        Request request = new Request.Builder().url(mObjectName).addHeader("RANGE", requestStr).build();

        //加入一个自毁雪花消息
        if (mIsCatchPic) {
            // After 30 seconds the main-thread handler clears the continue flag, and this loop
            // returns false at its next check.
            mTolerateTimeHandler.sendEmptyMessageDelayed(MSG_CATCH_PIC_TIME_OUT, MAX_CATCH_PIC_TOLERATE_TIME);//抓图读取30秒超时，主动放弃
        }

        //将当前对象下载起始索引指向range起始位置的前一个数据
        mDownloadedIndex = startRange.getBegin() - 1;

        InputStream inputStream = null;
        try {
            // Runs synchronously on the download thread.
            Response response = mOkHttpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                return false;
            }
            inputStream = response.body().byteStream();

            // The same buffer is refilled on every read, so listeners must copy any bytes they
            // keep beyond the callback.
            byte[] tmpBuffer = new byte[16384];
            int readCount = 0;
            while ((readCount = inputStream.read(tmpBuffer)) != -1) {
                // 暂停下载
                while (isPausing()) {
                    // The flag is checked again after each wake-up, so only resume, or
                    // stopDownload through resume, releases the thread; the chunk already read is
                    // delivered after that.
                    LogUtil.e(TAG, "downloading inputStream pause");
                    synchronized (mPauseLock) {//这里线程休眠，不让继续下载
                        try {
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Example: range 100..199 sets the index to 99; after reads of 60 and 40 bytes it
                // is 199, equal to the end, so the object is complete.
                mDownloadedIndex += readCount;
                // Advancing mOffset lets a later call resume right after the last delivered byte.
                mOffset += readCount;

                mTotalDownloadSize += readCount;
                // The chunk that reaches the range end carries true in the isEncryption argument
                // for file storage; every earlier chunk carries false.
                if (checkObjectDownloadOver()) {
                    if (mDownloadDatasListener != null) {
                        mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, tmpBuffer, readCount, mCloudType == CloudRecordStorageType.FILE_STORAGE, false);
                    }
                } else {
                    if (mDownloadDatasListener != null) {
                        mDownloadDatasListener.onDownloadDatasCallback(mUuid, mObjectName, mVideoCodec, mAudioCodec, tmpBuffer, readCount, false, false);
                    }
                }

                // Checked after the chunk is delivered, so a stop loses no bytes already read.
                if (!isContinueDownloading()) {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "downloading false = " + e.getMessage());
            // The IO error is reported, and the false result then sends downloading into its retry
            // path.
            if (mDownloadErrorCallback != null) {
                mDownloadErrorCallback.onDownloadError(e);
            }
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A stream that ends early leaves the range incomplete, so the result is false.
        return checkObjectDownloadOver();
    }

    /**
     * Writes the first length bytes as two lowercase hex digits each, e.g. {0x0A, 0xFF} gives
     * 0aff. Null or empty input gives null, and length must not exceed src.length.
     */
    public static String bytesToHexString(byte[] src, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    //重新拉取，重试次数超过MAX_RETRY_DOWNLOAD_TIMES后结束
    private void retryDownload() {
        // Counter values 0 through 3 each allow another attempt after a 500 ms sleep, so at most
        // four retries follow the first failure. The counter resets here on exhaustion and when an
        // object completes.
        if (isContinueDownloading()) {
            if (mRetryDownloadTimes <= MAX_RETRY_DOWNLOAD_TIMES) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mRetryDownloadTimes++;
                downloading();
            } else {
                mRetryDownloadTimes = 0;
                // Clearing the flag after the last retry also stops any outer recursive call still
                // checking it.
                setContinueDownloading(false);
                invokeDownloadOver();
            }

        } else {
            invokeDownloadOver();
        }
    }

    private void clearDownloadCacheWhenOver() {
        // Resets per-object progress so the next object starts at byte 0 with a fresh size count
        // and a full retry budget.
        mRetryDownloadTimes = 0;
        mOffset = 0;
        mDownloadedIndex = -1;
        mTotalDownloadSize = 0;
    }

    /*
    * 暂停下载
    * */
    public void pause() {
        // Takes effect after the chunk being read; the download thread then waits on mPauseLock.
        isPausing = true;
    }

    public void resume() {
        isPausing = false;
        // notifyAll must run while holding the same monitor the download thread waits on.
        synchronized (mPauseLock) {//唤醒暂停中的下载线程
            mPauseLock.notifyAll();
        }
    }

    private boolean isPausing() {
        return isPausing;
    }

    //抓图最大耐心等待时间
    private static final int MAX_CATCH_PIC_TOLERATE_TIME = 30000;

    /**
     * 加一个抓图读取超时时间,自动结束
     */
    Handler mTolerateTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and only clears the volatile continue flag; the download
            // loop sees this after its current chunk and stops.
            if (msg.what == MSG_CATCH_PIC_TIME_OUT) {
                //当前抓图代码过长时间过长，直接停止
                setContinueDownloading(false);
            }
        }
    };

    /**
     * readCount gives how many buffer bytes are valid. isEncryption is true only on the chunk that
     * completes a file-storage object, and isDownloadOver only on the one-byte end signal.
     */
    public interface OnDownloadDatasListener {
        void onDownloadDatasCallback(String uuid, String objectName, int videoCodec, int audioCodec, byte[] buffer, int readCount, boolean isEncryption, boolean isDownloadOver);
    }

    /**
     * Called once per completed object with its URL, before any move to the next object.
     */
    public interface OnDownloadStateListener {
        void onDownloadSuccess(String objectName);
    }

    /**
     * onDownloadError receives request and IO failures; onDownFileNull fires when URL resolution
     * finishes without emitting a usable URL.
     */
    public interface OnDownloadErrorCallback {
        void onDownloadError(Exception error);


        void onDownFileNull();
    }

    private static final int DEFAULT_MAX_CONCURRENT_REQ = 5;
    //socket 重新连接的次数
    private static final int DEFAULT_MAX_ERROR_RETRY_TIMES = 5;
    //socket连接超时 单位毫秒
    private static final int DEFAULT_CONNECTION_TIME_OUT = 1000 * 20;
    //socket超时
    private static final int DEFAULT_SOCKET_TIME_OUT = 1000 * 20;
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes.
     */
    private static final int DEFAULT_CATCH_PICTURE_SIZE = 1024 * 1024 * 2;            //默认抓图大小,超过判定成功
    /**
     * Compared with <=, so the retry counter may reach 4 before the run ends.
     */
    private static final int MAX_RETRY_DOWNLOAD_TIMES = 3;                            //最多重复拉取3次
    private static final int FILE_STORAGE_APPEND_FILE_TAIL_INFO_SIZE = 1024 * 2;    //文件存储类型文件尾长度
    private static final String HOST_PROTOCOL = "http://";                             //协议头
    /**
     * End marker queued by the next-object subscriber on an error or an empty reply so a blocked
     * take can return; gainNextObjectName turns it into null.
     */
    private static final String NO_MORE_OBJECTS = "";                                 //云录像已无下一个文件

}
