package res2tmp;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import androidx.appcompat.app.AppCompatActivity;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Res2LayoutInflateTest {
    @Test
    public void activitiesInTheBuildStart() throws Exception {
        String manifest = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/AndroidManifest.xml")));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("android:name=\"([\\w.]+Activity\\w*)\"").matcher(manifest);
        try (PrintWriter out = new PrintWriter(new FileWriter("/tmp/res2-acts-run.txt"))) {
            while (m.find()) {
                Class<?> c;
                try {
                    c = Class.forName(m.group(1));
                } catch (Throwable t) {
                    continue;
                }
                try {
                    android.app.Activity a = Robolectric.buildActivity((Class<? extends android.app.Activity>) c).setup().get();
                    java.util.List<android.view.View> xmlClicks = new java.util.ArrayList<>();
                    collect(a.getWindow().getDecorView(), xmlClicks);
                    for (android.view.View v : xmlClicks) a.getClass().getMethod("onClick", android.view.View.class);
                    out.println(c.getName() + "\tOK, xml onClick views " + xmlClicks.size());
                    if (c.getSimpleName().equals("EditAddressActivity")) {
                        a.findViewById(com.evvilio.zennedor.R.id.toolbar_back).performClick();
                        out.println("  toolbar_back click -> finishing " + a.isFinishing());
                    }
                } catch (Throwable t) {
                    Throwable r = t;
                    while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                    StackTraceElement[] st = r.getStackTrace();
                    out.println(c.getName() + "\t" + r + "\t" + (st.length > 0 ? st[0] : "") + (st.length > 1 ? " < " + st[1] : ""));
                }
            }
        }
    }

    static void collect(android.view.View v, java.util.List<android.view.View> out) throws Exception {
        java.lang.reflect.Field li = android.view.View.class.getDeclaredField("mListenerInfo");
        li.setAccessible(true);
        Object info = li.get(v);
        if (info != null) {
            java.lang.reflect.Field oc = info.getClass().getDeclaredField("mOnClickListener");
            oc.setAccessible(true);
            Object l = oc.get(info);
            if (l != null && l.getClass().getName().contains("DeclaredOnClickListener")) out.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).get();
        act.setTheme(com.evvilio.zennedor.R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(act);
        int ok = 0, bad = 0;
        try (PrintWriter out = new PrintWriter(new FileWriter("/tmp/res2-inflate.txt"))) {
            for (Field f : com.evvilio.zennedor.R.layout.class.getFields()) {
                try {
                    inf.inflate(f.getInt(null), new FrameLayout(act), false);
                    ok++;
                } catch (Throwable t) {
                    bad++;
                    Throwable c = t;
                    while (c.getCause() != null && c.getCause() != c) c = c.getCause();
                    out.println(f.getName() + "\t" + c.getClass().getSimpleName() + "\t" + c.getMessage() + "\t" + t.getMessage());
                }
            }
            out.println("ok " + ok + " bad " + bad);
        }
    }
}
