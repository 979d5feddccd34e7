/*
 * Builds multipart upload requests for images and one MP4 file and turns each into an RxJava
 * Observable of the server's ResponseInfo<UploadImgBackBean>. Each upload method does its file
 * work inside Observable.create: it saves, compresses or reads a file, adds a "file" part and its
 * own fields, then passes the builder to buildParts. buildParts appends the shared device and
 * merchant fields and returns the part list. A flatMap then hands that list to one of the
 * ApiProvider service calls. The Observables are cold, so nothing is written or sent until
 * subscription, and each new subscription repeats the file work and the request.
 */
package app.image.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.base.BaseApplication;
import app.util.DeviceUtils;
import app.core.base.util.FileUtils;
import app.util.LogUtils;
import app.util.NetworkUtils;
import app.util.PrefUtils;
import app.image2.ImageUtils;
import app.common.network.ApiProvider;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class UploadImages {
    /**
     * Shared media types for the file parts: the image uploads label their parts JPEG or PNG, and
     * uploadSignedImage uses MP4.
     */
    public static final MediaType JPEG_MEDIA_TYPE = MediaType.parse("image/jpeg");
    public static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");
    public static final MediaType MP4_MEDIA_TYPE = MediaType.parse("video/mp4");


    public static MediaType getJpegMediaType() {
        return JPEG_MEDIA_TYPE;
    }

    public static MediaType getPngMediaType() {
        return PNG_MEDIA_TYPE;
    }

    public static MediaType getMp4MediaType() {
        return MP4_MEDIA_TYPE;
    }

    /**
     * Each upload method calls this after adding its own parts, so in the returned list the common
     * fields come after those parts.
     */
    public static List<MultipartBody.Part> buildParts(MultipartBody.Builder builder) {
        return addCommonParams(builder);
    }

    // Adds the fields every upload request carries and builds the part list
    public static List<MultipartBody.Part> addCommonParams(MultipartBody.Builder builder) {
        builder.addFormDataPart("sysSource", "Android");
        builder.addFormDataPart("channel", "App");
        builder.addFormDataPart("clientIP", NetworkUtils.getClientIp());
        builder.addFormDataPart("deviceId", DeviceUtils.getDeviceId());
        builder.addFormDataPart("deviceToken", PrefUtils.getString("PUSH_TOKEN"));
        // Appending an empty string turns whatever getAppVersion returns into its string form for
        // the form field.
        builder.addFormDataPart("appVersion", DeviceUtils.getAppVersion() + "");
        builder.addFormDataPart("merchantId", PrefUtils.getString("MERCHANT_ID"));
        // build() assembles the body only so its parts can be read back. The body itself is
        // dropped, and the list holds the caller's parts first, then the seven common fields.
        return builder.build().parts();
    }


    /**
     * Decodes the image at path and re-encodes it as JPEG, returning the bytes. Quality is lowered
     * only when the file is at least requestSize bytes; smaller files are encoded at quality 100.
     * Example: a 500,000-byte file with requestSize 200,000 gives rate 200,000 × 0.8 / 500,000 =
     * 0.32, so quality 32.
     */
    public static byte[] compressImage(String path, long requestSize) {
        File file = new File(path);
        int quality = 100;

        if (file.length() >= requestSize) {
            double rate = requestSize * 0.8 / (double) file.length(); // 按照大小的百分之八十进行压缩
            // The cast truncates, so a rate of 0.329 still gives 32. Inside this branch
            // file.length() >= requestSize, so for positive sizes the rate is at most 0.8 and the
            // quality at most 80.
            quality = (int) (rate * 100);

            if (quality > 100)
                quality = 100;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The output is always JPEG, whatever format the source file had.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        return stream.toByteArray();
    }

    /**
     * Passes the value given as path to ImageUtils.decodeBase64 to get a bitmap. Saves that bitmap
     * to a file named <current millis>.jpg in the "mpos" folder under the app's files directory,
     * then uploads it with fileType through uploadFile.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadImageFile(final Context context, final String path, final int fileType) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                File files = context.getFilesDir().getAbsoluteFile();
                File file = new File(files, "mpos");
                // The folder is created on first use and reused by later calls.
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The millisecond timestamp keeps successive uploads apart. Two calls in the same
                // millisecond would target the same file.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file2 = new File(file, fileName);


                Bitmap bitmap = ImageUtils.decodeBase64(path);

                FileUtils.saveBitmap(bitmap, file2.getAbsolutePath());


                MultipartBody.Builder builder = new MultipartBody.Builder();

                builder.setType(MultipartBody.FORM);

                // The part body reads the saved file, so the save must happen before this line.
                // The server receives it under the field "file" with the generated file name.
                builder.addFormDataPart("file", file2.getName(), RequestBody.create(getJpegMediaType(), file2));
                builder.addFormDataPart("fileType", "" + fileType);

                // Any exception thrown earlier in subscribe goes to the subscriber's onError. No
                // part list is then emitted, so the flatMap never calls the service.
                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                // There is no subscribeOn here. Both the file work above and this request run on
                // whatever thread the caller subscribes on.
                return ApiProvider.getService().uploadFile(parts);
            }
        });
    }

    /**
     * Same flow as uploadImageFile, except that the caller supplies the bitmap directly, the file
     * goes into the "newpay" folder, and the parts go to uploadNewImage.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadBitmap(final Context context, final Bitmap map, final int fileType) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                File files = context.getFilesDir().getAbsoluteFile();
                File file = new File(files, "newpay");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file2 = new File(file, fileName);


                FileUtils.saveBitmap(map, file2.getAbsolutePath());


                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                builder.addFormDataPart("file", file2.getName(), RequestBody.create(getJpegMediaType(), file2));
                builder.addFormDataPart("fileType", "" + fileType);

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
                // These logs run after onComplete and only read back the saved path and byte
                // length. They do not change the emitted parts.
                LogUtils.print("===", file2.getAbsolutePath());
                Logger.d("=== 压缩后大小 %s", file2.length());
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                return ApiProvider.getService().uploadNewImage(parts);
            }
        });
    }

    /**
     * Compresses the file at path with Luban, then uploads the result with fileType through
     * uploadFile. Only the network call is moved to the io scheduler; the compression runs on the
     * subscribing thread.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadCompressedImage(final String path, final int fileType, final long maxSize) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder();

                builder.setType(MultipartBody.FORM);

                File file = new File(path);

                // The length is read once from the original file. The filter compares this value
                // with maxSize, not the size of the path it receives, so maxSize is a byte count.
                long length = file.length();
                try {
                    Luban.Builder compressor = Luban.with(BaseApplication.currentInstance());
                    // Luban returns files of 50 KB or less without compressing them, whatever the
                    // filter says.
                    compressor.ignoreBy(50);

                    // Compress only when the image is oversized in dimensions or in bytes
                    compressor.filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String s) {

                            // The predicate decodes the full bitmap just to read its width and
                            // height.
                            Bitmap bitmap = BitmapFactory.decodeFile(s);

                            int outHeight = bitmap.getHeight();
                            int outWidth = bitmap.getWidth();

                            return outHeight > 4096 || outWidth > 4096 || length > maxSize;
                        }
                    });

                    compressor.load(file);

                    // get() compresses synchronously and can throw IOException. When Luban skips
                    // compression, the returned entry is the original file, so compressedFile may
                    // be the input itself.
                    List<File> files = compressor.get();

                    // Only one file was loaded, so the list holds a single entry.
                    File compressedFile = files.get(0);

                    Logger.d("=== 压缩后大小 %s", compressedFile.length());
                    // The part keeps the original file's name even when its body is the compressed
                    // file.
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(getJpegMediaType(), compressedFile));
                    builder.addFormDataPart("fileType", "" + fileType);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Rethrowing after printing sends the IOException to onError, so no parts are
                    // emitted and no upload starts.
                    throw e;
                }
                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                // subscribeOn moves only the upload request to the io scheduler.
                return ApiProvider.getService().uploadFile(parts).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Same as uploadCompressedImage, except for two things. No ignoreBy threshold is set, so
     * Luban's own default applies. A fixed "type" field of "100" replaces the fileType field.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadImageDefaultCompression(final String path, final long maxSize) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder();

                builder.setType(MultipartBody.FORM);

                File file = new File(path);

                long length = file.length();
                try {
                    Luban.Builder compressor = Luban.with(BaseApplication.currentInstance());

                    compressor.filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String s) {

                            Bitmap bitmap = BitmapFactory.decodeFile(s);

                            int outHeight = bitmap.getHeight();
                            int outWidth = bitmap.getWidth();

                            return outHeight > 4096 || outWidth > 4096 || length > maxSize;
                        }
                    });

                    compressor.load(file);

                    List<File> files = compressor.get();

                    File compressedFile = files.get(0);

                    Logger.d("=== 压缩后大小 %s", compressedFile.length());
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(getJpegMediaType(), compressedFile));
                    builder.addFormDataPart("type","100");

                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                return ApiProvider.getService().uploadFile(parts).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Same flow with ignoreBy(20). Files between 20 and 50 KB, which uploadCompressedImage would
     * send unchanged, can be compressed here when the filter allows.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadImageHighCompression(final String path, final long maxSize) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder();

                builder.setType(MultipartBody.FORM);

                File file = new File(path);

                long length = file.length();
                try {
                    Luban.Builder compressor = Luban.with(BaseApplication.currentInstance());

                    compressor.ignoreBy(20);

                    compressor.filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String s) {

                            Bitmap bitmap = BitmapFactory.decodeFile(s);

                            int outHeight = bitmap.getHeight();
                            int outWidth = bitmap.getWidth();

                            return outHeight > 4096 || outWidth > 4096 || length > maxSize;
                        }
                    });

                    compressor.load(file);

                    List<File> files = compressor.get();

                    File compressedFile = files.get(0);

                    Logger.d("=== 压缩后大小 %s", compressedFile.length());
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(getJpegMediaType(), compressedFile));
                    builder.addFormDataPart("type","100");

                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                return ApiProvider.getService().uploadFile(parts).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Uploads the file at path through uploadAvatar. Files smaller than maxSize bytes are sent
     * unchanged; larger ones are sent as the bytes from compressImage. Example: with maxSize
     * 1,000,000, a 1,200,000-byte file is re-encoded at quality (int)(1,000,000 × 0.8 / 1,200,000
     * × 100) = 66.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadImageIfLarge(final String path, final long maxSize) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder();

                builder.setType(MultipartBody.FORM);

                File file = new File(path);
                Logger.d("=== 压缩前大小 %s", file.length());

                try {
                    // This test and the one inside compressImage share the same >= bound, so a
                    // file of exactly maxSize bytes is compressed.
                    if (file.length() >= maxSize) {
                        builder.addFormDataPart("file", file.getName(), RequestBody.create(getPngMediaType(), compressImage(path, maxSize)));
                    } else {
                        builder.addFormDataPart("file", file.getName(), RequestBody.create(getPngMediaType(), file));
                    }
                } catch (Exception e) {
                    // Any failure is reported to the subscriber, and no request is sent.
                    e.printStackTrace();
                    throw e;
                }

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                return ApiProvider.getService().uploadAvatar(parts);
            }
        });
    }

    /**
     * Uploads the file at path unchanged as an MP4 part, together with orderNo, signUrl and
     * handSignUrl, to uploadWillVideo. Only the request runs on the io scheduler.
     */
    public static Observable<ResponseInfo<UploadImgBackBean>> uploadSignedImage(final String path, final String signUrl,
                                                                        final String orderNo, final String handSignUrl) {
        return Observable.create(new ObservableOnSubscribe<List<MultipartBody.Part>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MultipartBody.Part>> emitter) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder();

                builder.setType(MultipartBody.FORM);

                File file = new File(path);
                Logger.d("=== 压缩前大小 %s", file.length());

                try {
                    // A file-backed RequestBody reads the file when the request is written, not
                    // here. The length logged above is therefore taken before any upload.
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(getMp4MediaType(), file));
                    builder.addFormDataPart("orderNo", orderNo);
                    builder.addFormDataPart("signUrl", signUrl);
                    builder.addFormDataPart("handSignUrl", handSignUrl);
                    LogUtils.print("===handSignUrl", handSignUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new Function<List<MultipartBody.Part>, Observable<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public Observable<ResponseInfo<UploadImgBackBean>> apply(List<MultipartBody.Part> parts) throws Exception {
                return ApiProvider.getService().uploadWillVideo(parts).subscribeOn(Schedulers.io());
            }
        });
    }


}
