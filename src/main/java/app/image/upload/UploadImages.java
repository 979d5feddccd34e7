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

import i.s.a.f_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import k.a.a0.n_2;
import k.a.l_2;
import k.a.o_2;

import o.c0;
import o.w;
import o.x;

public class UploadImages {
    public static final w JPEG_MEDIA_TYPE = w.d("image/jpeg");
    public static final w PNG_MEDIA_TYPE = w.d("image/png");
    public static final w MP4_MEDIA_TYPE = w.d("video/mp4");


    public static w getJpegMediaType() {
        return JPEG_MEDIA_TYPE;
    }

    public static w getPngMediaType() {
        return PNG_MEDIA_TYPE;
    }

    public static w getMp4MediaType() {
        return MP4_MEDIA_TYPE;
    }

    /**
     * Every upload method calls this after adding its own parts, so the shared fields always come
     * last.
     */
    public static List<x.b> buildParts(x.a_2 builder) {
        return addCommonParams(builder);
    }

    // Adds the fields every upload request carries and builds the part list
    public static List<x.b> addCommonParams(x.a_2 builder) {
        // Each value is passed as a string, which is why appVersion is concatenated with "".
        // deviceToken and merchantId are read from the PUSH_TOKEN and MERCHANT_ID preferences on
        // each call.
        builder.a("sysSource", "Android");
        builder.a("channel", "App");
        builder.a("clientIP", NetworkUtils.getClientIp());
        builder.a("deviceId", DeviceUtils.getDeviceId());
        builder.a("deviceToken", PrefUtils.getString("PUSH_TOKEN"));
        builder.a("appVersion", DeviceUtils.getAppVersion() + "");
        builder.a("merchantId", PrefUtils.getString("MERCHANT_ID"));
        return builder.e().b();
    }


    /**
     * Re-encodes the image at path as JPEG and returns the bytes. Quality scales with how far the
     * file exceeds requestSize. Files below requestSize are still re-encoded, at quality 100.
     */
    public static byte[] compressImage(String path, long requestSize) {
        File file = new File(path);
        int quality = 100;

        if (file.length() >= requestSize) {
            // Example: requestSize 500000 and a 2000000-byte file give rate 0.2, so quality 20. A
            // file of exactly requestSize gives rate 0.8, so quality 80. The resulting size is not
            // checked against requestSize afterwards.
            double rate = requestSize * 0.8 / (double) file.length(); // 按照大小的百分之八十进行压缩
            // The cast truncates. A file 200 times requestSize gives rate 0.004, so quality 0, the
            // lowest value Bitmap.compress accepts.
            quality = (int) (rate * 100);

            if (quality > 100)
                quality = 100;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);

        return stream.toByteArray();
    }

    /**
     * path is passed to ImageUtils.decodeBase64, so it holds encoded image data rather than a file
     * path. The decoded bitmap is saved under filesDir/mpos with a millisecond timestamp name, and
     * that saved file is uploaded as JPEG.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadImageFile(final Context context, final String path, final int fileType) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                File files = context.getFilesDir().getAbsoluteFile();
                File file = new File(files, "mpos");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file2 = new File(file, fileName);


                Bitmap bitmap = ImageUtils.decodeBase64(path);

                // The bitmap is saved first because the file part below is built from file2.
                FileUtils.saveBitmap(bitmap, file2.getAbsolutePath());


                x.a_2 builder = new x.a_2();

                builder.f(x.f);

                builder.b("file", file2.getName(), c0.create(getJpegMediaType(), file2));
                builder.a("fileType", "" + fileType);

                // The part list is emitted once and then completed, so flatMap issues exactly one
                // request.
                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadFile(parts);
            }
        });
    }

    /**
     * Same flow as uploadImageFile, but takes a Bitmap directly, saves it under filesDir/newpay
     * and sends it through uploadBitmapFile.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadBitmap(final Context context, final Bitmap map, final int fileType) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                File files = context.getFilesDir().getAbsoluteFile();
                File file = new File(files, "newpay");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file2 = new File(file, fileName);


                FileUtils.saveBitmap(map, file2.getAbsolutePath());


                x.a_2 builder = new x.a_2();
                builder.f(x.f);

                builder.b("file", file2.getName(), c0.create(getJpegMediaType(), file2));
                builder.a("fileType", "" + fileType);

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
                LogUtils.print("===", file2.getAbsolutePath());
                f_2.d("=== 压缩后大小 %s", file2.length());
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadBitmapFile(parts);
            }
        });
    }

    /**
     * Compresses when either side exceeds 4096 pixels or the original file is larger than maxSize.
     * The first compressor output is then uploaded as JPEG under the original file name.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadCompressedImage(final String path, final int fileType, final long maxSize) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                x.a_2 builder = new x.a_2();

                builder.f(x.f);

                File file = new File(path);

                // This length is read before compression. The predicate compares this original
                // length, not the size of the file it is handed.
                long length = file.length();
                try {
                    t.a.a.f_2.a_2 compressor = t.a.a.f_2.h(BaseApplication.currentInstance());
                    compressor.j(50);

                    // Compress only when the image is oversized in dimensions or in bytes
                    compressor.h(new t.a.a.b() {
                        @Override
                        public boolean a(String s) {

                            // The full bitmap is decoded just to read its dimensions.
                            Bitmap bitmap = BitmapFactory.decodeFile(s);

                            int outHeight = bitmap.getHeight();
                            int outWidth = bitmap.getWidth();

                            return outHeight > 4096 || outWidth > 4096 || length > maxSize;
                        }
                    });

                    compressor.k(file);

                    List<File> files = compressor.i();

                    // Only one input file was given, so only the first result is used.
                    File compressedFile = files.get(0);

                    f_2.d("=== 压缩后大小 %s", compressedFile.length());
                    builder.b("file", file.getName(), c0.create(getJpegMediaType(), compressedFile));
                    builder.a("fileType", "" + fileType);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadFile(parts).subscribeOn(k.a.f0.a_2.b());
            }
        });
    }

    /**
     * Same as uploadCompressedImage, except that j is never called and "type" is fixed to "100"
     * instead of taking a caller-supplied fileType.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadImageDefaultCompression(final String path, final long maxSize) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                x.a_2 builder = new x.a_2();

                builder.f(x.f);

                File file = new File(path);

                long length = file.length();
                try {
                    t.a.a.f_2.a_2 compressor = t.a.a.f_2.h(BaseApplication.currentInstance());

                    compressor.h(new t.a.a.b() {
                        @Override
                        public boolean a(String s) {

                            Bitmap bitmap = BitmapFactory.decodeFile(s);

                            int outHeight = bitmap.getHeight();
                            int outWidth = bitmap.getWidth();

                            return outHeight > 4096 || outWidth > 4096 || length > maxSize;
                        }
                    });

                    compressor.k(file);

                    List<File> files = compressor.i();

                    File compressedFile = files.get(0);

                    f_2.d("=== 压缩后大小 %s", compressedFile.length());
                    builder.b("file", file.getName(), c0.create(getJpegMediaType(), compressedFile));
                    builder.a("type","100");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadFile(parts).subscribeOn(k.a.f0.a_2.b());
            }
        });
    }

    /**
     * Same as uploadImageDefaultCompression, but passes 20 to j, where uploadCompressedImage
     * passes 50.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadImageHighCompression(final String path, final long maxSize) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                x.a_2 builder = new x.a_2();

                builder.f(x.f);

                File file = new File(path);

                long length = file.length();
                try {
                    t.a.a.f_2.a_2 compressor = t.a.a.f_2.h(BaseApplication.currentInstance());

                    compressor.j(20);

                    compressor.h(new t.a.a.b() {
                        @Override
                        public boolean a(String s) {

                            Bitmap bitmap = BitmapFactory.decodeFile(s);

                            int outHeight = bitmap.getHeight();
                            int outWidth = bitmap.getWidth();

                            return outHeight > 4096 || outWidth > 4096 || length > maxSize;
                        }
                    });

                    compressor.k(file);

                    List<File> files = compressor.i();

                    File compressedFile = files.get(0);

                    f_2.d("=== 压缩后大小 %s", compressedFile.length());
                    builder.b("file", file.getName(), c0.create(getJpegMediaType(), compressedFile));
                    builder.a("type","100");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadFile(parts).subscribeOn(k.a.f0.a_2.b());
            }
        });
    }

    /**
     * Files at or above maxSize go through compressImage with maxSize as the target. Smaller files
     * are sent unchanged. Both cases are labelled PNG and sent through uploadPngFile.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadImageIfLarge(final String path, final long maxSize) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                x.a_2 builder = new x.a_2();

                builder.f(x.f);

                File file = new File(path);
                f_2.d("=== 压缩前大小 %s", file.length());

                try {
                    if (file.length() >= maxSize) {
                        builder.b("file", file.getName(), c0.create(getPngMediaType(), compressImage(path, maxSize)));
                    } else {
                        builder.b("file", file.getName(), c0.create(getPngMediaType(), file));
                    }
                } catch (Exception e) {
                    // Any failure leaves the file part out, and the request is still sent.
                    e.printStackTrace();
                }

                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadPngFile(parts);
            }
        });
    }

    /**
     * Sends the file at path as video/mp4 without compression, together with orderNo, signUrl and
     * handSignUrl.
     */
    public static l_2<ResponseInfo<UploadImgBackBean>> uploadSignedImage(final String path, final String signUrl,
                                                                        final String orderNo, final String handSignUrl) {
        return l_2.create(new o_2<List<x.b>>() {
            @Override
            public void a(k.a.n_2<List<x.b>> emitter) throws Exception {
                x.a_2 builder = new x.a_2();

                builder.f(x.f);

                File file = new File(path);
                f_2.d("=== 压缩前大小 %s", file.length());

                try {
                    builder.b("file", file.getName(), c0.create(getMp4MediaType(), file));
                    builder.a("orderNo", orderNo);
                    builder.a("signUrl", signUrl);
                    builder.a("handSignUrl", handSignUrl);
                    LogUtils.print("===handSignUrl", handSignUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(buildParts(builder));
                emitter.onComplete();
            }
        }).flatMap(new n_2<List<x.b>, l_2<ResponseInfo<UploadImgBackBean>>>() {
            @Override
            public l_2<ResponseInfo<UploadImgBackBean>> apply(List<x.b> parts) throws Exception {
                return ApiProvider.getService().uploadSignVideo(parts).subscribeOn(k.a.f0.a_2.b());
            }
        });
    }


}
