/*
 * Uploads local files to one object storage bucket through the OSS Android SDK and returns a
 * public URL for each upload. create() must run first: it stores the endpoint and directory prefix
 * and builds the single shared client that every upload function reads. Each upload suspends the
 * caller and builds a put request whose key sits in a folder (image/, file/ or video/) under
 * ossDir. It reports progress as a percent string, then resumes with the URL from getOssUrl on
 * success, or with null on failure or when no client exists. Cancelling the coroutine cancels the
 * running SDK task.
 */
package com.welberel.hlj.cloud.primary.oss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.welberel.hlj.cloud.MyApplication
import com.welberel.hlj.cloud.primary.domain.OssBean
import com.welberel.hlj.cloud.primary.manager.UploadManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object OssService {

    /**
     * Stays null until create() runs; until then every upload answers null.
     */
    private var oss: OSSClient? = null
    /**
     * Prefix placed before every object key and every URL path; empty until create() sets it, so
     * keys then start directly with the folder name.
     */
    private var ossDir = ""
    /**
     * Used only by getOssUrl to build download URLs, which strips its scheme there.
     */
    private var endPoint = ""

    /**
     * Calling this again replaces the shared client, prefix and endpoint, and uploads started
     * afterwards use the new values.
     */
    fun create(
        endPoint: String,
        accessKeySecret: String,
        accessKeyId: String,
        securityToken: String,
        ossDir: String
    ) {
        this.ossDir = ossDir
        this.endPoint = endPoint
        // 优先使用服务端下发的最新STS凭证，获取失败时退回初始凭证
        val credentialProvider: OSSStsTokenCredentialProvider =
            object : OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken) {
                // The SDK calls this when it needs credentials, so every request for a token asks
                // UploadManager for the current configuration; only a null answer falls back to
                // the three values passed to the constructor, and bean.expiration is passed along
                // with the fresh values.
                override fun getFederationToken(): OSSFederationToken {
                    val bean: OssBean = UploadManager().ossConfig()
                        ?: return super.getFederationToken()
                    return OSSFederationToken(
                        bean.accessKeyId, bean.accessKeySecret,
                        bean.securityToken, bean.expiration
                    )
                }

            }

        // These settings hold for every request made through this client, so up to five uploads
        // run at once and a failing put is retried at most twice before onFailure runs.
        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000// 连接超时，15秒
        conf.socketTimeout = 15 * 1000// socket超时，15秒
        conf.maxConcurrentRequest = 5// 最大并发请求数，5个
        conf.maxErrorRetry = 2// 失败后最大重试次数，2次

        oss = OSSClient(MyApplication.context, endPoint, credentialProvider, conf)
    }

    /**
     * Stores the file at ossDir + "image/" + name, for example ossDir "app/" and name "a.png" give
     * the key "app/image/a.png", so two uploads with the same name target the same key.
     */
    suspend fun uploadImage(
        name: String,
        path: String,
        processCallback: (String) -> Unit = {}
    ): String? =
        suspendCancellableCoroutine { continuation ->
            // Without an OSS configuration there is nothing to upload to.
            val client = oss ?: return@suspendCancellableCoroutine continuation.resume(null)
            // Content type comes only from the file extension; getContentType gives null for names
            // it does not recognise.
            val metadata = ObjectMetadata()
            metadata.setContentType(getContentType(name))
            val put = PutObjectRequest(
                "oss-heilongj-culture-cloud", ossDir + "image/" + name, path, metadata
            )

            // Turns on the SDK's CRC64 check for this upload.
            put.setCRC64(OSSRequest.CRC64Config.YES)
            // The percentage uses Long integer division, so it truncates: 512 of 2048 bytes gives
            // "25%" and 1023 of 2048 gives "49%".
            put.setProgressCallback { request, currentSize, totalSize ->
                processCallback.invoke("${(100 * currentSize / totalSize)}%")
            }
            val task = client.asyncPutObject(put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        // The URL is built from name and the folder, not read from result, so it
                        // always matches the key set in the request above.
                        val url: String = getOssUrl(name, "image/")
                        println("上传资源地址：$url")
                        continuation.resume(url)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        continuation.resume(null)
                    }
                })

            // Cancelling the waiting coroutine also cancels the SDK upload, and after that no
            // continuation.resume call takes effect.
            continuation.invokeOnCancellation {
                task.cancel()
            }
        }

    /**
     * Uses the same image/ key and content-type logic as uploadImage; it differs only in that it
     * does not turn on the CRC64 check.
     */
    suspend fun uploadCardImage(
        name: String,
        path: String,
        processCallback: (String) -> Unit = {}
    ): String? =
        suspendCancellableCoroutine { continuation ->
            // Without an OSS configuration there is nothing to upload to.
            val client = oss ?: return@suspendCancellableCoroutine continuation.resume(null)
            val metadata = ObjectMetadata()
            metadata.setContentType(getContentType(name))
            val put = PutObjectRequest(
                "oss-heilongj-culture-cloud", ossDir + "image/" + name, path, metadata
            )

            put.setProgressCallback { request, currentSize, totalSize ->
                processCallback.invoke("${(100 * currentSize / totalSize)}%")
            }
            val task = client.asyncPutObject(put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        val url: String = getOssUrl(name, "image/")
                        println("上传资源地址：$url")
                        continuation.resume(url)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        continuation.resume(null)
                    }
                })

            continuation.invokeOnCancellation {
                task.cancel()
            }
        }

    /**
     * Stores under the "file/" folder and passes no metadata, so no content type is set here for
     * any file type.
     */
    suspend fun uploadOaFile(name: String, path: String, processCallback: (String) -> Unit = {}): String? =
        suspendCancellableCoroutine { continuation ->
            // Without an OSS configuration there is nothing to upload to.
            val client = oss ?: return@suspendCancellableCoroutine continuation.resume(null)
            val put = PutObjectRequest(
                "oss-heilongj-culture-cloud", ossDir + "file/" + name, path
            )
            put.setProgressCallback { request, currentSize, totalSize ->
                processCallback.invoke("${(100 * currentSize / totalSize)}%")
            }
            val task = client.asyncPutObject(put,
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest,
                        result: PutObjectResult
                    ) {
                        val url: String = getOssUrl(name, "file/")
                        println("上传资源地址：$url")
                        continuation.resume(url)
                    }

                    override fun onFailure(
                        request: PutObjectRequest,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        continuation.resume(null)
                    }
                })

            continuation.invokeOnCancellation {
                task.cancel()
            }
        }
    /**
     * Stores under the "video/" folder with no metadata and logs the local path before the upload
     * starts.
     */
    suspend fun upVideo(
        name: String,
        path: String,
        processCallback: (String) -> Unit = {}
    ): String? =
        suspendCancellableCoroutine { continuation ->
            // Without an OSS configuration there is nothing to upload to.
            val client = oss ?: return@suspendCancellableCoroutine continuation.resume(null)
            val put = PutObjectRequest(
            "oss-heilongj-culture-cloud", ossDir + "video/" + name, path
            )
            put.setProgressCallback { request, currentSize, totalSize ->
            processCallback.invoke("${(100 * currentSize / totalSize)}%")
            }
            println("上传文件：$path")
            val task = client.asyncPutObject(put, object :
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(
            request: PutObjectRequest,
            result: PutObjectResult
            ) {
            val url: String = getOssUrl(name, "video/")
                println("上传资源地址：$url")
                continuation.resume(url)
            }

            override fun onFailure(
            request: PutObjectRequest,
            clientExcepion: ClientException?,
            serviceException: ServiceException?
            ) {
            continuation.resume(null)
            }
            })

            continuation.invokeOnCancellation {
            task.cancel()
            }
        }


    fun getOssUrl(name: String, type: String): String {
        return "https://oss-heilongj-culture-cloud." + endPoint.replace("http://", "")
            .replace("https://", "") + "/" + ossDir + type + name
    }

    /**
     * Matches on the lowercased name, so "A.JPG" gives "image/jpg"; any other extension, or none
     * at all, gives null.
     */
    private fun getContentType(name: String): String? {
        var contentType: String? = null
        val endWith = name.lowercase()
        if (endWith.endsWith(".bmp")) {
            contentType = "image/bmp"
        } else if (endWith.endsWith(".gif")) {
            contentType = "image/gif"
        } else if (endWith.endsWith(".jpeg")) {
            contentType = "image/jpeg"
        } else if (endWith.endsWith(".jpg")) {
            contentType = "image/jpg"
        } else if (endWith.endsWith(".png")) {
            contentType = "image/png"
        }
        return contentType
    }

}
