package d.f.c;

import android.view.View;

/**
 * materialdrawer's Drawer, for its OnDrawerItemClickListener under the names the app uses.
 */
public class c_2 {

    public interface a_2 {
        boolean a(View view, int position, d.f.c.s.l.a_2 drawerItem);
    }
}
