/*
 * Chooses a camera picture, preview or video size from a list of supported sizes. Both
 * getCameraSize overloads route the type code to getCameraSizeThree; the six-argument one also
 * stores the camera index in the shared static sizeIndex before passing it on. getCameraSizeThree
 * filters sizes by pixel area, prefers a height/width ratio of exactly 3:4, otherwise the closest
 * ratio, and among equals the largest area, falling back to the caller's size. The deprecated
 * private helpers instead match a screen-derived ratio and write the result into the Size they are
 * given.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraSizeUtils {

	/**
	 * Type codes accepted by getCameraSize and getCameraSizeThree; any other value makes
	 * getCameraSize return null and makes getCameraSizeThree apply no area filter.
	 */
	public static final int GET_PICTURE_SIZE = 0;
	public static final int GET_PREVIEW_SIZE = 1;
	public static final int GET_VIDEO_SIZE = -1;
	/**
	 * Camera index from the last six-argument getCameraSize call, shared across calls; picture and
	 * preview bounds come out the same whichever index is set.
	 */
	private static int sizeIndex = -1;
	/**
	 * Ignores model and context and passes -1 as the index; type is unboxed for the comparisons,
	 * so a null type throws NullPointerException.
	 */
	public static Size getCameraSize(List<Size> suportSize, Size size,String model, Context context, Integer type){
		Size temSize = null;
		if(type == GET_VIDEO_SIZE){
			temSize = getCameraSizeThree(suportSize, size,GET_VIDEO_SIZE,-1);
		}else if(type == GET_PICTURE_SIZE){
			temSize = getCameraSizeThree(suportSize, size,GET_PICTURE_SIZE,-1);
		}else if(type == GET_PREVIEW_SIZE){
			temSize = getCameraSizeThree(suportSize, size,GET_PREVIEW_SIZE,-1);
		}
			
		return temSize;
	}
	
	public static Size getCameraSize(List<Size> suportSize, Size size,String model, Context context, Integer type,int cameraIndex){
		Size temSize = null;
		sizeIndex = cameraIndex;
		if(type == GET_VIDEO_SIZE){
			temSize = getCameraSizeThree(suportSize, size,GET_VIDEO_SIZE,sizeIndex);
		}else if(type == GET_PICTURE_SIZE){
			temSize = getCameraSizeThree(suportSize, size,GET_PICTURE_SIZE,sizeIndex);
		}else if(type == GET_PREVIEW_SIZE){
			temSize = getCameraSizeThree(suportSize, size,GET_PREVIEW_SIZE,sizeIndex);
		}
			
		return temSize;
	}
	
	@Deprecated
	private static Size getPictureOne(List<Size> suppSizeList){
		// Sorts the caller's list in place, widest first, then takes the last entry at least 2560
		// wide that is followed by a narrower one; widths 4000, 2560, 1920 give 2560, and with no
		// such pair the widest entry is returned.
		Collections.sort(suppSizeList, new CameraSizeComparator());
		int index = -1;
		if(suppSizeList.size() > 1){
			String size = "2560x1920";
			String[] sizeArr = size.split("x");
			for(int i = 1;i<suppSizeList.size();i++){
				if(suppSizeList.get(i - 1).width - Integer.parseInt(sizeArr[0]) >= 0 && suppSizeList.get(i).width - Integer.parseInt(sizeArr[0]) < 0){
					index = i - 1;
					break;
				}
			}
		}
		try {
			List<String> list = new ArrayList<String>();
			for(Size temp : suppSizeList){
				list.add(temp.width+"x"+temp.height);
			}
			list.add("索引：" + index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return suppSizeList.get(index >=0? index : 0);
	}
	
	
	@Deprecated	
	private static Size getPictureSizeTwo(List<Size> picturesSupportedSizes,Size prefectSize, Context context) {
		float prefectAspectRatio;
		prefectAspectRatio = findPrefectAspectRatio(context);
		float prefectCount;
		final long MIN_PIC_SIZE = 1500000;
	        final long MAX_PIC_SIZE = 4915200;
	        float prefectSiwtchByRatio = 5000f;
		
		for(Size temp : picturesSupportedSizes){
			if(temp.width * temp.height > MAX_PIC_SIZE || temp.width * temp.height < MIN_PIC_SIZE){
				continue;
			}
			// Ratio is width*1000/height in int arithmetic (1920x1080 gives 1777); a candidate
			// within the area bounds replaces the pick only when strictly closer to the screen
			// ratio, and prefectSize is changed in place.
			prefectCount = 1000 * (temp.width * 1)/temp.height;
			if(Math.abs(prefectCount - prefectAspectRatio) < Math.abs(prefectSiwtchByRatio - prefectAspectRatio)){
				prefectSize.width = temp.width;
				prefectSize.height = temp.height;
				prefectSiwtchByRatio = 1000 * (temp.width * 1)/temp.height;
			}
	
		}
		return prefectSize;
	}
	
	
	@Deprecated
	private static Size getPreviewSizeTwo(List<Size> picturesSupportedSizes,Size prefectSize, Context context) {
		float prefectAspectRatio;
		Iterator<Size> itSizes = picturesSupportedSizes.iterator();
		prefectAspectRatio = findPrefectAspectRatio(context);
		float prefectCount;
		final long MIN_PIC_SIZE = 1500000;
	        float prefectSiwtchByRatio = 5000f;
		
		while(itSizes.hasNext()){
			Size temp = itSizes.next();
			// Same pick as getPictureSizeTwo, but with only the lower area bound of 1500000.
			if(temp.width * temp.height < 1 * MIN_PIC_SIZE){
				continue;
			}
			prefectCount = 1000 * (temp.width * 1)/temp.height;
			if(Math.abs(prefectCount - prefectAspectRatio) < Math.abs(prefectSiwtchByRatio - prefectAspectRatio)){
				prefectSize.width = temp.width;
				prefectSize.height = temp.height;
				prefectSiwtchByRatio = 1000 * (temp.width * 1)/temp.height;
			}
		}
		return prefectSize;
	}
											

	// 屏幕宽度 * 1000 与按 1440/1080 换算后的屏幕高度之比
	private static float findPrefectAspectRatio(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		// All int arithmetic: a 1080x1920 display gives 1920*1440/1080 = 2560 and 1080000/2560 =
		// 421, truncated before the float return.
		return dm.widthPixels * 1000 / (dm.heightPixels * 1440 / 1080);
	}
	
	/**
	 * 获取摄像头尺寸方法
	 * @param suppSize 待配置的列表
	 * @param prefetSize 标准尺寸
	 * @param type 类型
	 * @return
	 */
	public static Size getCameraSizeThree(List<Size> suppSize, Size prefetSize,int type, int sizeIndex){
		try {
			// Sizes at exactly 750 go to temPrefectList; temList holds every size tied for the
			// smallest distance from 750 seen so far, and the start value 5000 lets the first
			// non-exact size in.
			List<Size> temPrefectList = new ArrayList<Size>();
			List<Size> temList = new ArrayList<Size>();
			int temPrefectP = 5000;
			for(Size temp : suppSize){
				// 先判断类型
				if(type == GET_PICTURE_SIZE){
					// Picture sizes need an area from 500000 to 4915200 inclusive; video and
					// preview sizes only the upper bound.
					if(sizeIndex == 1 || sizeIndex == 2){
						if(temp.width * temp.height > 4915200 || temp.width * temp.height < 500000){
							continue;
						}
					}else{
						if(temp.width * temp.height > 4915200 || temp.width * temp.height < 500000){
							continue;
						}
					}
					
				}else 
				if(type == GET_VIDEO_SIZE){
					if(temp.width * temp.height > 4915200){
						continue;
					}
				}else 
				if(type == GET_PREVIEW_SIZE){
					if(sizeIndex == 1 || sizeIndex == 2){
						if(temp.width * temp.height > 4915200){
							continue;
						}
					}else{
						if(temp.width * temp.height > 4915200){
							continue;
						}
					}
				}
				// Truncating division: 1920x1080 gives 562 (distance 188), while 1280x960 and
				// 640x480 both give exactly 750; a zero width throws and is caught below.
				int temP = 1000 * temp.height/temp.width;
				if(Math.abs(750 - temP) == 0){
					temPrefectList.add(temp);
				}else if(Math.abs(750 - temP) < Math.abs(750-temPrefectP)){
					temList.clear();
					temList.add(temp);
					temPrefectP = temP;
				}else if(Math.abs(750 - temP) == Math.abs(750-temPrefectP)){
					temList.add(temp);
				}
			}
			
			// Exact matches win over near ones; within the winning list the largest area is kept,
			// the first on equal areas, so the sizes above give 1280x960.
			if(temPrefectList.size() == 0){
				if(temList.size() == 1){
					return temList.get(0);
				}else if (temList.size() > 1){
					Size temSize = null;
					for (Size temp : temList) {
						if(temSize == null){
							temSize = temp;
						}else{
							if(temSize.width * temSize.height < temp.width * temp.height){
								temSize = temp;
							}
						}

					}
					return temSize;
				}else{
					return prefetSize;
				}
			}else{
				if(temPrefectList.size() == 1){
					return temPrefectList.get(0);
				}else if (temPrefectList.size() > 1){
					Size temSize = null; 
					for (Size temp : temPrefectList) {
						if(temSize == null){
							temSize = temp;
						}else{
							if(temSize.width * temSize.height < temp.width * temp.height){
								temSize = temp;
							}
						}

					}
					return temSize;
				}else{
					return prefetSize;
				}
			}
		} catch (Exception e) {
			// Any exception during the scan, including a null list, returns prefetSize.
			e.printStackTrace();
			return prefetSize;
		}
		
	}
	
	public static class CameraSizeComparator implements Comparator<Size>{

		@Override
		public int compare(Size rhs, Size lhs) {
			if(rhs.width == lhs.width){
				return 0;
			}else if(rhs.width < lhs.width){
				return 1;
			}else{
				return -1;
			}
		}
		
	}

}
