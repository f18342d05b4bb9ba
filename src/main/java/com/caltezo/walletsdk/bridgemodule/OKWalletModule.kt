/*
 * Exposes wallet functions to React Native JavaScript under the name WalletNative. On construction
 * it copies the host SDK's settings into ConfigStore, and getConstants later reads them back,
 * together with a word list and a time fetched from Walletcore. Router requests from JS go to
 * Walletcore.dispatch. Screen security, exit, share and event calls go through the current
 * activity. Image files are decoded for barcodes with ZXing.
 */
package com.caltezo.walletsdk.bridgemodule

import android.graphics.Bitmap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.DecodeHintType
import com.google.zxing.FormatException
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.caltezo.walletsdk.ConfigStore
import com.caltezo.walletsdk.WalletSdkProvider
import com.caltezo.walletsdk.util.ScaledBitmapLoader
import java.util.HashMap
import java.util.Hashtable
import java.util.Vector
import walletcore.Walletcore

class OKWalletModule(reactContext: ReactApplicationContext?) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Kept nullable; methods that reach the current activity through it skip that step when either
     * the context or the activity is null.
     */
    private var mContext: ReactApplicationContext? = reactContext;
    private val moduleName = "WalletNative";

    init {
        // Runs when the module is built, so ConfigStore already holds the SDK values when
        // getConstants reads them.
        setCurrency();
        setLanguage();
        setToken();
        setDeviceId();
        setPushDev();
        setDomian();
        setDev();
    }

    /**
     * 设置家法币单位
     */
    fun setCurrency() {
        ConfigStore.setCurrency(WalletSdkProvider.getSdk().currency);
    }

    //设置语言
    fun setLanguage() {
        ConfigStore.setLanguage(WalletSdkProvider.getSdk().language);
    }


    fun setToken() {
        ConfigStore.setToken(WalletSdkProvider.getSdk().token);
    }


    fun setDeviceId() {
        ConfigStore.setDeviceId(WalletSdkProvider.getSdk().deviceId);
    }

    fun setPushDev() {
        ConfigStore.setPushDev(WalletSdkProvider.getSdk().pushDev);
    }

    fun setDomian() {
        ConfigStore.setDomain(WalletSdkProvider.getSdk().domain);
    }

    fun setDev() {
       ConfigStore.setDev( WalletSdkProvider.getSdk().dev);
    }


    override fun getName(): String {
        return moduleName
    }


    /**
     * 钱包路由调用
     */
    @ReactMethod
    fun dispatch(routerData: String, mockResult: String?, callback: Callback) {
        // A non-empty mockResult bypasses the core. For example, mockResult "{}" is passed
        // straight back, while null or "" sends routerData to Walletcore.dispatch and returns its
        // string.
        if (mockResult.isNullOrEmpty()) {
            callback.invoke(Walletcore.dispatch(routerData));
        } else {
            callback.invoke(mockResult);
        }
    }

    /**
     * 退出钱包
     */
    @ReactMethod
    fun exitWallet(callback: Callback) {
        mContext?.currentActivity?.finish();
        // Invoked whether or not an activity was found to finish.
        callback.invoke();
    }


    /**
     * 禁止截屏
     */

    @ReactMethod
    fun forbidShort(callback: Callback) {
        // Window flags are changed on the UI thread, and ForbidRunnable fires the callback only
        // after FLAG_SECURE is set; with no current activity the callback is never invoked.
        mContext?.currentActivity?.let { it.runOnUiThread(ForbidRunnable(it, callback)) };
    }


    /**
     * 解除禁止截屏
     */

    @ReactMethod
    fun cancleForbidShort(callback: Callback) {
        // Mirrors forbidShort, clearing FLAG_SECURE before calling back; with no activity there is
        // no callback.
        mContext?.currentActivity?.let { it.runOnUiThread(CancelForbidRunnable(it, callback)) };
    }

    /**
     * 分享
     */

    @ReactMethod
    fun share(shareData: ReadableMap, callback: Callback?) {
        mContext?.currentActivity?.run {
            // The JS map is converted to a HashMap and serialized to a JSON string before the SDK
            // receives it; the callback may be null.
            WalletSdkProvider.getSdk().share(this, JSON.toJSONString(shareData.toHashMap()), callback)
        }
    }

    /**
     * 事件上报
     */

    @ReactMethod
    fun event(name: String, map: ReadableMap?) {
        mContext?.currentActivity?.run {
            // A missing map is sent as an empty HashMap, and nothing is reported when there is no
            // current activity.
            WalletSdkProvider.getSdk().onEvent(name, map?.toHashMap() ?: HashMap());
        }
    }

    /**
     * 隐藏loading
     */

    @ReactMethod
    fun dismissLoading() {
        WalletSdkProvider.getSdk().dismissInitDialog();
    }

    /**
     * 获取时间戳
     */

    fun getTime(): String {
        val routerData = JSONObject();
        routerData.put("router", "get_time");
        // Sends {"router":"get_time"} synchronously and returns the response's data field as a
        // string.
        return JSON.parseObject(Walletcore.dispatch(routerData.toJSONString())).getString("data");
    }

    /**
     * 获取数据
     */

    override fun getConstants(): Map<String, Any?> {
        // Built whenever React Native asks for constants; the word list and the time each cost a
        // synchronous Walletcore call.
        return hashMapOf(
                "currency" to ConfigStore.getCurrency(),
                "language" to ConfigStore.getLanguage(),
                "englishWordList" to getMnemonicWorldList("english"),
                "time" to getTime(),
                "token" to ConfigStore.getToken(),
                "deviceId" to ConfigStore.getDeviceId(),
                "pushDev" to ConfigStore.getPushDev(),
                "product" to ConfigStore.getProduct(),
                "domain" to ConfigStore.getDomain(),
                "dev" to ConfigStore.getDev()
        );
    }


    /**
     * 获取助记词列表
     */

    fun getMnemonicWorldList(language: String): JSONArray {
        var routerData = HashMap<String, Any>();
        var dataP = HashMap<String, Any>();
        routerData["router"] = "get_wordslist";
        dataP["language"] = language;
        routerData["data"] = dataP;
        // For English the request serializes to
        // {"router":"get_wordslist","data":{"language":"english"}}, and the response's data array
        // is returned.
        val worldListJson = JSON.parseObject(Walletcore.dispatch(JSON.toJSONString(routerData)))
        return worldListJson.getJSONArray("data");
    }

    /**
     * 读取图片二维码内容
     */

    @ReactMethod
    fun readerQR(fileUrl: String, promise: Promise) {
        var result = scanningImage(fileUrl);
        // A null result covers both a null path and any decode failure caught in scanningImage;
        // either way the promise is rejected with code 404.
        if (result == null) {
            promise.reject("404", "没有相关的二维码");
        } else {
            promise.resolve(result?.text)
        }

    }

    private fun scanningImage(path: String?): Result? {
        if (path == null) {
            return null
        }
        // The hints tell ZXing to read text as UTF8 and to try only the ten formats listed,
        // QR_CODE among them.
        val hints: Hashtable<DecodeHintType, Any>? = Hashtable(3)
        hints!!.put(DecodeHintType.CHARACTER_SET, "UTF8")
        val formats = Vector<BarcodeFormat>()
        formats.add(BarcodeFormat.UPC_A)
        formats.add(BarcodeFormat.UPC_E)
        formats.add(BarcodeFormat.EAN_13)
        formats.add(BarcodeFormat.EAN_8)
        formats.add(BarcodeFormat.CODE_39)
        formats.add(BarcodeFormat.CODE_93)
        formats.add(BarcodeFormat.CODE_128)
        formats.add(BarcodeFormat.ITF)
        formats.add(BarcodeFormat.QR_CODE)
        formats.add(BarcodeFormat.DATA_MATRIX)
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats)

        // The image is loaded through ScaledBitmapLoader with 400 and 400 as its size arguments.
        var sampleBitmap: Bitmap? = ScaledBitmapLoader.decodeScaled(path, 400, 400)
        val width = sampleBitmap!!.width
        val height = sampleBitmap.height
        // Holds one ARGB int per pixel, read row by row with a stride equal to width; a 300 by 400
        // bitmap gives 120000 entries.
        val pixels = IntArray(width * height)
        sampleBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // RGBLuminanceSource reduces the pixels to grey levels, and HybridBinarizer thresholds
        // them into black and white for the reader.
        val source = RGBLuminanceSource(width, height, pixels)
        val binaryBitmap = BinaryBitmap(com.google.zxing.common.HybridBinarizer(source))
        val reader = MultiFormatReader()
        try {
            // MultiFormatReader tries each hinted format; a hit returns at once without reaching
            // the reset below.
            return reader.decode(binaryBitmap, hints)
        } catch (e: NotFoundException) {
            // Not-found, bad-checksum and malformed codes are all logged and end in a null result.
            e.printStackTrace()
        } catch (e: ChecksumException) {
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        }
        // only reset the reader when decoding failed
        reader.reset()
        return null
    }
}
