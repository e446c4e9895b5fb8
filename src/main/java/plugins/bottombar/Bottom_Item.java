/*
 * A single tab view that inflates R.layout.bottombar_item, moves its content layout into itself
 * and keeps the icon and label views. setValue stores the label, the colours and two image URLs,
 * then shows the unselected ("off") state. setEnable switches between the clickable off look and
 * the unclickable on look. Taps are reported to the delegate together with the item's index. Icons
 * are drawn through the ImageLoader singleton, so it must be initialized before setValue runs.
 */
package plugins.bottombar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class Bottom_Item extends LinearLayout implements View.OnClickListener
{
    public interface Delegate
    {
        void callback_BottomItem_Clicked(Bottom_Item item, int index);
    }
    
    public Delegate delegate;
    
    public String name;
    public String url_on = "", url_off = "";
    /**
     * These defaults apply when setValue gets a null colour list (both colours) or a one-entry
     * list (the on colour).
     */
    public String color_on = "#333333", color_off = "#aaaaaa";
    public int index;
    public ImageView show_img;
    public TextView name_text;
    DisplayImageOptions options;
    Context mContext;
    
    
    public Bottom_Item(Context _context, AttributeSet attrs)
    {
        super(_context, attrs);
        setView(_context);
        
    }
    
    @SuppressLint("InflateParams")
    private void setView(Context _context)
    {
        mContext = _context;
        
        LayoutInflater inflate = LayoutInflater.from(_context);
        View b_view = inflate.inflate(R.layout.bottombar_item, null);
        
        // This layout must be the root of R.layout.bottombar_item, because addView rejects a child
        // that already has a parent.
        LinearLayout layout = (LinearLayout) b_view.findViewById(R.id.content_layout);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        addView(layout, lp);
        
        // setOnClickListener makes the view clickable, and setEnable later decides whether taps
        // reach onClick.
        this.setOnClickListener(this);
        
        // These views are descendants of the moved layout, so they appear inside this item.
        show_img = (ImageView) b_view.findViewById(R.id.show_img);
        name_text = (TextView) b_view.findViewById(R.id.name_text);
        
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();
    }
    
    
    @Override
    public void onClick(View v)
    {
        if (this.delegate != null) this.delegate.callback_BottomItem_Clicked(this, this.index);
    }
    
    ///_name_color 字体颜色
    public void setValue(String _name, String _url_on, String _url_off, ArrayList<String> _name_color)
    {
        name = _name;
        if (_name_color != null)
        {
            // Index 0 is the off colour and index 1 the on colour, so ["#999999","#ff0000"] gives
            // grey unselected and red selected. A non-null empty list throws here.
            color_off = _name_color.get(0);
            if (_name_color.size() > 1) color_on = _name_color.get(1);
        }
        
        name_text.setText(name);
        // parseColor throws IllegalArgumentException for text it cannot parse, such as "grey".
        name_text.setTextColor(android.graphics.Color.parseColor(color_off));
        
        // A null URL keeps the previous value, which starts as "".
        if (_url_on != null) {
            url_on = _url_on;
        }
        if (_url_off != null) {
            url_off = _url_off;
        }
        // Every item starts in the unselected look until setEnable(false) is called.
        ImageLoader.getInstance().displayImage(url_off, show_img, options);
        
    }
    
    /**
     * true means unselected and tappable; false means selected and no longer clickable, so the
     * current tab does not report repeat taps.
     */
    public void setEnable(boolean enable)
    {
        if (enable)
        {
            this.setClickable(true);
            name_text.setTextColor(android.graphics.Color.parseColor(color_off));
            ImageLoader.getInstance().displayImage(url_off, show_img, options);
        } else
        {
            this.setClickable(false);
            name_text.setTextColor(android.graphics.Color.parseColor(color_on));
            ImageLoader.getInstance().displayImage(url_on, show_img, options);
        }
    }
    
}
