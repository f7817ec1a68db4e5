/*
 * Binds a list of CListItem into rows of the given layout, putting each item's text into the row's
 * item_text view with an asset font, fixed size and fixed colour.
 */
package common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvanor.otome.R;

import java.util.List;

public class ItemArrayAdapter  extends ArrayAdapter<CListItem> {

	private int resourceId;
	private List<CListItem> items;
	private LayoutInflater inflater;
	protected Typeface tf;
	
	public ItemArrayAdapter(Context context, int resourceId, List<CListItem> items){
	    super(context, resourceId, items);
	    
	    this.resourceId = resourceId;
	    this.items = items;
	    
	    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The font is loaded once per adapter and shared by every row it binds.
	    tf = Typeface.createFromAsset( getContext().getAssets() , "font/azuki.ttf");
	}
	    
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
	      
	    // Recycled rows are reused; new ones are inflated without a parent view.
	    if(convertView==null){
	        convertView = inflater.inflate(resourceId, null);
	    }
	      
	    CListItem item = items.get(position);
	    
	    TextView text = (TextView)convertView.findViewById(R.id.item_text);
	    // Set on every call, since a recycled row still shows its previous item's text.
	    text.setText(item.getText());
	    text.setTypeface(tf);
	    text.setTextSize(8);
	    // ARGB colour: alpha a7 makes the near-black text partly see-through.
	    text.setTextColor(Color.parseColor("#a7111111"));
	      
	    return convertView;
	}

}
