/*
 * Binds one mapped property value to one child view, after giving subclasses a first chance
 * through handleCustom. The pairing of value type and view type picks the action: a Boolean checks
 * a Checkable, text fills a TextView, and an Integer or String sets an ImageView's picture.
 */
package com.jd.kepler.nativelib.common.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.kepler.nativelib.common.adapter.MappingAdapter.SubViewHolder;
import com.jd.kepler.nativelib.common.imageloader.ImageLoaderWrapper;

public class DefaultViewBinder implements ViewBinder{

	@Override
	public boolean bind(SubViewHolder svh) {
		// A true result from the hook ends binding here, so an override fully replaces the default
		// handling for that sub-view.
		boolean handled = handleCustom(svh);
		if(handled) return true;
		final View view = svh.getSubView();
		final Object data = svh.getSubData();
		if(view instanceof Checkable && data instanceof Boolean){
			((Checkable)view).setChecked((Boolean)data);
			handled = true;
		}else if(view instanceof TextView && data instanceof CharSequence){
			((TextView)view).setText((CharSequence)data);
			handled = true;
		}else if(view instanceof ImageView){
			if(data instanceof Integer){
				((ImageView)view).setImageResource((Integer)data);
				handled = true;
			}else if(data instanceof String){
				String url = (String) data;
				// A numeric string such as "123" is used as a resource id. Otherwise a string
				// starting with "http" goes to the image loader, and anything else is parsed as a
				// URI.
				try{
					int rid = Integer.parseInt(url);
					((ImageView)view).setImageResource(rid);
				}catch(NumberFormatException e){
					if(url.startsWith("http")){
						//加载网络图片
						ImageLoaderWrapper.getInstance().display((ImageView)view, url);
					}else{
						((ImageView)view).setImageURI(Uri.parse(url));
					}
				}finally{
					handled = true;
				}
			}else{
				handled = false;
			}
		}
		return handled;
	}
	
	
	
	/**
	 * 子类如果有需要，可以覆写此方法
	 * 来处理一些自定义情况
	 * @return 返回true表示已经处理了
	 */
	protected boolean handleCustom(SubViewHolder svh){
		return false;
	}

}
