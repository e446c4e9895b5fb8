/*
 * A bottom tab bar view that fills an inflated inner layout with one Bottom_Item per entry passed
 * to setValue. The constructor also sets up the shared ImageLoader singleton, which each
 * Bottom_Item uses to show its icons. A tap on an item reaches callback_BottomItem_Clicked and is
 * passed to the bar's delegate with the item's index. The bar does not move the selection on a
 * tap, so the delegate must call setItemBecomeClicked. setValue must run before
 * setItemBecomeClicked(null), because that call reads the first item of the list.
 */
package plugins.bottombar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.tongyi.zhangguibao.bianmin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BottomBar extends LinearLayout implements Bottom_Item.Delegate {
    
    public interface Delegate {
        public void callback_BottomBar_Clicked(Bottom_Item item, int index);
    }
    public Delegate delegate;
    
    ArrayList<Bottom_Item> bottombar_array = new ArrayList<Bottom_Item>();
    private Bottom_Item current_item;
    public LinearLayout content_layout;
    Context mContext;
    
    public BottomBar(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        // setView works from its own parameter, so it is fine that mContext is assigned only
        // afterwards.
        setView(_context);
        mContext = _context;
        
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .build();
        
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCacheSize(4 * 1024 * 1024)
        .defaultDisplayImageOptions(defaultOptions)
        .build();
        ImageLoader.getInstance().init(config);
    }
    
    
    @SuppressLint("InflateParams")
    private void setView(Context _context)
    {
        LayoutInflater inflate = LayoutInflater.from(_context);
        // With a null root, the layout's own root params are dropped, which is why explicit params
        // are passed to addView below.
        View b_view = inflate.inflate(R.layout.bottombar, null);
        content_layout = (LinearLayout) b_view.findViewById(R.id.content_layout);
        
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // addView throws if content_layout still has a parent, so content_layout must be the root
        // of R.layout.bottombar.
        addView(content_layout, lp);
    }
    
    
    ///name 是列表名字，icon_on是被选中的图片列表，icon_off未选中的图片列表，name_color为字体颜色列表
    public void setValue(ArrayList<String> name, ArrayList<String> icon_on, ArrayList<String> icon_off, ArrayList<String> name_color) {
        
        // Mismatched sizes or a null list add nothing at all, and name_color is passed on
        // unchecked. Each call appends items without clearing the ones already there.
        if (name != null && icon_on != null && icon_off != null && name.size() == icon_on.size() && icon_on.size() == icon_off.size()) {
            for (int i = 0; i < name.size(); i++) {
                
                Bottom_Item item = new Bottom_Item(mContext, null);
                item.delegate = this;
                // Storing i lets a click report the position, for example 2 for the third tab.
                item.index = i;
                content_layout.addView(item);
                // Every item gets weight 1, so n items split the bar into n equal parts.
                LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
                lp.weight = 1.0f;
                item.setLayoutParams(lp);
                
                bottombar_array.add(item);
                // Each item reads the whole colour list, so all tabs share the same off and on
                // colours.
                item.setValue(name.get(i), icon_on.get(i), icon_off.get(i), name_color);
            }
        }
    }
    
//   item=null 则默认第一个为选中状态
    public void setItemBecomeClicked(Bottom_Item item)
    {
        // A null item selects the first tab, which throws if setValue has not added any items.
        if (item == null && bottombar_array != null)
        {
            // The old tab is restored first, so at most one tab shows the selected look.
            if (current_item != null) current_item.setEnable(true);
            current_item = bottombar_array.get(0);
            current_item.setEnable(false);
        } else
        {
            if (current_item != null) current_item.setEnable(true);
            // Selecting the current tab again re-enables it and then disables it, so it ends up
            // still selected.
            current_item = item;
            current_item.setEnable(false);
        }
    }
    
    @Override
    public void callback_BottomItem_Clicked(Bottom_Item item, int index) {
        // The call is only forwarded; the selection is left unchanged.
        if (this.delegate != null) this.delegate.callback_BottomBar_Clicked(item, index);
    }
    
    
}
