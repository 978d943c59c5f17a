/*
 * Shows short messages in two ways. The layout-based methods inflate toast_layout, put the text
 * into its toast_message view and pass that view to showCustomView, which centers it either on the
 * single shared Toast or, when showOtherLooker is true, on a new Toast. The CharSequence and
 * formatted methods use the stock Toast.makeText with a chosen duration. cancelToast and
 * resetToast act only on the shared Toast; resetToast also drops it, so the next shared use builds
 * a new one.
 */
package com.dalvotia.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotia.R;

public class ToastUtils {
    
    /**
     * Created lazily with the application context on the first shared use and reused afterwards,
     * so later messages replace the view of one Toast instead of stacking.
     */
    private static Toast sharedToast;
    
    /**
     * Throws even when reached by reflection, so no instance can exist.
     */
    private ToastUtils(){
        throw new AssertionError();
    }

    /**
     * Always goes to the shared Toast.
     */
    public static void showStringResToast(Context context,int messageResId){
        String message = context.getString(messageResId);
        showToastWithMode(context,message,false);
    }
    
    public static void showStringResToastOptional(Context context,int messageResId,boolean showOtherLooker){
        String message = context.getString(messageResId);
        showToastWithMode(context,message,showOtherLooker);
    }
    
    /**
     * Behaves exactly like showToastWithMode with showOtherLooker false; a null context or a null
     * or empty message shows nothing.
     */
    public static void showToast(Context context,String message){
        if(context != null && !TextUtils.isEmpty(message)){
            LayoutInflater inflator = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new view is inflated on every call and is never reused across messages.
            View root = inflator.inflate(R.layout.toast_layout,null);
            if(root != null){
                TextView textView = (TextView) root.findViewById(R.id.toast_message);
                textView.setText(message);
                showCustomView(context, root, false);
            }
            
        }
    }

    public static void showToastWithMode(Context context,String message,boolean showOtherLooker){
        if(context != null && !TextUtils.isEmpty(message)){
            LayoutInflater inflator = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflator.inflate(R.layout.toast_layout,null);
            if(root != null){
                TextView textView = (TextView) root.findViewById(R.id.toast_message);
                textView.setText(message);
                showCustomView(context, root, showOtherLooker);
            }
            
        }
    }
    
    /**
     * Uses getText, so any styling in the string resource is kept; the message is shown with
     * LENGTH_SHORT.
     */
    public static void showResourceToast(Context context,int msgId) {
        CharSequence message = context.getResources().getText(msgId);
        showCharSequenceToast(context, message);
    }
    
    public static void showToastResWithDuration(Context context,int msgId,int duration){
        CharSequence message = context.getResources().getText(msgId);
        showCharSequenceToastWithDuration(context, message, duration);
    }
    public static void showCharSequenceToast(Context context,CharSequence message){
        showCharSequenceToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }
    
    public static void showCharSequenceToastWithDuration(Context context,CharSequence message,int duration){
    	// Null or empty messages are dropped without a sign; the duration goes straight to
    	// makeText.
    	if(!TextUtils.isEmpty(message)){
    		Toast.makeText(context, message, duration).show();
    	}
    }
    
    /**
     * Formats with String.format in the default locale, for example "%d new" with 3 gives "3 new";
     * a bad pattern throws before anything is shown.
     */
    public static void showFormattedResToast(Context context,int formatMsgId,Object...args){
        String message = String.format(context.getResources().getString(formatMsgId), args);
        showCharSequenceToast(context, message);
    }
    
    public static void showFormattedToast(Context context,String message,Object...args){
        message = String.format(message, args);
        showCharSequenceToast(context, message);
    }
    
    public static void showFormattedResToastWithDuration(Context context,int formatMsgId,int duration,Object...args){
        String message = String.format(context.getResources().getString(formatMsgId), args);
        showCharSequenceToastWithDuration(context, message,duration);
    }
    
    public static void showFormattedToastWithDuration(Context context,String message,int duration,Object...args){
        message = String.format(message, args);
        showCharSequenceToastWithDuration(context, message,duration);
    }

    
    
    /**
     * Shows the view centered; with showOtherLooker a new Toast is created,
     * otherwise the shared Toast is reused.
     */
    private static void showCustomView(Context context,View view,boolean showOtherLooker){
        // The new Toast uses the caller's context and is not stored, so cancelToast cannot dismiss
        // it.
        if(showOtherLooker){
            Toast t = new Toast(context);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.setDuration(Toast.LENGTH_SHORT);
            if(view != null){
                t.setView(view);
            }
            t.show();
        }else{
            if(sharedToast == null){
                // The application context keeps the long-lived shared instance from holding on to
                // an Activity.
                sharedToast = new Toast(context.getApplicationContext());
                sharedToast.setGravity(Gravity.CENTER, 0, 0);
                sharedToast.setDuration(Toast.LENGTH_SHORT);
            }
            // A null view leaves the shared Toast showing the last view it was given.
            if(view != null){
                sharedToast.setView(view);
            }
            sharedToast.show();
        }
    }
    
    public static void cancelToast(){
        if(sharedToast != null){
            sharedToast.cancel();
        }
    }
    
    public static void resetToast(){
        if(sharedToast != null){
            sharedToast.cancel();
        }
        // Nulling the field makes the next shared use build a new Toast with its gravity and
        // duration set again.
        sharedToast = null;
    }
}
