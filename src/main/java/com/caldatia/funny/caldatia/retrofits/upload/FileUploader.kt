/*
 * Builds authenticated multipart form requests and sends them through FileService: one method for
 * a general file with an optional image, one for a head image. Each call creates a new service,
 * adds the file parts and session fields read from AppConfig and AppPreferences, then subscribes
 * the caller's ProgressObserver. The request runs on the io scheduler and the results arrive on
 * the Android main thread. Only the general file part is wrapped in UploadRequestBody, which
 * receives the observer.
 */
package com.caldatia.funny.caldatia.retrofits.upload

import android.text.TextUtils
import com.caldatia.funny.caldatia.MyApp
import com.caldatia.funny.caldatia.common.AppConfig
import com.caldatia.funny.caldatia.retrofits.ApiResponse
import com.caldatia.funny.caldatia.retrofits.RetrofitClient
import com.caldatia.funny.caldatia.retrofits.observer.ProgressObserver
import com.caldatia.funny.caldatia.retrofits.body.UploadRequestBody
import com.caldatia.funny.caldatia.retrofits.interfaces.FileService
import com.caldatia.funny.caldatia.utils.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class FileUploader private constructor() {


    companion object {
        private var instance: FileUploader? = null
        //获取getInstance()单利
        fun getInstance(): FileUploader {
            if (instance == null) {
                instance = FileUploader()
            }
            return instance!!
        }
    }


    /**
     * file and image are both sent under the form name "file", so either or both may be present;
     * if both are null, only the text fields are sent. The observer gets progress from the file
     * part and then the final ApiResponse.
     */
    fun uploadFile(
        file: File?,
        image: File?,
        isSecondType:Boolean,
        description: String?,
        fileUploadObserver: ProgressObserver<ApiResponse<Any>>
    ) {

        // Session values are read on every call, so the request carries whatever AppConfig holds
        // when this method runs.
        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode

        val fileService = RetrofitClient.createDebugRetrofit().create(FileService::class.java)
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)


        if (file != null) {
            // Body that reports upload progress to the observer
            val countingRequestBody =
                UploadRequestBody(file, fileUploadObserver)
            requestBodyBuilder.addFormDataPart(
                "file",
                file.name,
                countingRequestBody
            )
        }

        if (image != null) {

            // The observer is not attached to this part, so the image adds no progress callbacks
            // of its own.
            val requestBody = RequestBody.create(MediaType.parse("image/*"), image)
            requestBodyBuilder.addFormDataPart(
                "file",
                image.name,
                requestBody
            )
        }



        // For example, isSecondType = false sends the string "1" and true sends "2".
        requestBodyBuilder.addFormDataPart("type", (if (isSecondType) 2 else 1).toString() + "")
        requestBodyBuilder.addFormDataPart("userId", userId.toString() + "")
        requestBodyBuilder.addFormDataPart("keyword", "upload")
        requestBodyBuilder.addFormDataPart("token", token)
        requestBodyBuilder.addFormDataPart("loginMode", loginMode.toString() + "")
        requestBodyBuilder.addFormDataPart("mac", macAddress)
        requestBodyBuilder.addFormDataPart("country_id", AppPreferences.getCountryId(MyApp.context).toString() + "")
        requestBodyBuilder.addFormDataPart("white_list_id", AppConfig.deviceUuid)
        // isEmpty is true for both null and "", so description is added only when it has text, and
        // the !! below cannot fail.
        if (!TextUtils.isEmpty(description)){
            requestBodyBuilder.addFormDataPart("description",description!!)
        }

        val requestBody = requestBodyBuilder.build()

        // subscribeOn runs the request on an io thread, and observeOn delivers the response or
        // error on the main thread, where the observer may update the UI.
        fileService.uploadFile(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(fileUploadObserver)
    }


    /**
     * Follows the same steps as uploadFile for a single required image, but sends keyword
     * "uploadHead", sends no type field, and expects ApiResponse<String>.
     */
    fun uploadHeadImage(imageFile: File, fileUploadObserver: ProgressObserver<ApiResponse<String>>) {

        val userId = AppConfig.userId
        val token = AppConfig.getToken()
        val macAddress = AppConfig.getMac()
        val loginMode = AppConfig.loginMode


        val fileService = RetrofitClient.createDebugRetrofit().create(FileService::class.java)
        val requestBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        val requestBody = RequestBody.create(MediaType.parse("image/*"), imageFile)

        requestBodyBuilder.addFormDataPart(
            "file",
            imageFile.name,
            requestBody
        )
        requestBodyBuilder.addFormDataPart("userId", userId.toString() + "")
        requestBodyBuilder.addFormDataPart("keyword", "uploadHead")
        requestBodyBuilder.addFormDataPart("token", token)
        requestBodyBuilder.addFormDataPart("loginMode", loginMode.toString() + "")
        requestBodyBuilder.addFormDataPart("mac", macAddress)
        requestBodyBuilder.addFormDataPart("country_id", AppPreferences.getCountryId(MyApp.context).toString() + "")
        requestBodyBuilder.addFormDataPart("white_list_id", AppConfig.deviceUuid)


        val multipartBody = requestBodyBuilder.build()



        fileService.uploadHeadImage(multipartBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(fileUploadObserver)
    }
}
