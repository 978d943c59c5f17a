package com.jd.kepler.nativelib.widgets;
import android.content.Context;
public class DialogFactory {
    public static DialogFactory getInstance() { return null; }
    public JDDialog createNoticeDialog(Context c, String a, String b) { return null; }
    public JDDialog createAlertDialog(Context c, String a, String b) { return null; }
    public JDDialog createTwoButtonDialog(Context c, String a, String b, String d) { return null; }
    public JDDialog createSingleButtonDialog(Context c, String a, String b) { return null; }
    public JDDialog createPasswordDialog(Context c, String a, String b, String d, String e, String f, String g) { return null; }
    public JDCheckDialog createCheckDialog(Context c, String a, Object d, String e, String f) { return null; }
    public JDCheckDialog createAdapterCheckDialog(Context c, String a, android.widget.BaseAdapter d, String e, String f) { return null; }
}
