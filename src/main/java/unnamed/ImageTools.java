/*
 * Static bitmap helpers for Android. They convert between drawables and bitmaps, scale and
 * center-crop, decode image files at reduced size and turn them upright by EXIF orientation, cut
 * the launcher wallpaper to the screen, and write JPEGs or copy files. Several file operations
 * first check that external storage is mounted, and in the decode methods that check is optional.
 * Each decode path reads the bounds, picks a power-of-two sample size with calculateInSampleSize,
 * decodes, and then turns the bitmap with rotateBitmap using the value from readExifOrientation.
 * When a result would be very large, loadRotatedBitmap passes its sample size to
 * decodeCompressedBitmap through the static sampleSize field; decodeCompressedBitmap doubles it
 * and resets it to 1 on success.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * All members are static, and sampleSize is the only mutable state the class keeps.
 */
public final class ImageTools {

    /**
     * Sample size passed from loadRotatedBitmap to decodeCompressedBitmap. It is set to the first
     * pass's inSampleSize just before the hand-off or after an out-of-memory error, doubled for
     * the second decode, and reset to 1 when that decode succeeds. Because it is static, every
     * caller in the process shares one value.
     */
    public static int sampleSize = 1;

    /**
     * create new bitmap with the param drawable
     * 
     * @param drawable
     * @return Bitmap
     */
    public static Bitmap createBitmapFromDrawable(Drawable drawable) {
        // The intrinsic size becomes the bitmap size. A drawable without an intrinsic size reports
        // -1, and createBitmap rejects any size below 1.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Any drawable not reported as OPAQUE gets ARGB_8888 so its alpha is kept. Opaque ones get
        // RGB_565, which has no alpha channel and uses 2 bytes per pixel instead of 4.
        Bitmap bitmap = Bitmap.createBitmap(w, h, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would draw into whatever bounds it had before, which
        // by default is an empty rectangle.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * create new BitmapDrawable with the param bitmap
     * 
     * @param bitmap
     * @return Drawable
     */
    public static Drawable createDrawableFromBitmap(Context context, Bitmap bitmap) {
        // Passing the resources lets the drawable take its density from the display rather than
        // the default.
        return new BitmapDrawable(context.getResources(),bitmap);
    }

    /**
     * scaling bitmap image
     * 
     * @param bitmap
     * @param width scaled image's width
     * @param height scaled image's height
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The two factors are independent, so the output takes the requested size even if the
        // aspect ratio changes: a 200x100 bitmap asked for 100x100 gets factors 0.5 and 1.0. The
        // float casts stop ratios below 1 from truncating to 0.
        float scaleWidth = (float) width / (float) w;
        float scaleHeight = (float) height / (float) h;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is on for smoother resampling. The output size comes from applying the matrix
        // to the whole source.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * load photo data form sdcard path
     * 
     * @param sdCardPath
     * @return Bitmap
     */
    public static Bitmap getPhotoFromSdCard(String sdCardPath) {
        Bitmap photoBitmap = null;
        // Returns null when external storage is not mounted or when the file cannot be decoded.
        if (isSdCardAvailable()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses half the memory of ARGB_8888 but drops transparency.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            photoBitmap = BitmapFactory.decodeFile(sdCardPath, opt);
        } else {
            ViaFlyLog.debug("ImageTools", "getPhotoFromSDCard:SD NOT AVAILABLE");
        }
        return photoBitmap;
    }

    public static Bitmap decodeSampledBitmap(String pathfile, int dstWidth,
            int dstHeight, boolean checkSdcard) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        // Returns null early only when the caller asks for the storage check and storage is not
        // mounted. Any later failure also ends in null.
        if (checkSdcard) {
            if (!isSdCardAvailable()) {
                return bitmap;
            }
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // returns no pixels, so a large file is measured without being decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathfile, options);
            
            // Calculate inSampleSize after decode the bounds
            options.inSampleSize = calculateInSampleSize(options, dstWidth,
                    dstHeight);
            // Decode with inSampleSize in inJustDecodeBounds=false
            options.inJustDecodeBounds = false;
            // The second pass decodes from the file descriptor of an opened stream instead of
            // calling decodeFile again.
            fis = new FileInputStream(pathfile);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,options);
          
            // If decoding returned null, this call throws, and the catch below closes the stream
            // and returns null.
            Log.d("ImageDecode", "width"+bitmap.getWidth()+"height"+bitmap.getHeight());
            // The stream is closed here on success and in the catch on failure, since the method
            // has no finally block.
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            
        }

        return bitmap;
    }

    /**
     * Picks a power-of-two divisor from the bounds in options, which must come from a bounds-only
     * decode. Returns 1 when the source already fits the target in both dimensions. Example: a
     * 4000x3000 source for 1080x1920 halves to 2000x1500. At a divisor of 1, 2000 exceeds 1080, so
     * it doubles to 2; there 1000 and 750 both fit, and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int dstWidth, int dstHeight) {
        int inSampleSize = 1;
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.d("ImageDecode", "srcwidth"+width+"srcheight"+height);
        // The loop runs while either halved side still exceeds its target, so after decoding each
        // side is at most about twice its target.
        if (width > dstWidth || height > dstHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.       
            while ((halfWidth / inSampleSize) > dstWidth
                    || (halfHeight / inSampleSize) > dstHeight) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
    
    /**
     * Load image from populate path
     * 
     * @param path
     * @param photoName
     * @return Bitmap
     */
    public static Bitmap loadPhoto(String path, String photoName) {
    	// The path and name are joined with a slash, and no storage check is made. decodeFile
    	// yields null for a missing or non-image file, and that null is returned.
    	Bitmap photoBitmap = BitmapFactory.decodeFile(path + "/"
                    + photoName);
    	 if (photoBitmap == null) {
             photoBitmap = null;
         }
         return photoBitmap;
    }

    /**
     * Is SDCard available?
     * 
     * @return boolean
     */
    public static boolean isSdCardAvailable() {
        // Only MEDIA_MOUNTED counts, so storage that is read-only, removed or unmounted returns
        // false.
        boolean available = true;
        String state = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equals(state)){
            return false;
        }
        return available;
    }

    /**
     * save bitmap to sdcard
     * 
     * @param photoBitmap
     * @return
     */
    public static void savePhoto(Bitmap photoBitmap, String path, String photoName) {
        // Does nothing when storage is not mounted. A missing directory is created together with
        // all its parents before writing.
        if (isSdCardAvailable()) {
            File dir = new File(path);
            if (dir.exists()) {
                // do nothing
            } else {
                dir.mkdirs();
            }
            File photoFile = new File(path, photoName);
            FileOutputStream fileOutputStrean = null;
            try {
                // Opening the stream creates or truncates the file, so a null bitmap still leaves
                // an empty file behind.
                fileOutputStrean = new FileOutputStream(photoFile);  
                if (photoBitmap != null) {
                    // Quality 100 is the highest JPEG setting. compress returns false, without
                    // throwing, when it cannot encode, and then the flush is skipped.
                    if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fileOutputStrean)) {
                        fileOutputStrean.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                // On an open or write error the partly written file is deleted. The finally block
                // still closes the stream.
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStrean != null) {
                        fileOutputStrean.close();
                    }
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
    }

    /**
     * save bitmap to sdcard
     * 
     * @param photoBitmap
     * @return
     */
    public static void saveBitmapToFile(Bitmap photoBitmap, String wallpaperFilename) {
        if (isSdCardAvailable()) {
            // Creates the directory named by WallpagerStorage.WALLPAGER_DIR, but the file is
            // written to wallpaperFilename as a full path that is not joined to that directory.
            File dir = new File(
                    WallpagerStorage.WALLPAGER_DIR);
            if (dir.exists()) {
                // do nothing
            } else {
                dir.mkdirs();
            }
            File photoFile = new File(wallpaperFilename);
            FileOutputStream fileOutputStrean = null;
            try {
                fileOutputStrean = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            fileOutputStrean)) {
                        fileOutputStrean.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStrean != null) {
                        fileOutputStrean.close();
                    }
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
    }

    /**
     * save bitmap to jpg picture
     * 
     * @param photoBitmap
     * @param path
     * @param photoName
     */
    public static void saveBitmapAsJpeg(Bitmap photoBitmap, String path, String photoName) {
        // Same JPEG write as savePhoto, but without the external-storage check, so it runs
        // whatever the storage state.
        File dir = new File(path);
        if (dir.exists()) {
            // do nothing
        } else {
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName);
        FileOutputStream fileOutputStrean = null;
        try {
            fileOutputStrean = new FileOutputStream(photoFile);
            if (photoBitmap != null) {
                if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        fileOutputStrean)) {
                    fileOutputStrean.flush();
                }
            }
        } catch (FileNotFoundException e) {
            photoFile.delete();
            e.printStackTrace();
        } catch (IOException e) {
            photoFile.delete();
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStrean != null) {
                    fileOutputStrean.close();
                }
            } catch (IOException e) {
            	e.printStackTrace();
            }
        }
    }

    public static void clearDirectory(String path) {
        if (isSdCardAvailable()) {
            File folder = new File(path);
            // listFiles returns null when the path is not a readable directory. Only direct
            // entries are deleted, and File.delete fails on a non-empty subdirectory, which stays
            // in place.
            File[] files = folder.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * copy file
     * 
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        OutputStream fs = null;
        try {
            int byteread = 0;
            // Copies byte for byte in 8 KB chunks until read reports the end of the stream. Any
            // exception stops the copy without telling the caller. The finally block closes
            // whichever streams were opened, and closing them again after the normal path has no
            // further effect.
            inStream = new FileInputStream(oldPath); // 读入原文件
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[8192];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Center-crops to the aspect ratio of targetWidth by targetHeight without scaling. Returns
     * null for a null bitmap or a non-positive target. When neither side exceeds the target and
     * the ratio already matches, it returns the same instance.
     */
    public static Bitmap cropBitmap(Bitmap initBitmap, int targetWidth, int targetHeight) {
        Bitmap retBitmap = null;
        if (initBitmap != null && targetWidth > 0 && targetHeight > 0) {
            int oriWidth = initBitmap.getWidth();
            int oriHeight = initBitmap.getHeight();

            if (oriWidth > targetWidth || oriHeight > targetHeight) {
                if (oriWidth > targetWidth && oriHeight > targetHeight) {
                    // When both sides are larger, exactly the target size is cut from the middle:
                    // a 1200x800 source for 1000x600 starts at (100, 100).
                    retBitmap = Bitmap.createBitmap(initBitmap, (oriWidth - targetWidth) / 2, (oriHeight - targetHeight) / 2,
                            targetWidth, targetHeight);
                } else if (oriWidth > targetWidth) {
                    // When only the width is larger, the full height is kept and the width that
                    // matches the target ratio is taken. A 1200x500 source for 1000x600 gets
                    // 500/600*1000 = 833 columns, starting at x 183.
                    int reWidth = (int) (oriHeight * 1.0f / targetHeight * targetWidth);
                    retBitmap = Bitmap.createBitmap(initBitmap, (oriWidth - reWidth) / 2, 0,
                            reWidth, oriHeight);
                    
                } else if (oriHeight > targetHeight) {
                    // When only the height is larger, the full width is kept and the matching
                    // height is taken from the vertical middle.
                    int reHeight = (int) (oriWidth * 1.0f / targetWidth * targetHeight);
                    retBitmap = Bitmap.createBitmap(initBitmap, 0, (oriHeight - reHeight) / 2,
                            oriWidth, reHeight);
                    
                }
            } else {
                // When neither side is larger, the height-to-width ratios are compared and the
                // side that is too long for the target shape is trimmed. An 800x600 source for
                // 1080x1920 has 0.75 against 1.78, so the width becomes 600/1.78 = 337 from x 231,
                // giving 337x600.
                float rateWinPhoto = targetHeight * 1.0f / targetWidth;
                float ratePhoto = oriHeight * 1.0f / oriWidth;
                if (rateWinPhoto > ratePhoto) {
                    int newW = (int) (oriHeight / rateWinPhoto);
                    retBitmap = Bitmap.createBitmap(initBitmap, (oriWidth - newW) / 2, 0, newW, oriHeight);
                } else if (rateWinPhoto < ratePhoto) {
                    int newH = (int) (oriWidth * rateWinPhoto);
                    retBitmap = Bitmap.createBitmap(initBitmap, 0, (oriHeight - newH) / 2, oriWidth, newH);
                } else {
                    retBitmap =  initBitmap;
                }

            }
        }
        return retBitmap;
    }

    /**
     * get desktop launcher wallpaper
     *
     */
    public static Bitmap getLauncherWallpaper(Context context) {
        Bitmap bm;
        try {
            // The current wallpaper must be a BitmapDrawable. Any other drawable throws on the
            // cast, and the method returns null.
            WallpaperManager mWallpagerManager = WallpaperManager.getInstance(context);
            Drawable mDrawWallpaper = mWallpagerManager.getDrawable();
            Bitmap oldBitmap = ((BitmapDrawable) mDrawWallpaper).getBitmap();
            // oldBitmap already holds the pixels, so the manager's cached copy can be released.
            mWallpagerManager.forgetLoadedWallpaper();
            // 获取原始壁纸数据
            int wdp = oldBitmap.getWidth();
            int hdp = oldBitmap.getHeight();
            // 获取屏幕大小
            int screenWidth = LockerHelper2.getScreenShortSide();
            int statusBarHeight = LockerHelper2.getStatusBarHeight();
            int screenHeight = LockerHelper2.getScreenLongSide();
            ViaFlyLog.debug("ImageTools", "getLauncherWallpager() :" + wdp + "," + hdp);
            ViaFlyLog.debug("ImageTools", "screenWidth : " + screenWidth + " screenHeight : " + screenHeight);
            // ws compares the wallpaper width with two screen widths, and hs compares its height
            // with one screen height. The values 0.5 and 1.0 mean exactly one screen wide and one
            // screen tall.
            float ws = (float) wdp / (screenWidth * 2);
            float hs = (float) hdp / screenHeight;
            
            // A wallpaper of exactly screen size is copied from the origin. Float equality matches
            // here only when the integer sizes are exactly equal.
            if (ws == 0.5f && hs == 1.0f) {
                bm = Bitmap.createBitmap(oldBitmap, 0, 0, screenWidth,
                        screenHeight);
            } else if (ws >= 0.5f && hs == 1.0f) {
                int x = (wdp - screenWidth) / 2;
                bm = Bitmap.createBitmap(oldBitmap, x, 0, screenWidth,
                        screenHeight);
            } else if (ws == 0.5f && hs >= 1.0f) {
                int y = (hdp - screenHeight) / 2;
                bm = Bitmap
                        .createBitmap(oldBitmap, 0, y, screenWidth, screenHeight);
            } else {
                // A wallpaper narrower than two screens or shorter than one screen is first cut to
                // the shape of a two-screen-wide area, and then its middle half is scaled to the
                // screen. Example with a 1080x1920 screen and a 2160x1280 wallpaper: ws is 1.0 and
                // hs is 0.67, so the width is cut to 1440 from x 360. The middle half is 720 wide
                // from x 360, and that 720x1280 piece is scaled to 1080x1920.
                if (ws < 1 || hs < 1) {
                    if (ws > hs) {
                        int newH = hdp;
                        int newW = (int) (screenWidth * hs * 2);
                        int x = (wdp - newW) / 2;
                        bm = Bitmap.createBitmap(oldBitmap, x, 0, newW, newH);
                    } else {
                        int newW = wdp;
                        int newH = (int) (screenHeight * ws);
                        int y = (hdp - newH) / 2;
                        bm = Bitmap.createBitmap(oldBitmap, 0, y, newW, newH);
                    }
                    // Keeps the central half of the width, starting a quarter of the way in and
                    // dropping a quarter on each side.
                    int x = bm.getWidth() / 4;
                    bm = Bitmap.createBitmap(bm, x, 0, bm.getWidth() / 2,
                            bm.getHeight());
                    bm = ImageTools.scaleBitmap(bm, screenWidth, screenHeight);
                } else {
                    // A wallpaper at least two screens wide and one screen tall: a screen-sized
                    // window is taken, centred horizontally and starting at the status bar height.
                    // Negative offsets stay at 0.
                    int x = 0, y = 0;
                    int xtemp = (wdp - screenWidth) / 2;
                    int ytemp = statusBarHeight;
                    if (xtemp > 0) {
                        x = xtemp;
                    }
                    if (ytemp > 0) {
                        y = ytemp;
                    }
                    bm = Bitmap.createBitmap(oldBitmap, x, y, screenWidth,
                            screenHeight);
                }
                if (bm != null) {
                	ViaFlyLog.debug("ImageTools", "bm: " + bm.getWidth() + " , " + bm.getHeight());
                }
            }
        } catch (Exception e) {
            bm = null;
            e.printStackTrace();
        }catch (OutOfMemoryError oe) {
        	oe.printStackTrace();
        	bm=null;
        }
        return bm;
    }

    /**
     * load bitmap public static
     *
     * @param pathfile,bitmap file path
     * @param dstWidth,screen width,dstHeight,screen height
     * @param dstHeight
     * @return
     */
	public static Bitmap loadRotatedBitmap(String pathfile, int dstWidth,
			int dstHeight, boolean checkSdcard) {
		// Decodes a file scaled to cover dstWidth by dstHeight and turned upright by its EXIF
		// orientation. Returns null when checkSdcard is set and storage is not mounted, or on any
		// failure.
		if (checkSdcard) {
			if (!isSdCardAvailable()) {
				return null;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathfile, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		Bitmap bitmap = null;
		FileInputStream fis = null;
		Matrix m = new Matrix();
    	try {
    		//rotate image
    		int orientation = readExifOrientation(pathfile);
    		// Orientations 6 and 8 are quarter turns, meaning the stored image is sideways. The
    		// target's width and height are therefore swapped when choosing the sample size.
    		if (orientation == 6 || orientation == 8) {
    			options.inSampleSize = calculateInSampleSize(options, dstHeight, dstWidth);
    			}else {
    				options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight);
    				}
    				options.inJustDecodeBounds = false;
    				options.inPreferredConfig = Bitmap.Config.RGB_565;
    				options.inPurgeable = true;
    				fis = new FileInputStream(pathfile);
    				FileDescriptor fd = fis.getFD();
    				bitmap = BitmapFactory.decodeFileDescriptor(fd, null,
    				options);
    				// If decoding returned null, this call throws, and the catch returns null.
    				ViaFlyLog.debug("ImageDecode", "config"+bitmap.getConfig());
    				fis.close();
    				// The rotation happens before measuring, so the scale below works on upright
    				// dimensions.
    				bitmap = rotateBitmap(orientation, bitmap);
                	
                	int finalwidth = bitmap.getWidth();
    				int finalheight = bitmap.getHeight();
    				float finalscale1 = (float) dstWidth / finalwidth;
    				float finalscale2 = (float) dstHeight / finalheight;
    				float finalscale;
    				// The larger ratio is kept so the scaled image covers the target in both
    				// dimensions, with one side possibly longer. A 4000x3000 photo for 1080x1920
    				// decodes at sample 2 to 2000x1500; the ratios are 0.54 and 1.28, so it is
    				// scaled to 2560x1920.
    				if (finalscale1 > finalscale2) {
    					finalscale = finalscale1;
    				} else {
    					finalscale = finalscale2;
    				}
    				int scalewidth =(int) (finalwidth*finalscale);
    				int scaleheight = (int) (finalheight*finalscale);
    				
    		
    				
    				// A result at least 3.5 target widths wide or 2 target heights tall is decoded
    				// again by decodeCompressedBitmap at twice this sample size. An 8000x1000
    				// panorama for 1080x1920 decodes at 4 to 2000x250 and would scale to
    				// 15360x1920, so it takes this path.
    				if ((scalewidth>=dstWidth * 3.5)|| scaleheight >= dstHeight * 2) {
    					sampleSize = options.inSampleSize;
    		            
    					bitmap = decodeCompressedBitmap(pathfile, dstWidth, dstHeight, true);
    		        } else {
    		        	m.postScale(finalscale, finalscale);
    		        	bitmap = Bitmap.createBitmap(bitmap, 0, 0,finalwidth,finalheight, m, true);
    		        	ViaFlyLog.debug("ImageDecodeH", "bitmapconfig"+bitmap.getConfig()+"width"+bitmap.getWidth()+"height"+bitmap.getHeight());
    		        	}
    		         	} catch (Exception e) {
    						e.printStackTrace();
    						bitmap=null;
						} catch (OutOfMemoryError oom){
							oom.printStackTrace();
							bitmap=null;
							 // After an out-of-memory error, the sample size reached is kept in
							 // sampleSize, so a later decodeCompressedBitmap call decodes at twice
							 // it.
							 sampleSize = options.inSampleSize;
					            
							ViaFlyLog.debug("ImageDecodeH", "oom："+sampleSize);
    					} finally {
    						// Closes the stream when an exception came before the close inside the
    						// try.
    						if (fis != null) {
    							try {
    								fis.close();
    							} catch (IOException e) {
    								e.printStackTrace();
    							}
    						}
    					}
    				return bitmap;

    				}
    /**
     * load bitmap public static
     *
     * @param pathfile,bitmap file path
     * @param dstWidth,screen width,dstHeight,screen height
     * @param dstHeight
     * @return
     */
    public static Bitmap decodeCompressedBitmap(String pathfile, int dstWidth,
            int dstHeight, boolean checkSdcard) {
        // Second-stage decode that takes its sample size from the shared field rather than from
        // the file's bounds, so it depends on an earlier caller having set it. With the default of
        // 1 it decodes at 2.
        if (checkSdcard) {
            if (!isSdCardAvailable()) {
                return null;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;
        FileInputStream fis = null;
        Matrix m = new Matrix();
        try {
            //rotate image
    		 int orientation = readExifOrientation(pathfile);
    		 // Doubling keeps the divisor a power of two whenever sampleSize is one.
    		 options.inSampleSize = sampleSize * 2;
             options.inJustDecodeBounds = false;
             options.inPreferredConfig = Bitmap.Config.RGB_565;
             options.inPurgeable = true;
             fis = new FileInputStream(pathfile);
             FileDescriptor fd = fis.getFD();
             bitmap = BitmapFactory.decodeFileDescriptor(fd, null,options);
             fis.close();
             bitmap = rotateBitmap(orientation, bitmap);
             ViaFlyLog.debug("ImageDecode", "图片旋转");
             int finalwidth = bitmap.getWidth();
             int finalheight = bitmap.getHeight();
             float finalscale1 = (float) dstWidth / finalwidth;
             float finalscale2 = (float) dstHeight / finalheight;
             float finalscale;
             if (finalscale1 > finalscale2) {
                 finalscale = finalscale1;
             } else {
                 finalscale = finalscale2;
             }
            int scalewidth = (int) (finalwidth*finalscale);
            int scaleheight = (int) (finalheight*finalscale);
            // The scaled size at 4 bytes per pixel is compared with the native heap's currently
            // allocated size.
            long allocatesize = Debug.getNativeHeapAllocatedSize();
            long bitmapsize = scalewidth * scaleheight * 4;
            ViaFlyLog.debug("ImageDecode", "bitmapsize"+bitmapsize);
            // The uniform cover scale is used only when both sides stay under twice the target and
            // the size check passes. Otherwise the image is cropped to the target ratio and
            // stretched to exactly dstWidth by dstHeight. In the panorama example, sample 8 gives
            // 1000x125, which is too wide, so cropBitmap keeps 70x125 and that is scaled to
            // 1080x1920.
            if (scalewidth < dstWidth * 2&& scaleheight < dstHeight * 2
            		&& allocatesize>=bitmapsize){
            	
            	m.postScale(finalscale, finalscale);
            	ViaFlyLog.debug("ImageDecodeH", "inSampleSize"+options.inSampleSize);
            	bitmap = Bitmap.createBitmap(bitmap, 0, 0,finalwidth,finalheight, m, true);
            	// Both branches reset sampleSize to 1 after a successful decode.
            	sampleSize = 1;
                
               }else {
            	   bitmap = cropBitmap(bitmap, dstWidth, dstHeight);
            	   int tempwidth = bitmap.getWidth();
                   int tempheight = bitmap. getHeight();
                   // Separate x and y factors make the output exactly the target size. After the
                   // crop the two factors are nearly equal, 15.43 and 15.36 in the panorama
                   // example.
                   float tempscale1 = (float) dstWidth / tempwidth;
                   float tempscale2 = (float) dstHeight / tempheight;
                   m.postScale(tempscale1, tempscale2);
                   bitmap = Bitmap.createBitmap(bitmap, 0, 0, tempwidth, tempheight, m,true);
                   
                   sampleSize = 1;
                
    					
               }
        	} catch (Exception e) {
						e.printStackTrace();
						bitmap=null;
					} catch (OutOfMemoryError e){
						e.printStackTrace();
						bitmap=null;
						 // After an out-of-memory error, the doubled sample size is kept, so
						 // another call here would decode at twice that value.
						 sampleSize = options.inSampleSize;
				            
						ViaFlyLog.debug("ImageDecodeH", "oom：aftercompress");
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			return bitmap;

			}
    
      
    /**
     * Maps the EXIF orientation to a clockwise turn: 3 is 180 degrees, 6 is 90 and 8 is 270.
     * Mirrored orientations and any other value leave the matrix at identity, and the same bitmap
     * instance is returned without copying.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix m = new Matrix();
        if (orientation == 3) {
            // 我们要翻转180度
            m.postRotate(180.0f);
        } else if (orientation == 6) {
            m.postRotate(90.0f);
        } else if (orientation == 8) {
            m.postRotate(270.0f);
        }
        ViaFlyLog.debug("ImageTools", orientation + "");
        if (!m.isIdentity()) {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
        } else {
            return bitmap;
        }
    }
    
    /**
     * Attempts to read the Exif orientation tag from the image file at the specified path.
     *
     * @param imagePath The path to the JPEG image to examine.
     * @return The Exif orientation value, or 0 if it could not be read.
     */
    
    public static int readExifOrientation(String imagePath) {
    	ExifInterface exif;
		int orientation = 0;
		 try {
            exif = new ExifInterface(imagePath);
            // A readable file without the tag yields ORIENTATION_NORMAL, which is 1. rotateBitmap
            // treats both that and the 0 from a read error as no turn.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL);
		 }  catch (IOException e) {
			 ViaFlyLog.debug("ImageTools", "Exif rotation IOException");
			 e.printStackTrace();
		 }

    return orientation;
        }

    /**
     * Crops the bitmap around its horizontal center and scales it to the screen height.
     * @param bitmap
     * @return
     */
    public static Bitmap fitBitmapToScreen(Bitmap bitmap) {
        Bitmap rsBitmap = null;
        int screenWidth = LockerHelper2.getScreenShortSide();
        int screenHeight = LockerHelper2.getScreenLongSide();
        int sourHeight = bitmap.getHeight();
        int sourWidth = bitmap.getWidth();
        // Example: a 2000x1000 source on a 1080x2340 screen gives scale 2.34. A width of 461 is
        // taken from x 769 and scaled to about 1079x2340. A source narrower than the screen aspect
        // keeps its full width.
        float scale = (float)screenHeight/(float) sourHeight;
        // Dividing the screen width by the scale gives the number of source columns that fill one
        // screen width. min keeps the crop inside the source when the image is narrower than that.
        int reqWidth = Math.min(sourWidth, (int)(screenWidth/scale));
        int x = (sourWidth - reqWidth)/2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            // Cropping first means only the kept columns are scaled.
            rsBitmap = Bitmap.createBitmap(bitmap,x, 0,reqWidth,sourHeight);
            rsBitmap = Bitmap.createBitmap(rsBitmap,0,0, rsBitmap.getWidth(),rsBitmap.getHeight(), matrix, true);

        } catch (Exception e) {
            // Exceptions and out-of-memory errors alike make the method return null.
            e.printStackTrace();
            rsBitmap = null;
        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            rsBitmap = null;
        }

        return rsBitmap;
    }
}
