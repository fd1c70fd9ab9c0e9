/*
 * Builds the request bodies sent through the two Retrofit services. JSON bodies wrap the caller's
 * parameters together with a shared block of session and device data. Multipart form bodies carry
 * files plus the stored user id and token. Image paths first pass through handleImagesWithMatrix,
 * which may write smaller JPEG copies and return their paths in place of the originals. The user
 * id, token and IMEI are read through preference delegates on each access, so every body reflects
 * the values stored when it is built.
 */
package com.pelviria.mobile.family.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.fendaria.edu.library.app.AppContextHolder
import com.fendaria.edu.library.http.RequestBodyCompat
import com.fendaria.edu.library.http.RetrofitCreator
import com.fendaria.edu.library.util.LogUtils
import com.pelviria.mobile.family.constants.Constants
import com.pelviria.mobile.family.constants.SharedConstants
import com.fendaria.edu.library.util.LogUtils.getFile as newFile
import com.pelviria.mobile.family.utils.DelegatesExt
import com.pelviria.mobile.family.utils.DimenUtil
import com.pelviria.mobile.family.utils.PhoneInfoUtil
import com.pelviria.mobile.family.utils.Preference
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject

object ApiManager {

    /**
     * Backed by shared preferences through the delegate, so reads and writes go to the stored
     * value. It is an empty string when nothing is stored.
     */
    private var uid: String by Preference(AppContextHolder.getApplicationContext(), SharedConstants.USER_ID, "")
    private var token: String by Preference(AppContextHolder.getApplicationContext(), SharedConstants.TOKEN, "")
    private var imei: String by DelegatesExt.preference(AppContextHolder.getApplicationContext(), SharedConstants.IMEI, "")

    /**
     * Read once from the device when this object is first used, and sent as device_id.
     */
    @SuppressWarnings("HardwareIds")
    var id: String = DeviceUtils.getAndroidID()

    val apiService: ApiService = RetrofitCreator.getInstance().getApiService(Constants.BASE_URL, ApiService::class.java)
    /**
     * Returns the same instance as apiEService. The getter reads it at call time, so declaring it
     * before apiEService does not matter.
     */
    val eService: ApiService
        get() = apiEService
    val apiEService: ApiService = RetrofitCreator.getInstance().getApiService(Constants.EBASE_URL, ApiService::class.java)


    /**
     * Builds the block that each JSON body carries under "global". The session ssid, token and uid
     * sit at the top level, and device and app details sit under "st". Fields with no source are
     * sent as empty strings. The block is rebuilt for every request, so a changed token is picked
     * up.
     */
    private fun getGlobalJson(): JSONObject {
        val global = JSONObject()

        val ssid = ""

        global.put("ssid", ssid)
        global.put("token", token)
        global.put("uid", uid)



        val st = JSONObject()

        val platform = "3"

        st.put("adid", "")
        st.put("app_ver", "1.2.1")
        st.put("channel", "")
        st.put("density", DimenUtil.getDensity())
        st.put("device_id", id)
        st.put("imei", imei)
        st.put("location", "")
        st.put("mac", DeviceUtils.getMacAddress())
        st.put("network", getNetworkName(LogUtils.getNetworkType()))
        st.put("os_ver", PhoneInfoUtil.getSystemVersion())
        st.put("phone_model", PhoneInfoUtil.getSystemModel())
        st.put("platform", platform)
        st.put("reqcodeversion", "")
        st.put("screen", "")
        st.put("sp", "")
        st.put("vendor", Build.MANUFACTURER)
        st.put("zipcode", "")

        global.put("st", st)

        return global
    }

    /**
     * Maps the numeric type from LogUtils.getNetworkType to a label. Any value outside 1 to 4
     * gives "unknown".
     */
    private fun getNetworkName(networkType: Int): String {
        return when (networkType) {
            1 -> "WiFi"
            2 -> "2G"
            3 -> "3G"
            4 -> "4G"
            else -> "unknown"
        }
    }

    /**
     * The vararg overload and the array overload would both compile to a Pair[] parameter, so
     * JvmName gives the vararg one a separate JVM name.
     */
    @JvmName("generalRequestBodyOf")
    fun generalRequestBody(vararg params: Pair<String, Any?>): RequestBody = generalRequestBody(params)

    /**
     * Produces {"global": ..., "query": {...}} as application/json. Pairs go into query in order,
     * so a repeated key keeps its last value. A null value leaves that key out, because org.json's
     * put removes the mapping when given null.
     */
    fun generalRequestBody(params: Array<out Pair<String, Any?>>): RequestBody {

        val body = JSONObject()
        body.put("global", getGlobalJson())

        val query = JSONObject()
        for (pair in params) {
            query.put(pair.first, pair.second)
            LogUtils.log("请求参数:${pair.first}=${pair.second}")
        }
        body.put("query", query)

        // 只记录query，global中含有token
        LogUtils.log(query.toString())

        return RequestBodyCompat.compatCreate(MediaType.parse("application/json"), body.toString())
    }

    @JvmName("generalRequestBody1Of")
    fun generalRequestBody1(vararg params: Pair<String, Any?>): RequestBody = generalRequestBody1(params)

    /**
     * Builds the same body as generalRequestBody, except that a null array yields an empty query
     * object.
     */
    fun generalRequestBody1(params: Array<out Pair<String, Any?>>?): RequestBody {
        val body = JSONObject()
        body.put("global", getGlobalJson())
        val query = JSONObject()
        if (params != null) {
            for (pair in params) {
                query.put(pair.first, pair.second)
                LogUtils.log("请求参数:${pair.first}=${pair.second}")
            }
        }
        body.put("query", query)
        // 只记录query，global中含有token
        LogUtils.log(query.toString())
        return RequestBodyCompat.compatCreate(MediaType.parse("application/json"), body.toString())
    }

    /**
     * 将图片缩放成对应的参考大小
     */
    private fun getScaledFile(scale: Float, bitmap: Bitmap, imageFile: File): String {
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
                bitmap.height, matrix, true)
        // The temp name carries the source's name and a hash of its full path, so two sources with
        // the same name in different folders get temp files of their own.
        val newFilePath = Constants.APP_IMAGE_DIR + "/${imageFile.getName()}-${imageFile.absolutePath.hashCode()}-temp.jpg"
        val newFile = newFile(newFilePath)
        val outputStream = BufferedOutputStream(FileOutputStream(newFile))
        result.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
        outputStream.flush()
        outputStream.close()

        //释放内存
        result.recycle()

        return newFilePath
    }


    /**
     * 用Matrix将超过参考宽度的图片缩放
     */
    private fun handleImagesWithMatrix(imageFiles: List<String>): List<String> {
        val scaleFiles = ArrayList<String>()
        val current = System.currentTimeMillis()
        for (imagePath in imageFiles) {
            var tempFile = imagePath
            val imageFile = File(imagePath)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(imagePath, options)

            val w = options.outWidth
            val h = options.outHeight

            val referenceWidth = Constants.REFERENCE_WIDTH
            LogUtils.log("file.length is ${imageFile.length() / 1000}KB,w*h is ${w}*${h}")

            // The labeled run lets each skip case leave the block with return@tempFile, while the
            // loop still adds the unscaled path.
            run tempFile@{
                if (w > referenceWidth || h > referenceWidth) {
                    val scale: Float
                    // When both sides exceed the reference, the factor brings the shorter side
                    // down to the reference. For example, with a reference of 1000, a 3000x2000
                    // image gets 1000/2000 = 0.5 and becomes 1500x1000.
                    if (w > referenceWidth && h > referenceWidth) {
                        LogUtils.log("the width and height are both greater than the reference,temp will be scaled")
                        scale = referenceWidth.toFloat() / if (kotlin.math.min(w, h) == w) {
                            w.toFloat()
                        } else {
                            h.toFloat()
                        }
                        LogUtils.log("both greater scale is $scale")
                    } else {
                        // This uses integer division, so only a ratio of at least 3:1 skips
                        // scaling. For example, 3000x1000 gives 3 and is kept as it is, while
                        // 2500x1000 gives 2 and goes on to the size check.
                        if (w / h > 2 || h / w > 2) {
                            LogUtils.log("either width or height is greater than the reference,and the ratio is more than two,don't scale it")
                            return@tempFile
                        } else {
                            // The limit is 1024 * 200 = 204800 bytes, and files below it are sent
                            // unscaled.
                            if (imageFile.length() < 1024 * 200) {
                                LogUtils.log("one of the height and width is greater than the reference,and the ratio is less than two,but the size of file is less than 500KB,don't scale it.")
                                return@tempFile
                            } else {
                                LogUtils.log("one of the height and width is greater than the reference,and the ratio is less than two,scale it.")
                                // Here the longer side is brought to the reference. For example,
                                // with a reference of 1000, 1500x900 gets 1000/1500 ≈ 0.667 and
                                // becomes about 1000x600.
                                scale = referenceWidth.toFloat() / if (kotlin.math.max(w, h) == w) {
                                    w.toFloat()
                                } else {
                                    h.toFloat()
                                }
                                LogUtils.log("one of scale = $scale")
                            }
                        }
                    }
                    tempFile = getScaledFile(scale, bitmap, imageFile)
                } else {
                    LogUtils.log("the width and height are both less than the reference，tempFile is not scaled")
                }
            }

            scaleFiles.add(tempFile)
        }
        LogUtils.log("Matrix压缩耗时：${System.currentTimeMillis() - current}毫秒")
        return scaleFiles
    }

    /**
     * 宽或高超过2000时按采样率压缩图片
     */
    @Suppress("unused")
    private fun handleImagesWithSampleSize(imageFiles: List<String>): List<String> {
        val scaleFiles = ArrayList<String>()
        val current = System.currentTimeMillis()
        for (imagePath in imageFiles) {
            var tempFile = imagePath
            val file = File(tempFile)
            LogUtils.log("file.length = ${file.length()}")
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(tempFile, options)

            val w = options.outWidth
            val h = options.outHeight

            val bigSet = 1000

            if (w > bigSet * 2 || h > bigSet * 2) {
                // For example, 4500x3000 gives max(4, 3) = 4. BitmapFactory rounds the sample size
                // it actually uses down to a power of two.
                options.inSampleSize = kotlin.math.max(w / bigSet, h / bigSet)
                options.inJustDecodeBounds = false
                LogUtils.log("inSampleSize = ${options.inSampleSize}")
                val bitmap = BitmapFactory.decodeFile(tempFile, options)

                val tempArr = tempFile.split(".")
                // The temp name is built from the first two pieces of the path split on dots, so
                // /a/b.jpg becomes /a/b-temp.jpg.
                val markPath = tempArr[0] + "-temp." + tempArr[1]
                val outputStream = BufferedOutputStream(FileOutputStream(newFile(markPath)))

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                tempFile = markPath
                LogUtils.log("tempFile.length = ${File(tempFile).length()}")
                outputStream.flush()
                outputStream.close()
                bitmap.recycle()
            } else {
                LogUtils.log("tempFile is not scaled")
            }

            scaleFiles.add(tempFile)
        }
        LogUtils.log("采样率压缩耗时：${System.currentTimeMillis() - current}毫秒")
        return scaleFiles
    }

    fun getMultiBody(map: Array<out Pair<String, Any>>, files: List<String>): MultipartBody {
        // Sends an image-only form whose parts are named content[0], content[1] and so on.
        return getMultiBodyWithKey(map, files, "content")
    }

    /**
     * Builds a form in this order: the scaled images as content[i], the audio file unchanged as
     * "descript", the caller's pairs as strings, then _uid and _token. totalLength is only logged.
     */
    fun getMultiBody(map: Array<out Pair<String, Any>>, files: List<String>, audioFile: String): MultipartBody {

        val builder = MultipartBody.Builder()
        val scaledImageFiles = handleImagesWithMatrix(files)
        var totalLength: Long = 0
        for (key in scaledImageFiles.indices) {
            val file = File(scaledImageFiles[key])
            totalLength += file.length()
            LogUtils.log("scaled temp file size = ${file.length() / 1000}KB")
            LogUtils.log("file == ${file.absolutePath}")
            builder.addFormDataPart("content[$key]", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        }
        val audio = File(audioFile)
        totalLength += audio.length()
        builder.addFormDataPart("descript", audio.name, RequestBody.create(MediaType.parse("audio/*"), audio))
        LogUtils.log("totalLength = $totalLength")


        for (pair: Pair<String, Any> in map) {
            builder.addFormDataPart(pair.component1(), pair.component2().toString())
        }
        builder.addFormDataPart("_uid", uid)
        builder.addFormDataPart("_token", token)
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }

    @SuppressWarnings("unused")
    fun getPartList(files: List<String>): List<MultipartBody.Part> {
        val list = ArrayList<MultipartBody.Part>()
        for (key in files.indices) {
            val file = File(files[key])
            val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
            val part = MultipartBody.Part.createFormData("content", file.name, requestBody)
            list.add(part)
        }
        return list
    }

    /**
     * Wraps each value's toString as a text/plain body keyed by its name. _uid and _token are set
     * last, so they replace any caller entries with those keys.
     */
    fun getParams(params: Array<out Pair<String, Any>>): MutableMap<String, RequestBody> {
        val requestMap = HashMap<String, RequestBody>()
        for ((key, value) in params) {
            requestMap[key] = RequestBody.create(MediaType.parse("text/plain"), value.toString())
        }
        requestMap["_uid"] = RequestBody.create(MediaType.parse("text/plain"), uid)
        requestMap["_token"] = RequestBody.create(MediaType.parse("text/plain"), token)
        return requestMap
    }

    /**
     * Uses the same layout as the audio form but without audio. Each scaled image goes under
     * imageKey with its index, e.g. "content[0]", followed by the pairs, _uid and _token. Unlike
     * getParams, a repeated key here adds another part rather than replacing one.
     */
    fun getMultiBodyWithKey(map: Array<out Pair<String, Any>>, files: List<String>, imageKey: String): MultipartBody {


        val builder = MultipartBody.Builder()

        val scaledImageFiles = handleImagesWithMatrix(files)
        var totalLength: Long = 0
        for (i in scaledImageFiles.indices) {
            val file = File(scaledImageFiles[i])
            val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
            totalLength += file.length()
            LogUtils.log("scaled temp file size = ${file.length() / 1000}KB")
            builder.addFormDataPart("$imageKey[$i]", file.name, requestBody)
        }
        LogUtils.log("totalLength = $totalLength")

        for (pair: Pair<String, Any> in map) {
            builder.addFormDataPart(pair.component1(), pair.component2().toString())
        }
        builder.addFormDataPart("_uid", uid)
        builder.addFormDataPart("_token", token)
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }


    /**
     * The video is sent unchanged as "content", while the cover goes through the same image
     * scaling.
     */
    fun getMultiBody(map: Array<out Pair<String, Any>>, videoPath: String, coverPath: String): MultipartBody {
        val builder = MultipartBody.Builder()
        val contentFile = File(videoPath)
        val requestBody = RequestBody.create(MediaType.parse("video/*"), contentFile)
        builder.addFormDataPart("content", contentFile.name, requestBody)
        // first() takes the single path returned for the one-element list.
        val coverImagePath = handleImagesWithMatrix(listOf(coverPath)).first()
        val coverImageFile = File(coverImagePath)
        val coverRequestBody = RequestBody.create(MediaType.parse("image/*"), coverImageFile)
        builder.addFormDataPart("cover_pic", coverImageFile.name, coverRequestBody)

        for ((key, value) in map) {
            builder.addFormDataPart(key, value.toString())
        }
        builder.addFormDataPart("_uid", uid)
        builder.addFormDataPart("_token", token)
        builder.setType(MultipartBody.FORM)
        return builder.build()
    }
}
