/*
 * Adds an image and a smaller second line to the base list adapter's rows. getView lets
 * ItemArrayAdapter build or recycle the row. It then sets the image, the main text's font, size
 * and colour, and the under-text's content, font, size, colour and visibility for the item at that
 * position. loadImage supplies the bitmap from assets.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvanor.otome.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows each CListItem as a row: the image assets/gfx/<imageFileName>.png (none when null), the
 * text at the item's size and the under-text, grey when the item is gray.
 */
public class itemArrayAdapterImage extends ItemArrayAdapter {

	public itemArrayAdapterImage(Context context, int resourceId, List<CListItem> items){
		super(context, resourceId, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every property below is set on each call, visibility included, so a recycled row never
		// keeps the previous item's image or hidden state.
		convertView = super.getView(position, convertView, parent);
		CListItem item = getItem(position);
		// グレー状態なら灰色、通常は ItemArrayAdapter と同じ色
		int color = item.isGray ? Color.parseColor("#bebebe") : Color.parseColor("#a7111111");

		// 画像（ファイル名がなければ表示しない）
		ImageView image = (ImageView)convertView.findViewById(R.id.item_image);
		// The asset is opened and decoded on every call; no bitmap is cached.
		Bitmap bitmap = loadImage(item.getImageFileName());
		image.setImageBitmap(bitmap);
		image.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);

		TextView text = (TextView)convertView.findViewById(R.id.item_text);
		text.setTypeface(tf);
		text.setTextSize(item.getTextSize());
		text.setTextColor(color);

		// サブテキスト（空なら行を詰める）
		TextView underText = (TextView)convertView.findViewById(R.id.item_undertext);
		String under = item.getUnderText();
		underText.setText(under);
		underText.setTypeface(tf);
		// Example: a text size of 20 gives an under-text size of 12.
		underText.setTextSize(item.getTextSize() * 0.6f);
		underText.setTextColor(color);
		underText.setVisibility(under == null || under.length() == 0 ? View.GONE : View.VISIBLE);

		return convertView;
	}

	/**
	 * assets/gfx/<fileName>.png を読み込む。ファイル名がない、または読めなければ null。
	 */
	private Bitmap loadImage(String fileName) {
		if(fileName == null) {
			return null;
		}
		InputStream is = null;
		try {
			is = getContext().getAssets().open("gfx/" + fileName + ".png");
			// The name comes without an extension, so an item whose image name is CH0003_small
			// opens gfx/CH0003_small.png. decodeStream returns null for data it cannot decode, and
			// that null also hides the image.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			// A missing asset is logged and yields null, which getView turns into a hidden image.
			e.printStackTrace();
			return null;
		} finally {
			// Runs after the return value is computed; a failure to close is ignored so that it
			// cannot replace the result.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
