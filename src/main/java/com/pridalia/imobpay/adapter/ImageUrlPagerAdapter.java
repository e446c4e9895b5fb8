/*
 * Supplies pager pages that each show an image loaded asynchronously from a URL list, with a
 * placeholder and an error bitmap chosen by the type argument. getView makes a new ImageView per
 * page, tags it with the URL for getPosition(position) and hands it to AsynImageLoader. After
 * setInfiniteLoop(true), getCount reports Integer.MAX_VALUE for a non-empty list and getPosition
 * wraps pager positions onto list indexes with modulo.
 */
package com.pridalia.imobpay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.pridalia.imobpay.tools.AsynImageLoader;
import com.pridalia.imobpay.tools.ListUtils;

import java.util.List;

public class ImageUrlPagerAdapter extends RecyclingPagerAdapter {
	private boolean isInfiniteLoop;
	private Context context;
	private int size;
	private List<String> imageUrlList;
	private Bitmap defaultBitmap;
	private Bitmap errorBitmap;
	private AsynImageLoader loader;

	public ImageUrlPagerAdapter(Context mContext, List<String> list, String type) {
		context = mContext;
		imageUrlList = list;
		// The size is captured once here; the wrap-around reads the list's current size.
		size = ListUtils.getSize(imageUrlList);
		isInfiniteLoop = false;
		// "shop" selects the shop banner for both the placeholder and the error image; any other
		// type, including null, uses bank_abc for both.
		if("shop".equals(type)){
			defaultBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.shop_banner_00);
			errorBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.shop_banner_00);
		}else{
			defaultBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.bank_abc);
			errorBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bank_abc);
		}
		// new Handler() binds to the Looper of the thread running this constructor.
		loader = new AsynImageLoader(new Handler(), defaultBitmap,
				errorBitmap);
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && ListUtils.getSize(imageUrlList) > 0 ? Integer.MAX_VALUE : ListUtils
				.getSize(imageUrlList);
	}

	/**
	 * Maps a pager position to an index in the image list.
	 */
	private int getPosition(int position) {
		// For example with 3 URLs and looping on, pager position 7 maps to index 1; with looping
		// off the position is used as the index unchanged.
		return isInfiniteLoop ? position % ListUtils.getSize(imageUrlList) : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		 holder = new ViewHolder();
		ImageView imageView = new ImageView(context);
		holder.imageView = imageView;
		// This holder tag is overwritten on the next line by the URL string, so loadBitmap
		// receives a view whose tag is the URL.
		imageView.setTag(holder);
		holder.imageView.setTag(imageUrlList.get(getPosition(position)));
		loader.loadBitmap(holder.imageView);
		return imageView;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ImageUrlPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {

		ImageView imageView;
	}
}
